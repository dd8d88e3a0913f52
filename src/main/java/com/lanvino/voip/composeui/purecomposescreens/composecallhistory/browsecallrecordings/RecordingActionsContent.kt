/*
 * Returns content for an AnimatedVisibilityScope that lays out three icon buttons in a row aligned
 * to the end. Each button pairs an action factory with an icon factory for the same recording. The
 * view model is passed to all three action factories, while the context goes only to the share
 * action.
 */
package com.lanvino.voip.composeui.purecomposescreens.composecallhistory.browsecallrecordings

import android.content.Context

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

// Action buttons shown for a recording while its row is expanded
fun RecordingActionsContent(
    recordedFile: String?,
    viewModel: BrowseCallRecordingsViewModel,
    context: Context
): @Composable AnimatedVisibilityScope.() -> Unit = {
    Row(
        modifier = Modifier.wrapContentSize(),
        horizontalArrangement = Arrangement.End,
        verticalAlignment = Alignment.Top
    ) {
        // The buttons keep this order from left to right: first action, share, then play.
        // Arrangement.End only pushes the group toward the end.
        IconButton(
            onClick = FirstRecordingAction(recordedFile, viewModel),
            content = FirstRecordingIcon(recordedFile)
        )
        IconButton(
            onClick = ShareRecordingAction(recordedFile, viewModel, context),
            content = ShareRecordingIcon(recordedFile)
        )
        IconButton(
            onClick = PlayRecordingAction(recordedFile, viewModel),
            content = PlayRecordingIcon(recordedFile)
        )
    }
}
