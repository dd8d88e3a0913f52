/*
 * Binds the rows of an account chooser from a list of items. Each row shows the name, up to three
 * optional icons, an optional badge and, on the selected item, a check mark drawn in the
 * branding's selection colour. A tap calls the callback given to the constructor with that row's
 * item. setItems swaps the whole list and redraws every row. ViewHolder is an inner class so that
 * bind can reach the adapter's callback, coloring and branding.
 */
package com.lanvino.voip.ui.main.settings.accountselect

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.ui.onClick
import com.lanvino.common.ui.setVisible
import com.lanvino.common.uiframework.branding.Branding
import com.lanvino.common.uiframework.coloring.Coloring
import com.lanvino.common.uiframework.lists.recycler.inflateForRecycler
import com.lanvino.voip.R

/**
 * The rows of the account chooser. A tap hands the row's item to onItemClick; the preselected
 * account is marked with a check in the selection colour.
 */
class AccountSelectListAdapter(
    private var items: List<AccountSelectListItem>,
    private val onItemClick: (AccountSelectListItem) -> Unit,
    private val coloring: Coloring,
    private val branding: Branding
) : RecyclerView.Adapter<AccountSelectListAdapter.ViewHolder>() {

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val name: TextView = itemView.findViewById(R.id.account_select_item_name)
        val accountIcon: ImageView = itemView.findViewById(R.id.account_select_item_icon)
        val pushIcon: ImageView = itemView.findViewById(R.id.account_select_item_push_icon)
        val syncIcon: ImageView = itemView.findViewById(R.id.account_select_item_sync_icon)
        val badge: TextView = itemView.findViewById(R.id.account_select_item_badge)
        val selected: ImageView = itemView.findViewById(R.id.account_select_item_selected)

        fun bind(item: AccountSelectListItem) {
            // The ripple and the click listener are set again on every bind because holders are
            // reused. Replacing the listener makes a tap hand over the item shown now, not the one
            // the holder showed before.
            branding.rippleOnTouchBounded(itemView, ESetting.ColorSelection)
            itemView.onClick { onItemClick(item) }
            name.text = item.name
            setIcon(accountIcon, item.accountIcon, item.accountIconDescription)
            setIcon(pushIcon, item.pushIcon, item.pushIconDescription)
            setIcon(syncIcon, item.syncIcon, item.syncIconDescription)
            // Both the text and the visibility follow badgeInfo. A reused holder therefore hides
            // an earlier row's badge when this item has none.
            badge.text = item.badgeInfo?.text
            badge.setVisible(item.badgeInfo != null)
            selected.setVisible(item.isSelected)
            // The coloured check drawable is built only for the selected row; other rows just hide
            // the view.
            if (item.isSelected) {
                selected.setImageDrawable(coloring.colorDrawable(R.drawable.ic_checkmark, branding.selectionColor.value))
            }
        }

        private fun setIcon(view: ImageView, iconId: Int, description: String) {
            // 0 means the account shows no such icon
            view.setVisible(iconId != 0)
            if (iconId != 0) view.setImageResource(iconId)
            // The description is set even when the icon is hidden.
            view.contentDescription = description
        }
    }

    fun setItems(newItems: List<AccountSelectListItem>) {
        items = newItems
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(inflateForRecycler(parent, R.layout.account_select_list_item))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) = holder.bind(items[position])
}
