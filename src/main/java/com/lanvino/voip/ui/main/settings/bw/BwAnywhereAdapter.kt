/*
 * Displays phone-number items in a RecyclerView and passes taps on a row's number or its remove
 * button to the two callbacks supplied by the owner. setData replaces the whole list and redraws
 * every row. Each holder keeps the item it was last bound to, so click listeners set once at
 * creation report the current row.
 */
package com.lanvino.voip.ui.main.settings.bw

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lanvino.common.ui.onClick
import com.lanvino.common.uiframework.lists.recycler.inflateForRecycler
import com.lanvino.voip.R

class BwAnywhereAdapter(
	private val onItemClick: (BwAnywhereScreen.BwAnywhereAdapterItem) -> Unit,
	private val onRemoveItemClick: (BwAnywhereScreen.BwAnywhereAdapterItem) -> Unit
) : RecyclerView.Adapter<BwAnywhereAdapter.ViewHolder>() {

	private var data: List<BwAnywhereScreen.BwAnywhereAdapterItem> = listOf()

	fun setData(data: List<BwAnywhereScreen.BwAnywhereAdapterItem>) {
		this.data = data
		notifyDataSetChanged()
	}

	override fun getItemCount() = data.size

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
		val view = inflateForRecycler(parent, R.layout.bw_anywhere_item)
		// Listeners are attached once per holder and read item only when clicked, so a recycled
		// holder reports whatever item onBindViewHolder assigned to it last.
		return ViewHolder(view).apply {
			removeButton.onClick {
				onRemoveItemClick(item)
			}
			phoneNumber.onClick { onItemClick(item) }
		}
	}

	override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
		val item = data[position]
		viewHolder.item = item

		viewHolder.phoneNumber.text = item.phoneNumber
		viewHolder.phoneNumber.setTextColor(
			viewHolder.phoneNumber.context.resources.getColor(
				R.color.black,
				null
			)
		)
	}

	class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
		lateinit var item: BwAnywhereScreen.BwAnywhereAdapterItem

		val phoneNumber: TextView = itemView.findViewById(R.id.bw_anywhere_phone_number)
		val removeButton: ImageView = itemView.findViewById(R.id.bw_anywhere_remove_button)
	}
}
