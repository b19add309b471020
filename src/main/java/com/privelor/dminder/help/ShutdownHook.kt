/*
 * Destroys the logcat process that LogManager registers it for, once the hook is started.
 */
package com.privelor.dminder.help

import android.util.Log

class ShutdownHook(private var logProcess: Process? = null) : Thread() {
    /**
     * Overriding start instead of run does the kill on the starting thread; only a still-running
     * process is destroyed.
     */
    override fun start() {
        Log.i("TEST_LOG", "Killing the logcat process")
        if (logProcess != null && isProcessAlive(logProcess!!)) {
            logProcess?.destroy()
        }
        logProcess = null
    }

    /**
     * Is process alive.
     *
     * exitValue() throws while the process is still running.
     */
    private fun isProcessAlive(process: Process): Boolean {
        try {
            process.exitValue()
            return false
        } catch (e: IllegalThreadStateException) {
            return true
        }
    }
}
