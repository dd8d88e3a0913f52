/*
 * Same behaviour as FileStatusClickListener: the tap goes through clickIfNotInSelectionMode to the
 * holder's fileStatusClicked.
 */
package com.lanvino.common.controller.im.adapter

import android.view.View

internal class FileStatusClickListener2(private val holder: InstantMessageListAdapter.InstantMessageViewHolder) : View.OnClickListener {
    override fun onClick(v: View?) {
        holder.clickIfNotInSelectionMode {
            holder.fileStatusClicked()
        }
    }
}
