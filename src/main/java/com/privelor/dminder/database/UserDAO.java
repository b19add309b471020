/*
 * Contract for saving, removing and refreshing users and finding the owner.
 */
package com.privelor.dminder.database;

import com.privelor.dminder.model.User;

public interface UserDAO {
    public void save(User user);
    public User getOwner();
    public void remove(User user);
    public void refreshUser(User user);
}
