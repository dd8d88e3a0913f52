/*
 * Binds a fixed list of buddy-request action items into a RecyclerView, each row showing an icon
 * and a text resource, and reports taps through the onItemClicked callback. Every row also gets a
 * bounded touch ripple in the branding's selection color.
 */
package com.lanvino.voip.ui.main.contacts

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.ui.onClick
import com.lanvino.common.uiframework.branding.Branding
import com.lanvino.common.uiframework.lists.recycler.inflateForRecycler
import com.lanvino.voip.R

class BuddyRequestActionAdapter(
    private val items: List<BuddyRequestActionPresenter.Item>,
    private val onItemClicked: (BuddyRequestActionPresenter.Item) -> Unit,
    private val branding: Branding)
    : RecyclerView.Adapter<BuddyRequestActionAdapter.ViewHolder>()
{
    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder
    {
        val view = inflateForRecycler(parent, R.layout.buddy_request_action_item)
        val holder = ViewHolder(view)
        // The listener is attached once per holder but reads holder.item at tap time, so it
        // reports the item the holder was most recently bound to.
        view.onClick { onItemClicked(holder.item) }

        branding.rippleOnTouchBounded(view, ESetting.ColorSelection)

        return holder
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int)
    {
        val item = items[position]
        holder.item = item

        holder.icon.setImageResource(item.icon)
        holder.text.setText(item.text)
    }


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    {
        /**
         * This is set in onBindViewHolder, and the click listener relies on that binding having
         * happened first.
         */
        lateinit var item: BuddyRequestActionPresenter.Item

        val icon: ImageView = itemView.findViewById(R.id.buddy_request_action_item_icon)
        val text: TextView = itemView.findViewById(R.id.buddy_request_action_item_text)
    }

}
