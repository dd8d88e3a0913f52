/*
 * Holds an empty composable lambda with a ColumnScope receiver that emits no UI.
 */
package com.lanvino.voip.composeui.purecomposescreens.mainscreenitems

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

val ComposeMainScreenLambda2: @Composable ColumnScope.() -> Unit = {}
