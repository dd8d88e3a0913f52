/*
 * Shows conference participants from its own copy of the given items and reports row actions
 * through the listener. The expanded row is held in the shared State, so a row tap only changes
 * expandedParticipantId and rebinds every row. setNewItems replaces the whole list, and
 * notifyItemChangedFor rebinds one row found by its participant handle. isModerator is fixed at
 * construction and decides which moderator controls are shown or enabled.
 */
package com.lanvino.voip.ui.call.vccs

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.ui.loadAvatar
import com.lanvino.common.ui.setVisible
import com.lanvino.common.uiframework.branding.Branding
import com.lanvino.voip.R
import com.lanvino.voip.databinding.VccsParticipantListItemBinding

/**
 * The participants in the conference. Tapping a row opens its actions: a private chat, and for a
 * moderator screen sharing, the video floor and removal. The mute icon shows each participant's
 * state; a moderator taps it to mute or unmute.
 */
class VccsActiveParticipantsAdapter(
    private val state: State,
    items: List<ParticipantListItemData>,
    private val branding: Branding,
    private val getString: (Int) -> String,
    private val isModerator: Boolean,
    private val hidePrivateChat: Boolean,
    private val listener: OnParticipantActionClickListener
) : RecyclerView.Adapter<VccsActiveParticipantsAdapter.ViewHolder>() {

    /**
     * Callbacks for the row buttons. The adapter changes no participant itself, apart from the
     * expanded row.
     */
    interface OnParticipantActionClickListener {
        fun onPrivateChatClick(jid: String)
        fun onMuteToggleClick(id: Int, newState: Boolean)
        fun onPresenterIconClick(participant: ParticipantListItemData?)
        fun onAssignVideoFloorClick(participant: ParticipantListItemData?)
        fun onRemoveParticipantClick(participantId: Int)
    }

    /** Which row shows its actions; kept by the presenter so it outlives the screen. */
    class State {
        /**
         * -1 means no row is expanded.
         */
        var expandedParticipantId: Int = -1
    }

    /**
     * A copy, so later changes to the caller's list do not change the rows. setNewItems is the way
     * to replace them.
     */
    private val items = ArrayList(items)

    class ViewHolder(val binding: VccsParticipantListItemBinding) : RecyclerView.ViewHolder(binding.root)

    fun setNewItems(newItems: List<ParticipantListItemData>) {
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }

    fun notifyItemChangedFor(participantId: Int) {
        // Only the first row with that handle is refreshed, and an unknown handle is ignored.
        val position = items.indexOfFirst { it.getParticipantHandle() == participantId }
        if (position >= 0) {
            notifyItemChanged(position)
        }
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(VccsParticipantListItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val participant = items[position]
        val id = participant.getParticipantHandle()
        with(holder.binding) {
            vccsParticipantAvatar.loadAvatar(participant.avatar)
            vccsParticipantName.text = participant.getName()
            branding.colorText(vccsParticipantName, ESetting.ColorPhoneNumberText)
            val label = participant.getLabel(getString)
            vccsParticipantLabel.text = label
            // A null or empty label hides the label view.
            vccsParticipantLabel.setVisible(!label.isNullOrEmpty())
            vccsParticipantTalking.setVisible(participant.isTalking)

            vccsParticipantMute.setImageResource(if (participant.isMuted) R.drawable.ic_vccs_mic_off else R.drawable.ic_vccs_mic_on)
            vccsParticipantMute.contentDescription =
                getString(if (participant.isMuted) R.string.tCollab_Unmute else R.string.tCollab_Mute)
            // The mute button is enabled only for a moderator, and only for a participant who can
            // send audio.
            vccsParticipantMute.isEnabled = isModerator && participant.canSendAudio
            // Sends the opposite of the mute state captured at bind time: a muted row asks for
            // false, meaning unmute.
            vccsParticipantMute.setOnClickListener { listener.onMuteToggleClick(id, !participant.isMuted) }

            val jid = participant.xmppJid
            val canChat = !hidePrivateChat && !jid.isNullOrEmpty()
            // A row expands only if there is something to show in it. For example, a non-moderator
            // with private chat hidden never sees actions, even after a tap.
            val expanded = state.expandedParticipantId == id && (isModerator || canChat)
            vccsParticipantActions.setVisible(expanded)
            vccsParticipantChat.setVisible(canChat)
            // A null jid makes the chat tap do nothing.
            vccsParticipantChat.setOnClickListener { jid?.let(listener::onPrivateChatClick) }
            vccsParticipantPresenter.setVisible(isModerator && participant.canSendScreenShare)
            vccsParticipantPresenter.isSelected = participant.isDesignated()
            vccsParticipantPresenter.setOnClickListener { listener.onPresenterIconClick(participant) }
            vccsParticipantVideoFloor.setVisible(isModerator && participant.canSendVideo)
            vccsParticipantVideoFloor.isSelected = participant.hasVideoFloor
            vccsParticipantVideoFloor.setOnClickListener { listener.onAssignVideoFloorClick(participant) }
            // A moderator can remove any participant except other moderators.
            vccsParticipantRemove.setVisible(isModerator && !participant.isModerator)
            vccsParticipantRemove.setOnClickListener { listener.onRemoveParticipantClick(id) }

            root.setOnClickListener {
                // Tapping the expanded row collapses it, and tapping another row moves the
                // expansion. For example, with 7 expanded, tapping 7 gives -1 and tapping 3 gives
                // 3. Rebinding every row closes the row that was open before.
                state.expandedParticipantId = if (state.expandedParticipantId == id) -1 else id
                notifyDataSetChanged()
            }
        }
    }
}
