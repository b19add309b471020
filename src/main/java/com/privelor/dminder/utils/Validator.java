/*
 * Common check the field text watchers implement, so callers can ask whether a field currently
 * holds acceptable input.
 */
package com.privelor.dminder.utils;

public interface Validator {
    boolean isValid();
}
