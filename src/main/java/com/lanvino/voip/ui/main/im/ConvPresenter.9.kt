package com.lanvino.voip.ui.main.im

import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import androidx.core.content.ContextCompat
import com.lanvino.common.controller.accounts.core.registration.ERegistrationState
import com.lanvino.common.controller.contacts.buddy.Buddy
import com.lanvino.common.controller.im.Conversation
import com.lanvino.common.controller.im.filetransfer.FileInfo
import com.lanvino.common.controller.im.filetransfer.FileUpload.InitiateUploadResult
import com.lanvino.common.controller.im.filetransfer.FileUpload.InitiateUploadResult.AccountNotReady
import com.lanvino.common.controller.im.filetransfer.FileUpload.InitiateUploadResult.FilesFailed
import com.lanvino.common.controller.im.filetransfer.FileUpload.InitiateUploadResult.FilesFailed.Fail
import com.lanvino.common.controller.im.filetransfer.FileUpload.InitiateUploadResult.FilesFailed.Fail.Reason.FileTooBig
import com.lanvino.common.controller.im.filetransfer.FileUpload.InitiateUploadResult.ServiceNotReady
import com.lanvino.common.controller.im.roomdb.entities.ChatRoom
import com.lanvino.common.controller.im.roomdb.entities.ChatRoomState
import com.lanvino.common.controller.im.roomdb.entities.ChatType
import com.lanvino.common.controller.im.storiodb.entities.ImConversationData
import com.lanvino.common.controller.settings.EAccountSetting
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.rx.GenericSignal
import com.lanvino.common.uiframework.presenters.AbstractPresenter
import com.lanvino.common.uireusable.RoundedBackgroundSpan
import com.lanvino.common.util.Log
import com.lanvino.common.util.im.Participant
import com.lanvino.common.util.im.ParticipantsSet
import com.lanvino.voip.R
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.processors.BehaviorProcessor
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.Subject
import java.util.concurrent.TimeUnit

class ConvPresenter : AbstractPresenter() {



    private var chatRoom: ChatRoom? = null
    private var imConversationData: ImConversationData? = null
    private val disposables = CompositeDisposable()
    private lateinit var conversationUpdatedSubject: Subject<Conversation>

    private var mConversationTitle: String? = null

    /**
     * Remote sync applies only to XMPP conversations on a registered account; anything else
     * reports false.
     */
    fun remoteSyncEnabled(): Boolean {
        imConversationData?.let { data ->
            if (data.type == ChatType.XMPP.typeId) {
                if (account?.state == ERegistrationState.Registered) {
                    return account?.getBool(EAccountSetting.RemoteSyncEnabled) ?: false
                }
            }
        }
        return false
    }
    private lateinit var buddiesChangeProcessor: BehaviorProcessor<GenericSignal>

    private fun cleanAndGoUp() {
        // The title is cleared before cleaning, so nothing shows a stale title while going up.
        mConversationTitle = ""
        clean()
        Log.getCallerStackStr(20)
        firePresenterEvent(Events.GO_UP)
    }


    private fun handleBuddyPresenceChanged(buddy: Buddy) {
        // Only buddies in this conversation trigger a refresh; the signal makes the participant
        // text and names flowables rebuild.
        if (participantsSet.containtsBuddyKey(buddy.buddyKey)) {
            firePresenterEvent(Events.UPDATE_ACTION_BAR)
            buddiesChangeProcessor.onNext(GenericSignal)
        }
    }

    private fun getParticipantsText(): CharSequence {
        // In a group chat whose room is not ACTIVE, every chip is drawn with the inactive colour,
        // even for online participants.
        val allChatRoomParticipantsCanParticipateInTheConversation =
            type != ChatType.PCR_GROUPCHAT || chatRoom?.state == ChatRoomState.ACTIVE
        val sb = SpannableStringBuilder(context.getString(R.string.tTo))
        val grayColor =
            ContextCompat.getColor(context, R.color.gray_less_dark)
        sb.setSpan(
            ForegroundColorSpan(grayColor),
            0,
            sb.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        for (p in participantsSet.list) {
            val address: String = p.remoteAddress
            val foundContact = findContactByNumber(address)
            // A matching contact's display name wins over the name the participant carries.
            val name = foundContact?.displayName ?: p.name

            // The spaces pad the name inside its rounded background, and the two spaces appended
            // below separate one chip from the next.
            val participantName = SpannableString(" $name ")
            val color =
                if (p.isOffline || !allChatRoomParticipantsCanParticipateInTheConversation) R.color.participant_background_inactive_color else R.color.participant_background_active_color
            participantName.setSpan(
                RoundedBackgroundSpan(
                    context,
                    color,
                    R.color.black
                ),
                0, participantName.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            sb.append("  ").append(participantName)
        }
        return sb
    }

    // Any conversation update or buddy change rebuilds the text
    fun getParticipantsTextFlowable(): Flowable<CharSequence> = conversationUpdatedSubject
        .toFlowable(BackpressureStrategy.LATEST)
        .map { GenericSignal }
        .mergeWith(buddiesChangeProcessor)
        .observeOn(Schedulers.computation())
        .map { getParticipantsText() }
        .debounce(100, TimeUnit.MILLISECONDS, Schedulers.computation())

    fun getParticipantNames(): String {
        val names = participantsSet.list
            .map { it.remoteAddress }
            .map { it to findContactByNumber(it) }
            .map { (address, contact) ->
                if (contact != null) contact.displayName else Participant.getNickName(address)
            }
        return ParticipantsSet.getShortParticipantList(context, names)
    }

    fun getParticipantName(addr: String): String {
        return findContactByNumber(addr)?.displayName ?: Participant.getNickName(addr)
    }

    // Any conversation update or buddy change rebuilds the names
    fun getParticipantNamesFlowable(): Flowable<String> = conversationUpdatedSubject
        .toFlowable(BackpressureStrategy.LATEST)
        .map { GenericSignal }
        .mergeWith(buddiesChangeProcessor)
        .observeOn(Schedulers.computation())
        .map { getParticipantNames() }
        .debounce(100, TimeUnit.MILLISECONDS, Schedulers.computation())

    fun shouldParseHyperlinks(): Boolean {
        return settings.getBool(ESetting.ImHyperlinkPreview)
    }

    fun sendImages(selectedImages: List<FileInfo>) {

        // Upload is preferred when the account is ready; file transfer is the second choice, and
        // with neither the selection is only logged.
        if (account?.let { fileUpload.readyToUpload(it) } == true) {
            uploadFiles(selectedImages, true, true)
        } else if (fileTransfer.enabled) {
            sendImagesWithFileTransfer(selectedImages)
        } else {
            Log.e("Nothing to send with.")
        }
    }

    private fun sendImagesWithFileTransfer(selectedImages: List<FileInfo>) {
        // Throws if no conversation data is loaded.
        val disposable = fileTransfer.sendImagesAsSingleTransfer(selectedImages, imConversationData!!)
            .subscribeOn(Schedulers.io())
            .subscribe({ result ->
                if (result == false) {
                    firePresenterEvent(Events.SHOW_TOAST, R.string.tSendFileUnable)
                } else {
                    highlightConversation()
                }
            }, { error ->
                Log.e("Sending images failed: ${error.message}")
            })
        // Kept in the shared container so the transfer subscriptions can be disposed together.
        disposable.addTo(disposables)
    }

    private fun fallBackToFileTransfer(images: Boolean, presenter: ConvPresenter, selectedFiles: List<FileInfo>) {
        if (images) {
            presenter.sendImagesWithFileTransfer(selectedFiles)
        } else {
            presenter.sendFilesWithFileTransfer(selectedFiles)
        }
    }

    private fun uploadFiles(selectedFiles: List<FileInfo>, images: Boolean, fallbackToFileTransfer : Boolean) {
        // Throws if there is no conversation, before any file is handled.
        val result = fileUpload.uploadFiles(conversation!!, selectedFiles)

        when {
            result == InitiateUploadResult.OK -> { //no-op
            }

            result is AccountNotReady -> toaster.toastLongWhenInBackgroundOrForeground(result.message)

            // On ServiceNotReady the whole batch goes to file transfer only if fallback is
            // allowed, file transfer is enabled and this conversation can take a file; otherwise
            // the service message is toasted.
            result is ServiceNotReady -> if (!fallbackToFileTransfer || !fileTransfer.enabled || !fileTransfer.canSendAFile(conversation!!)) {
                toaster.toastLongWhenInBackgroundOrForeground(result.message)
            } else {
                fallBackToFileTransfer(images, this, selectedFiles)
            }

            result is FilesFailed -> {
                val toTransfer = arrayListOf<FileInfo>()

                // Missing files are toasted, too-big files are collected for fallback, and any
                // other fail reason is silently dropped.
                result.fails.forEach {
                    when {
                        it.reason is Fail.Reason.FileDoesNotExist -> toaster.toastLongWhenInBackgroundOrForeground(it.reason.message)

                        it.reason is FileTooBig -> {
                            if (!fallbackToFileTransfer || !fileTransfer.enabled || !fileTransfer.canSendAFile(conversation!!)) {
                                toaster.toastLongWhenInBackgroundOrForeground(it.reason.message)
                            } else {
                                toTransfer.add(it.filePath)
                            }
                        }
                    }
                }

                // All too-big files go out in one fallback call, so the images or files path is
                // chosen once for the whole batch.
                if (fallbackToFileTransfer && fileTransfer.enabled && toTransfer.any()) {
                    fallBackToFileTransfer(images, this, toTransfer)
                }
            }
        }
    }


    internal fun onListLoaded(listSize: Int) {
        Log.d("onListLoaded size $listSize")
        // An empty message list deselects the conversation, except for chat rooms, which stay open
        // when empty.
        if (listSize == 0 && !isChatRoom) {
            deselectConversation()
        }
    }

    val paperClipButtonVisible: Boolean
        get() {
        // The clip is hidden in edit mode, when messages cannot be sent, with no conversation and
        // in Collab rooms; otherwise the account must be registered and able to send a file here.
        return if (editModeVisible || !canSendMessage
        || conversation == null
        || chatRoom?.kind == ChatRoom.Kind.Collab) {
            false
        }
        else {
            account?.let { acc ->
                chatApi.canSendAFile(acc, conversation!!) && account?.state == ERegistrationState.Registered
            } ?: false
        }
    }

    fun startHostWithParticipantInvite() {
        // The host link is sent before the conference is started or joined.
        sendMessage(settings.getStr(ESetting.CollabHostConferenceLink))
        // A live conference is joined rather than started again.
        if (!collaborationController.isConferenceLive) {
            collaborationController.startCollaboration(null, "im")
        }
        else {
            collaborationController.tryToJoinCollabConference(null, "im")
        }
    }

    fun inviteParticipantToJoinConf() {
        sendMessage(settings.getStr(ESetting.CollabHostConferenceLink))
    }

    fun sendFiles(selectedFiles: List<FileInfo>) {
        if (account?.let { fileUpload.readyToUpload(it) } == true) {
            uploadFiles(selectedFiles, false, true)
        }
        else if (fileTransfer.enabled) {
            sendFilesWithFileTransfer(selectedFiles)
        }
        else {
            Log.e("Nothing to send with.")
        }
    }

    private fun sendFilesWithFileTransfer(selectedFiles: List<FileInfo>) {
        val disposable = fileTransfer.sendFiles(selectedFiles, imConversationData!!)
            .subscribeOn(Schedulers.io())
            .subscribe ({ result ->
                if (!result) {
                    firePresenterEvent(Events.SHOW_TOAST, getString(R.string.tSendFileUnable))
                } else {
                    highlightConversation()
                }

            }, { error ->
                Log.e("Sending files failed: ${error.message}")
            })
        disposable.addTo(disposables)
    }

    fun getPrivateChatRoomIconIsVisible(): Flowable<Boolean> {
        return conversationUpdatedSubject
            .toFlowable(BackpressureStrategy.LATEST)
            .observeOn(Schedulers.computation())
            .map { conversation ->
                if (conversation.type != ChatType.PCR_GROUPCHAT) {
                    return@map false
                }

                // A group-chat conversation without a room never shows the icon.
                val chatRoom = conversation.chatRoom ?: return@map false
                // A named room that is not ad hoc never shows the private icon, whatever its
                // state.
                if (!chatRoom.isAdHoc && (chatRoom.name?.isNotBlank() == true)) {
                    false
                } else {
                    // Kotlin's && binds tighter than ||, so the archive check applies only to the
                    // ADDINGUSERS case; an ACTIVE room shows the icon even when archived.
                    chatRoom.state == ChatRoomState.ACTIVE || chatRoom.state == ChatRoomState.ADDINGUSERS
                        && !chatRoom.isArchive
                }
            }
    }
}
