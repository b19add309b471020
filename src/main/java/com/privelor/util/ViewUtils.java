/*
 * Static helpers that look up Android views by id and switch their visibility. The id-based hide
 * and show overloads look up each view and then delegate to setVisibility, which maps true to
 * VISIBLE and false to GONE.
 */
package com.privelor.util;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

public class ViewUtils {

    @SuppressWarnings("unchecked")
    public static <V extends View> V findViewById(int id, View containingView) {
        // Unchecked cast: the type comes from the caller's target, so a mismatch shows up as a
        // ClassCastException where the result is assigned.
        return (V) containingView.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public static <V extends View> V findViewById(int id, Activity containingActivity) {
        return (V) containingActivity.findViewById(id);
    }

    public static TextView findTextViewById(int id, View containingView) {
        return findViewById(id, containingView);
    }

    public static void hide(View... views) {
        setVisibility(false, views);
    }

    public static void hide(Activity containingActivity, Integer... viewIds) {
        for (Integer id : viewIds) {
            // findViewById returns null for an id absent from the hierarchy, and setVisibility
            // then throws NullPointerException.
            ViewUtils.setVisibility(false, ViewUtils.findViewById(id, containingActivity));
        }
    }

    public static void hide(View containingView, Integer... viewIds) {
        for (Integer id : viewIds) {
            ViewUtils.setVisibility(false, ViewUtils.findViewById(id, containingView));
        }
    }

    public static void show(View containingView, Integer... viewIds) {
        for (Integer id : viewIds) {
            ViewUtils.setVisibility(true, ViewUtils.findViewById(id, containingView));
        }
    }

    public static void show(Activity containingActivity, Integer... viewIds) {
        for (Integer id : viewIds) {
            ViewUtils.setVisibility(true, ViewUtils.findViewById(id, containingActivity));
        }
    }

    public static void makeInvisible(View... views) {
        for (View view : views) {
            // INVISIBLE keeps the view's layout space, unlike the GONE used by hide.
            view.setVisibility(View.INVISIBLE);
        }
    }

    public static void show(View... views) {
        setVisibility(true, views);
    }

    public static void setVisibility(boolean isVisible, View... views) {
        for (View view : views) {
            if (isVisible) {
                view.setVisibility(View.VISIBLE);
            } else {
                // GONE also removes the view from layout, so neighbouring views shift into its
                // space.
                view.setVisibility(View.GONE);
            }
        }
    }

}
