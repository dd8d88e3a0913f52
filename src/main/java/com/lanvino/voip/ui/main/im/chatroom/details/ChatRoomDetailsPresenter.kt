package com.lanvino.voip.ui.main.im.chatroom.details

import android.os.Bundle
import android.text.format.DateUtils
import com.lanvino.common.controller.contacts.buddy.Buddy
import com.lanvino.common.controller.contacts.buddy.XmppBuddy
import com.lanvino.common.controller.im.roomdb.entities.ChatRoom
import com.lanvino.common.controller.im.roomdb.entities.ChatRoomNotificationLevel
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.branding.EAccountType
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.uiframework.presenters.AbstractPresenter
import com.lanvino.common.uiframework.presenters.IPresenterEventTypeEnum
import com.lanvino.common.util.im.Participant
import com.lanvino.common.util.im.ParticipantsSet
import com.lanvino.voip.R
import io.reactivex.disposables.Disposable

/**
 * Behind the details of a chat room: what the room is (name, description, topic, who made it and
 * when, the notification level) and what the user can do with it (invite members, leave it, or
 * delete it as its owner). Follows updates of the room.
 */
class ChatRoomDetailsPresenter : AbstractPresenter() {

    enum class Events : IPresenterEventTypeEnum { UPDATE_SCREEN, GO_UP, SHOW_INFO }

    var chatRoom: ChatRoom? = null
        private set

    private var roomUpdates: Disposable? = null

    val id: Long
        get() = chatRoom?.id ?: -1L

    val name: String
        get() = chatRoom?.name.orEmpty()

    val description: String
        get() = chatRoom?.description.orEmpty()

    val topic: String
        get() = chatRoom?.topic.orEmpty()

    val creationInfo: String
        get() = chatRoom?.takeIf { it.creationTime > 0 }?.let {
            getString(R.string.tChatRoomCreatedTime, DateUtils.getRelativeTimeSpanString(it.creationTime))
        }.orEmpty()

    val owner: String
        get() = chatRoom?.let { room -> room.owners.first?.remoteAddress ?: room.roomCreator }.orEmpty()

    val isUserOwner: Boolean
        get() = chatRoom?.isUserOwner == true

    val isPublic: Boolean
        get() = chatRoom?.publicRoom == true

    val notificationValue: String
        get() = getString(
            when (chatRoom?.notificationsLevel) {
                ChatRoomNotificationLevel.MUTE -> R.string.tMuteNotifications
                ChatRoomNotificationLevel.MENTIONS -> R.string.tMentionsOnly
                else -> R.string.tAllMessages
            }
        )

    /** The keys of the owners and members, for the member picker. */
    val activeMembers: List<String>
        get() = chatRoom?.let { (it.owners.setOfBuddyKeys + it.members.setOfBuddyKeys).toList() }.orEmpty()

    fun getToolbarColor(): String? = BriaGraph.settings.getStr(ESetting.ColorNavBar)

    fun setChatId(id: Long) {
        if (id == -1L || chatRoom?.id == id) return
        offloadLightWork {
            val room = BriaGraph.CHAT_REPO.getChatRoom(id) ?: return@offloadLightWork
            chatRoom = room
            roomUpdates?.dispose()
            roomUpdates = BriaGraph.CHAT_REPO.onRoomUpdatedObservable.subscribe({ rooms ->
                rooms.firstOrNull { it.id == room.id }?.let { updated ->
                    chatRoom = updated
                    post { firePresenterEvent(Events.UPDATE_SCREEN) }
                }
            }, {})
            post { firePresenterEvent(Events.UPDATE_SCREEN) }
        }
    }

    /** Invites the picked buddies (their keys become the room's invited members). */
    fun inviteMembers(buddies: List<Buddy>) {
        val room = chatRoom ?: return
        room.invited = ParticipantsSet(buddies.filterIsInstance<XmppBuddy>()
            .map { Participant(it.key.jid.rawValue, EAccountType.Xmpp, room.accountId) })
        offloadLightWork {
            BriaGraph.chatRoomApi.inviteMembers(room)
            post { firePresenterEvent(Events.SHOW_INFO, getString(R.string.tChatRoomInvitationSent)) }
        }
    }

    /** Leaves the room (an owner deletes it); then back to the conversation list. */
    fun leaveRoom() {
        val room = chatRoom ?: return
        BriaGraph.chatRoomApi.deleteRoomAsync(room)
        firePresenterEvent(Events.GO_UP, Bundle())
    }

    fun cleanup() {
        roomUpdates?.dispose()
        roomUpdates = null
    }

    override fun onDestroy() {
        cleanup()
        super.onDestroy()
    }
}
