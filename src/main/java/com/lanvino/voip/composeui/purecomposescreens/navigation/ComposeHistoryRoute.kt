/*
 * Hosts the call history list and wires its two exits. One exit is a
 * NavigateToSingleUserCallHistory object that pushes a single-user history route onto
 * navHostController. The other is a lambda that hands a successful conversation result to the
 * coordinator.
 */
package com.lanvino.voip.composeui.purecomposescreens.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.lanvino.common.uiframework.screens.ICoordinator
import com.lanvino.common.util.Result
import com.lanvino.voip.ui.main.misc.EMainScreenList
import com.lanvino.voip.composeui.purecomposescreens.composecallhistory.ComposeCallHistoryScreen
import com.lanvino.voip.composeui.purecomposescreens.mainscreenitems.ComposeMainViewModel

/**
 * Call history list destination. Row taps stay inside this nav host, while opening a conversation
 * goes through the coordinator.
 */
internal class ComposeHistoryRoute(
    private val mainViewModel: ComposeMainViewModel,
    private val navHostController: NavHostController,
    private val coordinator: ICoordinator?,
) {
    @Composable
    operator fun invoke(
        @Suppress("UNUSED_PARAMETER") scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        // Set during composition, so every recomposition sets the title again.
        mainViewModel.setToolbarTitle(ComposeScreens.ComposeHistoryScreen.label)
        ComposeCallHistoryScreen(
            navigateToSingleUserCallHistory = NavigateToSingleUserCallHistory(navHostController),
            navigateToConversation = { result ->
                (result as? Result.Success)?.let { coordinator?.flow(it.value)?.goTo(EMainScreenList.CONVERSATION) }
            })
    }
}
