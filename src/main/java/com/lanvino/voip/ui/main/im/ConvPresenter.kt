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
import com.lanvino.common.messagingandpresence.ChatInitializer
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

class ConvPresenter : AbstractPresenter() {

    companion object {
        const val ACTION_FORWARD_MESSAGE = "FORWARD_MESSAGE"

        const val ACTION_FORWARD_MESSAGES = "FORWARD_MESSAGES"

        const val KEY_CHAT_ACTION = "ACTION"

        const val KEY_CONVERSATION_ID = "CONVERSATION_ID"

        const val KEY_CONVERSATION_TYPE = "CONVERSATION_TYPE"

        const val KEY_FILES_TO_SEND = "FILES_TO_SEND"

        const val KEY_INVITES_TO_SEND = "INVITES_TO_SEND"

        const val KEY_CP_FILE_SHARE_LINKS_TO_SEND = "KEY_CP_FILE_SHARE_LINKS_TO_SEND"

        /**
         * Stored under "IMAGE_TO_SEND", not the constant name. The string is the key that gets
         * matched.
         */
        const val KEY_FILES_TO_SEND_IS_IMAGE = "IMAGE_TO_SEND"

        const val KEY_TEXT_FOR_TEXT_EDIT = "KEY_TEXT_FOR_TEXT_EDIT"

        /**
         * The string value differs from the constant name. Senders and readers match on the
         * string, so keep it unchanged when renaming the constant.
         */
        const val KEY_CHAT_ROOM_IS_GROUP_CHAT = "KEY_CHAT_ROOM_IS_IT_GROUP_CHAT"

        /**
         * The string "CHAT_ROOM" is the key, not the constant name.
         */
        const val KEY_CHAT_ROOM_ID = "CHAT_ROOM"

        const val KEY_SHOW_LOADING_INDICATOR = "KEY_SHOW_LOADING_INDICATOR"

        const val KEY_SHOW_LOADING_WHILE_OBSERVING_ACCOUNT =
                "KEY_SHOW_LOADING_WHILE_OBSERVING_ACCOUNT"

        const val ACCEPT_FILE_TRANSFER_MESSAGE_ID = "ACCEPT_FILE_TRANSFER_MESSAGE_ID"

        const val SELECT_KEY_CONVERSATION_ID = "SELECT_KEY_CONVERSATION_ID"

        const val SELECT_ROOM_CONV_IN_ROOMS_LIST = "SELECT_ROOM_CONV_IN_ROOMS_LIST"
    }

    /**
     * Once this composite is disposed, anything added to it afterwards is disposed at once, so it
     * cannot be reused after disposal.
     */
    private val disposables = CompositeDisposable()

    private val observedSettings = EnumSet.of(ESetting.ImPresence, ESetting.Sms)

    private var imConversationData: ImConversationData? = null

    internal lateinit var conversationUpdatedSubject: Subject<Conversation>

    internal lateinit var conversationStateFlow: MutableStateFlow<Conversation>

    lateinit var contact: FindContactResult

    /**
     * Reading a lateinit property before it is assigned throws
     * UninitializedPropertyAccessException. The private setter keeps assignment inside this class.
     */
    lateinit var chatInitializer: ChatInitializer
        private set

    var mConversationTitle: String? = null

    /**
     * A BehaviorProcessor replays its latest signal to every new subscriber, so late subscribers
     * still see the current state.
     */
    private lateinit var buddiesChangeProcessor: BehaviorProcessor<GenericSignal>
    var chatRoom: ChatRoom? = null
    lateinit var dataProvider: InstantMessageDataProvider
        private set
    private var lastMessageRetriedFileTransferId: Long = 0
    private var lastResendMessageExternalId: String? = null
    /**
     * Zero means no resend click has been recorded yet.
     */
    private var lastTimeWhenUserClickResendButton: Long = 0

    var msgItem: MessageListItemData? = null

    private var msgSelectedToEdit: String? = null
    private var editMsgId: Long = 0
    /**
     * False until a message is picked for editing. editMsgId and msgSelectedToEdit stay at 0 and
     * null until then.
     */
    private var editMode: Boolean = false
    private lateinit var articleResultCache: HashMap<String, ArticleResult>

    /**
     * Mutable backing flow paired with a read-only view. A StateFlow skips an update equal to its
     * current value, so re-setting the same Boolean emits nothing.
     */
    private lateinit var _showLoaderIndicatorVisibilityAfterNavigationFromFCM: MutableStateFlow<Boolean>

    private lateinit var showLoaderAfterNavigationFromFCM: StateFlow<Boolean>

    private lateinit var _accountObservedAfterNavigationFromFCM: MutableStateFlow<String>

    private lateinit var accountObservedAfterNavigationFromFCM: StateFlow<String>

    lateinit var showLoadingIndicatorAfterNavigationFromFCM: Flow<Boolean>
        private set

    private var fileForCameraActivity: File? = null

    private var lastVisibleItemPosition: Int = 0

    /**
     * Held apart from disposables so each subscription can be disposed or replaced on its own
     * without clearing the rest.
     */
    private var syncStateDisposable: Disposable? = null

    private var networkDisposable: Disposable? = null

    private var conversationUpdateDisp: Disposable? = null

    private var forwardToGroupChatDisposable: Disposable? = null

    private var addParticipantsDisposable: Disposable? = null

    var mdmAllowsCopying: Boolean = false

    private var job: Job? = null

    lateinit var copySelectedVisibleObservable: Observable<Boolean>
        private set

    lateinit var forwardSelectedVisibleObservable: Observable<Boolean>
        private set

    private lateinit var _canSendMessageFlow: MutableStateFlow<Int>

    private lateinit var canSendMessageFlow: StateFlow<Int>

    private lateinit var settingsOwnerObserver: ISettingsOwnerObserver

    private lateinit var settingsObserver: ISettingsObserver

    private lateinit var mChatApiObserver: IChatApiObserver

    private lateinit var accountsStateObserver: AccountsStateObserver

    private lateinit var mBuddyCtrlObserver: BuddyCtrlObserver

    private lateinit var accountsChangeObserver: IAccountsChangeObserver

    lateinit var isTypingVisible: Observable<Boolean>
        private set

    lateinit var isTypingVisibleFlow: Flow<Boolean>
        private set

    private lateinit var _mMentionSpansFlow: MutableStateFlow<List<MentionsSpanner.MentionInfo>>

    lateinit var mentionSpans: StateFlow<List<MentionsSpanner.MentionInfo>>
        private set

}
