/*
 * Styles a FastScrollerRecyclerView's alphabet index bar and letter preview from the brand tint
 * and app resources. The bar is transparent, square-cornered, 20 dp wide and has no margin, with
 * bold letters in the brand tint. The preview box is filled with the brand tint and shows white
 * text.
 */
package com.lanvino.common.uiframework.branding

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface

import com.lanvino.common.R
import com.lanvino.common.customelements.internal.views.indexer.FastScrollerRecyclerView
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.util.AndroidUtils

fun FastScrollerRecyclerView.colorFastRecycler() {
    val fastScrollerRecyclerView = this
    val context: Context = fastScrollerRecyclerView.context
    // The brand tint comes from the global BriaGraph.branding rather than a passed-in Branding.
    val alphaIndexBoxColor: Int = BriaGraph.branding.colorBrandTint.value
    val alphaIndexTextColor: Int = context.getColor(R.color.white)
    val alphaIndexTextSize = context.resources.getInteger(R.integer.alpha_indexer_textSize)
    val alphaIndexBoxSize = context.resources.getInteger(R.integer.alpha_indexer_box)

    // sizes & positioning
    fastScrollerRecyclerView.setIndexTextSize(alphaIndexTextSize)
    fastScrollerRecyclerView.setTypeface(Typeface.DEFAULT_BOLD)
    fastScrollerRecyclerView.setIndexBarColor(Color.TRANSPARENT)
    fastScrollerRecyclerView.setIndexBarCornerRadius(0)
    fastScrollerRecyclerView.setIndexbarMargin(0F)
    // The 20 dp width is turned into pixels for the current screen density.
    fastScrollerRecyclerView.setIndexbarWidth(AndroidUtils.convertDpsToPixels(context, 20))

    // indexbar colors
    fastScrollerRecyclerView.setIndexBarTextColor(alphaIndexBoxColor)
    // The alpha_indexer_box integer is used as the preview text size, while alpha_indexer_textSize
    // sizes the index bar letters.
    fastScrollerRecyclerView.setPreviewTextSize(alphaIndexBoxSize)
    fastScrollerRecyclerView.setPreviewTextColor(alphaIndexTextColor)
    fastScrollerRecyclerView.setPreviewColor(alphaIndexBoxColor)
}
