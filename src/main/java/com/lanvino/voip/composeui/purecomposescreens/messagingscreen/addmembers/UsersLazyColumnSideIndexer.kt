package com.lanvino.voip.composeui.purecomposescreens.messagingscreen.addmembers

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import com.lanvino.voip.composeui.accessories.LazyColumnSideIndexer
import com.lanvino.voip.composeui.theme.ComposeApplicationTheme

/**
 * Content of the animated side indexer shown next to the list of users.
 */
fun UsersLazyColumnSideIndexer(usersLazyColumnState: LazyListState): @Composable AnimatedVisibilityScope.() -> Unit = {
    LazyColumnSideIndexer(
        usersLazyColumnState,
        trackTextColor = ComposeApplicationTheme.colors.primary,
        thumbColor = ComposeApplicationTheme.colors.primary
    )
}
