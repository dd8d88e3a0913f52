/*
 * Lists settings as name, type and value rows from an AdapterData snapshot that can be replaced as
 * a whole. Rows are rebound from data.items by position, and clicks report only that position.
 * Once onStart subscribes to the data stream, each emitted snapshot replaces data, redraws the
 * whole list and is then passed to onNewData.
 */
package com.lanvino.voip.ui.main.settings.developer.settings2

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanvino.common.rx.subscribeOnStart
import com.lanvino.common.uiframework.lists.recycler.inflateForRecycler
import com.lanvino.voip.R
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable

class SettingsViewerAdapter(
        var data: SettingsViewerPresenter.AdapterData,
        private val observableData: Observable<SettingsViewerPresenter.AdapterData>,
        private val onClick: (position: Int) -> Unit,
        private val onNewData: (SettingsViewerPresenter.AdapterData) -> Unit
        )
    : RecyclerView.Adapter<SettingsViewerAdapter.ViewHolder>() {



    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val name: TextView = itemView.findViewById(R.id.settings_viewer_list_item_name)
        val type: TextView = itemView.findViewById(R.id.settings_viewer_list_item_type)
        val value: TextView = itemView.findViewById(R.id.settings_viewer_list_item_value)
    }

    /**
     * The count follows whichever snapshot data holds now, so it changes when a new one arrives.
     */
    override fun getItemCount() = data.items.size

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        val item = data.items[position]
        viewHolder.name.text = item.name
        viewHolder.type.text = item.type
        viewHolder.value.text = item.value

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = inflateForRecycler(parent, R.layout.settings_viewer_list_item)
        return ViewHolder(view).apply {
            view.setBackgroundResource(R.drawable.ripple_on_touch)
            // adapterPosition is read at click time, so the callback gets the row's current
            // position, not the one it had when the view was created.
            view.setOnClickListener { onClick(adapterPosition) }
        }
    }

    /**
     * Call it in onStart.
     */
    fun onStart(startStopDisposables: CompositeDisposable) {
        observableData.subscribeOnStart(startStopDisposables) {
            // data is replaced before notifyDataSetChanged so the redraw counts and binds from the
            // new snapshot; onNewData runs last, after the list has been told to refresh.
            data = it
            notifyDataSetChanged()
            onNewData(data)
        }
    }

}
