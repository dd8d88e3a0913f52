/*
 * Reports a file-receive UI click, then passes the message at the holder's position to the screen
 * callback; it is callable as a plain function value too.
 */
package com.lanvino.common.controller.im.adapter

import com.lanvino.common.analytics.BIAnalytics
import com.lanvino.common.uireusable.adapters.getSafeAdapterPosition

internal class AcceptIncomingFileAction(private val holder: InstantMessageListAdapter.InstantMessageViewHolder) : () -> Unit {
    override fun invoke() {
        accept()
    }

    fun accept() {
        BIAnalytics.get().reportUIClick("file-transfer-receive")
        // The click is reported even when no position is available, but then nothing is forwarded.
        holder.getSafeAdapterPosition()?.let { position ->
            holder.adapter.screenCallback.acceptIncomingFileClicked(holder.adapter.list[position])
        }
    }
}
