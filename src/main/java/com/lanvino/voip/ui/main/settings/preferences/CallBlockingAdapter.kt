/*
 * Binds a list of CallBlockingItem to rows that show the number and a remove button, and forwards
 * taps to the two callbacks given at construction. Click listeners are attached once per holder in
 * onCreateViewHolder. They read holder.item, which onBindViewHolder updates, so a recycled row
 * always reports the item it currently shows. Provisionable items are drawn gray, disabled and
 * without a remove button.
 */
package com.lanvino.voip.ui.main.settings.preferences

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanvino.common.controller.phone.CallBlockingItem
import com.lanvino.common.ui.onClick
import com.lanvino.common.uiframework.lists.recycler.inflateForRecycler
import com.lanvino.voip.R

class CallBlockingAdapter(
    private val onItemClick: (CallBlockingItem) -> Unit,
    private val onRemoveItemClick: (CallBlockingItem) -> Unit
) : RecyclerView.Adapter<CallBlockingAdapter.ViewHolder>() {

    private var data: List<CallBlockingItem> = listOf()

    /**
     * Swaps in the new list reference and redraws every row; there is no per-item diffing.
     */
    fun setData(data: List<CallBlockingItem>) {
        this.data = data
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = inflateForRecycler(parent, R.layout.call_blocking_item_layout)
        val holder = ViewHolder(view)

        holder.removeButton.onClick {
            // Reads holder.item at click time, not at creation, so it follows later rebinds.
            onRemoveItemClick(holder.item)
        }

        view.onClick {
            onItemClick(holder.item)
        }

        return holder
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        val item = data[position]

        viewHolder.item = item

        viewHolder.phoneNumber.text = item.number

        // Provisionable rows return early. The lines below reset every changed property so a
        // recycled row does not keep the disabled look.
        if (item.provisionable) {
            viewHolder.removeButton.visibility = View.INVISIBLE
            viewHolder.containter.isEnabled = false
            viewHolder.phoneNumber.setTextColor(viewHolder.phoneNumber.context.resources.getColor(R.color.gray, null))
            return
        }

        viewHolder.containter.isEnabled = true
        viewHolder.removeButton.visibility = View.VISIBLE
        viewHolder.phoneNumber.setTextColor(viewHolder.phoneNumber.context.resources.getColor(R.color.black, null))
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Set on each bind, before the row can be shown or clicked.
         */
        lateinit var item: CallBlockingItem
        val phoneNumber: TextView = itemView.findViewById(R.id.call_blocking_phone_number)
        val containter: RelativeLayout = itemView.findViewById(R.id.call_blocking_item_containter)
        val removeButton: ImageView = itemView.findViewById(R.id.remove_button)
    }
}
