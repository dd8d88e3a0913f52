/*
 * Routes a tap on the file status view through the holder's clickIfNotInSelectionMode wrapper to
 * fileStatusClicked.
 */
package com.lanvino.common.controller.im.adapter

import android.view.View

internal class FileStatusClickListener(private val holder: InstantMessageListAdapter.InstantMessageViewHolder) : View.OnClickListener {
    override fun onClick(v: View?) {
        holder.clickIfNotInSelectionMode {
            holder.fileStatusClicked()
        }
    }
}
