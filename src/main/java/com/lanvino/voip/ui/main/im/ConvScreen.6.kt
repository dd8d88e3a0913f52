package com.lanvino.voip.ui.main.im

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.lanvino.common.controller.im.roomdb.entities.ChatType
import com.lanvino.common.kotlin.collectOnStart
import com.lanvino.common.modules.DevFlags
import com.lanvino.common.ui.isVisible
import com.lanvino.common.ui.setVisible
import com.lanvino.common.uiframework.screens.AbstractScreen
import com.lanvino.common.util.AndroidUtils
import com.lanvino.common.util.Log
import com.lanvino.voip.R
import com.lanvino.voip.composeui.composedialog.ComposeDialogResult
import com.lanvino.voip.databinding.ConversationScreenBinding
import com.lanvino.voip.ui.main.MainActivity
import com.lanvino.voip.ui.main.misc.EMainScreenList
import com.google.gson.Gson
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

open class ConvScreen<Presenter : ConvPresenter> : AbstractScreen<Presenter, ConversationScreenBinding>()
    , IMViewHolder.ResendHandler
    , IMViewHolder.JoinRoomHandler
    , IMViewHolder.ShareConferenceHandler
    , IMViewHolder.OpenFileHandler
    , IMViewHolder.MessageSelectedHandler
    , IMViewHolder.LinkClickedHandler
    , IMViewHolder.BuddyClickHandler
    , IMViewHolder.FileTransferHandler
    , ComposeDialogResult
{
    private var lastListState: Bundle? = null
    private lateinit var layoutManager: LinearLayoutManager
    lateinit var adapter: ConvAdapter
    // -1 means no long-clicked item is recorded.
    private var lastLongClickedItemId = -1L

    override fun onSaveState(stateBundle: Bundle) = with(stateBundle) {
        super.onSaveState(stateBundle)
        putParcelable("LAYOUT_CONVERSATION_STATE", layoutManager.onSaveInstanceState())
        putLong("LAYOUT_STATE_SAVED_CONVERSATION_ID", getPresenter().id)
        putBoolean("LAYOUT_NEW_MESSAGES_STATE", binding.convMoreMessagesContainer.visibility == View.VISIBLE)
        putBoolean("KEY_EXPANDED_PARTICIPANT_PANEL_VISIBLE", binding.convParticipantsPanelExpandedParticipants.isVisible())
        putBundle("CONV_SCREEN_SEARCH_STATE", binding.convSearchView.saveState())
        putLong("LAST_LONG_CLICKED_ID", lastLongClickedItemId)
        // Selected ids are stored as a JSON string only when something is selected, so a missing
        // key means no selection.
        if (adapter.getSelectedMessageCount() > 0) {
            val listOfSelectedIds = getPresenter().getSelectedMessages().map { it.id }
            putString("LIST_OF_SELECTED_IDS", Gson().toJson(listOfSelectedIds))
        }
    }

    override fun onRestoreState(stateBundle: Bundle) {
        super.onRestoreState(stateBundle)
        val layoutState = when {
            Build.VERSION.SDK_INT >= 33 -> stateBundle.getParcelable("LAYOUT_CONVERSATION_STATE", Parcelable::class.java)
            else -> @Suppress("DEPRECATION") stateBundle.getParcelable<Parcelable>("LAYOUT_CONVERSATION_STATE")
        }
        // The list position, new-messages banner and expanded participant panel are restored only
        // when a layout state was saved. The search view and the long-clicked id are restored
        // regardless.
        if (layoutState != null) {
            lastListState = Bundle().apply {
                putParcelable("LAYOUT_CONVERSATION_STATE", layoutState)
            }
            // Keeps the conversation id the layout state was saved for next to it, or -1 when the
            // bundle has none.
            lastListState?.putLong("LAYOUT_STATE_SAVED_CONVERSATION_ID", stateBundle.getLong("LAYOUT_STATE_SAVED_CONVERSATION_ID", -1L))
            binding.convMoreMessagesContainer.visibility = if (stateBundle.getBoolean("LAYOUT_NEW_MESSAGES_STATE", false)) View.VISIBLE else View.GONE
            setExpandedParticipantsPanelVisibility(stateBundle.getBoolean("KEY_EXPANDED_PARTICIPANT_PANEL_VISIBLE", false))
        }
        binding.convSearchView.restoreState(stateBundle.getBundle("CONV_SCREEN_SEARCH_STATE"))
        lastLongClickedItemId = stateBundle.getLong("LAST_LONG_CLICKED_ID", -1)
        // Runs in scope and may finish after onRestoreState has returned.
        scope.launch {
            onRestoreStateBlock(stateBundle, this@ConvScreen)
        }
    }

    // While any message is selected, a tap changes the selection. Otherwise it toggles the
    // outgoing status view for that row.
    internal fun onItemClicked(index: Int) {
        if (adapter.getSelectedMessageCount() > 0) {
            adapter.toggleSelectionByIndex(index)
        } else {
            adapter.toggleOutgoingStatusView(index)
        }
    }

    //Selects the message that was long-clicked last.
    private fun selectMessage() {
        val index = getPresenter().dataProvider.getMessagePosition(lastLongClickedItemId)
        // Null when the stored id maps to no position; nothing is selected then.
        if (index == null) {
            Log.e("Failed to select message. Message at position $lastLongClickedItemId is null")
            return
        }
        val message = getPresenter().dataProvider.getMessageAtPositionOrNull(index)
        // User-deleted messages can't be selected. A null message still goes on to be selected.
        if (message != null && message.isUserDeleted) {
            return
        }
        // The first selection starts multi-select. Later ones go through onItemClicked, which
        // toggles because the count is already above zero.
        if (adapter.getSelectedMessageCount() == 0) {
            adapter.toggleSelectionByIndex(index)
        } else {
            onItemClicked(index)
        }
    }

    private fun updateSelectionToolbar(selectedMessageCount: Int) {
        binding.convMultiselectDelete.setVisible(getPresenter().isDeleteSelectedMessagesVisible)
        binding.convMselNumber.text = selectedMessageCount.toString()
        // The multi-select toolbar replaces the main toolbar while at least one message is
        // selected.
        if (selectedMessageCount == 0) {
            binding.convMselToolbar.visibility = View.GONE
            mToolbar.visibility = View.VISIBLE
        } else {
            binding.convMselToolbar.visibility = View.VISIBLE
            mToolbar.visibility = View.GONE
        }
    }

    private fun startObservingVisibilityOfMenuItems() {
        // Re-evaluates delete visibility whenever either flow emits, but only the presenter's
        // value is used. Inside a call screen the item is always hidden.
        collectOnStart(
            flow = getMenuUpdateStateFlow()
                .combine(
                    flow = getPresenter().isDeleteConversationMenuItemVisible,
                    transform = { _, isDeleteConversationVisible -> isDeleteConversationVisible }
                ),
            coroutineScope = startStopScope,
            action = { isDeleteItemVisible ->
                if (isInsideCallScreen()) {
                    toolbar?.menu?.findItem(R.id.mi_chat_delete)?.setVisible(false)
                } else {
                    toolbar?.menu?.findItem(R.id.mi_chat_delete)?.setVisible(isDeleteItemVisible)
                }
            }
        )
    }

    //Shows or removes the toolbar menu items depending on the state of the conversation.
    override fun updateMenuItems(menu: Menu, updateKey: String?) {
        // Self chats skip every rule below. The menu is cleared before super.updateMenuItems runs.
        if (getPresenter().isSelfChat) {
            menu.clear()
            super.updateMenuItems(menu, updateKey)
            return
        }
        super.updateMenuItems(menu, updateKey)
        // Call, conference, room and add-more items are removed inside a call screen. The buddy
        // and contact items below don't depend on it.
        if (!getPresenter().canAddMoreParticipants() || isInsideCallScreen()) {
            menu.removeItem(R.id.mi_chat_add_more)
        }
        if (getPresenter().canCall() && !isInsideCallScreen()) {
            // findItem may return null, and then nothing changes.
            menu.findItem(R.id.mi_chat_call)?.setVisible(true)
        } else {
            menu.removeItem(R.id.mi_chat_call)
        }
        if (getPresenter().getStartConferenceMenuItemVisible() && !isInsideCallScreen()) {
            menu.findItem(R.id.mi_chat_start_conf)?.setVisible(true)
        } else {
            menu.removeItem(R.id.mi_chat_start_conf)
        }
        if (!getPresenter().getInviteToCurrentConferenceMenuItemVisible() || isInsideCallScreen()) {
            menu.removeItem(R.id.mi_invite_to_conf)
        }
        if (!getPresenter().isDeleteChatRoomMenuItemVisible || isInsideCallScreen()) {
            menu.removeItem(R.id.mi_chat_delete_room)
        }
        if (!getPresenter().isLeaveRoomMenuItemVisible || isInsideCallScreen()) {
            menu.removeItem(R.id.mi_chat_leave_room)
        }
        if (!getPresenter().canSaveBuddy()) {
            menu.removeItem(R.id.mi_chat_add_buddy)
        }
        if (!getPresenter().canSaveContact()) {
            menu.removeItem(R.id.mi_chat_add_contact)
        }
        if (!getPresenter().canViewContact()) {
            menu.removeItem(R.id.mi_chat_view_contact)
        }
        if (!getPresenter().canViewBuddy()) {
            menu.removeItem(R.id.mi_chat_view_buddy)
        }
        if (!getPresenter().canAddToExisting()) {
            menu.removeItem(R.id.mi_chat_add_to_existing)
        }
    }

    //Ignores repeated taps on toolbar menu items for a short time.
    private var menuItemClickEnabled = true
    // Debounces taps: the first tap is handled and blocks handling for 500 ms. Taps in that window
    // skip the when block and go straight to super.
    override fun onMenuItemClick(menuItem: MenuItem): Boolean {
        if (menuItemClickEnabled) {
            menuItemClickEnabled = false
            post( { menuItemClickEnabled = true }, 500)
        } else {
            return super.onMenuItemClick(menuItem)
        }
        when(menuItem.getItemId()) {
            R.id.mi_chat_add_buddy -> {
                startAddMemberFlow()
                return true
            }
            R.id.mi_chat_add_contact -> {
                // Without contacts permission the permission is requested and nothing is saved
                // here. The click counts as handled either way.
                if (checkOrRequestContactsPermission(136)) {
                    getPresenter().handleSaveContact()
                }
                return true
            }
            R.id.mi_chat_search -> {
                binding.convSearchView.open(true)
            }
            R.id.mi_chat_view_buddy,
            R.id.mi_chat_view_contact -> {
                viewContact()
                return true
            }
            R.id.mi_chat_add_more -> {
                saveComposedText()
                val bundle = Bundle()
                bundle.putStringArrayList("present", getPresenter().getParticipantList())
                showScreenForResult(EMainScreenList.BUDDY_PICKER, bundle)
                return true
            }
            R.id.mi_chat_add_to_existing -> {
                if (checkOrRequestContactsPermission(134)) {
                    showScreenForResult(EMainScreenList.CONTACT_PICKER, null)
                }
                return true
            }
            R.id.mi_chat_start_conf -> {
                getPresenter().startHostWithParticipantInvite()
                return true;
            }
            R.id.mi_invite_to_conf -> {
                getPresenter().inviteParticipantToJoinConf()
                return true;
            }
            R.id.mi_chat_delete_room,
            R.id.mi_chat_delete -> {
                // Both delete items open the same dialog.
                showDialog(13631492)
                return true
            }
            R.id.mi_chat_leave_room -> {
                getPresenter().handleDeleteConversation()
                return true
            }
            R.id.mi_chat_call -> {
                getPresenter().call()
                return true
            }
            R.id.mi_chat_room_members -> {
                if (DevFlags.allowJetpackCompose) {
                    val bundle = Bundle(2)
                    bundle.putInt("composeStartsWithScreen", 33)
                    // Requires getChatRoom() to be non-null; otherwise the !! throws.
                    bundle.putLong("ROOM_MEMBERS_ROOM_ID", (getPresenter().getChatRoom()?.id)!!)
                    when {
                        // Phones and other screens go to different compose holder screens.
                        AndroidUtils.Screen.isPhone(activity) -> {
                            coordinator.flow().withBundle(bundle).goTo(EMainScreenList.COMPOSE_HOLDER_FOR_CONVERSATION_PRIMARY_SCREEN)
                        }
                        else -> {
                            coordinator.flow().withBundle(bundle).goTo(EMainScreenList.COMPOSE_HOLDER_FOR_CONVERSATION_NOT_PRIMARY_SCREEN)
                        }
                    }
                } else {
                    val bundle = Bundle(1)
                    bundle.putLong("KEY_CHAT_ROOM_ID", (getPresenter().getChatRoom()?.id)!!)
                    coordinator.flow().withBundle(bundle).goTo(EMainScreenList.CHAT_ROOM_MEMBERS_SCREEN_PARENT_CONV_SCREEN)
                }
                return true
            }
            R.id.mi_chat_room_configuration -> {
                openChatRoomSettings()
                return true
            }
            else -> return super.onMenuItemClick(menuItem)
        }
        // Only mi_chat_search reaches this line. It opens the search view and then still passes
        // the item to super.
        return super.onMenuItemClick(menuItem)
    }

    fun startAddMemberFlow(){
        // Only SIP conversations need contacts permission before a buddy is saved.
        if (getPresenter().type == ChatType.SIP) {
            if (!checkOrRequestContactsPermission(117)){
                return
            }
        }
        getPresenter().handleSaveBuddy()
    }

    private fun viewContact() {
        val participants = getPresenter().bundleForContactDisplay
        // Without a participant bundle the error is logged and no screen is opened.
        if (participants == null) {
            Log.e("Clicked on 'view buddy' item, but no participant bundle available. Conversation data: ${getPresenter().getImConversationData()}, ${getPresenter().getChatRoom()}")
            return
        }
        // The contact is shown by starting MainActivity with this action and the participant
        // extras.
        val intent: Intent = Intent(activity, MainActivity::class.java)
        intent.setAction("INTENT_ACTION_SHOW_CONTACT")
        intent.putExtras(participants)
        Log.d("Starting main activity, current activity: $activity")
        activity.startActivity(intent)
    }
}
