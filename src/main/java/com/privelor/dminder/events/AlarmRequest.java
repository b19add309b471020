/*
 * Describes one alarm: when it fires, which event type, which receiver, and the PendingIntent to
 * deliver. Builder.build passes the builder to the constructor, which creates the PendingIntent at
 * once. Context and receiver must therefore be set before build.
 */
package com.privelor.dminder.events;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Date;

public class AlarmRequest {
    private final Date executeAt;
    private final int eventType;
    private final int alarmType;
    private Class<? extends BroadcastReceiver> receiver;
    /**
     * Created eagerly in the constructor, so the same object can later be handed to AlarmManager
     * to set or cancel the alarm.
     */
    private PendingIntent pendingIntent;

    public AlarmRequest(Builder r) {
        this.receiver = r.receiver;
        this.executeAt = r.executeAt;
        this.eventType = r.eventType;
        this.alarmType = r.alarmType;

        // The receiver reads the event type back from the "type" extra.
        Intent intent = new Intent(r.context, r.receiver);
        intent.putExtra("type", r.eventType);
        // The event type is the request code, so each receiver class and event type pair resolves
        // to its own PendingIntent. Extras alone would not distinguish them.
        this.pendingIntent = PendingIntent.getBroadcast(r.context, r.eventType, intent, PendingIntent.FLAG_IMMUTABLE);
    }

    public Date getExecuteAt() {
        return executeAt;
    }

    public int getEventType() {
        return eventType;
    }

    public int getAlarmType() {
        return alarmType;
    }

    public Class<? extends BroadcastReceiver> getReceiver() {
        return receiver;
    }

    public PendingIntent getPendingIntent() {
        return pendingIntent;
    }

    @Override
    public String toString() {
        return "AlarmRequest{" +
                "executeAt=" + executeAt +
                ", eventType=" + eventType +
                ", alarmType=" + alarmType +
                ", receiver=" + receiver +
                ", pendingIntent=" + pendingIntent +
                '}';
    }

    public static class Builder {
        private Context context;
        private Class<? extends BroadcastReceiver> receiver;
        /**
         * Left unset it is 0, so such requests share request code 0 and resolve to the same
         * PendingIntent for a given receiver.
         */
        private int eventType;
        private Date executeAt;
        /**
         * Stays 0, which is AlarmManager.RTC_WAKEUP, unless alarmType() is called.
         */
        private int alarmType;

        public Builder receiver(Class<? extends BroadcastReceiver> receiver) {
            this.receiver = receiver;
            return this;
        }

        public Builder context(Context context) {
            this.context = context;
            return this;
        }

        public Builder eventType(int eventType) {
            this.eventType = eventType;
            return this;
        }

        public Builder executeAt(Date executeAt) {
            this.executeAt = executeAt;
            return this;
        }

        /**
         * Takes no argument and always selects ELAPSED_REALTIME.
         */
        public Builder alarmType() {
            this.alarmType = AlarmManager.ELAPSED_REALTIME;
            return this;
        }

        public AlarmRequest build() {
            return new AlarmRequest(this);
        }
    }
}
