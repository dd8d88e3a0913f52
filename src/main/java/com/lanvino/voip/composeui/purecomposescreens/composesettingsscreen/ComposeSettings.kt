package com.lanvino.voip.composeui.purecomposescreens.composesettingsscreen

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.lanvino.voip.composeui.purecomposescreens.mainscreenitems.ComposeMainViewModel
import com.lanvino.voip.composeui.purecomposescreens.navigation.ComposeScreens
import com.lanvino.voip.composeui.theme.ComposeApplicationTheme

/** The settings pages the Compose settings list opens (each is a route of the primary nav host). */
val composeSettingsItems = listOf(
    ComposeScreens.ComposeAccountsScreen,
    ComposeScreens.ComposePreferencesScreen,
    ComposeScreens.ComposeAdvancedSettingsScreen,
    ComposeScreens.ComposeConferencesScreen,
    ComposeScreens.ComposeEndUserPortalScreen,
    ComposeScreens.ComposeDeveloperScreen,
)

/**
 * The Compose settings list: one row per settings page. A click hands the page to onItemClicked
 * (the nav host opens it on the phone's controller or the tablet's second pane); on a tablet the
 * page shown in the other pane (tablet.currentDeviceDestination) is highlighted.
 */
@Composable
fun ComposeSettings(
    onItemClicked: (ComposeScreens) -> Unit,
    tablet: ComposeMainViewModel,
) {
    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .background(ComposeApplicationTheme.colors.background)
    ) {
        items(composeSettingsItems) { screen ->
            val selected = tablet.currentDeviceDestination == screen.route
            Text(
                text = screen.label,
                style = ComposeApplicationTheme.typography.body,
                color = if (selected) ComposeApplicationTheme.colors.primary else ComposeApplicationTheme.colors.onBackground,
                modifier = Modifier
                    .fillMaxWidth()
                    .background(if (selected) ComposeApplicationTheme.colors.surface else Color.Transparent)
                    .clickable { onItemClicked(screen) }
                    .padding(horizontal = 16.dp, vertical = 14.dp)
            )
            Divider()
        }
    }
}
