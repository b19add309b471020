/*
 * Stand-in for the Samsung Health SDK (com.samsung.android.sdk.healthdata), which is not served.
 * HealthPermissionManager: the connected stand-in store grants what it is asked for; without a
 * connected store nothing is granted.
 */
package com.samsung.android.sdk.healthdata;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import app.health.ConnectionManager;

public class HealthPermissionManager {

    public enum PermissionType {
        READ, WRITE
    }

    public static class PermissionKey {
        private final String dataType;
        private final PermissionType type;

        public PermissionKey(String dataType, PermissionType type) {
            this.dataType = dataType;
            this.type = type;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof PermissionKey && ((PermissionKey) o).dataType.equals(dataType)
                    && ((PermissionKey) o).type == type;
        }

        @Override
        public int hashCode() {
            return Objects.hash(dataType, type);
        }
    }

    public static class PermissionResult extends HealthResultHolder.BaseResult {
        private final Map<PermissionKey, Boolean> resultMap;

        PermissionResult(Map<PermissionKey, Boolean> resultMap) {
            super(1, resultMap.size());
            this.resultMap = resultMap;
        }

        public Map<PermissionKey, Boolean> getResultMap() {
            return resultMap;
        }
    }

    private final HealthDataStore store;

    public HealthPermissionManager(HealthDataStore store) {
        this.store = store;
    }

    public Map<PermissionKey, Boolean> isPermissionAcquired(Set<PermissionKey> keys) {
        Map<PermissionKey, Boolean> result = new HashMap<>();
        for (PermissionKey key : keys) {
            // Each key counts as granted exactly when a store is connected; the SDK reports what
            // the user has actually granted for each key.
            result.put(key, store.connection.remote != null);
        }
        return result;
    }

    public HealthResultHolder<PermissionResult> requestPermissions(Set<PermissionKey> keys) {
        ConnectionManager.getRemoteStore(store.connection);
        Map<PermissionKey, Boolean> result = new HashMap<>();
        // Every requested key is granted without asking the user, unlike the SDK, which shows a
        // permission dialog and reports the user's choices.
        for (PermissionKey key : keys) {
            result.put(key, Boolean.TRUE);
        }
        return new HealthResultHolder<>(new PermissionResult(result));
    }
}
