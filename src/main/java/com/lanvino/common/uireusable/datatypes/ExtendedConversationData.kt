/*
 * Wraps one conversation, which is backed either by a ChatRoom record or by an ImConversationData
 * record, and derives its id, type, account, title, address, participants and buddy from whichever
 * record is set. parseFromBundle first calls clean, then lets ChatInitializer parse the bundle and
 * stores both results. For a room, it also subscribes to room updates, so that chatRoom is
 * replaced and dataChangedObservable emits this object whenever the same room changes.
 * participantKey and buddyIfAvailabe fill their caches on first read, and clean resets those
 * caches along with the title and the subscriptions.
 */
package com.lanvino.common.uireusable.datatypes

import android.content.Context
import android.os.Bundle

import com.lanvino.common.controller.accounts.core.Account
import com.lanvino.common.controller.accounts.core.IAccounts
import com.lanvino.common.controller.accounts.core.filters.AccountsFilter
import com.lanvino.common.controller.contacts.buddy.Buddy
import com.lanvino.common.controller.im.BuddyKeyUtils
import com.lanvino.common.controller.im.ChatApi
import com.lanvino.common.controller.im.ImData
import com.lanvino.common.controller.im.ImpsUtils
import com.lanvino.common.controller.im.roomdb.ChatId
import com.lanvino.common.controller.im.roomdb.entities.ChatRoom
import com.lanvino.common.controller.im.roomdb.entities.ChatRoomState
import com.lanvino.common.controller.im.roomdb.entities.ChatType
import com.lanvino.common.controller.im.storiodb.entities.ImConversationData
import com.lanvino.common.controller.settings.branding.EAccountType
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.util.CrashInDebug
import com.lanvino.common.util.im.ParticipantsSet

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

class ExtendedConversationData(
        val context: Context,
        val imData: ImData,
        chatApi: ChatApi,
        accounts: IAccounts
) {
    internal val TAG = "ExtendedConversationData"
    var chatRoom: ChatRoom? = null
        internal set
    var imConversationData: ImConversationData? = null
        internal set
    internal var mConversationTitle = ""

    /**
     * Builds the loaded records from a Bundle; used only by parseFromBundle.
     */
    private val chatInitializer: ChatInitializer = ChatInitializer(imData, chatApi, accounts)

    /**
     * Public cache behind participantKey; reset by clean.
     */
    var cachedParticipantKey: String? = null
    val participantKey: String?
        get() {
        if (cachedParticipantKey != null) {
            return cachedParticipantKey
        }
        val type = this.type
        // Only these four types take the raw participants string as the key. For other types, or
        // while nothing is loaded, the result stays null, and null is not cached, so the check
        // runs again on every read.
        if (type == ChatType.XMPP || type == ChatType.SIP || type == ChatType.SMS_API || type == ChatType.SMS) {
            imConversationData?.let { imConversationData ->
                cachedParticipantKey = imConversationData.participants
            }
        }
        return cachedParticipantKey
    }

    val chatId: ChatId
        get() = if (type !== ChatType.INVALID && id != -1L) ChatId(id, type) else ChatId.getInvalidChatID()

    var cachedBuddy: Buddy? = null
    /**
     * Looks the buddy up by participant key in the global buddy store and caches only a non-null
     * hit.
     */
    val buddyIfAvailabe: Buddy?
        get() {
            if (cachedBuddy != null) {
                return cachedBuddy
            }
            participantKey?.let { participantKey ->
                cachedBuddy = BriaGraph.buddies.getBuddyByNewKey(participantKey)
            }
            return cachedBuddy
        }

    var roomId: String? = null

    val account: Account?
        get() {
            if (isCreated()) {
                // A room takes precedence over an IM conversation. Rooms always match XMPP
                // accounts with ALL_USER_AT_DOMAIN, while IM conversations use USER_AT_DOMAIN with
                // the account type mapped from the conversation type.
                if (chatRoom != null) {
                    return BriaGraph.accounts.getAccount(
                            AccountsFilter.ALL_USER_AT_DOMAIN(chatRoom!!.accountId, EAccountType.Xmpp))
                } else if (imConversationData != null) {
                    val accountId = imConversationData!!.accountId
                    return BriaGraph.accounts.getAccount(
                            AccountsFilter.USER_AT_DOMAIN(accountId, ImpsUtils.getAccountTypeFromConversationType(imConversationData!!.type)))
                }
            }
            return null
        }

    val accountId: String
        get() {
            if (isCreated()) {
                if (chatRoom != null) {
                    return chatRoom!!.accountId
                } else if (imConversationData != null) {
                    return imConversationData!!.accountId
                }
            }
            // Empty string, not null, when neither record is loaded.
            return ""
        }

    val conversationTitle: String
        get() {
            // Title precedence: room name, then the text set through setConversationText if it is
            // not blank, then the participants string, then "".
            chatRoom?.let {
                return it.name
            } ?: run {
                if (!mConversationTitle.isBlank()) {
                    return mConversationTitle
                } else {
                    imConversationData?.let { imConversationData ->
                        val participantsList = imConversationData.participants
                        return ParticipantsSet(participantsList).participantsString
                    } ?: run {
                        return ""
                    }
                }
            }
        }

    val remoteAddress: String
        get() {
            // Only non-room conversations have an address; a remote key that cannot be parsed
            // gives "".
            if (chatRoom == null && imConversationData != null) {
                var address = BuddyKeyUtils.getImAdressFromNewBuddyKey(imConversationData!!.remoteKey)
                if (address == null) {
                    address = ""
                }
                return address
            }
            return ""
        }

    val id: Long
        get() {
            // Unlike type, which checks chatRoom first, id checks imConversationData first and
            // returns -1 when neither is set.
            imConversationData?.id?.let {
                return it
            }
            chatRoom?.let {
                return it.id
            }
            return -1
        }

    val type: ChatType
        get() {
            // The room stores its type as a number that must be narrowed to Int before mapping.
            chatRoom?.let {
                return ChatType.typeFromInt(it.type.toInt())
            }
            imConversationData?.let {
                return ChatType.typeFromInt(it.type)
            } ?: run {
                return ChatType.INVALID
            }
        }

    val participantsSet: ParticipantsSet
        get() {
            if (imConversationData != null) {
                return ParticipantsSet(imConversationData!!.participants)
            } else if (chatRoom != null) {
                // Members, owners and invited users together, without the local user
                val participants = chatRoom!!.members + chatRoom!!.owners + chatRoom!!.invited
                return ParticipantsSet(participants).removeSelf()
            }
            return ParticipantsSet()
        }

    var dataChangedObservable: Observable<ExtendedConversationData>

    /**
     * toSerialized makes onNext calls from different threads reach subscribers one at a time.
     */
    private var conversationUpdatedSubject: Subject<ExtendedConversationData> = PublishSubject.create<ExtendedConversationData>().toSerialized()

    var disposables = CompositeDisposable()

    init {
        // Exposes the subject only as an Observable, so outside code can listen but not emit.
        this.dataChangedObservable = this.conversationUpdatedSubject
    }

    fun getChatRoomKey(): String {
        chatRoom?.chatKey?.let {
            return it.userAtDomain
        } ?: run {
            return ""
        }
    }

    fun setConversationText(conversationTitle: String) {
        mConversationTitle = conversationTitle
    }

    fun isPrivateChatRoom(): Boolean {
        // The elvis binds tighter than the comparison, so a null room or creationTime counts as 0
        // and fails. The room must also be explicitly non-public.
        return ((isChatRoom() )&&
                (chatRoom?.creationTime ?: 0 > 0 )&&
                (chatRoom?.publicRoom == false ))
    }

    fun isCreated(): Boolean {
        return imConversationData != null || chatRoom != null
    }

    fun isGroupChat(): Boolean {
        // Compares the room's raw numeric type with PCR_GROUPCHAT's type id.
        return chatRoom != null && chatRoom?.type == ChatType.PCR_GROUPCHAT.typeId.toLong()
    }

    fun isChatRoom(): Boolean {
        return type == ChatType.CHAT_ROOM
    }

    fun isLeft(): Boolean {
        return isChatRoom() && chatRoom?.state == ChatRoomState.OFFLINE // a room the user left is kept OFFLINE (ChatRoomState has no LEFT)
    }

    fun isSipType(): Boolean {
        return type == ChatType.SIP
    }

    fun isImType(): Boolean {
        return type.isIm()
    }

    fun isSmsType(): Boolean {
        return type.isSMS()
    }

    fun isCollab(): Boolean {
        return type == ChatType.GROUPCHAT_COLLAB
    }

    fun parseFromBundle(bundle: Bundle): Observable<Boolean> {
        // For an invalid bundle, emits true at once and leaves the current records, caches and
        // subscriptions untouched.
        if(!chatInitializer.isValid(bundle)) {
            return Observable.just(true)
        }

        // Clears state before parsing, so caches and room listeners from a previously loaded
        // conversation cannot leak into the new one.
        clean()

        return chatInitializer.parse(bundle)
                .map {e ->
                    imConversationData = e.imConversationData
                    chatRoom = e.chatRoom
                    // The room-update subscription lives in disposables until the next clean. Each
                    // update batch is flattened, and only the entry whose id matches this room is
                    // applied.
                    chatRoom?.let { room ->
                        disposables.add(imData.chatRepo.onRoomUpdatedObservable.flatMapIterable { it }.subscribe(Consumer { updatedRoom ->

                            // Refresh the room and notify listeners when this room changes
                            if (updatedRoom.id == room.id) {
                                // Replacing the room changes name, type, members and state for
                                // every getter before listeners are notified.
                                chatRoom = updatedRoom
                                conversationUpdatedSubject.onNext(this)
                            }
                        }, Consumer{ e -> CrashInDebug.with(TAG, e)}))
                    }
                    // The parser's parsed flag becomes the Boolean that parseFromBundle emits.
                    e.parsed
                }
    }

    fun clean() {
        mConversationTitle = ""
        chatRoom = null
        imConversationData = null
        cachedParticipantKey = null
        cachedBuddy = null
        // clear disposes the current subscriptions but leaves the container usable for the next
        // parseFromBundle.
        disposables.clear()
    }

    override fun toString(): String {
        return "chat room: $chatRoom imConversationData: $imConversationData"
    }
}
