package com.lanvino.voip.ui.main.im

import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.SpannableStringBuilder
import com.lanvino.common.controller.im.BuddyKeyUtils
import com.lanvino.common.controller.im.filetransfer.FileInfo
import com.lanvino.common.controller.im.roomdb.entities.ChatRoom
import com.lanvino.common.controller.im.storiodb.entities.ImConversationData
import com.lanvino.common.rx.Optional
import com.lanvino.common.uiframework.presenters.AbstractPresenter
import com.lanvino.common.uireusable.datatypes.MessageListItemData
import com.lanvino.common.util.Log
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

class ConvPresenter : AbstractPresenter() {

    companion object

    /**
     * Holds every subscription made by initConversation, so they can be disposed together.
     */
    private val disposables = CompositeDisposable()

    var chatRoom: ChatRoom? = null
        private set
    var imConversationData: ImConversationData? = null
        private set

    var mConversationTitle: String? = null

    private val _showLoaderIndicatorVisibilityAfterNavigationFromFCM: MutableStateFlow<Boolean> = MutableStateFlow(false)
    val showLoadingIndicatorAfterNavigationFromFCM: Flow<Boolean> = _showLoaderIndicatorVisibilityAfterNavigationFromFCM
    /**
     * An empty string means no account is being observed.
     */
    private val _accountObservedAfterNavigationFromFCM: MutableStateFlow<String> = MutableStateFlow("")

    fun initConversation(bundle: Bundle) {
        // The title is cleared before the asynchronous parse starts.
        mConversationTitle = ""


        // Parsing and everything in the success callback run on the io scheduler, so the steps
        // below execute off the main thread.
        val disposable = parseFromBundle(bundle)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe({
                // A false parse result skips every step below (draft, sends, removal watch). The
                // presenter goes up instead.
                if (it) {
                    if (isSmsType) {
                        // SMS
                        val data = imConversationData!!
                        val imAdress: String = BuddyKeyUtils.getImAdressFromNewBuddyKey(data.remoteKey) ?: ""
                        // An empty address from the buddy key means no contact lookup is made.
                        if (imAdress.isNotEmpty()) {
                            // RxJava 2 rejects null values, so the lookup result is wrapped in
                            // Optional. The result itself is ignored; only the update event is
                            // fired.
                            val disposable = Single.fromCallable { Optional.fromNullable(findContactByNumber(imAdress)) }
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe({ firePresenterEvent(Events.CONVERSATION_UPDATED) }, { Log.e("Finding contact failed: $it") })
                            disposable.addTo(disposables)
                        }
                    } else if (chatRoom != null) {
                        // Chat
                        chatApi.chatRoomApi.isSomebodyTyping(chatRoom!!.chatKey, chatRoom!!.id)
                        // Only rooms of kind ChatRoom observe state changes. The filter reads
                        // chatRoom at each emission, so a later change to chatRoom changes what
                        // matches.
                        if (chatRoom!!.kind == ChatRoom.Kind.ChatRoom) {
                            val disposable = chatApi.chatRoomApi.onChatRoomStateObservable
                                .filter { it.chatKey == chatRoom?.chatKey }
                                .subscribe({ firePresenterEvent(Events.CONVERSATION_UPDATED) }) { Log.e("Observing chat room state failed: $it") }
                            disposable.addTo(disposables)
                        }
                    }

                    Log.d("Init Conversation")
                    firePresenterEvent(Events.CLOSE_SEARCH_VIEW)
                    dataProvider.setChatData(imConversationData, chatRoom)
                    firePresenterEvent(Events.CONVERSATION_UPDATED)
                } else {
                    Log.e("Parsing of bundle failed.")
                    cleanAndGoUp()
                    return@subscribe
                }

                // Check if we have draft message
                val textForEdit = bundle.getString("KEY_TEXT_FOR_TEXT_EDIT", "")

                // Shared text is appended to any saved draft with one space between them, e.g.
                // draft "Hi" plus "there" gives "Hi there". A blank draft gets no space. With no
                // shared text the draft passes through unchanged and may be null.
                var draftText: Editable? = conversationId?.let { drafts.retrieve(it) }
                if (!textForEdit.isNullOrBlank()) {
                    if (draftText == null) {
                        draftText = SpannableStringBuilder()
                    }
                    if (draftText.isNotBlank()) {
                        draftText.append(" ")
                    }
                    draftText.append(textForEdit)
                }

                // Fired even when draftText is null.
                firePresenterEvent(Events.SET_INPUT_TEXT, draftText)

                // The send order is fixed: typed text first, then files, the single shared item,
                // invites, and finally links.
                if (bundle.containsKey("INPUT_TEXT")) {
                    val textToSend = bundle.getString("INPUT_TEXT")
                    Log.d("Trying to send message")
                    if (textToSend != null) {
                        sendMessage(textToSend)
                    } else {
                        Log.w("Message retrieved from bundle is null. Sending message failed.")
                    }
                }

                if (bundle.containsKey("FILES_TO_SEND")) {
                    val files = bundle.getStringArray("FILES_TO_SEND")
                    if (files == null) {
                        Log.e("No files to send.")
                    } else {
                        if (files.isEmpty()) {
                            Log.e("No files to send.")
                        } else {
                            // Entries for which FileInfo.from yields null are dropped. The
                            // remaining list may be empty and is still passed on.
                            val list: List<FileInfo> = files.mapNotNull { FileInfo.from(it) }
                            // An absent flag reads as false, so the files are sent as plain files.
                            val sendImages = bundle.getBoolean("IMAGE_TO_SEND")
                            if (sendImages) {
                                sendImages(list)
                            }
                            else {
                                sendFiles(list)
                            }
                        }
                    }
                }

                // The opaque payload bundle may carry a single shared file or image
                if (bundle.containsKey("SELECT_SINGLE_USER_FOR_IMAGE_OR_FILE_SHARE")
                    && bundle.containsKey("KEY_OPAQUE_PAYLOAD_BUNDLE")) {
                    val opaqueBundle = bundle.getBundle("KEY_OPAQUE_PAYLOAD_BUNDLE")
                    if (opaqueBundle?.getBoolean("KEY_SHARE_SINGLE_FILE_OR_IMAGE") == true) {
                        Log.d("initConversation: received bundle " + bundle)

                        // The file value takes precedence over the image value. Both are read from
                        // the outer bundle, not the opaque one.
                        var opaqueUriString = bundle.getString("KEY_SHARE_SINGLE_FILE_VALUE") ?:
                                bundle.getString("KEY_SHARE_SINGLE_IMAGE_VALUE")
                        if (opaqueUriString?.isNotEmpty() == true) {
                            Log.d("initConversation: opaque uri string " + opaqueUriString)
                            val opaqueUri = Uri.parse(opaqueUriString)

                            val str = opaqueBundle.getString("KEY_SHARE_SINGLE_FILE_OR_IMAGE_TYPE_VALUE")
                            // A missing type leaves isImage null, and the item is then sent as a
                            // file.
                            val isImage: Boolean? = str?.startsWith("image/")
                            val singleFile = FileInfo.from(opaqueUri.path!!)

                            if (isImage == true) {
                                sendImages(listOf(singleFile))
                            }
                            else {
                                sendFiles(listOf(singleFile))
                            }
                        }
                    }
                }

                if (bundle.containsKey("INVITES_TO_SEND")) {
                    val invites = bundle.getStringArray("INVITES_TO_SEND")
                    if (invites == null) {
                        Log.e("No invites to send.")
                    } else {
                        if (invites.isEmpty()) {
                            Log.e("No invites to send.")
                        } else {
                            // Each entry goes out as its own message, in array order.
                            for (i in invites) {
                                sendMessage(i)
                            }
                        }
                    }
                }

                if (bundle.containsKey("KEY_CP_FILE_SHARE_LINKS_TO_SEND")) {
                    val links = bundle.getStringArray("KEY_CP_FILE_SHARE_LINKS_TO_SEND")
                    if (links == null) {
                        Log.e("No links to send.")
                    } else {
                        if (links.isEmpty()) {
                            Log.e("No links to send.")
                        } else {
                            for (i in links) {
                                sendMessage(i)
                            }
                        }
                    }
                }

                if (bundle.containsKey("ACCEPT_FILE_TRANSFER_MESSAGE_ID")) {
                    val messageId = bundle.getLong("ACCEPT_FILE_TRANSFER_MESSAGE_ID")
                    val message = imData.getMessageById(messageId)
                    if (message == null) {
                        Log.e("Message not found for id: $messageId")
                    } else {
                        // imConversationData is expected to be set whenever parsing succeeded.
                        val data = MessageListItemData(message, imConversationData!!)
                        acceptIncomingFileClicked(data)
                    }
                }
                showLoadingIndicatorIfNeeded(bundle = bundle)
                // Close this presenter if the currently opened conversation was removed
                val disposable = imData.conversationRemoved
                    .filter { it == id }
                    .subscribe({ cleanAndGoUp() }) { Log.e("Observing removed conversations failed: $it") }
                disposable.addTo(disposables)

                // Absent key reads as false, so no highlight is shown.
                val isFromConversationsFrame = bundle.getBoolean("SELECT_KEY_CONVERSATION_ID", false)
                if (isFromConversationsFrame) {
                    highlightConversation()
                }
            }) {
                Log.e("Parsing of bundle failed: $it")
            }
        disposable.addTo(disposables)

        // Cancel editing if the message being edited was removed
        val imDisposable = imData.messagesRemoved.subscribe({
            it.firstOrNull { it.id == editMsgId }?.let {
                firePresenterEvent(Events.CANCEL_EDIT)
            }
        }, { Log.e("Observing removed messages failed: $it") })
        imDisposable.addTo(disposables)

        // Cancel editing if the message being edited was deleted by the user
        val imUpdateDisposable = imData.messagesUpdated.subscribe({
            // Updates cancel editing only when the edited message is flagged as user-deleted.
            it.firstOrNull { it.id == editMsgId && it.userDeleted }?.let {
                firePresenterEvent(Events.CANCEL_EDIT)
            }
        }, { Log.e("Observing updated messages failed: $it") })
        imUpdateDisposable.addTo(disposables)
    }

    /**
     * Shows the loading indicator while the account named in the bundle is observed,
     * otherwise hides it and clears the observed account.
     */
    private fun showLoadingIndicatorIfNeeded(bundle: Bundle) {
        val showLoadingIndicator = bundle.getBoolean("KEY_SHOW_LOADING_INDICATOR")
        val observedAccount = bundle.getString("KEY_SHOW_LOADING_WHILE_OBSERVING_ACCOUNT")
        // Both the flag and a non-blank account are required. Otherwise the indicator is hidden
        // and the account is cleared, so every call resets the previous state.
        if (showLoadingIndicator && !observedAccount.isNullOrBlank()) {
            _showLoaderIndicatorVisibilityAfterNavigationFromFCM.value = true
            _accountObservedAfterNavigationFromFCM.value = observedAccount
        }
        else {
            _showLoaderIndicatorVisibilityAfterNavigationFromFCM.value = false
            _accountObservedAfterNavigationFromFCM.value = ""
        }
    }

}
