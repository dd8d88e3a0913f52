package com.lanvino.voip.ui.main.im

import android.content.ContentResolver
import androidx.annotation.VisibleForTesting
import com.lanvino.common.controller.accounts.core.IAccounts
import com.lanvino.common.controller.collaboration.CollaborationController
import com.lanvino.common.controller.contacts.buddy.Buddies
import com.lanvino.common.controller.contacts.buddy.SipBuddyAccounts
import com.lanvino.common.controller.contacts.buddy.XmppBuddies
import com.lanvino.common.controller.contacts.local.FindContactResult
import com.lanvino.common.controller.im.ChatApi
import com.lanvino.common.controller.im.DraftInstantMessages
import com.lanvino.common.controller.im.ImData
import com.lanvino.common.controller.im.IsComposingSource
import com.lanvino.common.controller.im.articles.ArticleResult
import com.lanvino.common.controller.im.filetransfer.FileDownloads
import com.lanvino.common.controller.im.filetransfer.FileTransferApi
import com.lanvino.common.controller.im.filetransfer.FileUpload
import com.lanvino.common.controller.im.remotestorage.xmppsync.XmppSyncUiHelper
import com.lanvino.common.controller.im.roomdb.entities.ChatRoom
import com.lanvino.common.controller.im.roomdb.entities.ChatType
import com.lanvino.common.controller.im.storiodb.entities.ImConversationData
import com.lanvino.common.controller.phone.PhoneController
import com.lanvino.common.controller.presence.OwnPresenceManager
import com.lanvino.common.controller.provisioning.core.Provisioning
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.modules.android.Toaster
import com.lanvino.common.network.NetworkStateReceiver
import com.lanvino.common.snapandsend.PhotosDirectory
import com.lanvino.common.threads.SingleThreadScheduledAndLoggedExecutor
import com.lanvino.common.uiframework.presenters.AbstractPresenter
import com.lanvino.common.uireusable.datatypes.MessageListItemData
import com.lanvino.common.util.AccountsFlowable
import com.lanvino.voip.ui.main.im.filetransfer.dataprovider.InstantMessageDataProvider
import java.util.HashMap
import kotlin.reflect.KFunction

/**
 * Holds at most one chat room and one conversation record. Their kind and type decide how the
 * screen treats the chat, and events go to the Callback.
 */
class ConvPresenter() : AbstractPresenter<ConvPresenter.Callback>() {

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
     * This is created once per presenter, unlike the graph-backed members below, which are looked
     * up on each use.
     */
    val dataProvider: InstantMessageDataProvider = InstantMessageDataProvider()

    var lastVisibleItemPosition = 0

    /**
     * The setter is private, so only this presenter replaces the room or conversation data. Tests
     * can read them but not assign them.
     */
    @VisibleForTesting
    var chatRoom: ChatRoom? = null
        private set

    // Conversation data:
    @VisibleForTesting
    var imConversationData:ImConversationData? = null
        private set

    /**
     * Each of these getters reads BriaGraph on every access rather than keeping a reference, so
     * the presenter always uses whatever instance the graph holds at that moment.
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
    private val findContactByNumber: KFunction<FindContactResult>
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

    /**
     * This is asked of chatApi on each read, so a change in room support is seen without
     * recreating the presenter.
     */
    val chatRoomEnabled :Boolean
        get() = chatApi.chatRoomsEnabled()

    var msgItem: MessageListItemData? = null

    var editMode : Boolean = false

    var msgSelectedToEdit : String? = null

    var editMsgId : Long = 0L

    // Cache for article results
    val articleResultCache = HashMap<String, ArticleResult>()

    /**
     * A loaded room takes precedence over conversation data when both are set. With neither loaded
     * the result is INVALID, so the SMS and IM checks below use INVALID until one is loaded.
     */
    val type: ChatType
        get() = if (null != this.chatRoom) {
            // The room's type is converted with toInt() so it goes through the same Int mapping as
            // the conversation data's type.
            ChatType.typeFromInt(chatRoom!!.type.toInt())
        } else if (null != imConversationData) ChatType.typeFromInt(imConversationData!!.type) else ChatType.INVALID


    /**
     * This follows type, so it stays false until a room or conversation of an SMS type has been
     * loaded.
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
     * These three kind checks are all false while no room is loaded, so a null room counts as none
     * of the kinds.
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


}
