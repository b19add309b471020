/*
 * Checks that LogManager.writeLogsZip packs recent log files into a password-protected zip and
 * leaves old ones out. Two files are written into the log directory, named in the
 * Logcat-MM.dd.yyyy-N.log form: one dated today and one dated thirty days back. The zip is then
 * opened through zip4j with LogManager.password. It must be encrypted and hold only today's file,
 * with its content intact.
 */
package com.privelor.dminder.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.FileHeader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class LogManagerTest {

  @Test
  public void writeLogsZipHoldsRecentLogsUnderThePassword() throws Exception {
    Context context = RuntimeEnvironment.getApplication();
    LogManager logManager = new LogManager(context);
    File dir = logManager.getLogDirectory();
    // Locale.US keeps the date part of the names independent of the default locale.
    SimpleDateFormat format = new SimpleDateFormat("MM.dd.yyyy", Locale.US);
    String today = "Logcat-" + format.format(new Date()) + "-1.log";
    // 30L forces long arithmetic: 30 * 86,400,000 = 2,592,000,000, which is above
    // Integer.MAX_VALUE (2,147,483,647), so int arithmetic would overflow.
    String old = "Logcat-" + format.format(new Date(System.currentTimeMillis() - 30L * 86400000L)) + "-2.log";
    Files.write(new File(dir, today).toPath(), "captured log line".getBytes(StandardCharsets.UTF_8));
    Files.write(new File(dir, old).toPath(), "old".getBytes(StandardCharsets.UTF_8));

    File zip = new File(context.getCacheDir(), "logs.zip");
    // The zip is written into the app's cache directory.
    logManager.writeLogsZip(zip);

    ZipFile zipFile = new ZipFile(zip, LogManager.password.toCharArray());
    assertTrue(zipFile.isEncrypted());
    List<FileHeader> headers = zipFile.getFileHeaders();
    // Only today's file is packed; the thirty-day-old file must be left out.
    assertEquals(1, headers.size());
    assertEquals(today, headers.get(0).getFileName());
    // Reading the entry decrypts it with the password given to ZipFile.
    try (InputStream in = zipFile.getInputStream(headers.get(0))) {
      assertEquals("captured log line", new String(in.readAllBytes(), StandardCharsets.UTF_8));
    }
  }
}
