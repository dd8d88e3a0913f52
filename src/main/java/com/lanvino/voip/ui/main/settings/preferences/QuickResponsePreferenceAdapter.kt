/*
 * Binds quick response items to recycler rows, each showing the text and a remove button. Items
 * flagged provisionable are shown gray and disabled, with the remove button hidden, while other
 * items are enabled and removable. Click handlers are attached once per holder and pass along
 * whatever item the holder is bound to at that moment. After layout, text of two or more lines
 * gets extra bottom padding.
 */
package com.lanvino.voip.ui.main.settings.preferences

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanvino.common.controller.phone.QuickResponsePreferenceItem
import com.lanvino.common.ui.onClick
import com.lanvino.common.uiframework.lists.recycler.inflateForRecycler
import com.lanvino.voip.R

class QuickResponsePreferenceAdapter(
    private val onItemClick: (item: QuickResponsePreferenceItem) -> Unit,
    private val onRemoveItemClick: (item: QuickResponsePreferenceItem) -> Unit
) : RecyclerView.Adapter<QuickResponsePreferenceAdapter.ViewHolder>() {
    private var data: List<QuickResponsePreferenceItem> = emptyList()

    /**
     * Replaces the whole list and redraws every row, with no per-item change notifications.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setData(data: List<QuickResponsePreferenceItem>) {
        this.data = data
        notifyDataSetChanged()
    }

    override fun getItemCount() = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = inflateForRecycler(
            parent,
            R.layout.quick_response_preference_item_layout
        )
        val holder = ViewHolder(view)
        // The listeners read holder.item when the click happens, so a recycled holder reports the
        // item it was most recently bound to.
        holder.removeButton.onClick { onRemoveItemClick(holder.item) }
        view.onClick { onItemClick(holder.item) }
        return holder
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        val item = data[position]
        viewHolder.item = item
        viewHolder.text.text = item.text

        // Both branches set all three properties because holders are reused. Otherwise a row that
        // once showed a provisionable item would keep its gray, disabled look when rebound to an
        // editable one.
        if (item.provisionable) {
            viewHolder.removeButton.visibility = View.INVISIBLE
            viewHolder.containter.isEnabled = false
            viewHolder.text.setTextColor(viewHolder.text.context.resources.getColor(R.color.gray, null))
        } else {
            viewHolder.containter.isEnabled = true
            viewHolder.removeButton.visibility = View.VISIBLE
            viewHolder.text.setTextColor(viewHolder.text.context.resources.getColor(R.color.black, null))
        }

        // lineCount is only known once the text is laid out, so the check is posted. Text of three
        // lines gets spacing_normal at the bottom, while one line restores the holder's original
        // padding and undoes any enlargement left from a previous item.
        viewHolder.text.post {
            if (viewHolder.text.lineCount >= FIXED_LINES) {
                val paddingBool =
                    viewHolder.text.context.resources.getDimensionPixelSize(R.dimen.spacing_normal)
                viewHolder.text.setPadding(
                    viewHolder.text.paddingLeft,
                    viewHolder.text.paddingTop,
                    viewHolder.text.paddingRight,
                    paddingBool
                )
            } else {
                viewHolder.text.setPadding(
                    viewHolder.text.paddingLeft,
                    viewHolder.text.paddingTop,
                    viewHolder.text.paddingRight,
                    viewHolder.textPaddingBottom
                )
            }
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val text: TextView = itemView.findViewById(R.id.quick_response_text)
        /**
         * This is read at construction, before any bind changes the padding, so it stays the
         * baseline for short texts.
         */
        val textPaddingBottom: Int = text.paddingBottom
        val containter: RelativeLayout = itemView.findViewById(R.id.quick_response_item_containter)
        val removeButton: ImageView = itemView.findViewById(R.id.quick_response_remove_button)
        lateinit var item: QuickResponsePreferenceItem
    }

    companion object {
        private const val FIXED_LINES = 2
    }
}
