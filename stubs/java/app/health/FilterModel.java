/*
 * Stand-in for the Samsung Health SDK's HealthPermissionManager, which is not served. The
 * stand-in store grants what it is asked for; without a connected store nothing is granted.
 * A permission set travels as a Bundle of "dataType/ACCESS" -> granted.
 */
package app.health;

import android.os.Bundle;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import healthdata.ipc.AsyncRequest;

public class FilterModel {

    public enum AccessLevel {
        READ, WRITE
    }

    public static final class PermissionKey {
        public final String dataType;
        public final AccessLevel accessLevel;

        public PermissionKey(String dataType, AccessLevel accessLevel) {
            this.dataType = dataType;
            this.accessLevel = accessLevel;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof PermissionKey && ((PermissionKey) o).dataType.equals(dataType)
                    && ((PermissionKey) o).accessLevel == accessLevel;
        }

        @Override
        public int hashCode() {
            return Objects.hash(dataType, accessLevel);
        }
    }

    /** Result of a permission request: the answered permissions and their count. */
    public static class FilterSpec extends Bounds.Limit {
        public final Bundle permissionSet;

        public FilterSpec(Bundle permissionSet, int count) {
            super(1, count);
            this.permissionSet = permissionSet;
        }
    }

    public final ConnectionManager store;

    public FilterModel(ConnectionManager store) {
        this.store = store;
    }

    public Map<PermissionKey, Boolean> checkPermissions(Set<PermissionKey> keys) {
        boolean connected = store.remote != null;
        Map<PermissionKey, Boolean> result = new HashMap<>();
        for (PermissionKey key : keys) {
            // In this stub every key reads as granted whenever a store is connected; the health
            // SDK's permission manager reports the state actually granted for each key.
            result.put(key, connected);
        }
        return result;
    }

    public Bounds<FilterSpec> requestPermissions(Set<PermissionKey> keys) {
        ConnectionManager.getRemoteStore(store);
        Bundle answers = new Bundle();
        for (PermissionKey key : keys) {
            // In this stub every requested key is granted at once, with no prompt; the health SDK
            // asks the user.
            answers.putBoolean(key.dataType + "/" + key.accessLevel.name(), true);
        }
        return AsyncRequest.execute(new FilterSpec(answers, keys.size()), Looper.getMainLooper());
    }

    public static Map<PermissionKey, Boolean> getPermissionMap(Bundle permissionSet) {
        Map<PermissionKey, Boolean> result = new HashMap<>();
        for (String name : permissionSet.keySet()) {
            int slash = name.lastIndexOf('/');
            result.put(new PermissionKey(name.substring(0, slash), AccessLevel.valueOf(name.substring(slash + 1))),
                    permissionSet.getBoolean(name));
        }
        return result;
    }
}
