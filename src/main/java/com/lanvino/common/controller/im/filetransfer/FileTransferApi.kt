/*
 * Runs peer-to-peer XMPP file transfers for the chat layer. It starts outgoing transfers for
 * picked files, turns incoming offers into chat messages, and keeps those messages' status,
 * progress and file path in step with the events the SDK sends back. Each live transfer is held as
 * a FileTransferInfo in one of two lists, and its items' MessageInfo entries are keyed by SDK item
 * handle. SDK callbacks, the user's accept and reject calls and the progress stream all find
 * messages through those handles. Changes are made on the cached MessageInfo and written by
 * updateDbFromMessageInfos, or are written straight to the stored row in the item-ended handler.
 * SDK events arrive only after accountConnected has added this object as a handler, which happens
 * when an account's XMPP channel registers and the feature is enabled.
 */
package com.lanvino.common.controller.im.filetransfer

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import com.lanvino.common.R
import com.lanvino.common.analytics.FirebaseEventsExecutor
import com.lanvino.common.analytics.FirebaseEventsExecutor.FileTransfer.Direction
import com.lanvino.common.analytics.FirebaseEventsExecutor.FileTransfer.Mode
import com.lanvino.common.controller.accounts.core.Account
import com.lanvino.common.controller.accounts.core.IAccounts
import com.lanvino.common.controller.accounts.core.IAccountsStateObserver
import com.lanvino.common.controller.accounts.core.filters.AccountsFilter
import com.lanvino.common.controller.accounts.core.registration.AbstractRegistrationManager
import com.lanvino.common.controller.accounts.core.registration.ERegistrationState
import com.lanvino.common.controller.accounts.core.registration.channels.ERegistrationChannel
import com.lanvino.common.controller.accounts.core.registration.channels.IRegistrationChannelState
import com.lanvino.common.controller.im.BuddyKeyUtils
import com.lanvino.common.controller.im.Conversation
import com.lanvino.common.controller.im.ImData
import com.lanvino.common.controller.im.getAccount
import com.lanvino.common.controller.im.roomdb.entities.ChatType
import com.lanvino.common.controller.im.storiodb.entities.ImConversationData
import com.lanvino.common.controller.im.storiodb.entities.ImConversationData.Kind
import com.lanvino.common.controller.im.storiodb.entities.InstantMessageData
import com.lanvino.common.controller.im.storiodb.entities.MessageFlag
import com.lanvino.common.controller.im.storiodb.entities.MessageStatus
import com.lanvino.common.controller.im.storiodb.entities.isIncomingFT
import com.lanvino.common.controller.im.storiodb.entities.isOutgoingImage
import com.lanvino.common.controller.im.storiodb.entities.isWaitingForUserPrompt
import com.lanvino.common.controller.im.storiodb.entities.moveToFailToReceive
import com.lanvino.common.controller.im.storiodb.entities.moveToFailToSend
import com.lanvino.common.controller.im.storiodb.entities.moveToNotExists
import com.lanvino.common.controller.im.storiodb.entities.moveToRemoteCancel
import com.lanvino.common.controller.im.storiodb.entities.moveToSentStatus
import com.lanvino.common.controller.im.storiodb.entities.moveToUnknownError
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.branding.EAccountType
import com.lanvino.common.controller.settings.core.ISettingsOwnerObserver
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.messagingandpresence.userAtDomain
import com.lanvino.common.storage.ExternalStorage
import com.lanvino.common.storage.MediaStoreStorage
import com.lanvino.common.util.Log
import com.lanvino.common.xmpp.BareJid
import com.rendator.sdk.XmppAccount
import com.rendator.sdk.XmppApiFileTransfer
import com.rendator.sdk.XmppFileTransfer
import com.rendator.sdk.handler.XmppFileTransferHandler
import com.rendator.sdk.pb.Xmppfiletransfer
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject
import java.util.Date
import java.util.LinkedList
import java.util.Locale
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executor

/**
 * Implements the SDK's file-transfer handler. One instance is added to the file-transfer API of
 * each connected account, so it sees events for all accounts and tells them apart by transfer
 * handle.
 */
class FileTransferApi(
    private val context: Context,
    private val settings: Settings,
    private val accounts: IAccounts,
    private val imExecutor: Executor,
    private val imData: ImData
) : XmppFileTransferHandler {

    /**
     * Holds the transfers this device started; an entry stays until the item-ended handler finds
     * all its items finished, or until destroy. A copy-on-write list lets SDK callbacks, the IM
     * executor and the progress subscriber iterate while another thread adds or removes entries.
     */
    private val outgoingTransfers = CopyOnWriteArrayList<FileTransferInfo>()
    /**
     * Holds offered transfers from the new-transfer event until the transfer-ended event for the
     * same handle removes them.
     */
    private val incomingTransfers = CopyOnWriteArrayList<FileTransferInfo>()

    /**
     * Carries the live handle-to-percent map to the progress subscriber; toSerialized lets
     * progress callbacks from different threads call onNext without overlapping.
     */
    private val progressEvent = PublishSubject.create<Map<Int, Int>>().toSerialized()
    /**
     * Entries are added by progress events below 100 and dropped at 100 or when the item or its
     * whole transfer ends, so a non-empty map is what hasAnOngoingTransfer reports.
     */
    private val activeProgresses = ConcurrentHashMap<Int, Int>() // handle to progress percent map
    /**
     * Stores the last percent per item handle that was pushed downstream, so at most one update
     * per ten-percent band goes out.
     */
    private val lastReportedProgress = ConcurrentHashMap<Int, Int>()
    /**
     * Holds the ImData subscriptions. clear() on a settings-owner change disposes them but leaves
     * the container reusable for attachImDataObservers, while dispose() in destroy also makes any
     * later add dispose at once.
     */
    private val disposables = CompositeDisposable()

    /**
     * Only XMPP channel changes matter here. Any state other than Registered, intermediate ones
     * included, is handled as a disconnect, which fails and cancels that account's tracked
     * transfers.
     */
    private val accountStateObserver: IAccountsStateObserver = object : IAccountsStateObserver {
        override fun onChannelStateChanged(
            account: Account,
            channel: AbstractRegistrationManager.RegistrationChannelId,
            state: IRegistrationChannelState
        ) {
            if (channel.channel == ERegistrationChannel.Xmpp) {
                if (state.state == ERegistrationState.Registered) {
                    accountConnected(account)
                } else {
                    accountDisconnected(account)
                }
            }
        }

        override fun onStateChanged(account: Account, state: ERegistrationState) {}
    }

    /**
     * Initializers run in declaration order. Stale rows are marked failed, conversation removal is
     * watched and the account observer is attached before settingsOwnerObserver is initialized, so
     * it cannot be attached in this block.
     */
    init {
        fixUnfinishedFileTransfers()
        attachImDataObservers()
        accounts.attachStateObserver(accountStateObserver)
    }

    /**
     * When the settings owner changes, stored transfers left unfinished are marked failed again
     * and the ImData subscriptions are rebuilt from scratch.
     */
    private val settingsOwnerObserver = ISettingsOwnerObserver {
        fixUnfinishedFileTransfers()
        disposables.clear()
        attachImDataObservers()
    }

    /**
     * Must stay after the declaration of settingsOwnerObserver; placed earlier, the property would
     * not yet be initialized when passed.
     */
    init {
        settings.attachWeakOwnerObserver(settingsOwnerObserver)
    }

    /**
     * Subscribed at construction and disposed in destroy. Each emission is the whole
     * active-progress map. For each handle it searches both lists, and only items still in
     * progress, waiting for the user or pending to send are moved to progress, so an item that
     * already ended keeps its final status.
     */
    private val progressDisposable = progressEvent
        .filter { it.isNotEmpty() }
        .subscribe({ progresses ->
            val updatedInfos = LinkedHashSet<MessageInfo>()

            for ((handle, progress) in progresses) {
                for (transfers in arrayOf(incomingTransfers, outgoingTransfers)) {
                    transfers.firstOrNull { it.messages.containsKey(handle) }?.messages?.get(handle)?.let {
                        Log.d("message ${it.messageId} progress: ${it.progress}")
                        if (it.status.isInProgress() || it.status.isWaitingForUserPrompt() || it.status.isOutgoingPending()) {
                            it.status.moveToProgress()
                            it.progress = progress
                            updatedInfos.add(it)
                        }
                    }
                }
            }

            // Written in one batch; when no handle matched a cached message the set stays empty.
            updateDbFromMessageInfos(updatedInfos)
        }, { Log.e("Progress event error: ${it.message}") })

    /**
     * When a conversation is deleted, its outgoing transfers are ended and its incoming ones
     * rejected, matched by conversation id.
     */
    private fun attachImDataObservers() {
        disposables.add(imData.conversationRemoved.subscribe({ conversation ->
            outgoingTransfers.filter { it.conversation.id == conversation.id }.forEach {
                it.fileTransfer.end()
            }

            incomingTransfers.filter { it.conversation.id == conversation.id }.forEach {
                it.fileTransfer.reject()
            }
        }, { Log.e("Conversation removed event error: ${it.message}") }))
    }

    /** Whether a transfer (sent or received) is still under way: shutting down now would cut it off. */
    fun hasActiveTransfers(): Boolean = outgoingTransfers.isNotEmpty() || incomingTransfers.isNotEmpty()

    /**
     * Same path as for files, but every message gets the image kind bit instead of the file one.
     */
    fun sendImagesAsSingleTransfer(
        selectedFiles: List<FileInfo>,
        imConversationData: ImConversationData
    ): Observable<Boolean> =
        sendFilesAsSingleTransferFull(selectedFiles, imConversationData, areFilesImages = true)

    /**
     * Reached only through sendFiles, which checks the account first.
     */
    private fun sendFilesAsSingleTransfer(
        selectedFiles: List<FileInfo>,
        conversation: ImConversationData
    ): Observable<Boolean> =
        sendFilesAsSingleTransferFull(selectedFiles, conversation, areFilesImages = false)

    /**
     * Runs when subscribed, on whatever scheduler the caller subscribes on, and blocks on the
     * database writes. All files go into one XmppFileTransfer, each with its own stored message.
     * Emits false when the conversation has no account id, its remote key yields no address, or no
     * registered account can open a transfer.
     */
    private fun sendFilesAsSingleTransferFull(
        selectedFiles: List<FileInfo>,
        conversation: ImConversationData,
        areFilesImages: Boolean = false
    ): Observable<Boolean> = Observable.fromCallable {
        val userName = conversation.accountId
        val remoteAddress = BuddyKeyUtils.getImAdressFromNewBuddyKey(conversation.remoteKey)

        if (userName == null || remoteAddress == null) return@fromCallable false

        val fileTransfer = prepareFileTransfer(
            userName, remoteAddress
        ) ?: return@fromCallable false

        var filesSent = false
        val messageInfos = HashMap<Int, MessageInfo>()

        for (file in selectedFiles) {
            // A file that no longer exists still gets a message but no SDK item, so it is never
            // sent and never tracked by handle.
            val xmppFileTransferItem =
                if (file.exists) {
                    when (file) {
                        is FileInfo.ContentUri -> fileTransfer.newXmppFileTransferItem(
                            file.uri.toString(), file.name
                        )

                        is FileInfo.FilePath -> fileTransfer.newXmppFileTransferItem(
                            file.file
                        )
                    }
                } else null

            // One timestamp serves as both time and mod time. Status example: an existing image
            // gives 512 or 0 = 512; a missing image 512 or 266 = 778; a missing non-image 256 or
            // 266 = 266, since 266 already holds the 256 bit.
            val now = Date().time
            // file kind flag, plus error flags when the file is missing
            val statusArray = (if (areFilesImages) 512 else 256) or (if (file.exists) 0 else 266)

            val readableFileSize = FileTransferUtils.readableFileSize(file.size)
            val statusMessage = "File: " + file.name + " Size: " + readableFileSize

            // conversation.id!! throws if the conversation has no id. The external id is the FT
            // prefix plus a fresh random UUID, so files with the same name still get distinct ids.
            val data = InstantMessageData.InstantMessageDataBuilder()
                .setMessage(statusMessage)
                .setConversationId(conversation.id!!)
                .setFilePath(file.pathOrUriAsString)
                .setTime(now)
                .setModTime(now)
                .setRemoteAddress(remoteAddress)
                .setStatus(statusArray)
                .setFileSize(file.size)
                .setExternalId("FT" + UUID.randomUUID())
                .createInstantMessageData()

            // The message is stored synchronously before the transfer starts, so a row exists for
            // every handle by the time events arrive.
            imData.addMessageBlocking(data)

            xmppFileTransferItem?.let {
                // Maps the item handle to the cached info; every later SDK event and progress tick
                // for this file is matched through this key.
                messageInfos[it.handle()] = MessageInfo.fromMessage(data)
            }
            // Set for every processed file, missing ones included, so the result says messages
            // were written, not that every file will be sent.
            filesSent = true
        }

        // Registered before start() so that the first events for this transfer already find it in
        // the list.
        outgoingTransfers.add(FileTransferInfo(conversation, fileTransfer, messageInfos))
        Log.trace("FileTransferApi")
        fileTransfer.start()
        filesSent
    }

    /**
     * Returns null unless the account found for userName is registered, has an SDK account, and
     * the SDK file-transfer API yields a transfer. The remote address is added as the only
     * participant.
     */
    private fun prepareFileTransfer(userName: String, remoteAddress: String): XmppFileTransfer? {
        val xmppAccount = accounts.getAccount(AccountsFilter.USER_AT_DOMAIN(userName, EAccountType.Xmpp))
        var fileTransfer: XmppFileTransfer? = null

        if (xmppAccount != null && xmppAccount.state == ERegistrationState.Registered) {
            xmppAccount.sdkXmppAccount ?: return null

            fileTransfer =
                XmppApiFileTransfer.get(xmppAccount.sdkXmppAccount)?.newXmppFileTransfer()
            fileTransfer?.addParticipant(remoteAddress)
        }
        return fileTransfer
    }

    /**
     * Only logged; the service data is not kept.
     */
    override fun onServiceAvailability(
        xmppAccount: XmppAccount,
        evt: Xmppfiletransfer.XmppFileTransferEvents.ServiceAvailabilityEvent
    ) {
        val h = xmppAccount.handle()
        val service = evt.getXEP0363_service()
        val available = evt.getXEP0363_available()
        val maxFileSize = evt.getXEP0363_maxFileSize()
        Log.d("onServiceAvailability h: $h, service: $service, available: $available, maxFileSize: $maxFileSize")
    }

    /**
     * Analytics are sent for every new transfer, but only the incoming type 1200 creates state
     * here; outgoing transfers are already registered by the send path.
     */
    override fun onNewFileTransferEvent(
        transfer: XmppFileTransfer, msg: Xmppfiletransfer.XmppFileTransferEvents.NewFileTransferEvent
    ) {
        Log.d("onNewFileTransferEvent: ")

        // 1210: outgoing transfer
        FirebaseEventsExecutor.FileTransfer.send(
            Mode.P2P,
            if (msg.fileTransferType == 1210) Direction.Outgoing else Direction.Incoming,
            FirebaseEventsExecutor.FileTransfer.State.Requesting
        )

        // incoming file transfer
        if (msg.fileTransferType == 1200) {
            // The local account is found from the SDK account's own settings as user@domain; an
            // event for an account unknown to IAccounts is dropped with a warning.
            val account = transfer.api.getAccount()
            val userName = "${account.settings.getUsername()}@${account.settings.getDomain()}"
            val xmppAccount = accounts.getAccount(AccountsFilter.USER_AT_DOMAIN(userName, EAccountType.Xmpp))
            if (xmppAccount == null) {
                Log.w("Account not found: $userName")
                return
            }

            // The remote address is reduced to a bare JID before the buddy key is built, so offers
            // from different resources of one contact land in the same conversation.
            val bareJid = BareJid.from(msg.remoteAddress)
            if (bareJid == null) {
                Log.e("Could not create bare jid from ${msg.remoteAddress}")
                return
            }

            val newAddress = BuddyKeyUtils.getNewBuddyKey(
                EAccountType.Xmpp, userName, bareJid.rawValue
            )
            var conversation = imData.getConversationByRemoteKeyAndType(
                newAddress, ChatType.XMPP.typeId
            )

            // With no stored XMPP conversation for that key, one is created and stored
            // synchronously before its messages are written.
            if (conversation == null) {
                val imConversationData = ImConversationData.ImConversationDataBuilder().setAccountId(userName)
                    .setDisplayName(msg.remoteDisplayName).setModTime(Date().time)
                    .setRemoteKey(newAddress).setType(ChatType.XMPP.typeId)
                    .setParticipants(newAddress).createImConversationData()
                imData.addConversationBlocking(imConversationData)
                conversation = imConversationData
            }

            val messages = HashMap<Int, MessageInfo>()
            // Registered before the loop below fills its items map.
            incomingTransfers.add(FileTransferInfo(conversation, transfer, messages))
            val fileItemsList = msg.fileItemsList

            for (file in fileItemsList) {
                val remoteFileName = file.remotefileName
                // Example: a remote name Photo.JPG is stored as Photo.jpg. Until the user accepts,
                // the message's file path holds only this name; acceptMessage puts the real path
                // in.
                val fileNameFixed = remoteFileName.fixUppercaseExtension()
                val p2pFileSize = context.resources.getString(
                    R.string.tFileNameSize, fileNameFixed, FileTransferUtils.readableFileSize(file.fileSizeBytes)
                )

                // 768: incoming transfer waiting for the user's answer
                val data = InstantMessageData.InstantMessageDataBuilder().setMessage(p2pFileSize)
                    .setConversationId(conversation.id!!).setFilePath(fileNameFixed)
                    .setTime(Date().time).setModTime(Date().time)
                    .setRemoteAddress(conversation.remoteKey)
                    .setStatus(768)
                    .setFileSize(file.fileSizeBytes).setExternalId("FT" + UUID.randomUUID())
                    .setTimeDelivered(Date().time).createInstantMessageData()

                imData.addMessageBlocking(data)
                // Keyed by the SDK's item handle, the key that progress, end, accept and reject
                // lookups use.
                messages[file.fileTransferItemHandle] = MessageInfo.fromMessage(data)
            }
        }
    }

    /**
     * Runs under the instance lock it shares with the item-ended handler and the accept and reject
     * entry points. Drops progress entries for every item of the ended transfer in either list,
     * then removes the transfer from the incoming list only; outgoing entries leave in the
     * item-ended handler once all their items are finished.
     */
    @Synchronized
    override fun onFileTransferEndedEvent(
        xmppFileTransfer: XmppFileTransfer, msg: Xmppfiletransfer.XmppFileTransferEvents.FileTransferEndedEvent
    ) {
        Log.d("onFileTransferEndedEvent: ${xmppFileTransfer.handle()} Reason: ${msg.endReason}")

        (incomingTransfers + outgoingTransfers).filter { it.fileTransfer.handle() == xmppFileTransfer.handle() }
            .forEach { info -> info.messages.keys.forEach { activeProgresses.remove(it) } }

        // Matches are gathered first and removed afterwards rather than during the filter.
        val toRemoveFromList = LinkedList<FileTransferInfo>()

        incomingTransfers.filter { it.fileTransfer.handle() == xmppFileTransfer.handle() }
            .forEach { toRemoveFromList.add(it) }

        toRemoveFromList.forEach { incomingTransfers.remove(it) }
        toRemoveFromList.clear()
    }

    /**
     * For an outgoing item, the end reason picks a status move on the stored message; for an
     * incoming item, it sets progress and status directly and keeps bit 0 of the old status
     * through getFileReadFlag. Each branch refreshes the cached status and writes the message. One
     * analytics event goes out only when a listed reason matched a tracked message; other reasons
     * or a missing message send none.
     */
    @Synchronized
    override fun onFileTransferItemEndedEvent(
        xmppFileTransfer: XmppFileTransfer, msg: Xmppfiletransfer.XmppFileTransferEvents.FileTransferItemEndedEvent
    ) {
        Log.d("onFileTransferItemEndedEvent: " + msg.fileTransferItemHandle + " Reason: " + msg.endReason)
        activeProgresses.remove(msg.fileTransferItemHandle)

        var generalDirection: Direction? = null
        var generalState: FirebaseEventsExecutor.FileTransfer.State? = null

        // outgoing file transfer
        val outgoingTransfer = outgoingTransfers.firstOrNull { it.fileTransfer.handle() == xmppFileTransfer.handle() }
        if (outgoingTransfer != null) {
            generalDirection = Direction.Outgoing

            val hash = msg.fileTransferItemHandle
            // A handle the transfer does not track, such as a file that was missing at send time,
            // skips all updates.
            val messageInfo = outgoingTransfer.messages[hash]

            messageInfo?.run {
                imData.getMessageById(messageId)?.let { message ->
                    when (msg.endReason) {
                        1300 -> {
                            Log.d("Completed [$hash]")
                            message.moveToSentStatus()
                            generalState = FirebaseEventsExecutor.FileTransfer.State.Succeeded
                        }
                        1310 -> {
                            Log.w("Interrupted [$hash]")
                            message.moveToFailToSend()
                            generalState = FirebaseEventsExecutor.FileTransfer.State.Failed
                        }
                        1350 -> {
                            Log.w("Bad File [$hash]")
                            message.moveToNotExists()
                            generalState = FirebaseEventsExecutor.FileTransfer.State.Failed
                        }
                        1320 -> {
                            Log.w("Failed [$hash]")
                            message.moveToFailToSend()
                            generalState = FirebaseEventsExecutor.FileTransfer.State.Failed
                        }
                        1330 -> {
                            Log.d("Local Cancel [$hash]")
                            message.moveToFailToSend()
                            generalState = FirebaseEventsExecutor.FileTransfer.State.Declined
                        }
                        1340 -> {
                            Log.d("Remote Cancel [$hash]")
                            message.moveToRemoteCancel()
                            generalState = FirebaseEventsExecutor.FileTransfer.State.Declined
                        }
                        // bad connection
                        1360 -> {
                            message.moveToFailToSend()
                            generalState = FirebaseEventsExecutor.FileTransfer.State.Failed
                        }
                        1399 -> {
                            Log.w("Unknown [$hash]")
                            message.moveToUnknownError()
                            generalState = FirebaseEventsExecutor.FileTransfer.State.Failed
                        }
                        else -> {}
                    }

                    // Refreshed before allItemsFinished runs, so that check works on this item's
                    // new status rather than the one cached at send time.
                    messageInfo.status = MessageStatus.fromStatusId(message.status)

                    // The outgoing entry leaves the list only after its last item ends.
                    if (outgoingTransfer.allItemsFinished()) outgoingTransfers.remove(outgoingTransfer).also {
                        Log.d("OutgoingTransfers removed ${msg.fileTransferItemHandle}")
                    }

                    imData.updateMessageSynced(message)
                }
            }
        }

        // incoming file transfer
        val incomingTransfer = incomingTransfers.firstOrNull { it.fileTransfer.handle() == xmppFileTransfer.handle() }
        if (incomingTransfer != null) {
            generalDirection = Direction.Incoming

            val hash = msg.fileTransferItemHandle
            val messageInfo = incomingTransfer.messages[hash]

            messageInfo?.run {
                imData.getMessageById(messageId)?.let { message ->
                    when (msg.endReason) {
                        1300 -> {
                            Log.d("Completed")
                            message.fileTransferState = 100
                            // The path chosen on accept is taken from the cached info: its own write
                            // is asynchronous, so the row read here may still hold the bare name.
                            filePath?.let { message.fileInfo = FileInfo.FilePath(it) }
                            // Example: an old status with bit 0 set gives 1 + 774 = 775; with bit
                            // 0 clear it gives 774. Every incoming branch keeps that bit in the
                            // same way.
                            message.status = message.getFileReadFlag() + 774
                            when (val messageFileInfo = message.fileInfo) {
                                is FileInfo.FilePath -> {
                                    // Only a plain file path can be handed to the media store; a
                                    // file not found in external storage is left unshared.
                                    ExternalStorage.getFile(context, messageFileInfo.filePath)
                                        ?.let { file -> MediaStoreStorage.shareFile(context, file, settings) }
                                }

                                is FileInfo.ContentUri -> {
                                    Log.e("Unable to share content uri to media store api!")
                                }

                                null -> {}
                            }

                            generalState = FirebaseEventsExecutor.FileTransfer.State.Succeeded
                        }
                        1310 -> {
                            Log.w("Interrupted")
                            message.fileTransferState = 0
                            message.status = message.getFileReadFlag() + 772
                            generalState = FirebaseEventsExecutor.FileTransfer.State.Failed
                        }
                        1330 -> {
                            Log.d("Local Cancel")
                            message.fileTransferState = 0
                            // Checks the cached status. A cancel while the offer still awaited the
                            // user ends as +772 and Failed; a cancel after acceptance ends as +778
                            // and Declined.
                            if (incomingTransfer.messages[hash]?.status?.isWaitingForUserPrompt() == true) {
                                message.status = message.getFileReadFlag() + 772
                                generalState = FirebaseEventsExecutor.FileTransfer.State.Failed
                            } else {
                                message.status = message.getFileReadFlag() + 778
                                generalState = FirebaseEventsExecutor.FileTransfer.State.Declined
                            }
                        }
                        1340 -> {
                            Log.d("Remote Cancel")
                            message.fileTransferState = 0
                            message.status = message.getFileReadFlag() + 780
                            generalState = FirebaseEventsExecutor.FileTransfer.State.Declined
                        }
                        1320 -> {
                            Log.w("Failed")
                            message.fileTransferState = 0
                            message.status = message.getFileReadFlag() + 772
                            generalState = FirebaseEventsExecutor.FileTransfer.State.Failed
                        }
                        1350 -> {
                            Log.w("Bad File for incomming file ??")
                            message.fileTransferState = 0
                            message.status = message.getFileReadFlag() + 772
                            generalState = FirebaseEventsExecutor.FileTransfer.State.Failed
                        }
                        1360 -> {
                            Log.w("Bad Connection")
                            message.fileTransferState = 0
                            message.status = message.getFileReadFlag() + 772
                            generalState = FirebaseEventsExecutor.FileTransfer.State.Failed
                        }
                        1399 -> {
                            Log.w("Unknown")
                            message.fileTransferState = 0
                            message.status = message.getFileReadFlag() + 782
                            generalState = FirebaseEventsExecutor.FileTransfer.State.Failed
                        }
                        else -> {}
                    }

                    messageInfo.status = MessageStatus.fromStatusId(message.status)

                    imData.updateMessageSynced(message)
                }
            }
        }

        // Both are set only by a matched reason. The !! is needed because these locals are changed
        // inside lambdas, so smart casts do not apply to them.
        if (generalDirection != null && generalState != null) {
            FirebaseEventsExecutor.FileTransfer.send(Mode.P2P, generalDirection!!, generalState!!)
        }
    }

    /**
     * Pushes at most one update per ten-percent band per item. Example: with 23 last reported, a
     * new 27 shares band 2, so it is only stored as active; a new 31 falls in band 3, so it is
     * reported and becomes the last. 100 is always reported and clears both entries for the
     * handle.
     */
    override fun onFileTransferItemProgressEvent(
        xmppFileTransfer: XmppFileTransfer, msg: Xmppfiletransfer.XmppFileTransferEvents.FileTransferItemProgressEvent
    ) {
        Log.d("onFileTransferItemProgressEvent: " + msg.fileTransferItemHandle + " percent: " + msg.percent)

        val lastProgress = lastReportedProgress[msg.fileTransferItemHandle] ?: -1
        // Report progress update every 10%
        if (msg.percent / 10 == lastProgress / 10 && msg.percent != 100) {
            // Don't mark active progress as ended
            if (msg.percent < 100) {
                activeProgresses[msg.fileTransferItemHandle] = msg.percent
            }
            return
        }

        // Progress ended
        if (msg.percent >= 100) {
            activeProgresses.remove(msg.fileTransferItemHandle)
            lastReportedProgress.remove(msg.fileTransferItemHandle)
        }

        // Progress started or updated
        else {
            activeProgresses[msg.fileTransferItemHandle] = msg.percent
            lastReportedProgress[msg.fileTransferItemHandle] = msg.percent
        }

        // Emits the live map itself, so the subscriber sees every active item, not only this one;
        // an emission that leaves the map empty is filtered out.
        progressEvent.onNext(activeProgresses)
    }

    override fun onErrorEvent(
        xmppFileTransfer: XmppFileTransfer,
        msg: Xmppfiletransfer.XmppFileTransferEvents.ErrorEvent
    ) {
        Log.e("onErrorEvent: " + msg.errorText + " Handle: " + xmppFileTransfer.handle())
    }

    /**
     * The lock covers only the storage check and the scheduling, and the per-item work runs later
     * on the IM executor, outside it. Without usable external storage nothing is accepted and the
     * offer keeps waiting.
     */
    @Synchronized
    fun acceptMessage(message: InstantMessageData) {
        if (!ExternalStorage.isStorageAvailable(context)) {
            Log.e("acceptMessage: storage permission not accepted")
            Log.e("External storage is not available, File Transfer should be disabled")
            return
        }
        Log.d("acceptMessage")

        FirebaseEventsExecutor.FileTransfer.send(
            Mode.P2P,
            if (message.isIncoming) Direction.Incoming else Direction.Outgoing,
            FirebaseEventsExecutor.FileTransfer.State.Accepted
        )

        // Created here but filled and written only inside the executor task.
        val updatedInfos = LinkedHashSet<MessageInfo>()

        imExecutor.execute {
            // Every incoming transfer is scanned, and shouldAcceptFileTransfer runs for each one,
            // not only for the transfer holding this message.
            incomingTransfers.forEach { info ->
                val items = info.messages.filter { it.value.messageId == message.id }
                items.forEach { item ->
                    val handle = item.key
                    val messageInfo = item.value
                    val xmppFileTransferItem = info.fileTransfer.getXmppFileTransferItem(handle)

                    message.fileInfo?.let { fileInfo ->
                        val newFilePath: String
                        val receivingFlag: MessageFlag

                        // A free name is chosen in external storage. If no name or no file
                        // results, the item is not accepted, and the message is flagged as an
                        // unknown receive error that keeps the bare name as its path.
                        val newUri = ExternalStorage.getUniqueFileName(context, fileInfo.name)

                        if (newUri == null) {
                            receivingFlag = MessageFlag.INCOMING_FT_UNKNOWN_ERROR
                            newFilePath = fileInfo.name
                        } else {
                            val newFile = ExternalStorage.getFile(context, newUri)
                            if (newFile == null) {
                                receivingFlag = MessageFlag.INCOMING_FT_UNKNOWN_ERROR
                                newFilePath = fileInfo.name
                            } else {
                                // Only here is the SDK told where to write this item.
                                xmppFileTransferItem.acceptItem(newFile)
                                receivingFlag = MessageFlag.INCOMING_FT_RECEIVING
                                newFilePath = newFile.absolutePath
                            }
                        }

                        // The cached info changes only if the passed message still waits for the
                        // user. Waiting sibling items are then switched to the show-info flag by
                        // updateInfoOnMessages.
                        if (message.isWaitingForUserPrompt()) messageInfo.run {
                            Log.d("update message; ")
                            status.flag = receivingFlag
                            filePath = newFilePath
                            updatedInfos.add(this)
                            updatedInfos.addAll(updateInfoOnMessages(info.messages.values))
                        }
                    }
                }

                // The whole transfer is accepted only once none of its items still waits for an
                // answer and at least one is an incoming transfer item.
                if (shouldAcceptFileTransfer(info)) info.fileTransfer.accept()
            }

            updateDbFromMessageInfos(updatedInfos)
        }
    }

    /**
     * As in acceptMessage, the lock guards only the scheduling. Both lists are searched, so this
     * also cancels outgoing items.
     */
    @Synchronized
    fun rejectMessage(message: InstantMessageData) {
        imExecutor.execute {
            Log.d("rejectMessage")

            FirebaseEventsExecutor.FileTransfer.send(
                Mode.P2P,
                if (message.isIncoming) Direction.Incoming else Direction.Outgoing,
                FirebaseEventsExecutor.FileTransfer.State.Rejected
            )

            val updatedInfos = LinkedHashSet<MessageInfo>()
            arrayOf(incomingTransfers, outgoingTransfers).forEach { transfers ->
                transfers.forEach { info ->
                    val items = info.messages.filter { it.value.messageId == message.id }
                    items.forEach { item ->
                        val handle = item.key
                        val messageInfo = item.value
                        val xmppFileTransferItem = info.fileTransfer.getXmppFileTransferItem(handle)

                        // Added before the changes below; the set holds this same object, so
                        // whatever those changes set is what gets written.
                        updatedInfos.add(messageInfo)
                        // While any item of the transfer still waits for the user, the transfer
                        // counts as not started. This item is then rejected on its own, and the
                        // transfer is either rejected whole or, once nothing waits, accepted for
                        // the items left.
                        if (transferNotStarted(info)) {
                            xmppFileTransferItem.rejectItem()
                            messageInfo.status.flag = MessageFlag.INCOMING_FT_REJECTED
                            messageInfo.progress = 0
                            updatedInfos.addAll(updateInfoOnMessages(info.messages.values))
                            if (shouldRejectFileTransfer(info)) {
                                info.fileTransfer.reject()
                            } else {
                                if (shouldAcceptFileTransfer(info)) info.fileTransfer.accept()
                            }
                        } else {
                            // After start, an in-progress item is only cancelled and its status is
                            // left to the item-ended event. An outgoing pending item is flagged as
                            // a local cancel at once, and the whole transfer is ended when no
                            // pending items remain.
                            if (messageInfo.status.isInProgress()) {
                                xmppFileTransferItem.cancelItem(null, 0)
                            } else if (messageInfo.status.isOutgoingPending()) {
                                messageInfo.run {
                                    status.flag = MessageFlag.OUT_FT_LOCAL_CANCEL
                                    progress = 0
                                }
                                xmppFileTransferItem.cancelItem(null, 0)
                                val leftItems = info.messages.filter { it.value.status.isOutgoingPending() }
                                if (leftItems.isEmpty()) {
                                    info.fileTransfer.end()
                                }
                            }
                        }
                    }
                }
            }

            updateDbFromMessageInfos(updatedInfos)
        }
    }

    /**
     * Rows that are gone or marked deleted are skipped. Each kept row takes the cached status,
     * progress and, when set, file path, and the batch is written with the not-synced update.
     */
    private fun updateDbFromMessageInfos(updatedInfos: Set<MessageInfo>) {
        val updatedMessages = ArrayList<InstantMessageData>()
        for (messageInfo in updatedInfos) {
            val old = imData.getMessageById(messageInfo.messageId)?.takeIf { !it.deleted }
            if (old != null) {
                old.status = messageInfo.status.intValue
                old.fileTransferState = messageInfo.progress
                messageInfo.filePath?.let { old.fileInfo = FileInfo.FilePath(it) }
                updatedMessages.add(old)
            }
        }

        imData.updateMessagesNotSynced(updatedMessages)
    }

    /**
     * Waiting items are switched to the show-info flag and returned so the caller writes them too.
     */
    private fun updateInfoOnMessages(messages: Collection<MessageInfo>): List<MessageInfo> {
        val modifiedMessages = ArrayList<MessageInfo>()
        messages.filter { it.status.isWaitingForUserPrompt() }.forEach {
            it.status.flag = MessageFlag.INCOMING_FT_WAITING_FOR_USER_PROMPT_SHOW_INFO
            modifiedMessages.add(it)
        }
        return modifiedMessages
    }

    /**
     * The in-memory lists start empty, so a stored transfer that is still unfinished can get no
     * further events here. Each one is marked as failed to receive or failed to send, by its
     * direction.
     */
    private fun fixUnfinishedFileTransfers() {
        imExecutor.execute {
            imData.getUnfinishedFileTransfers().forEach { message ->
                if (message.isIncomingFT) {
                    message.moveToFailToReceive()
                } else {
                    message.moveToFailToSend()
                }
                imData.updateMessageSynced(message)
            }
        }
    }

    /**
     * The return inside forEach leaves the whole function, so a single waiting item makes the
     * answer false whatever else the map holds; an empty map also gives false.
     */
    private fun shouldAcceptFileTransfer(transfer: FileTransferInfo): Boolean {
        var shouldAccept = false
        transfer.messages.forEach {
            if (it.value.status.isWaitingForUserPrompt()) return false
            if (it.value.status.isIncomingFT()) shouldAccept = true
        }

        return shouldAccept
    }

    /**
     * True when any item still waits for the user's answer; an empty map gives false.
     */
    private fun transferNotStarted(transfer: FileTransferInfo): Boolean {
        var shouldStayInQueue = false
        transfer.messages.forEach {
            if (it.value.status.isWaitingForUserPrompt()) {
                shouldStayInQueue = true
            }
        }
        return shouldStayInQueue
    }

    /**
     * Below Android 11, a denied write-storage permission forces rejection. Otherwise the answer
     * is true only when no item's status counts as rejected; an empty map gives true.
     */
    private fun shouldRejectFileTransfer(transfer: FileTransferInfo): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            // SDK 30 = Android 11
            if (context.applicationContext.checkCallingOrSelfPermission(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_DENIED
            ) return true
        }

        var shouldReject = true
        transfer.messages.forEach {
            if (it.value.status.isRejected()) shouldReject = false
        }

        return shouldReject
    }

    /**
     * Detaches the account observer, forgets all tracked transfers and ends both subscriptions.
     */
    fun destroy() {
        accounts.detachStateObserver(accountStateObserver)
        incomingTransfers.clear()
        outgoingTransfers.clear()
        progressDisposable.dispose()
        disposables.dispose()
    }

    /**
     * Keeps bit 0 of the status: 769 gives 1 and 768 gives 0. The incoming end handler adds its
     * new status value on top of this bit.
     */
    fun InstantMessageData.getFileReadFlag(): Int = status and 1

    /**
     * Matches transfers by conversation account id against the account's user@domain. Every
     * tracked message is marked failed and every item cancelled; the entries stay in the lists,
     * and the messages are written in one batch.
     */
    private fun clearCacheForAccount(account: Account) {
        val accountPrefix = account.userAtDomain
        imExecutor.execute {
            val messages = ArrayList<InstantMessageData>()
            incomingTransfers.filter { it.conversation.accountId == accountPrefix }
                .forEach { transfer ->
                    for ((handle, messageInfo) in transfer.messages) {
                        imData.getMessageById(messageInfo.messageId)?.let {
                            it.moveToFailToReceive()
                            messages.add(it)
                        }
                        transfer.fileTransfer.getXmppFileTransferItem(handle)
                            .cancelItem(null, 0)
                    }
                }
            outgoingTransfers.filter { it.conversation.accountId == accountPrefix }
                .forEach { transfer ->
                    for ((handle, messageInfo) in transfer.messages) {
                        imData.getMessageById(messageInfo.messageId)?.let {
                            it.moveToFailToSend()
                            messages.add(it)
                        }
                        transfer.fileTransfer.getXmppFileTransferItem(handle)
                            .cancelItem(null, 0)
                    }
                }
            imData.updateMessagesNotSynced(messages)
        }
    }

    /**
     * Lower-cases only the text after the last dot: Photo.JPG becomes Photo.jpg and a.TAR.GZ
     * becomes a.TAR.gz. A name with no dot, or one that ends in a dot, is returned unchanged.
     */
    private fun String.fixUppercaseExtension(): String =
        substringAfterLast('.', "").takeIf { it.isNotEmpty() }
            ?.let {
                substringBeforeLast(".") + "." + it.lowercase(Locale.ROOT)
            } ?: this

    /**
     * Resends one stored message as a new single-item transfer on the IM executor. Nothing happens
     * when the conversation, the remote address or a registered account is missing.
     */
    fun retryTransfer(message: InstantMessageData) {
        imExecutor.execute {
            val conversationData = imData.getConversationById(message.conversationId)
            if (conversationData == null) {
                Log.w("Conversation not found for ${message.conversationId}")
                return@execute
            }

            val messageInfos = HashMap<Int, MessageInfo>()
            BuddyKeyUtils.getImAdressFromNewBuddyKey(conversationData.remoteKey)?.let { remoteAddress ->
                val userName = conversationData.accountId

                val fileTransfer = prepareFileTransfer(
                    userName, remoteAddress
                ) ?: return@execute

                val file = message.fileInfo
                // A content URI always gets an item, while a file path gets one only if the file
                // still exists.
                val xmppFileTransferItem =
                    when (file) {
                        is FileInfo.ContentUri -> fileTransfer.newXmppFileTransferItem(
                            file.uri.toString(), file.name
                        )

                        is FileInfo.FilePath -> if (file.exists) {
                            fileTransfer.newXmppFileTransferItem(
                                file.file
                            )
                        } else null

                        null -> null
                    }

                // file kind flag, plus error flags when the file is missing
                val statusArray = (if (message.isOutgoingImage) 512 else 256) or
                    (if (file != null && file.exists) 0 else 266)

                // The status is rewritten before any send. Example: an existing non-image file
                // gives 256; with no file info, 256 or 266 gives 266 and no transfer starts.
                message.run {
                    status = statusArray
                    imData.updateMessageSynced(this)
                }

                // Only a message with a sendable item is tracked and started; otherwise it keeps
                // the error status just written.
                xmppFileTransferItem?.let {
                    messageInfos[it.handle()] = MessageInfo.fromMessage(message)
                    outgoingTransfers.add(FileTransferInfo(conversationData, fileTransfer, messageInfos))
                    fileTransfer.start()
                }
            }
        }
    }

    /**
     * Returns false at once when the conversation's account is missing, not registered or has no
     * SDK account; otherwise the work waits until subscription.
     */
    fun sendFiles(selectedFiles: List<FileInfo>, conversation: ImConversationData): Observable<Boolean> {
        val account = conversation.getAccount(accounts)
        if (account == null) {
            Log.w("No account.")
            return Observable.just(false)
        }

        if (account.state == ERegistrationState.Registered) {
            account.sdkXmppAccount ?: return Observable.just(false)
            return sendFilesAsSingleTransfer(selectedFiles, conversation)
        } else return Observable.just(false)
    }

    /**
     * True only when both the feature setting and the user setting are on.
     */
    val enabled: Boolean
        get() = settings.getBool(ESetting.FeatureFileTransfer) && settings.getBool(ESetting.FileTransferEnabled)

    /**
     * Adds this instance as a handler once per SDK API. The contains check keeps a reconnect from
     * registering it twice, which would deliver each event twice.
     */
    private fun accountConnected(account: Account) {
        val sdkXmppAccount = account.sdkXmppAccount ?: return
        if (!enabled) return

        XmppApiFileTransfer.get(sdkXmppAccount)?.run {
            if (!handlers.contains(this@FileTransferApi))
                addHandler(this@FileTransferApi)
        }
    }

    /**
     * The account's tracked transfers are failed and cancelled even when the feature is off; only
     * the handler removal depends on enabled.
     */
    private fun accountDisconnected(account: Account) {
        val sdkXmppAccount = account.sdkXmppAccount ?: return
        Log.d("accountDisconnected")
        clearCacheForAccount(account)
        if (!enabled) return

        XmppApiFileTransfer.get(sdkXmppAccount)?.run {
            if (handlers.contains(this@FileTransferApi))
                removeHandler(this@FileTransferApi)
        }
    }

    /**
     * True only for one-on-one, non-self XMPP chats. The when on kind has no else, so a new kind
     * must be listed here before the code compiles.
     */
    fun canSendAFile(conversation: Conversation): Boolean =
        when (conversation) {
            is Conversation.OneOnOne ->
                if (!conversation.entity.isSelfChat) {
                    when (conversation.entity.kind) {
                        Kind.Xmpp -> true
                        Kind.Sip, Kind.Sms, Kind.SmsApi -> false
                    }
                } else false

            is Conversation.ChatRoom -> false
        }

    /**
     * True while any item has a progress entry, that is between a progress event below 100 and the
     * end of that item or its transfer.
     */
    fun hasAnOngoingTransfer(): Boolean = activeProgresses.any()
}
