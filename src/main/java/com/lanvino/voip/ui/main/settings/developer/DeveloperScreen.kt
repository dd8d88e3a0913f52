/*
 * Converts a Dp to sp using the density of the current composition, so it must be called from
 * composable code.
 */
package com.lanvino.voip.ui.main.settings.developer

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit

@Composable
fun Dp.dpToSp(): TextUnit {
    val density = LocalDensity.current
    return with(density) { toSp() }
}
