/*
 * Shows gallery items in a RecyclerView, where the view type picks an image cell or an album cell.
 * The adapter keeps its own copy of the items passed to setData, while the selection lives in the
 * data provider. toggleSelectionByIndex flips an item there and redraws only that row, and bind
 * reads the provider to draw the selected look. Clicks report the holder's current adapter
 * position, so callers can pass it back to toggleSelectionByIndex.
 */
package com.lanvino.voip.ui.main.im.filetransfer.dataprovider

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.lanvino.common.ui.onClick
import com.lanvino.common.ui.onLongClick
import com.lanvino.common.uiframework.lists.recycler.inflateForRecycler
import com.lanvino.voip.R
import com.bumptech.glide.RequestBuilder

class GalleryListAdapter(
    val dataProvider: GalleryListDataProvider,
    val glide: RequestBuilder<Bitmap>,
    private val onItemClicked: (GalleryListData, Int) -> Unit,
    private val onItemLongClicked: (Int) -> Unit,
) : RecyclerView.Adapter<GalleryListAdapter.ViewHolder>() {

    private var galleryList: MutableList<GalleryListData> = mutableListOf()

    /**
     * Replaces the whole list and redraws every row, so no per-item change animations run.
     */
    fun setData(update: List<GalleryListData>) {
        galleryList.clear()
        galleryList.addAll(update)
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int = galleryList[position].type

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(
            listData = galleryList[position],
            glide = glide,
            provider = dataProvider,
            onItemClicked = onItemClicked,
            onItemLongClicked = onItemLongClicked,
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Type 1 gets the image layout; every other type, including album type 0, gets the album
        // layout.
        val inflated = if (viewType == 1) inflateForRecycler(parent, R.layout.gallery_list_image_item)
        else inflateForRecycler(parent, R.layout.gallery_list_album_item)

        return ViewHolder(inflated)
    }

    override fun getItemCount(): Int = galleryList.size

    fun toggleSelectionByIndex(index: Int) {
        // The index must be inside the current list; a stale or missing position such as -1 throws
        // here.
        val item = galleryList[index]
        dataProvider.toggleSelection(item)
        notifyItemChanged(index)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val image: ImageView = itemView.findViewById(R.id.gallery_list_item_image)
        val selected: ImageView = itemView.findViewById(R.id.gallery_list_item_selected)
        val title: TextView = itemView.findViewById(R.id.gallery_list_item_title)
        val count: TextView = itemView.findViewById(R.id.gallery_list_item_count)
        val container: LinearLayout = itemView.findViewById(R.id.gallery_list_item_container)

        /**
         * Tints the checkmark drawable once, when the holder is created; bind tints it again each
         * time a selected row is drawn.
         */
        init {
            selected.drawable?.setColorFilter(
                PorterDuffColorFilter(
                    itemView.context.getColor(R.color.white),
                    PorterDuff.Mode.MULTIPLY
                )
            )
        }

        fun bind(
            listData: GalleryListData,
            glide: RequestBuilder<Bitmap>,
            provider: GalleryListDataProvider,
            onItemClicked: (GalleryListData, Int) -> Unit,
            onItemLongClicked: (Int) -> Unit,
        ) {
            // Loads a thumbnail at 40% of the target size first and shows it until the full image
            // arrives.
            glide.load(listData.uri)
                .thumbnail(0.4f)
                .into(image)

            // Only album rows set the title and count; image rows leave these views as they are.
            if (listData.type == 0) {
                title.text = listData.name
                count.text = listData.count.toString()
            }

            // New params are built on every bind and replace the container's old margins, so a
            // recycled holder does not keep the selected spacing.
            val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            if (provider.isSelected(listData)) {
                // A grey overlay with alpha 150 of 255 dims the thumbnail of a selected item.
                image.setColorFilter(Color.argb(150, 200, 200, 200))
                selected.isVisible = true
                selected.setColorFilter(itemView.context.getColor(R.color.white), PorterDuff.Mode.SRC_ATOP)

                val spacing = itemView.context.resources.getDimensionPixelSize(R.dimen.spacing_small)
                params.setMargins(spacing, spacing, spacing, spacing)
            } else {
                image.colorFilter = null
                selected.isVisible = false

                val spacing = itemView.context.resources.getDimensionPixelSize(R.dimen.spacing_nano)
                params.setMargins(spacing, spacing, spacing, spacing)
            }
            container.layoutParams = params

            // Listeners are set again on each bind so they capture this row's data; the position
            // is read when the click happens, not at bind time.
            itemView.onClick { onItemClicked(listData, bindingAdapterPosition) }
            itemView.onLongClick { onItemLongClicked(bindingAdapterPosition) }
        }
    }

}
