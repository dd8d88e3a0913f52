/*
 * Shows developer settings as a clickable RecyclerView list backed by a mutable list of presenter
 * items, which the adapter keeps by reference and hands back from getItems. Binding fills each row
 * from its item: boolean settings show a checkbox icon instead of a value line, and other types
 * show the value as HTML. Clicks report the row's bound item, and callers push an updated item
 * back through itemHasChanged to redraw that one row.
 */
package com.lanvino.voip.ui.main.settings.developer.settings

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.RecyclerView
import com.lanvino.common.controller.settings.core.types.SettingType
import com.lanvino.common.uiframework.lists.recycler.inflateForRecycler
import com.lanvino.common.util.AndroidUtils
import com.lanvino.voip.R

class DeveloperSettingsAdapter (
        private val items: MutableList<DeveloperSettingsPresenter.Item>,
        private val onItemClick: (DeveloperSettingsPresenter.Item) -> Unit
) : RecyclerView.Adapter<DeveloperSettingsAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameTextView: TextView = itemView.findViewById(R.id.developer_setting_item_name)
        val currentValueTextView: TextView = itemView.findViewById(R.id.developer_setting_item_value)
        val defaultValueTextView: TextView = itemView.findViewById(R.id.developer_setting_item_default_value)
        val checkedStateView: ImageView = itemView.findViewById(R.id.developer_setting_item_checkbox)
        /**
         * Set on every bind, so the click listener made once in onCreateViewHolder reports
         * whichever item the row shows now; a click before the first bind would read an
         * uninitialized lateinit.
         */
        lateinit var item: DeveloperSettingsPresenter.Item
    }

    fun getItems() = items

    fun itemHasChanged(item: DeveloperSettingsPresenter.Item) {
        // Matches by identity of the setting object, not equality, so the new item must carry the
        // same setting instance; if none matches, index is -1 and the assignment below throws.
        val index = items.indexOfFirst { it.setting === item.setting }
        items[index] = item
        // Redraws only the changed row instead of the whole list.
        notifyItemChanged(index)
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        val item = items[position]
        viewHolder.item = item

        val isBool = item.setting.type == SettingType.Boolean()

        viewHolder.nameTextView.text = item.settingName

        if (!isBool) {
            // A value that is empty or holds only whitespace or control characters (every char at
            // or below space) is shown as the escaped text <EMPTY>, so a value of two spaces gets
            // a visible marker instead of a blank bold line.
            val value = item.currentValue
                    .let { if (it.trim { c -> c <= ' ' }.isEmpty()) "&lt;EMPTY&gt;" else it }
            AndroidUtils.setHtml(viewHolder.currentValueTextView, "Value: <b>$value</b>")
            viewHolder.currentValueTextView.visibility = View.VISIBLE
        } else {
            viewHolder.currentValueTextView.visibility = View.GONE
        }

        // A null default hides the default line, while a blank non-null default gets the same
        // <EMPTY> marker as the value.
        item.defaultValue?.let {
            viewHolder.defaultValueTextView.visibility = View.VISIBLE
            val defaultValue = it.let { if (it.trim { c -> c <= ' ' }.isEmpty()) "&lt;EMPTY&gt;" else it }
            AndroidUtils.setHtml(viewHolder.defaultValueTextView, "Default value: <i>$defaultValue</i>")
        } ?: run {
            viewHolder.defaultValueTextView.visibility = View.GONE
        }

        // Boolean rows show the checkbox tinted black when on and in the brand tint color when
        // off; every other type hides it.
        if (isBool) {
            viewHolder.checkedStateView.visibility = View.VISIBLE
            if (viewHolder.item.currentBoolValue) {
                viewHolder.checkedStateView.setImageResource(R.drawable.checkbox_on)
                viewHolder.checkedStateView.imageTintList = ColorStateList.valueOf(Color.BLACK)
            } else {
                viewHolder.checkedStateView.setImageResource(R.drawable.checkbox_off)
                val color = ActivityCompat.getColor(viewHolder.checkedStateView.context, R.color.DefColorBrandTint)
                viewHolder.checkedStateView.imageTintList = ColorStateList.valueOf(color)
            }
        } else
            viewHolder.checkedStateView.visibility = View.GONE

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = inflateForRecycler(parent, R.layout.developer_setting_item)
        val holder = ViewHolder(view)
        view.setBackgroundResource(R.drawable.ripple_on_touch)
        view.setOnClickListener { onItemClick(holder.item) }
        return holder
    }

}
