/*
 * Binds ColorPickerPresenter items to rows of a RecyclerView, each row showing a colour swatch and
 * the colour's name. Row clicks go to the callback given at construction with the item the row
 * currently shows, and branding adds a touch ripple in the selection colour.
 */
package com.lanvino.voip.ui.main.settings.colorpicker

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.ui.onClick
import com.lanvino.common.uiframework.branding.Branding
import com.lanvino.common.uiframework.lists.recycler.inflateForRecycler
import com.lanvino.voip.R

/** One row per brand colour: a swatch of the colour and its name; a tap picks a new one. */
class ColorPickerListAdapter(
    private val onItemClick: (ColorPickerPresenter.Item) -> Unit,
    private val branding: Branding
) : RecyclerView.Adapter<ColorPickerListAdapter.ViewHolder>() {

    /**
     * Replaced wholesale by setData; starts empty, so no rows show before the first call.
     */
    private var data: List<ColorPickerPresenter.Item> = emptyList()

    fun setData(data: List<ColorPickerPresenter.Item>) {
        this.data = data
        // Redraws every row, with no diffing; the lists here are short.
        notifyDataSetChanged()
    }

    override fun getItemCount() = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = inflateForRecycler(parent, R.layout.color_picker_item)
        val holder = ViewHolder(view)
        // The listener is set once per holder and reads holder.item at tap time, so a recycled row
        // reports the item bound to it now and not the first one.
        view.onClick { onItemClick(holder.item) }
        branding.rippleOnTouchBounded(view, ESetting.ColorSelection)
        return holder
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = data[position]
        // Stored for the click listener above, which has no access to the position.
        holder.item = item
        holder.swatch.setBackgroundColor(item.color)
        holder.name.text = item.name
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Assigned in onBindViewHolder; the swatch and name views are looked up once per holder.
         */
        lateinit var item: ColorPickerPresenter.Item
        val swatch: View = itemView.findViewById(R.id.color_picker_item_swatch)
        val name: TextView = itemView.findViewById(R.id.color_picker_item_name)
    }
}
