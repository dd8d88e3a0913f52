/*
 * Shows BroadWorks directory entries as name rows with a fixed avatar icon. Names are built by the
 * formatter and, when the data is filtered, query matches are coloured. The list arrives as
 * ListData, either through the constructor or through setData, which rebinds every row. A tap runs
 * the click action. On tablets it also stores the tapped entry's identifier in the shared
 * AdapterState and rebinds, so bind paints only that row with the branding selection colour;
 * phones get a bounded touch ripple instead. A long tap passes the row view and entry to its own
 * action.
 */
package com.lanvino.voip.ui.main.contacts.tabscreen

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lanvino.common.controller.contacts.CommonNameFormatter
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.customelements.internal.views.indexer.Sections
import com.lanvino.common.ui.onClick
import com.lanvino.common.ui.onLongClick
import com.lanvino.common.uiframework.branding.Branding
import com.lanvino.common.uiframework.lists.recycler.inflateForRecycler
import com.lanvino.common.uireusable.dataprovider.QueryFilter
import com.lanvino.common.util.AndroidUtils
import com.lanvino.common.util.broadworks.`object`.BroadworksContact
import com.lanvino.voip.R

/**
 * Rows of the BroadWorks directory tab: the contact's name, matches highlighted when filtered.
 */
class BroadworksTabAdapter(
    private val formatter: CommonNameFormatter,
    private val itemClickAction: (BroadworksContact) -> Unit,
    private val itemLongClickAction: (View, BroadworksContact) -> Unit,
    private val branding: Branding,
    private var data: ListData,
    private val state: AdapterState,
) : RecyclerView.Adapter<BroadworksTabAdapter.ViewHolder>() {

    /**
     * A directory entry as the list shows it (BroadworksContact is one).
     */
    interface IBroadworksModel {
        val firstName: String
        val lastName: String
        /**
         * Compared with AdapterState.selectedItemId to decide which row is highlighted on tablets.
         */
        fun uniqueIdentifier(): String
    }

    override fun getItemCount() = data.items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(data.items[position], state, data)
    }

    /**
     * The listeners read holder.item when the tap happens, so they act on the entry the recycled
     * holder was last bound to, not one fixed at creation.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = inflateForRecycler(parent, R.layout.avatar_name_list_item)
        val holder = ViewHolder(view, branding, formatter)
        view.onClick {
            // The click action receives the item as a BroadworksContact, so every model put in the
            // list must be one.
            itemClickAction(holder.item as BroadworksContact)
            if (AndroidUtils.Screen.isTablet(view.context)) {
                state.selectedItemId = holder.item.uniqueIdentifier()
                // A whole-list rebind is needed so the previously selected row loses its colour as
                // well as the new one gaining it.
                notifyDataSetChanged()
            }
        }
        view.onLongClick { itemLongClickAction(it, holder.item as BroadworksContact) }
        return holder
    }

    fun setData(newData: ListData) {
        data = newData
        notifyDataSetChanged()
    }

    /**
     * Filtered data always carries an empty Sections, while Unfiltered carries the sections built
     * for the full list.
     */
    sealed class ListData(
        val items: List<IBroadworksModel>,
        val sections: Sections,
    ) {
        class Unfiltered(items: List<IBroadworksModel>, sections: Sections) : ListData(items, sections)
        class Filtered(
            items: List<IBroadworksModel>,
            val queryFilter: QueryFilter,
            val queryTokens: QueryFilter.QueryTokens,
        ) : ListData(items, Sections(listOf()))
    }

    class ViewHolder(
        itemView: View,
        private val branding: Branding,
        private val formatter: CommonNameFormatter,
    ) : RecyclerView.ViewHolder(itemView) {
        /**
         * Assigned in bind, which runs before the row is shown and so before any tap can reach the
         * listeners.
         */
        lateinit var item: IBroadworksModel
        private val avatar: ImageView? = itemView.findViewById(R.id.avatar_icon)
        private val name: TextView? = itemView.findViewById(R.id.list_item_title)

        fun bind(item: IBroadworksModel, state: AdapterState, data: ListData) {
            this.item = item
            if (AndroidUtils.Screen.isTablet(itemView.context)) {
                // Non-selected rows are reset to colour 0, so a recycled row that once held the
                // selection is cleared.
                itemView.setBackgroundColor(if (state.selectedItemId == item.uniqueIdentifier()) branding.selectionColor.value else 0)
            } else {
                branding.rippleOnTouchBounded(itemView, ESetting.ColorSelection)
            }
            avatar?.setImageResource(R.drawable.more_broadband)
            var fullName: CharSequence = formatter.formatNameForDisplayAndSignifySortOrder(item.firstName, item.lastName)
            if (data is ListData.Filtered) {
                // When colorizing returns null, the plain formatted name is kept.
                fullName = data.queryFilter.colorizeMatchesPossiblyModifyingCharSequence(fullName, data.queryTokens) ?: fullName
            }
            name?.text = fullName
        }
    }

    /**
     * Outside the adapter so the tablet selection survives setData.
     */
    class AdapterState(
        var selectedItemId: String?,
    )
}
