/*
 * Three named sun-window states; the enum holds no data or behaviour.
 */
package com.privelor.dminder.home;

public enum SunWindowState {
    InsideWindow, OutsideWindow, Night
}
