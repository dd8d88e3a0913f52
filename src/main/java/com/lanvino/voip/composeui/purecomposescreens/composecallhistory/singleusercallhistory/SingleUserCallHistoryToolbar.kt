/*
 * Draws a top app bar whose title and subtitle come from the view model's toolbarTitle and
 * toolbarSubtitle StateFlows, so it recomposes when they change. The back button appears only when
 * showBackButton is true and calls the given handler. The default view model is scoped to the
 * activity, so it is the same instance as any other screen's that scopes it the same way. That
 * default requires LocalContext to be a ComponentActivity; otherwise the cast throws.
 */
package com.lanvino.voip.composeui.purecomposescreens.composecallhistory.singleusercallhistory

import androidx.activity.ComponentActivity
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.lanvino.voip.composeui.theme.ComposeApplicationTheme

/**
 * The single-user history's toolbar: the contact's name with its presence note below, and a back
 * button. The view model is the activity's, as the history screen's.
 */
@Composable
fun SingleUserCallHistoryToolbar(
    iconSizeStateFlow: Dp,
    showBackButton: Boolean,
    onToolbarNavigateBackInvoked: () -> Unit,
    viewModel: SingleUserCallHistoryViewModel = viewModel(LocalContext.current as ComponentActivity)
) {
    // Both flows are collected here, so a change to either one recomposes the bar.
    val title = viewModel.toolbarTitle.collectAsState()
    val subtitle = viewModel.toolbarSubtitle.collectAsState()
    // Passing null, rather than an empty lambda, leaves no navigation slot when the back button is
    // off.
    TopAppBar(
        modifier = Modifier.fillMaxWidth(),
        backgroundColor = ComposeApplicationTheme.colors.colorToolbar,
        navigationIcon = if (showBackButton) {
            {
                IconButton(onClick = onToolbarNavigateBackInvoked) {
                    Icon(
                        Icons.Rounded.ArrowBack,
                        contentDescription = "",
                        modifier = Modifier.size(iconSizeStateFlow),
                        tint = ComposeApplicationTheme.colors.onColorToolbar
                    )
                }
            }
        } else null,
        title = {
            Column {
                // The contact name is cut with an ellipsis after one line.
                Text(
                    text = title.value,
                    color = ComposeApplicationTheme.colors.onColorToolbar,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                // An empty subtitle draws no second line, so the title stands alone.
                if (subtitle.value.isNotEmpty()) {
                    Text(
                        text = subtitle.value,
                        color = ComposeApplicationTheme.colors.onColorToolbar,
                        style = ComposeApplicationTheme.typography.caption,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                }
            }
        }
    )
}
