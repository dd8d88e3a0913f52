/*
 * Lists the rooms of the join room view model and lets the user pick some, expand one at a time
 * for details, and filter the list with a search field. Picks, the expanded room and the search
 * text live in the activity-scoped ComposeJoinRoomViewModel. This screen and its toolbar, whose
 * check mark calls joinRooms, therefore act on the same state. Results come back through
 * viewModel.events, which this screen turns into navigation or a toast through
 * ComposeMainViewModel.
 */
package com.lanvino.voip.composeui.purecomposescreens.messagingscreen.rooms.joinroom

import androidx.activity.ComponentActivity
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.lanvino.common.controller.im.chatroom.ChatRoomColorBuilder
import com.lanvino.common.controller.im.util.getInitials
import com.lanvino.common.util.AndroidUtils
import com.lanvino.voip.R
import com.lanvino.voip.composeui.accessories.SearchTextField
import com.lanvino.voip.composeui.accessories.screenstates.InfoScreen
import com.lanvino.voip.composeui.purecomposescreens.mainscreenitems.ComposeMainViewModel
import com.lanvino.voip.composeui.purecomposescreens.navigation.ComposeScreens
import com.lanvino.voip.composeui.theme.ComposeApplicationTheme

/**
 * The public rooms of the chat room servers (ComposeJoinRoomViewModel): tap rooms to pick them,
 * the toolbar's check mark joins them; a room's arrow shows its description and topic.
 */
@Composable
fun ComposeJoinRoomScreen(
    iconSize: Dp,
    mainViewModel: ComposeMainViewModel,
    viewModel: ComposeJoinRoomViewModel = viewModel(viewModelStoreOwner = LocalContext.current as ComponentActivity),
) {
    // Kept for isPhone and getString inside the event collector.
    val context = LocalContext.current
    val hasActiveAccounts by viewModel.hasActiveAccounts.collectAsState()
    val isSearchExpanded by viewModel.isSearchExpanded.collectAsState()
    val rooms by viewModel.rooms.collectAsState()
    val expandedRoom by viewModel.expandedRoom.collectAsState()

    // Keyed on the events flow, so collection starts when the screen enters composition, stops
    // when it leaves, and restarts only if a different flow object is passed.
    LaunchedEffect(viewModel.events) {
        viewModel.events.collect { event ->
            when (event) {
                is ComposeJoinRoomViewModel.Events.RoomsJoined ->
                    if (AndroidUtils.Screen.isPhone(context)) {
                        // Phones leave through the toolbar back event for this route; other
                        // devices get LeaveCompose sent to the dialog instead.
                        mainViewModel.sendNewEvent(
                            ComposeMainViewModel.JetpackComposeEventsInsideCompose.ToolbarNavigateBack(ComposeScreens.ComposeJoinRoomScreen.route)
                        )
                    } else {
                        mainViewModel.sendNewEventToDialog(ComposeMainViewModel.JetpackComposeEventsForDialog.LeaveCompose())
                    }
                is ComposeJoinRoomViewModel.Events.Error -> mainViewModel.sendNewEventToHolder(
                    ComposeMainViewModel.JetpackComposeEventsForHolder.ShowShortToast(context.getString(event.messageId))
                )
            }
        }
    }

    Column(modifier = Modifier.fillMaxSize().background(ComposeApplicationTheme.colors.background)) {
        // Without an account neither the search field nor the list is drawn; return@Column ends
        // only the Column's content.
        if (!hasActiveAccounts) {
            InfoScreen(stringResource = stringResource(id = R.string.tNoActiveAccount))
            return@Column
        }
        // Stays open while text is in the field even after search collapses, so an active filter
        // stays visible.
        AnimatedVisibility(visible = isSearchExpanded || viewModel.searchTextFieldValue.text.isNotEmpty()) {
            SearchTextField(iconSize, viewModel.searchTextFieldValue, { viewModel.onSearchTextChanged(it) }, { viewModel.setSearchExpanded(it) })
        }
        LazyColumn(modifier = Modifier.fillMaxSize()) {
            // Selection is read from viewModel.selectedRooms and the expanded room is compared by
            // equality, so at most one row is expanded; tapping the open row's arrow sends null
            // and closes it, while tapping another row's arrow moves the expansion there.
            items(rooms) { room ->
                Room(
                    item = room,
                    selected = room in viewModel.selectedRooms,
                    expanded = expandedRoom == room,
                    iconSize = iconSize,
                    onRoomSelected = { viewModel.selectOrUnselectRoom(room) },
                    onExpandRequested = { viewModel.setExpandedRoom(if (expandedRoom == room) null else room) }
                )
            }
        }
    }
}

/** One server room: its initials (a check mark when picked), name and creation; expanded also its description and topic. */
@Composable
fun Room(
    item: ComposeJoinRoomViewModel.RoomItem,
    selected: Boolean,
    expanded: Boolean,
    iconSize: Dp,
    onRoomSelected: () -> Unit,
    onExpandRequested: () -> Unit,
) {
    // Tapping anywhere on the row toggles the pick; the arrow's IconButton takes its own clicks,
    // so expanding does not change the selection.
    Column(modifier = Modifier.fillMaxWidth().clickable { onRoomSelected() }.padding(horizontal = 16.dp, vertical = 8.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Picked rooms get the primary color and a check mark; the others get a color computed
            // from the room name.
            Box(
                modifier = Modifier.size(40.dp).background(
                    if (selected) ComposeApplicationTheme.colors.primary else Color(ChatRoomColorBuilder.getColorFromString(item.name)),
                    RoundedCornerShape(7.dp)
                ),
                contentAlignment = Alignment.Center
            ) {
                if (selected) {
                    Icon(Icons.Filled.Check, contentDescription = null, tint = ComposeApplicationTheme.colors.onPrimary)
                } else {
                    // An empty name shows "#" instead of calling getInitials.
                    Text(text = if (item.name.isNotEmpty()) item.name.getInitials() else "#", color = Color.White, textAlign = TextAlign.Center)
                }
            }
            Spacer(modifier = Modifier.width(12.dp))
            // weight(1f) takes the free width, so the arrow stays at the end of the row.
            Column(modifier = Modifier.weight(1f)) {
                Text(text = item.name, color = ComposeApplicationTheme.colors.onBackground, style = ComposeApplicationTheme.typography.body)
                // No creation line is drawn when creationText is empty.
                if (item.creationText.isNotEmpty()) {
                    Text(text = item.creationText, color = ComposeApplicationTheme.colors.secondaryTextColor, style = ComposeApplicationTheme.typography.bodySubText)
                }
            }
            IconButton(onClick = onExpandRequested) {
                Icon(
                    imageVector = if (expanded) Icons.Filled.KeyboardArrowUp else Icons.Filled.KeyboardArrowDown,
                    contentDescription = null,
                    modifier = Modifier.size(iconSize),
                    tint = ComposeApplicationTheme.colors.onBackground
                )
            }
        }
        AnimatedVisibility(visible = expanded) {
            // The 52dp start padding is the 40dp tile plus the 12dp spacer, which lines the
            // details up under the name.
            Column(modifier = Modifier.padding(start = 52.dp, top = 4.dp), verticalArrangement = Arrangement.Top) {
                Text(text = stringResource(R.string.tDescription), color = ComposeApplicationTheme.colors.secondaryTextColor, style = ComposeApplicationTheme.typography.bodySubText)
                Text(text = item.description, color = ComposeApplicationTheme.colors.onBackground, style = ComposeApplicationTheme.typography.body)
                Text(text = stringResource(R.string.tTopic), color = ComposeApplicationTheme.colors.secondaryTextColor, style = ComposeApplicationTheme.typography.bodySubText)
                Text(text = item.topic, color = ComposeApplicationTheme.colors.onBackground, style = ComposeApplicationTheme.typography.body)
            }
        }
    }
    // Drawn after the clickable Column, so the divider lies outside the tap area; every row gets
    // one, the last included.
    Divider(color = ComposeApplicationTheme.colors.onBackground.copy(alpha = 0.1f), thickness = 1.dp)
}
