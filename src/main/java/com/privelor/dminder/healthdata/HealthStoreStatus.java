/*
 * Four store states: uninitialized, asking permissions, permission denied, operational.
 */
package com.privelor.dminder.healthdata;

public enum HealthStoreStatus {
	UnInitialized,
	AskingPermissions,
	PermissionDenied,
	Operational
}
