/*
 * Provides the building blocks of a call-history row: a helper that forwards the duration text,
 * the row's action icon, and the row of actions shown when an entry is opened. The expanded row
 * writes false into the caller's cardExpanded state before running each click callback. Message
 * availability comes from two MutableStates the caller fills: a boolean that enables the button
 * and a Result that is handed to messageClicked.
 */
package com.lanvino.voip.composeui.purecomposescreens.composecallhistory.callhistoryutils

import android.content.Context
import android.os.Bundle
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.List
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import com.lanvino.common.util.Result
import com.lanvino.voip.R
import com.lanvino.voip.composeui.theme.ComposeApplicationTheme

/** The duration text of an entry (see [CallHistoryUiItem.getCallDurationAsString]). */
fun getCallDurationAsString(uiItem: CallHistoryUiItem, context: Context): String =
    uiItem.getCallDurationAsString(context)

/** The row's action button: join for a conference entry, call back otherwise. */
@Composable
fun uiEntryItemActionIcon(isConference: Boolean) {
    // ConferenceIcon returns a composable lambda, which is invoked here within this composition.
    ConferenceIcon(isConference).invoke()
}

/**
 * The actions an opened entry shows: video call (not for conferences), message (only when the
 * contact can be reached by IM or SMS) and the contact's whole history.
 */
@Composable
fun uiEntryItemExpandedContent(
    colorState: State<Color>,
    cardActionIconSize: Dp,
    isConference: Boolean,
    cardExpanded: MutableState<Boolean>,
    videoCallClicked: () -> Unit,
    context: Context,
    canSendImMessageBoolean: MutableState<Boolean>,
    messageClicked: (Result<Bundle, String>) -> Unit,
    canSendImMessageResource: MutableState<Result<Bundle, String>?>,
    viewHistoryClicked: () -> Unit
) {
    // Read once, so all three icons start from the same base tint.
    val tint = ComposeApplicationTheme.colors.onBackground
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(color = colorState.value),
        horizontalArrangement = Arrangement.SpaceEvenly
    ) {
        if (!isConference) {
            // The card collapses before the callback runs, so it is already closed if the callback
            // navigates away.
            IconButton(onClick = {
                cardExpanded.value = false
                videoCallClicked()
            }) {
                Icon(
                    painter = painterResource(id = R.drawable.video_ic),
                    contentDescription = stringResource(R.string.tCallTypeVideo),
                    modifier = Modifier.size(cardActionIconSize),
                    tint = tint
                )
            }
        }
        // Enabling follows the boolean, but the click needs the Result. If the boolean is true
        // while the Result is still null, a tap does nothing and the card stays open.
        IconButton(
            enabled = canSendImMessageBoolean.value,
            onClick = {
                canSendImMessageResource.value?.let {
                    cardExpanded.value = false
                    messageClicked(it)
                }
            }
        ) {
            // When the button is disabled, the tint drops to 0.38 alpha, Material's usual alpha
            // for disabled content.
            Icon(
                painter = painterResource(id = R.drawable.im_ic),
                contentDescription = context.getString(R.string.tMessage),
                modifier = Modifier.size(cardActionIconSize),
                tint = if (canSendImMessageBoolean.value) tint else tint.copy(alpha = 0.38f)
            )
        }
        // Shown for conferences and other calls alike, so it is the one action every entry has.
        IconButton(onClick = {
            cardExpanded.value = false
            viewHistoryClicked()
        }) {
            Icon(
                imageVector = Icons.Filled.List,
                contentDescription = stringResource(R.string.tCallLog),
                modifier = Modifier.size(cardActionIconSize),
                tint = tint
            )
        }
    }
}
