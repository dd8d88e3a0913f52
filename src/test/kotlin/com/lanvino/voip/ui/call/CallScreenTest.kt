/*
 * Drives CallActivity under Robolectric against a CallRig that holds this app's phone and a far
 * phone on the loopback address. Each test first sets up a call through the rig. openCallScreen
 * then waits for the rig's application to start CallActivity and builds the activity from that
 * intent. After that the tests click the activity's views and poll both ends with rig.await,
 * because call state changes arrive asynchronously. start must run before every test, in its
 * order: class finder, then rig, then the call activity starter. stop tears the rig down
 * afterwards.
 */
package com.lanvino.voip.ui.call

import android.app.Activity
import android.content.Intent
import android.view.View
import com.lanvino.common.BriaTestApplication
import com.lanvino.common.controller.phone.CallRig
import com.lanvino.common.customelements.answer.AnswerView
import com.lanvino.common.uireusable.DragDropFrameLayout
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.modules.ModuleClassFinder
import com.lanvino.voip.receiver.NotificationActionReceiver
import com.lanvino.common.observers.ECallStates
import com.lanvino.voip.R
import com.lanvino.voip.service.BriaVoipService
import com.lanvino.voip.ui.call.helpers.ECallScreenList
import com.lanvino.voip.ui.call.presenters.WiFiWarningPresenter
import com.lanvino.voip.ui.call.screens.CallPhoneCoordinatorScreen
import com.rendator.sdk.SipPhone
import com.rendator.sdk.handler.SipPhoneHandler
import com.rendator.sdk.pb.Conversation
import com.rendator.sdk.pb.Phone
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * The call screens: a call opens CallActivity (CallActivityStarter, as the start wires it) on the phone call screen,
 * whose buttons control the call — answer an incoming call, hold, mute, hang up, the keypad's tones — and which shows
 * the recording icon while the call is recorded, with bob, a second phone on the loopback server, at the other end.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BriaTestApplication::class)
class CallScreenTest {
    /**
     * JUnit builds a new test instance for each test, so every test gets its own rig.
     */
    private val rig = CallRig()
    /**
     * Set only by openCallScreen; view and click throw UninitializedPropertyAccessException if a
     * test uses them before opening the screen.
     */
    private lateinit var activity: CallActivity
    private lateinit var controller: ActivityController<CallActivity>

    @Before
    fun start() {
        // as BriaSmartphoneApplication does (the calls' activity is what matters here)
        val activity = Activity::class.java
        // Only the third, sixth and seventh slots get real classes here (CallActivity, the
        // notification receiver, the voip service); every other slot gets the bare Activity class.
        ModuleClassFinder.init(ModuleClassFinder(activity, activity, CallActivity::class.java, activity, activity,
            NotificationActionReceiver::class.java, BriaVoipService::class.java, activity))
        rig.start()
        BriaGraph.callActivityStarter.ensureStarted()
    }

    @After
    fun stop() = rig.stop()

    private fun openCallScreen() {
        var intent: Intent? = null
        rig.await("the call UI is started") {
            // Each poll drains the queue of started intents up to the first CallActivity one;
            // intents for other activities read on the way are consumed and dropped.
            intent = generateSequence { shadowOf(rig.app).nextStartedActivity }
                .firstOrNull { it.component?.className == CallActivity::class.java.name } ?: intent
            intent != null
        }
        // setup() takes the activity through create, start, resume and visible, using the intent
        // the call produced.
        controller = Robolectric.buildActivity(CallActivity::class.java, intent).setup()
        activity = controller.get()
        // The hang-up button appearing is the sign that the phone call screen has been inflated;
        // view returns null until then.
        rig.await("the call screen shows") { view(R.id.call_screen_hangup) != null }
    }

    private fun view(id: Int): View? = activity.findViewById(id)

    /**
     * rig.idle lets the work the click posts run before the caller checks anything.
     */
    private fun click(id: Int) {
        view(id)!!.performClick()
        rig.idle()
    }

    @Test
    fun aDialledCallShowsTheCallScreenWhoseButtonsHoldMuteAndHangUp() {
        val alice = rig.register("alice")
        rig.far.register("bob")
        // The first two arguments are the dialled address at the loopback server and the account
        // that places the call; the call returns false if it could not be placed.
        assertTrue(rig.phone.call("bob@127.0.0.1", alice, "", "test"))
        openCallScreen()
        // ConversationState_RemoteOriginated at the far phone means the call is ringing there as
        // an incoming call.
        rig.await("bob's phone rings") { rig.far.state("bob") == Conversation.ConversationState_RemoteOriginated }
        rig.far.answer("bob")
        val call = rig.callOf(alice)!!
        rig.await("connected") { call.callState == ECallStates.STATE_CONFIRMED }

        click(R.id.button_hold)
        // Hold is checked on both ends: locally through onHold, and at the far phone as a remote
        // hold on its last call.
        rig.await("held here, remote hold at bob") { call.onHold && rig.far.lastCall("bob")!!.state.remoteHold }
        click(R.id.button_hold)
        rig.await("resumed") { !call.onHold && !rig.far.lastCall("bob")!!.state.remoteHold }

        click(R.id.button_mute)
        // Mute is asserted without await, so the toggle must take effect within the click and the
        // idle that follows it.
        assertTrue(rig.phone.isMicrophoneMuted)
        click(R.id.button_mute)
        assertTrue(!rig.phone.isMicrophoneMuted)

        click(R.id.call_screen_hangup)
        rig.await("ended on both sides") { rig.phone.callCount == 0 && rig.far.state("bob") == Conversation.ConversationState_Ended }
    }

    @Test
    fun anIncomingCallIsAnsweredOnTheCallScreen() {
        // with heads-up notifications on, the incoming call is offered by the notification instead
        BriaGraph.settings.set(ESetting.NotificationsUseHeadsUp, false)
        val alice = rig.register("alice")
        rig.far.register("bob")
        rig.far.call("bob", "alice@127.0.0.1")
        // The screen is opened only after the call is incoming, so it starts in its incoming state
        // with the answer choices.
        rig.await("alice's phone rings") { rig.callOf(alice)?.callState == ECallStates.STATE_INCOMING }
        openCallScreen()
        val answerView = view(R.id.call_screen_answer_view) as AnswerView
        rig.await("the answer choices show") { answerView.visibility == View.VISIBLE }
        // Relies on AnswerView's child at index 2 being the answer control; a change to
        // AnswerView's child order breaks this test.
        answerView.getChildAt(2).performClick()
        val call = rig.callOf(alice)!!
        rig.await("answered") { call.callState == ECallStates.STATE_CONFIRMED && rig.far.state("bob") == Conversation.ConversationState_Connected }
    }

    @Test
    fun theInCallKeypadSendsStarAndPoundAsTones() {
        // the tones the app's SDK phone sends, as its log tells them ("DTMF <code>": 10 is *, 11 is #)
        val tones = CopyOnWriteArrayList<String>()
        rig.sipPhone.addHandler(object : SipPhoneHandler.SipPhoneHandlerAdapter() {
            override fun onLogEvent(phone: SipPhone, evt: Phone.PhoneEvents.PhoneLogEvent) {
                // The pattern is anchored to the end of the message, so only log lines that end in
                // "DTMF" and a number count.
                Regex("DTMF (\\d+)$").find(evt.logMessage)?.let { tones += it.groupValues[1] }
            }
        })
        rig.connectedCallToBob()
        openCallScreen()
        click(R.id.dtmf_button)
        val keypad = ShadowDialog.getLatestDialog()
        keypad.findViewById<View>(R.id.dialer_button_asterisk).performClick()
        keypad.findViewById<View>(R.id.dialer_button_hash).performClick()
        // The list must equal exactly ["10", "11"], so an extra tone or a different order fails
        // the test.
        rig.await("* and # are sent") { tones == listOf("10", "11") }
    }

    @Test
    fun theRecordingIconShowsWhileTheCallIsRecorded() {
        rig.connectedCallToBob()
        openCallScreen()
        val icon = view(R.id.call_screen_recording_icon)!!
        assertEquals(View.GONE, icon.visibility)
        rig.phone.callRecordingModule.turnOnCallRecording()
        // isShown needs the icon and all of its ancestors to be visible, which is stricter than
        // checking the icon's own visibility.
        rig.await("the recording icon shows") { icon.isShown }
        rig.phone.callRecordingModule.turnOffCallRecording()
        rig.await("the icon goes when the recording stops") { !icon.isShown }
    }

    @Test
    fun aDragOfTheMediaSwitchIsKeptAfterTheCallScreenIsLeftAndOpenedAgain() {
        rig.connectedCallToBob()
        openCallScreen()
        // Leaves the screen and returns to it on the same activity instance, as switching away and
        // back does.
        controller.pause().stop().restart().resume()
        rig.idle()
        (view(R.id.video_screen_vccs_media_switch) as DragDropFrameLayout).maximize()
        val coordinator = activity.newScreenManager.getScreen(ECallScreenList.CALL_COORDINATOR_PHONE) as CallPhoneCoordinatorScreen<*>
        // The presenter keeps view properties by view id; the test passes once it records the drag
        // to maximized.
        rig.await("the maximized switch is stored") { coordinator.presenter.getViewProperties(R.id.video_screen_vccs_media_switch).isMaximized }
    }

    @Test
    fun theWiFiWarningIsTurnedOffWhenTheUserAsksNotToSeeItAgain() {
        // The flag is inverted: asking not to see the dialog again (true) stores false in
        // WiFiWarningDialogShow.
        WiFiWarningPresenter().dontShowDialogAgain(true)
        assertFalse(BriaGraph.settings.getBool(ESetting.WiFiWarningDialogShow))
        WiFiWarningPresenter().dontShowDialogAgain(false)
        assertTrue(BriaGraph.settings.getBool(ESetting.WiFiWarningDialogShow))
    }
}
