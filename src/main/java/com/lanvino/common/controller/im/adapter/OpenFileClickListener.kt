/*
 * Routes a tap through the holder's clickIfNotInSelectionMode wrapper to the holder's
 * openFileOnClick, adding no logic of its own.
 */
package com.lanvino.common.controller.im.adapter

import android.view.View

internal class OpenFileClickListener(private val holder: InstantMessageListAdapter.InstantMessageViewHolder) : View.OnClickListener {
    override fun onClick(v: View?) {
        holder.clickIfNotInSelectionMode {
            holder.openFileOnClick()
        }
    }
}
