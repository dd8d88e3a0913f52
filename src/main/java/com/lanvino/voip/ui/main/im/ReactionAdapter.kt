package com.lanvino.voip.ui.main.im

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanvino.common.controller.im.roomdb.entities.ChatRoom
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.uireusable.ImEmojiItem
import com.lanvino.voip.R

/**
 * The reactions under a message: one chip per emoji, with how many gave it when more than one
 * did. In one-on-one conversations (no room kind) the count is left out, as two people at most
 * react there.
 */
class ReactionAdapter(
    reactions: List<ImEmojiItem>,
    private val roomKind: ChatRoom.Kind?,
    private val settings: Settings
) : RecyclerView.Adapter<ReactionAdapter.Holder>() {

    private val grouped: List<Pair<String, Int>> =
        reactions.groupBy { it.value }.map { (emoji, items) -> emoji to items.size }

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val text: TextView = itemView.findViewById(R.id.im_reaction_item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.reaction_item, parent, false))

    override fun getItemCount() = grouped.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val (emoji, count) = grouped[position]
        // The click handler reads the chip's text back as the emoji, so the count goes in a
        // content description only when it would change the text.
        holder.text.text = emoji
        holder.itemView.contentDescription = if (roomKind != null && count > 1) "$emoji $count" else emoji
    }
}
