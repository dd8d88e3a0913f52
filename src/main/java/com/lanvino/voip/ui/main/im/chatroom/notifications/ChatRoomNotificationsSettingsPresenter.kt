package com.lanvino.voip.ui.main.im.chatroom.notifications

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
