/*
 * Opens the call history for one user. It takes a JSON CallHistoryUiItem from the route argument
 * or the start bundle, parses it with Gson and starts an activity-scoped
 * SingleUserCallHistoryViewModel with that item and an optional collab link. It then draws
 * SingleUserCallHistory, whose back action goes to the coordinator. The JSON arrives through the
 * route that NavigateToSingleUserCallHistory builds.
 */
package com.lanvino.voip.composeui.purecomposescreens.navigation

import android.os.Bundle
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import com.lanvino.common.uiframework.screens.ICoordinator
import com.lanvino.voip.composeui.purecomposescreens.composecallhistory.callhistoryutils.CallHistoryUiItem
import com.lanvino.voip.composeui.purecomposescreens.composecallhistory.singleusercallhistory.SingleUserCallHistory
import com.lanvino.voip.composeui.purecomposescreens.composecallhistory.singleusercallhistory.SingleUserCallHistoryViewModel
import com.lanvino.voip.composeui.purecomposescreens.mainscreenitems.ComposeMainViewModel
import com.google.gson.Gson

internal class ComposeSingleUserCallHistoryRoute(
    private val mainViewModel: ComposeMainViewModel,
    private val startBundle: Bundle?,
    private val coordinator: ICoordinator?,
) {
    @Composable
    operator fun invoke(
        @Suppress("UNUSED_PARAMETER") scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        // Start bundle key, read only when the back stack entry has no argument.
        val key = "CONVERSATION_HISTORY_FOR_SINGLE_USER_LIST_OF_NUMBERS"
        // The route argument takes precedence over the start bundle
        val gsonUiItem = remember {
            backStackEntry.arguments?.getString("COMPOSE_CALL_HISTORY_SINGLE_USER")
                ?: startBundle?.getString(key)
        }

        // With no JSON from either source, only a warning is logged and nothing is drawn for this
        // destination.
        if (gsonUiItem == null) {
            Log.w(TAG, "ComposeNavHostControllerPrimary: error passing arguments for Compose Call History Single User")
        } else {
            val collabLinkKey = "CONVERSATION_HISTORY_FOR_SINGLE_USER_COLLAB_LINK"
            // A missing key yields "" through getString's default, and a null bundle yields ""
            // through the elvis, so collabLink is never null.
            val collabLink = remember {
                startBundle?.getString(collabLinkKey, "")
                    ?: ""
            }

            // Unlike the two remembered strings, the JSON is parsed again on every recomposition.
            val uiItem = Gson().fromJson(
                gsonUiItem, CallHistoryUiItem::class.java
            )
            mainViewModel.setToolbarTitle(ComposeScreens.ComposeHistoryScreen.label)
            Log.d(TAG, "ComposeNavHostControllerPrimary: gsonUiItem: $gsonUiItem \nUiItem: $uiItem")

            // The cast throws ClassCastException if the composition's context is not a
            // ComponentActivity. Scoping to the activity shares one view model instance across the
            // activity instead of per back stack entry.
            val activity = LocalContext.current as ComponentActivity
            val viewModel: SingleUserCallHistoryViewModel = viewModel(viewModelStoreOwner = activity)
            // Called on every recomposition. The !! throws if Gson returns null for the JSON.
            viewModel.initiateViewForCallHistoryUiItem(
                uiItem!!,
                collabLink
            )
            Log.d(TAG, "ComposeNavHostControllerPrimary: initialization is started ? :)")

            SingleUserCallHistory(
                viewModel = viewModel,
                mainViewModel = mainViewModel,
            ) {
                // With a null coordinator, the back action does nothing.
                coordinator?.composeCallHistoryBack()
            }
        }
    }
}
