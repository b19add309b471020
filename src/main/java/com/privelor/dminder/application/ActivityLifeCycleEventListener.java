/*
 * Receives activity pause and resume callbacks, each with a Context.
 */
package com.privelor.dminder.application;

import android.content.Context;

public interface ActivityLifeCycleEventListener {

    void onPause(Context context);

    void onResume(Context context);

}
