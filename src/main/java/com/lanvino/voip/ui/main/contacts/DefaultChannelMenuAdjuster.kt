/*
 * Shows only one of the enable or disable channel menu items, depending on whether the given
 * default push-to-talk channel is currently disabled.
 */
package com.lanvino.voip.ui.main.contacts

import android.view.Menu
import androidx.core.util.Consumer
import com.lanvino.common.pushtotalk.PttChannel
import com.lanvino.voip.R

internal class DefaultChannelMenuAdjuster(
    private val defaultChannel: PttChannel,
) : Consumer<Menu> {

    /**
     * The menu must already contain both channel items before this runs.
     */
    override fun accept(menu: Menu) {
        val enableChannel = menu.findItem(R.id.ptt_enable_channel)
        val disableChannel = menu.findItem(R.id.ptt_disable_channel)
        enableChannel.isVisible = defaultChannel.disabled
        disableChannel.isVisible = !defaultChannel.disabled
    }
}
