/*
 * Same behaviour as AcceptIncomingFileClickListener: the tap runs AcceptIncomingFileAction.accept
 * through the holder's clickIfNotInSelectionMode wrapper, with no other logic.
 */
package com.lanvino.common.controller.im.adapter

import android.view.View

internal class AcceptIncomingFileClickListener2(private val holder: InstantMessageListAdapter.InstantMessageViewHolder,
                                                private val acceptIncomingFile: AcceptIncomingFileAction) : View.OnClickListener {
    override fun onClick(v: View?) {
        holder.clickIfNotInSelectionMode {
            acceptIncomingFile.accept()
        }
    }
}
