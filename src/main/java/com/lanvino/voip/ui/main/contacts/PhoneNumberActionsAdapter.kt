/*
 * Shows the phone number actions list: each row displays an item's icon tinted gray and its
 * single-line, end-ellipsized text. Items are swapped as a whole through replaceItems, which
 * redraws the full list. A click on a row hands that row's current item to the callback given by
 * the caller.
 */
package com.lanvino.voip.ui.main.contacts

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.ui.onClick
import com.lanvino.common.uiframework.branding.Branding
import com.lanvino.common.uiframework.coloring.Coloring
import com.lanvino.common.uiframework.lists.recycler.inflateForRecycler
import com.lanvino.voip.R

class PhoneNumberActionsAdapter(private val onItemClicked: (PhoneNumberActionsPresenter.Item)->Unit,
                                private val branding: Branding,
                                private val coloring: Coloring)
    : RecyclerView.Adapter<PhoneNumberActionsAdapter.ViewHolder>() {

    var items = listOf<PhoneNumberActionsPresenter.Item>()

    /**
     * The JvmName avoids a clash with the setter Kotlin generates for the items property.
     */
    @JvmName("replaceItems")
    fun setItems(items: List<PhoneNumberActionsPresenter.Item>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.item = item
        with (holder.icon) {
            setImageResource(item.icon)
            // Reads the drawable set just above and replaces it with a gray-tinted version from
            // coloring.
            setImageDrawable(coloring.colorDrawable(drawable, Color.GRAY))
        }
        with (holder.text) {
            text = item.text
            ellipsize = TextUtils.TruncateAt.END
            setSingleLine()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = inflateForRecycler(parent, R.layout.phone_number_actions_item)
        val holder = ViewHolder(view)
        // The listener reads holder.item when the click happens, so it follows rebinding; item is
        // lateinit and set in onBindViewHolder.
        view.onClick { onItemClicked(holder.item) }
        branding.rippleOnTouchBounded(view, ESetting.ColorSelection)
        return holder
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        lateinit var item: PhoneNumberActionsPresenter.Item
        val icon: ImageView = itemView.findViewById(R.id.phone_number_actions_item_icon)
        val text: TextView = itemView.findViewById(R.id.phone_number_actions_item_text)
    }
}
