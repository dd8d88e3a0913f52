/*
 * Maps the PTT mute menu entries to PttMute calls: fixed-length mutes or a mute until turned back
 * on.
 */
package com.lanvino.voip.ui.ptt

import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.pushtotalk.PttMute
import com.lanvino.common.uiframework.presenters.AbstractPresenter
import org.threeten.bp.Duration

class PttMuteChoicesPresenter : AbstractPresenter() {

    private val pttMute: PttMute
        get() = BriaGraph.getPttMute()

    /**
     * Converts whole minutes to a Duration; e.g. mute10 requests Duration.ofMinutes(10).
     */
    private fun mute(minutes: Int) {
        pttMute.muteFor(Duration.ofMinutes(minutes.toLong()))
    }

    fun mute5() {
        mute(5)
    }

    fun mute10() {
        mute(10)
    }

    fun mute15() {
        mute(15)
    }

    fun muteUntilITurnBackOn() {
        pttMute.muteUntilTurnedBackOn()
    }
}
