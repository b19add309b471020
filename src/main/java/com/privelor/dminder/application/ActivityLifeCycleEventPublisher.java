/*
 * Lets listeners subscribe to, and unsubscribe from, activity pause and resume callbacks.
 */
package com.privelor.dminder.application;

public interface ActivityLifeCycleEventPublisher {

    void registerListener(ActivityLifeCycleEventListener listener);

    void unregisterListener(ActivityLifeCycleEventListener listener);

}
