/*
 * Function object given to the call history list that turns a tapped row into a navigation. It
 * serializes the item to JSON and places that JSON in the single-user history route.
 */
package com.lanvino.voip.composeui.purecomposescreens.navigation

import androidx.navigation.NavHostController
import com.lanvino.voip.composeui.purecomposescreens.composecallhistory.callhistoryutils.CallHistoryUiItem
import com.google.gson.Gson
import kotlin.jvm.internal.Lambda

internal class NavigateToSingleUserCallHistory(
    private val navHostController: NavHostController,
) : Lambda<Unit>(1), (CallHistoryUiItem) -> Unit {
    override fun invoke(uiItem: CallHistoryUiItem) {
        // The eighth field of the item is cleared before it is serialized into the route
        val uiItem2Json = Gson().toJson(uiItem.copy(avatarBitmap = null))
        val route = ComposeScreens.SingleUserCallHistory.route
            .replace("{COMPOSE_CALL_HISTORY_SINGLE_USER}", uiItem2Json)
        navHostController.navigate(route)
    }
}
