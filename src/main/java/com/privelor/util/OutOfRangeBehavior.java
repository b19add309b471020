/*
 * Selects what CenterPointFactor returns outside its range: the nearest bound, zero, or one.
 */
package com.privelor.util;

public enum OutOfRangeBehavior {
    UseMinOrMax, Disqualify, Neutral
}
