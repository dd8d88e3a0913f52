/*
 * Lists presence statuses in a RecyclerView, marks the single active one with a check image and
 * reports the user's picks. The active status lives in mActiveStatus, which the click listener,
 * onBindViewHolder and the activeStatus property share. A row click moves it and refreshes just
 * the old and new rows, while the property setter and setData rebind every row. Only a click calls
 * onItemClicked; setting the property does not.
 */
package com.lanvino.voip.ui.main.im

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanvino.common.controller.presence.EPresenceStatus
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.ui.setVisible
import com.lanvino.common.uiframework.branding.Branding
import com.lanvino.common.uiframework.lists.recycler.inflateForRecycler
import com.lanvino.voip.R

class PresenceChangeAdapter(data: List<EPresenceStatus>,
							private val onItemClicked: (activeStatus: EPresenceStatus) -> Unit,
							private val branding: Branding
) :
		RecyclerView.Adapter<PresenceChangeAdapter.ViewHolder>() {

	class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
		lateinit var item: EPresenceStatus
		var itemText: TextView = itemView.findViewById(R.id.presence_status_item_name)
		var itemStatus: ImageView = itemView.findViewById(R.id.presence_status_item_status)
		var itemSelected: ImageView = itemView.findViewById(R.id.presence_status_item_selected)
	}

	private var data = data
	fun setData(list: List<EPresenceStatus>) {
		this.data = list
		notifyDataSetChanged()
	}

	override fun getItemCount() = data.size

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PresenceChangeAdapter.ViewHolder {
		var layout = inflateForRecycler(parent, R.layout.presence_status_item)

		var holder = ViewHolder(layout)
		// holder.item is read at click time, so a recycled holder reports the status it is bound
		// to now.
		layout.setOnClickListener {
			// Tapping the row that is already active is ignored, so onItemClicked fires only on a
			// real change.
			if(mActiveStatus == holder.item)
				return@setOnClickListener

			// refresh both the previously and the newly selected rows
			var oldSelection = data.indexOfFirst { it == mActiveStatus }
			mActiveStatus = holder.item
			var newSelection = data.indexOfFirst { it == mActiveStatus }

			notifyItemChanged(oldSelection)
			notifyItemChanged(newSelection)
			onItemClicked(holder.item)
		}

		branding.rippleOnTouchBounded(layout, ESetting.ColorSelection)
		return holder
	}

	override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
		var item = data[position]
		viewHolder.item = item
		viewHolder.itemStatus.setImageResource(item.iconResourceId)
		viewHolder.itemText.text = item.getString(viewHolder.itemText.context)
		// The check image shows on exactly the row whose status equals the active one.
		viewHolder.itemSelected.setVisible(mActiveStatus == item)
	}

	private var mActiveStatus: EPresenceStatus? = null
	var activeStatus
		get() = mActiveStatus
		set(value) {
			// Assigning the current value again skips the full rebind.
			if (mActiveStatus != value) {
				mActiveStatus = value
				notifyDataSetChanged()
			}
		}
}
