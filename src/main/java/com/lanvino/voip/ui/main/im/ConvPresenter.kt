/*
 * Drives a single chat screen whose subject is either a one-on-one conversation
 * (imConversationData) or a chat room (chatRoom), and most accessors read whichever of the two is
 * set. initConversation parses a Bundle through ChatInitializer and publishes the result to both
 * conversationUpdatedSubject for Rx consumers and conversationStateFlow for coroutine consumers.
 * It then carries out the actions the bundle asks for, such as sending text, files, invites or
 * links, or accepting a file transfer. The many derived properties turn the current conversation,
 * its account and the settings into titles, icons and menu visibility, and results reach the view
 * as events through firePresenterEvent. onCreate attaches buddy, account, settings and sync
 * observers and onDestroy detaches them; the shared CompositeDisposable is also cleared by clean()
 * whenever a new conversation is parsed.
 */
package com.lanvino.voip.ui.main.im

import com.lanvino.common.controller.accounts.core.IAccountsChangeObserver
import com.lanvino.common.controller.contacts.local.FindContactResult
import com.lanvino.common.controller.im.Conversation
import com.lanvino.common.controller.im.IChatApiObserver
import com.lanvino.common.controller.im.articles.ArticleResult
import com.lanvino.common.controller.im.chatroom.MentionsSpanner
import com.lanvino.common.controller.im.roomdb.entities.ChatRoom
import com.lanvino.common.controller.im.storiodb.entities.ImConversationData
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.core.ISettingsObserver
import com.lanvino.common.controller.settings.core.ISettingsOwnerObserver
import com.lanvino.common.uireusable.datatypes.ChatInitializer
import com.lanvino.common.rx.GenericSignal
import com.lanvino.common.uiframework.presenters.AbstractPresenter
import com.lanvino.common.uireusable.datatypes.MessageListItemData
import com.lanvino.voip.ui.main.im.filetransfer.dataprovider.InstantMessageDataProvider
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.processors.BehaviorProcessor
import io.reactivex.subjects.Subject
import java.io.File
import java.util.EnumSet
import java.util.HashMap
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import com.lanvino.common.controller.accounts.core.Account
import com.lanvino.common.controller.accounts.core.IAccountsStateObserver
import com.lanvino.common.controller.accounts.core.registration.AbstractRegistrationManager
import com.lanvino.common.controller.accounts.core.registration.ERegistrationState
import com.lanvino.common.controller.accounts.core.registration.channels.IRegistrationChannelState
import com.lanvino.common.controller.contacts.buddy.Buddies
import com.lanvino.common.controller.contacts.buddy.Buddy
import com.lanvino.common.mdm.MdmUtils
import com.lanvino.common.modules.BriaGraph
import com.lanvino.voip.R
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.rx2.asFlow
import java.util.concurrent.TimeUnit
import android.content.ContentResolver
import androidx.annotation.VisibleForTesting
import com.lanvino.common.controller.accounts.core.IAccounts
import com.lanvino.common.controller.collaboration.CollaborationController
import com.lanvino.common.controller.contacts.buddy.SipBuddyAccounts
import com.lanvino.common.controller.contacts.buddy.XmppBuddies
import com.lanvino.common.controller.im.ChatApi
import com.lanvino.common.controller.im.DraftInstantMessages
import com.lanvino.common.controller.im.ImData
import com.lanvino.common.controller.im.IsComposingSource
import com.lanvino.common.controller.im.filetransfer.FileDownloads
import com.lanvino.common.controller.im.filetransfer.FileTransferApi
import com.lanvino.common.controller.im.filetransfer.FileUpload
import com.lanvino.common.controller.im.remotestorage.xmppsync.XmppSyncUiHelper
import com.lanvino.common.controller.im.roomdb.entities.ChatType
import com.lanvino.common.controller.phone.PhoneController
import com.lanvino.common.controller.presence.OwnPresenceManager
import com.lanvino.common.controller.provisioning.core.Provisioning
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.modules.android.Toaster
import com.lanvino.common.network.NetworkStateReceiver
import com.lanvino.common.snapandsend.PhotosDirectory
import com.lanvino.common.threads.SingleThreadScheduledAndLoggedExecutor
import com.lanvino.common.util.AccountsFlowable
import kotlin.reflect.KFunction
import io.reactivex.functions.Consumer
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.SpannableStringBuilder
import com.lanvino.common.controller.im.BuddyKeyUtils
import com.lanvino.common.controller.im.filetransfer.FileInfo
import com.lanvino.common.rx.Optional
import com.lanvino.common.util.Log
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import android.annotation.SuppressLint
import com.lanvino.common.analytics.FirebaseEventsExecutor
import com.lanvino.common.controller.im.ImpsUtils
import com.lanvino.common.controller.im.roomdb.entities.ChatRoomState
import com.lanvino.common.controller.im.storiodb.entities.ImStatusData
import com.lanvino.common.controller.remotesync.ERemoteSyncState
import com.lanvino.common.util.SipAddressUtils
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.subjects.PublishSubject
import java.util.Calendar
import com.lanvino.common.controller.accounts.core.filters.AccountsFilter
import com.lanvino.common.controller.collaboration.rx.impl.ParticipantManager
import com.lanvino.common.controller.contacts.buddy.XmppBuddy
import com.lanvino.common.controller.settings.EAccountSetting
import com.lanvino.common.controller.settings.branding.EAccountType
import com.lanvino.common.util.im.ParticipantsSet
import kotlinx.coroutines.launch
import android.text.TextUtils
import com.lanvino.common.controller.contacts.buddy.SipBuddy
import com.lanvino.common.controller.im.storiodb.entities.isTransfer
import com.lanvino.common.controller.provisioning.core.EProvisioningState
import com.lanvino.common.sdkwrapper.CallData
import com.lanvino.common.util.im.Participant
import com.lanvino.voip.ui.main.contacts.ChooseNumberOfBuddyPresenter
import com.lanvino.voip.ui.main.contacts.ContactDisplayScreen
import com.lanvino.voip.ui.main.contacts.ContactEditPresenter
import com.lanvino.common.controller.contacts.local.data.PhoneNumber
import com.lanvino.common.controller.im.chatroom.ChatRoomApiImpl
import com.lanvino.common.util.im.SdkStringCutter
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import androidx.core.content.ContextCompat
import com.lanvino.common.controller.im.filetransfer.FileUpload.InitiateUploadResult
import com.lanvino.common.controller.im.filetransfer.FileUpload.InitiateUploadResult.AccountNotReady
import com.lanvino.common.controller.im.filetransfer.FileUpload.InitiateUploadResult.FilesFailed
import com.lanvino.common.controller.im.filetransfer.FileUpload.InitiateUploadResult.FilesFailed.Fail
import com.lanvino.common.controller.im.filetransfer.FileUpload.InitiateUploadResult.FilesFailed.Fail.Reason.FileTooBig
import com.lanvino.common.controller.im.filetransfer.FileUpload.InitiateUploadResult.ServiceNotReady
import com.lanvino.common.uireusable.RoundedBackgroundSpan
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import android.Manifest
import android.os.Build
import com.lanvino.common.controller.im.chatroom.ChatRoomErrorType
import com.lanvino.common.controller.im.roomdb.LocalRoomInfo
import com.lanvino.common.controller.im.v2.Jid
import com.lanvino.common.uiframework.presenters.IPresenterEventTypeEnum
import kotlinx.coroutines.delay
import com.lanvino.common.controller.im.ConversationId
import com.lanvino.common.uireusable.datatypes.ChatParserResult
import com.lanvino.voip.composeui.accessories.getApplication
import androidx.core.content.FileProvider
import com.lanvino.common.controller.im.ConversationMessageId
import com.lanvino.common.controller.im.EmojiItem
import com.lanvino.common.controller.im.chatroom.MentionsSpanner.MentionInfo
import com.lanvino.common.permission.Permission
import com.lanvino.common.storage.MediaStoreStorage


open class ConvPresenter : AbstractPresenter() {

    companion object {
        /**
         * Bundle keys and action values passed between this presenter and the screens that open
         * it. initConversation, isSameId and the forwarding methods read and write several of
         * these as literal strings with the same values, so changing a value here needs the
         * matching literal changed as well.
         */
        const val ACTION_FORWARD_MESSAGE = "FORWARD_MESSAGE"

        const val ACTION_FORWARD_MESSAGES = "FORWARD_MESSAGES"

        const val KEY_CHAT_ACTION = "ACTION"

        const val KEY_CONVERSATION_ID = "CONVERSATION_ID"

        const val KEY_CONVERSATION_TYPE = "CONVERSATION_TYPE"

        const val KEY_FILES_TO_SEND = "FILES_TO_SEND"

        const val KEY_INVITES_TO_SEND = "INVITES_TO_SEND"

        const val KEY_CP_FILE_SHARE_LINKS_TO_SEND = "KEY_CP_FILE_SHARE_LINKS_TO_SEND"

        const val KEY_FILES_TO_SEND_IS_IMAGE = "IMAGE_TO_SEND"

        const val KEY_TEXT_FOR_TEXT_EDIT = "KEY_TEXT_FOR_TEXT_EDIT"

        const val KEY_CHAT_ROOM_IS_GROUP_CHAT = "KEY_CHAT_ROOM_IS_IT_GROUP_CHAT"

        const val KEY_CHAT_ROOM_ID = "CHAT_ROOM"

        const val KEY_SHOW_LOADING_INDICATOR = "KEY_SHOW_LOADING_INDICATOR"

        const val KEY_SHOW_LOADING_WHILE_OBSERVING_ACCOUNT =
                "KEY_SHOW_LOADING_WHILE_OBSERVING_ACCOUNT"

        const val ACCEPT_FILE_TRANSFER_MESSAGE_ID = "ACCEPT_FILE_TRANSFER_MESSAGE_ID"

        const val SELECT_KEY_CONVERSATION_ID = "SELECT_KEY_CONVERSATION_ID"

        const val SELECT_ROOM_CONV_IN_ROOMS_LIST = "SELECT_ROOM_CONV_IN_ROOMS_LIST"

        /**
         * Window used by resendMessage: a second resend of the same external id within 2000 ms is
         * dropped, so a repeat tap 1500 ms after the first does nothing while one 2500 ms later
         * resends.
         */
        private const val DOUBLE_CLICK_RESEND_FILTER_TIME_IN_MILLIS = 2000

        /**
         * Value canSendMessageFlow holds when nothing blocks sending; any other value there is the
         * string resource id of the reason that recalculateCanSendMessage chose, and
         * canSendMessage compares against this.
         */
        val NO_ERROR : Int = 0
    }

    /**
     * Subscriptions tied to the shown conversation. clean() clears it whenever a valid bundle is
     * parsed or the screen is left, and onDestroy clears it again; clear() disposes the members
     * but keeps the container usable, which re-initialising the same presenter relies on.
     */
    private val disposables = CompositeDisposable()

    /**
     * Only changes to these two settings are delivered to settingsObserver, which reacts to IM
     * presence or SMS being switched off.
     */
    private val observedSettings = EnumSet.of(ESetting.ImPresence, ESetting.Sms)

    /**
     * The one-on-one conversation on screen, or null for a room or no conversation; only
     * parseFromBundle assigns it and clean() resets it.
     */
    var imConversationData: ImConversationData? = null
        private set
    /**
     * Rx stream of the shown conversation. As a BehaviorSubject it hands its latest value to each
     * new subscriber, which gives the visibility Flowables below an immediate first value, and
     * toSerialized lets parse and room-update callbacks running on different threads emit into it.
     */
    internal val conversationUpdatedSubject = BehaviorSubject.create<Conversation>().toSerialized()
    /**
     * Coroutine counterpart of conversationUpdatedSubject, null while nothing is loaded. It is fed
     * separately in parseFromBundle, clean and roomUpdatedHandler, so any new way of setting the
     * conversation has to feed both streams.
     */
    val conversationStateFlow = MutableStateFlow<Conversation?>(null)

    /**
     * Contact found for the conversation's party; canSaveContact offers saving only while it is
     * null, and getBundleForContactDisplay uses it for conversations that are not IM.
     */
    internal var contact: FindContactResult? = null

    /**
     * Checks whether a bundle describes a conversation and parses it into a ChatParserResult for
     * parseFromBundle.
     */
    private val chatInitializer = ChatInitializer(imData, chatApi, accounts)

    /**
     * Title override: when not blank it wins in getConversationTitle over everything except a
     * room's name; initConversation and cleanAndGoUp reset it so the title is derived again.
     */
    var mConversationTitle: String? = null

    /**
     * Signals buddy changes that matter to this screen. It is created with a default value, so the
     * participant name and text Flowables that merge it in produce a first result even before any
     * conversation update arrives.
     */
    private val buddiesChangeProcessor = BehaviorProcessor.createDefault<GenericSignal>(GenericSignal)


    /**
     * The room on screen, of the chat room, group chat or conference kind, or null;
     * roomUpdatedHandler replaces it when the repository reports a newer copy of the same room.
     */
    var chatRoom: ChatRoom? = null
    /**
     * Supplies the message list and tracks its selection. The selection observables and the
     * delete, copy and forward methods all read it, and initConversation points it at the new
     * conversation with setChatData after each parse.
     */
    val dataProvider = InstantMessageDataProvider(
        context,
        stringResolver = { getString(it) },
        imExecutorService = imExecutorService,
        fileUpload = fileUpload,
        xmppBuddies = xmppBuddies,
        accounts = accounts,
        fileDownloads = fileDownloads,
        imData = imData
    )
    /**
     * Retry guard of retryFileTransfer: id of the last retried transfer message, set back to 0 one
     * second after the retry.
     */
    private var lastMessageRetriedFileTransferId: Long = 0
    /**
     * Resend guard of resendMessage: external id and click time of the last accepted resend.
     */
    private var lastResendMessageExternalId: String? = null
    private var lastTimeWhenUserClickResendButton: Long = 0

    /**
     * Message being edited; sendMessage replaces its text while editMode is on.
     */
    var msgItem: MessageListItemData? = null

    var msgSelectedToEdit : String? = null

    /**
     * editMsgId is the database id of the message being edited, watched by the removed and updated
     * message observers in initConversation to cancel editing; editMode turns sendMessage into a
     * replace of msgItem and is switched off after one replace.
     */
    var editMsgId: Long = 0
    var editMode : Boolean = false

    // Cache for article results
    val articleResultCache = HashMap<String, ArticleResult>()

    /**
     * Loading-indicator request taken from the opening bundle by showLoadingIndicatorIfNeeded.
     */
    private val _showLoaderIndicatorVisibilityAfterNavigationFromFCM = MutableStateFlow(false)
    private val showLoaderAfterNavigationFromFCM =
        _showLoaderIndicatorVisibilityAfterNavigationFromFCM.asStateFlow()

    /**
     * Identifier of the account whose arrival among the known accounts hides the loading
     * indicator.
     */
    private val _accountObservedAfterNavigationFromFCM = MutableStateFlow<String>("")
    private val accountObservedAfterNavigationFromFCM =
        _accountObservedAfterNavigationFromFCM.asStateFlow()

    /**
     * Emits false as soon as an account with the observed identifier is among the known accounts,
     * and otherwise passes on the requested flag. With the flag set and account A observed it
     * emits true until A shows up in the accounts flow, then false; with the flag cleared it emits
     * false throughout.
     */
    val showLoadingIndicatorAfterNavigationFromFCM =
        BriaGraph.accountsFlowable.stateFlow.combine(accountObservedAfterNavigationFromFCM) { accounts, accountObserved ->
            Pair(
                accounts,
                accountObserved
            )
        }.combine(showLoaderAfterNavigationFromFCM) { (accounts, accountObserved), showLoader ->
            val accountId = accounts.accounts.firstOrNull { it?.identifier == accountObserved }?.identifier
            if (accountId != null) {
                false
            } else {
                showLoader
            }
        }

    /**
     * Temporary photo created by getNextUriForCameraActivity and read back by
     * handlePhotoFromCamera, so the two must be called in that order.
     */
    private var fileForCameraActivity: File? = null

    var lastVisibleItemPosition = 0

    /**
     * These subscriptions are kept in their own fields rather than in disposables, so clean() does
     * not end them; the forwarding and participant-adding ones are each disposed before being
     * replaced, leaving at most one pending group-chat creation of each sort.
     */
    private var syncStateDisposable: Disposable? = null

    private var networkDisposable: Disposable? = null

    private var conversationUpdateDisp: Disposable? = null

    private var forwardToGroupChatDisposable: Disposable? = null

    private var addParticipantsDisposable: Disposable? = null

    /**
     * Read once when the presenter is built; copying is offered only while the data leakage policy
     * is not enforced.
     */
    val mdmAllowsCopying = !MdmUtils.isDataLeakagePolicyEnforced()

    /**
     * Pending one-second timer of retryFileTransfer; non-null means a retry happened less than a
     * second ago.
     */
    private var job: Job? = null

    /**
     * Copy-action visibility, recomputed on an io thread at each change of the selection count and
     * seeded with 0 so a value exists before any selection. It is true when the selected messages
     * give non-blank text and copying is allowed; replay(1).autoConnect(0) starts it at
     * construction and hands the latest value to late subscribers.
     */
    val copySelectedVisibleObservable =
        dataProvider.selectedMessageCountObservable.startWith(0).observeOn(Schedulers.io())
            .map { !dataProvider.getSelectedMessagesAsString().text.isBlank() && mdmAllowsCopying }
            .replay(1)
            .autoConnect(0)

    /**
     * Forward-action visibility: true when the selection has non-blank text, a transfer valid for
     * forwarding, a forwardable file-share message or any file-share thumbnail, tested in that
     * order until one holds. Seeding and replay work as for copySelectedVisibleObservable.
     */
    val forwardSelectedVisibleObservable =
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

    /**
     * Holds NO_ERROR or the string resource id of why sending is blocked, as last chosen by
     * recalculateCanSendMessage; starts at NO_ERROR.
     */
    private val _canSendMessageFlow = MutableStateFlow<Int>(0)
    val canSendMessageFlow: StateFlow<Int> = _canSendMessageFlow.asStateFlow()

    /**
     * A change of settings owner drops the conversation and leaves the screen.
     */
    private val settingsOwnerObserver = ISettingsOwnerObserver { cleanAndGoUp() }
    /**
     * Leaves the screen when a setting the conversation needs is switched off: IM presence off
     * closes any room and Xmpp or Sip one-on-one conversations, SMS off closes Sms and SmsApi
     * ones. With nothing loaded neither branch fires. GO_UP is fired directly here, without
     * clean(), unlike cleanAndGoUp.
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
     * Shows a delivery-failure toast with the error code and text, only for errors whose room id
     * equals the open conversation's id.
     */
    private val mChatApiObserver: IChatApiObserver = IChatApiObserver { error, errorText, roomId ->
        if (conversationId == roomId) {
            firePresenterEvent(
                Events.SHOW_TOAST,
                "${getString(R.string.tMessageDeliveryFailed)}: ${error.code} - $errorText"
            )
        }
    }

    /**
     * Refreshes the chat state when the account behind this conversation changes registration
     * state; account is looked up afresh on each call, so the comparison follows whichever
     * conversation is current.
     */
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

    /**
     * Removal of any buddy and any list update refresh the action bar and signal
     * buddiesChangeProcessor; presence changes do so only for participants of this conversation,
     * through handleBuddyPresenceChanged.
     */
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
     * Fires CHAT_STATE_CHANGED when the current account is among the added, removed or updated
     * accounts of a change.
     */
    private val accountsChangeObserver: IAccountsChangeObserver =
        IAccountsChangeObserver { accountUpdateInfo ->
            val added = accountUpdateInfo.addedAccounts
            val removed = accountUpdateInfo.removedAccounts
            val updated = accountUpdateInfo.updatedAccounts
            val all = ArrayList<Account>().apply {
                addAll(added)
                addAll(removed)
                addAll(updated.keys)
            }
            if (account != null && all.contains(account)) {
                firePresenterEvent(Events.CHAT_STATE_CHANGED)
            }
        }

    /**
     * Typing indicator for Rx consumers. Each new conversation id switches to a fresh subscription
     * of the composing events, which count only when they name the current conversation, the chat
     * is not a self chat and the peer is composing. Repeats are dropped and a 100 ms debounce on
     * the computation scheduler absorbs quick flips, so a start followed by a stop within 100 ms
     * yields only the stop.
     */
    val isTypingVisible = conversationUpdatedSubject.map { conversation ->
        conversation.conversationId
    }.distinctUntilChanged()
        .switchMap { isComposingSource.observable
 }
        .map { event -> (event.conversationId == conversationId) && !isSelfChat() && event.isComposing }
        .distinctUntilChanged()
        .debounce(
            100L,
            TimeUnit.MILLISECONDS,
            Schedulers.computation()
        )

    /**
     * Flow version of isTypingVisible keyed on conversationStateFlow: flatMapLatest drops the
     * previous composing subscription at each conversation change, the mapping runs on
     * Dispatchers.Default, and the comparison uses the presenter's conversationId at the time of
     * each event.
     */
    val isTypingVisibleFlow =
        conversationStateFlow.map { conversation ->
            conversation?.conversationId
        }
            .distinctUntilChanged().flatMapLatest {
                isComposingSource.observable
.asFlow()
            }
            .map { event -> (event.conversationId == conversationId) && !isSelfChat() && event.isComposing }
            .flowOn(Dispatchers.Default).distinctUntilChanged()
            .debounce(100L)

    /**
     * Mentions inserted into the message being typed; addMention appends to it and clearMentions
     * empties it.
     */
    private val _mMentionSpansFlow = MutableStateFlow<List<MentionsSpanner.MentionInfo>>(emptyList())
    val mentionSpans: StateFlow<List<MentionsSpanner.MentionInfo>> = _mMentionSpansFlow.asStateFlow()



    /**
     * Callbacks a view implements for conversation loading, message delivery, participant changes
     * and scrolling.
     */
    interface Callback {

        fun onIsComposingUpdate(composingJids: String)

        fun onConvLoadEnded()
        fun onConvDataLoaded(imConversationData: ImConversationData)
        fun onChatRoomLoaded(charRoom: ChatRoom)
        fun onRoomLoaded(chatRoom: ChatRoom)
        fun onArticleResult(id: String?, articleResult: ArticleResult?)

        fun ensureNewMsgCreation()

        fun onScrollAnchor()

        fun onMessageProcessed(imData: ImData?)

        fun onMessageDeliverySuccess(imuId: String)
        fun onMessageDeliveryError(imuKey: String?, msg: String)
        fun checkEmptyList()

        fun onUpdateSubject(subject: String?)

        fun setPositions(fromPosition: Int, toPosition: Int)

        fun onRemovedParticipant(p: RoomParticipant?)
        fun onParticipantUpdated(p: RoomParticipant)
        fun onNewParticipant(roomParticipants: List<RoomParticipant?>?)

        fun onDbReady()

    }

    /**
     * Events that carry their data in their type; GoToChatRoom asks the view to open the given
     * room, as joinRoom does once a room is available.
     */
    sealed class TypedEvent : IPresenterEventTypeEnum {
        class GoToChatRoom(val chatRoom: ChatRoom) : TypedEvent()
    }


    /**
     * Events sent to the view through firePresenterEvent, some with an argument such as a Bundle,
     * a toast text or resource id, a room id or a SelectConversation.
     */
    enum class Events : IPresenterEventTypeEnum {
        GO_UP, SELECT_CONVERSATION_IN_LIST, CONVERSATION_UPDATED, SET_INPUT_TEXT,
        TITLE_UPDATED,
        GO_TO_CONTACT_EDIT_SCREEN, GO_TO_ADD_XMPP_BUDDY_SCREEN, SHOW_XMPP_NUMBER_CHOOSER,
        ON_IM_ERROR, SHOW_TOAST, FORWARD_MESSAGES, START_CONVERSATION, CHAT_STATE_CHANGED,
        UPDATE_ACTION_BAR, CLEAR_SELECTION, SEND_TO_CLIPBOARD, SEND_SINGLE_MESSAGE_TO_CLIPBOARD,
        INVALIDATE_MENU, CLOSE_SEARCH_VIEW, SHOW_MAX_CALLS_REACHED_TOAST, SELECT_ROOM_IN_ROOMS_LIST,
        CANCEL_EDIT
    }
    /**
     * The dependencies below are read from BriaGraph on every access instead of being held, so
     * each use gets whatever the graph returns at that moment.
     */
    private val contentResolver: ContentResolver
        get() = BriaGraph.contentResolver

    private val settings: Settings
        get() = BriaGraph.settings

    private val accounts: IAccounts
        get() = BriaGraph.accounts

    private val accountsFlowable: AccountsFlowable
        get() = BriaGraph.accountsFlowable

    val networkStateReceiver: NetworkStateReceiver
        get() = BriaGraph.networkStateReceiver

    private val imData: ImData
        get() = BriaGraph.imData

    private val imExecutorService: SingleThreadScheduledAndLoggedExecutor
        get() = BriaGraph.imExecutorService

    private val xmppBuddies: XmppBuddies
        get() = BriaGraph.xmppBuddies

    @VisibleForTesting
    val buddies: Buddies
        get() = BriaGraph.buddies

    private val ownPresenceManager: OwnPresenceManager
        get() = BriaGraph.ownPresenceManager

    private val chatApi: ChatApi
        get() = BriaGraph.chatApi

    private val provisioning: Provisioning
        get() = BriaGraph.provisioning

    private val phoneCtrl: PhoneController
        get() = BriaGraph.phoneCtrl

    internal val isComposingSource: IsComposingSource
        get() = BriaGraph.isComposingSource

    // Reference to the contact lookup by number, invoked later with its arguments
    private val findContactByNumber: (String?) -> FindContactResult?

        get() = BriaGraph::findContactByNumber

    internal val toaster: Toaster
        get() = BriaGraph.toaster

    private val sipBuddyAccounts: SipBuddyAccounts
        get() = BriaGraph.sipBuddyAccounts

    private val drafts: DraftInstantMessages
        get() = BriaGraph.draftInstantMessages

    private val fileTransfer: FileTransferApi
        get() = BriaGraph.fileTransfer

    private val fileUpload: FileUpload
        get() = BriaGraph.fileUpload

    val collaborationController: CollaborationController
        get() = BriaGraph.collaborationController

    internal val fileDownloads: FileDownloads
        get() = BriaGraph.fileDownloads

    private val syncState: XmppSyncUiHelper
        get() = BriaGraph.xmppSyncUiHelper

    private val photosDirectory: PhotosDirectory
        get() = BriaGraph.photosDirectory

    val chatRoomEnabled :Boolean
        get() = chatApi.chatRoomsEnabled()

    /**
     * Chat type of the open conversation: the room's numeric type when a room is set, else the
     * one-on-one data's type, else INVALID.
     */
    val type: ChatType
        get() = if (null != this.chatRoom) {
            ChatType.typeFromInt(chatRoom!!.type.toInt())
        } else if (null != imConversationData) ChatType.typeFromInt(imConversationData!!.type) else ChatType.INVALID


    /**
     * isSmsType and isImType both derive from type, so a set room decides them through the room's
     * type.
     */
    private val isSmsType: Boolean
        get() {
            val chatType = type
            return chatType.isSMS()
        }

    private val isImType: Boolean
        get() {
            return type.isIm()
        }

    /**
     * isChatRoom, isGroupChat and isCollabChat tell the three room kinds apart; each is false when
     * no room is set.
     */
    val isChatRoom: Boolean
        get() {
            return chatRoom?.kind == ChatRoom.Kind.ChatRoom
        }

    val isGroupChat: Boolean
        get() {
            return chatRoom?.kind == ChatRoom.Kind.GroupChat
        }

    private val isCollabChat: Boolean
        get() {
            return chatRoom?.kind == ChatRoom.Kind.Collab
        }


    /**
     * Header title: the group-SMS label when an SMS conversation has more than one other
     * participant, the group-chat label for group and conference rooms, and otherwise
     * getConversationTitle's result. For example an SMS with two others shows the group-SMS
     * string.
     */
    val title: String
        get() = when {
            (type == ChatType.SMS && participantList.size > 1) -> getString(R.string.tGroupSms)!!
            (chatRoom?.kind == ChatRoom.Kind.GroupChat || chatRoom?.kind == ChatRoom.Kind.Collab) -> getString(R.string.tGroupChat)!!
            else ->  getConversationTitle()
        }

    /**
     * Drawable for the header icon, or null for chat rooms, conference chats, self chats and no
     * conversation. A set room is checked first: group chats show available or disabled by room
     * state. Xmpp and Sip conversations show the buddy's presence icon, or the unknown icon when
     * the participant is no known buddy, and SMS kinds show the SMS icon.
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
                if (it.isSelfChat) return null

                return when (imConversationData!!.kind) {
                    ImConversationData.Kind.Xmpp, ImConversationData.Kind.Sip -> {
                        getBuddyIfAvailable()?.let { buddy -> buddy.presence.status.iconResourceId } ?: R.drawable.new_ic_presence_unknown
                    }
                    ImConversationData.Kind.Sms, ImConversationData.Kind.SmsApi -> R.drawable.new_ic_sms
                }
            }
            return null
        }

    /**
     * Subtitle: a chat room's topic, the buddy's presence note for Xmpp and Sip conversations
     * (empty for self chats and unknown buddies), or the user part of the remote address for SMS
     * kinds. Group and conference chats and no conversation give an empty string.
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

    val selectedMessagesCount : Int
        get() = dataProvider.selectedMessagesCount

    /**
     * True only while recalculateCanSendMessage last chose NO_ERROR.
     */
    val canSendMessage: Boolean
        get() = _canSendMessageFlow.value == NO_ERROR

    /**
     * Account address of the open conversation, the room's when a room is set, and empty with no
     * conversation.
     */
    val accountUserAtDomain: String
        get() = when {
            chatRoom != null -> chatRoom!!.accountId
            imConversationData != null -> imConversationData!!.accountId
            else -> ""
        }

    /**
     * Looked up on every read: for a room, the Xmpp account with the room's account address; for a
     * one-on-one conversation, the account with its address and account type. Null when nothing is
     * loaded or no account matches, which hides several menu items.
     */
    val account: Account?
        get() = when {
            chatRoom != null -> accounts.getAccount(AccountsFilter.ALL_USER_AT_DOMAIN(chatRoom!!.accountId, EAccountType.Xmpp))
            imConversationData != null -> accounts.getAccount(AccountsFilter.USER_AT_DOMAIN(imConversationData!!.accountId, imConversationData!!.accountType))
            else -> null
        }

    /**
     * Draft of the open conversation, kept per conversation id. Reading with no conversation gives
     * null; writing with no conversation or while editing is ignored, so the text of an edited
     * message never overwrites the saved draft.
     */
    var lastUnsentMessage: Editable?
        get() {
            val convId = conversationId ?: return null
            return drafts.retrieve(convId)
        }
        set(lastUnsentMessage) {
            val convId = conversationId
            if (convId != null && !editMode) {
                drafts.store(convId, lastUnsentMessage)
            }
        }

    /**
     * Start-conference item: needs conferencing available, a host link configured and, for rooms,
     * a room that is not offline; one-on-one conversations skip the room test.
     */
    val startConferenceMenuItemVisible : Boolean
        get() = collaborationController.isCollabAvailable &&
                !settings.getStr(ESetting.CollabHostConferenceLink).isNullOrEmpty() &&
                (chatRoom == null || !chatRoom!!.isOffline)

    /**
     * Invite item: the same tests as startConferenceMenuItemVisible plus a live conference with
     * the current user as moderator.
     */
    val inviteToCurrentConferenceMenuItemVisible : Boolean
        get() = collaborationController.isCollabAvailable &&
                !settings.getStr(ESetting.CollabHostConferenceLink).isNullOrEmpty() &&
                collaborationController.isConferenceLive() && ParticipantManager.isCurrentUserModerator() &&
                (chatRoom == null || !chatRoom!!.isOffline)

    /**
     * Hidden with no account and while edit mode is visible. Chat rooms and group chats follow
     * canSendMessage and conference chats never show it; Sip needs IM presence on the account, Sms
     * and SmsApi need SMS on the account, and Xmpp shows it unless the chat is a self chat.
     */
    val quickResponsesMenuItemVisible : Boolean
        get() = if (account == null) false
        else if (editModeVisible) !editModeVisible
        else when {
            chatRoom != null -> {
                when (chatRoom!!.kind) {
                    ChatRoom.Kind.ChatRoom -> canSendMessage
                    ChatRoom.Kind.GroupChat -> canSendMessage
                    ChatRoom.Kind.Collab -> false
                }
            }
            imConversationData != null -> {
                when (imConversationData!!.kind) {
                    ImConversationData.Kind.Sip -> account!!.getBool(EAccountSetting.IsIMPresence)
                    ImConversationData.Kind.Sms -> account!!.getBool(EAccountSetting.IsSMS)
                    ImConversationData.Kind.SmsApi -> account!!.getBool(EAccountSetting.IsSMS)
                    ImConversationData.Kind.Xmpp -> imConversationData?.isSelfChat == false
                }
            }
            else -> false
        }

    /**
     * Delete-conversation item as a Flow: shown for a loaded conversation that is not a self chat,
     * where a room must also still be active; recomputed on Dispatchers.Default and emitted only
     * when it changes.
     */
    val isDeleteConversationMenuItemVisible : Flow<Boolean>
        get() = conversationStateFlow.map { it != null && (it !is Conversation.ChatRoom || chatApi.chatRoomApi.isChatRoomActive(it.entity.chatKey)) && !isSelfChat() }.flowOn(
            Dispatchers.Default).distinctUntilChanged()

    /**
     * Deleting selected messages is offered only for one-on-one conversations whose type is
     * neither chat room nor group chat.
     */
    val isDeleteSelectedMessagesVisible : Boolean
        get() = imConversationData != null && (type != ChatType.CHAT_ROOM && type != ChatType.PCR_GROUPCHAT)

    /**
     * Deleting a room is offered only to the owner of an active room of the chat-room kind.
     */
    val isDeleteChatRoomMenuItemVisible : Boolean
        get() = chatRoom?.kind == ChatRoom.Kind.ChatRoom && chatApi.chatRoomApi
.isChatRoomActive(chatRoom!!.chatKey) && chatRoom?.isUserOwner == true

    /**
     * Because && binds before ||, leaving is offered for an active chat room the user does not
     * own, and also for any offline chat room whether owned or not.
     */
    val isLeaveRoomMenuItemVisible : Boolean
        get() = chatRoom?.kind == ChatRoom.Kind.ChatRoom && chatApi.chatRoomApi
.isChatRoomActive(chatRoom!!.chatKey) && chatRoom?.isUserOwner == false || (chatRoom?.kind == ChatRoom.Kind.ChatRoom && chatRoom?.isOffline == true)

    /**
     * Attach button: hidden while editing, while sending is blocked, with no conversation and in
     * conference chats; otherwise shown when the chat API accepts a file for this account and
     * conversation and the account is registered, and hidden when there is no account.
     */
    val paperClipButtonVisible: Boolean
        get() {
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

    /**
     * Private-room icon as a Flow: true when xmppBuddies says the conversation can be moved; no
     * conversation gives false.
     */
    val privateChatRoomIconVisibleFlow: Flow<Boolean>
        get() = conversationStateFlow.map {
            it != null && xmppBuddies.canOneToOneConversationBeMoved(it)
        }.flowOn(Dispatchers.Default).distinctUntilChanged()

    /**
     * Camera shortcut: needs no editing, the feature setting, an account ready for uploads,
     * permission to send, a conversation that is not a conference chat and can take a file, and a
     * registered account; a missing account or conversation makes it false.
     */
    val snapAndSendVisible: Boolean
        get() = (!editModeVisible
                && settings.getBool(ESetting.FeatureSnapAndSend)
                && account?.let { fileUpload.readyToUpload(it) } == true
                && canSendMessage
                && chatRoom?.kind != ChatRoom.Kind.Collab
                && conversation?.let { fileUpload.canSendAFile(it) } == true
                && account?.state == ERegistrationState.Registered)

    /**
     * Edit mode counts only while the message-editing feature is on, so editMode alone does not
     * change the menus.
     */
    val editModeVisible: Boolean
        get() = settings.getBool(ESetting.FeatureXmppMessageEditing) && editMode

    private val smsimPresenceErrorMsg: Int
        get() = R.string.tSMSandIMDisabled

    /**
     * Emits a bare signal whenever upload readiness, the conversation or the accounts change,
     * telling the view to read snapAndSendVisible again; combine emits only after each source has
     * produced a first value.
     */
    val snapAndSendVisibleSignalStateFlow: Flow<GenericSignal>
        get() = combine(fileUpload.readyToUploadStateFlow, conversationStateFlow, accountsFlowable.stateFlow) { _, _, _ ->
            GenericSignal()
        }

    /**
     * Loads the conversation a bundle describes and runs its pending actions. Parsing runs on an
     * io thread; a false result clears the screen and leaves. Otherwise type-specific watchers
     * start, the data provider gets the conversation, the draft is restored, and text, files,
     * invites, links or a file acceptance from the bundle are sent. The two message observers
     * added at the end cancel editing when the edited message is removed or deleted by the user.
     */
    fun initConversation(bundle: Bundle) {
        // Cleared first so the title is derived from the newly parsed conversation rather than an
        // earlier override.
        mConversationTitle = ""


        // For a valid bundle parseFromBundle runs clean() at once, ending the old conversation's
        // subscriptions before this one starts. An invalid bundle keeps the current conversation
        // and emits true, so all the steps below run against it.
        val disposable = parseFromBundle(bundle)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe({
                if (it) {
                    // SMS: the contact lookup for the remote number runs on an io thread and fires
                    // CONVERSATION_UPDATED on the main thread when it finishes; an empty address
                    // skips the lookup.
                    if (isSmsType) {
                        // SMS
                        val data = imConversationData!!
                        val imAdress: String = BuddyKeyUtils.getImAdressFromNewBuddyKey(data.remoteKey) ?: ""
                        if (imAdress.isNotEmpty()) {
                            val disposable = Single.fromCallable { Optional.fromNullable(findContactByNumber(imAdress)) }
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe({ firePresenterEvent(Events.CONVERSATION_UPDATED) }, { Log.e("Finding contact failed: $it") })
                            disposable.addTo(disposables)
                        }
                    } else if (chatRoom != null) {
                        // Chat
                        chatApi.chatRoomApi.isSomebodyTyping(chatRoom!!.chatKey, chatRoom!!.id)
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
                    // return@subscribe skips every pending bundle action after leaving.
                    cleanAndGoUp()
                    return@subscribe
                }

                // Check if we have draft message
                val textForEdit = bundle.getString("KEY_TEXT_FOR_TEXT_EDIT", "")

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

                firePresenterEvent(Events.SET_INPUT_TEXT, draftText)

                // INPUT_TEXT carries the body of a forwarded message and is sent at once;
                // sendMessage ignores blank text.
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
                            // Entries FileInfo.from cannot turn into a file are dropped;
                            // IMAGE_TO_SEND picks the image path over the file path.
                            val list: List<FileInfo> = files.mapNotNull { FileInfo.from(it) }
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

                        // The file value is tried before the image value, both read from the outer
                        // bundle, while the flag and MIME type come from the opaque one. A MIME
                        // type starting with image/ sends an image; any other type, or none, sends
                        // a file.
                        var opaqueUriString = bundle.getString("KEY_SHARE_SINGLE_FILE_VALUE") ?:
                                bundle.getString("KEY_SHARE_SINGLE_IMAGE_VALUE")
                        if (opaqueUriString?.isNotEmpty() == true) {
                            Log.d("initConversation: opaque uri string " + opaqueUriString)
                            val opaqueUri = Uri.parse(opaqueUriString)

                            val str = opaqueBundle.getString("KEY_SHARE_SINGLE_FILE_OR_IMAGE_TYPE_VALUE")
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

                // Each invite, and likewise each file-share link below, is sent as its own message
                // in array order.
                if (bundle.containsKey("INVITES_TO_SEND")) {
                    val invites = bundle.getStringArray("INVITES_TO_SEND")
                    if (invites == null) {
                        Log.e("No invites to send.")
                    } else {
                        if (invites.isEmpty()) {
                            Log.e("No invites to send.")
                        } else {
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

                // Accepting a transfer needs a one-on-one conversation, since the list item is
                // built from imConversationData.
                if (bundle.containsKey("ACCEPT_FILE_TRANSFER_MESSAGE_ID")) {
                    val messageId = bundle.getLong("ACCEPT_FILE_TRANSFER_MESSAGE_ID")
                    val message = imData.getMessageById(messageId)
                    if (message == null) {
                        Log.e("Message not found for id: $messageId")
                    } else {
                        val data = MessageListItemData(message, imConversationData!!)
                        acceptIncomingFileClicked(data)
                    }
                }
                // Runs for every bundle, so a bundle without the loading keys hides the indicator.
                showLoadingIndicatorIfNeeded(bundle = bundle)
                // Close this presenter if the currently opened conversation was removed
                val disposable = imData.conversationRemoved
                    .filter { it.id == id }
                    .subscribe({ cleanAndGoUp() }) { Log.e("Observing removed conversations failed: $it") }
                disposable.addTo(disposables)

                // Arriving from the conversations list highlights this conversation there.
                val isFromConversationsFrame = bundle.getBoolean("SELECT_KEY_CONVERSATION_ID", false)
                if (isFromConversationsFrame) {
                    highlightConversation()
                }
            }) {
                Log.e("Parsing of bundle failed: $it")
            }
        disposable.addTo(disposables)

        // Cancel editing if the message being edited was removed
        val imDisposable = imData.getMessagesRemoved().subscribe({
            // Matched by database id against editMsgId; removal of any other message leaves
            // editing alone.
            it.firstOrNull { it.id == editMsgId }?.let {
                firePresenterEvent(Events.CANCEL_EDIT)
            }
        }, { Log.e("Observing removed messages failed: $it") })
        imDisposable.addTo(disposables)

        // Cancel editing if the message being edited was deleted by the user
        val imUpdateDisposable = imData.getMessagesUpdated().subscribe({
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
        if (showLoadingIndicator && !observedAccount.isNullOrBlank()) {
            _showLoaderIndicatorVisibilityAfterNavigationFromFCM.value = true
            _accountObservedAfterNavigationFromFCM.value = observedAccount
        }
        else {
            _showLoaderIndicatorVisibilityAfterNavigationFromFCM.value = false
            _accountObservedAfterNavigationFromFCM.value = ""
        }
    }

    /**
     * Attaches the long-lived observers. The network, conversation-update and sync subscriptions
     * are held in their own fields outside disposables, so clean() during re-initialisation does
     * not end them.
     */
    override fun onCreate() {
        super.onCreate()

        // Every network event fires INVALIDATE_MENU, so menu items depending on connectivity and
        // registration are recomputed.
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

        // Every conversation published to conversationUpdatedSubject becomes a
        // CONVERSATION_UPDATED event, including room updates from roomUpdatedHandler.
        conversationUpdateDisp = conversationUpdatedSubject.subscribe({ firePresenterEvent(Events.CONVERSATION_UPDATED) }, { Log.e("conversation updated listener err", it) })

        // Only the Connected (sync idle) and Failed states pass. Each one requests up to 50 messages from
        // offset 0, and only for a one-on-one conversation.
        syncStateDisposable = syncState.mergedState
            .subscribeOn(Schedulers.io())
            .filter { state -> state == ERemoteSyncState.Connected || state == ERemoteSyncState.Failed }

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
     * The chat API error observer is attached only while the view is subscribed, so delivery-error
     * toasts appear only then.
     */
    override fun onSubscribe() {
        super.onSubscribe()
        chatApi.attachObserver(mChatApiObserver)
    }

    override fun onUnsubscribe() {
        super.onUnsubscribe()
        chatApi.detachObserver(mChatApiObserver)
    }

    /**
     * Detaches the observers attached in onCreate, cleans the data provider, disposes the
     * conversation, sync and network subscriptions and empties the article cache before the base
     * class runs.
     */
    override fun onDestroy() {

        buddies.observable.detachObserver(mBuddyCtrlObserver)
        accounts.detachChangeObserver(accountsChangeObserver)
        accounts.detachStateObserver(accountsStateObserver)

        settings.detachObserver(settingsObserver)

        dataProvider.clean()
        disposables.clear()
        syncStateDisposable?.dispose()
        networkDisposable?.dispose()
        articleResultCache.clear()

        super.onDestroy()

    }

    /**
     * Sends trimmed text and returns whether anything was sent; blank text returns false. In edit
     * mode the selected message is replaced instead and edit mode ends after that one replace.
     * Otherwise analytics are reported, the text goes to the room when one is set, else to the
     * one-on-one conversation, and the conversation is highlighted; with neither it returns false.
     */
    fun sendMessage(message: String): Boolean {
        Log.d("Sending message...")
        val sendingText = message.trim()
        if (sendingText.isEmpty()) {
            Log.w("Blank message.")
            return false
        }

        if (editMode) {
            msgItem?.status = 7
            msgItem?.isEdited = true
            chatApi.replaceMessage(msgItem, sendingText, chatRoom, imConversationData, account)
            editMode = false
            return true
        }
        sendFirebaseAnalytics()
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

    /**
     * Reports one analytics event per sent message, classed Xmpp, Sip or other by type. For rooms
     * the message type comes from the stored room (conference, or chat room with public or private
     * from open), and the event is still reported if the stored room is missing. One-on-one
     * messages count as one-to-one only when the conversation exists in the database.
     */
    private fun sendFirebaseAnalytics() {
        val chatType = when(type){
            ChatType.XMPP -> FirebaseEventsExecutor.ConvTrack.FirebaseAnalyticsChatType.XMPP
            ChatType.SIP -> FirebaseEventsExecutor.ConvTrack.FirebaseAnalyticsChatType.SIP
            else -> FirebaseEventsExecutor.ConvTrack.FirebaseAnalyticsChatType.OTHER
        }
        val item =  FirebaseEventsExecutor.ConvTrack.ConvTrackItem()
        item.chatType = chatType
        if(chatRoom != null ){
            chatRoom?.let {
                val chatRoom: ChatRoom? = imData.chatRepo.getChatRoom(it.id)
                chatRoom?.apply {
                    if(isCollab){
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
        if(imConversationData != null ){
            if (imData.getConversationById(imConversationData!!.id) != null) {
                item.messageType = FirebaseEventsExecutor.ConvTrack.MessageType.ONE_TO_ONE
            }
            FirebaseEventsExecutor.ConvTrack.reportConvTrack(item)
        }
    }

    /**
     * Resends one failed message under its original external id; a null item shows a not-found
     * toast. A repeat tap on the same message within the resend window is dropped, so taps at 0 ms
     * and 1500 ms send once. A stored message whose status is not an outgoing error state is
     * refused, while a message missing from the database is still resent.
     */
    fun resendMessage(messageItem: MessageListItemData?) {
        if (messageItem == null) {
            Log.e("resendMessage: item is NULL!")
            firePresenterEvent(Events.SHOW_TOAST, getString(R.string.tMessageNotFound))
            return
        }

        val currentTime = Calendar.getInstance().timeInMillis
        if ((messageItem.externalId == lastResendMessageExternalId) && ((currentTime - lastTimeWhenUserClickResendButton) < DOUBLE_CLICK_RESEND_FILTER_TIME_IN_MILLIS)) {
            Log.d("resendMessage: disabling multiple clicks")
            return
        }
        // The sending toast and the tap time are recorded before the status check, so even a
        // refused resend starts the window.
        firePresenterEvent(Events.SHOW_TOAST, getString(R.string.tSending))
        lastTimeWhenUserClickResendButton = currentTime
        lastResendMessageExternalId = messageItem.externalId

        Log.d("resendMessage: ${ImpsUtils.privateStringToLogFormat(messageItem.rawText)} with status: ${messageItem.status}")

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

    /**
     * On the IM executor, resends every text message in error state of the room or the one-on-one
     * conversation, each keeping its external id.
     */
    fun resendAllMessages() {
        firePresenterEvent(Events.SHOW_TOAST, getString(R.string.tSending))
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

    /**
     * Asks the list to select the open conversation; deselectConversation sends null instead to
     * clear the selection.
     */
    private fun highlightConversation() {
        Log.d("highlightConversation")
        val data = ConvScreen.SelectConversation(conversation)
        firePresenterEvent(Events.SELECT_CONVERSATION_IN_LIST, data)
    }

    private fun deselectConversation() {
        Log.d("deselectConversation")
        val data = ConvScreen.SelectConversation(null)
        firePresenterEvent(Events.SELECT_CONVERSATION_IN_LIST, data)
    }

    /** Why an SMS conversation can't send while its account is not registered. */
    private val sMSIMPresenceErrorMsg: Int
        get() = R.string.tSMSIMPresenceAccountNotRegistered

    /**
     * In a coroutine, emits the first reason that blocks sending, or NO_ERROR. The order matters:
     * no account blocks only while a conversation is loaded; an unregistered account blocks SMS
     * and non-Xmpp IM; non-Xmpp IM needs IM presence; SMS needs SMS on the account; offline chat
     * rooms and group chats come last. An SMS conversation on an unregistered account with SMS
     * disabled reports the registration message, not the SMS-disabled one.
     */
    fun recalculateCanSendMessage() {


        scope.launch {

            val account = this@ConvPresenter.account

            val errorStringId : Int = when {

                account == null -> if (conversation != null) R.string.tIMAccountIsDisabled else NO_ERROR

                ( account.state != ERegistrationState.Registered && isSmsType ) -> sMSIMPresenceErrorMsg

                ( account.state != ERegistrationState.Registered && isImType && account.type != EAccountType.Xmpp ) ->  R.string.tIMAccountIsDisabled

                ( isImType && account.type != EAccountType.Xmpp && !account.getBool(EAccountSetting.IsIMPresence) ) ->  R.string.tIMAndPresenceDisabledForThisAccount

                ( isSmsType && !account.getBool(EAccountSetting.IsSMS) ) -> R.string.tSmsDisabledForThisAccount

                ( chatRoom?.kind == ChatRoom.Kind.ChatRoom && chatRoom?.isOffline == true ) -> R.string.tUserLeftChatRoom

                ( chatRoom?.kind == ChatRoom.Kind.GroupChat && chatRoom?.isOffline == true ) -> R.string.tBuddiesGroupChatNotCapable

                else ->  NO_ERROR

            }

            _canSendMessageFlow.emit(errorStringId)

        }

    }

    /**
     * Sends the composing state only when both a conversation and its account exist.
     */
    fun sendTypingNotification(typing: Boolean) {
        conversation?.let {
            account?.let { account ->
                chatApi.setComposingMessage(conversation!!, account, typing)
            }
        }
    }

    /**
     * True when the bundle names this conversation's id; a bundle without the key never matches.
     */
    fun isSameId(bundle: Bundle) : Boolean =
        bundle.containsKey("CONVERSATION_ID") && bundle.getLong("CONVERSATION_ID") == id

    fun isSelfChat(): Boolean {
        return imConversationData?.isSelfChat ?: false
    }

    /**
     * Needs a registered account. Only ACTIVE group chats whose members other than the user plus
     * invitees number under 10, and Xmpp one-on-one conversations the chat API calls group-chat
     * capable, qualify. For example 6 members and 3 invitees make 9, so more may be added; at 10
     * it is refused.
     */
    fun canAddMoreParticipants(): Boolean {
        return if (account?.state != ERegistrationState.Registered) false
        else when {
            chatRoom != null -> {
                when (chatRoom!!.kind) {
                    ChatRoom.Kind.ChatRoom -> false
                    ChatRoom.Kind.GroupChat -> {
                        val members = chatRoom!!.members.removeSelf()
                        val invited = chatRoom!!.invited
                        (members + invited).size < 10 && chatRoom?.state == ChatRoomState.ACTIVE
                    }
                    ChatRoom.Kind.Collab -> false
                }
            }
            imConversationData != null -> {
                when (imConversationData!!.kind) {
                    ImConversationData.Kind.Sip -> false
                    ImConversationData.Kind.Sms -> false
                    ImConversationData.Kind.SmsApi -> false
                    ImConversationData.Kind.Xmpp -> chatApi.isGroupChatCapable(imConversationData?.participants ?: "")
                }
            }
            else -> false
        }
    }

    /**
     * Needs at least one active SIP account and a one-on-one conversation. Sip and SmsApi qualify
     * outright, Sms only with exactly one participant, and Xmpp only when the buddy's vCard lists
     * a softphone or phone numbers; a participant who is no known buddy gives false.
     */
    fun canCall(): Boolean {
        val active = accounts.getAccounts(AccountsFilter.ACTIVE_SIP)
        return when {
            active.isEmpty() -> false
            chatRoom != null -> false
            imConversationData != null -> {
                when (imConversationData!!.kind) {
                    ImConversationData.Kind.Sip -> true
                    ImConversationData.Kind.Sms -> ParticipantsSet(imConversationData!!.participants).size == 1
                    ImConversationData.Kind.SmsApi -> true
                    ImConversationData.Kind.Xmpp -> {
                        val buddy = imConversationData?.participants?.let {buddies.getBuddyByNewKey(it) }
                        val vCard = (buddy as XmppBuddy?)?.vCard
                        vCard?.softphone?.isNotEmpty() ?: false || vCard?.phoneList?.isNotEmpty() ?: false
                    }
                }
            }
            else -> false
        }
    }

    /**
     * Offers saving only for Sip and Xmpp one-on-one conversations whose participant is not yet a
     * buddy and whose account, found by address and that account type, is registered; Sip also
     * needs IM presence on the account. Rooms and SMS kinds give false.
     */
    fun canSaveBuddy() : Boolean {
        if (chatRoom != null) return false
        imConversationData?.let {
            return when (it.kind) {
                ImConversationData.Kind.Sip -> {
                    val buddy : Buddy? = it.participants?.let { participants -> buddies.getBuddyByNewKey(participants) }
                    val account: Account? = accounts.getAccount(EAccountType.Sip.let { type ->
                        AccountsFilter.USER_AT_DOMAIN(
                            it.accountId,
                            type
                        )
                    })
                    buddy == null && account != null && account.state == ERegistrationState.Registered && account.getBool(EAccountSetting.IsIMPresence)
                }
                ImConversationData.Kind.Xmpp -> {
                    val buddy : Buddy? = it.participants?.let { participants -> buddies.getBuddyByNewKey(participants) }
                    val account: Account? = accounts.getAccount(EAccountType.Xmpp.let { type ->
                        AccountsFilter.USER_AT_DOMAIN(
                            it.accountId,
                            type
                        )
                    })
                    buddy == null && account != null && account.state == ERegistrationState.Registered
                }
                ImConversationData.Kind.Sms -> false
                ImConversationData.Kind.SmsApi -> false
            }
        }
        return false
    }

    /**
     * Opens the add-buddy screen for the first participant: the contact editor in buddies mode for
     * Sip, the Xmpp add screen for Xmpp. An Xmpp account while own presence is offline, or an
     * empty participant set, gets a toast instead; other participant types do nothing.
     */
    fun handleSaveBuddy() {
        if ( ownPresenceManager.presence.isStatusOffline && account?.type == EAccountType.Xmpp) {
            firePresenterEvent(Events.SHOW_TOAST, getString(R.string.tBuddyAddUnabledWhenOffline))
        } else if( !participantsSet.isEmpty() ) {
            val bundle = Bundle().also { bundle ->
                val participant = participantsSet.first()
                if (participant != null) {
                    account?.let { bundle.putString(ContactEditPresenter.KEY_ACCOUNT_IDENTIFIER, it.identifier) }
                    when (participant.type) {
                        EAccountType.Sip -> {
                            bundle.putSerializable(ContactEditPresenter.KEY_SCREEN_ACTION, ContactEditPresenter.ACTION_ADD)
                            bundle.putSerializable("ContactEditPresenter.CONTACT_TYPE", ContactEditPresenter.ContactType.BUDDIES)
                            bundle.putString(ContactEditPresenter.KEY_CONTACT_PHONE_NUMBER, participant.remoteAddress)
                            bundle.putInt(ContactEditPresenter.KEY_PHONE_TYPE, -999)
                            bundle.putString(ContactEditPresenter.KEY_DISPLAY_NAME, imConversationData?.displayName )

                            firePresenterEvent(Events.GO_TO_CONTACT_EDIT_SCREEN, bundle)
                        }
                         EAccountType.Xmpp -> {
                            bundle.putString("KEY_REMOTE_ADDRESS",participant.remoteAddress)
                            account?.let { bundle.putString("KEY_ACCOUNT_IDENTIFIER", it.identifier) }
                            firePresenterEvent(Events.GO_TO_ADD_XMPP_BUDDY_SCREEN, bundle)
                        }
                        else -> {}
                    }
                }
            }
        } else {
            firePresenterEvent(Events.SHOW_TOAST, getString(R.string.tAddXMPPBuddyFailure))
        }
    }

    /**
     * Saving a contact is for SMS with exactly one other participant and no contact already found.
     */
    fun canSaveContact(): Boolean {
        return isSmsType && contact == null && participantsSet.size == 1
    }

    /**
     * Offered for Sip and SMS conversations when either a buddy or a contact could be saved.
     */
    fun canAddToExisting(): Boolean {
        return(type == ChatType.SIP || type == ChatType.SMS) && ( canSaveBuddy() || canSaveContact() )
    }

    /**
     * Opens the contact editor to add a local contact with the participant's number; only SMS
     * types get it.
     */
    fun handleSaveContact() {
        imConversationData?.let {
            val part = imConversationData?.participants?.let { Participant(it) }
            if (part != null && isSmsType) {
                val bundle = Bundle(4)
                bundle.putSerializable(ContactEditPresenter.KEY_SCREEN_ACTION, ContactEditPresenter.ACTION_ADD)
                bundle.putSerializable("ContactEditPresenter.CONTACT_TYPE", ContactEditPresenter.ContactType.CONTACTS)
                bundle.putString(ContactEditPresenter.KEY_CONTACT_PHONE_NUMBER, part.numberForContact)
                bundle.putInt(ContactEditPresenter.KEY_PHONE_TYPE, 2)
                firePresenterEvent(Events.GO_TO_CONTACT_EDIT_SCREEN, bundle)
            }
        }
    }

    /**
     * Opens the contact editor on the given contact to add the Sip participant's address; other
     * participant types do nothing.
     */
    fun handleAddToExisting(contactId:String){
        imConversationData?.let {
            val part = imConversationData?.participants?.let { Participant(it) }
            if (part != null) {
                if( part.type==EAccountType.Sip) {
                    val bundle = Bundle(7)
                    val account = accounts.getAccount(AccountsFilter.USER_AT_DOMAIN(part.account, EAccountType.Sip))
                    account?.let { bundle.putString(ContactEditPresenter.KEY_ACCOUNT_IDENTIFIER, it.identifier) }
                    bundle.putSerializable(ContactEditPresenter.KEY_SCREEN_ACTION, ContactEditPresenter.ACTION_EDIT)
                    bundle.putString("CONTACT_ID", contactId)
                    bundle.putSerializable("ContactEditPresenter.CONTACT_TYPE", ContactEditPresenter.ContactType.BUDDIES)
                    bundle.putString(ContactEditPresenter.KEY_CONTACT_PHONE_NUMBER, part.remoteAddress)
                    bundle.putInt(ContactEditPresenter.KEY_PHONE_TYPE, -999)
                    firePresenterEvent(Events.GO_TO_CONTACT_EDIT_SCREEN, bundle)
                }
            }
        }
    }

    /**
     * Bundle for the contact screen, or null when there is nothing to show: group chats and chat
     * rooms, an IM participant who is no buddy, or a non-IM conversation without a found contact.
     */
    fun getBundleForContactDisplay(): Bundle?{
        return  when{
            chatRoom?.kind==ChatRoom.Kind.GroupChat || isChatRoom -> null
            isImType -> getBuddyIfAvailable()?.let { bundleForContactDisplay(it) }
            else -> contact?.let { bundleForContactDisplay(it) }
        }
    }

    /**
     * Sip buddies open their Android contact and Xmpp buddies their roster entry; other buddy
     * types are logged and get an empty bundle.
     */
    private fun bundleForContactDisplay(buddy: Buddy): Bundle? =
        when (buddy) {
            is SipBuddy -> ContactDisplayScreen.bundleForAndroidContact(buddy.contact)
            is XmppBuddy -> ContactDisplayScreen.bundleForRosterContact(buddy.buddyKey)
            else -> {
                Log.e("Unknown buddy type: $buddy")
                Bundle()
            }
        }

    /**
     * Maps each kind of lookup result to its display bundle; voicemail is logged as not
     * displayable.
     */
    private fun bundleForContactDisplay(contact: FindContactResult): Bundle? =
        when (contact) {
            is FindContactResult.Xmpp -> bundleForContactDisplay(contact.buddy)
            is FindContactResult.VoiceMail -> {
                Log.e("Can't display voice mail.")
                ContactDisplayScreen.bundleForAndroidContact("")
            }
            is FindContactResult.LocalContact -> ContactDisplayScreen.bundleForAndroidContact(contact.contact)
            is FindContactResult.Ldap -> ContactDisplayScreen.bundleForLdapContact(contact.ldapContact)
        }

    /**
     * Buddy keys of the other participants, in a new list the caller may change.
     */
    fun getParticipantList(): ArrayList<String> {
        return ArrayList(participantsSet.setOfBuddyKeys)
    }

    /**
     * Calls only when provisioning is off or logged in, calling is possible and the open call
     * count is below MaxCallsAllowed; with a limit of 2 and two calls up, the max-calls toast
     * shows instead. Sip and SMS kinds dial the participant's address, and Xmpp works through the
     * buddy's numbers.
     */
    fun call() {
        if (!settings.getBool(ESetting.FeatureProvisioning) || provisioning.loginState == EProvisioningState.LoggedIn) {
            if (!canCall()) {
                Log.e("call - Trying to call with no registered accounts")
                return
            } else if (phoneCtrl.callCount >= settings.getInt(ESetting.MaxCallsAllowed)) {
                firePresenterEvent(Events.SHOW_MAX_CALLS_REACHED_TOAST)
                return
            }

            when (imConversationData?.kind) {
                ImConversationData.Kind.Sip,
                ImConversationData.Kind.Sms,
                ImConversationData.Kind.SmsApi -> callInSipOrSmsConversation()
                ImConversationData.Kind.Xmpp -> callXmppBuddy()
                else -> {}
            }
        } else {
            Log.e("call - Trying to call when logged out")
        }
    }

    /**
     * Dials the first participant's address under the conversation title; nothing is dialled
     * without a participant key. SmsApi uses the primary account, other kinds the conversation's
     * account or else the primary one. A refused call reports the controller's last error when
     * there is one.
     */
    private fun callInSipOrSmsConversation() {
        val participantKey = participantsSet.firstParticipantKey
        if (!TextUtils.isEmpty(participantKey)) {
            val remoteAddress = BuddyKeyUtils.getImAdressFromNewBuddyKey(participantKey)
            val displayName = getConversationTitle()
            val firstAccount = if(type==ChatType.SMS_API) accounts.primaryAccount else account ?: accounts.primaryAccount
            if (firstAccount != null) {
                if (!phoneCtrl.call(remoteAddress, firstAccount, displayName, CallData.ECallType.Generic, "im")) {
                    val errorMessage = phoneCtrl.lastError
                    if (errorMessage != null) {
                        firePresenterEvent(Events.ON_IM_ERROR, errorMessage)
                    }
                }
            }
        }
    }

    /**
     * One number calls directly, several ask the view for a chooser, and no numbers or a
     * participant who is no known Xmpp buddy only log.
     */
    private fun callXmppBuddy() {
        val buddy = getBuddyIfAvailable() ?: return Log.e("Buddy not found.")
        (buddy as? XmppBuddy) ?: return Log.e("Not an XMPP buddy.")

        val numbers = ChooseNumberOfBuddyPresenter.getNumbers(buddy)
        when {
            numbers.isEmpty() -> Log.e("callXmppBuddy - unexpected case: xmpp buddy has no phone numbers")
            numbers.size == 1 -> callXmppNumber(numbers[0])
            else -> firePresenterEvent(Events.SHOW_XMPP_NUMBER_CHOOSER, buddy)
        }
    }

    /**
     * Calls the chosen number with the primary account, labelled with the buddy's display name or
     * nothing when the buddy is unknown.
     */
    fun callXmppNumber(number: String?) {
        val xmppBuddy = getBuddyIfAvailable() as? XmppBuddy
        val displayName = xmppBuddy?.formattedNames?.nameForDisplay.orEmpty()
        phoneCtrl.call(number, accounts.primaryAccount, displayName, "im")
    }

    /**
     * Leaves when the conversation's feature is off: IM conversations and rooms need the IM
     * presence setting, SMS conversations the SMS setting. A conversation that is neither IM nor a
     * room passes the first test even with IM presence off, and then closes only if it is SMS and
     * SMS is off.
     */
    fun validateConversation() {
        if ((!isImType &&  chatRoom==null) || settings.getBool(ESetting.ImPresence)) {
            if (isSmsType && !settings.getBool(ESetting.Sms)) {
                cleanAndGoUp()
            }
        } else {
            cleanAndGoUp()
        }
    }

    /**
     * Deletes the selection through the data provider, then rejects each selected file-transfer
     * message, read after the delete call, through the transfer API, then shows a success toast.
     */
    fun deleteSelectedMessages() {
        dataProvider.deleteSelectedMessages()
        val fileTransfersToReject: List<MessageListItemData> = dataProvider.selectedFileTransferMessages
        for (fileTransferMessage in fileTransfersToReject) {
            fileTransfer.rejectMessage(fileTransferMessage.instantMessageData!!)
        }
        firePresenterEvent(Events.SHOW_TOAST, getString(R.string.tMessagesDeleteSuccess))
    }

    /**
     * A null id is logged and ignored. The stored message is fetched after the list delete and
     * rejected only when it is a file transfer.
     */
    fun deleteSelectedMessage(id: Long?) {
        if(id==null){
            Log.e("Id is null")
            return
        }
        dataProvider.deleteMessageWithDbId(id)
        val messageToReject = imData.getMessageById(id)?.takeIf { it.isTransfer }
        messageToReject?.let { fileTransfer.rejectMessage(it) }
        firePresenterEvent(Events.SHOW_TOAST, getString(R.string.tMessageDeleteSuccess))
    }

    /**
     * Runs through offloadLightWork; a null text shows the copy-failure toast instead of copying.
     */
    fun copySelectedMessages(id: Long) {
        offloadLightWork {
            val stringToCopy: String? = dataProvider.getSelectedMessageAsString(id)

            stringToCopy?.also {
                firePresenterEvent(Events.SEND_SINGLE_MESSAGE_TO_CLIPBOARD, stringToCopy)
            } ?: firePresenterEvent(Events.SHOW_TOAST, getString(R.string.tFailedToCopyMessageClipboard))
        }
    }

    /**
     * Stops the typing notification and clears the draft before removing the conversation or room,
     * because both need the current conversation and account that cleanAndGoUp then clears. In
     * edit mode the draft setter ignores the null.
     */
    fun handleDeleteConversation() {
        offloadLightWork{
            sendTypingNotification(false)
            lastUnsentMessage = null
            imConversationData?.let { imData.removeConversation(it) }
            chatRoom?.let{
               chatApi.chatRoomApi.deleteRoomAsync(it)
            }
            firePresenterEvent(Events.SHOW_TOAST, getString(R.string.tSessionDeleted))

            cleanAndGoUp()
        }
    }

    /**
     * Forwards one message: file-share thumbnails and forwardable file-share messages send their
     * link text, other messages send their file when the transfer may be forwarded or else their
     * raw text. File-share messages that cannot be forwarded are dropped without a toast.
     */
    fun forwardMessageAtPosition(buddyList: Collection<Buddy>, id: Long) {
        dataProvider.getMessageWithId(id)?.let { message ->
            if (message is MessageListItemData.CpFileShareThumbnail) {
                forwardSelectedMessagesTo(buddyList, "", emptyList(), emptyList(),  listOf( message.conversationMessage?.text?:""))
            } else {
                when {
                    message is MessageListItemData.CpFileShareMessage -> {
                        if (message.canBeForwarded ) forwardSelectedMessagesTo(buddyList, "", emptyList(), emptyList(), listOf(message.conversationMessage?.text?:"") )
                    }
                    else  -> {
                        var text = ""
                        val files = ArrayList<FileInfo>()
                        if (message.isTransferValidForForwarding) {
                            message.fileInfo?.let { files.add(it) }
                        } else {
                            text = message.rawText
                        }
                        Log.d("forwardMessageAtPosition: message status: ${message.status} ${message.msgType}")
                        // message types 8 and 9 are forwarded as images
                        forwardSelectedMessagesTo(buddyList, text, files, emptyList(), emptyList(), message.msgType == 8 || message.msgType == 9)
                    }

                }
            }
        }
    }

    fun getSelectedMessages(): List<MessageListItemData> =
        dataProvider.selectedUIMessages
    /**
     * Forwards the whole selection. Transfers or file-share messages that cannot be forwarded only
     * cause a warning toast and the rest is still forwarded. Valid files are gathered on the
     * caller's thread, then text, invites and file-share links, ordered by message time, are built
     * on the IM executor.
     */
    fun forwardSelectedMessages(buddyList: Collection<Buddy>) {
        if (dataProvider.selectedFileTransferMessages.any { !it.isTransferValidForForwarding }) {
            firePresenterEvent(Events.SHOW_TOAST, getString(R.string.tMessagesNotForwared))
        }

        val cpFileShareMessages = dataProvider.selectedUIMessages.filterIsInstance<MessageListItemData.CpFileShareMessage>()
        if (cpFileShareMessages.any { !it.canBeForwarded }) {
            firePresenterEvent(Events.SHOW_TOAST, getString(R.string.tMessagesNotForwared))
        }
        val cpFileShareThumbnails = dataProvider.selectedUIMessages.filterIsInstance<MessageListItemData.CpFileShareThumbnail>()

        val files = dataProvider.selectedFileTransferMessages
            .filter { it.isTransferValidForForwarding }
            .mapNotNull { it.fileInfo }

        imExecutorService.execute {
            val selectedMessagesAsStringThatCanBeSharedTogetherAsOneMessage = dataProvider.selectedMessagesAsStringThatCanBeSharedTogetherAsOneMessage
            val message = selectedMessagesAsStringThatCanBeSharedTogetherAsOneMessage.text

            val invites = dataProvider.selectedConferenceInvitesMessages.mapNotNull { it.conversationMessage?.text }
            val cpFileShareLinks = (cpFileShareThumbnails + cpFileShareMessages.filter { it.canBeForwarded }).sortedBy { it.conversationMessage?.time }.mapNotNull { it.conversationMessage?.text }
            forwardSelectedMessagesTo(buddyList, message, files, invites, cpFileShareLinks)
        }
    }

    /**
     * Builds the bundle that opens the target conversation and fires FORWARD_MESSAGES. A buddy
     * without a registered account aborts with a toast. Several buddies first get a new group
     * chat, whose id is added once it exists, while timeout or error only toast. Callers pass at
     * least one buddy, since the single-buddy branch reads first().
     */
    private fun forwardSelectedMessagesTo(
        buddyList: Collection<Buddy>,
        message: String,
        files: List<FileInfo>,
        invites: List<String>,
        cpFileShareLinks: List<String>,
        isImage: Boolean = false
    ) {
        offloadLightWork {
            if (!isBuddyListValid(buddyList)) {
                firePresenterEvent(Events.SHOW_TOAST, R.string.tUnableToCreateSessionForBuddies)
                return@offloadLightWork
            }

            val arguments = Bundle()
            arguments.putStringArrayList("BUDDY_IDS", ArrayList<String>().apply { addAll(buddyList.map { it.buddyKey }) })

            if (files.isNotEmpty()) {
                val filesToSend = files.map { it.pathOrUriAsString }.toTypedArray()
                arguments.putStringArray("FILES_TO_SEND", filesToSend)
                if (isImage) {
                    arguments.putBoolean("IMAGE_TO_SEND", true)
                }
            }

            if (cpFileShareLinks.isNotEmpty()) {
                arguments.putStringArray("KEY_CP_FILE_SHARE_LINKS_TO_SEND", cpFileShareLinks.toTypedArray())
            }

            if (invites.isNotEmpty()) {
                arguments.putStringArray("INVITES_TO_SEND", invites.toTypedArray())
            }

            // Messages longer than 1000 characters are truncated and the user is told so
            val body =
                message
                    .let {
                        if (it.length > 1000) {
                            val truncated = SdkStringCutter.truncate(it, 1000)
                            firePresenterEvent(Events.SHOW_TOAST, R.string.tMaximumLengthOfMessageReached)
                            truncated
                        } else {
                            it
                        }
                    }
            if (body.isNotBlank()) {
                arguments.putString("INPUT_TEXT", body)
            }

            if (buddyList.size > 1) {
                // An earlier forward still waiting for its group chat is dropped, so only the
                // latest forward opens a conversation.
                forwardToGroupChatDisposable?.dispose()
                forwardToGroupChatDisposable = chatApi.chatRoomApi.createGroupChat(buddyList.map { it.buddyKey })
                    .subscribe(
                        { result ->
                            when (result) {
                                ChatRoomApiImpl.StartNewGroupChatResult.Timeout -> toaster.toastLongWhenInForeground(getString(R.string.tOperationHasTimedOut))
                                is ChatRoomApiImpl.StartNewGroupChatResult.Error -> toaster.toastLongWhenInForeground(result.message)
                                is ChatRoomApiImpl.StartNewGroupChatResult.Success -> {
                                    arguments.putLong("CHAT_ROOM", result.chatRoom.id)
                                    firePresenterEvent(Events.FORWARD_MESSAGES, arguments)
                                }
                            }
                        },
                        { Log.e("ConvPresenter", "Creating group chat for forwarding failed", it) }
                    )
            } else {
                // Sip and SmsApi participants map to their own conversation types; any other
                // account type opens an Xmpp conversation.
                val rosterItemType = Participant(buddyList.first().buddyKey).type
                val conversationType = when (rosterItemType) {
                    EAccountType.Sip -> ChatType.SIP.typeId
                    EAccountType.SmsApi -> ChatType.SMS_API.typeId
                    else -> {
                        ChatType.XMPP.typeId
                    }
                }

                arguments.putInt("CONVERSATION_TYPE", conversationType)
                firePresenterEvent(Events.FORWARD_MESSAGES, arguments)
            }
        }
    }

    /**
     * Each Sip buddy needs a registered account for its server and each Xmpp buddy a registered
     * account of its own; other buddies pass, and an empty list passes.
     */
    private fun isBuddyListValid(buddyList: Collection<Buddy>): Boolean {
        return buddyList.all {
            when (it) {
                is SipBuddy -> sipBuddyAccounts.findRegisteredAccountForServer(it.key.server).hasValue
                is XmppBuddy -> accounts.getAccount(it.key.accountIdentifier)?.state == ERegistrationState.Registered
                else -> true
            }
        }
    }

    /**
     * Nothing is forwarded when the message gives no text.
     */
    fun forwardSMSMessageTo(numbers: ArrayList<PhoneNumber>?, id: Long) {
        dataProvider.getSelectedMessageAsString(id)?.let {
            forwardSMSTo(numbers, it)
        }
    }

    fun forwardSelectedSMSMessagesTo(numbers: ArrayList<PhoneNumber>?) {
        forwardSMSTo(numbers, dataProvider.selectedMessagesAsString.text)
    }

    /**
     * Needs exactly one active SMS account; none or several clear the selection and show the
     * no-account toast. The bundle carries the SMS or SMS API type, the account, the raw numbers
     * and the text; a null number list does nothing.
     */
    private fun forwardSMSTo(numbers: ArrayList<PhoneNumber>?, message: String) {
        numbers?.let {
            offloadLightWork {
                val accountList = accounts.getAccounts(AccountsFilter.ACTIVE_SMS)
                val account = if (accountList.size == 1) accountList[0] else null

                if (account == null) {
                    firePresenterEvent(Events.CLEAR_SELECTION)
                    firePresenterEvent(Events.SHOW_TOAST, getString(R.string.tNoActiveSmsAccount))
                    return@offloadLightWork
                }

                val arguments = Bundle()

                if (account.type == EAccountType.SmsApi) {
                    arguments.putInt("CONVERSATION_TYPE", ChatType.SMS_API.typeId)
                } else {
                    arguments.putInt("CONVERSATION_TYPE", ChatType.SMS.typeId)
                }

                arguments.putString("KEY_CHAT_ACCOUNT_IDENTIFIER", account.identifier)
                arguments.putParcelableArrayList("RAW_SMS_NUMBERS", numbers)
                arguments.putString("INPUT_TEXT", message)
                firePresenterEvent(Events.FORWARD_MESSAGES, arguments)
            }
        }
    }

    /**
     * Anything but a group chat gets a new group chat with the current participants plus the new
     * buddies, opened on success. A group chat of the PCR type gets the buddies' jids added in
     * place, with a toast if that is refused; group chats of other types get nothing.
     */
    fun addParticipants(buddyList: Collection<XmppBuddy>) {
        if (!canAddMoreParticipants()) {
            firePresenterEvent(Events.SHOW_TOAST, R.string.tAddParticipantFailed)
        } else {
            if (chatRoom?.kind != ChatRoom.Kind.GroupChat) {
                val buddyIds = buddyList.map { it.buddyKey }
                addParticipantsDisposable?.dispose()
                addParticipantsDisposable = chatApi.chatRoomApi.createGroupChat(buddyIds + participantsSet.map { it.key })
                    .subscribe({
                        when (it) {
                            ChatRoomApiImpl.StartNewGroupChatResult.Timeout -> toaster.toastLongWhenInForeground(getString(R.string.tOperationHasTimedOut))
                            is ChatRoomApiImpl.StartNewGroupChatResult.Error -> toaster.toastLongWhenInForeground(it.message)
                            is ChatRoomApiImpl.StartNewGroupChatResult.Success -> {
                                val bundle = Bundle()
                                bundle.putLong("CHAT_ROOM", it.chatRoom.id)
                                firePresenterEvent(ConvPresenter.Events.START_CONVERSATION, bundle)
                            }
                        }
                    }, { Log.e("ConvPresenter", "Creating group chat with added participants failed", it) })
            } else if (chatRoom?.type == ChatType.PCR_GROUPCHAT.typeId.toLong()) {
                val participantsToAdd = buddyList.map { it.key.jid }
                if (!chatApi.chatRoomApi.addParticipantsToGroupChat(chatRoom!!, participantsToAdd)) {
                    firePresenterEvent(Events.SHOW_TOAST, R.string.tSomethingWrongTryAgain)
                }
            }
        }
    }
    /**
     * True only for an Xmpp one-on-one conversation on a registered account with remote sync
     * enabled.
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
    /**
     * Resets the title override, drops the conversation and its subscriptions, and asks the view
     * to leave.
     */
    private fun cleanAndGoUp() {
        mConversationTitle = ""
        clean()
        Log.getCallerStackStr(20)
        firePresenterEvent(Events.GO_UP)
    }


    private fun handleBuddyPresenceChanged(buddy: Buddy) {
        if (participantsSet.containtsBuddyKey(buddy.buddyKey)) {
            firePresenterEvent(Events.UPDATE_ACTION_BAR)
            buddiesChangeProcessor.onNext(GenericSignal)
        }
    }

    /**
     * Builds the participants line: a gray "To" label, then one rounded chip per participant named
     * from a found contact or else the participant's name. Chips use the inactive colour when the
     * participant is offline, and for everyone in a PCR group chat that is not ACTIVE.
     */
    private fun getParticipantsText(): CharSequence {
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
            val name = foundContact?.displayName ?: p.name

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

    /**
     * Uses a found contact's name or else the nickname derived from the address, and shortens the
     * joined list for display.
     */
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

    /**
     * Prefers the upload service when the account is ready for it, with fallback to file transfer
     * allowed; otherwise file transfer when it is enabled, else only a log.
     */
    fun sendImages(selectedImages: List<FileInfo>) {

        if (account?.let { fileUpload.readyToUpload(it) } == true) {
            uploadFiles(selectedImages, true, true)
        } else if (fileTransfer.enabled) {
            sendImagesWithFileTransfer(selectedImages)
        } else {
            Log.e("Nothing to send with.")
        }
    }

    /**
     * Sends the images as one transfer in the one-on-one conversation; false toasts and success
     * highlights the conversation. Needs imConversationData, so rooms cannot use it.
     */
    private fun sendImagesWithFileTransfer(selectedImages: List<FileInfo>) {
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
        disposable.addTo(disposables)
    }

    private fun fallBackToFileTransfer(images: Boolean, presenter: ConvPresenter, selectedFiles: List<FileInfo>) {
        if (images) {
            presenter.sendImagesWithFileTransfer(selectedFiles)
        } else {
            presenter.sendFilesWithFileTransfer(selectedFiles)
        }
    }

    /**
     * Starts an upload and handles the result. Account-not-ready toasts. Service-not-ready sends
     * the whole set by file transfer when fallback is allowed, transfer is enabled and this
     * conversation can take a file, else toasts. Per-file failures: missing files toast, too-big
     * ones are gathered for that fallback or toasted, and other reasons get no handling here. Two
     * too-big files with fallback possible go in a single transfer call.
     */
    private fun uploadFiles(selectedFiles: List<FileInfo>, images: Boolean, fallbackToFileTransfer : Boolean) {
        val result = fileUpload.uploadFiles(conversation!!, selectedFiles)

        when {
            result == InitiateUploadResult.OK -> { //no-op
            }

            result is AccountNotReady -> toaster.toastLongWhenInBackgroundOrForeground(result.message)

            result is ServiceNotReady -> if (!fallbackToFileTransfer || !fileTransfer.enabled || !fileTransfer.canSendAFile(conversation!!)) {
                toaster.toastLongWhenInBackgroundOrForeground(result.message)
            } else {
                fallBackToFileTransfer(images, this, selectedFiles)
            }

            result is FilesFailed -> {
                val toTransfer = arrayListOf<FileInfo>()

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

                if (fallbackToFileTransfer && fileTransfer.enabled && toTransfer.any()) {
                    fallBackToFileTransfer(images, this, toTransfer)
                }
            }
        }
    }


    /**
     * An empty list outside chat rooms clears the selection in the conversations list.
     */
    internal fun onListLoaded(listSize: Int) {
        Log.d("onListLoaded size $listSize")
        if (listSize == 0 && !isChatRoom) {
            deselectConversation()
        }
    }

    /**
     * Posts the host conference link in the chat, then starts a conference or joins the live one.
     */
    fun startHostWithParticipantInvite() {
        sendMessage(settings.getStr(ESetting.CollabHostConferenceLink).orEmpty())
        if (!collaborationController.isConferenceLive) {
            collaborationController.startCollaboration(null, "im")
        }
        else {
            collaborationController.tryToJoinCollabConference(null, "im")
        }
    }

    fun inviteParticipantToJoinConf() {
        sendMessage(settings.getStr(ESetting.CollabHostConferenceLink).orEmpty())
    }

    /**
     * Same routing as sendImages, for files; upload is tried first, then file transfer.
     */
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

    /**
     * Re-evaluated on the computation scheduler at each conversation update.
     */
    fun getPrivateChatRoomIconIsVisible(): Flowable<Boolean> {
        return conversationUpdatedSubject
            .toFlowable(BackpressureStrategy.LATEST)
            .observeOn(Schedulers.computation())
            .map { conversation ->
                if (conversation.type != ChatType.PCR_GROUPCHAT) {
                    return@map false
                }

                // A group-chat conversation without a room never shows the icon; an active group
                // chat does.
                val chatRoom = conversation.chatRoom ?: return@map false
                chatRoom.state == ChatRoomState.ACTIVE

            }
    }
    fun prepareSelectedMessagesForCopying() {
        offloadLightWork {
            val selectedMessages = dataProvider.getSelectedMessagesAsString()
            firePresenterEvent(Events.SEND_TO_CLIPBOARD, selectedMessages)
        }
    }

    /**
     * From Android 11 (API 30) on the transfer is accepted without asking; earlier versions ask
     * for write-storage permission and reject the transfer when it is refused.
     */
    fun acceptIncomingFileClicked(messageListItemData: MessageListItemData) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            acceptFileTransfer(messageListItemData)
        } else {
            mLazy.permissionHelper.executeDependingOnPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                { acceptFileTransfer(messageListItemData) },
                { rejectFileTransfer(messageListItemData) },
                132,
                getString(R.string.tFileWritePermissionRequestExplanation))
        }
    }

    /**
     * Accepting and rejecting run on the IM executor and require the item's instant message data.
     */
    private fun acceptFileTransfer(messageListItemData: MessageListItemData) {
        imExecutorService.execute {
            fileTransfer.acceptMessage(messageListItemData.instantMessageData!!)
        }
    }

    fun retryFileTransfer(messageListItemData: MessageListItemData) {
        // A retry goes through when no timer is pending or the message differs from the last one
        // retried. Retrying message 5 at 0 ms and 500 ms sends once, and again after the timer
        // clears at 1000 ms; retrying message 7 at 300 ms cancels message 5's timer and sends at
        // once.
        if (job == null || messageListItemData.id != lastMessageRetriedFileTransferId) {
            lastMessageRetriedFileTransferId = messageListItemData.id
            job?.cancel()
            job = scope.launch {
                delay(1000)
                job = null
                lastMessageRetriedFileTransferId = 0L
            }
            fileTransfer.retryTransfer(messageListItemData.instantMessageData!!)
        }
    }

    fun rejectFileTransfer(messageListItemData: MessageListItemData) {
        imExecutorService.execute {
            fileTransfer.rejectMessage(messageListItemData.instantMessageData!!)
        }
    }

    /**
     * A null or empty error means nothing to report; any other text is toasted.
     */
    internal fun retryFileUploadAndToastForError(messageListItemData: MessageListItemData) {
        fileUpload.retryUpload(conversation!!, messageListItemData.conversationMessage!!)?.let { error ->
            if (error.isNotEmpty()) {
                toaster.toastLongWhenInForeground(error)
            }
        }
    }

    internal fun cancelFileUpload(upload: FileUpload.Upload) = fileUpload.cancelUpload(upload.fileTransfer.handle())
    internal fun cancelDownload(download: FileDownloads.Info) = fileDownloads.cancelDownload(download)

    fun isActiveRoom(): Boolean {
        return chatRoom?.let {
            chatApi.chatRoomApi.isChatRoomActive(it.chatKey)
        } ?: false
    }

    fun getBuddyByDisplayName(displayName: String): XmppBuddy? {
        return xmppBuddies.getXmppBuddyByDisplayName(displayName)
    }

    /**
     * Opens the room behind an invite jid, joining it first when it is not active yet.
     */
    fun joinRoom(roomInviteJid: String) {
        val jid: Jid = Jid.fromString(roomInviteJid)

        // Stored server room info is used when present; otherwise one is built from the jid alone.
        val serverRoomInfo: LocalRoomInfo = imData.chatRepo.serverRoomsRepo.get(jid)
            ?: LocalRoomInfo("", "", jid, null, false, System.currentTimeMillis())

        // An active room is opened from the repository without joining again.
        if (chatApi.chatRoomApi.isChatRoomActive(jid)) {
            imData.chatRepo.getChatRoomByJid(jid)?.let {
                goToChatRoom(it)
            }
        } else {
            val account: Account? = account
            // Joining needs an active account; otherwise an error toast.
            if (account == null || !account.isActive) {
                firePresenterEvent(Events.SHOW_TOAST, getString(R.string.tErrorJoiningChatRoom))
                return
            }

            // Both watchers below match the room's address ignoring case and stay in disposables
            // until the next clean(); only a room-not-found error reaches the user.
            account.sdkXmppAccount?.let { xmppAccount ->

                // join the room
                chatApi.chatRoomApi.joinRooms(
                    listOf(serverRoomInfo),
                    xmppAccount
                )

                // in case of error, let the user know
                chatApi.chatRoomApi.onErrorEventObservable
                    .filter { it.chatKey?.userAtDomain.equals(jid.userAtDomain, true) }
                    .subscribe({

                        when (it.chatRoomErrorType) {
                            ChatRoomErrorType.RoomNotFound -> {
                                firePresenterEvent(Events.SHOW_TOAST, getString(R.string.tRoomNotAvailable))
                            }
                            else -> {
                                // other errors are ignored
                            }
                        }
                    }, {
                        Log.e("joinRoom error: $it")
                    }).addTo(disposables)

                // in success case, go to the room
                imData.chatRepo.onRoomAddedObservable
                    .flatMapIterable { it }
                    .filter { it.chatKey.userAtDomain.equals(jid.userAtDomain, true) }

                    .subscribe({
                        goToChatRoom(it)
                    }, {
                        Log.e("joinRoom room added error: $it")
                    }).addTo(disposables)
            }
        }
    }

    private fun goToChatRoom(chatRoom: ChatRoom) {
        firePresenterEvent(TypedEvent.GoToChatRoom(chatRoom))
    }


    /**
     * Looks up a buddy by address and reopens this presenter on a conversation with them through
     * initConversation; an address matching no buddy shows a toast.
     */
    fun userWantsToChatWith(address: String) {
        var buddy: Buddy? = null
        // The first buddy whose Sip address or Xmpp jid equals the address, ignoring case, is
        // taken.
        for (b in buddies.allBuddies) {
            val key: String = when (b) {
                is SipBuddy -> b.key.formattedAsEmailAddress
                is XmppBuddy -> b.key.jid.rawValue
                else -> {
                    Log.e("Buddy unknown type: $b")
                    ""
                }
            }

            if (key.equals(address, true)) {
                buddy = b
                break
            }
        }
        if (buddy == null) {
            firePresenterEvent(Events.SHOW_TOAST, String.format(getString(R.string.tAddressNotInBuddyList), address))
            return
        }


        if (buddy is XmppBuddy) {
            // User is in buddy list, so pass the key of their buddy entry
            val param: Bundle = Bundle()

            val bid: ArrayList<String> = ArrayList<String>()
            bid.add(BuddyKeyUtils.getNewBuddyKey(buddy))
            param.putStringArrayList("BUDDY_IDS", bid)
            param.putInt("CONVERSATION_TYPE", ChatType.XMPP.typeId)
            initConversation(param)
        } else if (buddy is SipBuddy) {
            val bid: ArrayList<String> = ArrayList<String>()
            bid.add(BuddyKeyUtils.getNewBuddyKey(buddy))
            val param: Bundle = Bundle()
            param.putInt("CONVERSATION_TYPE", ChatType.SIP.typeId)
            param.putStringArrayList("BUDDY_IDS", bid)
            initConversation(param)
        } else {
            Log.e("Unknown buddy type $buddy")
        }
    }

    /**
     * Calls the bare address with no account given; a refusal toasts the last error's description,
     * and the video variant below works the same way.
     */
    fun userWantsToAudioCall(address: String) {
        if (!phoneCtrl.call(address, null, address, CallData.ECallType.Generic, "im")) {
            firePresenterEvent(Events.SHOW_TOAST, phoneCtrl.lastError?.getDescription())
        }
    }

    fun userWantsToVideoCall(address: String) {
        if (!phoneCtrl.callVideo(address, null, address, "im")) {
            firePresenterEvent(Events.SHOW_TOAST, phoneCtrl.lastError?.getDescription())
        }
    }

    /**
     * SMS never offers a buddy view; other types offer it when a display bundle exists.
     */
    fun canViewBuddy(): Boolean {
        val type: ChatType = type
        return when {
            ChatType.SMS == type -> false
            else -> getBundleForContactDisplay() != null
        }
    }

    /**
     * Only SMS with exactly one participant and a displayable contact offers the contact view.
     */
    fun canViewContact() =
        when (type) {
            ChatType.SMS -> participantList.size == 1 && getBundleForContactDisplay() != null
            else -> false
        }
    /**
     * Recomputed at each conversation update: room settings show for the chat-room kind, members
     * for chat rooms and group chats.
     */
    fun getRoomSetttingsMenuItemVisible() : Flowable<Boolean> {
        return conversationUpdatedSubject.toFlowable(BackpressureStrategy.LATEST)
            .map { roomSetttingsMenuItemVisible(it) }
    }

    fun getMembersMenuItemVisible() : Flowable<Boolean> {
        return conversationUpdatedSubject.toFlowable(BackpressureStrategy.LATEST)
            .map { membersMenuItemVisible(it) }
    }

    /**
     * Title order: a room's name, then a non-blank override, then the notes label for self chats,
     * then for several others the full participant list. For one other it takes a found contact's
     * name, a buddy's display name, the trimmed conversation display name, or the participant's
     * name, in that order; the base label stays when nothing is loaded.
     */
    private fun getConversationTitle(): String
    {
        var conversationTitle = getApplication().getString(R.string.tChat)
        var buddy: Buddy?
        var participantsSet: ParticipantsSet
        if (chatRoom != null)
        {
            conversationTitle = chatRoom!!.name!!
        }
        else if (!mConversationTitle.isNullOrBlank())
        {
            conversationTitle = mConversationTitle!!
        }
        else if (imConversationData != null)
        {
            if (imConversationData!!.isSelfChat)
                conversationTitle = getString(R.string.tNotes)
            else
            {
                participantsSet =
                    ParticipantsSet(imConversationData!!.participants).removeSelf()
                if (participantsSet.size > 1) {
                    conversationTitle =
                        ParticipantsSet(imConversationData!!.participants).getParticipantsString()
                } else {
                    val numberForSearch: String? = participantsSet.first?.remoteAddress
                    val contact: FindContactResult? = findContactByNumber(numberForSearch)
                    buddy =
                        participantsSet.first?.let { buddies.getBuddyByNewKey(it.key) }
                    // With ShowUriDomain on, a title without @ gains the domain of the
                    // participant's address, so title T from address u@h becomes T@h; an address
                    // without a domain adds nothing.
                    if (settings.getBool(ESetting.ShowUriDomain)) {
                        if (contact != null) {
                            conversationTitle = contact.displayName
                        } else if (buddy != null) {
                            conversationTitle = buddy.formattedNames.nameForDisplay
                        } else {
                            // do not show remote URI
                            conversationTitle =
                                imConversationData!!.displayName.trim { it <= ' ' }
                            if (conversationTitle.isEmpty()) {
                                conversationTitle =
                                    participantsSet.getFirst()?.getName() ?: ""
                            }
                        }
                        if (conversationTitle.isNotEmpty()) {
                            if (conversationTitle.indexOf("@") == -1) {
                                val sipDomain: String? = numberForSearch?.substringAfter("@", "")
                                if (!sipDomain.isNullOrEmpty())
                                    conversationTitle = "$conversationTitle@$sipDomain"
                            }
                        }
                    } else { // do not show domain option
                        if (contact != null) {
                            conversationTitle = contact.displayName
                        } else if (buddy != null) {
                            conversationTitle = buddy.formattedNames.nameForDisplay
                        } else {
                            conversationTitle =
                                imConversationData!!.displayName.trim { it <= ' ' }
                            if (conversationTitle.isEmpty()) {
                                conversationTitle =
                                    participantsSet.first?.name ?: ""
                            }
                        }
                    }
                }
            }
        }
        return conversationTitle
    }

    /**
     * Other participants: the one-on-one participant list, or for rooms the members (group chats)
     * or members, owners and invitees (other kinds), with the user removed; empty when nothing is
     * loaded.
     */
    private fun getParticipantsSet(): ParticipantsSet {
        return when {
            (imConversationData != null) -> {
                ParticipantsSet(imConversationData!!.participants)
            }
            (chatRoom != null) -> {
                // The room is copied before its member lists are read and combined.
                val mChatRoom = chatRoom!!.copy()
                val members = if (mChatRoom.isGroupChat) {
                    mChatRoom.members
                } else {
                    mChatRoom.members + mChatRoom.owners + mChatRoom.invited
                }
                val participants = ParticipantsSet(members)
                participants.removeSelf()
            }
            else -> {
                ParticipantsSet()
            }
        }
    }

    /**
     * Buddy for the one-on-one participant key; null for rooms and participants who are no buddy.
     */
    internal fun getBuddyIfAvailable() : Buddy? {
        return imConversationData?.participants?.let { buddies.getBuddyByNewKey(it) }
    }

    /**
     * -1 with no conversation; the one-on-one id wins when both are set.
     */
    fun getId() : Long {
        return when {
            (imConversationData != null && imConversationData?.id != null) -> {
                imConversationData?.id!!
            }
            (chatRoom != null) -> {
                chatRoom!!.id
            }
            else -> {
                -1
            }
        }
    }

    /**
     * Only a bundle ChatInitializer accepts replaces the conversation. clean() runs first, ending
     * the old subscriptions; the parse result then sets both fields, is pushed to the subject and,
     * from a coroutine, to the state flow, may select the room in the rooms list, and for rooms
     * subscribes to room updates. An invalid bundle emits true and changes nothing.
     */
    private fun parseFromBundle(bundle: Bundle): Observable<Boolean> {
        if (chatInitializer.isValid(bundle)) {
            clean()
            return chatInitializer.parse(bundle)
                .map { result: ChatParserResult ->
                    Log.d("Parsed chat room id " + result.chatRoom?.id + ", im id " + result.imConversationData?.id + ".")
                    imConversationData = result.imConversationData
                    chatRoom = result.chatRoom
                    getConversation()?.let {
                        conversationUpdatedSubject.onNext(it)
                    }
                    scope.launch {
                        parseFromBundleCoroutine.invoke(this@ConvPresenter)
                    }
                    checkShouldSelectRoomInRoomsList(result,bundle)
                    chatRoom?.also {
                        // This room subscription lives until the next clean().
                        disposables.add(
                            imData.chatRepo.onRoomUpdatedObservable.subscribe(
                                roomUpdatedHandler(it,this), roomUpdateErrorHandler
                            )
                        )
                    }
                    // The parser's verdict decides in initConversation between setting up and
                    // leaving.
                    result.parsed
                }
        } else {
            Log.d("Bundle not valid.")
            return Observable.just(true)
        }
    }

    private fun checkShouldSelectRoomInRoomsList(result: ChatParserResult, bundle: Bundle) {
        // Only when the bundle asks for it and the result is a room, the view is told to select it
        // in the rooms list.
        if (bundle.getBoolean("SELECT_ROOM_CONV_IN_ROOMS_LIST")) {
            result.chatRoom?.also {
                firePresenterEvent(Events.SELECT_ROOM_IN_ROOMS_LIST, it.id)
                Log.d("parseFromBundle: should navigate to screen ${it.id}")
            }
        }
    }

    /**
     * Forgets the conversation, ends every subscription in disposables, including the edit and
     * room watchers, and publishes null to the state flow; the Rx subject is not told and keeps
     * its last conversation.
     */
    fun clean() {
        chatRoom = null
        imConversationData = null
        disposables.clear()
        scope.launch {
            conversationStateFlow.emit(getConversation())
        }
    }

    /**
     * OneOnOneId for one-on-one data, which needs a stored id, else ChatRoomId for a room, else
     * null.
     */
    fun getConversationId(): ConversationId? {
        return when {
            (imConversationData != null) -> {
                ConversationId.OneOnOneId(imConversationData!!.id!!)
            }
            (chatRoom != null) -> {
                ConversationId.ChatRoomId(chatRoom!!.id)
            }
            else -> {
                null
            }
        }
    }

    /** The colour of the toolbar, for the pickers shown over the conversation on tablets. */
    val toolbarColor: String?
        get() = settings.getStr(ESetting.ColorNavBar)

    val id: Long
        @JvmName("idValue") get() = getId()


    /** The conversation shown, of either kind. */
    val conversation: Conversation?
        @JvmName("conversationValue") get() = getConversation()

    val conversationId: ConversationId?
        @JvmName("conversationIdValue") get() = getConversationId()

    /** After a parse: hands the new conversation to the flow side too, as clean() does for none. */
    private val parseFromBundleCoroutine: suspend (ConvPresenter) -> Unit = { presenter ->
        presenter.conversationStateFlow.emit(presenter.getConversation())
    }

    /** Keeps the shown room current: an update of it replaces chatRoom and is passed on. */
    private fun roomUpdatedHandler(room: ChatRoom, presenter: ConvPresenter) = Consumer<List<ChatRoom>> { rooms ->
        rooms.firstOrNull { it.id == room.id }?.let { updated ->
            presenter.chatRoom = updated
            // The newer room replaces chatRoom and is pushed to both streams together before the
            // chat state is refreshed.
            val conversation = Conversation.ChatRoom(updated)
            presenter.conversationUpdatedSubject.onNext(conversation)
            presenter.conversationStateFlow.value = conversation
            presenter.firePresenterEvent(Events.CHAT_STATE_CHANGED)
        }
    }

    private val roomUpdateErrorHandler = Consumer<Throwable> { Log.e("Observing room updates failed", it) }


    /**
     * Wraps whichever entity is set, one-on-one data first, in a new wrapper on each call.
     */
    fun getConversation(): Conversation? {
        return when {
            (imConversationData != null) -> Conversation.OneOnOne(imConversationData!!)
            (chatRoom != null) -> Conversation.ChatRoom(chatRoom!!)
            else -> null
        }
    }

    /** The other participants (getParticipantsSet's rules); property form for the given callers. */
    val participantsSet: ParticipantsSet
        /**
         * Rebuilt on every read, so callers reading it repeatedly build the set each time.
         */
        @JvmName("participantsSetValue") get() = getParticipantsSet()


    val participantList: List<Participant>
        get() = participantsSet.list

    /**
     * Search needs only a loaded conversation.
     */
    private fun searchMenuItemVisible(conversation: Conversation?): Boolean = conversation != null

    /** Room settings belong to chat rooms. */
    private fun roomSetttingsMenuItemVisible(conversation: Conversation): Boolean =
        conversation is Conversation.ChatRoom && conversation.entity.kind == ChatRoom.Kind.ChatRoom

    /** Chat rooms and group chats list their members; conference chats don't. */
    private fun membersMenuItemVisible(conversation: Conversation): Boolean =
        conversation is Conversation.ChatRoom && conversation.entity.kind != ChatRoom.Kind.Collab

    /**
     * The SMS counter shows for one-on-one conversations of an SMS type.
     */
    private fun smsCharacterCounterVisible(conversation: Conversation): Boolean =
        conversation is Conversation.OneOnOne && ChatType.typeFromInt(conversation.entity.type).isSMS()

    /** The participants panel shows for group chats and for conversations with more than one other. */
    private fun participantsContainerVisible(conversation: Conversation): Boolean = when (conversation) {
        is Conversation.ChatRoom -> conversation.entity.kind == ChatRoom.Kind.GroupChat
        is Conversation.OneOnOne -> ParticipantsSet(conversation.entity.participants).removeSelf().size > 1
    }

    fun getSearchMenuItemVisible() : Flowable<Boolean> {

        return conversationUpdatedSubject.toFlowable(BackpressureStrategy.LATEST)
            .map { searchMenuItemVisible(it) }
    }

    fun getSearchMenuItemVisibleFlow() : Flow<Boolean> {
        return conversationStateFlow.map { searchMenuItemVisible(it) }
    }

    /**
     * distinctUntilChanged passes only changes, so the counter is not re-shown on each update.
     */
    fun getSmsCharacterCounterVisible() : Flowable<Boolean> {
        return conversationUpdatedSubject.toFlowable(BackpressureStrategy.LATEST)
            .observeOn(Schedulers.computation())
            .map { smsCharacterCounterVisible(it)
            }
            .distinctUntilChanged()
    }

    fun isParticipantsContainerVisible() : Flowable<Boolean> {
        return conversationUpdatedSubject.toFlowable(BackpressureStrategy.LATEST)
            .observeOn(Schedulers.computation())
            .map { participantsContainerVisible(it) }
    }

    internal fun startADownload(
        conversationId: ConversationId,
        conversationMessageId: ConversationMessageId,
        uriString: String,
        fileName: String
    ) {
        // Ask for storage permission first when the download location needs it
        if (fileDownloads.needsWriteExternalStoragePermission) {
            // Granted permission starts the download in a coroutine; refusal only refreshes the
            // list.
            mLazy.getPermissionHelper().executeDependingOnPermission(Permission.WriteExternalStorage.code,
                { scope.launch { fileDownloads.start(conversationId, conversationMessageId, uriString, fileName) } },
                { dataProvider.triggerRefresh() },
                1001, getString(R.string.tPermissionExternalStorageDownload))
        } else {
            scope.launch { fileDownloads.start(conversationId, conversationMessageId, uriString, fileName) }
        }
    }

    /**
     * Creates a new temporary .jpg in the photos directory, remembers it for handlePhotoFromCamera
     * and returns a FileProvider uri for the camera; each call replaces the remembered file.
     */
    fun getNextUriForCameraActivity(): Uri {
        fileForCameraActivity = File.createTempFile("photo", ".jpg", photosDirectory.directory)
        return FileProvider.getUriForFile(context, FileInfo.getFileProviderAuthority(context), fileForCameraActivity!!)
    }

    /**
     * Copies the taken photo to the media store and uploads it as an image with no file-transfer
     * fallback; without an earlier getNextUriForCameraActivity it only logs.
     */
    fun handlePhotoFromCamera() {
        if (fileForCameraActivity == null) { Log.e("No file for camera activity."); return }

        val filesToUpload = listOf(FileInfo.FilePath(fileForCameraActivity!!.absolutePath))

        MediaStoreStorage.copyPhotoToMediaStore(context, contentResolver, filesToUpload[0])

        uploadFiles(filesToUpload, images = true, fallbackToFileTransfer = false)
    }

    /**
     * Emits a new list holding the earlier mentions plus this one, leaving the previous list
     * untouched.
     */
    fun addMention(mention: MentionInfo) {
        scope.launch {
            val newValue = mutableListOf<MentionInfo>()
            newValue.addAll(_mMentionSpansFlow.value)
            newValue.add(mention)
            _mMentionSpansFlow.emit(newValue)
        }
    }
    fun mentionsSpanSize(): Int {
        return _mMentionSpansFlow.value.size
    }
    fun clearMentions() {
        scope.launch {
            _mMentionSpansFlow.emit(emptyList())
        }
    }

    /**
     * Rooms have their reactions deleted through the chat API before the room message is
     * retracted; one-on-one messages have their stored reactions removed before the retraction.
     */
    fun retractMsg(msgItem: MessageListItemData?, conversation: ImConversationData?, account: Account?, chatRoom: ChatRoom?) {
        if (chatRoom != null) {
            chatApi.deleteReactionsForMsg(msgItem)
            chatApi.retractChatRoomMessage(msgItem, chatRoom)
        } else {
            msgItem?.instantMessageData?.let { imData.removeMessageReactions(listOf(it)) }
            chatApi.retractMessage(msgItem, conversation, account)
        }
    }

    fun reactionMsg(msgItem: MessageListItemData?, chatRoom: ChatRoom?, reactionItem: EmojiItem, account: Account?, conversation: ImConversationData?) {
        chatApi.reactionMsg(msgItem, chatRoom, reactionItem, account, conversation)
    }

}
