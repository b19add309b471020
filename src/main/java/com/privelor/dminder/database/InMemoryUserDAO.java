/*
 * Holds one owner user in a static field shared by all instances; save replaces it, and remove
 * clears it for any argument.
 */
package com.privelor.dminder.database;

import com.privelor.dminder.model.User;

public class InMemoryUserDAO implements UserDAO {

    private static User owner;

    @Override
    public User getOwner() {
        return owner;
    }

    @Override
    public void refreshUser(User user) {

    }

    @Override
    public void remove(User user) {
        owner = null;
    }

    @Override
    public void save(User owner) {
        InMemoryUserDAO.owner = owner;
    }
}
