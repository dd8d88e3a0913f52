/*
 * Shows a list of items in a RecyclerView, each row with an icon, a title and a description.
 * setData swaps in a new list and asks for a full redraw. Each holder looks up its three views
 * once, and each bind copies one item's fields into them.
 */
package com.lanvino.voip.ui.main.settings.about

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lanvino.common.uiframework.lists.recycler.inflateForRecycler
import com.lanvino.voip.R
import com.lanvino.voip.ui.wizard.misc.WizardCentralItem

/**
 * Rows of the wizard's central dialog: one per permission page still to come, with its icon,
 * title and description.
 */
class WizardCentralDialogAdapter : RecyclerView.Adapter<WizardCentralDialogAdapter.ViewHolder>() {

    /**
     * Starts empty, so the list shows no rows until setData is first called.
     */
    private var data: List<WizardCentralItem> = emptyList()

    /**
     * Replaces the whole list and redraws every row.
     */
    fun setData(data: List<WizardCentralItem>) {
        this.data = data
        notifyDataSetChanged()
    }

    override fun getItemCount() = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(inflateForRecycler(parent, R.layout.wizard_central_item))

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        val item = data[position]
        viewHolder.icon.setImageResource(item.icon)
        viewHolder.title.text = item.title
        viewHolder.description.text = item.description
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * requireViewById throws if the inflated layout lacks the id, so a layout without these
         * ids fails when a holder is created, not later when a row is bound.
         */
        val icon: ImageView = view.requireViewById<ImageView>(R.id.wizard_central_item_icon)
        val title: TextView = view.requireViewById<TextView>(R.id.wizard_central_item_title)
        val description: TextView = view.requireViewById<TextView>(R.id.wizard_central_item_description)
    }
}
