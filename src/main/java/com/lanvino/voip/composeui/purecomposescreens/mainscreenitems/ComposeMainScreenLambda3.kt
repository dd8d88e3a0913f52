/*
 * Holds an empty composable lambda with no parameters that emits no UI.
 */
package com.lanvino.voip.composeui.purecomposescreens.mainscreenitems

import androidx.compose.runtime.Composable

val ComposeMainScreenLambda3: @Composable () -> Unit = {}
