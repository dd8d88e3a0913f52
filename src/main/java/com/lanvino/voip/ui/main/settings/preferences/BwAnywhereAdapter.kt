/*
 * Shows the phone numbers of the Anywhere screen's items as a list, with a remove button on each
 * row. setData swaps in a new list and redraws every row. onCreateViewHolder attaches the row and
 * remove click handlers once per holder. Those handlers read the holder's item, which
 * onBindViewHolder resets whenever the row is reused, so a click reports the item last bound to
 * that row.
 */
package com.lanvino.voip.ui.main.settings.preferences

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanvino.common.ui.onClick
import com.lanvino.common.uiframework.lists.recycler.inflateForRecycler
import com.lanvino.voip.ui.main.settings.bw.BwAnywhereScreen

class BwAnywhereAdapter(
    private val onItemClick: (BwAnywhereScreen.BwAnywhereAdapterItem) -> Unit,
    private val onRemoveItemClick: (BwAnywhereScreen.BwAnywhereAdapterItem) -> Unit,
)
    : RecyclerView.Adapter<BwAnywhereAdapter.ViewHolder>() {

    private var data: List<BwAnywhereScreen.BwAnywhereAdapterItem> = emptyList()

    override fun getItemCount() = data.size

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {

        val itemData = data[position]

        // This must be set before any click. The handlers wired in onCreateViewHolder read this
        // lateinit field, so a holder that was never bound would throw.
        viewHolder.item = itemData

        viewHolder.phoneNumber.apply {

            text = itemData.phoneNumber

            // The color is reapplied on every bind. Passing null as the theme resolves the color
            // without theme attributes.
            setTextColor(context.resources.getColor(com.lanvino.voip.R.color.black, null))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        val view = inflateForRecycler(parent, com.lanvino.voip.R.layout.bw_anywhere_item)

        return ViewHolder(view).apply {

            removeButton.onClick {

                onRemoveItemClick(item)
            }
            view.onClick {

                onItemClick(item)
            }
        }
    }

    fun setData(data: List<BwAnywhereScreen.BwAnywhereAdapterItem>) {

        this.data = data
        // Every row is rebound with no diffing, so row animations are lost even when only one item
        // changes.
        notifyDataSetChanged()
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        lateinit var item: BwAnywhereScreen.BwAnywhereAdapterItem

        val phoneNumber: TextView = itemView.findViewById<TextView>(com.lanvino.voip.R.id.bw_anywhere_phone_number)
        val removeButton: ImageView = itemView.findViewById<ImageView>(com.lanvino.voip.R.id.bw_anywhere_remove_button)
    }
}
