package com.lanvino.common.util

import android.content.Context
import android.content.pm.ApplicationInfo
import com.lanvino.common.controller.settings.branding.ELoggingLevel
import com.lanvino.common.crashlytics.Crashlytics
import java.io.File
import java.io.FileWriter
import java.io.IOException
import java.io.Writer
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The app's logger. Every line goes to the Android system log and, once initialize has named the
 * app's files directory, to the regular log file. Info lines marked simplified (iSimplified), and
 * warnings and errors, also go to the simplified log file that is sent with the regular one. A
 * file that grows past its limit is moved to its backup name and started again.
 * Calls without a tag are tagged with the simple name of the calling class.
 */
object Log {
    private const val LOG_FILE_NAME = "client.log"
    private const val SIMPLIFIED_FILE_NAME = "client_simplified.log"
    private const val SYSTEM_FILE_NAME = "system.log"
    private const val BACKUP_SUFFIX = ".bak"
    private const val FATAL_MESSAGE_FILE_NAME = "fatal_message.txt"
    private const val MAX_FILE_SIZE = 5L * 1024 * 1024

    @Volatile
    private var mEnabled = true

    /** The lowest android.util.Log priority that is written. */
    @Volatile
    private var mMinPriority = android.util.Log.DEBUG

    @Volatile
    private var mDirectory: File? = null

    @Volatile
    private var mDebugBuild = false

    private val mRegular = LogFile(LOG_FILE_NAME)
    private val mSimplified = LogFile(SIMPLIFIED_FILE_NAME)

    private val mDateFormat = object : ThreadLocal<SimpleDateFormat>() {
        override fun initialValue() = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US)
    }

    // region setup

    /** Logs go to files in the app's files directory from now on. */
    @JvmStatic
    fun initialize(context: Context) {
        // files opened in another directory (a former Application of this process) are let go
        mRegular.close()
        mSimplified.close()
        mDirectory = context.applicationContext.filesDir
        mDebugBuild = context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
    }

    @JvmStatic
    fun isLoggingEnabled(): Boolean = mEnabled

    @JvmStatic
    fun setEnabled(enabled: Boolean) {
        mEnabled = enabled
    }

    /** Verbose writes every line, Normal from debug up, Basic from info up. */
    @JvmStatic
    fun setLoggingLevel(level: ELoggingLevel?) {
        mMinPriority = when (level) {
            ELoggingLevel.Verbose -> android.util.Log.VERBOSE
            ELoggingLevel.Basic -> android.util.Log.INFO
            else -> android.util.Log.DEBUG
        }
    }

    // endregion

    // region lines

    @JvmStatic fun v(msg: String?) = log(android.util.Log.VERBOSE, null, msg, null)
    @JvmStatic fun v(tag: String?, msg: String?) = log(android.util.Log.VERBOSE, tag, msg, null)
    @JvmStatic fun v(msg: String?, throwable: Throwable?) = log(android.util.Log.VERBOSE, null, msg, throwable)
    @JvmStatic fun v(tag: String?, msg: String?, throwable: Throwable?) = log(android.util.Log.VERBOSE, tag, msg, throwable)

    @JvmStatic fun d(msg: String?) = log(android.util.Log.DEBUG, null, msg, null)
    @JvmStatic fun d(tag: String?, msg: String?) = log(android.util.Log.DEBUG, tag, msg, null)
    @JvmStatic fun d(msg: String?, throwable: Throwable?) = log(android.util.Log.DEBUG, null, msg, throwable)
    @JvmStatic fun d(tag: String?, msg: String?, throwable: Throwable?) = log(android.util.Log.DEBUG, tag, msg, throwable)

    @JvmStatic fun i(msg: String?) = log(android.util.Log.INFO, null, msg, null)
    @JvmStatic fun i(tag: String?, msg: String?) = log(android.util.Log.INFO, tag, msg, null)
    @JvmStatic fun i(msg: String?, throwable: Throwable?) = log(android.util.Log.INFO, null, msg, throwable)
    @JvmStatic fun i(tag: String?, msg: String?, throwable: Throwable?) = log(android.util.Log.INFO, tag, msg, throwable)

    @JvmStatic fun w(msg: String?) = log(android.util.Log.WARN, null, msg, null)
    @JvmStatic fun w(tag: String?, msg: String?) = log(android.util.Log.WARN, tag, msg, null)
    @JvmStatic fun w(msg: String?, throwable: Throwable?) = log(android.util.Log.WARN, null, msg, throwable)
    @JvmStatic fun w(tag: String?, msg: String?, throwable: Throwable?) = log(android.util.Log.WARN, tag, msg, throwable)

    @JvmStatic fun e(msg: String?) = log(android.util.Log.ERROR, null, msg, null)
    @JvmStatic fun e(tag: String?, msg: String?) = log(android.util.Log.ERROR, tag, msg, null)
    @JvmStatic fun e(msg: String?, throwable: Throwable?) = log(android.util.Log.ERROR, null, msg, throwable)
    @JvmStatic fun e(tag: String?, msg: String?, throwable: Throwable?) = log(android.util.Log.ERROR, tag, msg, throwable)

    /** An info line that also goes to the simplified log. */
    @JvmStatic
    fun iSimplified(msg: String?) {
        log(android.util.Log.INFO, null, msg, null)
        if (mEnabled) {
            mSimplified.write(format(android.util.Log.INFO, callerTag(), msg, null))
        }
    }

    /**
     * A failure that should not happen: logged as an error with its stack trace, and reported
     * to crash reporting as a non-fatal issue.
     */
    @JvmStatic fun fail(throwable: Throwable?) = fail(null, null, throwable)
    @JvmStatic fun fail(tag: String?, throwable: Throwable?) = fail(tag, null, throwable)
    @JvmStatic fun fail(tag: String?, msg: String?) = fail(tag, msg, null)

    @JvmStatic
    fun fail(tag: String?, msg: String?, throwable: Throwable?) {
        val failTag = tag ?: callerTag()
        log(android.util.Log.ERROR, failTag, if (msg == null) "FAIL" else "FAIL: $msg", throwable)
        if (throwable != null) {
            Crashlytics.logNonFatalException(throwable)
        } else {
            Crashlytics.logNonFatalIssue(failTag, msg ?: "")
        }
    }

    /** A state the code does not expect: logged as an error with the caller's stack. */
    @JvmStatic fun bug(msg: String?) = log(android.util.Log.ERROR, null, "BUG: " + msg + getCallerStackStr(3), null)
    @JvmStatic fun bug(tag: String?, msg: String?) = log(android.util.Log.ERROR, tag, "BUG: " + msg + getCallerStackStr(3), null)

    /** An exception worth reporting, that the caller recovers from. */
    @JvmStatic fun forTelemetry(tag: String?, throwable: Throwable?) = log(android.util.Log.WARN, tag, "telemetry", throwable)

    /** A debug line only a debug build writes. */
    @JvmStatic fun inDebug(msg: String?) = inDebug(null, msg)
    @JvmStatic
    fun inDebug(tag: String?, msg: String?) {
        if (mDebugBuild) {
            log(android.util.Log.DEBUG, tag, msg, null)
        }
    }

    /** Writes the stack of the caller. */
    @JvmStatic fun trace(tag: String?) = log(android.util.Log.DEBUG, tag, "trace" + getCallerStackStr(20), null)

    /** A line with an android.util.Log priority, written whatever the level. */
    @JvmStatic
    fun println(priority: Int, tag: String?, msg: String?) {
        if (!mEnabled) return
        android.util.Log.println(priority, tag ?: callerTag(), msg ?: "null")
        mRegular.write(format(priority, tag ?: callerTag(), msg, null))
    }

    /** A line from the SDK: its level 1 is an error ... 5 verbose. */
    @JvmStatic
    fun logNative(level: Int, tag: String?, msg: String?) {
        val priority = when {
            level <= 1 -> android.util.Log.ERROR
            level == 2 -> android.util.Log.WARN
            level == 3 -> android.util.Log.INFO
            level == 4 -> android.util.Log.DEBUG
            else -> android.util.Log.VERBOSE
        }
        log(priority, tag, msg, null)
    }

    /**
     * The frames above the caller of the method calling this one, as " [at a <- b ...]"; depth
     * is the number of further frames shown.
     */
    @JvmStatic
    fun getCallerStackStr(depth: Int): String {
        val frames = Throwable().stackTrace.dropWhile { it.className == Log::class.java.name }
        // frames[0] is the method that asked; its caller comes next
        val shown = frames.drop(1).take(depth + 1)
        if (shown.isEmpty()) return ""
        return shown.joinToString(" <- ", " [at ", "]") { "${it.className.substringAfterLast('.')}.${it.methodName}:${it.lineNumber}" }
    }

    private fun log(priority: Int, tag: String?, msg: String?, throwable: Throwable?) {
        if (!mEnabled || priority < mMinPriority) return
        val lineTag = tag ?: callerTag()
        val text = if (throwable == null) msg ?: "null" else (msg ?: "") + "\n" + android.util.Log.getStackTraceString(throwable)
        android.util.Log.println(priority, lineTag, text)
        val line = format(priority, lineTag, msg, throwable)
        mRegular.write(line)
        if (priority >= android.util.Log.WARN) {
            mSimplified.write(line)
        }
    }

    private fun callerTag(): String {
        val frame = Throwable().stackTrace.firstOrNull { it.className != Log::class.java.name }
            ?: return "Log"
        return frame.className.substringAfterLast('.').substringBefore('$')
    }

    private fun format(priority: Int, tag: String, msg: String?, throwable: Throwable?): String {
        val level = when (priority) {
            android.util.Log.VERBOSE -> 'V'
            android.util.Log.DEBUG -> 'D'
            android.util.Log.INFO -> 'I'
            android.util.Log.WARN -> 'W'
            else -> 'E'
        }
        val sb = StringBuilder()
            .append(mDateFormat.get()!!.format(Date())).append(' ')
            .append(level).append('/').append(tag)
            .append(" [").append(Thread.currentThread().name).append("] ")
            .append(msg)
        if (throwable != null) {
            sb.append('\n').append(android.util.Log.getStackTraceString(throwable))
        }
        return sb.append('\n').toString()
    }

    // endregion

    // region files

    @JvmStatic fun getFileName(): String = LOG_FILE_NAME
    @JvmStatic fun getBackupFileName(): String = LOG_FILE_NAME + BACKUP_SUFFIX
    @JvmStatic fun getSimplifiedFileName(): String = SIMPLIFIED_FILE_NAME
    @JvmStatic fun getBackupSimplifiedFileName(): String = SIMPLIFIED_FILE_NAME + BACKUP_SUFFIX
    @JvmStatic fun getSystemFileName(): String = SYSTEM_FILE_NAME

    @JvmStatic
    fun getDirectory(context: Context): String = context.applicationContext.filesDir.absolutePath

    @JvmStatic
    fun getSimplifiedFilePath(context: Context): String = File(getDirectory(context), SIMPLIFIED_FILE_NAME).absolutePath

    /** Where the SDK saves the message of a native crash. */
    @JvmStatic
    fun getFatalMessageFilePath(context: Context): String = File(getDirectory(context), FATAL_MESSAGE_FILE_NAME).absolutePath

    /** The names of the regular log files that exist, the backup first. */
    @JvmStatic
    fun getFileListRegular(context: Context): List<String> {
        mRegular.flush()
        return existing(context, getBackupFileName(), getFileName())
    }

    /** The names of the simplified log files that exist, the backup first, then the system log. */
    @JvmStatic
    fun getFileListSimplified(context: Context): List<String> {
        mSimplified.flush()
        return existing(context, getBackupSimplifiedFileName(), getSimplifiedFileName(), getSystemFileName())
    }

    private fun existing(context: Context, vararg names: String): List<String> =
        names.filter { File(getDirectory(context), it).exists() }

    /** Saves this process's lines of the system log to the system log file. */
    @JvmStatic
    @Throws(IOException::class)
    fun saveSystemLog(context: Context) {
        File(getDirectory(context), SYSTEM_FILE_NAME).outputStream().use { out ->
            val process = try {
                Runtime.getRuntime().exec(arrayOf("logcat", "-d", "-v", "threadtime", "--pid=" + android.os.Process.myPid()))
            } catch (e: IOException) {
                // no logcat on this host (e.g. a JVM test run): the file says so and the logs go on
                out.write("logcat unavailable: ${e.message}\n".toByteArray())
                return
            }
            process.inputStream.use { it.copyTo(out) }
        }
    }

    /** Deletes every log file; true when none is left. */
    @JvmStatic
    fun deleteFile(context: Context): Boolean {
        closeFile()
        closeSimplifiedFile()
        val dir = getDirectory(context)
        return listOf(getFileName(), getBackupFileName(), getSimplifiedFileName(), getBackupSimplifiedFileName(), getSystemFileName())
            .map { File(dir, it) }
            .all { !it.exists() || it.delete() }
    }

    @JvmStatic fun closeFile() = mRegular.close()
    @JvmStatic fun closeSimplifiedFile() = mSimplified.close()

    /** One log file, opened on the first line and moved to its backup name when full. */
    private class LogFile(private val name: String) {
        private var writer: Writer? = null
        private var size = 0L

        @Synchronized
        fun write(line: String) {
            val dir = mDirectory ?: return
            try {
                val file = File(dir, name)
                if (writer == null) {
                    size = file.length()
                    writer = FileWriter(file, true)
                }
                if (size + line.length > MAX_FILE_SIZE) {
                    close()
                    file.renameTo(File(dir, name + BACKUP_SUFFIX))
                    size = 0
                    writer = FileWriter(file, true)
                }
                writer!!.write(line)
                size += line.length
            } catch (e: IOException) {
                android.util.Log.e("Log", "Unable to write $name", e)
                close()
            }
        }

        @Synchronized
        fun flush() {
            try {
                writer?.flush()
            } catch (e: IOException) {
                android.util.Log.e("Log", "Unable to flush $name", e)
            }
        }

        @Synchronized
        fun close() {
            try {
                writer?.close()
            } catch (e: IOException) {
                android.util.Log.e("Log", "Unable to close $name", e)
            }
            writer = null
        }
    }

    // endregion
}
