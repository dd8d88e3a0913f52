/*
 * Shows a chat room's notification settings: a mute switch, a popup to pick all messages or only
 * mentions, and a save menu item. The room id comes from the start arguments and is handed to the
 * presenter. The screen then redraws from the presenter's flows and events. INIT_SCREEN sets the
 * switch from the loaded view model. GO_UP, fired after a save, goes back with the room id. The
 * switch and popup only change presenter state until save is pressed.
 */
package com.lanvino.voip.ui.main.im.chatroom.notifications

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.widget.PopupMenu
import androidx.constraintlayout.widget.ConstraintLayout
import com.lanvino.common.ui.onClick
import com.lanvino.common.ui.setVisible
import com.lanvino.common.uiframework.presenters.PresenterEvent
import com.lanvino.common.uiframework.screens.AbstractKotlinScreen
import com.lanvino.common.uireusable.onMenuItemClickWithCatch
import com.lanvino.common.util.Log
import com.lanvino.voip.R
import com.lanvino.voip.databinding.ChatRoomNotificationSettingsBinding

class ChatRoomNotificationsSettingsScreen : AbstractKotlinScreen<ChatRoomNotificationsSettingsPresenter, ChatRoomNotificationSettingsBinding>() {

    companion object {
        /**
         * Start-argument key holding the room id as a Long.
         */
        const val KEY_CHAT_ROOM_ID = "KEY_CHAT_ROOM_ID"
    }

    private val muteSwitch: Switch
        get() = binding.chatRoomNotificationSettingsMute

    private val levelContainer: ConstraintLayout
        get() = binding.chatRoomNotificationSettingLevelContainer

    private val levelValue: TextView
        get() = binding.chatRoomNotificationSettingLevelValue

    override fun inflateLayoutAndGetBinding(inflater: LayoutInflater): ChatRoomNotificationSettingsBinding {
        return ChatRoomNotificationSettingsBinding.inflate(inflater)
    }

    override fun onCreate(savedInstance: Bundle?) {
        super.onCreate(savedInstance)

        // Fills the switch from whatever the presenter's view model holds now. When the room
        // loads, INIT_SCREEN runs this again with the stored values.
        initScreen(presenter.vm)

        levelContainer.onClick {
            showLevels(levelContainer)
        }
    }

    override fun onStart(args: Bundle?) {
        super.onStart(args)
        // Subscribing before setChatId means the INIT_SCREEN event that setChatId fires once the
        // room loads has this screen listening.
        presenter.subscribe(this)

        // Bundle.getLong returns 0 for a missing key, so the key is checked first to avoid loading
        // room 0.
        args?.takeIf { args.containsKey(KEY_CHAT_ROOM_ID) }?.getLong(KEY_CHAT_ROOM_ID)?.let {
            presenter.setChatId(it)
        }

        // Level container
        presenter.levelContainerVisible.collectOnStart { isVis ->
            levelContainer.setVisible(isVis)
        }

        // Level value text
        presenter.levelText.collectOnStart { text ->
            levelValue.text = text
        }
    }

    override fun onStop(finishing: Boolean) {
        // Unsubscribes before the base stop, so no presenter event arrives at a stopped screen.
        presenter.unsubscribe(this)
        super.onStop(finishing)
    }

    private fun showLevels(view: View) {
        // The popup is anchored to the tapped level row.
        val popup = PopupMenu(activity, view, Gravity.CENTER or Gravity.BOTTOM)
        popup.inflate(R.menu.chat_room_notifications_level)

        popup.onMenuItemClickWithCatch {
            presenter.run {
                setNotifyMeAbout(
                    when (it.itemId) {
                        R.id.chat_room_notifications_all -> ChatRoomNotificationsSettingsPresenter.ViewModel.NotifyMeAbout.All
                        R.id.chat_room_notifications_mentions -> ChatRoomNotificationsSettingsPresenter.ViewModel.NotifyMeAbout.Mentions
                        else -> {
                            // An unknown item is logged and treated as All.
                            Log.e("Unexpected menu item.")
                            ChatRoomNotificationsSettingsPresenter.ViewModel.NotifyMeAbout.All
                        }
                    }
                )
            }
        }

        showPopupMenu(popup)
    }

    override fun onMenuItemClick(item: MenuItem): Boolean {
        // Save is handled here. Every other item goes to the base class.
        if (item.itemId == R.id.mi_save) {
            presenter.actionSave()
            return true
        }

        return super.onMenuItemClick(item)
    }

    override fun onPresenterEvent(pe: PresenterEvent) {
        // Events from this screen's presenter are of its own Events enum.
        val events = pe.type as ChatRoomNotificationsSettingsPresenter.Events
        Log.d("OnPresenterEvent ${events.name}")

        when (events) {
            ChatRoomNotificationsSettingsPresenter.Events.INIT_SCREEN -> {
                val vm = pe.data as ChatRoomNotificationsSettingsPresenter.ViewModel
                initScreen(vm)
            }
            ChatRoomNotificationsSettingsPresenter.Events.GO_UP -> {
                coordinator.flow(
                    Bundle(1).apply {
                        // The room id is handed back to the previous screen. It is -1 when no room
                        // was loaded.
                        putLong("CHAT_ROOM", presenter.getChatRoomId())
                    }
                ).goBack()
            }
            else -> {}
        }
    }

    private fun initScreen(vm: ChatRoomNotificationsSettingsPresenter.ViewModel) {
        // The listener is removed while the state is set in code, so that setting does not call
        // setMute. It is put back afterwards for user taps.
        muteSwitch.setOnCheckedChangeListener(null)
        muteSwitch.isChecked = vm.muted
        muteSwitch.setOnCheckedChangeListener { _, isChecked ->
            presenter.setMute(isChecked)
        }
    }

    override fun getTitle(): String {
        return getString(R.string.tNotifications)
    }

    override fun getMenuId(): Int {
        return R.menu.save_menu
    }

    override fun getPresenterClass(): Class<ChatRoomNotificationsSettingsPresenter> {
        return ChatRoomNotificationsSettingsPresenter::class.java
    }
}
