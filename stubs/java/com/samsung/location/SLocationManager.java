/*
 * Stand-in for Samsung's location service (system service "sec_location"), which is not served.
 * Android has no such service, so getSystemService gives null; a request for the current location
 * is refused (-1).
 */
package com.samsung.location;

public class SLocationManager {
    public int requestCurrentLocation(SCurrentLocListener listener) {
        return -1;
    }

    public void removeCurrentLocation(int requestId, SCurrentLocListener listener) {
    }
}
