/*
 * Sends files to a conversation through the SDK's upload path and tracks each send as an Upload. A
 * request goes through uploadFiles, which checks the account, the announced upload service and
 * every file, then hands each accepted file to the IM executor. There, start may shrink an image
 * and stores a pending message, and startTransfer begins the SDK transfer. SDK handler callbacks
 * then move the Upload through its stages, and every change goes out through notifyUpload. Account
 * observer and service events keep the services map current; readyToUpload and uploadFiles both
 * read it.
 */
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
import com.lanvino.common.R
import com.lanvino.common.controller.accounts.core.Account
import com.lanvino.common.controller.accounts.core.IAccounts
import com.lanvino.common.controller.accounts.core.IAccountsStateObserver
import com.lanvino.common.controller.accounts.core.registration.AbstractRegistrationManager
import com.lanvino.common.controller.accounts.core.registration.channels.ERegistrationChannel
import com.lanvino.common.controller.accounts.core.registration.channels.IRegistrationChannelState
import com.lanvino.common.controller.accounts.core.registration.ERegistrationState
import com.lanvino.common.controller.im.ChatApi
import com.lanvino.common.controller.im.ConversationMessageId
import com.lanvino.common.controller.im.ImData
import com.lanvino.common.controller.im.getAccount
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.messagingandpresence.userAtDomain
import com.lanvino.common.util.Log
import com.lanvino.common.util.rx.RxSettingsOwner
import com.rendator.sdk.XmppApiFileTransfer
import com.rendator.sdk.XmppFileTransfer
import com.rendator.sdk.handler.XmppFileTransferHandler
import com.rendator.sdk.pb.Xmppfiletransfer
import filenamehelper.formatTempFileName
import filenamehelper.getExtension
import filenamehelper.getNameWithoutExtension
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.util.Date
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.ScheduledExecutorService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import snapandsend.itsAnImage

/**
 * Limit in pixels on the displayed height of an image sent with size reduction on; taller images
 * are scaled down to it.
 */
private const val MAX_HEIGHT = 1080

/**
 * Builds the stored message that stands for a pending upload, picking the entity type by
 * conversation kind.
 */
internal fun createConversationMessageForUpload(
    conversation: Conversation,
    filePath: FileInfo
) =
    when (conversation) {
        is Conversation.OneOnOne -> createOneOnOneMessage(conversation.entity, filePath)
        is Conversation.ChatRoom -> createChatRoomMessage(conversation.entity, filePath)
    }

/**
 * Chat room variant: empty text plus the file path, status 20 as in the one-on-one builder, marked
 * read, addressed to the room's full JID and given a random "FU"-prefixed external id.
 */
fun createChatRoomMessage(
    chatRoom: ChatRoom,
    filePath: FileInfo
) : ConversationMessage.ChatRoom {
    // One timestamp for both fields, so a fresh message has equal creation and modification times.
    val time = Date().time
    return ConversationMessage.ChatRoom(
        Message(
            chatId = chatRoom.id,
            chatType = ChatType.typeFromInt(chatRoom.type.toInt()),
            status = 20,
            creationTime = time,
            modificationTime = time,
            text = "",
            externalId = "FU" + UUID.randomUUID(),
            isFileUpload = true,
            filePath = filePath.pathOrUriAsString,
            readState = MessageReadState.READ,
            remoteAddress = chatRoom.chatKey.fullJid
        )
    )
}
/**
 * One-on-one variant: the same status 20 and "FU"-prefixed id as the chat room message, plus the
 * file size; the remote address comes from the conversation's buddy key.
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
 * Returns a smaller copy only when the setting is on and the name's extension counts as an image.
 * It returns null in every other case, and start then sends the file as given.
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
 * Reads the EXIF orientation, decodes the whole image, scales it so its displayed height is at
 * most MAX_HEIGHT and writes a JPEG at quality 85 into the cache directory. Example: a 4000x3000
 * bitmap tagged rotate 90 shows 4000 tall, so the ratio is 4000/1080 ≈ 3.70 and the result is
 * 1080x810 (width x height). Returns null when the image is already small enough or cannot be
 * read.
 */
fun resizeTo1080IfLarger(
    application: Application,
    contentResolver: ContentResolver,
    fileInfo: FileInfo,
): FileInfo.FilePath? {

    // Opens the source once just to read the tag; the decode below opens it a second time.
    val orientation = getOrientation(contentResolver, fileInfo)
    // Orientations that do not swap width and height
    val isPortrait = orientation in listOf(null, 0, ExifInterface.ORIENTATION_NORMAL,
        ExifInterface.ORIENTATION_ROTATE_180,
        ExifInterface.ORIENTATION_FLIP_HORIZONTAL,
        ExifInterface.ORIENTATION_FLIP_VERTICAL)
    val maxDimension =  MAX_HEIGHT

    // Null covers both a source that cannot be opened and data that BitmapFactory cannot decode.
    val bitmap = openInputStream(fileInfo, contentResolver)?.use {
        inputStream -> BitmapFactory.decodeStream(inputStream)
    } ?: run {
        Log.e("No bitmap.")
        return null
    }
    // For orientations that swap sides, the stored width is what ends up vertical on screen.
    val height = if (isPortrait) { bitmap.height } else { bitmap.width }
    // Not taller than the limit: null tells the caller to send the original unchanged.
    if (height <= maxDimension) {
        return null
    }
    val ratio = height.toFloat() / maxDimension
    // Both sides are divided by the same ratio to keep the aspect, and toInt truncates toward
    // zero.
    val resizedHeight = (bitmap.height / ratio).toInt()
    val resizedWidth = (bitmap.width / ratio).toInt()
    Log.d("Resizing from $height to $resizedHeight.")
    val resizedBitmap = Bitmap.createScaledBitmap(bitmap, resizedWidth, resizedHeight, true)
    // The name always ends in .jpg because the output is always JPEG, whatever the input format
    // was.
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
    // The scaled pixels are not rotated, and the new JPEG starts without the source's EXIF. The
    // tag is written back so viewers still turn the image upright; with no tag, nothing is
    // written.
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
 * Null when no stream can be opened or the image carries no orientation tag.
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
 * Callers own the returned stream and close it with use. For a missing FilePath file,
 * FileInputStream throws FileNotFoundException instead of this returning null.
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

/**
 * Sends files by uploading them to the XMPP server's HTTP upload service (XEP-0363) and posting
 * the file's link ("cp-file-share://...") in the conversation. An account can upload once its
 * server announced the service (the file transfer API's ServiceAvailabilityEvent); until then
 * files go by XMPP file transfer instead (see ChatApi.canSendAFile).
 */
class FileUpload(
    private val appScope: CoroutineScope,
    private val application: Application,
    private val contentResolver: ContentResolver,
    private val settings: Settings,
    private val rxSettingsOwner: RxSettingsOwner,
    private val accounts: IAccounts,
    private val imExecutorService: ScheduledExecutorService,
    private val getChatApi: () -> ChatApi,
    private val notifyUpload: (Upload) -> Unit,
    private val getString: (Int) -> String,
    private val imData: ImData
) : XmppFileTransferHandler {

    /** One file being sent this way. */
    class Upload(
        val conversation: Conversation,
        val messageId: ConversationMessageId,
        val fileInfo: FileInfo,
        val fileTransfer: XmppFileTransfer,
        @Volatile var stage: Stage
    ) {
        /**
         * Lifecycle of an Upload: WaitingInQueue when started, InProgress with the SDK's percent,
         * then Uploaded or FailedToUpload with a text to show.
         */
        sealed class Stage {
            object WaitingInQueue : Stage()
            data class InProgress(val percent: Int) : Stage()
            object Uploaded : Stage()
            data class FailedToUpload(val reason: String) : Stage()
        }
    }

    /** What came of asking to upload files. */
    sealed class InitiateUploadResult {
        object OK : InitiateUploadResult()
        class AccountNotReady(val message: String) : InitiateUploadResult()
        class ServiceNotReady(val message: String) : InitiateUploadResult()
        /**
         * Lists only the rejected files; the accepted files in the same request were still
         * started.
         */
        class FilesFailed(val fails: List<Fail>) : InitiateUploadResult() {
            class Fail(val filePath: FileInfo, val reason: Reason) {
                sealed class Reason {
                    abstract val message: String

                    class FileTooBig(val maxSize: Long, override val message: String) : Reason()
                    class FileDoesNotExist(override val message: String) : Reason()
                }
            }
        }
    }

    /** The upload service of each account (user@domain): its maximum file size. */
    private val services = ConcurrentHashMap<String, Long>()
    /**
     * Uploads still tracked: added in startTransfer and dropped once uploaded, cancelled or
     * retried. Failed uploads stay so that retryUpload can find them.
     */
    private val uploads = CopyOnWriteArrayList<Upload>()
    /**
     * Every API this handler was added to, so that destroy can remove the handler from each one.
     */
    private val apis = CopyOnWriteArraySet<XmppApiFileTransfer>()
    /**
     * A counter, not a count. Each change adds one, so the value always differs and the StateFlow,
     * which drops equal values, emits every time.
     */
    private val _readyToUploadStateFlow = MutableStateFlow(0)

    /** Changes whenever an account's upload service comes or goes. */
    val readyToUploadStateFlow: StateFlow<Int>
        get() = _readyToUploadStateFlow

    /**
     * A snapshot copy; later changes to the uploads list do not show in it.
     */
    val currentState: List<Upload>
        get() = uploads.toList()

    /**
     * Both settings must be on; they are read anew on each access.
     */
    private val enabled: Boolean
        get() = settings.getBool(ESetting.FeatureFileUpload) && settings.getBool(ESetting.FileUploadEnabled)

    // The upload service is announced to the file transfer handlers of a connected account, so
    // this listens on every XMPP account that connects.
    private val accountStateObserver: IAccountsStateObserver = object : IAccountsStateObserver {
        // Only the XMPP channel matters. On Registered, the handler is attached so the service
        // announcement can arrive. On any other state, the account's service entry is dropped, and
        // the counter goes up only if there was an entry.
        override fun onChannelStateChanged(
            account: Account,
            channel: AbstractRegistrationManager.RegistrationChannelId,
            state: IRegistrationChannelState
        ) {
            if (channel.channel != ERegistrationChannel.Xmpp) return
            val api = XmppApiFileTransfer.get(account.sdkXmppAccount ?: return) ?: return
            if (state.state == ERegistrationState.Registered) {
                api.addHandler(this@FileUpload)
                apis.add(api)
            } else if (services.remove(account.userAtDomain) != null) {
                _readyToUploadStateFlow.value = _readyToUploadStateFlow.value + 1
            }
        }

        override fun onStateChanged(account: Account, state: ERegistrationState) {}
    }

    /**
     * The observer stays attached for the object's lifetime; destroy detaches it.
     */
    init {
        accounts.attachStateObserver(accountStateObserver)
    }

    /**
     * All three must hold: both feature settings on, the account Registered and a service entry
     * recorded for its user@domain.
     */
    fun readyToUpload(account: Account): Boolean =
        enabled && account.state == ERegistrationState.Registered && services.containsKey(account.userAtDomain)

    /** One-on-one XMPP conversations and chat rooms can get uploads. */
    fun canSendAFile(conversation: Conversation): Boolean = when (conversation) {
        is Conversation.OneOnOne -> conversation.entity.isXmpp
        is Conversation.ChatRoom -> true
    }

    /**
     * Stores the announced size limit, or forgets the account when the service is unavailable. The
     * counter goes up on every event, even one that changes nothing.
     */
    override fun onServiceAvailability(
        account: com.rendator.sdk.XmppAccount?,
        evt: Xmppfiletransfer.XmppFileTransferEvents.ServiceAvailabilityEvent
    ) {
        account ?: return
        if (evt.getXEP0363_available()) services[account.userAtDomain] = evt.getXEP0363_maxFileSize() else services.remove(account.userAtDomain)
        _readyToUploadStateFlow.value = _readyToUploadStateFlow.value + 1
    }

    // Uploads are outgoing transfers this class starts itself; the transfer-level events of
    // other transfers belong to FileTransferApi.
    override fun onNewFileTransferEvent(
        fileTransfer: XmppFileTransfer?,
        evt: Xmppfiletransfer.XmppFileTransferEvents.NewFileTransferEvent
    ) = Unit

    /**
     * Only an upload that has not already finished becomes failed here, so an error text from
     * onErrorEvent or a cancel reason is not overwritten. Completed and cancelled uploads were
     * already removed from the list and are ignored.
     */
    override fun onFileTransferEndedEvent(
        fileTransfer: XmppFileTransfer?,
        evt: Xmppfiletransfer.XmppFileTransferEvents.FileTransferEndedEvent
    ) {
        val upload = uploadOf(fileTransfer) ?: return
        if (upload.stage != Upload.Stage.Uploaded && upload.stage !is Upload.Stage.FailedToUpload) {
            upload.stage = Upload.Stage.FailedToUpload(getString(R.string.tTransferFailed))
            notifyUpload(upload)
        }
    }

    /**
     * Shows the SDK's error text when present, otherwise the generic failure text; the upload
     * stays in the list for a retry.
     */
    override fun onErrorEvent(
        fileTransfer: XmppFileTransfer?,
        evt: Xmppfiletransfer.XmppFileTransferEvents.ErrorEvent
    ) {
        val upload = uploadOf(fileTransfer) ?: return
        Log.w("upload error: ${evt.errorText}")
        upload.stage = Upload.Stage.FailedToUpload(evt.errorText ?: getString(R.string.tTransferFailed))
        notifyUpload(upload)
    }

    /**
     * Checks run in order: account registered, upload service known, SDK account present, then
     * each file. Files that pass are started on the IM executor even when others fail, and the
     * result returns before any transfer has begun. A maxSize of 0 skips the size check. With a
     * maxSize of 10,000,000, a 12,000,000-byte file fails as FileTooBig while smaller files go
     * ahead.
     */
    fun uploadFiles(conversation: Conversation, files: List<FileInfo>): InitiateUploadResult {
        val account = when (conversation) {
            is Conversation.OneOnOne -> getAccount(conversation.entity, accounts)
            is Conversation.ChatRoom -> getAccount(conversation.entity, accounts)
        }
        val accountNotReady = InitiateUploadResult.AccountNotReady(getString(R.string.tFileUploadAccountNotReady))
        if (account == null || account.state != ERegistrationState.Registered) return accountNotReady
        val maxSize = services[account.userAtDomain]
            ?: return InitiateUploadResult.ServiceNotReady(getString(R.string.tFileUploadServiceNotReady))
        val xmppAccount = account.sdkXmppAccount ?: return accountNotReady
        val fails = files.mapNotNull { file ->
            when {
                !file.exists -> InitiateUploadResult.FilesFailed.Fail(file,
                    InitiateUploadResult.FilesFailed.Fail.Reason.FileDoesNotExist(String.format(getString(R.string.tFileDoesNotExist), file.name)))
                maxSize > 0 && file.size > maxSize -> InitiateUploadResult.FilesFailed.Fail(file,
                    InitiateUploadResult.FilesFailed.Fail.Reason.FileTooBig(maxSize, String.format(getString(R.string.tFileTooBigToUpload), file.name, FileTransferUtils.readableFileSize(maxSize))))
                else -> null
            }
        }
        // Files are matched against the failures by equality, so only the rejected files are
        // skipped.
        files.filter { file -> fails.none { it.filePath == file } }.forEach { file ->

            imExecutorService.execute { start(conversation, file, xmppAccount) }
        }
        return if (fails.isEmpty()) InitiateUploadResult.OK else InitiateUploadResult.FilesFailed(fails)
    }

    /**
     * Runs on the IM executor. The file sent is the resized copy when there is one, and that same
     * FileInfo is kept for retries.
     */
    private fun start(conversation: Conversation, file: FileInfo, xmppAccount: com.rendator.sdk.XmppAccount) {
        val toUpload = resizeIfNeeded(settings.getBool(ESetting.ReduceImageSizeWhenSending), application, contentResolver, file) ?: file
        val message = createConversationMessageForUpload(conversation, toUpload)
        // The message is stored before the transfer exists, so it is in place before notifyUpload
        // first reports the upload.
        imData.insertSynchronously(message)
        // Attaches the handler here as well, so the new transfer's events reach this class; the
        // API is recorded for destroy.
        val api = XmppApiFileTransfer.get(xmppAccount)
        api.addHandler(this)
        apis.add(api)
        startTransfer(conversation, message.id, toUpload, api)
    }

    /**
     * Each call makes a new SDK transfer holding a single item for the file.
     */
    private fun startTransfer(conversation: Conversation, messageId: ConversationMessageId, file: FileInfo, api: XmppApiFileTransfer) {
        val transfer = api.newXmppFileTransfer()
        when (file) {
            is FileInfo.FilePath -> transfer.newXmppFileTransferItem(file.file)
            is FileInfo.ContentUri -> transfer.newXmppFileTransferItem(file.pathOrUriAsString, file.name)
        }
        // The upload is added to uploads before start, because uploadOf looks events up in that
        // list and drops any event that finds no Upload.
        val upload = Upload(conversation, messageId, file, transfer, Upload.Stage.WaitingInQueue)
        uploads.add(upload)
        notifyUpload(upload)
        transfer.start()
    }

    /**
     * Detaches from the accounts and from every API, then forgets all state; running transfers are
     * not ended here.
     */
    fun destroy() {
        accounts.detachStateObserver(accountStateObserver)
        apis.forEach { it.removeHandler(this) }
        apis.clear()
        uploads.clear()
        services.clear()
    }

    /**
     * Returns null when a retry was queued, or a message text when no tracked upload has this
     * message id. The old Upload is replaced by a new transfer on the same API that keeps the
     * message id and file; its stage is not checked.
     */
    fun retryUpload(conversation: Conversation, conversationMessage: ConversationMessage): String? {
        val upload = uploads.firstOrNull { it.messageId == conversationMessage.id } ?: return getString(R.string.tMessageNotFound)
        uploads.remove(upload)
        imExecutorService.execute { startTransfer(conversation, upload.messageId, upload.fileInfo, upload.fileTransfer.api) }
        return null
    }

    /**
     * Finds the upload by its SDK transfer handle; no match does nothing. The upload is removed
     * last, so later events for this transfer find no Upload and are ignored.
     */
    fun cancelUpload(handle: Int) {
        uploads.firstOrNull { it.fileTransfer.handle() == handle }?.let { upload ->
            upload.fileTransfer.end()
            upload.stage = Upload.Stage.FailedToUpload(getString(R.string.tTransferCanceled))
            notifyUpload(upload)
            uploads.remove(upload)
        }
    }

    /**
     * Matches by reference, so only the same XmppFileTransfer object that startTransfer created
     * finds its Upload.
     */
    private fun uploadOf(fileTransfer: XmppFileTransfer?): Upload? = uploads.firstOrNull { it.fileTransfer === fileTransfer }

    /**
     * Each progress event replaces the stage with the SDK's percent and is reported at once.
     */
    override fun onFileTransferItemProgressEvent(
        fileTransfer: XmppFileTransfer?,
        evt: Xmppfiletransfer.XmppFileTransferEvents.FileTransferItemProgressEvent
    ) {
        val upload = uploadOf(fileTransfer) ?: return
        upload.stage = Upload.Stage.InProgress(evt.percent)
        notifyUpload(upload)
    }

    /**
     * Only the Complete end reason counts as uploaded. Such an Upload leaves the list, while a
     * failed one stays for retryUpload.
     */
    override fun onFileTransferItemEndedEvent(
        fileTransfer: XmppFileTransfer?,
        evt: Xmppfiletransfer.XmppFileTransferEvents.FileTransferItemEndedEvent
    ) {
        val upload = uploadOf(fileTransfer) ?: return
        upload.stage = if (evt.endReason == Xmppfiletransfer.XmppFileTransferItemEndReason_Complete) {
            Upload.Stage.Uploaded
        } else {
            Upload.Stage.FailedToUpload(getString(R.string.tTransferFailed))
        }
        notifyUpload(upload)
        if (upload.stage == Upload.Stage.Uploaded) uploads.remove(upload)
    }
}
