/*
 * Displays directory friends in a RecyclerView, one row per FriendDataObject with an avatar and a
 * formatted name. The adapter holds one ListData snapshot, which setData swaps out whole before
 * redrawing every row. Filtered data also colours query matches inside names, while Unfiltered
 * data carries Sections for an indexer. AdapterState holds the selected item's identifier. On
 * tablets a click stores that identifier and rebinds all rows, so only the matching row shows the
 * selection background.
 */
package com.lanvino.voip.ui.main.contacts.tabscreen

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lanvino.common.controller.contacts.CommonNameFormatter
import com.lanvino.common.controller.contacts.genband.FriendDataObject
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.customelements.internal.views.indexer.Sections
import com.lanvino.common.ui.getGlideSafe
import com.lanvino.common.ui.onClick
import com.lanvino.common.ui.onLongClick
import com.lanvino.common.uiframework.branding.Branding
import com.lanvino.common.uiframework.lists.recycler.inflateForRecycler
import com.lanvino.common.uireusable.dataprovider.QueryFilter
import com.lanvino.common.util.AndroidUtils
import com.lanvino.voip.R

class FriendDirectoryTabAdapter(
    private val commonNameFormatter: CommonNameFormatter,
    private val onItemClicked: (FriendDataObject) -> Unit,
    private val onItemLongClicked: (View, FriendDataObject) -> Unit,
    private val branding: Branding,
    private var data: ListData,
    private val adapterState: AdapterState,
) : RecyclerView.Adapter<FriendDirectoryTabAdapter.ViewHolder>() {

    override fun getItemCount() = data.items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The whole ListData goes to the holder because its subtype decides whether matches in the
        // name get coloured.
        holder.bind(data.items[position], adapterState, data)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = inflateForRecycler(parent, R.layout.gbdirectory_tab_item)
        val holder = ViewHolder(view, branding, commonNameFormatter)
        // Listeners are attached once per holder and read holder.mItem when the click happens, so
        // after rebinding they report whatever item bind last set.
        view.onClick {
            onItemClicked(holder.mItem)
            if (AndroidUtils.Screen.isTablet(view.context)) {
                adapterState.selectedItemId = holder.mItem.uniqueIdentifier
                // A full redraw is needed because the row that was selected before must also lose
                // its background, not only the newly clicked row.
                notifyDataSetChanged()
            }
        }
        view.onLongClick {
            onItemLongClicked(it, holder.mItem)
        }
        return holder
    }

    /**
     * The list is replaced without diffing, so every visible row is rebound even if few items
     * changed.
     */
    fun setData(newData: ListData) {
        data = newData
        notifyDataSetChanged()
    }

    sealed class ListData(
        val items: List<FriendDataObject>,
        val sections: Sections,
    ) {
        class Unfiltered(items: List<FriendDataObject>, sections: Sections) : ListData(items, sections)
        /**
         * Filtered data always has empty Sections, so no index sections exist while a search is
         * active.
         */
        class Filtered(
            items: List<FriendDataObject>,
            val queryFilter: QueryFilter,
            val queryTokens: QueryFilter.QueryTokens,
        ) : ListData(items, sections = Sections(listOf()))
    }

    class ViewHolder(
        itemView: View,
        private val branding: Branding,
        private val commonNameFormatter: CommonNameFormatter,
    ) : RecyclerView.ViewHolder(itemView) {
        /**
         * Set by bind before the row is shown, and read by the click listeners set up in
         * onCreateViewHolder.
         */
        lateinit var mItem: FriendDataObject
        private val avatar: ImageView = itemView.findViewById(R.id.gbdirectory_tab_item_avatar)
        private val name: TextView = itemView.findViewById(R.id.gbdirectory_tab_item_name)

        fun bind(item: FriendDataObject, adapterState: AdapterState, data: ListData) {
            mItem = item

            // Tablets keep a lasting highlight for the selected item, while phones only get a
            // touch ripple bounded to the row.
            if (AndroidUtils.Screen.isTablet(avatar.context)) {
                val isChecked = adapterState.selectedItemId == item.uniqueIdentifier
                itemView.setBackgroundColor(
                    if (isChecked) {
                        branding.getSelectionColor().value
                    } else {
                        // A colour value of 0 is fully transparent, which clears any highlight
                        // left on a recycled row.
                        0
                    },
                )
            } else {
                branding.rippleOnTouchBounded(itemView, ESetting.ColorSelection)
            }
            // The default avatar shows while the image loads, and also when avatarUrl is null.
            avatar.getGlideSafe()
                .load(item.avatarUrl)
                .placeholder(R.drawable.default_avatar)
                .fallback(R.drawable.default_avatar)
                .into(avatar)

            var fullName: CharSequence = commonNameFormatter.formatNameForDisplayAndSignifySortOrder(item.firstName, item.lastName)
            // For Filtered data the formatted name is replaced by the CharSequence that
            // colorizeMatchesPossiblyModifyingCharSequence returns for the query tokens, while
            // Unfiltered names are shown as they are.
            when (data) {
                is ListData.Filtered -> fullName = data.queryFilter.colorizeMatchesPossiblyModifyingCharSequence(
                    fullName,
                    data.queryTokens,
                )
                is ListData.Unfiltered -> Unit
            }
            name.text = fullName
        }
    }

    /**
     * A null selectedItemId means no row gets the selection background.
     */
    class AdapterState(
        var selectedItemId: String?,
    )
}
