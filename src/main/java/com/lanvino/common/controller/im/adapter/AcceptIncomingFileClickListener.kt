/*
 * Tap handler that runs the shared AcceptIncomingFileAction.accept inside the holder's
 * clickIfNotInSelectionMode wrapper, so it reports and forwards the same way as the action.
 */
package com.lanvino.common.controller.im.adapter

import android.view.View

internal class AcceptIncomingFileClickListener(private val holder: InstantMessageListAdapter.InstantMessageViewHolder,
                                               private val acceptIncomingFile: AcceptIncomingFileAction) : View.OnClickListener {
    override fun onClick(v: View?) {
        holder.clickIfNotInSelectionMode {
            acceptIncomingFile.accept()
        }
    }
}
