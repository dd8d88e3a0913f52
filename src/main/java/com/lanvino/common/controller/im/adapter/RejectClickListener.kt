/*
 * Passes the message at the holder's position to the adapter's fileTransferActionsHandler as a
 * rejection, inside the clickIfNotInSelectionMode wrapper.
 */
package com.lanvino.common.controller.im.adapter

import android.view.View

import com.lanvino.common.uireusable.adapters.getSafeAdapterPosition

internal class RejectClickListener(private val holder: InstantMessageListAdapter.InstantMessageViewHolder) : View.OnClickListener {
    override fun onClick(v: View?) {
        holder.clickIfNotInSelectionMode {
            // Nothing happens when no position is available or the adapter has no handler set.
            holder.getSafeAdapterPosition()?.also { position ->
                holder.adapter.fileTransferActionsHandler?.let { handler ->
                    handler.reject(holder.adapter.list[position])
                }
            }
        }
    }
}
