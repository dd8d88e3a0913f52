/*
 * Shows a list of AboutText entries as single TextViews, styled by each entry's tag. setData swaps
 * in a whole new list and redraws everything. Each holder gets one click listener when it is
 * created, and that listener reads the holder's current item, so onBindViewHolder must assign the
 * item before any click. The text color is fixed when the adapter is built.
 */
package com.lanvino.voip.ui.main.settings.about

import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lanvino.common.ui.onClick
import com.lanvino.common.uiframework.lists.recycler.inflateForRecycler
import com.lanvino.voip.R

class AboutListAdapter(
        private val onItemClick: (AboutText) -> Unit,
        private val textColor: Int
) : RecyclerView.Adapter<AboutListAdapter.ViewHolder>() {

    /**
     * Starts empty, so the list shows nothing until setData is called.
     */
    private var data: List<AboutText> = emptyList()

    fun setData(data: List<AboutText>) {
        this.data = data
        notifyDataSetChanged()
    }

    override fun getItemCount() = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = inflateForRecycler(parent, R.layout.about_text_item)
        val holder = ViewHolder(view)
        // The lambda reads holder.item when the click happens, not when the listener is set, so a
        // recycled holder reports whatever item was bound to it last.
        view.onClick { onItemClick(holder.item) }
        holder.textView.setTextColor(textColor)
        return holder
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        val item = data[position]
        val context = viewHolder.textView.context

        viewHolder.item = item
        // Padding and size are set on every bind because recycled views keep the previous tag's
        // settings. Any unrecognised tag falls to the else branch; for example, "version" gets the
        // version margin and size, while "foo" gets the default recycler margin and item size.
        when (item.tag) {
            "title" -> {
                viewHolder.textView.setPadding(0, context.resources.getDimensionPixelSize(R.dimen.about_top_margin_title), 0, 0)
                // getDimension already returns pixels, so COMPLEX_UNIT_PX applies the value
                // without scaling it again.
                viewHolder.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, viewHolder.textView.context.resources.getDimension(R.dimen.about_text_title_size))
            }
            "version" -> {
                viewHolder.textView.setPadding(0, context.resources.getDimensionPixelSize(R.dimen.about_top_margin_version), 0, 0)
                viewHolder.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, viewHolder.textView.context.resources.getDimension(R.dimen.about_text_version_size))
            }
            "credits" -> {
                viewHolder.textView.setPadding(0, context.resources.getDimensionPixelSize(R.dimen.about_top_margin_credits), 0, 0)
                viewHolder.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, viewHolder.textView.context.resources.getDimension(R.dimen.about_text_item_size))
            }
            else -> {
                viewHolder.textView.setPadding(0, context.resources.getDimensionPixelSize(R.dimen.about_top_margin_recycler), 0, 0)
                viewHolder.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, viewHolder.textView.context.resources.getDimension(R.dimen.about_text_item_size))
            }
        }

        // Entries with spanned text show it and are enabled, and entries without it show plain
        // text and are disabled. Both branches set isEnabled, so a recycled view never keeps the
        // previous state.
        when (item.spanned) {
            null -> {
                viewHolder.textView.text = item.text
                viewHolder.textView.isEnabled = false
            }
            else -> {
                viewHolder.textView.isEnabled = true
                viewHolder.textView.text = item.spanned
            }
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textView: TextView = itemView.findViewById(R.id.about_item_id)
        /**
         * Assigned in onBindViewHolder; it is read by the click listener set in
         * onCreateViewHolder.
         */
        lateinit var item: AboutText
    }
}
