package com.lanvino.voip.ui.call.helpers

/**
 * Pages of the phone call screen pager: 0 is the voice page, 1 the video page.
 */
class CallPageInfo {
    /** The page shown. */
    var currentPage: Int = 0

    /** The pages that can be shown, in order. */
    val availablePages: MutableList<Int> = mutableListOf(0)
}
