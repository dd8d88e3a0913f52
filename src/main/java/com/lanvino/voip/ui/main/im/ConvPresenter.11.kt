package com.lanvino.voip.ui.main.im

import android.os.Bundle
import com.lanvino.common.controller.contacts.buddy.Buddy
import com.lanvino.common.controller.contacts.local.FindContactResult
import com.lanvino.common.controller.im.Conversation
import com.lanvino.common.controller.im.ConversationId
import com.lanvino.common.controller.im.roomdb.entities.ChatRoom
import com.lanvino.common.controller.im.storiodb.entities.ImConversationData
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.messagingandpresence.ChatInitializer
import com.lanvino.common.messagingandpresence.ChatParserResult
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.uiframework.presenters.AbstractPresenter
import com.lanvino.common.util.Log
import com.lanvino.common.util.im.ParticipantsSet
import com.lanvino.voip.R
import com.lanvino.voip.composeui.accessories.getApplication
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.Subject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

class ConvPresenter : AbstractPresenter() {
    private var imConversationData: ImConversationData? = null
    var chatRoom: ChatRoom? = null
    private var mConversationTitle: String? = null

    private val disposables = CompositeDisposable()
    val conversationUpdatedSubject: Subject<Conversation>
    val conversationStateFlow: MutableStateFlow<Conversation?>
    private val chatInitializer: ChatInitializer

    fun getRoomSetttingsMenuItemVisible() : Flowable<Boolean> {
        return conversationUpdatedSubject.toFlowable(BackpressureStrategy.LATEST)
            .map { roomSetttingsMenuItemVisible(it) }
    }

    fun getMembersMenuItemVisible() : Flowable<Boolean> {
        return conversationUpdatedSubject.toFlowable(BackpressureStrategy.LATEST)
            .map { membersMenuItemVisible(it) }
    }

    private fun getConversationTitle(): String
    {
        var conversationTitle = getApplication().getString(R.string.tChat)
        var buddy: Buddy?
        var participantsSet: ParticipantsSet
        if (chatRoom != null)
        {
            // Room name must be non-null here or this throws; a room title takes precedence over
            // an explicit title and over one-on-one data.
            conversationTitle = chatRoom!!.name!!
        }
        else if (!mConversationTitle.isNullOrBlank())
        {
            conversationTitle = mConversationTitle!!
        }
        else if (imConversationData != null)
        {
            // A self chat is titled as notes before any participant lookup.
            if (imConversationData!!.isSelfChat)
                conversationTitle = getString(R.string.tNotes)
            else
            {
                participantsSet =
                    ParticipantsSet(imConversationData!!.participants).removeSelf()
                // More than one remote participant means a group-style title listing the
                // participants.
                if (participantsSet.size > 1) {
                    conversationTitle =
                        ParticipantsSet(imConversationData!!.participants).getParticipantsString()
                } else {
                    val numberForSearch: String? = participantsSet.first?.remoteAddress
                    val contact: FindContactResult? = findContactByNumber(numberForSearch)
                    buddy =
                        participantsSet.first?.let { BriaGraph.getBuddies().getBuddyByNewKey(it.key) }
                    // Contact name wins over buddy name, then the trimmed display name, then the
                    // first participant's name.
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
                        // The domain is appended only when the title has no "@" and the remote
                        // address has a domain, e.g. "Alice" with remote "1001@pbx" gives
                        // "Alice@pbx".
                        if (conversationTitle.isNotEmpty()) {
                            if (conversationTitle.indexOf("@") == -1) {
                                // Yields an empty string when the address has no "@", so nothing
                                // is appended.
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

    private fun getParticipantsSet(): ParticipantsSet {
        // One-on-one data wins over a room when both are set.
        return when {
            (imConversationData != null) -> {
                ParticipantsSet(imConversationData!!.participants)
            }
            (chatRoom != null) -> {
                val mChatRoom = chatRoom!!.copy()
                // Group chats list members only; other rooms merge members, owners and invited,
                // and self is then removed.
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

    internal fun getBuddyIfAvailable() : Buddy? {
        return imConversationData?.participants?.let { buddies.getBuddyByNewKey(it) }
    }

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

    private fun parseFromBundle(bundle: Bundle): Observable<Boolean> {
        if (chatInitializer.isValid(bundle)) {
            // Clears the previous conversation and its room-update subscriptions first, so an old
            // room's handler cannot keep firing after a new bundle is parsed.
            clean()
            return chatInitializer.parse(bundle)
                .map { result: ChatParserResult ->
                    Log.d("Parsed chat room id " + result.chatRoom?.id + ", im id " + result.imConversationData?.id + ".")
                    // State is assigned before notifying, so subscribers calling getConversation
                    // see the new conversation.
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
                        // Subscription lives until the next clean(); each parse adds exactly one
                        // for the parsed room.
                        disposables.add(
                            imData.chatRepo.onRoomUpdatedObservable.subscribe(
                                roomUpdatedHandler(it,this), roomUpdateErrorHandler
                            )
                        )
                    }
                    result.parsed
                }
        } else {
            Log.d("Bundle not valid.")
            // An invalid bundle leaves the current conversation untouched and still reports
            // success.
            return Observable.just(true)
        }
    }

    private fun checkShouldSelectRoomInRoomsList(result: ChatParserResult, bundle: Bundle) {
        // Selection is requested only when the flag is set and a room was parsed.
        if (bundle.getBoolean("SELECT_ROOM_CONV_IN_ROOMS_LIST")) {
            result.chatRoom?.also {
                firePresenterEvent(Events.SELECT_ROOM_IN_ROOMS_LIST, it.id)
                Log.d("parseFromBundle: should navigate to screen ${it.id}")
            }
        }
    }

    fun clean() {
        chatRoom = null
        imConversationData = null
        disposables.clear()
        scope.launch {
            // Both fields are null by now, so this emits null; it runs asynchronously on the
            // scope.
            conversationStateFlow.emit(getConversation())
        }
    }

    fun getConversationId(): ConversationId? {
        return when {
            (imConversationData != null) -> {
                // One-on-one data must carry a non-null id here or this throws.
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

    fun getConversation(): Conversation? {
        return when {
            (imConversationData != null) -> Conversation.OneOnOne(imConversationData!!)
            (chatRoom != null) -> Conversation.ChatRoom(chatRoom!!)
            else -> null
        }
    }

    fun getSearchMenuItemVisible() : Flowable<Boolean> {
        return conversationUpdatedSubject.toFlowable(BackpressureStrategy.LATEST)
            .map { searchMenuItemVisible(it) }
    }

    fun getSearchMenuItemVisibleFlow() : Flow<Boolean> {
        return conversationStateFlow.map { searchMenuItemVisible(it) }
    }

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

}
