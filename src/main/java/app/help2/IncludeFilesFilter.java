/*
 * File filter that accepts a file exactly when LogManager.isFileInDates finds its date piece in
 * the given list of date strings; zipLogs uses it to choose the recent log files to archive.
 */
package app.help2;

import java.io.File;
import java.io.FileFilter;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class IncludeFilesFilter implements FileFilter {

   public final LogManager logManager;
   public final List includes;

   public IncludeFilesFilter(LogManager logManager, List list) {
      this.logManager = logManager;
      this.includes = list;
   }

   @Override
   public final boolean accept(File file) {
      LogManager logManager = this.logManager;
      List includes = this.includes;
      Intrinsics.checkNotNullParameter(logManager, "this$0");
      Intrinsics.checkNotNullParameter(includes, "$includes");
      Intrinsics.checkNotNullExpressionValue(file, "file");
      return logManager.isFileInDates(file, includes);
   }
}
