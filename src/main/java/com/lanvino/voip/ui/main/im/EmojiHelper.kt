/*
 * Works out how many reaction emoji fit in one row. getMaxReactionItemsOnScreen takes the usable
 * width from getUsableConvScreenWidth, subtracts paddings that depend on the Mode, and divides the
 * result by the width of one emoji cell. Both methods read the focused activity to find the
 * orientation, so their results change with rotation and focus.
 */
package com.lanvino.voip.ui.main.im

import android.content.Context

import com.lanvino.common.uiframework.activities.AbstractActivity
import com.lanvino.common.util.AndroidUtils
import com.lanvino.common.util.AndroidUtils.Screen
import com.lanvino.voip.R

object EmojiHelper {

    /**
     * This caps the count only in portrait; in landscape the count is limited only by the
     * available width.
     */
    val MAX_REACTION_NUMBER = 6

    /**
     * Example in CONV mode: usable width 1080, root padding 16, bubble padding 12 and cell width
     * 100 give 1080-32-24=1024, so 10 cells fit. Portrait caps that at 6, so a request for 4
     * returns 4 and a request for 9 returns 6. contextMenuWidth is subtracted only in the two
     * landscape emoji modes.
     */
    fun getMaxReactionItemsOnScreen(
        context: Context,
        mode: Mode,
        contextMenuWidth: Int = 0,
        numberOfReactions: Int
    ): Int {
        val emojiItemWidth =
            context.resources.getDimensionPixelSize(R.dimen.im_emoticon_container_width)
        val rootPadding =
            context.resources.getDimensionPixelSize(R.dimen.im_root_horizontal_margin)
        val bubblePadding =
            context.resources.getDimensionPixelSize(R.dimen.message_bubble_inner_padding)
        val emojiPageWidth =
            context.resources.getDimensionPixelSize(R.dimen.emoji_extended_dialog_width)
        val res: Int
        val targetWidth: Int = when (mode) {
            Mode.CONV -> {
                res = getUsableConvScreenWidth(context, mode = mode) - rootPadding * 2 -
                        bubblePadding * 2
                res
            }
            // The avatar layout reserves one extra root padding compared with CONV.
            Mode.CONV_AVATAR -> {
                res = getUsableConvScreenWidth(context, mode = mode) - rootPadding * 3 -
                        bubblePadding * 2
                res
            }
            Mode.EMOJI -> {
                res = getUsableConvScreenWidth(context, mode = mode) - rootPadding * 2 -
                        bubblePadding * 2
                res
            }
            Mode.EMOJI_LAND -> {
                // Passing false stops the phone-landscape width from subtracting the navigation
                // bar dimension.
                res = getUsableConvScreenWidth(context, false, mode) - rootPadding * 3 -
                        bubblePadding * 2 - contextMenuWidth
                res
            }
            Mode.EMOJI_EXTENDED_LAND -> {
                res = getUsableConvScreenWidth(context, false, mode) - rootPadding * 4 -
                        bubblePadding * 2 - contextMenuWidth - emojiPageWidth
                res
            }
        }

        // This guards against division by zero and non-positive widths; in either case the result
        // is 0.
        if (emojiItemWidth > 0 && targetWidth > 0) {
            val itemsNumber = targetWidth / emojiItemWidth

            val focusedActivity = AbstractActivity.getFocusedActivity()
            // With no focused activity, the portrait path and its cap are used.
            return if (focusedActivity != null && AndroidUtils.isLandscape(focusedActivity)) {
                if (numberOfReactions > itemsNumber) itemsNumber else numberOfReactions
            } else {
                val maxItemNumberPort = itemsNumber.coerceAtMost(MAX_REACTION_NUMBER)
                if (numberOfReactions > maxItemNumberPort) maxItemNumberPort else numberOfReactions
            }
        }
        return 0
    }

    /**
     * On tablets, the conversation modes use 60% of the screen width in landscape and 50% in
     * portrait, while the emoji modes use the full width. In phone landscape, navigationBarHeight
     * is subtracted when calculateBriaNavBar is true. With no focused activity, the portrait-style
     * width is returned.
     */
    fun getUsableConvScreenWidth(context: Context, calculateBriaNavBar: Boolean = true, mode: Mode): Int {
        val focusedActivity = AbstractActivity.getFocusedActivity()
        return if (focusedActivity != null) {
            if (Screen.isTablet(context)) {
                if (mode == Mode.CONV || mode == Mode.CONV_AVATAR) {
                    if (AndroidUtils.isLandscape(focusedActivity))
                        (Screen.getScreenWidth(context, true) * 0.60).toInt()
                    else
                        (Screen.getScreenWidth(context, false) * 0.50).toInt()
                } else {
                    Screen.getScreenWidth(context, false)
                }
            } else { // phone
                if (AndroidUtils.isLandscape(focusedActivity)) {
                    if (calculateBriaNavBar) {
                        Screen.getScreenWidth(context, true) -
                                context.resources.getDimensionPixelSize(R.dimen.navigationBarHeight)
                    } else {
                        Screen.getScreenWidth(context, true)
                    }
                } else {
                    Screen.getScreenWidth(context, false)
                }
            }
        } else {
            Screen.getScreenWidth(context, false)
        }
    }

    enum class Mode {
        CONV,
        CONV_AVATAR,
        EMOJI,
        EMOJI_LAND,
        EMOJI_EXTENDED_LAND
    }
}
