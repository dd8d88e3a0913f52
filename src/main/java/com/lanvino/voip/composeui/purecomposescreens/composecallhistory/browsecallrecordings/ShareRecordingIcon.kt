/*
 * Builds the share button's content lambda: a share icon tinted with the theme's onBackground
 * color and labelled for accessibility with the recording's file name.
 */
package com.lanvino.voip.composeui.purecomposescreens.composecallhistory.browsecallrecordings

import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Share
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.lanvino.voip.R
import com.lanvino.voip.composeui.theme.ComposeApplicationTheme

/**
 * A null file name goes into the label as an empty string, so the string resource still formats.
 */
fun ShareRecordingIcon(
    recordedFile: String?
): @Composable () -> Unit = {
    Icon(
        Icons.Default.Share,
        contentDescription = stringResource(R.string.tShareRecording, recordedFile ?: ""),
        tint = ComposeApplicationTheme.colors.onBackground
    )
}
