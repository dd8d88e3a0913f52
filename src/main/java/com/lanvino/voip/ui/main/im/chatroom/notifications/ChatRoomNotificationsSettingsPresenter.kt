package com.lanvino.voip.ui.main.im.chatroom.notifications

import com.lanvino.common.controller.im.roomdb.entities.ChatRoom
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.uiframework.presenters.AbstractPresenter
import com.lanvino.common.uiframework.presenters.IPresenterEventTypeEnum
import com.lanvino.voip.R
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

import com.lanvino.common.controller.im.roomdb.entities.ChatRoomNotificationLevel

/**
 * Mute overrides notifyMeAbout: while muted, the chosen level is ignored and MUTE results.
 */
private fun vmToNotificationsLevel(vm: ChatRoomNotificationsSettingsPresenter.ViewModel): ChatRoomNotificationLevel {
    return when (vm.muted) {
        true -> ChatRoomNotificationLevel.MUTE
        false -> {
            when (vm.notifyMeAbout) {
                ChatRoomNotificationsSettingsPresenter.ViewModel.NotifyMeAbout.All -> ChatRoomNotificationLevel.ALL
                ChatRoomNotificationsSettingsPresenter.ViewModel.NotifyMeAbout.Mentions -> ChatRoomNotificationLevel.MENTIONS
            }
        }
    }
}

/**
 * Behind the notification settings of a chat room: mute, or which messages notify (all or only
 * mentions of me). Save stores the level with the room and in the joined-room sync, then goes back.
 */
class ChatRoomNotificationsSettingsPresenter : AbstractPresenter() {

    enum class Events : IPresenterEventTypeEnum { INIT_SCREEN, GO_UP }

    class ViewModel(var muted: Boolean = false, var notifyMeAbout: NotifyMeAbout = NotifyMeAbout.All) {
        enum class NotifyMeAbout { All, Mentions }
    }

    val vm = ViewModel()

    private var chatRoom: ChatRoom? = null

    private val _levelContainerVisible = MutableStateFlow(true)
    val levelContainerVisible: StateFlow<Boolean> = _levelContainerVisible.asStateFlow()

    private val _levelText = MutableStateFlow("")
    val levelText: StateFlow<String> = _levelText.asStateFlow()

    fun getChatRoomId(): Long = chatRoom?.id ?: -1L

    fun setChatId(id: Long) {
        if (chatRoom?.id == id) return
        offloadLightWork {
            val room = BriaGraph.CHAT_REPO.getChatRoom(id) ?: return@offloadLightWork
            chatRoom = room
            vm.muted = room.notificationsLevel == ChatRoomNotificationLevel.MUTE
            vm.notifyMeAbout = if (room.notificationsLevel == ChatRoomNotificationLevel.MENTIONS)
                ViewModel.NotifyMeAbout.Mentions else ViewModel.NotifyMeAbout.All
            updateLevel()
            post { firePresenterEvent(Events.INIT_SCREEN, vm) }
        }
    }

    fun setMute(mute: Boolean) {
        vm.muted = mute
        updateLevel()
    }

    fun setNotifyMeAbout(notifyMeAbout: ViewModel.NotifyMeAbout) {
        vm.notifyMeAbout = notifyMeAbout
        updateLevel()
    }

    private fun updateLevel() {
        // While muted, which messages would notify doesn't matter.
        _levelContainerVisible.value = !vm.muted
        _levelText.value = getString(
            if (vm.notifyMeAbout == ViewModel.NotifyMeAbout.Mentions) R.string.tMentionsOnly else R.string.tAllMessages
        )
    }

    fun actionSave() {
        val id = chatRoom?.id ?: return
        val level = vmToNotificationsLevel(vm)
        // On the IM executor, where the room's other reads and writes run and their updates are told in
        // turn, so none writes back or tells an older copy after this one.
        BriaGraph.imExecutorService.execute {
            val room = BriaGraph.CHAT_REPO.getChatRoom(id)?.apply { notificationsLevel = level } ?: return@execute
            BriaGraph.CHAT_REPO.updateChatRoomAsync(room)
            BriaGraph.chatRoomApi.updateNotificationInPrivateData(room)
            post { firePresenterEvent(Events.GO_UP) }
        }
    }
}
