package com.lanvino.voip.ui.main.im

import com.lanvino.common.controller.accounts.core.Account
import com.lanvino.common.controller.accounts.core.IAccountsChangeObserver
import com.lanvino.common.controller.accounts.core.IAccountsStateObserver
import com.lanvino.common.controller.accounts.core.registration.AbstractRegistrationManager
import com.lanvino.common.controller.accounts.core.registration.ERegistrationState
import com.lanvino.common.controller.accounts.core.registration.channels.IRegistrationChannelState
import com.lanvino.common.controller.contacts.buddy.Buddies
import com.lanvino.common.controller.contacts.buddy.Buddy
import com.lanvino.common.controller.im.Conversation
import com.lanvino.common.controller.im.IChatApiObserver
import com.lanvino.common.controller.im.articles.ArticleResult
import com.lanvino.common.controller.im.chatroom.MentionsSpanner
import com.lanvino.common.controller.im.roomdb.entities.ChatRoom
import com.lanvino.common.controller.im.storiodb.entities.ImConversationData
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.core.ISettingsObserver
import com.lanvino.common.controller.settings.core.ISettingsOwnerObserver
import com.lanvino.common.mdm.MdmUtils
import com.lanvino.common.messagingandpresence.ChatInitializer
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.rx.GenericSignal
import com.lanvino.common.uiframework.presenters.AbstractPresenter
import com.lanvino.common.uireusable.datatypes.MessageListItemData
import com.lanvino.voip.R
import com.lanvino.voip.ui.main.im.filetransfer.dataprovider.InstantMessageDataProvider
import io.reactivex.processors.BehaviorProcessor
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.rx2.asFlow
import java.util.HashMap
import java.util.concurrent.TimeUnit

class ConvPresenter : AbstractPresenter() {

    internal var chatRoom: ChatRoom? = null
    private var imConversationData: ImConversationData? = null
    /**
     * Serialized so onNext may be called from several threads.
     */
    internal val conversationUpdatedSubject = BehaviorSubject.create<Conversation>().toSerialized()
    internal val conversationStateFlow = MutableStateFlow<Conversation?>(null)
    private val chatInitializer = ChatInitializer(imData, chatApi, accounts)

    internal var mConversationTitle: String = ""
    /**
     * Created with a default signal, so a new subscriber gets one emission right away, before any
     * buddy change.
     */
    private val buddiesChangeProcessor = BehaviorProcessor.createDefault<GenericSignal>(GenericSignal)


    val dataProvider = InstantMessageDataProvider(
        context,
        stringResolver = { getString(it) },
        onListItemUpdated = ::onListItemUpdated,
        onUploadUpdated = ::onUploadUpdated,
        onListItemRemoved = ::onListItemRemoved,
        onDownloadUpdated = ::onDownloadUpdated,
        onDownloadEvent = ::onDownloadEvent,
        imExecutorService = imExecutorService,
        fileUpload = fileUpload,
        xmppBuddies = xmppBuddies,
        accounts = accounts,
        fileDownloads = fileDownloads,
        onUpdateMessageDelivery = ::onUpdateMessageDelivery,
        imData = imData
    )

    private var lastResendMessageExternalId: String = ""
    private var msgSelectedToEdit: String = ""
    private var editMsgId: Long = -1L
    private val articleResultCache = HashMap<String, ArticleResult>()
    private val _showLoaderIndicatorVisibilityAfterNavigationFromFCM = MutableStateFlow(false)
    private val showLoaderAfterNavigationFromFCM =
        _showLoaderIndicatorVisibilityAfterNavigationFromFCM.asStateFlow()

    private val _accountObservedAfterNavigationFromFCM = MutableStateFlow<String>("")
    private val accountObservedAfterNavigationFromFCM =
        _accountObservedAfterNavigationFromFCM.asStateFlow()

    /**
     * True only while the FCM loader flag is set and the observed account id does not yet resolve
     * to an account with an item id. Once it resolves, this stays false whatever the loader flag
     * says, so the loader hides as soon as the account shows up.
     */
    private val showLoadingIndicatorAfterNavigationFromFCM =
        BriaGraph.accountsFlowable.stateFlow.combine(accountObservedAfterNavigationFromFCM) { accounts, accountObserved ->
            Pair(
                accounts,
                accountObserved
            )
        }.combine(showLoaderAfterNavigationFromFCM) { (accounts, accountObserved), showLoader ->
            val accountId = accounts.get(accountObserved)?.itemId
            if (accountId != null) {
                false
            } else {
                showLoader
            }
        }

    val mdmAllowsCopying = !MdmUtils.isDataLeakagePolicyEnforced()

    /**
     * startWith(0) gives a value before any selection happens. replay(1).autoConnect(0) connects
     * at once and hands the latest value to late subscribers. Copy stays hidden when the
     * data-leakage policy is enforced or the selected text is blank.
     */
    private val copySelectedVisibleObservable =
        dataProvider.selectedMessageCountObservable.startWith(0).observeOn(Schedulers.io())
            .map { !dataProvider.getSelectedMessagesAsString().text.isBlank() && mdmAllowsCopying }
            .replay(1)
            .autoConnect(0)

    /**
     * Forwarding is offered if any one of these holds, checked in order: non-blank text, a file
     * transfer that is valid to forward, a forwardable file-share message, or any selected
     * thumbnail.
     */
    private val forwardSelectedVisibleObservable =
        dataProvider.selectedMessageCountObservable.startWith(0).observeOn(Schedulers.io())
            .map {
                if (!dataProvider.getSelectedMessagesAsString().text.isBlank()) {
                    true
                } else if (dataProvider.getSelectedFileTransferMessages()
                        .any { it.isTransferValidForForwarding() }
                ) {
                    true
                } else if (dataProvider.getSelectedUIMessages().filterIsInstance<MessageListItemData.CpFileShareMessage>()
                        .any { it.canBeForwarded }
                ) {
                    true
                } else {
                    dataProvider.getSelectedUIMessages()
                        .filterIsInstance<MessageListItemData.CpFileShareThumbnail>()
                        .any()
                }
            }
            .replay(1)
            .autoConnect(0)

    private val _canSendMessageFlow = MutableStateFlow<Int>(0)
    val canSendMessageFlow: StateFlow<Int> = _canSendMessageFlow.asStateFlow()

    private val settingsOwnerObserver = ISettingsOwnerObserver { cleanAndGoUp() }
    /**
     * Turning presence off closes every chat room. A conversation without a room is closed only if
     * it is of the Xmpp or Sip kind.
     */
    private val settingsObserver: ISettingsObserver = ISettingsObserver { changedSettings ->
        if (changedSettings.contains(ESetting.ImPresence) && !settings.getBool(ESetting.ImPresence)) {
            if (chatRoom == null) {
                if (imConversationData != null && setOf(
                        ImConversationData.Kind.Xmpp,
                        ImConversationData.Kind.Sip
                    ).contains(imConversationData!!.kind)
                ) {
                    firePresenterEvent(Events.GO_UP)
                }
            } else {
                firePresenterEvent(Events.GO_UP)
            }
        }

        // Turning SMS off closes only Sms and SmsApi conversations. It does nothing while no
        // conversation data is loaded.
        if (changedSettings.contains(ESetting.Sms) && !settings.getBool(ESetting.Sms) && imConversationData != null) {
            if (setOf(
                    ImConversationData.Kind.Sms,
                    ImConversationData.Kind.SmsApi
                ).contains(imConversationData!!.kind)
            ) {
                firePresenterEvent(Events.GO_UP)
            }
        }
    }

    /**
     * Errors for other rooms are dropped. The toast reads "<delivery failed text>: <code> -
     * <errorText>".
     */
    private val mChatApiObserver: IChatApiObserver = IChatApiObserver { error, errorText, roomId ->
        if (conversationId == roomId) {
            firePresenterEvent(
                Events.SHOW_TOAST,
                "${getString(R.string.tMessageDeliveryFailed)}: ${error.code} - $errorText"
            )
        }
    }

    private val accountsStateObserver = object : IAccountsStateObserver {
        override fun onStateChanged(account: Account, state: ERegistrationState) {
            if (this@ConvPresenter.account == account) {
                firePresenterEvent(Events.CHAT_STATE_CHANGED)
            }
        }

        override fun onChannelStateChanged(
            account: Account,
            channel: AbstractRegistrationManager.RegistrationChannelId,
            state: IRegistrationChannelState
        ) {
            // Ignore for now
        }
    }

    private val mBuddyCtrlObserver = object :
        Buddies.IObserver {
        override fun onBuddyRemoved(buddy: Buddy) {
            firePresenterEvent(Events.UPDATE_ACTION_BAR)
            buddiesChangeProcessor.onNext(GenericSignal)
        }

        override fun onBuddyPresenceChanged(buddy: Buddy) {
            handleBuddyPresenceChanged(buddy)
        }

        override fun onBuddyListUpdated() {
            buddiesChangeProcessor.onNext(GenericSignal)
            firePresenterEvent(Events.UPDATE_ACTION_BAR)
        }
    }

    /**
     * Added, removed and updated accounts are all treated the same. Any of them matching the
     * current account refreshes the chat state. A null account is ignored.
     */
    private val accountsChangeObserver: IAccountsChangeObserver =
        IAccountsChangeObserver { accountUpdateInfo ->
            val added = accountUpdateInfo.addedAccounts
            val removed = accountUpdateInfo.removedAccounts
            val updated = accountUpdateInfo.updatedAccounts
            val all = ArrayList<Account>().apply {
                addAll(added)
                addAll(removed)
                addAll(updated)
            }
            if (account != null && all.contains(account)) {
                firePresenterEvent(Events.CHAT_STATE_CHANGED)
            }
        }

    /**
     * switchMap re-subscribes to the composing source each time the conversation id changes and
     * drops the old subscription. Events for other conversations, or in a self chat, map to false.
     * The 100 ms debounce on the computation scheduler keeps quick on/off flips from flickering.
     */
    private val isTypingVisible = conversationUpdatedSubject.map { conversation ->
        conversation.conversationId
    }.distinctUntilChanged()
        .switchMap { isComposingSource().getObservable() }
        .map { event -> (event.conversationId == conversationId) && !isSelfChat() && event.isComposing }
        .distinctUntilChanged()
        .debounce(
            100L,
            TimeUnit.MILLISECONDS,
            Schedulers.computation()
        )

    /**
     * Flow counterpart of isTypingVisible. The first value, null, already subscribes to the
     * composing source. flatMapLatest cancels the previous source when the id changes. flowOn
     * moves everything above it onto Dispatchers.Default.
     */
    private val isTypingVisibleFlow =
        conversationStateFlow.map { conversation ->
            conversation?.conversationId
        }
            .distinctUntilChanged().flatMapLatest {
                isComposingSource().getObservable().asFlow()
            }
            .map { event -> (event.conversationId == conversationId) && !isSelfChat() && event.isComposing }
            .flowOn(Dispatchers.Default).distinctUntilChanged()
            .debounce(100L)

    private val _mMentionSpansFlow = MutableStateFlow<List<MentionsSpanner.MentionInfo>>(emptyList())
    val mentionSpans: StateFlow<List<MentionsSpanner.MentionInfo>> = _mMentionSpansFlow.asStateFlow()

}
