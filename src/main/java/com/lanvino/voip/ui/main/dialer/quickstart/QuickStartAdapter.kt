/*
 * Shows the quick start menu's rows in a RecyclerView. setItems swaps the whole list and redraws
 * it. onCreateViewHolder inflates a row, tints its icon with the brand colour, adds the selection
 * ripple and sets one click handler per holder. onBindViewHolder fills the title and icon from the
 * item at that position. The click handler looks up the item when the click happens, so a reused
 * holder reports the row it shows now.
 */
package com.lanvino.voip.ui.main.dialer.quickstart

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.uiframework.branding.Branding
import com.lanvino.voip.R

/**
 * Rows of the quick start menu: icon and title; a click hands the row's item to [onItemClick].
 */
class QuickStartAdapter(
    private val onItemClick: (QuickStartDataProvider.Item) -> Unit,
    private val branding: Branding
) : RecyclerView.Adapter<QuickStartAdapter.ViewHolder>() {

    private var items: List<QuickStartDataProvider.Item> = emptyList()

    /**
     * Replaces the list without working out what changed. notifyDataSetChanged makes every visible
     * row bind again, so no row keeps showing an item from the old list.
     */
    fun setItems(newItems: List<QuickStartDataProvider.Item>) {
        items = newItems
        notifyDataSetChanged()
    }

    fun getItems(): List<QuickStartDataProvider.Item> = items

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.quick_start_item, parent, false)
        val holder = ViewHolder(view)
        branding.colorImageView(holder.icon, ESetting.ColorBrandTint)
        branding.rippleOnTouchBounded(view, ESetting.ColorSelection)
        view.setOnClickListener {
            // The position is read at click time, not when the holder is made. NO_POSITION means
            // the row has no current place in the data, for example while the list changes, and
            // such a click is dropped.
            val position = holder.bindingAdapterPosition
            if (position != RecyclerView.NO_POSITION) onItemClick(items[position])
        }
        return holder
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.title.text = item.title
        holder.icon.setImageResource(item.icon)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val icon: ImageView = itemView.requireViewById(R.id.quick_start_item_icon)
        val title: TextView = itemView.requireViewById(R.id.quick_start_item_title)
    }
}
