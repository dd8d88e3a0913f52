/*
 * Feeds a RecyclerView of files and folders from a FilePickerDataProvider: the provider's source
 * is turned into an Rx Observable and observed on the main thread, and each emitted list replaces
 * fileList, reports its size and refreshes every row. The subscription sits in a
 * CompositeDisposable that is cleared on detach and rebuilt on attach when empty, and each new
 * subscription is followed by dataProvider.reload(). Selection state lives in the provider; rows
 * ask it on every bind, and toggling by index redraws one row. Clicks and long clicks go to the
 * optional events listener by adapter position.
 */
package com.lanvino.common.controller.im.adapter

import android.content.Context
import android.graphics.PorterDuff
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lanvino.common.R
import com.lanvino.voip.ui.main.im.filetransfer.dataprovider.FilePickerData
import com.lanvino.voip.ui.main.im.filetransfer.dataprovider.FilePickerDataProvider
import kotlinx.coroutines.rx2.asObservable
import com.lanvino.common.controller.im.filetransfer.FileTransferUtils
import com.lanvino.common.uiframework.lists.recycler.IOnRecyclerViewItemEventsListener
import com.lanvino.common.uiframework.lists.recycler.inflateForRecycler
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class FilePickerListAdapter(val dataProvider: FilePickerDataProvider,
                            val options: RequestOptions,
                            val glide: RequestManager,
                            val eventsListener: IOnRecyclerViewItemEventsListener?,
                            val dataProviderEvents: IDataProviderEvents,
                            val context: Context
) : RecyclerView.Adapter<FilePickerListAdapter.ViewHolder>() {
    /**
     * Replaced wholesale by each emission; it starts empty, so getItemCount is 0 until the first
     * list arrives.
     */
    var fileList: List<FilePickerData> = ArrayList()
    
    /**
     * Holds at most the one current source subscription, because subscribeOnProvide clears it
     * before adding; its size tells the attach hook whether a subscription is live.
     */
    private val mDisposable = CompositeDisposable()
    
    /**
     * Subscribing at construction starts loading before attach; the later attach then finds a
     * non-empty container and does not subscribe again.
     */
    init {
        subscribeOnProvide()
    }
    
    
    private fun subscribeOnProvide() {
        // Clearing first disposes any earlier subscription, so two sources never write fileList at
        // the same time.
        mDisposable.clear()
        
        dataProvider.getSource().asObservable().observeOn(AndroidSchedulers.mainThread())

                .subscribe(object : Observer<List<FilePickerData>> {
                    override fun onComplete() {}
                    
                    override fun onSubscribe(d: Disposable) {
                        mDisposable.add(d)
                    }
                    
                    override fun onNext(t: List<FilePickerData>) {
                        // A copy is stored, so later changes to the emitted instance don't alter
                        // the adapter's data behind its notifications.
                        fileList = t.toMutableList()
                        // Called before the refresh with the emitted count, which is 0 for an
                        // empty list.
                        dataProviderEvents.onListLoaded(t.size)
                        notifyDataSetChanged()
                    }
                    
                    override fun onError(e: Throwable) {}
                })
        
        // Requested only after subscribing, so an observer is already in place when the load is
        // asked for.
        dataProvider.reload()
    }
    
    override fun getItemCount() = fileList.size
    
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // An empty container means detach cleared it or nothing has subscribed yet; a live
        // subscription from init is kept, not duplicated.
        if (mDisposable.size() == 0) {
            subscribeOnProvide()
        }
    }
    
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        // After this, emissions no longer reach the adapter, and reload() has no visible effect
        // until the adapter is attached again.
        mDisposable.clear()
    }
    
    /**
     * Delegates to the provider, which owns selection.
     */
    fun getSelectedCount() = dataProvider.getSelectedCount()
    
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = fileList[position]
        
        // Looked up on every bind, so recycled holders always show the current selection of their
        // row.
        holder.selected.visibility = if (dataProvider.isSelected(item)) View.VISIBLE else View.GONE
        holder.name.text = item.name
        // type 3 is a file, type 2 a folder
        if (item.type == 3) {
            // A type that matches neither branch leaves the recycled holder's previous icon, tint
            // and size text in place.
            holder.image.setColorFilter(holder.context.resources.getColor(R.color.primary_light), PorterDuff.Mode.SRC_ATOP)
            holder.size.text = FileTransferUtils.readableFileSize(item.size)
            holder.image.setImageResource(R.drawable.ic_file_24dp)
        } else if (item.type == 2) {
            holder.image.setColorFilter(holder.context.resources.getColor(R.color.primary_accent), PorterDuff.Mode.SRC_ATOP)
            // The count picks the plural form and fills it, e.g. in English childrenCount 1 uses
            // the singular form and 5 the plural.
            holder.size.text = holder.context.resources.getQuantityString(R.plurals.items, item.childrenCount, item.childrenCount)
            holder.image.setImageResource(R.drawable.ic_folder_black_24dp)
        }
    }
    
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = this.inflateForRecycler(parent, R.layout.file_picker_item)
        val holder = ViewHolder(itemView, context)
    
        itemView.setOnClickListener(View.OnClickListener {
            // Position is read at click time rather than captured, because the holder gets rebound
            // to other rows; NO_POSITION, such as while the holder is being removed, is ignored.
            val position = holder.adapterPosition
            if (position == RecyclerView.NO_POSITION) {
                return@OnClickListener
            }
            if (eventsListener != null) {
                eventsListener.onItemClick(itemView, position)
            }
        })
        itemView.setOnLongClickListener(View.OnLongClickListener {
            val position = holder.adapterPosition
            if (position == RecyclerView.NO_POSITION) {
                // Returns true even when ignored, so the long press is consumed and no click
                // follows it.
                return@OnLongClickListener true
            }
            if (eventsListener != null) {
                eventsListener.onItemLongClick(itemView, position)
            }
            true
        })
        return holder
    }
    
    /**
     * Only asks the provider; the new list arrives through the subscription, and only while
     * attached.
     */
    fun reload() {
        dataProvider.reload()
    }

    /**
     * index is a position in fileList, so an out-of-range value throws; only this row is redrawn
     * since the toggle changes just its selection container.
     */
    fun toggleSelectionByIndex(index: Int) {
        val file = fileList[index]
        dataProvider.toggleSelection(file)
        notifyItemChanged(index)
    }
    
    /**
     * Looks up the row's views once per holder; context is kept for resource lookups while
     * binding.
     */
    class ViewHolder(itemView: View, val context: Context) : RecyclerView.ViewHolder(itemView) {
        val bigMargin = context.getResources().getDimensionPixelSize(R.dimen.spacing_small)
        val smallMargin = context.getResources().getDimensionPixelSize(R.dimen.spacing_nano)
        
        val image: ImageView = itemView.findViewById(R.id.file_picker_item_image)
        val selected: FrameLayout = itemView.findViewById(R.id.file_picker_item_selected_container)
        val name: TextView = itemView.findViewById(R.id.file_picker_item_name)
        val size: TextView = itemView.findViewById(R.id.file_picker_item_size)
    }
}
