/*
 * Supplies the action buttons for a top bar as a composable invoked inside a RowScope. Both
 * buttons launch a coroutine on the injected scope that animates the shared list state back to its
 * first item, so they act on the same list the content draws.
 */
package com.lanvino.voip.ui.main.settings.developer

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Home
import androidx.compose.runtime.Composable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class DeveloperScreenActions(
    private val coroutineScope: CoroutineScope, private val listState: LazyListState,
) {
    @Composable
    operator fun RowScope.invoke() {
        IconButton(
            {
                // animateScrollToItem suspends, so it runs in a launched coroutine instead of
                // inside the click callback.
                coroutineScope.launch {
                    listState.animateScrollToItem(0)
                }
            },
        ) { Icon(Icons.Default.ArrowBack, "") }
        IconButton({
            // Scrolls to index 0, which is the header item of the list.
            coroutineScope.launch {
                listState.animateScrollToItem(0)
            }
        }) {
            Icon(Icons.Default.Home, "")
        }
    }
}
