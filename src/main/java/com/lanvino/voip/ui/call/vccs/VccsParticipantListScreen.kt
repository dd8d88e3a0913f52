/*
 * Shows a conference's participants in three lists (active, invited and those that have left),
 * each backed by an adapter built in onCreate from the presenter's lists. Presenter events arrive
 * only between onResume and onPause; they push fresh data into the adapters and recompute which
 * headers, lists and the empty view are visible. Row actions on active participants go through
 * participantActionClickListener to the presenter, or start a chat in MainActivity. Moderator menu
 * actions call the presenter and then invalidate the menu so updateMenuItems can reshape it. The
 * add-participant picker returns its result through onNewMessageObject, which passes the chosen
 * buddies to presenter.invitePeople.
 */
package com.lanvino.voip.ui.call.vccs

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.lanvino.common.controller.contacts.buddy.XmppBuddy
import com.lanvino.common.controller.im.roomdb.entities.ChatType
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.ui.setVisible
import com.lanvino.common.uiframework.branding.Branding
import com.lanvino.common.uiframework.coloring.Coloring
import com.lanvino.common.uiframework.dialogs.ScreenHolderDialog
import com.lanvino.common.uiframework.presenters.PresenterEvent
import com.lanvino.common.uiframework.screens.AbstractScreen
import com.lanvino.common.uiframework.screens.IScreenEnum
import com.lanvino.common.util.AndroidUtils
import com.lanvino.common.util.Log
import com.lanvino.voip.R
import com.lanvino.voip.databinding.VccsParticipantListScreenBinding
import com.lanvino.voip.ui.call.helpers.ECallScreenList
import com.lanvino.voip.ui.call.vccs.VccsParticipantListPresenter.Events
import com.lanvino.voip.ui.main.MainActivity
import com.lanvino.voip.ui.shared.pickers.ChatRoomMembersPickerScreen

class VccsParticipantListScreen : AbstractScreen<VccsParticipantListPresenter, VccsParticipantListScreenBinding>() {

    /**
     * The adapters are assigned in onCreate; onPresenterEvent uses them, and events only arrive
     * after subscribe in onResume, so they are initialised by then.
     */
    private lateinit var activeParticipantsAdapter: VccsActiveParticipantsAdapter
    private lateinit var invitedParticipantsAdapter: VccsInvitedParticipantsAdapter
    private lateinit var participantsThatHaveLeftAdapter: VccsParticipantListParticipantsThatHaveLeftAdapter

    /**
     * Passed to the active-participants adapter, which calls these methods for per-row actions.
     */
    private val participantActionClickListener = object : VccsActiveParticipantsAdapter.OnParticipantActionClickListener {

        // Resolves the JID to a buddy key first; a null or empty key shows a toast and nothing
        // opens. Otherwise it sends a START_CHAT intent carrying a one-element key list, and
        // dismisses the holder dialog before starting the activity.
        override fun onPrivateChatClick(jid: String) {
            Log.v("Requested a private chat with $jid.")
            val intent = Intent(activity, MainActivity::class.java)

            val ids = ArrayList<String?>()
            val buddyKey = presenter.getBuddyKeyForJid(jid)
            if (TextUtils.isEmpty(buddyKey)) {
                toastLong(R.string.tNoActiveXmppAccounts)
                return
            }
            ids.add(buddyKey)

            intent.action = "com.lanvino.voip.action.START_CHAT"
            intent.putExtra("START_CHAT_EXTRA_TYPE_ID", ChatType.XMPP.typeId)
            intent.putExtra("START_CHAT_EXTRA_BUDDY_IDS", ids)

            dismissScreenHolderDialog()
            activity.startActivity(intent)
        }

        // The presenter takes the new state first and the id second, the reverse of this method's
        // parameters.
        override fun onMuteToggleClick(id: Int, newState: Boolean) {
            presenter.muteParticipant(newState, id)
            Log.v("onMuteToggleClick:Mute clicked on ID = $id, now is: ${if(newState) "ON" else "OFF"}")
        }

        // If the tapped participant is designated, the screen-share presenter is set to the host
        // participant id; otherwise it is set to this participant's handle. A null participant
        // fails the !! check and throws.
        override fun onPresenterIconClick(participant: ParticipantListItemData?) {
            val presenter = presenter
            val screenSharePresenterId = participant!!.getParticipantHandle()
            presenter.setScreenSharePresenter(if (participant.isDesignated()) presenter.hostParticipantId else screenSharePresenterId)
        }

        // Otherwise the floor goes to this participant's handle.
        override fun onAssignVideoFloorClick(participant: ParticipantListItemData?) {
            // -1 releases the floor when the participant already holds it
            presenter.setVideoFloor(if (participant!!.hasVideoFloor) -1 else participant.getParticipantHandle())
        }

        override fun onRemoveParticipantClick(participantId: Int) {
            presenter.kickParticipant(participantId)
        }
    }

    /**
     * Looked up from BriaGraph on each access, not cached.
     */
    private val branding: Branding
        get() = BriaGraph.getBranding()

    /**
     * A function reference handed to the active adapter so it can resolve strings itself.
     */
    private val getStringFunction
        get() = BriaGraph::getString

    /**
     * Events whose type is not this presenter's Events enum are ignored.
     */
    override fun onPresenterEvent(event: PresenterEvent) {
        if (event.type !is Events) return

        val anEvent = event.type as Events
        Log.v("Presenter event logged: $anEvent")

        when (anEvent) {
            // Only the left list is refreshed here; the active list has its own
            // ACTIVE_PARTICIPANTS_UPDATED event.
            Events.PARTICIPANTS_UPDATED -> {
                participantsThatHaveLeftAdapter.setItems(presenter.participantsThatHaveLeft)
                updateVisibilities()
            }

            Events.ACTIVE_PARTICIPANTS_UPDATED -> {
                activeParticipantsAdapter.setNewItems(presenter.activeParticipants)
                updateVisibilities()
            }

            // No new list is set; the adapter is told to redraw the list it already holds.
            Events.CONFERENCE_FINISHED -> {
                participantsThatHaveLeftAdapter.notifyDataSetChanged()
                updateVisibilities()
            }

            Events.PARTICIPANT_CHANGED -> {
                // The event data must be an Int participant id, or this cast throws.
                val id = event.data as Int
                activeParticipantsAdapter.notifyItemChangedFor(id)
            }

            Events.INVITE_SUCCESS -> toastLong(R.string.tCollab_Error_InviteViaChatSuccess)

            Events.INVITE_FAIL -> toastLong(R.string.tCollab_Error_InviteViaChatFailure)

            // Only the invited header and list are toggled here, both together, with the same rule
            // updateVisibilities uses.
            Events.INVITED_PARTICIPANTS_CHANGED -> {
                invitedParticipantsAdapter.setNewData(presenter.invitedParticipants)

                val areInvitedParticipantsVisible = !presenter.invitedParticipants.isEmpty()
                binding.vccsParticipantsInvited.setVisible(areInvitedParticipantsVisible)
                binding.vccsParticipantsRecyclerInvited.setVisible(areInvitedParticipantsVisible)
            }

            else -> {}
        }
    }

    override fun inflateLayoutAndGetBinding(inflater: LayoutInflater): VccsParticipantListScreenBinding {
        return VccsParticipantListScreenBinding.inflate(inflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // On tablets the up button is ignored.
        if (AndroidUtils.Screen.isTablet(activity)) {
            mIgnoreUpButton = true
        }

        // The moderator and hide-private-chat flags are Booleans, copied into the adapter once at
        // creation.
        activeParticipantsAdapter = VccsActiveParticipantsAdapter(
            presenter.activeParticipantsAdapterState,
            presenter.activeParticipants,
            branding,
            getStringFunction,
            presenter.isCurrentUserModerator,
            presenter.hidePrivateChat,
            participantActionClickListener
        )
        binding.vccsParticipantsRecyclerActive.setAdapter(activeParticipantsAdapter)
        // Only the active list gets row dividers.
        binding.vccsParticipantsRecyclerActive.addItemDecoration(DividerItemDecoration(activity, DividerItemDecoration.VERTICAL))
        binding.vccsParticipantsRecyclerActive.setLayoutManager(LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false))

        invitedParticipantsAdapter = VccsInvitedParticipantsAdapter(presenter.invitedParticipants, this::onMessageClicked, branding)
        binding.vccsParticipantsRecyclerInvited.setLayoutManager(LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false))
        binding.vccsParticipantsRecyclerInvited.setAdapter(invitedParticipantsAdapter)

        participantsThatHaveLeftAdapter = VccsParticipantListParticipantsThatHaveLeftAdapter(presenter.participantsThatHaveLeft)
        binding.vccsParticipantsRecyclerLeft.setLayoutManager(LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false))
        binding.vccsParticipantsRecyclerLeft.setAdapter(participantsThatHaveLeftAdapter)
    }

    override fun onStart(savedInstanceState: Bundle?) {
        super.onStart(savedInstanceState)
        // Sets the initial visibility before any presenter event has arrived.
        updateVisibilities()
    }

    override fun onResume() {
        super.onResume()
        // Paired with unsubscribe in onPause, so events reach this screen only while it is
        // resumed.
        presenter.subscribe(this)
    }

    override fun onPause(finishing: Boolean) {
        super.onPause(finishing)
        presenter.unsubscribe(this)
    }

    /**
     * A visibility change is applied to a header and its list together, so a section never shows a
     * header without its list.
     */
    private fun updateVisibilities() {
        // Despite its name, this is true when there are no active participants. Example: an empty
        // list shows the empty view and hides the active list; one participant does the reverse.
        val participantsVisible = presenter.activeParticipants.isEmpty()

        binding.vccsParticipantsEmpty.setVisibility(if (participantsVisible) View.VISIBLE else View.GONE)
        binding.vccsParticipantsRecyclerActive.setVisibility(if (participantsVisible) View.GONE else View.VISIBLE)

        val areInvitedParticipantsVisible  = !presenter.invitedParticipants.isEmpty()

        binding.vccsParticipantsInvited.setVisible(areInvitedParticipantsVisible )
        binding.vccsParticipantsRecyclerInvited.setVisible(areInvitedParticipantsVisible)

        val areParticipantsThatHaveLeftVisible = !presenter.participantsThatHaveLeft.isEmpty()

        binding.vccsParticipantsLeft.setVisible(areParticipantsThatHaveLeftVisible)
        binding.vccsParticipantsRecyclerLeft.setVisible(areParticipantsThatHaveLeftVisible)
    }

    /**
     * The callback given to the invited adapter. It builds the same START_CHAT intent as
     * onPrivateChatClick, but uses the contact's buddyKey directly with no empty-key check.
     */
    fun onMessageClicked(contact: XmppBuddy) {
        Log.v("Requested a private chat with ${contact.key}")
        val intent = Intent(activity, MainActivity::class.java)

        intent.action = "com.lanvino.voip.action.START_CHAT"
        intent.putExtra("START_CHAT_EXTRA_TYPE_ID", ChatType.XMPP.typeId)
        val ids = ArrayList<String?>()
        ids.add(contact.buddyKey)

        intent.putExtra("START_CHAT_EXTRA_BUDDY_IDS", ids)
        dismissScreenHolderDialog()
        activity.startActivity(intent)
    }

    /**
     * Non-moderators lose all five moderator items. Moderators keep exactly one of lock and
     * unlock: when the bridge mute is not locked, unlock is removed and lock is shown; when it is
     * locked, the reverse.
     */
    override fun updateMenuItems(menu: Menu, whichScreen: String) {
        super.updateMenuItems(menu, whichScreen)

        if (!presenter.isCurrentUserModerator) {
            menu.removeItem(R.id.mi_add_participant)
            menu.removeItem(R.id.mi_unmute_all_participants)
            menu.removeItem(R.id.mi_mute_all_participants)
            menu.removeItem(R.id.mi_unlock_bridge_mute)
            menu.removeItem(R.id.mi_lock_bridge_mute)
        } else {
            if (!presenter.isLockBridgeMute) {
                menu.removeItem(R.id.mi_unlock_bridge_mute)
            } else {
                menu.removeItem(R.id.mi_lock_bridge_mute)
            }
        }
    }

    override fun getTitle(): String? {
        return getString(R.string.tCollab_ParticipantsTitle)
    }

    override fun getMenuId(): Int = R.menu.participant_list_menu

    override fun getPresenterClass(): Class<out VccsParticipantListPresenter?> = VccsParticipantListPresenter::class.java

    /**
     * Results from the buddy picker are cast to the picker's Result, and its buddies are invited.
     * Results from any other screen go to the superclass.
     */
    override fun onNewMessageObject(result: Any, fromWhichScreen: IScreenEnum) {
        if (fromWhichScreen === ECallScreenList.BUDDY_PICKER) {
            val data = result as ChatRoomMembersPickerScreen.Result
            presenter.invitePeople(data.buddies)
        } else {
            super.onNewMessageObject(result, fromWhichScreen)
        }
    }

    /**
     * Each moderator action calls the presenter and then invalidates the menu, so that
     * updateMenuItems runs again and shows the lock or unlock item that now applies.
     */
    override fun onMenuItemClick(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.mi_add_participant -> {
                // The picker opens for a result, which comes back through onNewMessageObject.
                showScreenForResult(ECallScreenList.BUDDY_PICKER)
                return true
            }

            R.id.mi_mute_all_participants -> {
                presenter.toggleMuteAllParticipant(true)
                invalidateMenu()
                return true
            }

            R.id.mi_unmute_all_participants -> {
                presenter.toggleMuteAllParticipant(false)
                invalidateMenu()
                return true
            }

            R.id.mi_unlock_bridge_mute -> {
                presenter.toggleLockBridgeMute(false)
                invalidateMenu()
                return true
            }

            R.id.mi_lock_bridge_mute -> {
                presenter.toggleLockBridgeMute(true)
                invalidateMenu()
                return true
            }

            else -> return super.onMenuItemClick(item)
        }
    }

    /**
     * For the buddy picker on a tablet, the dialog is anchored at the bottom of the toolbar's
     * conversation_list_new view and takes the toolbar colour for its arrow and background.
     * Otherwise it is a style-4 dialog with a white background. Other screens are left to the
     * superclass.
     */
    override fun createDialogForResult(whichScreen: IScreenEnum, bundle: Bundle): ScreenHolderDialog? {
        if (whichScreen === ECallScreenList.BUDDY_PICKER) {
            if (isInTabletMode) {
                // The presenter supplies the colour in a form that Coloring.decodeColor turns into
                // a colour int.
                val toolbarColor = Coloring.decodeColor(presenter.toolbarColor)
                return ScreenHolderDialog.builder(activity)
                    .screen(ECallScreenList.BUDDY_PICKER)
                    .anchorView(toolbar!!.findViewById(R.id.conversation_list_new))
                    .gravity(Gravity.BOTTOM)
                    .arrowColor(toolbarColor)
                    .backgroundColor(toolbarColor)
                    .bundle(bundle)
                    .build()
            }

            return ScreenHolderDialog.builder(activity)
                .screen(whichScreen)
                .style(4)
                .bundle(bundle)
                .backgroundColor(Color.WHITE)
                .build()
        } else {
            return super.createDialogForResult(whichScreen, bundle)
        }
    }
}
