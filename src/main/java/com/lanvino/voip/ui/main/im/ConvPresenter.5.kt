package com.lanvino.voip.ui.main.im

import android.annotation.SuppressLint
import com.lanvino.common.analytics.FirebaseEventsExecutor
import com.lanvino.common.controller.im.BuddyKeyUtils
import com.lanvino.common.controller.im.Conversation
import com.lanvino.common.controller.im.IChatApiObserver
import com.lanvino.common.controller.im.ImpsUtils
import com.lanvino.common.controller.im.articles.ArticleResult
import com.lanvino.common.controller.im.roomdb.entities.ChatRoom
import com.lanvino.common.controller.im.roomdb.entities.ChatRoomState
import com.lanvino.common.controller.im.roomdb.entities.ChatType
import com.lanvino.common.controller.im.storiodb.entities.ImConversationData
import com.lanvino.common.controller.im.storiodb.entities.ImStatusData
import com.lanvino.common.controller.remotesync.ERemoteSyncState
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.core.ISettingsObserver
import com.lanvino.common.controller.settings.core.ISettingsOwnerObserver
import com.lanvino.common.uiframework.presenters.AbstractPresenter
import com.lanvino.common.uireusable.datatypes.MessageListItemData
import com.lanvino.common.util.Log
import com.lanvino.common.util.SipAddressUtils
import com.lanvino.voip.R
import com.lanvino.voip.ui.main.im.filetransfer.dataprovider.InstantMessageDataProvider
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import java.util.Calendar
import java.util.EnumSet
import java.util.HashMap

@SuppressLint("CheckResult")
class ConvPresenter : AbstractPresenter() {

    companion object {
        private const val DOUBLE_CLICK_RESEND_FILTER_TIME_IN_MILLIS = 2000
    }

    // Conversation specific:
    private var msgItem: MessageListItemData? = null
    private var chatRoom: ChatRoom? = null
    var imConversationData: ImConversationData? = null
        private set

    private var conversationUpdateDisp: Disposable? = null
    private var networkDisposable: Disposable? = null
    private var syncStateDisposable: Disposable? = null
    private val disposables = CompositeDisposable()

    private var editMode = false

    private val observedSettings = EnumSet.of(
            ESetting.ImPresence,
            ESetting.Sms
    )
    /**
     * PublishSubject delivers only to current subscribers, so updates emitted before the
     * subscription in onCreate are lost.
     */
    private val conversationUpdatedSubject: Subject<Conversation> = PublishSubject.create<Conversation>()

    private val dataProvider: InstantMessageDataProvider
    private var lastTimeWhenUserClickResendButton: Long = 0
    private var lastResendMessageExternalId: String? = null

    private val articleResultCache = HashMap<String, ArticleResult>()
    val mdmAllowsCopying: Boolean
    val copySelectedVisibleObservable: Observable<Boolean>
    val forwardSelectedVisibleObservable: Observable<Boolean>

    override fun onCreate() {
        super.onCreate()

        // Every network event invalidates the menu on the main thread.
        networkDisposable = networkStateReceiver.networkEventFlowable
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = { Log.v("Network status: error $it") },
                onComplete = { Log.v("Network status: completed") },
                onNext = {
                    firePresenterEvent(Events.INVALIDATE_MENU)
                }
            )

        conversationUpdateDisp = conversationUpdatedSubject.subscribe({ firePresenterEvent(Events.CONVERSATION_UPDATED) }, { Log.e("conversation updated listener err", it) })

        // Only the XmppIdle and XmppFailed states pass. Each one requests up to 50 messages from
        // offset 0, and only for a one-on-one conversation.
        syncStateDisposable = syncState.mergedState
            .subscribeOn(Schedulers.io())
            .filter { state -> state == ERemoteSyncState.XmppIdle || state == ERemoteSyncState.XmppFailed }
            .subscribe(
                { state ->
                    imConversationData?.id?.let { imData.getNMessageWithOffsetForConversation(it, 0, 50) }
                },
                { t: Throwable -> Log.e("xmpp state err", t) })

        buddies.observable.attachWeakObserver(mBuddyCtrlObserver)
        accounts.attachChangeObserver(accountsChangeObserver)
        accounts.attachStateObserver(accountsStateObserver)

        settings.attachWeakObserver(settingsObserver, observedSettings)
        settings.attachWeakOwnerObserver(settingsOwnerObserver)

    }

    /**
     * The chat API observer is attached only while a view is subscribed, unlike the observers
     * attached in onCreate.
     */
    override fun onSubscribe() {
        super.onSubscribe()
        chatApi.attachObserver(mChatApiObserver)
    }

    override fun onUnsubscribe() {
        super.onUnsubscribe()
        chatApi.detachObserver(mChatApiObserver)
    }

    override fun onDestroy() {

        buddies.observable.detachObserver(mBuddyCtrlObserver)
        accounts.detachChangeObserver(accountsChangeObserver)
        accounts.detachStateObserver(accountsStateObserver)

        settings.detachObserver(settingsObserver)

        dataProvider.clean()
        disposables.clear()
        syncStateDisposable?.dispose()
        // Cached article results do not outlive the presenter.
        articleResultCache.clear()

        super.onDestroy()

    }

    private val settingsOwnerObserver: ISettingsOwnerObserver =
        object: ISettingsOwnerObserver {
            // Emits the id of the pending chat room, which may be null, and then clears it so it
            // is emitted only once.
            override fun onSettingsOwnershipChanged() {
                chatDeleteObservable.onNext(chatRoomToDelete?.id)
                chatRoomToDelete = null
            }
        }



    private val settingsObserver: ISettingsObserver =
        object : ISettingsObserver {

            override fun onSettingsChanged(setting: ESetting, v: Any?) {
                Log.v("onSettingsChanged: setting: $setting, value: $v")
                when (setting) {
                    ESetting.ImPresence -> firePresenterEvent(Events.UPDATE_PRESENCE_STATUS)

                    ESetting.Sms -> {
                        // When SMS is turned off, the screen goes back. Otherwise it closes only
                        // if the conversation is no longer valid under the current permissions and
                        // features.
                        if (!(settings.isSmsFeatureEnabled!!)) {
                            goBack()
                        } else {
                            conversation?.let {
                                if (!it.isValid(smsPermissionAvailable(), smsbotFeatureEnabled)) {
                                    firePresenterEvent(Events.CLOSE_VIEW)
                                }
                            }
                        }
                    }

                    else -> {}
                }
            }
        }

    private val mChatApiObserver: IChatApiObserver =
        object : IChatApiObserver {
            // Once the chat API is destroyed, the observer removes itself so it gets no further
            // callbacks.
            override fun chatApiDestroyed() {
                Log.v("chatApiDestroyed")
                chatApi.detachObserver(this)
            }

            override fun conversationUpdated(data: Conversation) {
                Log.v("conversationUpdated")
                // If there is no current conversation, the comparison gives null rather than
                // false, so the update is still forwarded.
                if (conversation?.equals(data) == false) {
                    return
                }
                conversationUpdatedSubject.onNext(data)
            }

            override fun onImDeliveryStatusChanged(data: ImStatusData) {
                Log.v("onDeliveryStatusChanged: onImDeliveryStatusChanged IChatApiObserver: status:[${data.status}] extID: ${data.externalId} remoteKey: ${data.buddyKey} error: ${data.errorDescription}")
                val id = getConversationId(data)

                id?.let {
                    // Delivery changes reload the list only for this conversation and never while
                    // a message is being edited.
                    if (!editMode && id == imConversationData?.id) {
                        firePresenterEvent(Events.RELOAD_CONV, data)
                    }
                }
            }

        }

    /**
     * Checked in order: an SMS with more than one participant is a group SMS, then group and
     * collab rooms, then the plain conversation title.
     */
    val title: String
        get() = when {
            (type == ChatType.SMS && participantList.size > 1) -> getString(R.string.tGroupSms)!!
            (chatRoom?.kind == ChatRoom.Kind.GroupChat || chatRoom?.kind == ChatRoom.Kind.Collab) -> getString(R.string.tGroupChat)!!
            else ->  conversationTitle
        }

    /**
     * A chat room decides the icon before any one-on-one data. Collab rooms and plain chat rooms
     * show no icon.
     */
    val presenceIcon: Int?
        get() {
            chatRoom?.let {
                return when (it.kind) {
                    ChatRoom.Kind.Collab, ChatRoom.Kind.ChatRoom -> null
                    ChatRoom.Kind.GroupChat -> if (chatRoom?.state == ChatRoomState.ACTIVE) R.drawable.icon_group_available else R.drawable.icon_group_disabled
                }
            }
            imConversationData?.let {
                // Self chats show no presence icon.
                if (it.isSelfChat) return null

                return when (imConversationData!!.kind) {
                    ImConversationData.Kind.Xmpp, ImConversationData.Kind.Sip -> {
                        // If no buddy is available, the unknown-presence icon is used.
                        getBuddyIfAvailable()?.let { buddy -> buddy.presence.status.iconResourceId } ?: R.drawable.new_ic_presence_unknown
                    }
                    ImConversationData.Kind.Sms, ImConversationData.Kind.SmsApi -> R.drawable.new_ic_sms
                }
            }
            return null
        }

    /**
     * Only plain chat rooms show their topic. SMS shows the user part of the remote address, and
     * every other case gives an empty string.
     */
    val subtitleText: String
        get() {
            conversation?.let { conv ->
                when (conv) {
                    is Conversation.ChatRoom -> {
                        when (conv.entity.kind) {
                            ChatRoom.Kind.Collab, ChatRoom.Kind.GroupChat -> {
                                return ""
                            }
                            ChatRoom.Kind.ChatRoom -> {
                                return conv.entity.topic
                            }
                        }
                    }
                    is Conversation.OneOnOne -> return when (conv.entity.kind) {
                        ImConversationData.Kind.Xmpp, ImConversationData.Kind.Sip -> {
                            if (conv.entity.isSelfChat) {
                                ""
                            } else {
                                conv.entity.participants?.let {
                                    buddies.getBuddyByNewKey(it)?.presence?.getPresenceNote(getContext())
                                } ?: ""
                            }
                        }

                        ImConversationData.Kind.Sms, ImConversationData.Kind.SmsApi -> {
                            val userPart = BuddyKeyUtils.getImAdressFromNewBuddyKey(conv.entity.remoteKey) ?: ""
                            SipAddressUtils.getUser(userPart)
                        }
                    }

                    else -> {}
                }
            }
            return ""
        }

    fun sendMessage(message: String): Boolean {
        Log.d("Sending message...")
        // Text is trimmed first, so whitespace-only input counts as blank and returns false.
        val sendingText = message.trim()
        if (sendingText.isEmpty()) {
            Log.w("Blank message.")
            return false
        }

        // In edit mode the text replaces the selected message instead of sending a new one. Edit
        // mode ends after one use, and no analytics event is reported for edits.
        if (editMode) {
            msgItem?.status = 7
            msgItem?.isEdited = true
            chatApi.replaceMessage(msgItem, sendingText, chatRoom, imConversationData, account)
            editMode = false
            return true
        }
        sendFirebaseAnalytics()
        // A chat room takes precedence over a one-on-one conversation when both are set.
        if (chatRoom != null) {
            chatApi.sendMessage(chatRoom!!, sendingText)
            highlightConversation()
            return true
        }
        if (imConversationData != null) {
            chatApi.sendMessage(imConversationData!!, sendingText)
            highlightConversation()
            return true
        }
        return false
    }

    private fun sendFirebaseAnalytics() {
        val chatType = when(type){
            ChatType.XMPP -> FirebaseEventsExecutor.ConvTrack.FirebaseAnalyticsChatType.XMPP
            ChatType.SIP -> FirebaseEventsExecutor.ConvTrack.FirebaseAnalyticsChatType.SIP
            else -> FirebaseEventsExecutor.ConvTrack.FirebaseAnalyticsChatType.OTHER
        }
        val item =  FirebaseEventsExecutor.ConvTrack.ConvTrackItem()
        item.chatType = chatType
        // The chat room is fetched again from the repository. If that lookup returns null, the
        // event is still reported, just without a message type.
        if(chatRoom != null ){
            chatRoom?.let {
                val chatRoom: ChatRoom? = imData.chatRepo.getChatRoom(it.id)
                chatRoom?.apply {
                    if(isCollabChat()){
                        item.messageType = FirebaseEventsExecutor.ConvTrack.MessageType.COLLAB
                    }
                    else{
                        item.messageType = FirebaseEventsExecutor.ConvTrack.MessageType.CHATROOM
                        item.messageVisibility = if(open) FirebaseEventsExecutor.ConvTrack.MessageVisibility.PUBLIC else FirebaseEventsExecutor.ConvTrack.MessageVisibility.PRIVATE
                    }
                }
                FirebaseEventsExecutor.ConvTrack.reportConvTrack(item)
            }
        }
        // This can report a second event when both a chat room and a one-on-one conversation are
        // set. The message type stays unset if the conversation is no longer stored.
        if(imConversationData != null ){
            if (imData.getConversationById(imConversationData!!.id) != null) {
                item.messageType = FirebaseEventsExecutor.ConvTrack.MessageType.ONE_TO_ONE
            }
            FirebaseEventsExecutor.ConvTrack.reportConvTrack(item)
        }
    }

    fun resendMessage(messageItem: MessageListItemData?) {
        if (messageItem == null) {
            Log.e("resendMessage: item is NULL!")
            firePresenterEvent(Events.SHOW_TOAST, getString(R.string.tMessageNotFound))
            return
        }

        val currentTime = Calendar.getInstance().timeInMillis
        // A second click on the same message within DOUBLE_CLICK_RESEND_FILTER_TIME_IN_MILLIS is
        // ignored. For example, an accepted click at 10000 ms followed by one at 11500 ms gives
        // 1500 < 2000, so it is dropped. A click on a different externalId always passes.
        if ((messageItem.externalId == lastResendMessageExternalId) && ((currentTime - lastTimeWhenUserClickResendButton) < DOUBLE_CLICK_RESEND_FILTER_TIME_IN_MILLIS)) {
            Log.d("resendMessage: disabling multiple clicks")
            return
        }
        firePresenterEvent(Events.SHOW_TOAST, getString(R.string.tSending))
        // The time and id are recorded only for clicks that pass the filter, so the 2000 ms window
        // runs from the last accepted resend, not the last click.
        lastTimeWhenUserClickResendButton = currentTime
        lastResendMessageExternalId = messageItem.externalId

        Log.d("resendMessage: ${ImpsUtils.privateStringToLogFormat(messageItem.rawText)} with status: ${messageItem.status}")

        // Resending stops only when the stored message exists and is not in an outgoing error
        // state. If no stored message is found, the resend still goes ahead.
        imData.getMessageByExternalId(messageItem.externalId)?.let {
            if (!ImStatusData.OUTGOING_ERROR_STATE_LIST.contains(it.status)) {
                Log.e("resendMessage: sending message with incorrect status ${messageItem.status}")
                return
            }
        }

        if (chatRoom != null) {
            chatApi.sendMessage(chatRoom!!, messageItem.rawText, messageItem.externalId)
        } else if (imConversationData != null) {
            chatApi.sendMessage(imConversationData!!, messageItem.rawText, messageItem.externalId)
        }
    }

    fun resendAllMessages() {
        firePresenterEvent(Events.SHOW_TOAST, getString(R.string.tSending))
        // Runs on the IM executor, not the calling thread. There is no double-click filter here,
        // and the toast is shown before any messages are found.
        imExecutorService.execute {
            if (chatRoom != null) {
                imData.chatRepo.getTextMessagesForChatRoomWithErrorStatus(chatRoom!!.id).let { list ->
                    list.forEach { item ->
                        Log.d("resendAllMessages: externalId: [${item.externalId}] status: [${item.status}]")
                        chatApi.sendMessage(chatRoom!!, item.text, item.externalId)
                    }
                }
            } else if (imConversationData != null) {
                imData.getAllTextMessagesForConversationWithErrorStatus(imConversationData!!.id)
                        .let { list ->
                            list.forEach { item ->
                                Log.d("resendAllMessages: externalId: [${item.externalId}] status: [${item.status}]")
                                chatApi.sendMessage(imConversationData!!, item.message, item.externalId)
                            }
                        }
            }
        }
    }

}
