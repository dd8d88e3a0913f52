/*
 * Lists quick-response texts in a RecyclerView, where each row shows its string and a tap passes
 * that string to onItemClicked. Each holder gets its click listener and ripple branding once, when
 * it is created. Binding then only swaps the string stored on the holder, so a recycled row
 * reports its current text.
 */
package com.lanvino.voip.ui.main.im

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.ui.onClick
import com.lanvino.common.uiframework.branding.Branding
import com.lanvino.common.uiframework.lists.recycler.inflateForRecycler
import com.lanvino.voip.R

class QuickResponseImAdapter(
    private val items: List<String>,
    private val branding: Branding,
    private val onItemClicked: (String) -> Unit
) : RecyclerView.Adapter<QuickResponseImAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Set in onBindViewHolder before the row can be tapped; the click handler reads it at
         * click time.
         */
        lateinit var item: String
        val textView: TextView = itemView.findViewById(R.id.canned_im_item_text)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = inflateForRecycler(parent, R.layout.canned_im_item)
        val viewHolder = ViewHolder(itemView)
        // The listener is attached once per holder and reads viewHolder.item when tapped, so it
        // still reports the right text after the holder is rebound.
        itemView.onClick {
            onItemClicked.invoke(viewHolder.item)
        }
        branding.rippleOnTouchBounded(itemView, ESetting.ColorSelection)

        return viewHolder
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.item = item
        holder.textView.text = item
    }
}
