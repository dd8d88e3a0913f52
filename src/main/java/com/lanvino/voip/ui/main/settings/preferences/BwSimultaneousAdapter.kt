/*
 * Lists the phone numbers of the simultaneous-ring screen's items, giving each row a remove
 * button. setData replaces the list and refreshes every row. onCreateViewHolder wires both click
 * handlers once per holder. The handlers look up the holder's current item at click time instead
 * of capturing one, so a recycled row reports whatever onBindViewHolder last assigned to it.
 */
package com.lanvino.voip.ui.main.settings.preferences

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanvino.common.ui.onClick
import com.lanvino.common.uiframework.lists.recycler.inflateForRecycler
import com.lanvino.voip.ui.main.settings.bw.BwSimultaneousRingScreen

class BwSimultaneousAdapter(
    private val onItemClick: (BwSimultaneousRingScreen.BwSimultaneousAdapterItem) -> Unit,
    private val onRemoveItemClick: (BwSimultaneousRingScreen.BwSimultaneousAdapterItem) -> Unit,
)
    : RecyclerView.Adapter<BwSimultaneousAdapter.ViewHolder>() {

    private var data: List<BwSimultaneousRingScreen.BwSimultaneousAdapterItem> = emptyList()

    override fun getItemCount() = data.size

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {

        val itemData = data[position]

        // This must be assigned before the row can be clicked. Both click lambdas read this
        // lateinit field, and reading it before the first bind throws.
        viewHolder.item = itemData

        viewHolder.phoneNumber.apply {

            text = itemData.phoneNumber

            // The color is set on every bind because holders are reused. The null theme argument
            // means no theme attributes are applied.
            setTextColor(context.resources.getColor(com.lanvino.voip.R.color.black, null))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        val view = inflateForRecycler(parent, com.lanvino.voip.R.layout.bw_simultaneous_item)

        return ViewHolder(view).apply {

            removeButton.onClick {

                onRemoveItemClick(item)
            }
            view.onClick {

                onItemClick(item)
            }
        }
    }

    fun setData(data: List<BwSimultaneousRingScreen.BwSimultaneousAdapterItem>) {

        this.data = data
        // A full refresh rebinds every visible row, so changing one entry still redraws them all
        // without item animations.
        notifyDataSetChanged()
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        lateinit var item: BwSimultaneousRingScreen.BwSimultaneousAdapterItem

        val phoneNumber: TextView = itemView.findViewById<TextView>(com.lanvino.voip.R.id.bw_simultaneous_phone_number)
        val removeButton: ImageView = itemView.findViewById<ImageView>(com.lanvino.voip.R.id.bw_simultaneous_remove_button)
    }
}
