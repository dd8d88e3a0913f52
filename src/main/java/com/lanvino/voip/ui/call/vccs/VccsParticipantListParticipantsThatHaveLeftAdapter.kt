/*
 * Lists departed participants as rows showing a name and the local clock time they left. The
 * adapter holds its own copy of the items, and setItems swaps in a whole new list and redraws all
 * rows.
 */
package com.lanvino.voip.ui.call.vccs

import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lanvino.voip.databinding.VccsParticipantLeftItemBinding
import java.util.Date

/**
 * Participants who have left the conference, with the time they left.
 */
class VccsParticipantListParticipantsThatHaveLeftAdapter(
    items: List<ParticipantListItemData>
) : RecyclerView.Adapter<VccsParticipantListParticipantsThatHaveLeftAdapter.ViewHolder>() {

    /**
     * Copied, so the rows change only through setItems.
     */
    private val items = ArrayList(items)

    class ViewHolder(val binding: VccsParticipantLeftItemBinding) : RecyclerView.ViewHolder(binding.root)

    fun setItems(newItems: List<ParticipantListItemData>) {
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(VccsParticipantLeftItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val participant = items[position]
        with(holder.binding) {
            vccsLeftName.text = participant.getName()
            // The server reports times in seconds.
            vccsLeftTime.text = if (participant.timeLeft > 0)
                // Seconds are multiplied by 1000 to give the milliseconds Date expects, so 90
                // becomes 90000. A zero or negative time leaves the field blank.
                // DateFormat.getTimeFormat follows the device's 12- or 24-hour setting.
                DateFormat.getTimeFormat(root.context).format(Date(participant.timeLeft * 1000)) else ""
        }
    }
}
