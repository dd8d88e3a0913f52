/*
 * Lists pending buddy requests, showing each request's display name and uri, and passes a tapped
 * request to the click action. The list is replaced wholesale through setItems, which rebinds
 * every row.
 */
package com.lanvino.voip.ui.main.contacts.tabscreen

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanvino.common.controller.contacts.buddy.BuddyRequest
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.ui.onClick
import com.lanvino.common.uiframework.branding.Branding
import com.lanvino.common.uiframework.lists.recycler.inflateForRecycler
import com.lanvino.voip.R

/**
 * The pending buddy requests above the roster: who asks, and to which account.
 */
class BuddyRequestAdapter(
    buddyRequests: List<BuddyRequest>,
    private val onClick: (BuddyRequest) -> Unit,
    private val branding: Branding
) : RecyclerView.Adapter<BuddyRequestAdapter.ViewHolder>() {

    /**
     * Starts as the constructor's list and is replaced only by setItems.
     */
    private var items: List<BuddyRequest> = buddyRequests

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        lateinit var item: BuddyRequest
        val name: TextView = itemView.findViewById(R.id.buddy_request_item_name)
        val account: TextView = itemView.findViewById(R.id.buddy_request_item_account)
    }

    fun setItems(buddyRequests: List<BuddyRequest>) {
        items = buddyRequests
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = inflateForRecycler(parent, R.layout.buddy_request_item)
        val holder = ViewHolder(view)
        // holder.item is read at tap time, so the action gets the request last bound to this
        // recycled row.
        view.onClick { onClick(holder.item) }
        branding.rippleOnTouchBounded(view, ESetting.ColorSelection)
        return holder
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.item = item
        holder.name.text = item.displayName
        holder.account.text = item.uri
    }
}
