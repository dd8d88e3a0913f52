/*
 * Draws the side navigation rails. Each public rail filters the shared screen list by its own flag
 * and passes the result to one private builder. The builder marks the item whose route equals
 * currentRoute and reports clicks through onNavigate without navigating itself. Labels follow the
 * view model's ShowTextUnderNavigationIcons setting.
 */
package com.lanvino.voip.composeui.purecomposescreens.mainscreenitems

import androidx.compose.material.Icon
import androidx.compose.material.NavigationRail
import androidx.compose.material.NavigationRailItem
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import com.lanvino.voip.composeui.purecomposescreens.navigation.JetpackComposeScreenItem
import com.lanvino.voip.composeui.purecomposescreens.navigation.jetpackComposeListOfScreens
import com.lanvino.voip.composeui.theme.ComposeApplicationTheme

/** The log tag of this package's composables. */
internal fun tag(): String = "ComposeMainScreen"

/** The side rail of a tablet: the destinations offered for tablet navigation. */
@Composable
fun ComposeTabletNavigationRail(viewModel: ComposeMainViewModel, currentRoute: String, onNavigate: (route: String) -> Unit) {
    // The filter runs on each recomposition and keeps the list order, so rail order follows
    // jetpackComposeListOfScreens.
    NavigationRailOf(jetpackComposeListOfScreens.filter { it.showInTabletNavigation }, viewModel.showTextUnderNavigationIcons, currentRoute, onNavigate)
}

/** The side rail of a phone in landscape: the destinations offered for landscape navigation. */
@Composable
fun ComposePhoneNavigationRail(viewModel: ComposeMainViewModel, currentRoute: String, onNavigate: (route: String) -> Unit) {
    NavigationRailOf(jetpackComposeListOfScreens.filter { it.showInLandscapeSideNavigation }, viewModel.showTextUnderNavigationIcons, currentRoute, onNavigate)
}

/**
 * Label cases: NEVER passes no label at all. SHOW_ALL_TIME sets alwaysShowLabel to true. Any other
 * value gives a label with alwaysShowLabel false, which Material shows only on the selected item.
 */
@Composable
private fun NavigationRailOf(items: List<JetpackComposeScreenItem>, labels: ShowTextUnderNavigationIcons, currentRoute: String, onNavigate: (route: String) -> Unit) {
    NavigationRail(backgroundColor = ComposeApplicationTheme.colors.colorTabBar) {
        // Selection is by string equality, so when no route equals currentRoute nothing is
        // selected, and two items with the same route would both appear selected.
        items.forEach { item ->
            NavigationRailItem(
                selected = item.route == currentRoute,
                onClick = { onNavigate(item.route) },
                icon = { Icon(item.icon, contentDescription = item.label) },
                label = if (labels == ShowTextUnderNavigationIcons.NEVER) null else { { Text(item.label) } },
                alwaysShowLabel = labels == ShowTextUnderNavigationIcons.SHOW_ALL_TIME,
                selectedContentColor = ComposeApplicationTheme.colors.onColorTabBar,
            )
        }
    }
}
