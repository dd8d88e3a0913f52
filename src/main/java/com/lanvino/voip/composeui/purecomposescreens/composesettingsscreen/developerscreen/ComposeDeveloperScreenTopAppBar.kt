/*
 * Builds a Material top app bar with a fixed title, a back arrow at the start and two arrow
 * buttons at the end, and each button calls one of the caller's lambdas directly on click. It
 * keeps no state of its own, and its background and content colors come from the branding passed
 * in.
 */
package com.lanvino.voip.composeui.purecomposescreens.composesettingsscreen.developerscreen

import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.lanvino.common.uiframework.branding.Branding

@Composable
fun ComposeDeveloperScreenTopAppBar(
    branding: Branding,
    backButtonClicked: () -> Unit,
    actionUpClicked: () -> Unit,
    actionDownClicked: () -> Unit,
) {
    TopAppBar(
        title = { Text("Developer Name") },
        navigationIcon = {
            IconButton(onClick = backButtonClicked) {
                Icon(
                    imageVector = Icons.Default.ArrowBack,
                    contentDescription = "Back"
                )
            }
        },
        actions = {
            IconButton(onClick = actionDownClicked) {
                Icon(
                    imageVector = Icons.Default.ArrowDropDown,
                    contentDescription = "Action Down"
                )
            }
            IconButton(onClick = actionUpClicked) {
                Icon(
                    imageVector = Icons.Default.KeyboardArrowUp,
                    contentDescription = "Action Up"
                )
            }
        },
        backgroundColor = Color(branding.toolbarBackColor.value),
        contentColor = Color(branding.toolbarForeColor.value)
    )
}
