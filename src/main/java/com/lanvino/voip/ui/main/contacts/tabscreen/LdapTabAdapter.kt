/*
 * Shows LDAP directory results as avatar-and-name rows from a ListData that is either unfiltered
 * or filtered with the query tokens used to highlight matches in names. setData swaps the list and
 * redraws all rows. On tablets, a click also records the clicked item's identifier in the shared
 * AdapterState and redraws, and binding paints the row with a matching identifier in the brand
 * selection colour. On phones, rows get a ripple instead. Clicks report the item the holder was
 * last bound to.
 */
package com.lanvino.voip.ui.main.contacts.tabscreen

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lanvino.common.controller.contacts.ldap.LdapContactNameFormatter
import com.lanvino.common.controller.contacts.ldap.LdapDirectoryDataItem
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.customelements.internal.views.indexer.Sections
import com.lanvino.common.ui.onClick
import com.lanvino.common.ui.onLongClick
import com.lanvino.common.ui.setVisible
import com.lanvino.common.uiframework.branding.Branding
import com.lanvino.common.uiframework.lists.recycler.inflateForRecycler
import com.lanvino.common.uireusable.dataprovider.QueryFilter
import com.lanvino.common.util.AndroidUtils
import com.lanvino.voip.R

/**
 * Rows of the LDAP directory tab: name (matches highlighted when filtered) and company.
 */
class LdapTabAdapter(
    private val formatter: LdapContactNameFormatter,
    private val onItemClicked: (LdapDirectoryDataItem) -> Unit,
    private val onItemLongClicked: (View, LdapDirectoryDataItem) -> Unit,
    private val branding: Branding,
    private var data: ListData,
    private val adapterState: AdapterState,
) : RecyclerView.Adapter<LdapTabAdapter.ViewHolder>() {

    override fun getItemCount() = data.items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The current ListData is passed along, so the holder knows whether to highlight matches.
        holder.bind(data.items[position], adapterState, data)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = inflateForRecycler(parent, R.layout.avatar_name_list_item)
        val holder = ViewHolder(view, branding, formatter)
        view.onClick {
            onItemClicked(holder.item)
            if (AndroidUtils.Screen.isTablet(view.context)) {
                // The selection is stored after the caller is notified. The whole list is redrawn
                // so the previously selected row loses its background.
                adapterState.selectedItemId = holder.item.uniqueIdentifier()
                notifyDataSetChanged()
            }
        }
        view.onLongClick { onItemLongClicked(it, holder.item) }
        return holder
    }

    fun setData(newData: ListData) {
        data = newData
        notifyDataSetChanged()
    }

    /**
     * Filtered always carries empty sections, so the index is empty while a query narrows the
     * list; only Unfiltered takes sections from the caller.
     */
    sealed class ListData(
        val items: List<LdapDirectoryDataItem>,
        val sections: Sections,
    ) {
        class Unfiltered(items: List<LdapDirectoryDataItem>, sections: Sections) : ListData(items, sections)
        class Filtered(
            items: List<LdapDirectoryDataItem>,
            val queryFilter: QueryFilter,
            val queryTokens: QueryFilter.QueryTokens,
        ) : ListData(items, Sections(listOf()))
    }

    class ViewHolder(
        itemView: View,
        private val branding: Branding,
        private val formatter: LdapContactNameFormatter,
    ) : RecyclerView.ViewHolder(itemView) {
        /**
         * Set at the start of bind and read by the click listeners.
         */
        lateinit var item: LdapDirectoryDataItem
        /**
         * The views are looked up as nullable, and the ?. calls below skip any that the layout
         * lacks.
         */
        private val avatar: ImageView? = itemView.findViewById(R.id.avatar_icon)
        private val name: TextView? = itemView.findViewById(R.id.list_item_title)
        private val description: TextView? = itemView.findViewById(R.id.list_item_description)

        fun bind(item: LdapDirectoryDataItem, adapterState: AdapterState, data: ListData) {
            this.item = item
            if (AndroidUtils.Screen.isTablet(itemView.context)) {
                // Colour 0 is transparent, so a recycled row that is no longer selected drops the
                // selection colour.
                itemView.setBackgroundColor(if (adapterState.selectedItemId == item.uniqueIdentifier()) branding.selectionColor.value else 0)
            } else {
                branding.rippleOnTouchBounded(itemView, ESetting.ColorSelection)
            }
            avatar?.setImageResource(R.drawable.default_avatar)
            var fullName: CharSequence = formatter.formatNameForDisplayAndSignifySortOrder(item)
            if (data is ListData.Filtered) {
                // colorize may return null; the plain formatted name is then shown.
                fullName = data.queryFilter.colorizeMatchesPossiblyModifyingCharSequence(fullName, data.queryTokens) ?: fullName
            }
            name?.text = fullName
            description?.text = item.company
            // The company line is hidden when the company is empty, rather than shown blank.
            description?.setVisible(item.company.isNotEmpty())
        }
    }

    /**
     * Outside the adapter so the tablet selection survives setData.
     */
    class AdapterState(
        var selectedItemId: String?,
    )
}
