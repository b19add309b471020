package app.health;

import android.os.Bundle;
import android.os.RemoteException;

import util.ExceptionFormatter;

/**
 * Physical attributes of the user, as reported by the health service.
 */
public class UserProfile {
    /**
     * Height as reported by the service.
     */
    public float height = 0f;
    /**
     * Weight as reported by the service.
     */
    public float weight = 0f;
    /**
     * Gender code, 0 if the service reports none.
     */
    public int gender = 0;
    /**
     * ID of the user at the health service.
     */
    public final String userId;
    /**
     * Birth date as reported by the service.
     */
    public final String birthDate;

    public UserProfile(String birthDate, float height, float weight, String userId, int gender) {
        this.birthDate = birthDate;
        this.height = height;
        this.weight = weight;
        this.userId = userId;
        this.gender = gender;
    }

    /**
     * Reads the profile from the health service.
     *
     * @return filled user profile
     * @throws IllegalStateException if the remote call fails
     */
    public static UserProfile load(final ConnectionManager connectionManager) {
        // A RemoteException from the call is rethrown as IllegalStateException carrying the
        // formatted message.
        IHealth binder = ConnectionManager.getBinder(connectionManager);
        try {
            Bundle result = binder.getInfo();
            String birthDate = result.getString("birth_date");
            // A missing height or weight reads as 0. A missing birth date or user id reads as
            // null.
            float height = result.getFloat("height");
            float weight = result.getFloat("weight");
            String userId = result.getString("user_id");
            // Defaults to 0, the code used when the service reports no gender.
            int gender = result.getInt("gender", 0);
            return new UserProfile(birthDate, height, weight, userId, gender);
        } catch (RemoteException e) {
            throw new IllegalStateException(ExceptionFormatter.format(e));
        }
    }
}
