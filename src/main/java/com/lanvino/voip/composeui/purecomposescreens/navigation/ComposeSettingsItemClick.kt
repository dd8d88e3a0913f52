/*
 * A one-argument function object that settings items call on tap, choosing where to navigate by
 * device type.
 */
package com.lanvino.voip.composeui.purecomposescreens.navigation

import androidx.navigation.NavHostController
import kotlin.jvm.internal.Lambda

internal class ComposeSettingsItemClick(
    private val isDevicePhone: Boolean,
    private val navHostController: NavHostController,
    private val navigateSecondaryNavControllerTo: (ComposeScreens) -> Unit,
) : Lambda<Unit>(1), (ComposeScreens) -> Unit {
    override fun invoke(navItemsPrimary: ComposeScreens) {
        // On a phone, the item's route is pushed on navHostController; otherwise the item goes to
        // navigateSecondaryNavControllerTo.
        if (isDevicePhone) {
            navHostController.navigate(navItemsPrimary.route)
        } else {
            navigateSecondaryNavControllerTo(navItemsPrimary)
        }
    }
}
