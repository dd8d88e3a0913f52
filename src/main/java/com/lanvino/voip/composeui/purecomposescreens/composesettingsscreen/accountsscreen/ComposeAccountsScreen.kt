/*
 * Fills all available space with an empty box in a fixed yellow, which does not follow the
 * Material theme.
 */
package com.lanvino.voip.composeui.purecomposescreens.composesettingsscreen.accountsscreen

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

@Composable
fun ComposeAccountsScreen() {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Yellow)
    )
}
