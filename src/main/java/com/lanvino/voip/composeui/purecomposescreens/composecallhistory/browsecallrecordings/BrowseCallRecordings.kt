/*
 * Shows the call recordings screen from a view model shared with the hosting activity. It collects
 * the recordings, the single file pending deletion and the multi-delete selection as Compose
 * state. It then shows either a centred empty-list message or a scaffold with a bottom bar over a
 * lazy list. The bar writes its measured height into shared state, which pads the list's bottom
 * and reruns an effect that scrolls the pending file into view.
 */
package com.lanvino.voip.composeui.purecomposescreens.composecallhistory.browsecallrecordings

import androidx.activity.ComponentActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.*
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.lanvino.voip.R
import com.lanvino.voip.composeui.accessories.getVisibleIndexes
import com.lanvino.voip.composeui.theme.ComposeApplicationTheme

@Composable
fun BrowseCallRecordings(model: BrowseCallRecordingsViewModel = viewModel(LocalContext.current as ComponentActivity)) {
    val context = LocalContext.current
    val density = LocalDensity.current
    // Starting from an empty list means the empty-state message is composed until the flow first
    // emits.
    val recordings = model.recordings.collectAsState(initial = listOf())
    val tryingToDeleteFileName = model.tryingToDeleteFileName.collectAsState()
    val tryingToDeleteFilesList = model.tryingToDeleteFilesList.collectAsState()
    // Any entry in the multi-delete list puts the bottom bar into selection mode.
    val isDeletingFileSelected = tryingToDeleteFilesList.value.isNotEmpty()
    // Bar height in dp as a bare float, where 0 means the bar has not been measured yet.
    val bottomPaddingValues = remember { mutableStateOf(0f) }

    val lazyListState = rememberLazyListState()
    val visibleIndexes = remember { getVisibleIndexes(lazyListState = lazyListState) }

    // Once the bottom bar is measured, bring the file being deleted into view if it is not fully visible
    LaunchedEffect(bottomPaddingValues.value) {
        // Before measurement the list still uses the 16 dp fallback padding, so scrolling now
        // could land under the bar.
        if (bottomPaddingValues.value == 0f) return@LaunchedEffect
        if (tryingToDeleteFileName.value.isNullOrEmpty()) return@LaunchedEffect
        val removedFileName = recordings.value.firstOrNull { it == tryingToDeleteFileName.value } ?: return@LaunchedEffect
        // The firstOrNull guard above ensures the name is present, so this index is never -1.
        val removedFileIndex = recordings.value.indexOf(removedFileName)
        // Only hidden rows are scrolled to, which avoids jumping when the row is already on
        // screen.
        if (!visibleIndexes.value.contains(removedFileIndex)) {
            lazyListState.scrollToItem(removedFileIndex)
        }
    }


    if (recordings.value.isEmpty()) {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = stringResource(R.string.tNoRecordings),
                color = ComposeApplicationTheme.colors.onBackground
            )
        }
    } else {
        Scaffold(
            modifier = Modifier
                .background(color = ComposeApplicationTheme.colors.background),
            bottomBar = {
                BoxWithConstraints(
                    modifier = Modifier
                        .wrapContentHeight()
                        .fillMaxWidth()
                        .background(ComposeApplicationTheme.colors.surface)
                        .onGloballyPositioned { coordinates ->
                            with(
                                density
                            ) {
                                // Pixels become dp; for example 168 px at density 2.0 stores 84f.
                                // The effect reruns only when this number changes, not on every
                                // layout pass.
                                bottomPaddingValues.value = coordinates.size.height.toDp().value
                            }
                        },
                    contentAlignment = Alignment.CenterEnd
                ) {
                    overlayContent(isDeletingFileSelected, model)
                }
            }
        ) { innerPadding ->
            LazyColumn(
                modifier = Modifier
                    .background(color = ComposeApplicationTheme.colors.background)
                    .fillMaxWidth()
                    .fillMaxHeight()
                    .padding(
                        start = 16.dp,
                        top = 16.dp,
                        end = 16.dp,
                        bottom = if (bottomPaddingValues.value == 0f) 16.dp else bottomPaddingValues.value.dp
                    ),
                state = lazyListState
            ) {
                // Plain values are passed rather than State holders, so rows recompose when this
                // screen reads new values.
                recordingItems(
                    recordings = recordings.value,
                    tryingToDeleteFileName = tryingToDeleteFileName.value,
                    model = model,
                    tryingToDeleteFilesList = tryingToDeleteFilesList.value,
                    context = context
                )
            }
        }
    }
}
