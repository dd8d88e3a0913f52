/*
 * Shows the members of one chat room and lets the user call, message, remove or re-invite them.
 * ComposeRoomMembersScreen asks ComposeRoomMembersViewModel to load the room, collects its state
 * flows and passes the values plus callbacks into SuccessState. SuccessState lays out an optional
 * search field, a lazy list of Member cards and a number-chooser dialog that opens when the view
 * model's showCallDialog flag is set. The view model holds the one expanded card, the search text
 * and the selected buddy and number, so these composables only read them and send changes back.
 * One-off events from the view model are forwarded, together with the scaffold state, to the
 * activity-scoped ComposeMainViewModel.
 */
package com.lanvino.voip.composeui.purecomposescreens.messagingscreen.rooms.members

import androidx.activity.ComponentActivity
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.FloatingActionButton
import androidx.compose.material.Icon
import androidx.compose.material.Scaffold
import androidx.compose.material.ScaffoldState
import androidx.compose.material.SnackbarDuration
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Email
import androidx.compose.material.icons.filled.Phone
import androidx.compose.material.rememberScaffoldState
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.lanvino.common.controller.contacts.buddy.XmppBuddy
import com.lanvino.common.controller.im.XmppChatParticipantKey
import com.lanvino.common.controller.presence.EPresenceStatus
import com.lanvino.voip.composeui.accessories.AvatarIconWithPresenceStatus
import com.lanvino.voip.composeui.accessories.CardWithAnimation
import com.lanvino.voip.composeui.accessories.SearchTextField
import com.lanvino.voip.composeui.accessories.annotateText
import com.lanvino.voip.composeui.accessories.dialogs.BriaCustomDialogType
import com.lanvino.voip.composeui.accessories.dialogs.BriaDialogs
import com.lanvino.voip.composeui.accessories.screenstates.ErrorScreen
import com.lanvino.voip.composeui.accessories.screenstates.InfoScreen
import com.lanvino.voip.composeui.accessories.screenstates.LoadingScreen
import com.lanvino.voip.composeui.purecomposescreens.chosenumberofbuddy.ChoseNumberOfBuddyScreen
import com.lanvino.voip.composeui.purecomposescreens.chosenumberofbuddy.ChoseNumberOfBuddyViewModel
import com.lanvino.voip.composeui.purecomposescreens.mainscreenitems.ComposeMainViewModel
import com.lanvino.voip.composeui.purecomposescreens.messagingscreen.rooms.members.ComposeRoomMembersViewModel.ComposeUiStates
import com.lanvino.voip.composeui.theme.ComposeApplicationTheme
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
fun ComposeRoomMembersScreen(
    roomId: Long,
    viewModel: ComposeRoomMembersViewModel,
    mainViewModel: ComposeMainViewModel = viewModel(viewModelStoreOwner = LocalContext.current as ComponentActivity),
    navigateToComposeAddMembersScreen: () -> Unit
) {
    // FAB height in pixels, used as the furthest the button can be pushed off screen; at a density
    // of 2.0 this is 144.
    val fabHeightPx = with(LocalDensity.current) { 72.dp.roundToPx() }
    // Scroll-driven FAB offset, kept between -fabHeightPx (fully pushed down) and 0 (fully shown).
    var fabOffsetHeightPx by remember { mutableStateOf(0f) }
    // Remembered once, so the same connection object stays attached to the Scaffold across
    // recompositions.
    val nestedScrollConnection = remember {
        object : NestedScrollConnection {
            /**
             * Adds each vertical pre-scroll delta to the offset and clamps it, e.g. 0 + (-50) =
             * -50, then -50 + (-120) = -170, clamped to -144. Returning Offset.Zero consumes
             * nothing, so the list still scrolls by the full amount.
             */
            override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
                val delta = available.y
                fabOffsetHeightPx = (fabOffsetHeightPx + delta)
                    .coerceIn(-fabHeightPx.toFloat(), 0f)
                return Offset.Zero
            }
        }
    }
    // Called directly in the composable body, so it runs again on every recomposition of this
    // function, not only when roomId changes.
    viewModel.getMembersForRoom(roomId)
    val scaffoldState = rememberScaffoldState()
    // Keyed on the events flow instance, so collection starts once and restarts only if the view
    // model hands out a different flow. It is cancelled when the screen leaves composition. Each
    // event goes to the main view model along with this screen's scaffold state.
    LaunchedEffect(viewModel.events) {
        viewModel.events.collect { event ->
            mainViewModel.onRoomMembersEvent(event, scaffoldState)
        }
    }
    // nestedScroll on the Scaffold lets scrolls from the LazyColumn inside reach the connection
    // above and move the FAB.
    Scaffold(
        modifier = Modifier
            .nestedScroll(nestedScrollConnection),
        scaffoldState = scaffoldState,
        floatingActionButton = {
            val isOwner = viewModel.amIOwnerFlow.collectAsState()
            val currentRoom = viewModel.currentRoom.collectAsState()
            if(isOwner.value || currentRoom.value?.publicRoom == true) {
                // The add-members button appears only for the room owner or in a public room. A
                // null currentRoom counts as not public.
                FloatingActionButton(
                    onClick = { navigateToComposeAddMembersScreen() },
                    modifier = Modifier.offset {
                        // The offset lambda reads fabOffsetHeightPx during layout. The offset is
                        // negated, so -72 becomes y = 72 and the button slides 72 px down.
                        IntOffset(
                            x = 0,
                            y = (-fabOffsetHeightPx).toInt()
                        )
                    },
                    backgroundColor = ComposeApplicationTheme.colors.brandDefault,
                ) { Text("+") }
            }
        }
    ) { _ ->
        Column(
            modifier = Modifier.fillMaxSize(),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Top
        ) {

            // NotInitiated and Loading both show the loading screen. Only Success reads the extra
            // flows below.
            val uiState = viewModel.uiStates.collectAsState()
            when (val state = uiState.value) {
                is ComposeUiStates.NotInitiated, is ComposeUiStates.Loading -> {
                    LoadingScreen(stringResource(id = com.lanvino.voip.R.string.tLoading))
                }

                is ComposeUiStates.Error -> ErrorState()

                is ComposeUiStates.Success -> {
                    // The search text is read from the view model's TextFieldValue field rather
                    // than collected from a flow like the other values.
                    val currentSearch = viewModel.searchTextFieldValue.text
                    val isSearchExpanded = viewModel.isSearchExpanded.collectAsState()
                    val expandedEntry = viewModel.expandedMemberEntry.collectAsState()
                    val amIOwner = viewModel.amIOwnerFlow.collectAsState()
                    val showCallDialog = viewModel.showCallDialog.collectAsState()
                    val selectedBuddy = viewModel.selectedBuddy.collectAsState()
                    val selectedBuddyKey = viewModel.selectedBuddyKey.collectAsState()
                    val selectedNumber = viewModel.selectedNumber.collectAsState()
                    // callXmppNumber pairs the number chosen in the dialog with the selected buddy
                    // held in the view model. The other callbacks forward a row's buddy or key
                    // unchanged.
                    SuccessState(
                        list = state.members,
                        isPublicRoom = state.isPublic,
                        isGroupChat = state.isGroupChat,
                        model = mainViewModel,
                        searchString = currentSearch,
                        searchStringNewValue = { viewModel.onSearchTextChanged(it) },
                        isSearchExpanded = isSearchExpanded.value,
                        setIsSearchExpanded = { viewModel.setSearchExpanded(it) },
                        currentlyExpanded = expandedEntry.value,
                        emIOwner = amIOwner.value,
                        setExpandedMemberEntry = { viewModel.setExpandedMemberEntry(it) },
                        call = { viewModel.call(it) },
                        sendMessageTo = { viewModel.sendMessageTo(it) },
                        resendInvitation = { viewModel.resendInvitation(it) },
                        remove = { viewModel.removeMember(it) },
                        showCallDialog = showCallDialog.value,
                        selectedBuddyKey = selectedBuddyKey.value,
                        currentlySelectedNumber = selectedNumber.value,
                        setSelectedNumber = { viewModel.setSelectedNumber(it) },
                        hideDialog = { viewModel.hideCallDialog() },
                        callXmppNumber = { viewModel.callXmppNumber(selectedBuddy.value, it) },
                        viewModel = viewModel,
                    )
                }

                else -> {}
            }
        }
    }
}

@Composable
private fun ErrorState() {
    // Every Error state shows the same generic unknown-error text. No details from the state are
    // used.
    ErrorScreen(customErrorMessage = stringResource(id = com.lanvino.voip.R.string.tUnknownError))
}

@Composable
private fun SuccessState(
    list: List<ComposeRoomMembersViewModel.MemberEntry>,
    isPublicRoom: Boolean = false,
    isGroupChat: Boolean = false,
    model: ComposeMainViewModel,
    searchString: String,
    searchStringNewValue: (TextFieldValue) -> Unit,
    isSearchExpanded: Boolean,
    setIsSearchExpanded: (Boolean) -> Unit,
    currentlyExpanded: ComposeRoomMembersViewModel.MemberEntry?,
    emIOwner: Boolean,
    setExpandedMemberEntry: (ComposeRoomMembersViewModel.MemberEntry?) -> Unit,
    call: (buddy: XmppBuddy?) -> Unit,
    sendMessageTo: (buddy: XmppBuddy?) -> Unit,
    resendInvitation: (buddy: XmppBuddy?) -> Unit,
    remove: (buddyKey: XmppChatParticipantKey?) -> Unit,
    showCallDialog: Boolean,
    selectedBuddyKey: XmppChatParticipantKey?,
    currentlySelectedNumber: String?,
    setSelectedNumber: (number: String?) -> Unit,
    hideDialog: () -> Unit,
    callXmppNumber: (String?) -> Unit,
    viewModel: ComposeRoomMembersViewModel,
) {
    // The empty-room message appears only when there is no search text. If a search matches
    // nothing, the search field and an empty list stay visible so the query can still be edited.
    if (list.isEmpty() && searchString.isEmpty()) {
        InfoScreen(message = stringResource(id = com.lanvino.voip.R.string.tChatRoomNoMembers))
    } else {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(ComposeApplicationTheme.colors.background),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The search field stays visible while either text is entered or the expanded flag is
            // set. Clearing the text alone does not hide it while the flag is still true.
            AnimatedVisibility(visible = searchString.isNotEmpty() || isSearchExpanded) {
                SearchTextField(
                    model.iconSizeStateFlow, viewModel.searchTextFieldValue, searchStringNewValue, setIsSearchExpanded
                )
            }
            LazyColumn(
                modifier = Modifier
                    .background(ComposeApplicationTheme.colors.background)
                    .fillMaxSize()
            ) {
                // Each row's lambdas capture that entry's xmppBuddy or participantKey. Null values
                // are passed on to the view model as they are.
                items(list) { entry ->
                    Member(
                        entry = entry,
                        isPublicRoom = isPublicRoom,
                        isGroupChat = isGroupChat,
                        searchedValue = searchString,
                        iconSize = model.iconSizeStateFlow,
                        currentlyExpanded = currentlyExpanded,
                        isCurrentUserOwner = emIOwner,
                        setExpandedMemberEntry = setExpandedMemberEntry,
                        call = { call(entry.xmppBuddy) },
                        message = { sendMessageTo(entry.xmppBuddy) },
                        remove = { remove(entry.participantKey) },
                        resendInvitation = { resendInvitation(entry.xmppBuddy) },
                    )
                }
            }
            // The dialog is composed only while showCallDialog is true. OK is enabled only once a
            // number is selected, and it calls only when one exists before hiding the dialog.
            // Dismiss and Cancel both just hide the dialog.
            if (showCallDialog) {
                // The context is captured here so the custom content lambda below can use it as
                // the ViewModelStoreOwner.
                val context = LocalContext.current
                BriaDialogs(
                    darkModeOn = model.isDarkMode,
                    type = BriaCustomDialogType.BASIC,
                    title = stringResource(id = com.lanvino.voip.R.string.tXmppNumberChooserTitle),
                    content = "",
                    customContent = {
                        selectedBuddyKey?.let {
                            // Scoped to the activity, so the chooser view model survives closing
                            // and reopening the dialog. This local name shadows the outer model
                            // parameter inside this block.
                            val model: ChoseNumberOfBuddyViewModel =
                                viewModel(viewModelStoreOwner = context as ComponentActivity)
                            ChoseNumberOfBuddyScreen(
                                buddyKey = it,
                                fullscreen = false,
                                currentlySelectedNumber = currentlySelectedNumber,
                                model,
                                setSelectedNumber = { number -> setSelectedNumber(number) },
                            )
                        }
                    },
                    okText = stringResource(com.lanvino.voip.R.string.tChatRoomCall),
                    isOkActive = currentlySelectedNumber != null,
                    cancelText = stringResource(com.lanvino.voip.R.string.tCancel),
                    onDismiss = hideDialog,
                    onCancel = hideDialog,
                    onOk = {
                        currentlySelectedNumber?.let { callXmppNumber(it) }
                        hideDialog()
                    },
                )
            }
        }
    }
}

@Composable
private fun Member(
    entry: ComposeRoomMembersViewModel.MemberEntry,
    isPublicRoom: Boolean,
    isGroupChat: Boolean,
    searchedValue: String = "",
    iconSize: Dp,
    currentlyExpanded: ComposeRoomMembersViewModel.MemberEntry?,
    isCurrentUserOwner: Boolean = false,
    setExpandedMemberEntry: (ComposeRoomMembersViewModel.MemberEntry?) -> Unit,
    call: () -> Unit,
    message: () -> Unit,
    remove: () -> Unit,
    resendInvitation: () -> Unit,
) {
    // A card is expanded when its entry equals the view model's currentlyExpanded. The click
    // handler sets it to null if it was already open, otherwise to this entry, so at most one card
    // is open at a time.
    CardWithAnimation(
        true,
        animationDurationInMilliseconds = 450,
        iconSize = iconSize,
        singleExpandedCard = true,
        expandCard = currentlyExpanded == entry,
        contentWhenItIsNotExpanded = { Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 8.dp, vertical = 4.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
            ) {
            // If the buddy, presence or status is null, the offline icon is used; otherwise the
            // status is mapped by getPresenceIconForStatus.
            val icon = entry.xmppBuddy?.presence?.status?.let { getPresenceIconForStatus(it) }
                ?: com.lanvino.voip.R.drawable.new_ic_presence_offline
            // This is false only for an exact Unknown status. A null buddy gives null != Unknown,
            // which is true, so the presence indicator shows with the offline icon.
            val showOwner = entry.xmppBuddy?.presence?.status != EPresenceStatus.Unknown
            AvatarIconWithPresenceStatus(
                avatar = entry.avatarIcon,
                status = showOwner,
                presenceIcon = icon,
            )
            // Fixed 16 dp gap between the avatar and the name column.
            Spacer(modifier = Modifier.width(16.dp))
            Column(
                modifier = Modifier
                    .fillMaxWidth(),
                verticalArrangement = Arrangement.SpaceBetween,
                horizontalAlignment = Alignment.Start
            ) {
                // annotateText receives the display name together with the current search string,
                // which defaults to empty when no search is passed.
                Text(
                    text = annotateText(entry.nameForDisplay.toString(), searchedValue),
                    color = ComposeApplicationTheme.colors.onBackground,
                    style = ComposeApplicationTheme.typography.h1,
                )
                // The presence note line is added only when a buddy with presence returns a
                // non-null note for the current context.
                entry.xmppBuddy?.presence?.getPresenceNote(LocalContext.current)?.let { note ->
                    Text(
                        text = note,
                        color = ComposeApplicationTheme.colors.onBackground,
                    )
                }
            }
        }},
        expandedContent = {
            Column(
                modifier = Modifier.padding(bottom = 8.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Top
            ) {
                Spacer(modifier = Modifier.height(8.dp))
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceAround,
                    verticalAlignment = Alignment.Top,
                ) {
                    // Call is offered only when the buddy's vCard has at least one phone. A null
                    // buddy, vCard or phone list hides it.
                    if (entry.xmppBuddy?.vCard?.phoneList?.isNotEmpty() == true) {
                        MemberEntryOptionIconAndText(
                            vector = Icons.Filled.Phone,
                            text = stringResource(com.lanvino.voip.R.string.tChatRoomCall),
                        ) { call() }
                    }
                    // Message is always offered, even when xmppBuddy is null.
                    MemberEntryOptionIconAndText(
                        vector = Icons.Filled.Email,
                        text = stringResource(id = com.lanvino.voip.R.string.tChatRoomMessage),
                    ) {
                        message()
                    }
                    // Remove appears for the owner of a non-public room, and in any group chat
                    // regardless of ownership.
                    if ((isCurrentUserOwner && !isPublicRoom) || isGroupChat) {
                        MemberEntryOptionIconAndText(
                            vector = Icons.Filled.Close,
                            text = stringResource(id = com.lanvino.voip.R.string.tChatRoomRemove),
                        ) {
                            remove()
                        }
                    }
                }
                Spacer(modifier = Modifier.height(24.dp))
                // Resend invitation is shown only to the owner of a non-public room. This is
                // narrower than the Remove rule, because a group chat alone does not enable it.
                if (isCurrentUserOwner && !isPublicRoom) MemberEntryResendInvitationOption {
                    resendInvitation()
                }
            }
        },
        clickedToExpandCard = { setExpandedMemberEntry(if (currentlyExpanded == entry) null else entry) },
        onLongClick = {}
    )
}

@Composable
private fun MemberEntryOptionIconAndText(
    vector: ImageVector,
    text: String,
    clicked: () -> Unit,
) {
    // The interaction source is remembered per option so its press state lasts across
    // recompositions and drives the bounded ripple.
    val interactionSource = remember { MutableInteractionSource() }
    val color = ComposeApplicationTheme.colors.primary
    Column(
        modifier = Modifier
            .clickable(
                interactionSource = interactionSource,
                indication = ripple(
                    bounded = true,
                    color = color
                )
            ) { clicked() },
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top
    ) {
        // The accessibility label is the visible text followed by " Leading icon". The tint is the
        // primary color at 75% alpha.
        Icon(
            imageVector = vector,
            contentDescription = "$text Leading icon",
            modifier = Modifier.size(32.dp),
            tint = ComposeApplicationTheme.colors.primary.copy(alpha = 0.75f),
        )
        Spacer(modifier = Modifier.height(4.dp))
        Text(
            text = text,
            color = ComposeApplicationTheme.colors.primary,
            style = ComposeApplicationTheme.typography.iconSubText,
        )
    }
}

@Composable
private fun MemberEntryResendInvitationOption(onClick: () -> Unit) {
    Row(
        modifier = Modifier
            .clickable {
                onClick()
            },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // Uses the h1 style and primary color, matching the member name size rather than the
        // smaller option captions.
        Text(
            text = stringResource(id = com.lanvino.voip.R.string.tChatRoomResendInvitation),
            color = ComposeApplicationTheme.colors.primary,
            style = ComposeApplicationTheme.typography.h1,
        )
    }
}

/**
 * Launches in the caller's scope so the caller does not suspend. It shows a short snackbar with no
 * action label, since the action is passed as null.
 */
internal fun showSnackBar(
    msg: String,
    scope: CoroutineScope,
    scaffoldState: ScaffoldState,
) {
    // showSnackbar suspends until the snackbar is dismissed, so this coroutine stays alive until
    // then.
    scope.launch {
        scaffoldState.snackbarHostState.showSnackbar(
            msg, null, duration = SnackbarDuration.Short
        )
    }
}

/**
 * Maps each presence status to a drawable resource. Several statuses share one icon, e.g. Idle and
 * BeRightBack both use the away icon.
 */
private fun getPresenceIconForStatus(status: EPresenceStatus) = when (status) {
    EPresenceStatus.Available,
    EPresenceStatus.Connected -> com.lanvino.voip.R.drawable.new_ic_presence_available

    EPresenceStatus.Away,
    EPresenceStatus.OutToLunch,
    EPresenceStatus.BeRightBack,
    EPresenceStatus.Idle -> com.lanvino.voip.R.drawable.new_ic_presence_away

    EPresenceStatus.OnThePhone -> com.lanvino.voip.R.drawable.new_ic_presence_on_phone

    EPresenceStatus.Busy,
    EPresenceStatus.DoNotDisturb,
    EPresenceStatus.OnVacation,
    EPresenceStatus.OnHoliday -> com.lanvino.voip.R.drawable.new_ic_presence_busy

    // Statuses meaning the user can't be reached share the offline icon. The else branch also
    // returns it for any constant not listed here.
    EPresenceStatus.AppearOffline,
    EPresenceStatus.Offline,
    EPresenceStatus.Blocked,
    EPresenceStatus.Other -> com.lanvino.voip.R.drawable.new_ic_presence_offline

    // Pending authorization gets its own icon, separate from online and offline.
    EPresenceStatus.PendingAuthorization -> com.lanvino.voip.R.drawable.new_ic_presence_watch
    // Unknown maps to a transparent drawable, so no visible dot is drawn even where this mapping
    // is used.
    EPresenceStatus.Unknown -> com.lanvino.voip.R.drawable.transparent
    else -> com.lanvino.voip.R.drawable.new_ic_presence_offline
}
