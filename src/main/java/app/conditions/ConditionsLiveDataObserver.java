/*
 * LiveData observer for the current-conditions screen whose kind, fixed at construction, picks one
 * of two reactions. Kind 0 treats the value as a Float level and shows the sunscreen chart
 * fragment when it is non-null, hiding it on null. Any other kind treats the value as the date of
 * the next opportunity. It works out how long remains, fills a CountdownState with the message,
 * date and the activity's next-opportunity label, and posts a CountdownTask on a Handler to drive
 * the label.
 */
package app.conditions;

import android.os.Handler;
import android.util.Log;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import com.privelor.dminder.R;
import com.privelor.dminder.home.CurrentConditionsActivity;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import app.binding.MainBaseBinding;
import countdown.text.CountdownState;
import countdown.text.CountdownTask;
import geo.util.ClockKt;
import kotlin.jvm.internal.Intrinsics;

public final class ConditionsLiveDataObserver implements Observer {
    // 0: shows or hides the sunscreen chart; otherwise starts the next-opportunity countdown
    public final int kind;
    public final CurrentConditionsActivity $activity;

    @Override
    public final void onChanged(Object value) {
        switch (kind) {
            case 0: {
                CurrentConditionsActivity currentConditionsActivity = this.$activity;
                Float level = (Float) value;
                Intrinsics.checkNotNullParameter(currentConditionsActivity, "this$0");
                Fragment fragment = currentConditionsActivity.getSupportFragmentManager().findFragmentById(R.id.sunscreen_chart);
                // Throws if the activity's layout has no fragment with the sunscreen_chart id.
                Intrinsics.checkNotNull(fragment);
                // Visibility depends only on null versus non-null, so a level of 0.0 still shows
                // the chart.
                currentConditionsActivity.setFragmentVisible(fragment, level != null);
                return;
            }
            default: {
                CurrentConditionsActivity currentConditionsActivity = this.$activity;
                Date date = (Date) value;
                Intrinsics.checkNotNullParameter(currentConditionsActivity, "this$0");
                // A null date starts no countdown and leaves the label untouched.
                if (date != null) {
                    Log.d(CurrentConditionsActivity.TAG, Intrinsics.stringPlus("next opportunity is: ", date));
                    CountdownState countdown = new CountdownState();
                    countdown.messageRes = R.string.nextOpportunityText;
                    countdown.date = date;
                    MainBaseBinding binding = currentConditionsActivity.binding;
                    // binding is set by the activity later than construction; an observer firing
                    // before that throws here.
                    if (binding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    TextView nextOpportunityTextview = binding.nextOpportunityLabel;
                    Intrinsics.checkNotNullExpressionValue(nextOpportunityTextview, "binding.nextOpportunityLabel");
                    countdown.textView = nextOpportunityTextview;
                    // A Handler built with no Looper argument binds to the calling thread's
                    // looper, which for a LiveData observer is the main thread.
                    Handler handler = new Handler();
                    Date countdownTo = countdown.date;
                    if (countdownTo == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("countdownTo");
                        throw null;
                    }
                    Log.d("CountdownLabel", Intrinsics.stringPlus("countdown to: ", countdownTo));
                    Date target = countdown.date;
                    if (target == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("countdownTo");
                        throw null;
                    }
                    // Milliseconds until the target date; a date already passed gives a negative
                    // value.
                    long remaining = target.getTime() - ClockKt.currentDate().getTime();
                    TimeUnit unit = TimeUnit.MILLISECONDS;
                    // Each conversion truncates and gives the total in that unit, not a component:
                    // 90 minutes gives 0 days, 1 hour, 90 minutes.
                    int days = (int) unit.toDays(remaining);
                    int hours = (int) unit.toHours(remaining);
                    int minutes = (int) unit.toMinutes(remaining);
                    // Count down in the largest unit that still has a whole step left
                    if (days > 0) {
                        countdown.remaining = days;
                        countdown.unit = TimeUnit.DAYS;
                    } else if (hours > 0) {
                        countdown.remaining = hours;
                        countdown.unit = TimeUnit.HOURS;
                    } else {
                        countdown.remaining = minutes;
                        countdown.unit = TimeUnit.MINUTES;
                    }
                    // A partial unit counts as a full one
                    if (remaining > countdown.unit.toMillis(countdown.remaining)) {
                        countdown.remaining++;
                    }
                    // Time until the count next drops by one whole unit: for 90 minutes, 5,400,000
                    // minus 1 hour is 1,800,000 ms, so after 30 minutes 2 hours becomes 1; for 30
                    // seconds it is 30,000 ms.
                    countdown.initialDelay = remaining - countdown.unit.toMillis(countdown.remaining - 1L);
                    countdown.useInitialDelay = true;
                    // Posted with no delay, the task first runs on a later pass of the looper,
                    // after onChanged has returned.
                    handler.postDelayed(new CountdownTask(countdown, currentConditionsActivity, handler), 0L);
                    if (countdown.textView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("textView");
                        throw null;
                    }
                }
                return;
            }
        }
    }

    public ConditionsLiveDataObserver(CurrentConditionsActivity currentConditionsActivity, int kind) {
        this.kind = kind;
        this.$activity = currentConditionsActivity;
    }
}
