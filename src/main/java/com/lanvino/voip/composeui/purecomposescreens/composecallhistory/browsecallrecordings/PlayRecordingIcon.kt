/*
 * Builds the play button's content lambda: a play-arrow icon tinted with the theme's onBackground
 * color and labelled for accessibility with the recording's file name.
 */
package com.lanvino.voip.composeui.purecomposescreens.composecallhistory.browsecallrecordings

import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.lanvino.voip.R
import com.lanvino.voip.composeui.theme.ComposeApplicationTheme

/**
 * A null file name goes into the label as an empty string, so the string resource still formats.
 */
fun PlayRecordingIcon(
    recordedFile: String?
): @Composable () -> Unit = {
    Icon(
        Icons.Default.PlayArrow,
        contentDescription = stringResource(R.string.tPlayRecording, recordedFile ?: ""),
        tint = ComposeApplicationTheme.colors.onBackground,
    )
}
