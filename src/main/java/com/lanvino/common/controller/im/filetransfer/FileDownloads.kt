/*
 * Tracks each download as an Info in a copy-on-write list and reports every change of that list to
 * the observer. start streams the response into a new file in the app's external downloads folder
 * and reports progress whenever the whole percent changes. On success it records the file in the
 * message and drops the Info. On an I/O failure it keeps the Info with its reason, so it stays
 * visible until dismissed or retried. Cancelling is cooperative: cancelDownload marks the id, and
 * the copy loop stops before its next read.
 */
package com.lanvino.common.controller.im.filetransfer

import android.app.Application
import android.content.ContentResolver
import android.os.Build
import android.os.Environment
import android.os.Handler
import com.lanvino.common.controller.im.ConversationId
import com.lanvino.common.controller.im.ConversationMessage
import com.lanvino.common.controller.im.ConversationMessageId
import com.lanvino.common.controller.im.ImData
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.permission.Permission
import com.lanvino.common.permission.PermissionChecker
import com.lanvino.common.util.Log
import filenamehelper.getExtension
import io.reactivex.disposables.Disposable
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import snapandsend.itsAnImage

/**
 * Downloads the files others shared over HTTP ("cp-file-share://host/path" links, fetched as
 * https://host/path) into the downloads folder, and points the message at the file once it is
 * here. Incoming shared images are fetched on their own when AutoDownloadFileshareImages is on.
 */
class FileDownloads(
    private val application: Application,
    private val contentResolver: ContentResolver,
    private val permissionChecker: PermissionChecker,
    private val settings: Settings,
    private val imData: ImData,
    private val backgroundHandler: Handler,
    private val notificationFileDownload: DownloadsObserver
) {
    /**
     * Told the current downloads after each change (NotificationFileDownload shows them as
     * notifications).
     */
    fun interface DownloadsObserver {
        /**
         * Receives a copy of the list, so the observer may keep it.
         */
        fun updateNotifications(downloads: Collection<Info>)
    }


    /** One download: its progress, or why it failed. */
    data class Info(
        val id: Int,
        val conversationId: ConversationId,
        val messageId: ConversationMessageId,
        val uri: String,
        val fileName: String,
        val percent: Int = 0,
        val failReason: String? = null
    ) {
        /**
         * A download counts as failed exactly when a reason is set.
         */
        val failed: Boolean get() = failReason != null
    }

    /**
     * Ids start at 1 and are unique within this instance.
     */
    private val nextId = AtomicInteger(1)
    private val downloads = CopyOnWriteArrayList<Info>()
    /**
     * Ids of downloads asked to stop; start removes an id once it has acted on it.
     */
    private val cancelled = CopyOnWriteArrayList<Int>()
    /**
     * Set once ensureStarted has subscribed and never reset, so later calls do nothing.
     */
    private var autoDownloads: Disposable? = null

    /** Before Android 10 a file is written to the shared downloads folder only with this permission. */
    val needsWriteExternalStoragePermission: Boolean
        get() = Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && !permissionChecker.isPermissionGranted(Permission.WriteExternalStorage)

    /**
     * A copy, unaffected by later changes.
     */
    val currentDownloads: List<Info>
        get() = downloads.toList()

    /**
     * Synchronized so two concurrent first calls cannot both subscribe.
     */
    @Synchronized
    fun ensureStarted() {
        if (autoDownloads != null) return
        // The setting is read for each message, so switching it off stops new auto downloads
        // without resubscribing.
        autoDownloads = imData.getCpFileShareMessagesToAutoDownload()
            .filter { settings.getBool(ESetting.AutoDownloadFileshareImages) }
            .subscribe({ message ->
                val fileName = message.text.substringAfterLast('/')
                // Any listed download for the message blocks this one, a failed one too, so a
                // failed auto download is not retried here.
                if (itsAnImage(fileName.getExtension()) && downloads.none { it.messageId == message.id }) {
                    backgroundHandler.post {
                        // runBlocking holds the handler's thread until the download ends, so auto
                        // downloads posted to it run one after another.
                        kotlinx.coroutines.runBlocking { start(conversationIdOf(message), message.id, message.text, fileName) }
                    }
                }
            }, { Log.e("auto downloads failed", it) })
    }

    private fun conversationIdOf(message: ConversationMessage): ConversationId = when (message) {
        is ConversationMessage.OneOnOne -> ConversationId.OneOnOneId(message.entity.conversationId)
        is ConversationMessage.ChatRoom -> ConversationId.ChatRoomId(message.entity.chatId)
    }

    suspend fun start(conversationId: ConversationId, messageId: ConversationMessageId, uri: String, fileName: String) =
        withContext(Dispatchers.IO) {
            // A running download for the message is left alone; a failed one is replaced by the
            // new attempt.
            if (downloads.any { it.messageId == messageId && !it.failed }) return@withContext
            synchronized(downloads) { downloads.removeAll { it.messageId == messageId } }
            // Listed at 0% before connecting, so the notification appears at once.
            var info = Info(nextId.getAndIncrement(), conversationId, messageId, uri, fileName)
            update(info)
            // The file is picked before the request; a failed or cancelled transfer deletes it.
            val target = targetFile(fileName)
            try {
                val connection = URL(httpUrlOf(uri)).openConnection() as HttpURLConnection
                try {
                    if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                        // Any status other than 200 fails, with the code as the reason, e.g.
                        // "404".
                        throw IOException(connection.responseCode.toString())
                    }
                    // This is -1 when the server sends no length; progress then stays at 0 until
                    // the end.
                    val length = connection.contentLengthLong
                    connection.inputStream.use { input ->
                        target.outputStream().use { output ->
                            val buffer = ByteArray(8192)
                            var total = 0L
                            var lastPercent = 0
                            while (true) {
                                // Checked before each read, so a cancel takes effect within one
                                // buffer.
                                if (info.id in cancelled) throw IOException("canceled")
                                val read = input.read(buffer)
                                if (read < 0) break
                                output.write(buffer, 0, read)
                                total += read
                                // 4096 of 10000 bytes gives 40. Updates are sent only when the
                                // whole percent changes, at most about 100 per download.
                                val percent = if (length > 0) (total * 100 / length).toInt() else 0
                                if (percent != lastPercent) {
                                    lastPercent = percent
                                    info = info.copy(percent = percent)
                                    update(info)
                                }
                            }
                        }
                    }
                } finally {
                    // In finally, so the connection is closed on errors too.
                    connection.disconnect()
                }
                // Runs only after the streams are closed and the whole body is written.
                setFileOfMessage(messageId, target)
                remove(info)
            } catch (e: IOException) {
                target.delete()
                // A cancel arrives as the "canceled" IOException and is removed quietly rather
                // than shown as failed.
                if (info.id in cancelled) {
                    cancelled.remove(info.id)
                    remove(info)
                } else {
                    Log.w("download of $uri failed: $e")
                    // Stays listed with its reason; the next start for the same message removes
                    // it.
                    update(info.copy(failReason = e.message ?: e.toString()))
                }
            }
        }

    fun cancelDownload(download: Info) {
        // A failed download has no running loop to see the mark, so it is removed directly.
        if (download.failed) {
            remove(download)
        } else {
            cancelled.add(download.id)
        }
    }

    /** Same, by the download's id (the notification's cancel action carries the id). */
    fun cancelDownload(id: Int) {
        downloads.firstOrNull { it.id == id }?.let { cancelDownload(it) }
    }

    private fun httpUrlOf(uri: String): String =

        if (uri.startsWith("cp-file-share://")) "https://" + uri.removePrefix("cp-file-share://") else uri

    private fun targetFile(fileName: String): File {
        // getExternalFilesDir returns null when shared storage is unavailable; the internal files
        // folder is used then.
        val directory = application.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) ?: application.filesDir
        directory.mkdirs()
        var file = File(directory, fileName)
        var n = 1
        // Adds a counter before the extension. With photo.png and photo(1).png present, the result
        // is photo(2.png); a name with no dot gets the counter at its end.
        while (file.exists()) {
            file = File(directory, fileName.substringBeforeLast('.') + "($n)" +
                (if (fileName.contains('.')) "." + fileName.substringAfterLast('.') else ""))
            n++
        }
        return file
    }

    private fun setFileOfMessage(messageId: ConversationMessageId, file: File) {
        // Both kinds get the path, but only one-on-one messages also get the file size.
        when (val message = imData.getMessage(messageId)) {
            is ConversationMessage.OneOnOne -> {
                message.entity.filePath = file.path
                message.entity.fileSize = file.length()
                imData.updateMessageSynced(message.entity, isFileDownloadedUpdate = true)
            }
            is ConversationMessage.ChatRoom -> {
                message.entity.filePath = file.path
                imData.updateMessageSynced(message)
            }
            null -> Log.w("no message $messageId for the downloaded file")
        }
    }

    private fun update(info: Info) {
        // The lock makes find-then-replace one step; the list alone makes only single operations
        // atomic.
        synchronized(downloads) {
            val index = downloads.indexOfFirst { it.id == info.id }
            if (index >= 0) downloads[index] = info else downloads.add(info)
        }
        // Called outside the lock with a snapshot of the list.
        notificationFileDownload.updateNotifications(downloads.toList())
    }

    private fun remove(info: Info) {
        synchronized(downloads) { downloads.removeAll { it.id == info.id } }
        notificationFileDownload.updateNotifications(downloads.toList())
    }
}
