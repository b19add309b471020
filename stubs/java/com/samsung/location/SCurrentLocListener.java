/*
 * Stand-in for Samsung's location service listener (com.samsung.location), which is not served.
 * The app's listener takes no calls from it.
 */
package com.samsung.location;

public interface SCurrentLocListener {
}
