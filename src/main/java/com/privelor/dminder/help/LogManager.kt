/*
 * Writes logcat output into one file per run under the app's Logs directory, and packs recent
 * files into an encrypted zip for bug reports. Each file name is Prefix, date and milliseconds
 * joined by dashes, and isIncluded matches its date field against the list from
 * prefixForLastNDays. Pruning and zipping therefore both select files by day. saveLogcatToFile
 * prunes first and then starts logcat on a new file; reportBug calls writeLogsZip and shares the
 * archive by email.
 */
package com.privelor.dminder.help

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.core.app.ShareCompat
import androidx.core.content.FileProvider
import com.privelor.dminder.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import net.lingala.zip4j.ZipFile
import net.lingala.zip4j.model.ZipParameters
import net.lingala.zip4j.model.enums.AesKeyStrength
import net.lingala.zip4j.model.enums.CompressionLevel
import net.lingala.zip4j.model.enums.CompressionMethod
import net.lingala.zip4j.model.enums.EncryptionMethod
import java.io.File
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Creates only the last directory level and ignores whether that worked; a null receiver is passed
 * through unchanged.
 */
fun File?.createIfNotExists(): File? {
    if (this != null && !exists()) {
        mkdir()
    }
    return this
}

class LogManager(val context: Context) {

    /**
     * This pattern contains no dash, so in a log file name the second dash-separated field is
     * exactly the date.
     */
    private val format: DateFormat = SimpleDateFormat("MM.dd.yyyy", Locale.US)

    fun getLogDirectory(): File? {
        val logsDir = File(context.filesDir.createIfNotExists(), LogsDirName).createIfNotExists()
        return logsDir
    }

    private fun getCurrentLog(): File {
        val datePart = format.format(Date())
        // The milliseconds give each call its own file name, even for several calls on one day.
        val timePart = System.currentTimeMillis()
        return File(getLogDirectory(), "$Prefix-$datePart-$timePart.log")
    }

    private fun prefixForLastNDays(days: Int): List<String> {
        // The range is inclusive, so 7 yields eight date strings: today and each of the seven days
        // before.
        return (0..days).map { format.format(Date().addDays(-it)) }
    }

    private fun isIncluded(file: File, includes: List<String>): Boolean {
        // A file name without a dash never matches. cleanOldLogs therefore deletes such a file,
        // and writeLogsZip leaves it out.
        return if (file.name.split("-").size < 2) false else {
            includes.contains(file.name.split("-")[1])
        }
    }

    private fun cleanOldLogs() {
        try {
            val lastWeekFiles = prefixForLastNDays(numberOfLogsToKeep)
            // Errors are only logged, so a failed cleanup does not stop saveLogcatToFile from
            // starting logcat.
            getLogDirectory()
                ?.listFiles { file -> !isIncluded(file, lastWeekFiles) }
                ?.forEach {
                    Log.d(Tag, "removing ${it.name}")
                    it.delete()
                }
        } catch (t: Throwable) {
            Log.e(Tag, "Error clean old logs.", t)
        }
    }

    fun saveLogcatToFile(start: Long) {
        GlobalScope.launch(Dispatchers.IO) {
            val currentLog = getCurrentLog()
            try {
                this@LogManager.cleanOldLogs()
                Log.d(Tag, "Direct logcat to '$currentLog'")
                val logcatTarget = currentLog.absolutePath
                val logcatStart =
                    SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(Date(start))
                // Writes all tags at debug level and above, from the given start time on, into the
                // new file. The process keeps running and is handed to a ShutdownHook that
                // destroys it.
                val prog = ProcessBuilder("logcat", "*:D", "-T", logcatStart, "-f", logcatTarget)
                    .start()
                val shutdownHook = ShutdownHook(prog)
                Runtime.getRuntime().addShutdownHook(shutdownHook)
            } catch (t: Throwable) {
                Log.e(Tag, "Error direct logcat to a file...", t)
            }
        }
    }

    fun writeLogsZip(archiveFile: File) {
        // With 5, this picks files from today and the five days before.
        val lastWeekFiles = prefixForLastNDays(numberOfLogsToAttach)
        getLogDirectory()
            ?.listFiles { file -> isIncluded(file, lastWeekFiles) }
            ?.toMutableList()
            ?.let {
                Log.d(Tag, "Zipping ${it.size} log files")

                val parameter = ZipParameters()
                parameter.compressionMethod = CompressionMethod.DEFLATE
                parameter.compressionLevel = CompressionLevel.NORMAL

                parameter.isEncryptFiles = true
                parameter.encryptionMethod = EncryptionMethod.AES
                parameter.aesKeyStrength = AesKeyStrength.KEY_STRENGTH_256

                val passArray = password.toCharArray()
                // Files are added AES-256 encrypted under the password constant.
                val zip = ZipFile(archiveFile, passArray)

                zip.addFiles(it, parameter)
            }
    }

    fun reportBug(activity: Activity) {
        try {
            // The archive's name has no dash, so writeLogsZip never packs it and the next
            // cleanOldLogs deletes it.
            val logs = File(getLogDirectory().createIfNotExists(), "logs.zip")
            writeLogsZip(logs)

            val intentBuilder = ShareCompat.IntentBuilder.from(activity)
                .setType("message/rfc822")
                .setEmailTo(arrayOf(email))
                .setSubject(activity.getString(R.string.report_bug_mail_subject))
                .setText(activity.getString(R.string.report_bug_mail_body))

            val logsUri = FileProvider.getUriForFile(context, "com.privelor.dminder.fileprovider", logs)
            logsUri?.let(intentBuilder::setStream)
            val chooserIntent = intentBuilder.createChooserIntent()
            // Lets the app chosen from the chooser read the archive through its FileProvider URI.
            chooserIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            activity.startActivity(chooserIntent)
        } catch (t: Throwable) {
            Log.e(Tag, "Error report bug", t)
        }
    }

    companion object {
        const val password = "ZIP_PASSWORD_PLACEHOLDER"
        const val email = "bugreports@support.example"
        const val numberOfLogsToKeep = 7
        const val numberOfLogsToAttach = 5
        const val Tag = "LogMgr"
        const val Prefix = "Logcat"
        private const val LogsDirName = "Logs"
    }

}

/**
 * Adding to DAY_OF_YEAR rolls over the ends of months and years, and negative values move back in
 * time.
 */
fun Date.addDays(days: Int): Date {
    val cal = Calendar.getInstance(Locale.US)
    cal.setTime(this)
    cal.add(Calendar.DAY_OF_YEAR, days)
    return cal.time
}
