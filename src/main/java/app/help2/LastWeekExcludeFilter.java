/*
 * File filter that accepts a file only when LogManager.isFileInDates does not match it, so
 * cleanOldLogs lists every file outside the kept dates for deletion, including names that carry no
 * date piece at all.
 */
package app.help2;

import java.io.File;
import java.io.FileFilter;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class LastWeekExcludeFilter implements FileFilter {

   public final LogManager logManager;
   public final List lastWeekFiles;

   public LastWeekExcludeFilter(LogManager logManager, List list) {
      this.logManager = logManager;
      this.lastWeekFiles = list;
   }

   @Override
   public final boolean accept(File file) {
      LogManager logManager = this.logManager;
      List lastWeekFiles = this.lastWeekFiles;
      Intrinsics.checkNotNullParameter(logManager, "this$0");
      Intrinsics.checkNotNullParameter(lastWeekFiles, "$lastWeekFiles");
      Intrinsics.checkNotNullExpressionValue(file, "file");
      return !logManager.isFileInDates(file, lastWeekFiles);
   }
}
