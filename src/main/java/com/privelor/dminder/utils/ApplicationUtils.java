package com.privelor.dminder.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;

import java.io.Serializable;

public class ApplicationUtils {

    /**
     * According to the platform version we remove OnGlobalLayoutListener for a {@link ViewTreeObserver}.
     * @param view
     * @param listener
     */
    @SuppressLint("NewApi")
    public static void removeGlobalLayoutListenerCompat(View view, OnGlobalLayoutListener listener) {
        if (view.getViewTreeObserver() == null) {
            return;
        }

        // removeOnGlobalLayoutListener exists only from API 16, which is why NewApi is suppressed.
        // Older releases need the deprecated name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
        } else {
            view.getViewTreeObserver().removeGlobalOnLayoutListener(listener);
        }
    }

    // converts density-independent pixels to pixels for the screen density
    public static float dipToPixels(float dipValue, Context context) {
        // Without a context there are no display metrics, so the value is returned unchanged.
        if (context == null) return dipValue;

        Resources r = context.getResources();
        // For example, 10dp at density 2.0 gives 20px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, r.getDisplayMetrics() );
    }

    public static void unregisterReceiver(Activity activity, BroadcastReceiver receiver) {
        try {
            // Throws if the receiver was never registered or is already unregistered. Any
            // exception is swallowed so callers can invoke this unconditionally.
            activity.unregisterReceiver(receiver);
        } catch (Exception e) { } // because Receiver may not exist
    }

    @SuppressWarnings("unchecked") // because we read exactly from current context props we write and there is no type mismatch
    public static <T extends Serializable> T readSerializable(Bundle bundle) {
        try {
            if (bundle.containsKey("currentConditions")) {
                return (T)bundle.getSerializable("currentConditions");
            }
        } catch(Exception ex) { }

        return null;
    }
}
