/*
 * Shows each non-null item of a list as a row and hands the row's item back to the caller when it
 * is clicked. Null entries are dropped once, when the adapter is built, so positions count only
 * the rows shown. Each view holder remembers the item it was last bound to, and the click listener
 * set up in onCreateViewHolder reads that item when the click happens.
 */
package com.lanvino.voip.ui.main.contacts.tabscreen

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.ui.onClick
import com.lanvino.common.uiframework.branding.Branding
import com.lanvino.common.uiframework.lists.array.ArrayListItem
import com.lanvino.common.uiframework.lists.recycler.inflateForRecycler
import com.lanvino.voip.R

/**
 * The numbers a favorite can be called at: the number, and its type under it.
 */
class FavoriteCallOptionsAdapter(
    private val items: List<ArrayListItem?>,
    private val onClick: (ArrayListItem) -> Unit,
    private val branding: Branding,
    private val isDarkTheme: Boolean
) : RecyclerView.Adapter<FavoriteCallOptionsAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Set in onBindViewHolder before the row can be clicked; reading it before the first bind
         * throws.
         */
        lateinit var item: ArrayListItem
        val number: TextView = itemView.findViewById(R.id.favorite_call_option_number)
        val type: TextView = itemView.findViewById(R.id.favorite_call_option_type)
    }

    /**
     * filterNotNull builds a new list, so positions index shown rather than items: with [a, null,
     * b], position 1 binds b.
     */
    private val shown = items.filterNotNull()

    override fun getItemCount(): Int = shown.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = inflateForRecycler(parent, R.layout.favorite_call_option_item)
        val holder = ViewHolder(view)
        // holder.item is read at click time, so a recycled holder reports the item it currently
        // shows.
        view.onClick { onClick(holder.item) }
        branding.rippleOnTouchBounded(view, ESetting.ColorSelection)
        return holder
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = shown[position]
        holder.item = item
        holder.number.text = item.primaryText
        // A null type becomes empty text, so a recycled row does not keep the previous row's type.
        holder.type.text = item.secondaryText ?: ""
        holder.number.setTextColor(if (isDarkTheme) Color.WHITE else Color.BLACK)
    }
}
