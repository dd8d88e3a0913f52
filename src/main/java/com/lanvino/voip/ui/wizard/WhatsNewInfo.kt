package com.lanvino.voip.ui.wizard

/**
 * One page of the what's-new pager: its logo, title and text; text with hyperlinks is shown as
 * HTML with clickable links.
 */
data class WhatsNewInfo(
    val logo: Int,
    val title: String,
    val info: String,
    val isHaveHyperLinkContent: Boolean
)
