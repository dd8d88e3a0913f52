/*
 * Renders one call-history row as an expandable card, along with the call-type line shown under
 * the row's name. UiEntryItem draws a conference icon or an avatar, the name, the call-type line
 * and a trailing action button. Toggling the card arrow flips a remembered expanded flag, which
 * recolors the card, shows the expanded actions and reruns a contact lookup that decides whether
 * messaging is offered. GetIconAndTextForCallType maps each CallType to an icon, tint and label,
 * then delegates layout to GetIconAndTextForCallTypeEntry, which draws the label, optional
 * duration and date. Two previews render these with fixed sample items.
 */
package com.lanvino.voip.composeui.purecomposescreens.composecallhistory.callhistoryutils

import android.content.Context
import android.os.Bundle
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.lanvino.common.controller.calllog.db.calllogtable.CallType
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.util.Result
import com.lanvino.voip.composeui.accessories.AnimatedCard
import com.lanvino.voip.composeui.accessories.AvatarIconWithPresenceStatus
import com.lanvino.voip.composeui.theme.ComposeApplicationTheme

/**
 * Builds one card for a history item and wires its callbacks. The trailing button calls
 * joinConferenceClicked for conference items and callClicked otherwise. The remaining callbacks
 * and the message-capability state are passed down to the expanded content, which only exists
 * while the card is open.
 */
@Composable
fun UiEntryItem(
    uiItem: CallHistoryUiItem,
    callClicked: () -> Unit,
    videoCallClicked: () -> Unit,
    messageClicked: (Result<Bundle, String>) -> Unit,
    joinConferenceClicked: () -> Unit,
    viewHistoryClicked: () -> Unit,
){
    // The context is read here, in composition, because the LaunchedEffect body below is a suspend
    // lambda and cannot read LocalContext itself. The same instance also goes to the expanded
    // content.
    val context: Context = LocalContext.current
    // Held with remember rather than rememberSaveable, so the card resets to collapsed whenever
    // this item leaves the composition.
    val cardExpanded = remember { mutableStateOf(value = false) }
    val avatarSize: Dp = 40.dp
    val cardActionIconSize: Dp = 24.dp
    // Keeps the last Result of the messaging check for the expanded content's message callback. It
    // stays null until a contact lookup succeeds at least once.
    val canSendImMessageResource = remember { mutableStateOf<Result<Bundle, String>?>(null) }
    // Mirrors whether canSendImMessageResource is a Result.Success, so callers can test a plain
    // flag instead of the Result type.
    val canSendImMessageBoolean = remember { mutableStateOf(value = false) }
    // Both conference kinds count. This single flag selects the avatar image, the action button's
    // target and icon, and is forwarded to the expanded content.
    val isConference = uiItem.lastCallType == CallType.CONFERENCE || uiItem.lastCallType == CallType.CONFERENCE_HOSTED

    // Keyed on the expanded flag, so the lookup runs on first composition and again on every
    // expand or collapse. A change of key cancels any lookup still in flight before starting the
    // new one.
    LaunchedEffect(cardExpanded.value) {
        // Looks up the contact by numberForContacts rather than by the displayed name. A null
        // result means no matching contact was found.
        val result = BriaGraph.findContactByNumber(uiItem.numberForContacts)
        if (result != null) {
            canSendImMessageResource.value = getGetCanItSendImMessages(contactResult = result, context = context)
            // Only a Result.Success enables messaging; any other Result value sets the flag to
            // false.
            canSendImMessageBoolean.value = canSendImMessageResource.value is Result.Success
        } else {
            // Only the flag is cleared here. canSendImMessageResource keeps whatever value an
            // earlier successful lookup left in it.
            canSendImMessageBoolean.value = false
        }
    }

    // Animates the card background between cardExpandedColor and the normal background colour. The
    // target flips whenever cardExpanded changes, and the Column below reads the animated value on
    // each frame.
    val colorState = animateColorAsState(
        targetValue =
        if (cardExpanded.value) ComposeApplicationTheme.colors.cardExpandedColor else ComposeApplicationTheme.colors.background,
        label = "colorState",
    )

    // AnimatedCard gets the current expanded value and a toggle. Each arrow click negates
    // cardExpanded, which in turn drives the colour animation, the AnimatedVisibility and the
    // LaunchedEffect key.
    AnimatedCard(
        cardExpanded = cardExpanded.value,
        onCardArrowClick = { cardExpanded.value = !cardExpanded.value },
        content = {
            Column(
                modifier = Modifier
                    .background(color = colorState.value)
                    .padding(
                        horizontal = 16.dp,
                        vertical = 8.dp,
                    ),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // ----------------------- First Part ------------------------
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Left-hand group of avatar, spacer and text. The outer Row's SpaceBetween
                    // arrangement pushes the action IconButton to the far end.
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        if (isConference) {
                            // Inside the conference case, only CONFERENCE uses the plain
                            // conference drawable. CONFERENCE_HOSTED falls to the hosted drawable.
                            val iconResource =
                                if (uiItem.lastCallType == CallType.CONFERENCE)
                                    com.lanvino.voip.R.drawable.ic_calllog_conference
                                else
                                    com.lanvino.voip.R.drawable.ic_calllog_hosted_conference

                            // Modifier order matters: size fixes the image at 40dp, clip and
                            // border act on that outer circle, and the 8dp padding comes last. So
                            // the drawable fills the inner 24dp (40 − 2×8) while the border stays
                            // on the outer edge.
                            Image(
                                painter = painterResource(id = iconResource),
                                contentDescription = "Conference Avatar",
                                contentScale = ContentScale.FillBounds,
                                modifier = Modifier
                                    .size(size = avatarSize)
                                    .clip(shape = CircleShape)
                                    .border(
                                        width = 1.dp,
                                        color = Color.Gray,
                                        shape = CircleShape
                                    )
                                    .padding(all = 8.dp)
                            )
                        } else if (!isConference) {
                            // A presenceId of -1 hides the presence indicator. Any other value
                            // shows it and is passed through as the id.
                            AvatarIconWithPresenceStatus(
                                size = avatarSize,
                                imageBitmap = uiItem.avatarBitmap,
                                isPresenceVisible = uiItem.presenceId != -1,
                                presenceId = uiItem.presenceId
                            )
                        }

                        // Fixed 16dp gap between the avatar and the name column, whichever avatar
                        // branch ran.
                        Spacer(modifier = Modifier.width(16.dp))

                        Column {
                            Text(
                                text = uiItem.name,
                                color = ComposeApplicationTheme.colors.onBackground,
                            )

                            // Passing false only affects the CONFERENCE and CONFERENCE_HOSTED
                            // branches, since they are the only ones that forward
                            // showConferenceIcon. Every other type still shows its icon, because
                            // the entry defaults to true. For conference rows this avoids
                            // repeating the image already used as the avatar.
                            GetIconAndTextForCallType(
                                uiItem = uiItem,
                                showConferenceIcon = false
                            )
                        }

                    }

                    // Action button
                    IconButton(onClick = { if (isConference) joinConferenceClicked() else callClicked() }) {
                        // The icon choice uses the same isConference flag as the click routing, so
                        // the icon always matches the callback that fires.
                        uiEntryItemActionIcon(isConference)
                    }
                }

                // The expanded actions are composed only while the card is expanded. After the
                // exit animation they leave the composition.
                AnimatedVisibility(visible = cardExpanded.value) {
                    // The state holders themselves are passed, not their values, so the expanded
                    // content reads the current expanded flag and the latest messaging result on
                    // each recomposition.
                    uiEntryItemExpandedContent(
                        colorState = colorState,
                        cardActionIconSize = cardActionIconSize,
                        isConference = isConference,
                        cardExpanded = cardExpanded,
                        videoCallClicked = videoCallClicked,
                        context = context,
                        canSendImMessageBoolean = canSendImMessageBoolean,
                        messageClicked = messageClicked,
                        canSendImMessageResource = canSendImMessageResource,
                        viewHistoryClicked = viewHistoryClicked
                    )
                }
            }
        }
    )
}

/**
 * Lays out one call-type line: an optional tinted icon, then a column whose top row holds the
 * label and optional duration and whose bottom row holds the date. Every value shown is
 * precomputed by the caller except the date string and the date colour.
 */
@Composable
private fun GetIconAndTextForCallTypeEntry(
    uiItem: CallHistoryUiItem,
    icon: Painter,
    color: Color,
    iconPaddingHorizontal: Dp = 0.dp,
    showConferenceIcon: Boolean = true,
    text: String,
    iconSize: Dp,
    spacerBetweenCallTypeIconAndDescriptionText: Dp,
    BriaCommLogEntryStyleBetweenCaption: TextStyle,
    BriaCommLogEntryStyleBetweenCaptionSmall: TextStyle,
    callDurationAsString: String,
    isDurationVisible: Boolean,
){
    // Needed only for getCallDate further down.
    val context = LocalContext.current

    Row(verticalAlignment = Alignment.CenterVertically) {
        // When false, both the icon box and its trailing spacer are skipped, so the text column
        // starts at the row's left edge.
        if (showConferenceIcon) {
            // The horizontal padding is applied on both sides of the icon, inside the space
            // reserved before the spacer.
            Box(
                modifier = Modifier
                    .padding(horizontal = iconPaddingHorizontal)
                    .wrapContentSize(),
                contentAlignment = Alignment.TopStart
            ) {
                // The tint recolours the whole drawable with the caller's colour, for example
                // errorColor for blocked and missed calls.
                Icon(
                    painter = icon,
                    contentDescription = "",
                    modifier = Modifier.size(size = iconSize),
                    tint = color,
                )
            }
            Spacer(modifier = Modifier.width(width = spacerBetweenCallTypeIconAndDescriptionText))
        }

        Column {
            // The label sits on the left and the duration on the right. The 8dp end padding keeps
            // the duration off the row's right edge.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(end = 8.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // A long label is cut to a single line with an ellipsis, so the duration beside it
                // keeps its place.
                Text(
                    text = text,
                    color = ComposeApplicationTheme.colors.onBackground,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = BriaCommLogEntryStyleBetweenCaption
                )
                // The duration string is always computed by the caller. This flag alone decides
                // whether it is shown.
                if (isDurationVisible) {
                    Text(
                        text = callDurationAsString,
                        color = ComposeApplicationTheme.colors.onBackground,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = ComposeApplicationTheme.typography.caption,
                    )
                }
            }

            // The date colour depends only on the call type, not on the color parameter. For
            // example, MISSED gives errorColor, while OUTGOING gives onBackground even when the
            // icon tint differs, as in the preview with Color.Red.
            val colorForDate = when (uiItem.lastCallType) {
                CallType.BLOCKED, CallType.MISSED -> ComposeApplicationTheme.colors.errorColor
                else -> ComposeApplicationTheme.colors.onBackground
            }
            // The date is formatted from the item's raw date value by getCallDate and shown as a
            // single ellipsized line under the label.
            Text(
                text = getCallDate(
                    date = uiItem.date,
                    context = context
                ),
                color = colorForDate,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = BriaCommLogEntryStyleBetweenCaptionSmall
            )
        }
    }
}

/**
 * Chooses an icon, tint and label resource from uiItem.lastCallType and hands them, with the
 * item's duration text and visibility, to GetIconAndTextForCallTypeEntry. By default the icon is
 * 24dp and both text styles are the theme caption. Types without a branch fall back to their enum
 * name.
 */
@Composable
fun GetIconAndTextForCallType(
    uiItem: CallHistoryUiItem,
    iconSize: Dp = 24.dp,
    iconHorizontalPadding: Dp = 0.dp,
    callTypeTextStyle: TextStyle = ComposeApplicationTheme.typography.caption,
    dateTextStyle: TextStyle = ComposeApplicationTheme.typography.caption,
    showConferenceIcon: Boolean = true
) {
    // Used only to format the duration in each branch.
    val context = LocalContext.current
    // Gap between the icon and the text column, shared by every branch.
    val spacerBetweenCallTypeIconAndDescriptionText = 8.dp
    // Each known branch differs only in its drawable, tint and label. showConferenceIcon is
    // forwarded only by the two conference branches; the others rely on the entry's default of
    // true.
    when (uiItem.lastCallType) {
        // Blocked calls use errorColor for the icon, and the entry also colours their date with
        // errorColor.
        CallType.BLOCKED -> {
            val icon = painterResource(id = com.lanvino.voip.R.drawable.ic_history_call_blocked)
            val color = ComposeApplicationTheme.colors.errorColor
            val text = stringResource(id = com.lanvino.voip.R.string.comm_log_blocked_call)
            // The duration text is built even when isDurationVisible is false. It is simply not
            // displayed in that case.
            val callDurationAsString = getCallDurationAsString(
                uiItem = uiItem,
                context = context
            )
            val isDurationVisible = uiItem.isDurationVisible
            GetIconAndTextForCallTypeEntry(
                uiItem = uiItem,
                icon = icon,
                color = color,
                iconPaddingHorizontal = iconHorizontalPadding,
                text = text,
                iconSize = iconSize,
                spacerBetweenCallTypeIconAndDescriptionText = spacerBetweenCallTypeIconAndDescriptionText,
                BriaCommLogEntryStyleBetweenCaption = callTypeTextStyle,
                BriaCommLogEntryStyleBetweenCaptionSmall = dateTextStyle,
                callDurationAsString = callDurationAsString,
                isDurationVisible = isDurationVisible
            )

        }

        // Missed calls get the same errorColor treatment as blocked calls, for both the icon and
        // the date.
        CallType.MISSED -> {
            val icon = painterResource(id = com.lanvino.voip.R.drawable.baseline_call_missed_24)
            val color = ComposeApplicationTheme.colors.errorColor
            val text = stringResource(id = com.lanvino.voip.R.string.tSingleMissedCall)
            val callDurationAsString = getCallDurationAsString(
                uiItem = uiItem,
                context = context
            )
            val isDurationVisible = uiItem.isDurationVisible
            GetIconAndTextForCallTypeEntry(
                uiItem = uiItem,
                icon = icon,
                color = color,
                iconPaddingHorizontal = iconHorizontalPadding,
                text = text,
                iconSize = iconSize,
                spacerBetweenCallTypeIconAndDescriptionText = spacerBetweenCallTypeIconAndDescriptionText,
                BriaCommLogEntryStyleBetweenCaption = callTypeTextStyle,
                BriaCommLogEntryStyleBetweenCaptionSmall = dateTextStyle,
                callDurationAsString = callDurationAsString,
                isDurationVisible = isDurationVisible
            )
        }

        // Outgoing calls use the onBackground tint, the same colour as the text.
        CallType.OUTGOING -> {
            val icon = painterResource(id = com.lanvino.voip.R.drawable.baseline_call_made_24)
            val color = ComposeApplicationTheme.colors.onBackground
            val text = stringResource(id = com.lanvino.voip.R.string.tOutgoingCall)
            val callDurationAsString = getCallDurationAsString(
                uiItem = uiItem,
                context = context
            )
            val isDurationVisible = uiItem.isDurationVisible
            GetIconAndTextForCallTypeEntry(
                uiItem = uiItem,
                icon = icon,
                color = color,
                iconPaddingHorizontal = iconHorizontalPadding,
                text = text,
                iconSize = iconSize,
                spacerBetweenCallTypeIconAndDescriptionText = spacerBetweenCallTypeIconAndDescriptionText,
                BriaCommLogEntryStyleBetweenCaption = callTypeTextStyle,
                BriaCommLogEntryStyleBetweenCaptionSmall = dateTextStyle,
                callDurationAsString = callDurationAsString,
                isDurationVisible = isDurationVisible
            )
        }

        // Incoming calls share the outgoing styling apart from the drawable and label.
        CallType.INCOMING -> {
            val icon = painterResource(id = com.lanvino.voip.R.drawable.baseline_call_received_24)
            val color = ComposeApplicationTheme.colors.onBackground
            val text = stringResource(id = com.lanvino.voip.R.string.tIncomingCall)
            val callDurationAsString = getCallDurationAsString(
                uiItem = uiItem,
                context = context
            )
            val isDurationVisible = uiItem.isDurationVisible
            GetIconAndTextForCallTypeEntry(
                uiItem = uiItem,
                icon = icon,
                color = color,
                iconPaddingHorizontal = iconHorizontalPadding,
                text = text,
                iconSize = iconSize,
                spacerBetweenCallTypeIconAndDescriptionText = spacerBetweenCallTypeIconAndDescriptionText,
                BriaCommLogEntryStyleBetweenCaption = callTypeTextStyle,
                BriaCommLogEntryStyleBetweenCaptionSmall = dateTextStyle,
                callDurationAsString = callDurationAsString,
                isDurationVisible = isDurationVisible
            )
        }

        // Calls completed elsewhere use their own drawable and label with the normal onBackground
        // tint.
        CallType.COMPLETED_ELSEWHERE -> {
            val icon = painterResource(id = com.lanvino.voip.R.drawable.ic_history_call_ans_else)
            val color = ComposeApplicationTheme.colors.onBackground
            val text = stringResource(id = com.lanvino.voip.R.string.comm_log_answ_else_call)
            val callDurationAsString = getCallDurationAsString(
                uiItem = uiItem,
                context = context
            )
            val isDurationVisible = uiItem.isDurationVisible
            GetIconAndTextForCallTypeEntry(
                uiItem = uiItem,
                icon = icon,
                color = color,
                iconPaddingHorizontal = iconHorizontalPadding,
                text = text,
                iconSize = iconSize,
                spacerBetweenCallTypeIconAndDescriptionText = spacerBetweenCallTypeIconAndDescriptionText,
                BriaCommLogEntryStyleBetweenCaption = callTypeTextStyle,
                BriaCommLogEntryStyleBetweenCaptionSmall = dateTextStyle,
                callDurationAsString = callDurationAsString,
                isDurationVisible = isDurationVisible
            )
        }

        // Forwarded calls follow the same normal styling with their own drawable and label.
        CallType.FORWARDED -> {
            val icon = painterResource(id = com.lanvino.voip.R.drawable.ic_history_call_forwarding)
            val color = ComposeApplicationTheme.colors.onBackground
            val text = stringResource(id = com.lanvino.voip.R.string.comm_log_forwarded_call)
            val callDurationAsString = getCallDurationAsString(
                uiItem = uiItem,
                context = context
            )
            val isDurationVisible = uiItem.isDurationVisible
            GetIconAndTextForCallTypeEntry(
                uiItem = uiItem,
                icon = icon,
                color = color,
                iconPaddingHorizontal = iconHorizontalPadding,
                text = text,
                iconSize = iconSize,
                spacerBetweenCallTypeIconAndDescriptionText = spacerBetweenCallTypeIconAndDescriptionText,
                BriaCommLogEntryStyleBetweenCaption = callTypeTextStyle,
                BriaCommLogEntryStyleBetweenCaptionSmall = dateTextStyle,
                callDurationAsString = callDurationAsString,
                isDurationVisible = isDurationVisible
            )
        }

        // The caller's showConferenceIcon is forwarded here, so UiEntryItem can hide this icon
        // while other screens keep the default and show it.
        CallType.CONFERENCE -> {
            val icon = painterResource(id = com.lanvino.voip.R.drawable.ic_calllog_conference)
            val color = ComposeApplicationTheme.colors.onBackground
            val text = stringResource(id = com.lanvino.voip.R.string.tConference)
            val callDurationAsString = getCallDurationAsString(
                uiItem = uiItem,
                context = context
            )
            val isDurationVisible = uiItem.isDurationVisible
            GetIconAndTextForCallTypeEntry(
                uiItem = uiItem,
                icon = icon,
                color = color,
                iconPaddingHorizontal = iconHorizontalPadding,
                showConferenceIcon = showConferenceIcon,
                text = text,
                iconSize = iconSize,
                spacerBetweenCallTypeIconAndDescriptionText = spacerBetweenCallTypeIconAndDescriptionText,
                BriaCommLogEntryStyleBetweenCaption = callTypeTextStyle,
                BriaCommLogEntryStyleBetweenCaptionSmall = dateTextStyle,
                callDurationAsString = callDurationAsString,
                isDurationVisible = isDurationVisible
            )
        }

        // Uses the same tConference label as CONFERENCE. Only the drawable tells the two
        // conference kinds apart.
        CallType.CONFERENCE_HOSTED -> {
            val icon = painterResource(id = com.lanvino.voip.R.drawable.ic_calllog_hosted_conference)
            val color = ComposeApplicationTheme.colors.onBackground
            val text = stringResource(id = com.lanvino.voip.R.string.tConference)
            val callDurationAsString = getCallDurationAsString(
                uiItem = uiItem,
                context = context
            )
            val isDurationVisible = uiItem.isDurationVisible
            GetIconAndTextForCallTypeEntry(
                uiItem = uiItem,
                icon = icon,
                color = color,
                iconPaddingHorizontal = iconHorizontalPadding,
                showConferenceIcon = showConferenceIcon,
                text = text,
                iconSize = iconSize,
                spacerBetweenCallTypeIconAndDescriptionText = spacerBetweenCallTypeIconAndDescriptionText,
                BriaCommLogEntryStyleBetweenCaption = callTypeTextStyle,
                BriaCommLogEntryStyleBetweenCaptionSmall = dateTextStyle,
                callDurationAsString = callDurationAsString,
                isDurationVisible = isDurationVisible
            )
        }

        else -> {
            // Unknown call type: show its name as plain text
            Text(text = uiItem.lastCallType.name,)
        }
    }

}

/**
 * Preview of the entry layout alone, with a fixed label, red tint, 32dp icon and literal duration
 * text.
 */
@Composable
@Preview(showBackground = true)
private fun PreviewGetIconAndTextForCallTypeEntry(){
    // The unnamed trailing arguments fill the remaining constructor parameters in declaration
    // order, after the named ones.
    val testUiItem = CallHistoryUiItem(
        name = "Test name",
        numbers = listOf("18786498"),
        remoteName = "Remote name",
        lastCallType = CallType.MISSED,
        durationInSeconds = 5,
        isDurationVisible = true,
        date = 1156565554L,
        null,
        1,
        "",
        "",
        "",
        null
    )
    val size: Dp = 32.dp
    val painter: Painter = painterResource(id = com.lanvino.voip.R.drawable.baseline_call_received_24)
    // Color.Red only tints the icon. Because lastCallType is MISSED, the date is still drawn in
    // errorColor.
    GetIconAndTextForCallTypeEntry(
        uiItem = testUiItem,
        icon = painter,
        color = Color.Red,
        iconPaddingHorizontal = 0.dp,
        text = "Testing",
        iconSize = size,
        spacerBetweenCallTypeIconAndDescriptionText = 8.dp,
        BriaCommLogEntryStyleBetweenCaption = ComposeApplicationTheme.typography.caption,
        BriaCommLogEntryStyleBetweenCaptionSmall = ComposeApplicationTheme.typography.caption,
        callDurationAsString = "5 sec",
        isDurationVisible = true
    )
}

/**
 * Preview of the full dispatcher for a MISSED item with an empty numbers list and default sizes
 * and styles.
 */
@Composable
@Preview(showBackground = true)
fun PreviewGetIconAndTextForCallType(){
    // This goes through the MISSED branch, so the icon, label and errorColor come from resources.
    // The duration text is derived from 200 seconds by getCallDurationAsString.
    GetIconAndTextForCallType(
        uiItem = CallHistoryUiItem(
            name = "Test item",
            numbers = listOf(),
            remoteName = "Remote name",
            lastCallType = CallType.MISSED,
            durationInSeconds = 200,
            isDurationVisible = true,
            date = 321315L,
            null,
            1,
            "",
            "",
            "",
            null
        ),
        iconHorizontalPadding = 0.dp
    )
}
