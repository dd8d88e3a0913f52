/*
 * Shows a list of presenter Items as RecyclerView rows, each with an icon, a name and a purchased
 * marker, and passes taps and long presses to the callbacks given to the constructor. setData
 * replaces the whole list and redraws every row. Each holder stores the Item it last bound, so the
 * listeners attached once at creation report the row's current item.
 */
package com.lanvino.voip.ui.main.settings.premium

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.ui.onClick
import com.lanvino.common.ui.onLongClick
import com.lanvino.common.ui.setVisible
import com.lanvino.common.uiframework.branding.Branding
import com.lanvino.common.uiframework.lists.recycler.inflateForRecycler
import com.lanvino.voip.R
import com.lanvino.voip.ui.main.settings.premium.PremiumFeaturesPresenter.Item

class PremiumFeaturesAdapter(
        private val onItemClicked: (Item) -> Unit,
        private val onItemLongClicked: (Item) -> Unit,
        private val branding: Branding
) : RecyclerView.Adapter<PremiumFeaturesAdapter.ViewHolder>() {

    /**
     * Starts empty, so no rows show until setData is called, and is then replaced as a whole.
     */
    private var items: List<Item> = listOf()

    fun setData(data: List<Item>) {
        items = data
        // No diff is computed between the old and new lists, so every visible row is rebound.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = inflateForRecycler(parent, R.layout.premium_features_item)
        val holder = ViewHolder(view)
        // The listener reads holder.item when the click happens rather than capturing an Item, so
        // a recycled holder reports whatever onBindViewHolder last assigned.
        view.onClick {
            onItemClicked(holder.item)
        }
        branding.rippleOnTouchBounded(view, ESetting.ColorSelection)
        view.onLongClick {
            onItemLongClicked(holder.item)
        }
        return holder
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        // Must be assigned on every bind because the click listeners from onCreateViewHolder
        // depend on it.
        holder.item = item
        holder.icon.setImageResource(item.premiumFeaturesItem.iconResId)
        holder.text.text = item.name
        // The marker's visibility follows isPurchased on each bind, so a recycled row never keeps
        // a stale marker.
        holder.purchased.setVisible(item.isPurchased)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        lateinit var item: PremiumFeaturesPresenter.Item
        val icon: ImageView = itemView.findViewById(R.id.premium_features_item_icon)
        val text: TextView = itemView.findViewById(R.id.premium_features_item_text)
        val purchased: ImageView = itemView.findViewById(R.id.premium_features_item_purchased)
    }

}
