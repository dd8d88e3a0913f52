/*
 * Shows the emoji screen's context menu, one row of text per EmojiMenuItem, and hands a tapped
 * row's item to onClick. The list is fixed when the adapter is built.
 */
package com.lanvino.voip.ui.main.im

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanvino.voip.R

/** The context menu of the emoji screen: one row per entry, in the order given. */
class ContextMenuAdapter(
    private val items: List<EmojiMenuItem>,
    private val onClick: (EmojiMenuItem) -> Unit
) : RecyclerView.Adapter<ContextMenuAdapter.Holder>() {

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val text: TextView = itemView.findViewById(R.id.context_menu_item_text)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.context_menu_item, parent, false))

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.text.text = item.text
        // The listener is set again on every bind and holds the item itself, so a recycled row
        // reports the item it now shows.
        holder.itemView.setOnClickListener { onClick(item) }
    }
}
