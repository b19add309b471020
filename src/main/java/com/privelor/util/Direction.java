/*
 * Chooses whether RangeBasedFactor returns its raw factor or one minus it.
 */
package com.privelor.util;

public enum Direction {
    Ascending, Descending
}
