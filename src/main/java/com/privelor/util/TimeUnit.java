/*
 * The units TimeSpanComputer chooses from, smallest to largest.
 */
package com.privelor.util;

public enum TimeUnit {
    Seconds, Minutes,Hours,Days
}
