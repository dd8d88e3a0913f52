/*
 * Wraps PhoneSideNavigationSettingsContent as an invokable object that holds the main view model
 * and passes it on, keeping no state of its own.
 */
package com.lanvino.voip.composeui.purecomposescreens.composesettingsscreen.developerscreen

import androidx.compose.runtime.Composable

import com.lanvino.voip.composeui.purecomposescreens.mainscreenitems.ComposeMainViewModel

internal class PhoneSideNavigationSettings(
    private val composeMainViewModel: ComposeMainViewModel,
) {
    @Composable
    operator fun invoke() {
        PhoneSideNavigationSettingsContent(composeMainViewModel)
    }
}
