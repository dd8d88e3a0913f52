/*
 * Shows every push-to-talk channel as a row in a RecyclerView. Each row is coloured by whether its
 * channel is enabled, pinned or locked. Rows come from a state flow that the caller starts
 * collecting through onStart, and each emission replaces the whole list and redraws it. A tap on
 * the row opens the channel, and a tap on the star toggles pinning. A long press builds an enable,
 * disable or set-default popup menu and hands it to the caller to show. Every change is sent to
 * PttChannels, and the adapter never edits its own list.
 */
package com.lanvino.voip.ui.main.contacts

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.PopupMenu
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.lanvino.common.kotlin.collectOnStart
import com.lanvino.common.modules.android.toastLong
import com.lanvino.common.pushtotalk.PttChannel
import com.lanvino.common.pushtotalk.PttChannels
import com.lanvino.common.pushtotalk.PttChannelsUi
import com.lanvino.common.ui.onClick
import com.lanvino.common.ui.onLongClick
import com.lanvino.common.ui.setVisible
import com.lanvino.common.uiframework.lists.recycler.inflateForRecycler
import com.lanvino.common.uireusable.onMenuItemClickWithCatch
import com.lanvino.common.util.Log
import com.lanvino.voip.R

import kotlinx.coroutines.CoroutineScope

class PttAllChannelsAdapter(
    private val showPopupMenu: (PopupMenu) -> Unit,
    private val openUIForChannel: (PttChannel) -> Unit,
    private val pttChannels: PttChannels
) : RecyclerView.Adapter<PttAllChannelsAdapter.ViewHolder>() {

    /**
     * Replaced whole by the collector in onStart. It is empty until the first emission, so
     * getItemCount is zero before onStart runs.
     */
    private var allChannelList: List<PttChannel> = listOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = inflateForRecycler(parent, R.layout.ptt_channels_all_channel_item)
        val vh = ViewHolder(itemView)

        // Listeners are attached once per holder and read vh.pttChannel only at click time, so a
        // recycled row acts on whichever channel it was last bound to.
        vh.pinStar.onClick { togglePinned(vh.pinStar.context, vh.pttChannel) }
        itemView.onClick { handleClick(itemView.context, vh.pttChannel) }
        // The popup is anchored to the id text view rather than to the whole row.
        itemView.onLongClick { handleLongClick(vh.textViewId, vh.pttChannel) }
        return vh
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(allChannelList[position])
    }

    override fun getItemCount() = allChannelList.size

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textViewId: TextView = itemView.findViewById(R.id.ptt_channel_id)
        val textViewLabel: TextView = itemView.findViewById(R.id.ptt_channel_label)
        val pinStar: ImageView = itemView.findViewById(R.id.ptt_channel_pin_star)
        private val lock: ImageView = itemView.findViewById(R.id.ptt_channel_locked)
        /**
         * Assigned in bind before the row is shown, and read later by the click handlers set up in
         * onCreateViewHolder.
         */
        lateinit var pttChannel: PttChannel

        fun bind(channel: PttChannel) {
            pttChannel = channel
            // A disabled channel gets the disabled background here, and the id and label text
            // colours below follow the same enabled check.
            itemView.setBackgroundColor(ContextCompat.getColor(itemView.context, when(channel.enabled) {
                true -> R.color.ptt_channel_grid_background
                false -> R.color.ptt_tile_background_disabled
            }))
            textViewId.text = channel.name
            textViewId.setTextColor(ContextCompat.getColor(textViewId.context, when(channel.enabled) {
                true -> R.color.ptt_channel_text_light
                false -> R.color.ptt_channel_grid_text_disabled
            }))
            // The filled or outlined star reflects pinned only for enabled channels. Any disabled
            // channel gets the disabled star whatever its pinned value.
            pinStar.setImageResource(when(channel.enabled) {
                true -> when (channel.pinned) {
                    true -> R.drawable.ic_ptt_pin_star
                    false -> R.drawable.ic_ptt_pin_star_border
                }
                else -> R.drawable.ic_ptt_pin_star_disabled
            })
            // The lock shows for enabledLocked channels, and for those the long-press menu never
            // offers the enable item.
            lock.setVisible(channel.enabledLocked)
            textViewLabel.setTextColor(ContextCompat.getColor(textViewLabel.context, when(channel.enabled) {
                false -> R.color.ptt_channel_grid_text_disabled
                true -> R.color.ptt_channel_text_light
            }))
        }
    }

    /**
     * A disabled channel only produces a toast and a log entry, so openUIForChannel is reached
     * only for enabled channels.
     */
    private fun handleClick(context: Context, pttChannel: PttChannel) {
        if (!pttChannel.enabled) {
            context.toastLong(context.getString(R.string.tPttChannelIsDisabled))
            Log.d("handleClick - Tapped on disabled channel.")
            return
        }
        openUIForChannel(pttChannel)
    }

    private fun handleLongClick(view: View, pttChannel: PttChannel): Boolean {
        val context = view.context
        val popupMenu = PopupMenu(context, view)
        popupMenu.inflate(R.menu.ptt_all_channel_menu)
        val menu = popupMenu.menu
        val enable = menu.findItem(R.id.ptt_enable_channel)
        val disable = menu.findItem(R.id.ptt_disable_channel)
        val setDefault = menu.findItem(R.id.ptt_set_default)

        // Example: with no default channel, defaultChannel is null, its lock counts as false, and
        // null differs from any name, so every enabled channel is offered set-default.
        val defaultChannel = pttChannels.getDefaultChannel()
        val wouldBeDefaultNewChannel = pttChannel.name != defaultChannel?.name
        // Set-default appears only when the current default is not defaultLocked, the channel is
        // enabled, and it is not already the default by name.
        setDefault.setVisible(!(defaultChannel?.defaultLocked ?: false) && pttChannel.enabled && wouldBeDefaultNewChannel)
        enable.setVisible(!pttChannel.enabledLocked && !pttChannel.enabled)
        disable.setVisible(PttChannelsUi.canDisableChannel(pttChannel))
        // The enable and disable items both call the same toggle, and at most one of them is
        // visible.
        popupMenu onMenuItemClickWithCatch { it ->
            when (it.itemId) {
                R.id.ptt_disable_channel -> toggleChannelEnabled(pttChannel)
                R.id.ptt_enable_channel -> toggleChannelEnabled(pttChannel)
                R.id.ptt_set_default -> setDefaultChannelTo(view.context, pttChannel)
            }
        }
        showPopupMenu(popupMenu)
        // Returning true marks the long press as handled.
        return true
    }

    private fun setDefaultChannelTo(context: Context, pttChannel: PttChannel) {
        pttChannels.setDefaultChannel(pttChannel)
        context.toastLong(context.getString(R.string.tPttDefaultChannelSetToX, pttChannel.name))
    }

    private fun toggleChannelEnabled(pttChannel: PttChannel) {
        pttChannels.toggleEnabledState(pttChannel)
    }

    /**
     * This has the same disabled guard as handleClick, so pinning only changes for enabled
     * channels.
     */
    private fun togglePinned(context: Context, pttChannel: PttChannel) {
        if (!pttChannel.enabled) {
            context.toastLong(context.getString(R.string.tPttChannelIsDisabled))
            Log.d("togglePinned - Tapped on disabled channel.")
            return
        }
        pttChannels.togglePinnedState(pttChannel)
    }

    /**
     * Call this with a scope tied to the screen's start and stop. Each emission swaps the list and
     * redraws every row through notifyDataSetChanged.
     */
    fun onStart(startStopScope: CoroutineScope) {
        pttChannels.allChannelsStateFlow.collectOnStart(startStopScope) {
            allChannelList = it
            notifyDataSetChanged()
        }
    }
}
