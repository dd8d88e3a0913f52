/*
 * Shows a fixed list of emoji in a RecyclerView, one cell per item, and each tap reports that item
 * to onItemBasicClick. The entry equal to EmojiRootScreen.ARROW_KEY is drawn as an arrow image
 * instead of text.
 */
package com.lanvino.voip.ui.main.im

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lanvino.common.controller.im.EmojiItem
import com.lanvino.voip.R

class EmojiFrequentlyAdapter(
    private val reactions: List<EmojiItem>,
    val onItemBasicClick: (item: EmojiItem) -> Unit
) :
    androidx.recyclerview.widget.RecyclerView.Adapter<EmojiFrequentlyAdapter.ReactionViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReactionViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.emoji_frequently_item_layout, parent, false)
        return ReactionViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ReactionViewHolder, position: Int) {
        holder.bind(reactions[position], onItemBasicClick)
    }

    override fun getItemCount(): Int = reactions.size

    class ReactionViewHolder(itemView: View) :
        androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView) {
        private val frequentlyTv: TextView = itemView.findViewById(R.id.frequentlyTextView)
        /**
         * The original background is captured at creation so that a recycled cell which last
         * showed the arrow can be restored.
         */
        private val defaultBackground = frequentlyTv.background

        fun bind(reaction: EmojiItem, onItemBasicClick: (item: EmojiItem) -> Unit) {
            // Each bind sets a new listener, replacing the previous one, so a tap reports the item
            // currently bound to the cell.
            frequentlyTv.setOnClickListener {
                onItemBasicClick(reaction)
            }

            // The arrow entry shows a drawable with empty text; every other entry gets back the
            // saved background before its emoji text is set.
            if (reaction.emoji == EmojiRootScreen.ARROW_KEY) {
                frequentlyTv.text = ""
                frequentlyTv.setBackgroundResource(R.drawable.emoji_arrow_ic)
            } else {
                frequentlyTv.background = defaultBackground
                frequentlyTv.text = reaction.emoji
                frequentlyTv.textAlignment = View.TEXT_ALIGNMENT_CENTER
            }
        }
    }
}
