/*
 * Binds friend rows to a RecyclerView and answers section-index queries for them. Data arrives as
 * a ListData: unfiltered with its own sections, or filtered with empty ones. setData swaps the
 * data and redraws every row. Clicks and long clicks go to the callbacks given to the constructor.
 * On tablets a click also records the item's id in the shared AdapterState, so each bind paints
 * the matching row with the branding selection color.
 */
package com.lanvino.voip.ui.main.contacts.tabscreen

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SectionIndexer
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.customelements.internal.views.indexer.Sections
import com.lanvino.common.ui.loadAvatar
import com.lanvino.common.ui.onClick
import com.lanvino.common.ui.onLongClick
import com.lanvino.common.ui.setVisible
import com.lanvino.common.uiframework.branding.Branding
import com.lanvino.common.uiframework.lists.recycler.inflateForRecycler
import com.lanvino.common.util.AndroidUtils
import com.lanvino.voip.R
import com.lanvino.voip.ui.shared.pickers.FriendListItem

/**
 * Section lookups are delegated to the sections of the current data.
 */
class FriendAdapter(
        private val onItemClicked: (FriendListItem) -> Unit,
        private val onItemLongClicked: (View, FriendListItem) -> Unit,
        private val branding: Branding,
        private var data: ListData,
        private val adapterState: AdapterState)
    : RecyclerView.Adapter<FriendAdapter.ViewHolder>(), SectionIndexer {

    override fun getSections(): Array<String> = data.sections.getSections()

    /**
     * For Filtered data, these calls go to a Sections built from an empty list.
     */
    override fun getPositionForSection(sectionIndex: Int): Int = data.sections.getPositionForSection(sectionIndex)

    override fun getSectionForPosition(position: Int): Int = data.sections.getSectionForPosition(position)

    override fun getItemCount(): Int = data.items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(data.items[position], adapterState)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Listeners are attached once per holder and read holder.mItem at click time, so they act
        // on whatever item the holder was last bound to.
        val view: View = inflateForRecycler(parent, R.layout.friend_tab_item)
        val holder = ViewHolder(view, branding)
        view.onClick {
            onItemClicked(holder.mItem)
            // Rebinding every row removes the highlight from the previous selection and paints the
            // new one.
            if (AndroidUtils.Screen.isTablet(view.context)) {
                adapterState.selectedItemId = holder.mItem.id
                notifyDataSetChanged()
            }
        }

        view.onLongClick {
            onItemLongClicked(it, holder.mItem)
        }
        return holder
    }

    /**
     * Replaces the whole list without diffing; every visible row is rebound, while adapterState
     * and its selection are kept.
     */
    fun setData(newData: ListData) {
        data = newData
        notifyDataSetChanged()
    }

    class ViewHolder(itemView: View,
                     private val branding: Branding)
        : RecyclerView.ViewHolder(itemView) {

        private val avatar: ImageView = itemView.findViewById(R.id.friend_tab_item_avatar)
        private val presenceIcon: ImageView = itemView.findViewById(R.id.friend_tab_item_presence_icon)
        private val name: TextView = itemView.findViewById(R.id.friend_tab_item_name)
        private val presenceNote: TextView = itemView.findViewById(R.id.friend_tab_item_presence_text)
        /**
         * Set on each bind and read by the click listeners created in onCreateViewHolder.
         */
        lateinit var mItem: FriendListItem

        fun bind(item: FriendListItem, adapterState: AdapterState) {
            mItem = item
            // Tablets show a lasting highlight for the item whose id matches AdapterState. Phones
            // get a bounded touch ripple using the ColorSelection setting instead.
            if (AndroidUtils.Screen.isTablet(avatar.context)) {
                val isSelected: Boolean = adapterState.selectedItemId == item.id
                // The transparent branch clears highlights left on recycled views that were last
                // bound to the selected item.
                itemView.setBackgroundColor(if (isSelected) branding.selectionColor.value else Color.TRANSPARENT)
            } else {
                branding.rippleOnTouchBounded(itemView, ESetting.ColorSelection)
            }

            avatar.loadAvatar(item.avatar)
            name.text = item.nameForDisplay

            presenceIcon.setVisible(item.presenceIconVisible)
            presenceIcon.setImageResource(item.presenceIconDrawableRes)
            presenceIcon.contentDescription = item.presenceIconContentDescription

            presenceNote.setVisible(item.presenceNoteVisible)
            presenceNote.text = item.presenceNoteText
        }
    }

    /**
     * The same instance is held for the adapter's whole life, so a selection made on click
     * survives setData.
     */
    class AdapterState(var selectedItemId: String?)

    /**
     * Unfiltered lists carry their own index sections. Filtered results always get an empty
     * Sections.
     */
    sealed class ListData constructor(val items: List<FriendListItem>, val sections: Sections) {
        class Unfiltered(items: List<FriendListItem>, sections: Sections) : ListData(items, sections)
        class Filtered(items: List<FriendListItem>) : ListData(items, Sections(listOf()))
    }
}
