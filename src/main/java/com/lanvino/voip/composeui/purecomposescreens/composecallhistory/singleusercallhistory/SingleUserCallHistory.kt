/*
 * Shows the call history for one remote party, with a bar of video, call and message buttons below
 * the list. The call log flow's status picks the loading, error, list or blank layout. On success,
 * each CallLogEntity becomes a CallHistoryUiItem, using two settings and a contact lookup. Clicks
 * return Bundles that are either posted as ComposeMainViewModel events to open bottom sheet
 * dialogs or passed to navigateToConversation. BottomOptions gets its own view model from the
 * hosting activity and re-checks which actions are allowed whenever the account states change.
 */
package com.lanvino.voip.composeui.purecomposescreens.composecallhistory.singleusercallhistory

import android.os.Bundle
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.BorderStroke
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
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Button
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.List
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.lanvino.common.controller.calllog.db.calllogtable.CallLogEntity
import com.lanvino.common.controller.calllog.logicalAccountId
import com.lanvino.common.controller.calllog.numberForContacts
import com.lanvino.common.controller.calllog.db.calllogtable.CallType
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.util.Log
import com.lanvino.common.util.Result
import com.lanvino.voip.R
import com.lanvino.voip.composeui.accessories.Status
import com.lanvino.voip.composeui.accessories.screenstates.ErrorScreen
import com.lanvino.voip.composeui.accessories.screenstates.InfoScreen
import com.lanvino.voip.composeui.accessories.screenstates.LoadingScreen
import com.lanvino.voip.composeui.purecomposescreens.composecallhistory.callhistoryutils.CallHistoryUiItem
import com.lanvino.voip.composeui.purecomposescreens.composecallhistory.callhistoryutils.GetIconAndTextForCallType
import com.lanvino.voip.composeui.purecomposescreens.composecallhistory.callhistoryutils.getNameInCallLog
import com.lanvino.voip.composeui.purecomposescreens.composecallhistory.callhistoryutils.isDurationVisible
import com.lanvino.voip.composeui.purecomposescreens.mainscreenitems.ComposeMainViewModel
import com.lanvino.voip.composeui.theme.ComposeApplicationTheme

/**
 * Entry composable: the call log view model drives what is shown, and the main view model and
 * navigation callback are handed down so clicks deeper in the tree can reach them.
 */
@Composable
fun SingleUserCallHistory(
    viewModel: SingleUserCallHistoryViewModel,
    mainViewModel: ComposeMainViewModel,
    navigateToConversation: (Bundle) -> Unit
) {
    val context = LocalContext.current // yes, this is recommended way for Context in Compose

    // The initial value is null, so status reads as null until the first emission and the else
    // branch below draws an empty background for that moment.
    val callLogListState = viewModel.callLogs.collectAsState(null)

    // Keyed on Unit, the collector starts once when this composable enters composition and is
    // cancelled when it leaves; recompositions do not restart it.
    LaunchedEffect(Unit) {
        // Launched effect prevents the toast from being displayed more than once
        viewModel.toastMessage.collect {
            Toast.makeText(context, it, Toast.LENGTH_SHORT).show()
        }
    }

    // Any status not listed here, including the null before the first emission, falls through to
    // the blank background box.
    when (callLogListState?.value?.status) {
        Status.UNINITIATED, Status.LOADING -> {
            LoadingScreen()
        }
        Status.ERROR -> {
            // A null message becomes an empty string, so ErrorScreen always gets a non-null text.
            ErrorScreen(msg = callLogListState?.value?.message ?: "")
        }
        Status.SUCCESS -> {
            // If data is not a List the safe cast yields null, the screen gets an empty list and
            // the no-log InfoScreen is shown instead of an error.
            ShowSuccessState(
                list = callLogListState?.value?.data as? List<CallLogEntity> ?: emptyList(),
                model = mainViewModel,
                navigateToConversation = navigateToConversation
            )
        }
        else -> {
            Box(modifier = Modifier
                .fillMaxSize()
                .background(color = ComposeApplicationTheme.colors.background)) {

            }
        }
    }
}

/**
 * Turns raw log entities into display items and wires the list's SMS, call and video callbacks to
 * the main view model or to navigation.
 */
@Composable
private fun ShowSuccessState(
    list: List<CallLogEntity>,
    model: ComposeMainViewModel,
    navigateToConversation: (Bundle) -> Unit
) {
    // Both settings are read again on every recomposition, so a changed setting takes effect the
    // next time this composable recomposes.
    val hideZeroDuration: Boolean = BriaGraph.getSettings().getBool(ESetting.HideZeroDuration)
    val showAnsweredElsewhereAsAnswered = BriaGraph.getSettings()
        .getBool(ESetting.ShowAnsweredElsewhereAsAnswered)
    val uiList = list.map { logEntity ->
        Log.d("SingleUserCallHistory: log entity $logEntity")
        // A contact lookup runs for every entry on every recomposition; with no matching contact,
        // a null display name goes to getNameInCallLog.
        val contact = BriaGraph.findContactByNumber(logEntity.numberForContacts)
        val callLogName = getNameInCallLog(
            logEntity.remoteName, contact?.displayName, logEntity.number, logEntity.remoteDomain,
            BriaGraph.getSettings()
        )
        // With the setting on, a COMPLETED_ELSEWHERE entry is shown as INCOMING, and that replaced
        // type also feeds isDurationVisible; every other call type passes through unchanged.
        val callType =
            if (showAnsweredElsewhereAsAnswered && logEntity.callType == CallType.COMPLETED_ELSEWHERE) CallType.INCOMING else logEntity.callType
        // The two unnamed arguments after date (null and -1) sit between named ones, so Kotlin
        // requires them to stay in their constructor positions.
        CallHistoryUiItem(
            name = callLogName,
            numbers = listOf(logEntity.number),
            remoteName = logEntity.remoteName,
            lastCallType = callType,
            durationInSeconds = logEntity.durationSeconds,
            isDurationVisible = isDurationVisible(
                logEntity.durationSeconds,
                callType,
                hideZeroDuration
            ),
            date = logEntity.date,
            null,
            -1,
            numberForContacts = logEntity.numberForContacts,
            logicalAccountId = logEntity.logicalAccountId,
            accountDomain = logEntity.accountDomain
        )
    }

    // Only the presence of the SMS dialog key is checked, not its value: a bundle carrying it
    // opens the number picker sheet, and any other bundle goes straight to the conversation.
    val func = { bungle: Bundle ->
        if (bungle.containsKey("SHOW_DIALOG_SELECT_NUMBER_TO_SEND_SMS_TO")) {
            // Click on a call log in Call History leads you to this dialog to select the number of the user to send SMS
            model.sendNewEventToHolder(
                ComposeMainViewModel.JetpackComposeEventsForHolder.ShowBottomSheetDialogForSendingSms(
                    bungle
                )
            )
        } else {
            navigateToConversation(bungle)
        }
    }
    // Both the call and the video lambdas post ShowBottomSheetDialogForRegularCall, passing on
    // whatever bundle the view model supplies.
    SingleUserCallHistoryUi(
        uiList,
        func,
        { bundle ->
            model.sendNewEventToHolder(
                ComposeMainViewModel.JetpackComposeEventsForHolder.ShowBottomSheetDialogForRegularCall(
                    bundle
                )
            )
        },
        { bundle ->
            model.sendNewEventToHolder(
                ComposeMainViewModel.JetpackComposeEventsForHolder.ShowBottomSheetDialogForRegularCall(
                    bundle
                )
            )
        }
    )
}

/**
 * Lays out the scrolling entry list above the fixed BottomOptions bar and passes the three click
 * callbacks through to that bar.
 */
@Composable
private fun SingleUserCallHistoryUi(
    list: List<CallHistoryUiItem>,
    navigateToConversationOrShowBottomSheetDialogToSendSmsMessage: (Bundle) -> Unit,
    showBottomSheetDialogCall: (Bundle) -> Unit,
    showBottomSheetDialogVideoCall: (Bundle) -> Unit
) {
    val state = rememberLazyListState()
    // derivedStateOf makes lastPosition change only when the item count changes, not on every
    // scroll or layout pass.
    val lastPosition by remember {
        derivedStateOf {
            state.layoutInfo.totalItemsCount
        }
    }
    // Before the first layout the count is 0, so the effect runs once with 0 and again once layout
    // reports the real count. For example, with 5 items it scrolls to index 5, which is past the
    // last item and aims the list at its end.
    LaunchedEffect(lastPosition) {
        state.scrollToItem(index = state.layoutInfo.totalItemsCount)
    }

    Column(
        modifier = Modifier.fillMaxSize(), verticalArrangement = Arrangement.SpaceBetween
    ) { // LazyColumn occupies all the space, so the button disappears if we don't explicitly indicate to push up
        // weight(1f) gives this column whatever height the bottom bar leaves free, so a long list
        // scrolls inside it.
        Column(
            modifier = Modifier.weight(1.0f),
            verticalArrangement = Arrangement.Top
        ) {
            // An empty list shows the no-log InfoScreen instead of an empty LazyColumn; the bottom
            // bar is shown in both cases.
            if (list.isNotEmpty()) {
                LazyColumn(modifier = Modifier, state = state) {
                    // Items are added without keys, so entries are identified by their position in
                    // the list.
                    list.forEach { uiItem -> item { SingleEntryInList(uiItem) } }
                }
            } else {
                InfoScreen(
                    icon = Icons.Default.List,
                    color = ComposeApplicationTheme.colors.primary,
                    msg = stringResource(id = R.string.comm_log_no_log)
                )
            }
        }
        // The model argument is null, so BottomOptions resolves the SingleUserCallHistoryViewModel
        // scoped to the hosting ComponentActivity itself.
        BottomOptions(
            null, { showBottomSheetDialogCall(it) }, { showBottomSheetDialogVideoCall(it) },
            { navigateToConversationOrShowBottomSheetDialogToSendSmsMessage(it) }
        )
    }
}

/**
 * One history row: GetIconAndTextForCallType draws the content, with 12dp of space above and below
 * it.
 */
@Composable
internal fun SingleEntryInList(item: CallHistoryUiItem) {
    Column(modifier = Modifier.fillMaxWidth(), verticalArrangement = Arrangement.Top) {
        Spacer(modifier = Modifier.height(12.dp))
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            GetIconAndTextForCallType(
                item, iconHorizontalPadding = 16.dp,
                callTypeTextStyle = ComposeApplicationTheme.typography.body,
                dateTextStyle = ComposeApplicationTheme.typography.bodySubText
            )
        }
        Spacer(modifier = Modifier.height(12.dp))
    }
}

/**
 * Bottom action bar. Video and call are enabled from the account capability checks, and message is
 * enabled only while the send-message state is Result.Success.
 */
@Composable
private fun BottomOptions(
    model: SingleUserCallHistoryViewModel?,
    showBottomSheetDialogCall: (Bundle) -> Unit,
    showBottomSheetDialogVideoCall: (Bundle) -> Unit,
    navigateToConversation: (Bundle) -> Unit
) {
    // The cast requires LocalContext to be a ComponentActivity; any other context throws
    // ClassCastException when model is null, previews included.
    val viewModel = model ?: viewModel<SingleUserCallHistoryViewModel>(
        LocalContext.current as ComponentActivity
    )

    val sizeDp = 32.dp
    val sizeCallIcon = 24.dp
    val isDarkMode = BriaGraph.getTheme().isDarkMode()
    val context = LocalContext.current
    // Enabled icons and text use white in dark mode or black otherwise at 0.8 alpha; disabled ones
    // use light or dark gray at 0.38 alpha.
    val colorActive: Color = (if (isDarkMode) Color.White else Color.Black).copy(alpha = 0.8f)
    val colorDisabled: Color = (if (isDarkMode) Color.LightGray else Color.DarkGray).copy(alpha = 0.38f)

    val typoCaption = ComposeApplicationTheme.typography.caption
    // Until the first emission this is null, so the effect key below is null and both capability
    // flags stay false.
    val primaryAccountState = viewModel.primaryAccountStateFlow.collectAsState(null)
    // Both flags start false and survive recomposition, so video and call stay disabled until the
    // effect has checked the accounts.
    val canUseVideoCall = remember { mutableStateOf(false) }
    val canUseCall = remember { mutableStateOf(false) }
    // The effect key is the list of account states sorted by identifier, so the effect reruns when
    // a state changes or an account is added or removed, but not when the same accounts only
    // arrive in a different order.
    primaryAccountState.value?.accounts?.filterNotNull()?.sortedBy {
        it.identifier
    }?.map { it.state }
        .let {
            // Inside the effect the current accounts are read again rather than taken from the
            // key, so the checks see the latest emitted accounts.
            LaunchedEffect(it) {
                canUseVideoCall.value =
                    viewModel.canAnyAccountUseVideoCall(primaryAccountState.value?.accounts?.filterNotNull())
                canUseCall.value =
                    viewModel.canAnyAccountCall(primaryAccountState.value?.accounts?.filterNotNull())
                // This refreshes the send-message state collected below, so the message button is
                // re-evaluated together with the call buttons.
                viewModel.reloadCanItSendMessage(context)
            }
        }

    // collectAsState() with no initial value works only on a StateFlow, and starts from its
    // current value.
    val message =
        viewModel.canItSendMessageStateAndSendingBundle.collectAsState()
    // derivedStateOf turns the Result into a Boolean, so the readers of isMessageEnabled only
    // recompose when success flips.
    val isMessageEnabled = remember {
        derivedStateOf {
            message.value is Result.Success
        }
    }

    Column(
        modifier = Modifier
            .background(color = ComposeApplicationTheme.colors.navigationBarColor)
            .wrapContentHeight()
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Top
    ) {
        // Fixed row height so the round buttons and their captions line up across the three slots.
        val buttonHeight = 88.dp
        Spacer(modifier = Modifier.height(16.dp))
        Row(
            modifier = Modifier
                .background(color = ComposeApplicationTheme.colors.navigationBarColor)
                .height(buttonHeight)
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.Top
        ) {
            // The side slots each take 0.3 of the width and the call button 0.4, so the call
            // button is the widest.
            Column(
                modifier = Modifier.weight(0.3f),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Top
            ) {
                // The click hands a callback to viewModel.video, and the video bottom sheet opens
                // with the bundle only when the view model invokes that callback.
                OutlinedButton(onClick = {
                    viewModel.video {
                        showBottomSheetDialogVideoCall(it)
                    }
                }, border = BorderStroke(
                    width = 1.dp,
                    color = if (canUseVideoCall.value) colorActive else colorDisabled
                ),
                    enabled = canUseVideoCall.value, shape = RoundedCornerShape(50), colors = ButtonDefaults.outlinedButtonColors(
                        backgroundColor = Color.Transparent,
                        contentColor = if (canUseVideoCall.value) colorActive else colorDisabled
                    )) {
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start
                    ) {
                        Icon(
                            modifier = Modifier.size(size = sizeCallIcon), painter = painterResource(
                                id = R.drawable.video_ic
                            ), contentDescription = "",
                            tint = if (canUseVideoCall.value) colorActive else colorDisabled
                        )
                    }
                }
                Spacer(modifier = Modifier.height(4.dp))
                Text(
                    text = stringResource(R.string.tCallTypeVideo),
                    color = if (canUseVideoCall.value) colorActive else colorDisabled,
                    overflow = TextOverflow.Ellipsis, maxLines = 1, style = typoCaption
                )
            }
            // The border color depends only on whether a primary account exists, while enabled and
            // the fill colors depend on canUseCall, so the border can be colored while the button
            // is disabled.
            OutlinedButton(
                onClick = {
                    viewModel.call {
                        showBottomSheetDialogCall(it)
                    }
                },
                modifier = Modifier
                    .weight(0.4f)
                    .wrapContentWidth(),
                enabled = canUseCall.value,
                shape = RoundedCornerShape(50),
                border = BorderStroke(
                    width = 1.dp, color = if (primaryAccountState.value?.primaryAccount != null)
                        ComposeApplicationTheme.colors.colorPhoneCall else Color.Gray.copy(alpha = 0.4f)
                ),
                colors = ButtonDefaults.outlinedButtonColors(
                    contentColor = if (canUseCall.value) ComposeApplicationTheme.colors.colorPhoneCall else Color.Gray.copy(
                        alpha = 0.4f
                    ),
                    backgroundColor = if (canUseCall.value) ComposeApplicationTheme.colors.colorPhoneCall else Color.Gray.copy(
                        alpha = 0.4f
                    )
                )
            ) {
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    Icon(
                        modifier = Modifier.size(size = sizeDp),
                        painter = painterResource(id = R.drawable.ic_call_green),
                        contentDescription = "",
                        tint = ComposeApplicationTheme.colors.colorPhoneCallIcon
                    )
                    Spacer(modifier = Modifier.width(8.dp))
                    // The label stays white whether or not the call button is enabled.
                    Text(
                        text = stringResource(R.string.tCallNumber),
                        color = Color.White, overflow = TextOverflow.Ellipsis, maxLines = 1,
                        style = typoCaption
                    )
                }
            }
            Column(
                modifier = Modifier.weight(0.3f),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Top
            ) {
                // The click re-checks Result.Success before navigating. The bundle then reaches
                // ShowSuccessState's func, which may open the SMS number picker sheet instead of
                // the conversation.
                OutlinedButton(onClick = {
                    if (message.value != null && message.value is Result.Success) {
                        navigateToConversation(viewModel.getBungleToNavigateToConversation())
                    }
                }, enabled = message.value is Result.Success, shape = RoundedCornerShape(50), border = BorderStroke(
                    width = 1.dp,
                    color = if (isMessageEnabled.value) colorActive else colorDisabled
                ), colors = ButtonDefaults.outlinedButtonColors(
                    backgroundColor = Color.Transparent,
                    contentColor = if (isMessageEnabled.value) colorActive else colorDisabled
                )) {
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start
                    ) {
                        Icon(
                            modifier = Modifier.size(size = sizeCallIcon),
                            painter = painterResource(id = R.drawable.im_ic),
                            contentDescription = "",
                            tint = if (isMessageEnabled.value) colorActive else colorDisabled
                        )
                    }
                }
                Spacer(modifier = Modifier.height(4.dp))
                Text(
                    text = stringResource(R.string.tMessage),
                    color = if (isMessageEnabled.value) colorActive else colorDisabled,
                    overflow = TextOverflow.Ellipsis, maxLines = 1, style = typoCaption
                )
            }
        }
    }
}

/**
 * Transparent rounded button with zero elevation in all states; the primary content color gives
 * the click highlight.
 */
@Composable
fun AndroidDialerButton(onClick: () -> Unit) {
    Button(
        onClick = onClick,
        modifier = Modifier.padding(all = 16.dp),
        shape = RoundedCornerShape(50),
        elevation =
        ButtonDefaults.elevation(
            defaultElevation = 0.dp,
            pressedElevation = 0.dp,
            disabledElevation = 0.dp
        ),
        colors = ButtonDefaults
            .buttonColors(
                backgroundColor = Color.Transparent,
                contentColor = MaterialTheme.colors.primary //make click effect with highlited color
            ),
    ) {
        Text("Dial Android")
    }
}

/**
 * Preview of a single MISSED entry built from fixed positional sample values.
 */
@MultiDevicePreviewProvider
@Composable
private fun PreviewSingleEntryInList() {
    val time = listOf("123456")
    val callType = CallType.MISSED
    SingleEntryInList(
        CallHistoryUiItem(
            "Test name",
            time, "Remote name test", callType, 5, true,
            123152151, null, 1, "",
            "", "", null
        )
    )
}

/**
 * BottomOptions inside this preview gets its view model from the preview's context, so it needs a
 * ComponentActivity there.
 */
@Preview(showSystemUi = true)
@Composable
private fun SingleUserCallHistoryUiPreview() {
    SingleUserCallHistoryUi(
        listOf(
            CallHistoryUiItem(
                "Test User",
                listOf("5555551000"), "", CallType.INCOMING, 45,
                true, 15668, null, 1, "", "", "domain"
            )
        ), {}, {}, {}
    )
}

@MultiDevicePreviewProviderInvertedClr
@Composable
private fun BottomOptionsPreview() {
    // A null model here means the view model comes from the preview context, which must be
    // castable to ComponentActivity.
    BottomOptions(null, {}, {}, {})
}

@MultiDevicePreviewProviderInvertedClr
@Composable
fun AndroidDialerButtonPreview() {
    AndroidDialerButton {
    }
}
