/*
 * A generic RecyclerView adapter for the picker screens. Each screen passes a click callback and a
 * function that fills a fresh Row for an item, and the Holder copies that Row onto the avatar,
 * presence, title and description views. setItems replaces the item list whole and rebinds every
 * row.
 */
package com.lanvino.voip.ui.shared.pickers

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanvino.common.ui.onClick
import com.lanvino.common.ui.setVisible
import com.lanvino.common.uiframework.lists.recycler.inflateForRecycler
import com.lanvino.voip.R

/**
 * The rows of the contact, favorite and buddy pickers: a title, an optional second line, a
 * presence icon and a check mark in place of the avatar on selected rows.
 */
internal class PickerListAdapter<T>(
    private val onItemClicked: (T) -> Unit,
    private val bindRow: (T, Row) -> Unit,
) : RecyclerView.Adapter<PickerListAdapter.Holder>() {

    /** What a row shows. */
    class Row(
        var title: CharSequence = "",
        var description: CharSequence = "",
        var presenceIcon: Int = 0,
        var selected: Boolean = false,
    )

    private var items: List<T> = emptyList()

    fun setItems(newItems: List<T>) {
        items = newItems
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        // The click listener is set once per holder, not per bind, and finds its item through the
        // holder's current position.
        val holder = Holder(inflateForRecycler(parent, R.layout.avatar_name_list_item))
        holder.itemView.onClick {
            val position = holder.bindingAdapterPosition
            // A position outside the list is ignored, such as NO_POSITION (-1) for a holder no
            // longer bound to the adapter.
            if (position in items.indices) onItemClicked(items[position])
        }
        return holder
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // A new Row for each bind means any field the binder leaves unset falls back to its
        // default, not to the last item this holder showed.
        val row = Row()
        bindRow(items[position], row)
        holder.bind(row)
    }

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val avatar: ImageView? = itemView.findViewById(R.id.avatar_icon)
        private val presence: ImageView? = itemView.findViewById(R.id.presence_icon)
        private val title: TextView? = itemView.findViewById(R.id.list_item_title)
        private val description: TextView? = itemView.findViewById(R.id.list_item_description)

        fun bind(row: Row) {
            avatar?.setImageResource(if (row.selected) R.drawable.ic_checkmark else R.drawable.default_avatar)
            avatar?.contentDescription = if (row.selected) itemView.context.getString(R.string.tSelected) else ""
            // A zero icon hides the presence view and leaves its old image in place.
            presence?.setVisible(row.presenceIcon != 0)
            if (row.presenceIcon != 0) presence?.setImageResource(row.presenceIcon)
            title?.text = row.title
            description?.text = row.description
            description?.setVisible(row.description.isNotEmpty())
        }
    }
}
