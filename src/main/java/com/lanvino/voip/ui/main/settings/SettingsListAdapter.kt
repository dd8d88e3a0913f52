/*
 * Shows items of any type as rows holding one title each; the caller supplies how an item becomes
 * its title and what a tap on it does. Each tap listener is set once per holder and looks up its
 * item only when tapped.
 */
package com.lanvino.voip.ui.main.settings

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanvino.common.ui.onClick
import com.lanvino.common.uiframework.lists.recycler.inflateForRecycler
import com.lanvino.voip.R

/** The rows of a settings list page (settings, preferences): one title per page it opens. */
class SettingsListAdapter<T>(
    private val title: (T) -> String,
    private val onItemClick: (T) -> Unit
) : RecyclerView.Adapter<SettingsListAdapter.ViewHolder>() {

    private var data: List<T> = emptyList()

    /**
     * Keeps a reference to the given list rather than a copy, and redraws every row.
     */
    fun setData(data: List<T>) {
        this.data = data
        notifyDataSetChanged()
    }

    override fun getItemCount() = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val holder = ViewHolder(inflateForRecycler(parent, R.layout.settings_list_item))
        // Reads the holder's current position at tap time, so a recycled holder opens the item it
        // now shows.
        holder.itemView.onClick { onItemClick(data[holder.bindingAdapterPosition]) }
        return holder
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.title.text = title(data[position])
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.settings_list_item_title)
    }
}
