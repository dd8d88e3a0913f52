/*
 * Makes a real call on the test rig, hangs it up and waits for the call log to hold it, then
 * checks the Compose single-user history in two ways. The first test builds a CallHistoryUiItem
 * from the logged entry, hands it to the view model before setting content, waits for the outgoing
 * row and calls back. The second saves a contact in the phone shell and taps its history button.
 * Both tests wait for the rig's phone to have no calls and for the log to be non-empty, because
 * the entry is written after hangup.
 */
package com.lanvino.voip.composeui.purecomposescreens.composecallhistory.singleusercallhistory

import android.view.View
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModelProvider
import com.lanvino.common.BriaTestApplication
import com.lanvino.common.controller.calllog.logicalAccountId
import com.lanvino.common.controller.calllog.numberForContacts
import com.lanvino.common.controller.phone.CallRig
import com.lanvino.common.modules.BriaGraph
import com.lanvino.voip.R
import com.lanvino.voip.composeui.purecomposescreens.composecallhistory.callhistoryutils.CallHistoryUiItem
import com.lanvino.voip.composeui.purecomposescreens.mainscreenitems.ComposeMainViewModel
import com.lanvino.voip.ui.main.PhoneShell
import com.rendator.sdk.pb.Conversation
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * A contact's own call history (Compose): a call made and ended on the SDK stand-in shows with its
 * direction, and the screen's Call button calls the contact back; a contact's history button opens it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BriaTestApplication::class)
class ComposeSingleUserCallHistoryTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * The three rules wrap each test: the rig supplies the phone and the far end, and the shell
     * supplies the main activity the second test uses.
     */
    @get:Rule
    val rig = CallRig()

    @get:Rule
    val shell = PhoneShell()

    @Test
    fun aContactsCallsAreListedAndCalledBack() {
        rig.phone.hangup(rig.connectedCallToBob().callId)
        // A call count of 0 alone does not show the entry was written, so the repository is polled
        // too; single() below fails if more than one entry was logged.
        rig.await("the call is logged") { rig.phone.callCount == 0 && BriaGraph.callLogRepo.all.blockingFirst().isNotEmpty() }
        val logged = BriaGraph.callLogRepo.all.blockingFirst().single()

        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val viewModel = ViewModelProvider(activity)[SingleUserCallHistoryViewModel::class.java]
        val mainViewModel = ViewModelProvider(activity)[ComposeMainViewModel::class.java]
        // Only the number, name, type, duration, date and account fields come from the log; the
        // true, null and -1 arguments and the empty string are passed as given.
        viewModel.initiateViewForCallHistoryUiItem(
            CallHistoryUiItem(
                "bob", listOf(logged.number), logged.remoteName, logged.callType, logged.durationSeconds, true,
                logged.date, null, -1, logged.numberForContacts, logged.logicalAccountId, logged.accountDomain
            ), ""
        )
        // Passes an empty lambda as the last parameter.
        activity.setContent { SingleUserCallHistory(viewModel, mainViewModel) {} }

        // Exactly one outgoing row is expected, matching the single logged call.
        compose.waitUntil(15_000) { compose.onAllNodes(hasText(activity.getString(R.string.tOutgoingCall))).fetchSemanticsNodes().size == 1 }
        compose.waitUntil(15_000) { compose.onAllNodes(hasText(activity.getString(R.string.tCallNumber))).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText(activity.getString(R.string.tCallNumber)).performClick()
        // The callback is confirmed on the far side, where the state for that user becomes
        // RemoteOriginated.
        rig.await("bob rings again") { rig.far.state("bob") == Conversation.ConversationState_RemoteOriginated }
    }

    @Test
    fun aContactsHistoryButtonOpensTheContactsCalls() {
        rig.phone.hangup(rig.connectedCallToBob().callId)
        rig.await("the call is logged") { rig.phone.callCount == 0 && BriaGraph.callLogRepo.all.blockingFirst().isNotEmpty() }
        // The contact's number is the called user's name, so the history lookup can match the
        // logged call.
        shell.saveContact("Bob", null, "bob")

        val history = shell.openContact("Bob").layout.findViewById<View>(R.id.quick_access_history)
        val activity = shell.activity
        // The button is clicked only once it is shown and enabled.
        shell.await("the history button shows") { history.isShown && history.isEnabled }
        history.performClick()
        compose.waitUntil(15_000) { compose.onAllNodes(hasText(activity.getString(R.string.tOutgoingCall))).fetchSemanticsNodes().size == 1 }
    }
}
