/*
 * Renders the create-chat-room screen from the view model's state flows. The top-level composable
 * collects creatingChatRoomState and the one-shot channel events, then switches between the
 * editable form and the loading, error, timeout and success panels. The form reads the name,
 * description, topic, public/private switch and selected participants from the view model and
 * sends every edit back through its setters, so no form value is kept in local composable state.
 * After an Error or Timeout panel has been shown for 2.5 seconds,
 * startTimerToReturnToStateNotInitiated is called. Each text field clears its own error when the
 * user types and shows a localized message, built from an Errors value, beneath it.
 */
package com.lanvino.voip.composeui.purecomposescreens.messagingscreen.rooms.createroom

import android.content.Context
import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Switch
import androidx.compose.material.SwitchDefaults
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Warning
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusEvent
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.viewModel
import com.lanvino.common.controller.im.chatroom.ChatRoomColorBuilder
import com.lanvino.common.controller.im.util.getInitials
import com.lanvino.common.util.AndroidUtils
import com.lanvino.voip.R
import com.lanvino.voip.composeui.accessories.ComposeUtils
import com.lanvino.voip.composeui.accessories.screenstates.ErrorScreen
import com.lanvino.voip.composeui.accessories.screenstates.InfoScreen
import com.lanvino.voip.composeui.accessories.screenstates.LoadingScreen
import com.lanvino.voip.composeui.accessories.screenstates.SuccessScreen
import com.lanvino.voip.composeui.purecomposescreens.mainscreenitems.ComposeMainViewModel
import com.lanvino.voip.composeui.purecomposescreens.mainscreenitems.ComposeMainViewModel.JetpackComposeEventsInsideCompose
import com.lanvino.voip.composeui.purecomposescreens.messagingscreen.addmembers.ComposeAddMembersViewModel
import com.lanvino.voip.composeui.purecomposescreens.messagingscreen.rooms.createroom.ComposeCreateRoomViewModel.ComposeUiStates
import com.lanvino.voip.composeui.purecomposescreens.navigation.ComposeScreens
import com.lanvino.voip.composeui.theme.ComposeApplicationTheme
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Both view models default to instances scoped to the hosting activity, so the cast requires
 * LocalContext to be a ComponentActivity and throws otherwise. Any other caller that uses the same
 * owner receives the same instances and the state they hold.
 */
@Composable
fun ComposeCreateRoomScreen(
    viewModel: ComposeCreateRoomViewModel = viewModel(viewModelStoreOwner = LocalContext.current as ComponentActivity),
    mainViewModel: ComposeMainViewModel,
    roomAddMembersViewModel: ComposeAddMembersViewModel = viewModel(viewModelStoreOwner = LocalContext.current as ComponentActivity),
    navigateSelectMembers: () -> Unit
) {
    val context = LocalContext.current
    // A back press always resets the room state first. The toolbar navigate-back event is sent
    // only on phones, so on other screen sizes only the reset happens.
    BackHandler {
        viewModel.resetRoomState()
        if(AndroidUtils.Screen.isPhone(context))
            mainViewModel.sendNewEvent(
                JetpackComposeEventsInsideCompose.ToolbarNavigateBack(
                    ComposeScreens.ComposeCreateRoomScreen.route
                )
            )
    }

    // The State object is kept rather than delegated, so every branch below reads state.value, and
    // each new emission recomposes this function.
    val state = viewModel.creatingChatRoomState.collectAsState()

    // The effect is keyed on the channelEvents object, so collection starts once and restarts only
    // if the view model exposes a different flow instance. ComposeCreateRoomEventCollector
    // receives each event together with the context and both view models.
    LaunchedEffect(viewModel.channelEvents) {
        viewModel.channelEvents
            .collect(
                ComposeCreateRoomEventCollector(
                    context = context,
                    mainViewModel = mainViewModel,
                    viewModel = viewModel,
                    roomAddMembersViewModel = roomAddMembersViewModel
                )
            )
    }

    // The effect is keyed on the state value, so every transition cancels the previous run and
    // starts a new one. For example, if the state becomes Error at 0 s and changes to NotInitiated
    // at 1 s, the pending 2500 ms delay is cancelled and the reset call is skipped.
    LaunchedEffect(state.value) {
        if(state.value is ComposeUiStates.Error ||
            state.value is ComposeUiStates.Timeout) {
            delay(2500L)
            viewModel.startTimerToReturnToStateNotInitiated()
        }
    }

    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopCenter) {
        // Any state not matched by the branches above renders nothing inside the box.
        when (state.value) {
            is ComposeUiStates.NotInitiated -> DefaultCreateRoomState(viewModel, navigateSelectMembers)
            is ComposeUiStates.Loading -> LoadingScreen(stringResource = stringResource(id = R.string.tCheckingRoomData))
            is ComposeUiStates.Error ->
                ErrorScreen(
                    stringResource = stringResource(id = (state.value as ComposeUiStates.Error).messageId)
                )
            is ComposeUiStates.Timeout -> InfoScreen(stringResource = stringResource(id = R.string.tOperationHasTimedOut))
            is ComposeUiStates.Success -> SuccessScreen(stringResource = stringResource(id = R.string.tChatRoomCreated))
            else -> {}
        }
    }
}

/**
 * Shows either a no-account notice or the scrollable form. Every field value and error is read
 * from the view model's flows and written back through its setters.
 */
@Composable
fun DefaultCreateRoomState(
    viewModel: ComposeCreateRoomViewModel,
    navigateSelectMembers: () -> Unit
) {
    // This flag is delegated with by, so it reads as a plain Boolean. The other flows below are
    // kept as State objects and read through .value.
    val hasActiveAccounts by viewModel.hasActiveAccounts.collectAsState()

    val switchPublicRoom = viewModel.switchPublicRoom.collectAsState()

    val roomName = viewModel.roomName.collectAsState()
    val roomNameError = viewModel.roomNameError.collectAsState()

    val roomDescription = viewModel.roomDescription.collectAsState()
    val roomDescriptionError = viewModel.roomDescriptionError.collectAsState()

    val roomTopic = viewModel.roomTopic.collectAsState()
    val roomTopicError = viewModel.roomTopicError.collectAsState()


    // Without an active account, the whole form is replaced by a single info message.
    if (!hasActiveAccounts) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ){
            InfoScreen(stringResource = stringResource(id = R.string.tNoActiveAccount))
        }
    } else {
        Column(
            modifier = Modifier
                .background(ComposeApplicationTheme.colors.background)
                .padding(horizontal = 16.dp)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top
            ) {

                Column(modifier = Modifier.fillMaxWidth(0.8f),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start) {
                    Row (
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start
                        ) {
                        // The label and the description below read
                        // viewModel.switchPublicRoom.value directly rather than the collected
                        // state. They still update, because the collected switchPublicRoom state
                        // triggers recomposition when the flow changes.
                        Text(
                            modifier = Modifier.width(140.dp),
                            text = stringResource(
                                if (viewModel.switchPublicRoom.value) R.string.tPublic
                                else R.string.tPrivate
                            ),
                            color = ComposeApplicationTheme.colors.onBackground,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            style = ComposeApplicationTheme.typography.body
                        )
                        Switch(
                            colors = SwitchDefaults.colors(
                                checkedThumbColor = ComposeApplicationTheme.colors.primary,
                                checkedTrackColor = ComposeApplicationTheme.colors.primary,
                                uncheckedThumbColor = Color.Gray,
                                uncheckedTrackColor = Color.Gray
                            ),
                            checked = switchPublicRoom.value,
                            onCheckedChange = {
                                viewModel.setSwitchPublicRoomValue(!switchPublicRoom.value)
                            })
                    }
                    Text(
                        text = stringResource(if (viewModel.switchPublicRoom.value) R.string.tPublicRoomDescription
                        else R.string.tPrivateRoomDescription),
                        color = ComposeApplicationTheme.colors.secondaryTextColor,
                        style = ComposeApplicationTheme.typography.bodySubText
                    )

                }
                // The avatar tile is coloured from the room name through ChatRoomColorBuilder, so
                // its colour changes as the name is typed. The background and the clip share the
                // same 7 dp corner radius.
                Box(modifier = Modifier
                    .size(64.dp)
                    .background(
                        Color(
                            ChatRoomColorBuilder
                                .getColorFromString(roomName.value)
                        ), shape = RoundedCornerShape(7.dp)
                    )
                    .clip(RoundedCornerShape(7.dp)),
                    contentAlignment = Alignment.Center
                ) {
                    // An empty name shows "#" in place of initials.
                    val initials = if (roomName.value.isNotEmpty()) {
                        roomName.value.getInitials()
                    } else "#"
                    Text(text = initials, color = ComposeApplicationTheme.colors.onBackground ,textAlign = TextAlign.Center,
                        style = ComposeApplicationTheme.typography.body)
                }
            }
            Column(modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 16.dp),
                verticalArrangement = Arrangement.Center) {
                // A 2 dp grey line with 16 dp of vertical padding separates the header from the
                // fields.
                Spacer(modifier = Modifier
                    .background(Color.Gray)
                    .fillMaxWidth()
                    .height(2.dp))
            }

            // The room name field is limited to one line. Its error is cleared on every edit by
            // OutlinedCustomTextFiled.
            OutlinedCustomTextFiled(
                textValue = roomName.value,
                errorValue = roomNameError.value,
                setTextValue = {viewModel.setRoomName(it)},
                setErrorValue = {viewModel.setRoomNameError(it)},
                label = stringResource(id = R.string.tChatRoomName),
                placeHolder = stringResource(id = R.string.tChatRoomName),
                maxLines = 1
            )

            // The owner's name comes from the first element of viewModel.owner and falls back to
            // an empty string when that element is null. The field is disabled, so it only
            // displays the name.
            val name = if (viewModel.owner.first != null) viewModel.owner.first!!.name else ""
            OutlinedTextField(value = name,
                onValueChange = {
                    viewModel.setRoomOwner(it)
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 4.dp),
                enabled = false,
                textStyle = ComposeApplicationTheme.typography.body,
                maxLines = 1,
                colors = ComposeUtils.textFieldBrandedColors()
            )

            // The participants row is shown only when the room is private. It animates in and out
            // as the switch toggles.
            AnimatedVisibility(
                visible = !viewModel.switchPublicRoom.value,
                enter = fadeIn()
                        + expandVertically(),
                exit = fadeOut()
                        + shrinkVertically()
            ) {
                Box(modifier = Modifier
                    .fillMaxWidth()
                    .padding(end = 4.dp),
                    contentAlignment = Alignment.TopStart) {

                    // The summary text depends on how many buddies are selected. With 0 it shows
                    // tNoParticipants, with 1 that buddy's display name, and with 2 "A, B "
                    // including a trailing space. With 3 or more it shows the first name followed
                    // by tNumberOfOtherParticipants, so 5 selected gives the first name plus the
                    // resource formatted with 4.
                    val text = when (viewModel.listOfSelectedBuddiesAsStateFlow.size) {
                        0 -> stringResource(id = R.string.tNoParticipants)
                        1 -> viewModel.listOfSelectedBuddiesAsStateFlow[0].formattedNames.nameForDisplay
                        2 -> viewModel.listOfSelectedBuddiesAsStateFlow[0].formattedNames.nameForDisplay +
                                ", " +
                                viewModel.listOfSelectedBuddiesAsStateFlow[1].formattedNames.nameForDisplay +
                                " "
                        else -> viewModel.listOfSelectedBuddiesAsStateFlow[0].formattedNames.nameForDisplay +
                                " " +
                                stringResource(R.string.tNumberOfOtherParticipants,
                                    viewModel.listOfSelectedBuddiesAsStateFlow.size -1
                                )
                    }
                    // This field is disabled and only displays the summary. The 64 dp end padding
                    // keeps its text clear of the add button overlaid at CenterEnd of the same
                    // box.
                    OutlinedTextField(
                        value = text
                        ,
                        onValueChange = {

                        },
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(start = 0.dp, end = 64.dp),
                        enabled = false,
                        textStyle = ComposeApplicationTheme.typography.body,
                        maxLines = 1,
                        colors = ComposeUtils.textFieldBrandedColors()
                    )
                    // Tapping the add button hands navigation to member selection through the
                    // caller's lambda.
                    IconButton(modifier = Modifier.align(Alignment.CenterEnd),
                        onClick = {
                            navigateSelectMembers()
                        }) {
                        Icon(
                            imageVector = Icons.Filled.Add,
                            contentDescription = null,
                            tint = ComposeApplicationTheme.colors.primary
                        )
                    }
                }
            }

            // Description and topic use the same field as the name but allow up to 4 lines each.
            OutlinedCustomTextFiled(
                textValue = roomDescription.value,
                errorValue = roomDescriptionError.value,
                setTextValue = {viewModel.setRoomDescription(it)},
                setErrorValue = {viewModel.setRoomDescriptionError(it)},
                label = stringResource(id = R.string.tDescription),
                placeHolder = stringResource(id = R.string.tDescription),
                maxLines = 4
            )

            OutlinedCustomTextFiled(
                textValue = roomTopic.value,
                errorValue = roomTopicError.value,
                setTextValue = {viewModel.setRoomTopic(it)},
                setErrorValue = {viewModel.setRoomTopicError(it)},
                label = stringResource(id = R.string.tTopic),
                placeHolder = stringResource(id = R.string.tTopic),
                maxLines = 4
            )
        }
    }
}

/**
 * A stateless outlined field whose text and error come from the caller and are written back
 * through the two setters. The opt-in is needed for the BringIntoViewRequester API.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun OutlinedCustomTextFiled(
    textValue: String,
    errorValue: ComposeCreateRoomViewModel.Errors,
    setTextValue:(String) -> Unit,
    setErrorValue:(ComposeCreateRoomViewModel.Errors) -> Unit,
    label: String,
    placeHolder: String,
    maxLines: Int = 1
) {

    val keyboardController = LocalSoftwareKeyboardController.current
    // Both requesters are remembered so that the same instances stay attached to the field across
    // recompositions.
    val bringIntoViewRequester = remember { BringIntoViewRequester() }
    val focusRequester = remember { FocusRequester() }
    val context = LocalContext.current

    Column(modifier = Modifier.fillMaxWidth()) {
        // This scope belongs to the composition, so any pending bringIntoView jobs are cancelled
        // when the field leaves it.
        val coroutineScope = rememberCoroutineScope()

        // The semantics block sets the label as the field's content description for accessibility
        // services.
        val mutableModifier = Modifier
            .semantics { contentDescription = label }
        OutlinedTextField(
            value = textValue,
            onValueChange = {
                setTextValue(it)
                setErrorValue(ComposeCreateRoomViewModel.Errors.NoError)
            },
            modifier = mutableModifier
                .fillMaxWidth()
                .bringIntoViewRequester(bringIntoViewRequester)
                .focusRequester(focusRequester)
                .clickable {
                    // A tap asks the enclosing scroll container to scroll this field into view.
                    coroutineScope.launch {
                        bringIntoViewRequester.bringIntoView()
                    }
                }
                .padding(vertical = 4.dp)
                .onFocusEvent {
                    // Gaining focus also scrolls the field into view, but only on phones. On other
                    // devices only a tap does so.
                    if (it.isFocused || it.hasFocus) {
                        if (AndroidUtils.Screen.isPhone(context)) {
                            coroutineScope.launch {
                                bringIntoViewRequester.bringIntoView()
                            }
                        }
                    }
                },
            textStyle = ComposeApplicationTheme.typography.body ,
            label = { Text(label) },
            placeholder = { Text(placeHolder) },
            trailingIcon = {
                AnimatedVisibility(visible = errorValue != ComposeCreateRoomViewModel.Errors.NoError) {
                    // The warning icon appears for any error value other than NoError.
                    Icon(imageVector = Icons.Filled.Warning, contentDescription = null, tint = Color.Red)
                }
            },
            isError = errorValue != ComposeCreateRoomViewModel.Errors.NoError,
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Text,
                imeAction = ImeAction.Done
            ),
            keyboardActions = KeyboardActions(onDone = { keyboardController?.hide() }, onNext = { }),
            maxLines = maxLines,
            colors = ComposeUtils.textFieldBrandedColors()
        )


        // An Int argument takes precedence over a String argument when formatting the resource,
        // and with neither the plain string is used. For example, an Error carrying both an Int
        // and a String is formatted with the Int only. Any value other than Errors.Error yields an
        // empty message.
        val error = if (errorValue is ComposeCreateRoomViewModel.Errors.Error) {
                if (errorValue.messageAdditionalInt != null)
                    stringResource(
                        id = errorValue.stringResourceId,
                        errorValue.messageAdditionalInt
                    )
                else if (errorValue.messageAdditionalString != null)
                    stringResource(
                        id = errorValue.stringResourceId,
                        errorValue.messageAdditionalString
                    )
                else stringResource(id = errorValue.stringResourceId)
            }
            else ""

        // Visibility uses the same NoError test as isError, so the message and the red outline
        // appear and disappear together.
        AnimateOutlinedCustomTextFieldErrorMessageVisibility(
            visible = errorValue != ComposeCreateRoomViewModel.Errors.NoError,
            message = error
        )
    }
}

/**
 * The fade lasts 125 ms while the height changes over 250 ms linearly, so on enter the text is
 * fully opaque halfway through the expansion, and on exit it has vanished before the row finishes
 * shrinking.
 */
@Composable
fun AnimateOutlinedCustomTextFieldErrorMessageVisibility(visible: Boolean, message:String) {
    AnimatedVisibility(
        visible = visible,
        enter = fadeIn(animationSpec = tween(125))
                + expandVertically(animationSpec = tween(250, easing = LinearEasing)),
        exit = fadeOut(animationSpec = tween(125))
                + shrinkVertically(animationSpec = tween(250, easing = LinearEasing)),
    ) {
        // The 12 dp bottom padding spaces the message from the next field only while the message
        // is visible.
        Text(
            text = message,
            modifier = Modifier.padding(bottom = 12.dp),
            color = Color.Red,
        )
    }
}



@Preview
@Composable
fun PreviewComposeCreateScreen() {
}
