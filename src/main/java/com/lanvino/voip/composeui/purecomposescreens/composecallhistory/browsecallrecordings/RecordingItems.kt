/*
 * Draws the recordings list rows, the delete confirmation bar, and the action lambdas for one row.
 * Rows get the asked file and the picked list as parameters and send every tap to
 * BrowseCallRecordingsViewModel, whose StateFlows come back as new parameters. overlayContent
 * collects the view model's flows itself. While any file is picked, plain taps toggle picking and
 * the row actions stay hidden. The builder functions turn a file name into a lambda that calls
 * askToDelete, share or play on the view model.
 */
package com.lanvino.voip.composeui.purecomposescreens.composecallhistory.browsecallrecordings

import android.content.Context
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.lanvino.voip.R
import com.lanvino.voip.composeui.theme.ComposeApplicationTheme

/** One row per recorded file; tapping a row shows its actions, a long press picks it for deleting. */
@OptIn(ExperimentalFoundationApi::class)
fun LazyListScope.recordingItems(
    recordings: List<String>,
    tryingToDeleteFileName: String?,
    model: BrowseCallRecordingsViewModel,
    tryingToDeleteFilesList: List<String>,
    context: Context
) {
    // File names are the item keys, so they must be unique. A duplicate key makes the lazy list
    // throw.
    items(recordings, key = { it }) { fileName ->
        val expanded = model.expandedFileName.collectAsState()
        // A row is highlighted when it is the single asked file or one of the picked files.
        val marked = fileName == tryingToDeleteFileName || fileName in tryingToDeleteFilesList
        // Once a long press has picked a file, a plain tap also toggles picking. More files can
        // then be added without long presses.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    if (marked) ComposeApplicationTheme.colors.cardExpandedColor
                    else ComposeApplicationTheme.colors.background
                )
                .combinedClickable(
                    onClick = {
                        if (tryingToDeleteFilesList.isNotEmpty()) model.toggleSelected(fileName)
                        else model.toggleExpanded(fileName)
                    },
                    onLongClick = { model.toggleSelected(fileName) }
                )
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 12.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Shows titleOf's short title, kept to one line. The weight lets the title take
                // the space the actions leave.
                Text(
                    text = model.titleOf(fileName),
                    color = ComposeApplicationTheme.colors.onBackground,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier.weight(1f)
                )
                // Actions are hidden during multi-select, even on the open row. They reappear once
                // the picked list empties, if that row is still the expanded one.
                AnimatedVisibility(
                    visible = expanded.value == fileName && tryingToDeleteFilesList.isEmpty(),
                    content = RecordingActionsContent(fileName, model, context)
                )
            }
            Divider()
        }
    }
}

/** The bottom bar: confirms deleting the asked file, or the picked files. */
@Composable
fun overlayContent(isDeletingFileSelected: Boolean, model: BrowseCallRecordingsViewModel) {
    // Reads the flows directly rather than taking parameters, so the bar updates on its own.
    val tryingToDeleteFileName = model.tryingToDeleteFileName.collectAsState()
    val tryingToDeleteFilesList = model.tryingToDeleteFilesList.collectAsState()
    val fileName = tryingToDeleteFileName.value
    // The bar shows when the caller flags a picked selection or a single file is asked. Otherwise
    // nothing is drawn.
    if (!isDeletingFileSelected && fileName == null) return
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // With the flag set, the count is the picked list's size, for example "(3)". In the other
        // branch fileName cannot be null, because of the early return above, so the empty fallback
        // is never used.
        Text(
            text = if (isDeletingFileSelected) stringResource(R.string.tDeleteSelectedRecordings) + " (${tryingToDeleteFilesList.value.size})"
            else stringResource(R.string.tDeleteRecording, model.titleOf(fileName ?: "")),
            color = ComposeApplicationTheme.colors.onBackground,
            maxLines = 2,
            overflow = TextOverflow.Ellipsis,
            modifier = Modifier.weight(1f)
        )
        // cancelDelete clears both the asked file and the picked list, so either kind of bar
        // closes.
        TextButton(onClick = { model.cancelDelete() }) {
            Text(text = stringResource(R.string.tCancel), color = ComposeApplicationTheme.colors.primary)
        }
        // confirmDelete clears the state at once and deletes in a coroutine, so the bar hides
        // before the files are gone.
        TextButton(onClick = { model.confirmDelete() }) {
            Text(text = stringResource(R.string.tDelete), color = ComposeApplicationTheme.colors.errorColor)
        }
    }
}

/** The first action of a recording's row: ask to delete it. */
fun FirstRecordingAction(recordedFile: String?, viewModel: BrowseCallRecordingsViewModel): () -> Unit = {
    viewModel.askToDelete(recordedFile)
}

/**
 * Returns the icon as a composable lambda for use in a slot. Its description formats
 * tDeleteRecording with the raw file name, or with an empty string when the name is null.
 */
fun FirstRecordingIcon(recordedFile: String?): @Composable () -> Unit = {
    Icon(
        Icons.Default.Delete,
        contentDescription = stringResource(R.string.tDeleteRecording, recordedFile ?: ""),
        tint = ComposeApplicationTheme.colors.onBackground
    )
}

/**
 * When the file name is null, the returned lambda does nothing.
 */
fun ShareRecordingAction(recordedFile: String?, viewModel: BrowseCallRecordingsViewModel, context: Context): () -> Unit = {
    recordedFile?.let { viewModel.share(it, context) }
}

/**
 * As with sharing, a null file name makes the returned lambda do nothing.
 */
fun PlayRecordingAction(recordedFile: String?, viewModel: BrowseCallRecordingsViewModel): () -> Unit = {
    recordedFile?.let { viewModel.play(it) }
}
