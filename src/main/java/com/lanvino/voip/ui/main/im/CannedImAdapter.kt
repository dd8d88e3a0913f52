/*
 * Shows a fixed list of strings in a RecyclerView, one text row each, and passes the tapped row's
 * string to a callback. Rows are inflated and wired once at creation. Binding then stores the
 * row's current string in its holder.
 */
package com.lanvino.voip.ui.main.im

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lanvino.common.ui.onClick
import com.lanvino.common.uiframework.lists.recycler.inflateForRecycler
import com.lanvino.voip.R

class CannedImAdapter(private val items: List<String>, private val onItemClicked: (item: String) -> Unit,
                      private val setRippleOnTouchBounded: (View) -> Unit)
	: RecyclerView.Adapter<CannedImAdapter.ViewHolder>() {

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        // The click handler reads this field at tap time, so a recycled row reports its newly
        // bound string.
        holder.item = item
        holder.textView.text = item
    }

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
		val view: View = inflateForRecycler(parent, R.layout.canned_im_item)
		val vh = ViewHolder(view)
		view.onClick { onItemClicked(vh.item) }
		// Applied once per created row, not per bind.
		setRippleOnTouchBounded(view)
		return vh
	}

	class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
		lateinit var item: String
		val textView: TextView = itemView.findViewById(R.id.canned_im_item_text)
	}

}
