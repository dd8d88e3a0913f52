/*
 * Drives a chat room members screen: it loads one room by id, keeps its participants in a subject,
 * and combines them with debounced search text and buddy presence changes to emit a filtered,
 * sorted list of Items with matches highlighted. Participants come either straight from the stored
 * room (public rooms) or from later repository updates after a members-list request (private
 * rooms), which the subscriptions set up in init pick up. The mutable fields chatRoom, chatRoomId
 * and countOfMembers are shared between the loader, the data pipeline and the action methods, so
 * initForRoom must run before the methods that use chatRoom!!. Subscriptions made in init are held
 * in compositeDisposable and cleared in onDestroy.
 */
package com.lanvino.voip.ui.main.im.chatroom.members

import android.graphics.Bitmap
import android.os.Bundle
import android.text.SpannableString
import com.lanvino.common.controller.accounts.core.IAccounts
import com.lanvino.common.controller.accounts.core.filters.AccountsFilter
import com.lanvino.common.controller.accounts.core.registration.ERegistrationState
import com.lanvino.common.controller.contacts.buddy.XmppBuddies
import com.lanvino.common.controller.contacts.buddy.XmppBuddy
import com.lanvino.common.controller.contacts.local.data.PhoneNumber
import com.lanvino.common.controller.im.BuddyKeyUtils
import com.lanvino.common.controller.im.XmppChatParticipantKey
import com.lanvino.common.controller.im.chatroom.ChatRoomApiImpl
import com.lanvino.common.controller.im.roomdb.ChatRepoImpl
import com.lanvino.common.controller.im.roomdb.entities.ChatRoom
import com.lanvino.common.controller.im.roomdb.entities.ChatType
import com.lanvino.common.controller.phone.PhoneController
import com.lanvino.common.controller.settings.branding.EAccountType
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.modules.android.Toaster
import com.lanvino.common.network.NetworkStateReceiver
import com.lanvino.common.uiframework.branding.Branding
import com.lanvino.common.uiframework.presenters.AbstractPresenter
import com.lanvino.common.uiframework.presenters.IPresenterEventTypeEnum
import com.lanvino.common.uireusable.dataprovider.QueryFilter
import com.lanvino.common.util.Log
import com.lanvino.common.util.im.Participant
import com.lanvino.common.util.im.ParticipantsSet
import com.lanvino.common.util.phone.SingleTouchToCallHelper
import com.lanvino.voip.R
import com.lanvino.voip.ui.main.contacts.ChooseNumberOfBuddyPresenter
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.Observables
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.Subject
import java.util.concurrent.TimeUnit

class ChatRoomMembersPresenter : AbstractPresenter() {

    /**
     * toSerialized serializes onNext calls that may come from different threads, and the behavior
     * subject replays the latest room to late subscribers such as addMemberVisibleObservable.
     */
    private val chatRoomSubject: Subject<ChatRoom> = BehaviorSubject.create<ChatRoom>().toSerialized()
    /**
     * Starts as an empty set so combineLatest in data can emit before any room has loaded; it is
     * fed by initForRoom for public rooms and by repository room updates in init.
     */
    private val participantsSubject = BehaviorSubject.createDefault(setOf<Participant>())
    /**
     * The empty default makes queryTokens emit at once, since combineLatest waits for a value from
     * every source.
     */
    private val searchStringSubject = BehaviorSubject.createDefault("")
    /**
     * Replaced with a fresh State on each initForRoom; its flags are only set once the room has
     * been read.
     */
    var adapterState = ChatRoomMembersAdapter.State()

    val compositeDisposable = CompositeDisposable()

    val settings: Settings
        get() = BriaGraph.settings
    private val accounts: IAccounts
        get() = BriaGraph.accounts
    private val phoneCtrl: PhoneController
        get() = BriaGraph.phoneCtrl
    private val singleTouchToCallHelper: SingleTouchToCallHelper
        get() = BriaGraph.singleTouchToCallHelper
    private val xmppBuddies: XmppBuddies
        get() = BriaGraph.xmppBuddies
    private val chatRoomApi: ChatRoomApiImpl
        get() = BriaGraph.chatRoomApi
    private val chatRoomRepo: ChatRepoImpl
        get() = BriaGraph.CHAT_REPO
    private val toaster: Toaster
        get() = BriaGraph.toaster
    private val branding: Branding
        get() = BriaGraph.branding
    private val networkStateReceiver: NetworkStateReceiver
        get() = BriaGraph.networkStateReceiver

    /**
     * Stays null until the room loads, and is set to null again if the repository has no room for
     * the id.
     */
    var chatRoom: ChatRoom? = null
    /**
     * Zero until initForRoom runs; the room-update filter in init compares against it, so updates
     * for other rooms are ignored.
     */
    var chatRoomId: Long = 0

    /**
     * Resets adapter state and search text before loading so a reused presenter shows no stale
     * filter. If the room is missing it fires GO_UP. For private rooms the participants are not
     * set here; the members-list request answers later through onRoomUpdatedObservable. If that
     * request returns false, DATA_LOADED is fired with true so the view stops loading and shows
     * its empty state.
     */
    fun initForRoom(chatRoomId: Long) {
        this.chatRoomId = chatRoomId
        adapterState = ChatRoomMembersAdapter.State()
        filterBy("")
        firePresenterEvent(Events.DATA_LOADING)
        this.offloadLightWork {
            val chatRoom = chatRoomRepo.getChatRoom(chatRoomId)
            this.chatRoom = chatRoom
            if (chatRoom == null) {
                Log.e("Chat room not found for id: $chatRoomId")
                firePresenterEvent(Events.GO_UP)
                return@offloadLightWork
            }
            chatRoomSubject.onNext(chatRoom)
            adapterState.isPublicRoom = chatRoom.publicRoom
            // The room type is stored as a Long, so the enum's type id is widened before
            // comparing.
            adapterState.isGroupChat = chatRoom.type == ChatType.PCR_GROUPCHAT.typeId.toLong()
            adapterState.isOwner = chatRoom.isUserOwner
            if (chatRoom.publicRoom) {
                participantsSubject.onNext(chatRoom.owners + chatRoom.members)
            } else {
                if (!chatRoomApi.requestMembersList(chatRoom)) {
                    firePresenterEvent(Events.DATA_LOADED, true)
                    firePresenterEvent(Events.SHOW_SNACK, getString(R.string.tSomethingWrongTryAgain))
                }
            }
        }
    }

    /**
     * Throws a NullPointerException if called before the room has loaded; members and owners are
     * merged into one set of keys, so a key in both appears once.
     */
    val activeMembers: Set<String>
        get() = chatRoom!!.run {
            (members + owners).asSequence().map {
                it.key
            }.toSet()
        }

    /**
     * Same null precondition as activeMembers; covers invited participants only.
     */
    val tentativeMembers: Set<String>
        get() = chatRoom!!.invited.asSequence().map { it.key }.toSet()

    /**
     * True while no room is loaded or the room is not a group chat. For a group chat it reads the
     * count last computed in data, which excludes the user's own account: 9 gives true, 10 gives
     * false.
     */
    val canAddMoreMembers: Boolean
        get() = chatRoom?.let { !it.isGroupChat || countOfMembers < 10 } ?: true

    sealed class CheckCanAddMemberEvent {
        object AddNewMember : CheckCanAddMemberEvent()
        data class NewMemberCannotBeAddedChatRoomIsNull(val msg: String) : CheckCanAddMemberEvent()
        data class NewMemberCannotBeAddedXmppAccountOffline(val msg: String) : CheckCanAddMemberEvent()
        data class NewMemberCannotBeAddedReachedMaximumNumberOfMembers(val msg: String) : CheckCanAddMemberEvent()
    }

    /**
     * Order of checks: a missing room wins first, then capacity before login state. A full group
     * chat with 10 counted members yields the maximum-reached result even when the account is
     * Registered. If no XMPP account matches the room's account id, loginState is null and the
     * result is the offline case.
     */
    fun checkCanNewMembersBeInvited(): CheckCanAddMemberEvent {
        return chatRoom?.let { chatRoom ->
            val account = accounts.getAccount(AccountsFilter.USER_AT_DOMAIN(chatRoom.accountId, EAccountType.Xmpp))
            val loginState = account?.state
            when {
                canAddMoreMembers && loginState == ERegistrationState.Registered -> CheckCanAddMemberEvent.AddNewMember
                canAddMoreMembers && loginState != ERegistrationState.Registered -> CheckCanAddMemberEvent.NewMemberCannotBeAddedXmppAccountOffline(msg = "${getString(R.string.tNoActiveXmppAccounts)}\n${getString(R.string.tOpen)} ${getString(R.string.tAccountSettings)}?")
                else -> CheckCanAddMemberEvent.NewMemberCannotBeAddedReachedMaximumNumberOfMembers(getString(R.string.tMaximumSelectionsReached))
            }
        } ?: CheckCanAddMemberEvent.NewMemberCannotBeAddedChatRoomIsNull(getString(R.string.tRoomNotAvailable))
    }

    /**
     * Only opens a conversation when the buddy's own account is registered; the bundle carries a
     * one-element list of buddy keys and the XMPP chat type.
     */
    fun sendMessageTo(buddy: XmppBuddy) {
        val account = accounts.getAccount(buddy.key.accountIdentifier)
        if (account == null || account.state != ERegistrationState.Registered) {
            firePresenterEvent(Events.SHOW_MESSAGE_LONG, getString(R.string.tNoAccountActive))
            return
        }
        val bundle = Bundle()
        bundle.putStringArrayList("BUDDY_IDS", arrayListOf(BuddyKeyUtils.getNewBuddyKey(buddy)))
        bundle.putInt("CONVERSATION_TYPE", ChatType.XMPP.typeId)
        firePresenterEvent(Events.GO_TO_IM_CONVERSATION, bundle)
    }

    /**
     * Does nothing when no room is loaded. The list is re-requested after a two second pause, and
     * the refreshed members reach the view through the repository update subscription in init.
     */
    fun removeFromChatRoom(xmppChatParticipantKey: XmppChatParticipantKey) {
        chatRoom?.apply {
            chatRoomApi.removeMember(this, xmppChatParticipantKey.jid)
            offloadLightWork {
                // Wait before requesting the updated members list
                Thread.sleep(2000)
                chatRoomApi.requestMembersList(this)
            }
        }
    }

    /**
     * Routes by how many numbers the buddy has: none only logs, exactly one calls it directly,
     * more than one asks the view to show a chooser for this buddy.
     */
    fun call(buddy: XmppBuddy) {
        if (accounts.primaryAccount == null) {
            firePresenterEvent(Events.SHOW_SNACK, getString(R.string.tNoActiveAccount))
            return
        }
        val numbers = ChooseNumberOfBuddyPresenter.getNumbers(buddy)
        when {
            numbers.isEmpty() -> Log.e("callXmppBuddy - unexpected case: xmpp buddy has no phone numbers")
            numbers.size == 1 -> callXmppNumber(buddy, numbers[0])
            numbers.size > 1 -> firePresenterEvent(Events.SHOW_NUMBER_CHOOSER_FOR_CALL, buddy)
        }
    }

    /**
     * Resolves the buddy by a linear scan of all buddies, casting each element to XmppBuddy, then
     * hands over to the private overload; a null key or unknown buddy ends the call.
     */
    fun callXmppNumber(xmppChatParticipantKey: XmppChatParticipantKey?, number: String?) {
        if (xmppChatParticipantKey == null) return
        val xmppBuddy = xmppBuddies.allBuddies.firstOrNull{ (it as XmppBuddy).key == xmppChatParticipantKey } as XmppBuddy?
        if(xmppBuddy == null) {
            Log.e("Buddy not found for xmppChatParticipantKey: $xmppChatParticipantKey")
            return
        }
        callXmppNumber(xmppBuddy, number)
    }

    // Raw number type call
    private fun callXmppNumber(xmppBuddy: XmppBuddy, number: String?) {
        val account = accounts.primaryAccount
        if (account == null) {
            firePresenterEvent(Events.SHOW_SNACK, getString(R.string.tNoActiveAccount))
            return
        }
        if (number.isNullOrBlank()) {
            Log.e("Number is blank.")
            return
        }
        val buddyName = xmppBuddy.formattedNames.nameForDisplay
        if (singleTouchToCallHelper.shouldCallOnSingleTouch(account)) {
            phoneCtrl.call(number, account, buddyName, "im")
        } else {
            val phoneNumber = PhoneNumber(PhoneNumber.MainType.PHONE_NUMBER, -999, number)
            val phoneActionsDialogParams = PhoneActionsDialogParams(buddyName, phoneNumber)
            firePresenterEvent(Events.SHOW_PHONE_ITEM_ACTIONS_DIALOG, phoneActionsDialogParams)
        }
    }

    /**
     * A null search string is treated as an empty one, which matches every participant.
     */
    fun filterBy(searchString: String?) {
        searchStringSubject.onNext(searchString ?: "")
    }

    /**
     * Needs a loaded room; without a network the invitation is not re-sent and only a message is
     * shown.
     */
    fun resendInvitation(buddy: XmppBuddy) {
        if (networkStateReceiver.activeNetworkEvent.hasNetwork) {
            chatRoomApi.reInviteToPrivateRoom(chatRoom!!, buddy)
            firePresenterEvent(Events.SHOW_SNACK, getString(R.string.tChatRoomInvitationSent))
        } else {
            firePresenterEvent(Events.SHOW_SNACK, getString(R.string.tNoInternetConnection))
        }
    }

    /**
     * Disposes the subscriptions made in init; subscriptions to data and
     * addMemberVisibleObservable belong to whoever subscribed.
     */
    override fun onDestroy() {
        compositeDisposable.clear()
        super.onDestroy()
    }

    /**
     * Needs a loaded room. The invited set is replaced by the given buddies' keys, not added to.
     * For a private room the return inside the inline apply leaves inviteMembers, so no snack is
     * shown and success is checked in the background instead; public rooms get a snack that
     * depends on network state.
     */
    fun inviteMembers(buddies: List<XmppBuddy>) {
        chatRoom!!.apply {
            invited.clear()
            val newParticipants = buddies.map { it.buddyKey }.toSet()
            invited = ParticipantsSet(BuddyKeyUtils.getStringFromBuddyKeys(newParticipants))
            chatRoomApi.inviteMembers(this)
            chatRoom?.apply {
                if (!publicRoom) {
                    trackSuccessOfInvite(this, newParticipants)
                    return
                }
            }
            firePresenterEvent(Events.SHOW_SNACK, if (networkStateReceiver.activeNetworkEvent.hasNetwork) getString(R.string.tCollab_Error_InviteViaChatSuccess) else getString(R.string.tNoInternetConnection))
        }
    }

    /**
     * Waits two seconds, requests the members list, waits again, then rereads the room from the
     * repository. If any invited key is missing from members plus owners a toast is shown; for
     * example inviting a and b while the stored members hold only a shows the failure toast with
     * the room name.
     */
    private fun trackSuccessOfInvite(chatRoom: ChatRoom, newBuddyKeys: Set<String>) {
        offloadLightWork {
            // Give the room time to update before checking its members
            Thread.sleep(2000)
            chatRoomApi.requestMembersList(chatRoom)
            Thread.sleep(2000)
            val tmpChatRoom = chatRoomRepo.getChatRoom(chatRoom.id)
            if (tmpChatRoom == null) {
                Log.e("Chat room not found.")
                return@offloadLightWork
            }
            val currentInvitees = tmpChatRoom.members.setOfBuddyKeys + tmpChatRoom.owners.setOfBuddyKeys
            if (!currentInvitees.containsAll(newBuddyKeys)) {
                toaster.toastLongWhenInForeground(String.format(getString(R.string.tChatRoomFailedToAddMembersToRoom), chatRoom.name))
            }
        }
    }

    /**
     * False while no room is loaded.
     */
    fun amIOwner(): Boolean {
        return chatRoom?.isUserOwner ?: false
    }

    data class PhoneActionsDialogParams(val contactName: String?, val phoneNumber: PhoneNumber)

    /**
     * Written only inside the data mapping, so it stays zero until that pipeline has emitted once.
     */
    var countOfMembers: Int = 0
        private set

    enum class Events : IPresenterEventTypeEnum {
        SHOW_NUMBER_CHOOSER_FOR_CALL,
        GO_TO_IM_CONVERSATION,
        SHOW_MESSAGE_LONG,
        DATA_LOADED,
        DATA_LOADING,
        GO_UP,
        SHOW_SNACK,
        SHOW_PHONE_ITEM_ACTIONS_DIALOG
    }

    /**
     * Each access builds a new debounced stream; 200 ms of quiet typing passes before the text is
     * turned into tokens.
     */
    private val queryTokens: Observable<QueryFilter.QueryTokens>
        get() = searchStringSubject.debounce(200, TimeUnit.MILLISECONDS, Schedulers.computation()).map { QueryFilter.getQueryTokens(it) }

    /**
     * Equality looks only at the display text and avatar bytes, ignoring the participant key and
     * buddy; contentEquals on two null arrays counts as equal. hashCode uses the name alone, which
     * stays consistent with equals.
     */
    class Item(val xmppChatParticipantKey: XmppChatParticipantKey, val xmppBuddy: XmppBuddy?, var nameForDisplay: CharSequence, val rawAvatar: ByteArray?, val avatarIcon: Bitmap?) {

        override fun equals(other: Any?): Boolean {
            if (javaClass != other?.javaClass)
                return false
            val item = other as Item
            return nameForDisplay == item.nameForDisplay && rawAvatar.contentEquals(item.rawAvatar)
        }

        override fun hashCode(): Int {
            return nameForDisplay.hashCode()
        }
    }

    /**
     * Each access builds a new pipeline. Presence changes are cast to Any and only trigger a
     * recompute; startWith(1) lets combineLatest emit before any presence change occurs. After a
     * 300 ms debounce the participants are turned into keys, the user's own account is dropped,
     * each key is paired with its buddy, filtered and sorted by the display name or raw JID,
     * deduplicated, and mapped to Items.
     */
    val data: Observable<List<Item>>
        get() {
            val buddyPresenceFlowable: Observable<Any> = xmppBuddies.getBuddyPresenceChangedFlowable().toObservable().cast(Any::class.java).startWith(1)
            return Observables.combineLatest(participantsSubject, queryTokens, buddyPresenceFlowable)
                    .debounce(300, TimeUnit.MILLISECONDS, Schedulers.computation())
                    .map { (ids, queryTokens) ->
                        val queryFilter = QueryFilter(branding.colorBrandTint)
                        // Keys that cannot be converted are logged and skipped rather than failing
                        // the stream.
                        val idsToObjects = ids
                            .mapNotNull { BuddyKeyUtils.getXmppChatParticipantKeyFromBuddyKey(it.key).also { originalBuddyKey ->
                                if (originalBuddyKey == null)
                                    Log.e("Could not convert '${it.key}'" + " to chatParticipantKey")
                            } }
                            .filter { it.jid.rawValue != chatRoom?.accountId } //do not add myself
                            .map { it to xmppBuddies.getBuddy(it) }
                            .filter { (xmppChatParticipantKey, xmppBuddy) ->
                                val haystack = xmppBuddy?.formattedNames?.nameForDisplay ?: xmppChatParticipantKey.jid.rawValue
                                // Participants with no known buddy are matched on their raw JID,
                                // so unknown members can still be found by address.
                                queryFilter.isMatch(haystack, queryTokens)
                            }
                            .sortedBy { (xmppChatParticipantKey, xmppBuddy) ->
                                xmppBuddy?.formattedNames?.nameForDisplay ?: xmppChatParticipantKey.jid.rawValue
                            }
                            .distinct()
                            .map { (xmppChatParticipantKey, xmppBuddy) ->
                                val buddyNameWithMatchesHighlighted = SpannableString(xmppBuddy?.formattedNames?.nameForDisplayWithSignifiedSortOrder
                                    ?: xmppChatParticipantKey.jid.rawValue)
                                        .let { queryFilter.colorizeMatchesPossiblyModifyingCharSequence(it, queryTokens) } ?: ""

                                // The highlighted name comes from the sort-order-signified display
                                // name, which can differ from the plain name used for filtering
                                // and sorting.
                                Item(xmppChatParticipantKey, xmppBuddy, buddyNameWithMatchesHighlighted, xmppBuddy?.vCard?.rawAvatar, xmppBuddy?.avatarIcon)
                            }
                        // True both for an empty room and for a search that matches nobody.
                        val noResultsVisible = idsToObjects.isEmpty()
                        // This mapping also updates countOfMembers. That count is what
                        // canAddMoreMembers reads, and it counts all members whatever the current
                        // search.
                        countOfMembers = ids
                            .mapNotNull { BuddyKeyUtils.getXmppChatParticipantKeyFromBuddyKey(it.key) }
                            .filter { it.jid.rawValue != chatRoom?.accountId }
                            .distinct()
                            .size
                        // Fired from inside the map on every emission, so the view hears of each
                        // recomputed list and whether the empty state should show.
                        firePresenterEvent(Events.DATA_LOADED, noResultsVisible)
                        idsToObjects
                    }
        }

    /**
     * Emits nothing until a room is pushed into chatRoomSubject. Public rooms always show the add
     * action; private ones show it to owners or for group-chat rooms.
     */
    val addMemberVisibleObservable: Observable<Boolean>
        get() = chatRoomSubject.map {
            when (it.publicRoom) {
                true -> true
                false -> amIOwner() || it.type == ChatType.PCR_GROUPCHAT.typeId.toLong()
            }
        }

    /**
     * Runs at construction, before any room id is set, so both streams rely on chatRoomId and
     * chatRoom being filled in later by initForRoom.
     */
    init {
        chatRoomRepo.onRoomUpdatedObservable
            .flatMapIterable { it }
            .filter { it.id == chatRoomId }
            .subscribe(
            {
                // Group chats publish members only, while other rooms publish owners plus members.
                participantsSubject.onNext(if (it.isGroupChat) it.members else it.owners + it.members)
            },
            { Log.e("Room update error: $it") }
        ).addTo(compositeDisposable)
        // Errors are matched by chat key; while no room is loaded the filter compares against
        // null.
        chatRoomApi.onErrorEventObservable
            .filter { it.chatKey == chatRoom?.chatKey }
            .subscribe(
                {
                    firePresenterEvent(Events.SHOW_SNACK, getString(R.string.tSomethingWrongTryAgain))
                    // Ends the loading state with the empty view after an error for this room.
                    firePresenterEvent(Events.DATA_LOADED, true)
                },
                { Log.e("Chat room error event failure: $it") }
            ).addTo(compositeDisposable)
    }
}
