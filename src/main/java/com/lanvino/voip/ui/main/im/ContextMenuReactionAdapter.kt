/*
 * Shows one participant's reaction strings as a RecyclerView list. Each row inflates reaction_item
 * and puts one entry of `reactions` into its im_reaction_item text, in list order. The list is
 * fixed at construction, so showing another participant's reactions needs a new adapter.
 */
package com.lanvino.voip.ui.main.im

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanvino.voip.R

/** The emojis one participant reacted with, in the list of who reacted. */
class ContextMenuReactionAdapter(
    private val reactions: List<String>
) : RecyclerView.Adapter<ContextMenuReactionAdapter.Holder>() {

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val text: TextView = itemView.findViewById(R.id.im_reaction_item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.reaction_item, parent, false))

    override fun getItemCount() = reactions.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.text.text = reactions[position]
    }
}
