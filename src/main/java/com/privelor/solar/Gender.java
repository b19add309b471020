/*
 * Closed set of three gender values, ordered as declared.
 */
package com.privelor.solar;

public enum Gender {
    Male, Female, Other
}
