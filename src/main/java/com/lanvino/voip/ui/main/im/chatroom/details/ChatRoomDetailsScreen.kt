/*
 * Shows a chat room's details screen and turns its taps into navigation, dialogs or presenter
 * calls. Each label is filled from ChatRoomDetailsPresenter in updateScreen, which runs when the
 * screen starts and again on each UPDATE_SCREEN event. The screen subscribes to the presenter in
 * onStart and unsubscribes in onStop, and only in that window do presenter events reach
 * onPresenterEvent. The room id is saved into the state bundle and handed back to the presenter on
 * restore. Members picked in the picker come back through onNewMessageObject and go to the
 * presenter as invitations.
 */
package com.lanvino.voip.ui.main.im.chatroom.details

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.databinding.RoomDetailsScreenBinding
import com.lanvino.common.modules.DevFlags
import com.lanvino.common.ui.onClick
import com.lanvino.common.uiframework.branding.Branding
import com.lanvino.common.uiframework.coloring.Coloring
import com.lanvino.common.uiframework.dialogs.ScreenHolderDialog
import com.lanvino.common.uiframework.presenters.PresenterEvent
import com.lanvino.common.uiframework.screens.AbstractScreen
import com.lanvino.common.uiframework.screens.IScreenEnum
import com.lanvino.common.util.AndroidUtils
import com.lanvino.common.util.Log
import com.lanvino.voip.R
import com.lanvino.voip.ui.main.misc.EMainScreenList
import com.lanvino.voip.ui.shared.pickers.ChatRoomMembersPickerScreen
import java.util.ArrayList

/**
 * The private view getters read from binding on every access, so they are only usable after
 * inflateLayoutAndGetBinding has produced the binding.
 */
class ChatRoomDetailsScreen : AbstractScreen<ChatRoomDetailsPresenter, RoomDetailsScreenBinding>() {

    private val chatRoomName: TextView
        get() = binding.roomDetailsRoomName

    private val creationInfo: TextView
        get() = binding.roomDetailsRoomCreationInfo

    private val owner: TextView
        get() = binding.roomDetailsRoomOwnerInfo

    private val description: TextView
        get() = binding.roomDetailsRoomDescriptionValue

    private val topic: TextView
        get() = binding.roomDetailsRoomTopicValue

    private val edit: Button
        get() = binding.roomDetailsEdit

    private val addMembersContainer: LinearLayout
        get() = binding.roomDetailsAddMembersContainer

    private val addText: TextView
        get() = binding.roomDetailsAddMembersText

    private val membersContainer: LinearLayout
        get() = binding.roomDetailsMembersContainer

    private val notificationsContainer: LinearLayout
        get() = binding.roomDetailsNotificationsContainer

    private val notificationsValue: TextView
        get() = binding.roomDetailsNotificationsValue

    private val leaveRoomContainer: LinearLayout
        get() = binding.roomDetailsLeaveRoomContainer

    private val leaveText: TextView
        get() = binding.roomDetailsLeaveRoomText

    override fun inflateLayoutAndGetBinding(inflater: LayoutInflater) = RoomDetailsScreenBinding.inflate(inflater)

    override fun getPresenterClass() = ChatRoomDetailsPresenter::class.java

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mToolbar = binding.toolbarLeft.screenToolbarLeft
        // A restored state with no saved id and no room in the presenter leaves nothing to show,
        // so the screen navigates up. The navigation goes through post instead of running inline
        // in onCreate.
        if (savedInstanceState != null) {
            if ((savedInstanceState.getLong(KEY_CHAT_ROOM_ID, -1) == -1L) && presenter.chatRoom == null) {
                post { coordinator.flow().goUp() }
            }
        }
        edit.onClick { editChatRoom() }
        membersContainer.onClick{ showMembers() }
        addMembersContainer.onClick { addMembers() }
        notificationsContainer.onClick { showNotificationSettings() }
        leaveRoomContainer.onClick { leaveRoom() }
    }

    override fun onStart(restoredState: Bundle?) {
        super.onStart(restoredState)
        // Subscribing comes before updateScreen so that events the presenter raises from here on
        // reach this screen.
        presenter.subscribe(this)
        updateScreen()
        // The restored id is read with a default of -1 and is passed to the presenter after the
        // first updateScreen, so that first fill uses whatever state the presenter already holds.
        if (restoredState != null) {
            presenter.setChatId(
                restoredState.getLong(
                    KEY_CHAT_ROOM_ID,
                    -1
                )
            )
        }
    }

    override fun recolorViews(b: Branding) {
        super.recolorViews(b)
        // Only the four tappable rows get a bounded ripple in the selection color.
        b.rippleOnTouchBounded(addMembersContainer, ESetting.ColorSelection)
        b.rippleOnTouchBounded(membersContainer, ESetting.ColorSelection)
        b.rippleOnTouchBounded(notificationsContainer, ESetting.ColorSelection)
        b.rippleOnTouchBounded(leaveRoomContainer, ESetting.ColorSelection)
    }

    override fun onSaveState(b: Bundle) {
        // The presenter's current id is written before super, under the same key that onCreate and
        // onStart read back.
        b.putLong(KEY_CHAT_ROOM_ID, presenter.id)
        super.onSaveState(b)
    }

    override fun onStop(fFinishing: Boolean) {
        super.onStop(fFinishing)
        presenter.unsubscribe(this)
    }

    override fun onDestroy(fFinishing: Boolean) {
        super.onDestroy(fFinishing)
        // destroyPresenter is called only when the screen is finishing. When it is not finishing,
        // the presenter is kept.
        if (fFinishing) {
            destroyPresenter()
        }
    }

    override fun onUpNavigationClicked(item: View) {
        // The presenter is told to clean up before the base class performs the up navigation.
        presenter.cleanup()
        super.onUpNavigationClicked(item)
    }

    override fun getTitle() = activity.getString(R.string.tRoomSettings)

    private fun updateScreen() {
        chatRoomName.text = presenter.name
        description.text = presenter.description
        topic.text = presenter.topic
        creationInfo.text = presenter.creationInfo
        owner.text = presenter.owner
        // Owners see a delete label and everyone else sees a leave label, and leaveRoom branches
        // on the same flag.
        leaveText.text = getString(if (presenter.isUserOwner) R.string.tDeleteChatRoom else R.string.tLeaveChatRoom)
        notificationsValue.text = presenter.notificationValue

        // Public rooms show the row as "invite" for any user. Private rooms show it as "add" only
        // for the owner, and hide it from non-owners.
        if (presenter.isPublic || presenter.isUserOwner) {
            addMembersContainer.visibility = View.VISIBLE
            addText.text = getString(if (presenter.isPublic) R.string.tInviteMembers else R.string.tAddMembers)
        } else {
            addMembersContainer.visibility = View.GONE
        }
    }

    private fun editChatRoom() {
        val bundle = Bundle().apply {
            // If the presenter holds no room, 0 is sent as the id.
            putLong("KEY_CHAT_ROOM_ID", presenter.chatRoom?.id ?: 0L)
        }
        coordinator.flow(bundle).goTo(EMainScreenList.CHAT_ROOM_EDIT_SCREEN)
    }


    private fun addMembers() {
        val bundle = Bundle().apply {
            // The active members are copied into an ArrayList because putStringArrayList takes
            // that type. The picker's answer comes back through onNewMessageObject.
            putStringArrayList("CHAT_ROOM_MEMBERS", ArrayList(presenter.activeMembers))
        }
        showScreenForResult(EMainScreenList.CHAT_ROOMS_MEMBERS_PICKER_SCREEN, bundle)
    }

    private fun showMembers() {
        if (DevFlags.allowJetpackCompose) {
            val bundle = Bundle(2).apply {
                // compose screen to start with: room members
                this.putInt("composeStartsWithScreen", 37)
                // This requires presenter.chatRoom to be non-null, because the !! throws
                // otherwise.
                this.putLong("ROOM_MEMBERS_ROOM_ID", presenter.chatRoom?.id!!)
            }
            // Phones and other devices open different compose holder screens, and both receive the
            // same bundle.
            if (AndroidUtils.Screen.isPhone(activity)) {
                coordinator.flow()
                        .withBundle(bundle)
                        .goTo(EMainScreenList.COMPOSE_HOLDER_FOR_CONVERSATION_PRIMARY_SCREEN)
            } else {
                coordinator.flow()
                        .withBundle(bundle)
                        .goTo(EMainScreenList.COMPOSE_HOLDER_FOR_CONVERSATION_NOT_PRIMARY_SCREEN)
            }

        } else {
            // When the compose flag is off, the screen opens the classic members screen with
            // presenter.id and not chatRoom.id.
            coordinator.flow().withBundle(Bundle(1).apply {
                putLong("KEY_CHAT_ROOM_ID", presenter.id)
            }).goTo(EMainScreenList.CHAT_ROOM_MEMBERS_SCREEN_PARENT_CHAT_ROOM_DETAILS)
        }
    }

    private fun showNotificationSettings() {
        val bundle = Bundle().apply {
            putLong("KEY_CHAT_ROOM_ID", presenter.chatRoom?.id
                ?: 0L)
        }
        coordinator.flow(bundle).goTo(EMainScreenList.CHAT_ROOM_NOTIFICATION_SETTINGS_SCREEN)
    }

    private fun leaveRoom() {
        // Owners must confirm through a dialog before the room is removed. Non-owners leave
        // immediately with no confirmation.
        if (presenter.isUserOwner) {
            // dialog 17: confirm deleting the room
            showDialog(17)
        } else {
            presenter.leaveRoom()
        }
    }

    override fun createDialog(whichDialog: Int, data: Bundle?): Dialog? {
        if (whichDialog == 17) {
            // The dialog cannot be cancelled, so only Yes, which leaves through the presenter, or
            // No, which dismisses it, can close it.
            return AlertDialog.Builder(activity)
                .setMessage(R.string.tChatRoomAreYouSureYouWantToDeleteThisRoom)
                .setCancelable(false)
                .setPositiveButton(getString(R.string.tYes)) { dialog, id ->
                    presenter.leaveRoom()
                }
                .setNegativeButton(getString(R.string.tNo)) { dialog, id ->
                    dialog.dismiss()
                }
                .create()
        }
        return super.createDialog(whichDialog, data)
    }

    override fun createDialogForResult(whichDialog: IScreenEnum, data: Bundle): ScreenHolderDialog? {
        if (whichDialog == EMainScreenList.CHAT_ROOMS_MEMBERS_PICKER_SCREEN) {
            // Outside tablet mode the picker opens as a styled screen dialog. In tablet mode it is
            // anchored under the add-members row.
            if (!isInTabletMode()) {
                return ScreenHolderDialog.builder(activity)
                    .screen(whichDialog)
                    .style(4)
                    .bundle(data)
                    .build()
            } else {
                // The presenter supplies the toolbar color in a form Coloring.decodeColor turns
                // into a color, and that one color is used for both the arrow and the background.
                val toolbarColor = Coloring.decodeColor(presenter.getToolbarColor())
                return ScreenHolderDialog.builder(activity)
                    .screen(whichDialog)
                    .anchorView(addMembersContainer)
                    .gravity(Gravity.BOTTOM)
                    .arrowColor(toolbarColor)
                    .backgroundColor(toolbarColor)
                    .bundle(data)
                    .build()
            }
        }
        return super.createDialogForResult(whichDialog, data)
    }

    override fun onNewMessageObject(message: Any, sender: IScreenEnum) {
        if (sender == EMainScreenList.CHAT_ROOMS_MEMBERS_PICKER_SCREEN) {
            // A message from the picker is assumed to be a ChatRoomMembersPickerScreen.Result, and
            // its buddies are forwarded as invitations.
            val result = message as ChatRoomMembersPickerScreen.Result
            presenter.inviteMembers(result.buddies)
        } else {
            super.onNewMessageObject(message, sender)
        }
    }

    override fun onPresenterEvent(data: PresenterEvent) {
        // The event type is cast to this presenter's Events, so each event reaching here must come
        // from that enum.
        val event = data.type as ChatRoomDetailsPresenter.Events
        Log.d("OnPresenterEvent " + event.name)
        when (event) {
            ChatRoomDetailsPresenter.Events.UPDATE_SCREEN -> updateScreen()
            // For GO_UP the event data must be a Bundle, and for SHOW_INFO it must be a String.
            // Any other event is ignored.
            ChatRoomDetailsPresenter.Events.GO_UP -> coordinator.flow(data.data as Bundle).goUp()
            ChatRoomDetailsPresenter.Events.SHOW_INFO -> toastLong(data.data as String)
            else -> {}
        }
    }

    companion object {
        /**
         * This is the key under which onSaveState stores the room id and from which onCreate and
         * onStart read it.
         */
        const val KEY_CHAT_ROOM_ID = "CHAT_ROOM"
    }
}
