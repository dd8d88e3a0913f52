/*
 * The screen chooses once per composition which collector keeps the picks: the create room view
 * model or the add members view model, as isForRoomCreation decides. The user list, the search
 * text and the room always come from the add members view model, while the chips and the remove
 * icon read the chosen collector. All three view models default to activity scope, so picks
 * outlive this screen within the activity. The default arguments need LocalContext to be a
 * ComponentActivity, or the cast throws.
 */
package com.lanvino.voip.composeui.purecomposescreens.messagingscreen.addmembers

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.lanvino.voip.R
import com.lanvino.voip.composeui.accessories.LazyColumnSideIndexerViewModel
import com.lanvino.voip.composeui.accessories.SearchTextField
import com.lanvino.voip.composeui.accessories.screenstates.InfoScreen
import com.lanvino.voip.composeui.purecomposescreens.mainscreenitems.ComposeMainViewModel
import com.lanvino.voip.composeui.purecomposescreens.messagingscreen.rooms.createroom.ComposeCreateRoomViewModel
import com.lanvino.voip.composeui.theme.ComposeApplicationTheme

/**
 * Picks buddies: the search field, the picked buddies as chips, and the XMPP buddies in a list with
 * the A-Z side index. What the picks are for comes from the start bundle (see addMembersDone).
 */
@Composable
fun ComposeAddMembersScreen(
    startBundle: Bundle?,
    mainViewModel: ComposeMainViewModel,
    startDestination: String,
    viewModel: ComposeAddMembersViewModel = viewModel(viewModelStoreOwner = LocalContext.current as ComponentActivity),
    createRoomViewModel: ComposeCreateRoomViewModel = viewModel(viewModelStoreOwner = LocalContext.current as ComponentActivity),
    sideIndexerViewModel: LazyColumnSideIndexerViewModel = viewModel(viewModelStoreOwner = LocalContext.current as ComponentActivity),
) {
    // Kept to build the maximum-selections toast text in the list rows.
    val context = LocalContext.current
    // Example: start id 34 selects viewModel. Start id 32, or no bundle at all (id 0, outside
    // every handled id), selects createRoomViewModel.
    val viewModelWithInterface: ComposeAddMembersInterface =
        if (isForRoomCreation(startBundle, startDestination)) createRoomViewModel else viewModel
    val users by viewModel.listOfUsers.collectAsState()
    val usersLazyColumnState = rememberLazyListState()
    val letters by sideIndexerViewModel.listOfLetters.collectAsState()

    // Keyed on the bundle, so it reruns only for a different bundle. A null bundle gives null,
    // which is not in the set, so the !! below is reached only with a bundle. getLong yields 0
    // when the room id is missing.
    LaunchedEffect(startBundle) {
        if (startBundle?.getInt("composeStartsWithScreen") in ADD_TO_ROOM_SCREEN_IDS) {
            viewModel.setRoom(startBundle!!.getLong("ROOM_MEMBERS_ROOM_ID"))
        }
    }
    // Reruns whenever the user list changes and passes the sort names in list order, so the side
    // index letters follow the list.
    LaunchedEffect(users) {
        sideIndexerViewModel.setDependantListOfItems(users.map { it.formattedNames.nameForSorting })
    }

    Column(modifier = Modifier.fillMaxSize().background(ComposeApplicationTheme.colors.background)) {
        // Collapsing the search field passes an empty TextFieldValue, which clears the search
        // text.
        SearchTextField(
            mainViewModel.iconSizeStateFlow,
            viewModel.searchTextFieldValue,
            { viewModel.onSearchTextChanged(it) },
            { expanded -> if (!expanded) viewModel.onSearchTextChanged(androidx.compose.ui.text.input.TextFieldValue()) }
        )
        LazyColumn(modifier = Modifier.fillMaxWidth()) {
            item {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Box(modifier = Modifier.weight(1f)) {
                        // A new chips content object is built on each recomposition and given this
                        // item scope to draw in.
                        SelectedBuddiesChipsContent(viewModelWithInterface)(this@item)
                    }
                    // The close icon shows only while something is picked, and a tap removes the
                    // buddy picked last.
                    AnimatedVisibility(visible = viewModelWithInterface.listOfSelectedBuddiesAsStateFlow.isNotEmpty()) {
                        RemoveSelectedBuddyIconContent(viewModelWithInterface)(this)
                    }
                }
            }
        }
        // An empty user list shows only the no-contacts message, with no list and no side index.
        if (users.isEmpty()) {
            InfoScreen(stringResource = stringResource(id = R.string.tNoContacts))
        } else {
            Box(modifier = Modifier.fillMaxSize()) {
                // Built once per composition outside the LazyColumn and reused for every row
                // index.
                val itemContent = ShowListOfUsersItemContent(users, startBundle, viewModel, mainViewModel, viewModelWithInterface, context)
                // The 8 dp end padding keeps rows clear of the right edge, where the side index is
                // drawn on top of the list.
                LazyColumn(state = usersLazyColumnState, modifier = Modifier.fillMaxSize().padding(end = 8.dp)) {
                    items(users.size) { index -> itemContent(this, index) }
                }
                // The index shows only once letters exist. It is given the same list state as the
                // list above, so it can scroll that list.
                androidx.compose.animation.AnimatedVisibility(visible = letters.isNotEmpty(), modifier = Modifier.align(Alignment.CenterEnd)) {
                    UsersLazyColumnSideIndexer(usersLazyColumnState)(this)
                }
            }
        }
    }
}
