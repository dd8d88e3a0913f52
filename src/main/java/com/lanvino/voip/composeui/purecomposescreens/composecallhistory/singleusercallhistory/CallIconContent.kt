/*
 * Holds a composable lambda, run inside a Row's scope, that draws the filled call icon with 8 dp
 * padding around it and a tint taken from the current Material theme's primary color.
 */
package com.lanvino.voip.composeui.purecomposescreens.composecallhistory.singleusercallhistory

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Call
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Because the lambda is typed as a RowScope extension, it fits any slot that expects row content,
 * and it reads the theme color each time it composes.
 */
internal val CallIconContent: @Composable (RowScope.() -> Unit) = {
    Icon(
        Icons.Filled.Call,
        "",
        modifier = Modifier.padding(8.dp),
        tint = MaterialTheme.colors.primary
    )
}
