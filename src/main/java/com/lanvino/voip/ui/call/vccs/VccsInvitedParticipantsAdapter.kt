/*
 * Lists buddies as rows, each showing the buddy's display name in the ColorPhoneNumberText
 * branding color and a message button that passes that buddy to onMessageClicked. The adapter
 * keeps its own copy of the list, and setNewData replaces the whole copy and redraws every row.
 */
package com.lanvino.voip.ui.call.vccs

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lanvino.common.controller.contacts.buddy.XmppBuddy
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.uiframework.branding.Branding
import com.lanvino.voip.databinding.VccsInvitedParticipantItemBinding

/**
 * Buddies invited to the conference who have not joined yet, each with a button to chat with them.
 */
class VccsInvitedParticipantsAdapter(
    items: List<XmppBuddy>,
    private val onMessageClicked: (XmppBuddy) -> Unit,
    private val branding: Branding
) : RecyclerView.Adapter<VccsInvitedParticipantsAdapter.ViewHolder>() {

    /**
     * Copied, so later changes to the caller's list do not reach the rows until setNewData is
     * called.
     */
    private val items = ArrayList(items)

    class ViewHolder(val binding: VccsInvitedParticipantItemBinding) : RecyclerView.ViewHolder(binding.root)

    fun setNewData(newItems: List<XmppBuddy>) {
        items.clear()
        items.addAll(newItems)
        // Redraws every row, because the new list is not compared with the old one.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(VccsInvitedParticipantItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val buddy = items[position]
        with(holder.binding) {
            vccsInvitedName.text = buddy.displayName
            branding.colorText(vccsInvitedName, ESetting.ColorPhoneNumberText)
            // The listener captures this position's buddy, and each bind of a recycled holder
            // replaces it.
            vccsInvitedMessage.setOnClickListener { onMessageClicked(buddy) }
        }
    }
}
