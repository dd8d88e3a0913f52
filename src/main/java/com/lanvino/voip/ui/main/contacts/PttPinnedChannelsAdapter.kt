/*
 * Shows the pinned push-to-talk channels as square tiles in a RecyclerView. After onStart is
 * called, each emission of allChannelsStateFlow is filtered to pinned channels, replaces the whole
 * list and redraws every tile. Tile size is computed from the parent's width the first time a
 * holder is created. Tapping a tile opens the channel, and tapping its star toggles pinning. For a
 * disabled channel, both taps only show a toast.
 */
package com.lanvino.voip.ui.main.contacts

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.lanvino.common.kotlin.collectOnStart
import com.lanvino.common.modules.android.toastLong
import com.lanvino.common.pushtotalk.PttChannel
import com.lanvino.common.pushtotalk.PttChannels
import com.lanvino.common.ui.onClick
import com.lanvino.common.ui.setVisible
import com.lanvino.common.uiframework.lists.recycler.inflateForRecycler
import com.lanvino.common.util.AndroidUtils
import com.lanvino.common.util.Log
import com.lanvino.voip.R

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.map

/**
 * Adapter showing the pinned push-to-talk channels as square tiles.
 */
class PttPinnedChannelsAdapter(
    private val openUIForChannel: (PttChannel) -> Unit,
    private val pttChannels: PttChannels
) : RecyclerView.Adapter<PttPinnedChannelsAdapter.ViewHolder>() {

    /**
     * Measured once, on the first onCreateViewHolder call, and reused for every later tile, so all
     * tiles share one size.
     */
    private var recyclerWidth: Int? = null
    private var list = listOf<PttChannel>()

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(list[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(inflateForRecycler(parent, R.layout.ptt_channels_pinned_channel_item)).apply {
            if (recyclerWidth == null) {
                recyclerWidth = parent.width
                // A parent that has not been laid out yet reports width 0, so the screen width is
                // used instead.
                if (recyclerWidth == 0)
                    recyclerWidth = parent.context.resources.displayMetrics.widthPixels
            }
            val height =
                AndroidUtils.convertDpsToPixels(parent.context, ITEM_HEIGHT_DPS)
            // Tiles are normally a third of the width, with room for spacing; the split divisor
            // gives larger tiles when that would fall below the minimum. Example: ITEM_HEIGHT_DPS
            // gives 210 px at density 2.625, and a width of 1080 gives 1080 / 3.4 ≈ 317 px, which
            // is at least 210, so 317 is used. A width of 600 gives 600 / 3.4 ≈ 176 px, which is
            // below 210, so 600 / 2.4 = 250 is used.
            val width: Double =
                if (recyclerWidth!! / ITEM_RECYCLER_WIDTH_DIVISOR < height) {
                    recyclerWidth!! / ITEM_RECYCLER_WIDTH_DIVISOR_SPLIT
                } else {
                    recyclerWidth!! / ITEM_RECYCLER_WIDTH_DIVISOR
                }
            val marginEnd = AndroidUtils.convertDpsToPixels(parent.context, ITEM_MARGIN_END)
            // Width is used for both dimensions, so the tile is square.
            itemView.layoutParams = ViewGroup.MarginLayoutParams(width.toInt(), width.toInt())
                .apply {
                    setMarginEnd(marginEnd.toInt())
                }
            // Listeners are attached once per holder and read pttChannel when the click happens,
            // so they act on whichever channel was bound last.
            pinStar.onClick {
                pinChannelClick(pinStar.context, pttChannel)
            }
            itemView.onClick {
                handleClick(pinStar.context, pttChannel)
            }
        }
    }

    /**
     * A disabled channel is never opened; the user gets a toast instead.
     */
    private fun handleClick(context: Context, pttChannel: PttChannel) {
        if (!pttChannel.enabled) {
            val text = context.getString(R.string.tPttChannelIsDisabled)
            context.toastLong(text)
            Log.d("handleClick - Clicked on disabled channel.")
        } else {
            openUIForChannel(pttChannel)
        }
    }

    private fun pinChannelClick(context: Context, pttChannel: PttChannel) {
        if (!pttChannel.enabled) {
            val text = context.getString(R.string.tPttChannelIsDisabled)
            context.toastLong(text)
            Log.d("pinChannelClick - Clicked on disabled channel.")
        } else {
            // Only the toggle happens here; the tiles change only when allChannelsStateFlow emits
            // again.
            pttChannels.togglePinnedState(pttChannel)
        }
    }

    /**
     * Until this is called the list stays empty, so the adapter shows nothing.
     */
    fun onStart(startStopScope: CoroutineScope) {
        pttChannels.allChannelsStateFlow
            .map { channels -> channels.filter { it.pinned } }
            .collectOnStart(startStopScope) {
                list = it
                // The whole list is replaced, so every visible tile is rebound.
                notifyDataSetChanged()
            }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val textViewId: TextView = itemView.findViewById(R.id.ptt_channel_id)
        val locked: ImageView = itemView.findViewById(R.id.ptt_channel_locked)
        val pinStar: ImageView = itemView.findViewById(R.id.ptt_channel_pin_star)

        /**
         * Set by bind, which runs before the holder is displayed and can be clicked.
         */
        lateinit var pttChannel: PttChannel

        fun bind(channel: PttChannel) {
            this.pttChannel = channel
            textViewId.text = channel.name
            itemView.setBackgroundColor(if (channel.enabled)
                ContextCompat.getColor(itemView.context, R.color.ptt_channel_pinned_background)
            else ContextCompat.getColor(itemView.context, R.color.ptt_tile_background_disabled))
            textViewId.setTextColor(if (channel.enabled)
                ContextCompat.getColor(textViewId.context, R.color.ptt_channel_text_dark)
            else ContextCompat.getColor(textViewId.context, R.color.ptt_channel_grid_text_disabled)
            )
            locked.setVisible(channel.enabledLocked)
            // A filled star means enabled and pinned, and a bordered star means enabled but not
            // pinned. A disabled channel gets the disabled icon whatever its pinned state.
            pinStar.setImageResource(when {
                channel.enabled && channel.pinned -> R.drawable.ic_ptt_pin_star
                channel.enabled -> R.drawable.ic_ptt_pin_star_border
                else -> R.drawable.ic_ptt_pin_star_disabled
            })
        }
    }

    companion object {
        /* Divisor of parent width to calculate item size, so that items will fit into column */
        private const val ITEM_RECYCLER_WIDTH_DIVISOR = 3.4

        /* Split size divisor of parent width to calculate item size,
         * used when normal is too small to be usable.  */
        private const val ITEM_RECYCLER_WIDTH_DIVISOR_SPLIT = 2.4

        /* Minimum usable item size; below it the split divisor is used. */
        private const val ITEM_HEIGHT_DPS = 80

        /* Margin between items. */
        private const val ITEM_MARGIN_END = 8
    }

}
