/*
 * Captures the app's logcat output into dated files in a Logs folder under internal storage,
 * deletes files outside the recent dates and zips the recent ones with a password.
 * saveLogcatToFile starts a background task that runs cleanOldLogs and then a logcat process,
 * which a LogcatStopThread hook stops at shutdown. Both file filters depend on file names and
 * getRecentDates using the same dateFormat, so the date strings compared are identical.
 */
package app.help2;

import android.content.Context;
import android.util.Log;

import androidx.navigation.i_2;

import ha.f0_2;
import ha.p0_2;
import ha.z_2;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import ra.m_2;
import ra.n_2;

import ads.d2_2;
import kotlin.jvm.internal.Intrinsics;

import app.functional.p_2;

public final class LogManager {

   public final Context context;
   /**
    * One US-locale MM.dd.yyyy formatter both names new log files and builds the date lists matched
    * against them; changing it alone would make existing files stop matching, and cleanOldLogs
    * would delete them.
    */
   public final DateFormat dateFormat;

   public LogManager(Context context) {
      this.context = context;
      dateFormat = new SimpleDateFormat("MM.dd.yyyy", Locale.US);
   }

   public static final void cleanOldLogs(LogManager logManager) {
      try {
         // Seven date strings form the keep list; every file in the log folder matching none of
         // them is deleted, and the boolean from delete is ignored.
         List lastWeekFiles = logManager.getRecentDates(7);
         File dir = logManager.getLogDir();
         File[] fileArray = dir.listFiles(new LastWeekExcludeFilter(logManager, lastWeekFiles));
         if (fileArray != null) {
            for (File file : fileArray) {

               Log.d("LogMgr", Intrinsics.stringPlus("removing ", file.getName()));

               file.delete();
            }
         }
      } catch (Throwable th) {
         // Any error is logged and swallowed, so the logcat task still goes on when cleanup fails.
         Log.e("LogMgr", "Error clean old logs.", th);
      }
   }

   public final File getLogDir() {
      File filesDir = context.getFilesDir();

      e.f_2.c(filesDir);

      File file = new File(filesDir, "Logs");
      e.f_2.c(file);

      return file;
   }

   public final boolean isFileInDates(File file, List<String> list) {
      String name = file.getName();
      Intrinsics.checkNotNullExpressionValue(name, "file.name");
      List parts = ga.g_2.o(name, new String[]{"-"}, false, 0, 6);
      // A name giving fewer than two parts has no date piece and never matches, so cleanOldLogs
      // deletes it and zipLogs skips it.
      if (parts.size() < 2) {
         return false;
      }
      String name2 = file.getName();
      Intrinsics.checkNotNullExpressionValue(name2, "file.name");
      // Entry 1 of the list returned for the name is compared by equals with the date strings;
      // saveLogcatToFile puts the formatted date between the first and second '-' of its file
      // names.
      String str = (String) ga.g_2.o(name2, new String[]{"-"}, false, 0, 6).get(1);

      if (list.contains(str)) {
         return true;
      }
      return false;

   }

   public final List<String> getRecentDates(int days) {
      // Each int the iterable yields is negated and applied to the current date through a helper,
      // and the result is formatted with dateFormat, giving one MM.dd.yyyy string per value in
      // iteration order.
      Iterable iterable = new da.c_2(0, days);
      ArrayList result = new ArrayList(s9.c_2.f(iterable, 10));
      Iterator it = iterable.iterator();
      while (it.hasNext()) {
         int nextInt = ((kotlin.collections.b_2) it).a();
         result.add(
               dateFormat.format(
                     e.f_2.a(new Date(), -nextInt)));
      }
      return result;
   }

   public final void saveLogcatToFile(long since) {

      class SaveLogcatCoroutine extends v9.h_2 implements p_2 {


         @Override
         public Object f(Object o, Object o2) {
            z_2 coroutineScope = (z_2) o;
            t9.d_2 continuation = (t9.d_2) o2;
            SaveLogcatCoroutine coroutine = new SaveLogcatCoroutine(since, continuation);
            r9.g_2 result = r9.g_2.a;
            coroutine.j(result);
            return result;
         }


         @Override
         public final Object j(Object obj) {
            e.d_2.d(obj);

            Process process = null;
            Objects.requireNonNull(LogManager.this);
            // The name carries today's date for the filters and the current epoch milliseconds, so
            // several captures on one day get distinct files.
            File file = new File(LogManager.this.getLogDir(), "Logcat-" + LogManager.this.dateFormat.format(new Date()) + '-' + System.currentTimeMillis() + ".log");
            try {
               LogManager.cleanOldLogs(LogManager.this);
               Log.d("LogMgr", "Direct logcat to '" + file + "'");
               // logcat's -T option takes a start time in this form; since is epoch milliseconds
               // rendered in the device's default time zone.
               SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
               String dateString = simpleDateFormat.format(new Date(since));

               // Runs logcat for every tag at debug level or higher from the start time on,
               // writing to the file through -f; the process keeps running after this method
               // returns, and each call also registers another shutdown hook to stop it.
               process = new ProcessBuilder("logcat", "*:D", "-T", dateString, "-f", file.getAbsolutePath()).start();
               Runtime.getRuntime().addShutdownHook(new LogcatStopThread(process));
            } catch (Throwable e) {
               Log.e("LogMgr", "Error direct logcat to a file...", e);
            }
            return r9.g_2.a;
         }

         SaveLogcatCoroutine(long j, t9.d_2 continuation) {
            super(2, continuation);
         }

         @Override
         public final t9.d_2 a(Object obj, t9.d_2 completion) {
            SaveLogcatCoroutine coroutine = new SaveLogcatCoroutine(since, completion);
            return coroutine;
         }

      }
      d0.g_2.b(p0_2.j, f0_2.c, null, new SaveLogcatCoroutine(since, null), 2, null);

   }

   public final void zipLogs(File zipFile) {
      try {

         // Only files whose date piece matches one of five recent date strings are archived; a
         // null listing returns below without a zip.
         List<String> recentDates = getRecentDates(5);

         IncludeFilesFilter filter = new IncludeFilesFilter(this, recentDates);

         File[] files = getLogDir().listFiles(filter);

         Object o = null;
         if (files != null) {
            o = new ArrayList(new s9.a_2(files, false));
         }

         List<File> mObj = (List<File>) o;
         if (mObj == null)
            return;

         Log.d("LogMgr", "Zipping " + mObj.size() + " log files");

         n_2 zipParameters = new n_2();
         zipParameters.a = 2;
         zipParameters.b = 5;
         zipParameters.c = true;
         zipParameters.d = sa.a_2.AES;
         zipParameters.g = 3;
         char[] password = ("ZIP_PASSWORD_PLACEHOLDER").toCharArray();

         Intrinsics.checkNotNullExpressionValue(password, "this as java.lang.String).toCharArray()");


         char[] password2 = password;

         i_2 mObj2 = new i_2(8);

         ta.a_2 progressMonitor = new ta.a_2();

         // An empty selection, such as no log files for those dates, throws here and leaves
         // zipLogs through sneakyThrow.
         if (mObj == null || mObj.size() == 0)
            throw new na.a_2("input file List is null or empty");

         m_2 zipModel = null;

         if (zipFile.exists()) {
            if (!zipFile.canRead())
               throw new na.a_2("no read access for the input zip file");

            try {
               RandomAccessFile f;
               // For a name ending in .zip.001 the last extension is cut, so logs.zip.001 becomes
               // logs.zip; sibling files are gathered with that base through a filter, sorted, and
               // opened together as one reader.
               if (zipFile.getName().endsWith(".zip.001")) {

                  String path = zipFile.getName();
                  int pos = path.lastIndexOf(".");
                  if (pos != -1) {
                     path = path.substring(0, pos);
                  }

                  File[] src = zipFile.getParentFile().listFiles(new va.a_2(path));
                  if (src == null) {
                     src = new File[0];
                  } else {
                     Arrays.sort(src);
                  }

                  pa.a_2 splitFile = new pa.a_2(zipFile, "r", src);
                  splitFile.a(splitFile.k.length - 1);
                  f = splitFile;

               } else {
                  f = new RandomAccessFile(zipFile, "r");
               }

               try {

                  i_2 object2 = new i_2(7);

                  m_2 zipModell = (m_2) object2.I(f, new d2_2((Charset) null, 4096));
                  zipModell.q = zipFile;
                  zipModel = zipModell;

               } catch (Throwable th) {
                  try {
                     f.close();
                  } catch (Throwable th2) {
                     th.addSuppressed(th2);
                  }
                  throw th;
               }
               f.close();


            } catch (na.a_2 e) {

               throw e;

            } catch (IOException e) {

               throw new na.a_2(e);

            }

         } else {

            m_2 object3 = new m_2();
            object3.q = zipFile;
            zipModel = object3;
         }

         if (zipFile.exists() && zipModel.o)

            throw new na.a_2("Zip file already exists. Zip file format does not allow updating split/spanned files");

         ua.f_2.a_2 taskParameters = new ua.f_2.a_2(null, false, progressMonitor);

         ua.d_2 zipEngine = new ua.d_2(zipModel, (char[]) password2, mObj2, taskParameters);

         ua.d_2.a_2 zeInputParams = new ua.d_2.a_2(mObj, zipParameters, new d2_2((Charset) null, 4096));

         zipEngine.b(zeInputParams);
      } catch (Throwable t) {
         // Every throwable, checked or not, leaves through sneakyThrow, so zipLogs declares
         // nothing yet callers can still receive IOException or na.a_2.
         throw sneakyThrow(t);
      }
   }

   // Rethrows any exception without declaring it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // The cast to T is erased at runtime, so the original throwable is thrown unchanged; the
      // RuntimeException return type only lets callers write throw sneakyThrow(t).
      throw (T) thrown;
   }


}
