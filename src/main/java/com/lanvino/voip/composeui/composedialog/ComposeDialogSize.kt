/*
 * Sizes a ComposeDialog can take; showComposeDialog passes the chosen name as its string argument.
 */
package com.lanvino.voip.composeui.composedialog

enum class ComposeDialogSize {
    DEFAULT, FULL_SCREEN, WRAP_CONTENT, FULL_SCREEN_TABLET_WITH_PADDING, FIXED_SIZE, MAX_HEIGHT_MIN_WIDTH, MIN_HEIGHT_MAX_WIDTH, SEVENTY_PERCENT_SCREEN_SIZE, HALF_SCREEN_SIZE
}
