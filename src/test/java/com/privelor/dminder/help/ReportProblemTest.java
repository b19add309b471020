/*
 * Writes a log file named for today into the log directory, opens the dashboard and drains
 * whatever it started, then picks drawer row 17. The test unwraps the chooser to reach the send
 * intent and checks that its stream URI uses the app's file provider authority. It reads the
 * stream back through the content resolver into a cache file, opens that file as an encrypted zip
 * with the log manager's password, and compares the entry's text with what was written.
 */
package com.privelor.dminder.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.privelor.dminder.NavigationDrawerFragment;
import com.privelor.dminder.home.CurrentConditionsActivity;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.FileHeader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** "Report a bug" in the drawer mails the day's logs as a password zip through the FileProvider. */
@RunWith(RobolectricTestRunner.class)
public class ReportProblemTest {

    @Test
    public void drawerRowSendsTheDaysLogsZipped() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The name carries today's date in MM.dd.yyyy with a US locale, so it matches the day's
        // logs; the same name is later looked up as the zip entry.
        String log = "Logcat-" + new SimpleDateFormat("MM.dd.yyyy", Locale.US).format(new Date()) + "-1.log";
        Files.write(new File(new LogManager(app).getLogDirectory(), log).toPath(), "today's line".getBytes(StandardCharsets.UTF_8));

        CurrentConditionsActivity activity = Robolectric.buildActivity(CurrentConditionsActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // The loop body is empty: the condition itself pops every pending started intent, so the
        // next one read after the drawer click is the chooser.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // onboarding on a fresh install
        }
        NavigationDrawerFragment.selectItem(activity.drawerFragment, 17);

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real send intent as its EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.privelor.dminder.fileprovider", uri.getAuthority());

        File copy = new File(app.getCacheDir(), "received.zip");
        // Reading through the content resolver goes through the provider named by the URI; the
        // bytes are copied to a file because the zip library opens files.
        try (InputStream in = app.getContentResolver().openInputStream(uri)) {
            Files.copy(in, copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        ZipFile zip = new ZipFile(copy, LogManager.password.toCharArray());
        assertTrue(zip.isEncrypted());
        // The entry is looked up by the bare log file name, so the archive stores it without a
        // directory prefix.
        FileHeader entry = zip.getFileHeader(log);
        try (InputStream in = zip.getInputStream(entry)) {
            assertEquals("today's line", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
