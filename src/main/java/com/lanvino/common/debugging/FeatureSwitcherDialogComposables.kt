/*
 * Holds a replaceable row-scoped composable that shows the label Restart App, upper-cased with
 * Locale.ROOT so the text never depends on the device language.
 */
package com.lanvino.common.debugging

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import java.util.Locale

@Suppress("TopLevelPropertyNaming")
internal object FeatureSwitcherDialogComposables {
    @JvmField
    @Suppress("ktlint:standard:property-naming")
    var restartAppLabel: @Composable RowScope.() -> Unit = {
        Text("Restart App".uppercase(Locale.ROOT))
    }
}
