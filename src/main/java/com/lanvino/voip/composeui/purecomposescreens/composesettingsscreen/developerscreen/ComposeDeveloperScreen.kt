/*
 * Builds the developer settings screen. ComposeDeveloperScreen hands the main view model to the
 * developer view model and lays out a LazyColumn of expandable cards, developer action buttons and
 * numbered device facts. ExpandableCard animates its look from a boolean its caller owns and
 * reports taps back through callbacks. The content composables read and write
 * ComposeMainViewModel's dev properties directly, so flipping a switch changes the main screen's
 * layout. SwitchRow is the shared toggle row, clickable across its whole width.
 */
package com.lanvino.voip.composeui.purecomposescreens.composesettingsscreen.developerscreen

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateColor
import androidx.compose.animation.core.animateDp
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.updateTransition
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.Card
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Icon
import androidx.compose.material.Switch
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.lanvino.voip.composeui.DeviceOrientation
import com.lanvino.voip.composeui.DeviceType
import com.lanvino.voip.composeui.purecomposescreens.mainscreenitems.ComposeMainViewModel
import com.lanvino.voip.composeui.purecomposescreens.mainscreenitems.ShowTextUnderNavigationIcons
import com.lanvino.voip.composeui.theme.ComposeApplicationTheme
import kotlin.reflect.KFunction

/**
 * The developer screen of the Compose settings: cards that force the device type, orientation,
 * navigation kinds and drawer of ComposeMainScreen (through the main view model), the developer
 * actions and the device facts.
 */
@Composable
fun ComposeDeveloperScreen(
    mainViewModel: ComposeMainViewModel,
    viewModel: ComposeDeveloperScreenViewModel = viewModel(),
) {
    // This is assigned on every recomposition, so the developer view model holds the main view
    // model passed in last.
    viewModel.composeMainViewModel = mainViewModel
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        item { DeviceSpecItem(viewModel, mainViewModel).run { invoke() } }
        item { PhoneNavigationItem(viewModel, mainViewModel).run { invoke() } }
        item { TabletNavigationItem(viewModel, mainViewModel).run { invoke() } }
        item { DrawerSettingsItem(mainViewModel, viewModel)(this) }
        // Rows are added by count and index, with no keys, so the lazy list tracks them by
        // position.
        items(viewModel.devItems.size) { index -> ItemsDevItem(viewModel.devItems)(this, index) }
        // Item numbers start from 1 here, so index 0 shows as "1.".
        items(viewModel.items.size) { index -> DeviceFactItem(viewModel.items)(this, index) }
    }
}

/**
 * A card with a title row that expands and collapses its content; the callers hold the expanded
 * state and get the new value through toggleContent (or onExpandChange).
 */
@Composable
fun ExpandableCard(
    title: String,
    composeMainViewModel: ComposeMainViewModel,
    expandedCardState: Boolean,
    expandableContent: (@Composable () -> Unit)? = null,
    cardContentComposable: (@Composable () -> Unit)? = null,
    toggleContent: ((Boolean) -> Unit)? = null,
    onExpandChange: ((Boolean) -> Unit)? = null,
) {
    // A single transition drives all five values, so they animate together from one state change.
    // The title serves as the label in tooling.
    val transition = updateTransition(targetState = expandedCardState, label = title)
    // The background switches between cardExpandedColor when open and the plain background when
    // closed.
    val cardBgColor by transition.animateColor({ ExpandableCardCardBgColor(this) }, label = "bg") {
        if (it) ComposeApplicationTheme.colors.cardExpandedColor else ComposeApplicationTheme.colors.background
    }
    // When open, the card widens: its side padding shrinks from 16dp to 8dp.
    val cardPaddingHorizontal by transition.animateDp({ ExpandableCardCardPaddingHorizontal(this) }, label = "padding") {
        if (it) 8.dp else 16.dp
    }
    // Elevation rises from 2dp to 16dp when open, lifting the card above its neighbours.
    val cardElevation by transition.animateDp({ ExpandableCardCardElevation(this) }, label = "elevation") {
        if (it) 16.dp else 2.dp
    }
    // Corners go from 12dp to 0dp, so an open card is square.
    val cardRoundedCorners by transition.animateDp({ ExpandableCardCardRoundedCorners(this) }, label = "corners") {
        if (it) 0.dp else 12.dp
    }
    // The arrow turns 180 degrees and points up while the card is open.
    val arrowRotationDegree by transition.animateFloat({ ExpandableCardArrowRotationDegree(this) }, label = "arrow") {
        if (it) 180f else 0f
    }
    Card(
        backgroundColor = cardBgColor,
        elevation = cardElevation,
        shape = RoundedCornerShape(cardRoundedCorners),
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = cardPaddingHorizontal, vertical = 4.dp),
    ) {
        Column {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable {
                        // The new value is derived from the parameter and not stored here, so the
                        // card changes only when the caller passes the new expandedCardState. Both
                        // callbacks get the same value, and either may be null.
                        val expanded = !expandedCardState
                        toggleContent?.invoke(expanded)
                        onExpandChange?.invoke(expanded)
                    }
                    .padding(16.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    title,
                    style = ComposeApplicationTheme.typography.body,
                    color = ComposeApplicationTheme.colors.onBackground,
                    modifier = Modifier.weight(1f),
                )
                Icon(
                    Icons.Default.KeyboardArrowDown,
                    contentDescription = title,
                    tint = ComposeApplicationTheme.colors.primary,
                    modifier = Modifier.rotate(arrowRotationDegree),
                )
            }
            // Both slots are drawn whatever the state. Hiding them when collapsed is up to the
            // content, for example through AnimateItemsVisibility.
            expandableContent?.invoke()
            cardContentComposable?.invoke()
        }
    }
}

/** Shows its content only while visible, sliding it in and out. */
@Composable
fun AnimateItemsVisibility(visible: Boolean, content: @Composable () -> Unit) {
    // Entering content expands and fades in; leaving content shrinks and fades out.
    AnimatedVisibility(
        visible = visible,
        enter = expandVertically() + fadeIn(),
        exit = shrinkVertically() + fadeOut(),
    ) {
        content()
    }
}

/** The drawer card's content: force the drawer and its badge. */
internal class DrawerAndBadgeSettingsContent(private val composeMainViewModel: ComposeMainViewModel) {
    @Composable
    operator fun invoke() {
        Column(Modifier.padding(horizontal = 16.dp, vertical = 8.dp)) {
            // Each switch shows the main view model's property and writes the new value straight
            // back into it.
            SwitchRow("Force drawer", composeMainViewModel.devForceDrawerSharedFlow) {
                composeMainViewModel.devForceDrawerSharedFlow = it
            }
            SwitchRow("Show drawer badge", composeMainViewModel.devForceDrawerBadgeVisibility) {
                composeMainViewModel.devForceDrawerBadgeVisibility = it
            }
            // The field is controlled: it shows devForceDrawerBadgeText, and each edit writes the
            // whole new text back.
            TextField(
                value = composeMainViewModel.devForceDrawerBadgeText,
                onValueChange = { composeMainViewModel.devForceDrawerBadgeText = it },
                label = { Text("Drawer badge text") },
                modifier = Modifier.fillMaxWidth(),
            )
        }
    }
}

/** The drawer card's expand handler: the drawer card shares the side-navigation expanded state. */
internal class DrawerSettingsExpandChange(private val viewModel: ComposeDeveloperScreenViewModel) : (Boolean) -> Unit {
    override fun invoke(expanded: Boolean) {
        // Writes expandedCardStateForPhoneSideNav, so any card that reads that property opens or
        // closes along with the drawer card.
        viewModel.expandedCardStateForPhoneSideNav = expanded
    }
}

/**
 * Lets the developer force the device type and the orientation on the main view model.
 */
@Composable
internal fun DeviceTypeAndOrientationSettingsContent(
    composeMainViewModel: ComposeMainViewModel,
    viewModel: ComposeDeveloperScreenViewModel,
) {
    Column(Modifier.padding(horizontal = 16.dp, vertical = 8.dp)) {
        Text("Device type", color = ComposeApplicationTheme.colors.onBackground)
        // The switches act like radio buttons. Turning one on forces that type, and turning the
        // checked one off resets to DeviceType.Unknown. Unknown is itself a value, so its own row
        // shows as on when nothing is forced.
        DeviceType.values().forEach { type ->
            SwitchRow(type.name, composeMainViewModel.devForceDeviceTypeStateFlow == type) { on ->
                composeMainViewModel.devForceDeviceTypeStateFlow = if (on) type else DeviceType.Unknown
            }
        }
        Text("Orientation", color = ComposeApplicationTheme.colors.onBackground)
        // An orientation can only be switched on. Turning the checked row off does nothing, so one
        // orientation stays selected.
        DeviceOrientation.values().forEach { orientation ->
            SwitchRow(orientation.name, composeMainViewModel.currentDeviceOrientation == orientation) { on ->
                if (on) composeMainViewModel.currentDeviceOrientation = orientation
            }
        }
    }
}

/**
 * Phone navigation options: the rail in landscape, the text under icons, and side navigation.
 */
@Composable
internal fun PhoneNavigationSettingsContent(
    modifier: Modifier = Modifier,
    composeMainViewModel: ComposeMainViewModel,
    viewModel: ComposeDeveloperScreenViewModel,
) {
    Column(modifier.padding(horizontal = 16.dp, vertical = 8.dp)) {
        SwitchRow("Navigation rail in landscape", composeMainViewModel.devForcePhoneNavigationVisibility) {
            composeMainViewModel.devForcePhoneNavigationVisibility = it
        }
        // The open flag lives in remembered local state. The menu closes on dismiss or after a
        // pick.
        var menuOpen by remember { mutableStateOf(false) }
        val selectedItem = composeMainViewModel.showTextUnderNavigationIcons
        Button(onClick = { menuOpen = true }) {
            Text("Text under icons: ${selectedItem.showName}")
        }
        DropdownMenu(expanded = menuOpen, onDismissRequest = { menuOpen = false }) {
            ShowTextUnderNavigationIcons.values().forEach { s ->
                DropdownMenuItem(onClick = {
                    composeMainViewModel.showTextUnderNavigationIcons = s
                    menuOpen = false
                }) {
                    // Each entry's text is built from the entry and the current choice.
                    DropdownSelectItemText(s, selectedItem)(this)
                }
            }
        }
        PhoneSideNavigationSettings(composeMainViewModel)()
    }
}

/**
 * The switch for side navigation on phones.
 */
@Composable
internal fun PhoneSideNavigationSettingsContent(composeMainViewModel: ComposeMainViewModel) {
    // Compared with == true, so only a true value shows the switch as on.
    SwitchRow("Side navigation", composeMainViewModel.devForcePhoneSideNavigation == true) {
        composeMainViewModel.devForcePhoneSideNavigation = it
    }
}

/**
 * The switch that forces the tablet's navigation rail.
 */
@Composable
internal fun TabletNavigationSettingsContent(composeMainViewModel: ComposeMainViewModel) {
    Column(Modifier.padding(horizontal = 16.dp, vertical = 8.dp)) {
        SwitchRow("Tablet navigation rail", composeMainViewModel.devForceShowTabletRailNavigationVisibility) {
            composeMainViewModel.devForceShowTabletRailNavigationVisibility = it
        }
    }
}

/** A developer action: its name on a button that runs it. */
@Composable
internal fun DevItem(item: KFunction<*>) {
    // The cast fails unless the reference is a plain Function0. A function that needs an argument
    // or a receiver throws ClassCastException when the button is tapped.
    Button(
        // The actions take no argument; run through Function0 (KFunction.call needs kotlin-reflect).
        onClick = { (item as Function0<*>).invoke() },
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp),
    ) {
        // The label is the Kotlin function's declared name.
        Text(item.name)
    }
}

/** A read-only row: its position, title and value. */
@Composable
internal fun Item(index: Int, item: ComposeDeveloperScreenViewModel.Item) {
    // The title takes the free width, and the value sits at the right end in the secondary text
    // color.
    Row(
        Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 4.dp),
    ) {
        // Displayed numbers start at 1, so index 0 shows as "1. title".
        Text("${index + 1}. ${item.title}", color = ComposeApplicationTheme.colors.onBackground, modifier = Modifier.weight(1f))
        Text(item.value, color = ComposeApplicationTheme.colors.secondaryTextColor)
    }
    Spacer(Modifier.height(2.dp))
}

/**
 * The Switch holds no state of its own and shows only the checked value passed in, so
 * onCheckedChange must update that value. Tapping the row sends !checked, and the Switch sends its
 * own new value; both go to the same callback.
 */
@Composable
private fun SwitchRow(text: String, checked: Boolean, onCheckedChange: (Boolean) -> Unit) {
    Row(
        Modifier
            .fillMaxWidth()
            .clickable { onCheckedChange(!checked) },
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(text, color = ComposeApplicationTheme.colors.onBackground, modifier = Modifier.weight(1f))
        Switch(checked = checked, onCheckedChange = onCheckedChange)
    }
}
