package com.lanvino.voip.ui.main.settings.about

import android.text.Spanned

/**
 * One row of the about screen: its kind ([tag]: "title", "version", "credits" or a link row),
 * its plain text, and, for a row that opens a page, the underlined text and the page's address.
 */
class AboutText(
    val tag: String,
    val text: String,
    val spanned: Spanned? = null,
    val url: String? = null
)
