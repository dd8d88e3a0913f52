/*
 * Shows the call history tabs (all, missed and conferences), each as a list of entries from one
 * view model's flows. The tabs differ only in the flow they read and in whether a message tap may
 * open a conversation. All three go through CallHistoryList, which draws the entries. Call, video
 * and conference taps go to callBack, which dials the entry's first number and shows any error as
 * a toast.
 */
package com.lanvino.voip.composeui.purecomposescreens.composecallhistory

import android.content.Context
import android.os.Bundle
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.viewModel
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.util.Result
import com.lanvino.voip.R
import com.lanvino.voip.composeui.purecomposescreens.composecallhistory.callhistoryutils.CallHistoryUiItem
import com.lanvino.voip.composeui.purecomposescreens.composecallhistory.callhistoryutils.UiEntryItem
import com.lanvino.voip.composeui.purecomposescreens.composecallhistory.callhistoryutils.audioCall
import com.lanvino.voip.composeui.purecomposescreens.composecallhistory.callhistoryutils.videoCall
import kotlinx.coroutines.flow.Flow

/**
 * Only this tab takes a conversation callback, so only here can a message tap open a conversation.
 */
@Composable
fun ComposeCallHistoryTabAllScreen(
    model: ComposeCallHistoryViewModel = viewModel(),
    navigateToSingleUserCallHistory: (CallHistoryUiItem) -> Unit,
    navigateToConversationScreen: (Result<Bundle, String>) -> Unit
) {
    // remember keeps the same Flow for a given model. collectAsState restarts collection when
    // handed a new instance, so this keeps one collection across recompositions.
    val flow = remember(model) { model.allCalls }
    CallHistoryList(flow, navigateToSingleUserCallHistory, navigateToConversationScreen)
}

@Composable
fun ComposeCallHistoryTabMissedScreen(
    model: ComposeCallHistoryViewModel = viewModel(),
    navigateToSingleUserCallHistory: (CallHistoryUiItem) -> Unit
) {
    val flow = remember(model) { model.missedCalls }
    // Passing null means message taps here show only failures, and successful results are dropped.
    CallHistoryList(flow, navigateToSingleUserCallHistory, null)
}

@Composable
fun ComposeCallHistoryTabConferenceScreen(
    model: ComposeCallHistoryViewModel = viewModel(),
    navigateToSingleUserCallHistory: (CallHistoryUiItem) -> Unit
) {
    val flow = remember(model) { model.conferences }
    CallHistoryList(flow, navigateToSingleUserCallHistory, null)
}

/**
 * One tab's entries. Without a conversation callback a message tap shows why it can't be sent
 * (the failure text) or nothing.
 */
@Composable
private fun CallHistoryList(
    flow: Flow<List<CallHistoryUiItem>>,
    navigateToSingleUserCallHistory: (CallHistoryUiItem) -> Unit,
    navigateToConversation: ((Result<Bundle, String>) -> Unit)?
) {
    val context = LocalContext.current
    // Until the flow emits, the value is null and nothing is drawn, so an unloaded tab isn't
    // mistaken for an empty one.
    val list = flow.collectAsState(initial = null).value ?: return
    // An empty list shows the no-log text centred on the theme background instead of a list.
    if (list.isEmpty()) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(com.lanvino.voip.composeui.theme.ComposeApplicationTheme.colors.background),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = stringResource(R.string.comm_log_no_log),
                color = com.lanvino.voip.composeui.theme.ComposeApplicationTheme.colors.onBackground
            )
        }
        return
    }
    LazyColumn(modifier = Modifier.fillMaxSize()) {
        // A conference join goes through the same audio path as a plain call, dialling the entry's
        // first number.
        items(list) { uiItem ->
            UiEntryItem(
                uiItem = uiItem,
                callClicked = { callBack(uiItem, context, video = false) },
                videoCallClicked = { callBack(uiItem, context, video = true) },
                messageClicked = { result ->
                    when {
                        // Failures are checked first, so they show a toast even on the tab that
                        // can open a conversation. A success goes on only when the callback
                        // exists.
                        result is Result.Failure -> toast(context, result.value)
                        navigateToConversation != null -> navigateToConversation(result)
                    }
                },
                joinConferenceClicked = { callBack(uiItem, context, video = false) },
                viewHistoryClicked = { navigateToSingleUserCallHistory(uiItem) }
            )
        }
    }
}

private fun callBack(uiItem: CallHistoryUiItem, context: Context, video: Boolean) {
    // An entry without numbers does nothing; otherwise only its first number is dialled.
    val number = uiItem.numbers.firstOrNull() ?: return
    // The contact is looked up by numberForContacts rather than by the dialled number, and it is
    // passed along with it to the call.
    val contact = BriaGraph.findContactByNumber(uiItem.numberForContacts)
    // The video path also gets the account list, and both paths return a message string.
    val error = if (video) {
        videoCall(
            BriaGraph.phoneCtrl, number, BriaGraph.settings, uiItem.remoteName, uiItem.accountDomain,
            BriaGraph.accounts, contact, uiItem.numberForContacts, context
        )
    } else {
        audioCall(
            BriaGraph.phoneCtrl, number, BriaGraph.settings, uiItem.remoteName, uiItem.accountDomain,
            contact, uiItem.numberForContacts, context
        )
    }
    // A non-empty returned message is shown as a toast; an empty one shows nothing.
    if (error.isNotEmpty()) toast(context, error)
}

/**
 * Shows a short toast on the given context, for both call errors and message failures.
 */
private fun toast(context: Context, text: String) {
    Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
}
