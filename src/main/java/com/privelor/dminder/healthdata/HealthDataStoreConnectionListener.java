/*
 * Receives the outcome of HealthDataManager's connection and permission checks, success or
 * failure.
 */
package com.privelor.dminder.healthdata;

public interface HealthDataStoreConnectionListener {
	void onConnectionEstablished();
	void onConnectionFailed();
}
