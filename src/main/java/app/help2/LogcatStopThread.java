/*
 * Shutdown hook holding a logcat process started by LogManager.saveLogcatToFile.
 */
package app.help2;

import android.util.Log;

public final class LogcatStopThread extends Thread {

   public Process process;

   public LogcatStopThread(Process process) {
      this.process = process;
   }




   // Destroys the logcat process if it is still running.
   @Override
   public void start() {

      Log.i("TEST_LOG", "Killing the logcat process");
      boolean exited = false;
      if (process != null) {
         try {
            // exitValue throws IllegalThreadStateException while the process still runs, so
            // reaching the next line means it has exited; clearing the field makes later calls do
            // nothing.
            process.exitValue();
            exited = true;
         } catch (IllegalThreadStateException e) {
            // still running
         }
      }
      if (!exited) {
         if (process != null)
            process.destroy();
      }
      process = null;

   }


}
