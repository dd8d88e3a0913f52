/*
 * Draws a full-width toolbar row with a back icon button followed by a fixed title text. Pressing
 * the button does not navigate by itself. It sends a ToolbarNavigateBack event with the current
 * route to the view model, which handles the navigation. Colors and text style come from the app
 * theme.
 */
package com.lanvino.voip.composeui.purecomposescreens.mainscreenitems

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.navigation.NavHostController

import com.lanvino.voip.R
import com.lanvino.voip.composeui.theme.ComposeApplicationTheme

@Composable
// code with back button on toolbar navigation compose screens inside main container
fun ToolbarWithBackOrCloseButton(
    navHostController: NavHostController,
    viewModel: ComposeMainViewModel
) {
    Row(
        modifier = Modifier
            .background(ComposeApplicationTheme.colors.background)
            .fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically
    ) {
        IconButton(
            onClick = {
                viewModel.sendNewEvent(
                    ComposeMainViewModel.JetpackComposeEventsInsideCompose.ToolbarNavigateBack(
                        navHostController.currentDestination?.route
                    )
                )
            }) {
            Icon(
                painter = painterResource(id = R.drawable.ic_arrow_back_48dp),
                contentDescription = stringResource(R.string.tGoUp),
                modifier = Modifier.size(Dp(viewModel.iconSizeStateFlow.value)),
                tint = ComposeApplicationTheme.colors.onBackground
            )
        }
        Text(
            text = stringResource(R.string.tBrowseRecordings),
            color = ComposeApplicationTheme.colors.onBackground,
            textAlign = TextAlign.Center,
            style = ComposeApplicationTheme.typography.toolbarText
        )
    }
}
