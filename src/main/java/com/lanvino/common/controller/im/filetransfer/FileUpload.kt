package com.lanvino.common.controller.im.filetransfer

import android.app.Application
import android.content.ContentResolver
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.exifinterface.media.ExifInterface
import com.lanvino.common.controller.im.BuddyKeyUtils
import com.lanvino.common.controller.im.Conversation
import com.lanvino.common.controller.im.ConversationMessage
import com.lanvino.common.controller.im.roomdb.entities.ChatRoom
import com.lanvino.common.controller.im.roomdb.entities.ChatType
import com.lanvino.common.controller.im.roomdb.entities.Message
import com.lanvino.common.controller.im.roomdb.entities.MessageReadState
import com.lanvino.common.controller.im.storiodb.entities.ImConversationData
import com.lanvino.common.controller.im.storiodb.entities.InstantMessageData
import com.lanvino.common.util.Log
import filenamehelper.formatTempFileName
import filenamehelper.getExtension
import filenamehelper.getNameWithoutExtension
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.util.Date
import java.util.UUID
import snapandsend.itsAnImage

private const val MAX_HEIGHT = 1080

/**
 * Picks the message type that matches the conversation kind, so each storage layer gets its own
 * entity.
 */
internal fun createConversationMessageForUpload(
    conversation: Conversation,
    filePath: FileInfo
) =
    when (conversation) {
        is Conversation.OneOnOne -> createOneOnOneMessage(conversation.entity, filePath)
        is Conversation.ChatRoom -> createChatRoomMessage(conversation.entity, filePath)
    }

fun createChatRoomMessage(
    chatRoom: ChatRoom,
    filePath: FileInfo
) : ConversationMessage.ChatRoom {
    // One timestamp serves as both entry and modification date, so a new upload starts unmodified.
    val time = Date().time
    return ConversationMessage.ChatRoom(
        Message(
            conversationId = chatRoom.id,
            type = ChatType.typeFromInt(chatRoom.type.toInt()),
            status = 20,
            entryDate = time,
            modDate = time,
            message = "",
            externalId = "FU" + UUID.randomUUID(),
            isFileUpload = true,
            filePath = filePath.pathOrUriAsString,
            messageReadState = MessageReadState.READ,
            remoteAddress = chatRoom.chatKey.fullJid
        )
    )
}
/**
 * Status 20 and the "FU"-prefixed random external id match createChatRoomMessage, so both
 * conversation kinds mark uploads alike.
 */
fun createOneOnOneMessage(
    conversation: ImConversationData,
    fileInfo: FileInfo
): ConversationMessage.OneOnOne {
    val time = Date().time
    val message = InstantMessageData.InstantMessageDataBuilder()
        .setConversationId(conversation.id)
        .setFilePath(fileInfo.pathOrUriAsString)
        .setTime(time)
        .setModTime(time)
        .setStatus(20)
        .setFileSize(fileInfo.size)
        .setExternalId("FU" + UUID.randomUUID())
        .setRemoteAddress(BuddyKeyUtils.getImAdressFromNewBuddyKey(conversation.remoteKey))
        .setMessage("")
        .createInstantMessageData()
        .apply {
            isFileUpload = true
        }
    return ConversationMessage.OneOnOne(message)
}

/**
 * Returns null when reduction is off, when the extension is not an image, or when no resize
 * happened.
 */
internal fun resizeIfNeeded(
    reduceImageSizeWhenSending: Boolean,
    application: Application,
    contentResolver: ContentResolver,
    fileInfo: FileInfo,
) = when {
    !reduceImageSizeWhenSending -> null
    itsAnImage(fileInfo.name.getExtension()) -> {
        resizeTo1080IfLarger(application, contentResolver, fileInfo)
    }
    else -> null
}

/**
 * Scales so the displayed height is at most 1080. Example: a 3000x4000 upright bitmap gives ratio
 * 4000/1080 ≈ 3.70, so 810x1080.
 */
fun resizeTo1080IfLarger(
    application: Application,
    contentResolver: ContentResolver,
    fileInfo: FileInfo,
): FileInfo.FilePath? {

    val orientation = getOrientation(contentResolver, fileInfo)
    // Orientations that do not swap width and height
    val isPortrait = orientation in listOf(null, 0, ExifInterface.ORIENTATION_NORMAL,
        ExifInterface.ORIENTATION_ROTATE_180,
        ExifInterface.ORIENTATION_FLIP_HORIZONTAL,
        ExifInterface.ORIENTATION_FLIP_VERTICAL)
    val maxDimension =  MAX_HEIGHT

    // This opens a second stream, because the orientation read already consumed the first.
    val bitmap = openInputStream(fileInfo, contentResolver)?.use {
        inputStream -> BitmapFactory.decodeStream(inputStream)
    } ?: run {
        Log.e("No bitmap.")
        return null
    }
    // For orientations that swap axes, the stored width is what shows as height.
    val height = if (isPortrait) { bitmap.height } else { bitmap.width }
    if (height <= maxDimension) {
        return null
    }
    // One ratio divides both stored dimensions, keeping the aspect ratio.
    val ratio = height.toFloat() / maxDimension
    val resizedHeight = (bitmap.height / ratio).toInt()
    val resizedWidth = (bitmap.width / ratio).toInt()
    Log.d("Resizing from $height to $resizedHeight.")
    val resizedBitmap = Bitmap.createScaledBitmap(bitmap, resizedWidth, resizedHeight, true)
    // The suffix is always ".jpg" because the output is re-encoded as JPEG.
    val outputFile = File.createTempFile(
        formatTempFileName(
            fileInfo.name.getNameWithoutExtension()
        ),
        ".jpg",
        application.cacheDir
    )
    FileOutputStream(outputFile).use { outputStream ->
        resizedBitmap.compress(
            Bitmap.CompressFormat.JPEG,
            85 /* 0-100 */,
            outputStream
        )
    }
    // The compressed JPEG has no orientation tag. Copying the source value back keeps the picture
    // displayed as before.
    if (orientation != null) {
        ExifInterface(outputFile)
            .apply {
                setAttribute(ExifInterface.TAG_ORIENTATION, orientation.toString())
                saveAttributes()
            }
    }
    return FileInfo.FilePath(outputFile.path)
}
/**
 * Null when no stream opens or the tag is absent.
 */
private fun getOrientation(
    contentResolver: ContentResolver,
    fileInfo: FileInfo
): Int? = openInputStream(fileInfo, contentResolver)
    ?.use { inputStream ->
        // -17 marks a missing orientation tag
        ExifInterface(inputStream).getAttributeInt(ExifInterface.TAG_ORIENTATION, -17)
            .takeUnless { it ==  -17}
    }


/**
 * Null only when the resolver gives no stream. A missing file path throws instead.
 */
private fun openInputStream(
    fileInfo: FileInfo,
    contentResolver: ContentResolver
): InputStream? = when (fileInfo) {
    is FileInfo.FilePath -> FileInputStream(fileInfo.file)
    is FileInfo.ContentUri -> {
        contentResolver.openInputStream(fileInfo.uri) ?: run {
            Log.e("No input stream for: ${fileInfo.uri}")
            return null
        }
    }
}
