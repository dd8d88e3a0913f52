/*
 * Runs push-to-talk scenarios between alice on a CallRig and a second SDK phone, farPhone, whose
 * LAN push-to-talk service acts as bob and accepts each incoming session. alicesServiceOnOps
 * registers alice, provisions only the channel ops, turns push-to-talk on, reports Wi-Fi and waits
 * for the service. startFarService then brings bob's side up. Tests drive alice through
 * PttConversations and watch sessionObservable, whose Ongoing state moves from Active to Talking
 * and back. The PhoneShell rule's block ends farPhone and stops the rig.
 */
package com.lanvino.common.pushtotalk

import android.app.Activity
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import com.lanvino.common.BriaTestApplication
import com.lanvino.common.R
import com.lanvino.common.controller.phone.CallRig
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.modules.ModuleClassFinder
import com.lanvino.common.network.NetworkStateReceiver
import com.lanvino.common.pushtotalk.PttConversations.PttSession
import com.lanvino.common.util.ControllersService
import com.rendator.sdk.CpPushToTalk
import com.rendator.sdk.CpPushToTalkApi
import com.rendator.sdk.android.SipPhoneAndroid
import com.rendator.sdk.handler.CpPushToTalkHandler
import com.rendator.sdk.pb.PushToTalk
import com.lanvino.voip.ui.main.PhoneShell
import com.lanvino.voip.ui.ptt.PttActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowWindowManagerImpl

/**
 * A push-to-talk session between the app's account alice and bob, an account of another device on
 * the same local network (a second SDK phone with its own push-to-talk service): alice opens the
 * channel and holds the talk button, bob's device takes the call, and alice talks. bob's calls
 * reach alice's open app.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BriaTestApplication::class)
class PttSessionTest {

    private val rig = CallRig()
    private lateinit var farPhone: SipPhoneAndroid
    /**
     * Filled from the SDK handler's callback, so it is read only after a wait on alice's side.
     */
    private val farSessions = mutableListOf<CpPushToTalk>()

    @get:Rule
    val shell = PhoneShell {
        farPhone.end()
        rig.stop()
    }

    @Before
    fun start() {
        rig.start(notificationService = ControllersService::class.java)
        // A second phone in the same process, apart from the rig's phone, so bob's push-to-talk
        // service runs separately from alice's.
        farPhone = SipPhoneAndroid(rig.app, "", SipPhoneAndroid.SipPhoneAndroidCtorOptions())
    }

    /** alice's push-to-talk on the channel "ops", on Wi-Fi, its service ready; her conversations. */
    private fun alicesServiceOnOps(): PttConversations {
        rig.register("alice")
        BriaGraph.settings.set(ESetting.PttChannels, listOf("ops"))
        BriaGraph.settings.set(ESetting.PushToTalkEnabled, true)
        // Reports a connected Wi-Fi network to the receiver by hand, as the test has no real
        // network change to deliver.
        BriaGraph.networkStateReceiver.updateNetwork(NetworkStateReceiver.NetworkEvent(true, NetworkStateReceiver.ENetworkType.WIFI))
        // Read after the settings above, so the conversations are built with push-to-talk on and
        // ops provisioned.
        val conversations = BriaGraph.pttConversations
        rig.await("the push-to-talk service is ready") { BriaGraph.pttService.serviceReady }
        return conversations
    }

    /** bob's device: a started LAN service that accepts every call; its handle. */
    private fun startFarService(): Int {
        val api = CpPushToTalkApi.get(farPhone)
        api.addHandler(object : CpPushToTalkHandler {
            override fun onPttIncomingCallEvent(session: CpPushToTalk, event: PushToTalk.PushToTalkEvents.PttIncomingCallEvent) {
                farSessions += session
                // Accepting at once lets alice's session proceed with nobody acting on bob's side.
                session.accept()
            }
        })
        val service = api.createService()
        // The LAN service answers to a SIP identity with bob's user name.
        api.configureService(service, PushToTalk.PushToTalkServiceSettings()
            .setServiceType(PushToTalk.PttServiceType_LAN)
            .addLocalIdentities(PushToTalk.PttIdentity().setIdentityType(PushToTalk.PttIdentityType_SIP).setUserName("bob@127.0.0.1")))
        api.startService(service)
        // The handle is returned so a test can open a session from bob's side.
        return service
    }

    @Test
    fun holdingTheTalkButtonOnAChannelStartsASessionTheOtherDeviceJoins() {
        val conversations = alicesServiceOnOps()
        startFarService()

        conversations.openDialogForChannelId("ops")
        rig.await("the push-to-talk screen opens") {
            // These tests leave ModuleClassFinder as the test app set it, and the screen they
            // expect is plain Activity; the last test registers PttActivity to get the real
            // screen.
            shadowOf(rig.app).nextStartedActivity?.component?.className == Activity::class.java.name
        }
        // A soft tap engages the talk button, which starts the session and calls bob's device.
        conversations.handleUserEngaged(PttConversations.UserEngagementForm.SoftTap)

        rig.await("alice talks to the channel") {
            (conversations.sessionObservable.blockingFirst() as? PttSession.Some.Ongoing)?.state == PttSession.Some.Ongoing.State.Talking
        }
        // Read again after the wait, so this cast no longer fails.
        val session = conversations.sessionObservable.blockingFirst() as PttSession.Some.Ongoing
        assertEquals(PttSession.Some.SessionKind.Channel("ops"), session.sessionKind)
        // Exactly one session reached bob's handler, so holding the button called him only once.
        assertEquals(1, farSessions.size)

        // Releasing gives up the floor, but the session stays Ongoing, now in the Active state.
        conversations.handleUserDisengaged(PttConversations.UserEngagementForm.SoftTap)
        rig.await("releasing the button gives the floor back") {
            (conversations.sessionObservable.blockingFirst() as? PttSession.Some.Ongoing)?.state == PttSession.Some.Ongoing.State.Active
        }
    }

    @Test
    fun switchingPushToTalkOnStartsTheService() {
        rig.register("alice")
        BriaGraph.pttConversations // as the start builds it, push-to-talk off
        // The garbage collection between building push-to-talk and turning it on makes the test
        // catch a setting listener that is only weakly reachable.
        System.gc()
        BriaGraph.settings.set(ESetting.PushToTalkEnabled, true)
        rig.await("the push-to-talk service starts") { BriaGraph.pttService.serviceReady }
    }

    @Test
    fun bobsCallOnAChannelOpensThePttScreenOverTheOpenApp() {
        alicesServiceOnOps()
        val farService = startFarService()
        // Opens the app's shell, so alice's app is open when bob's session arrives.
        shell.start()

        // bob starts a session on channel ops from his side, and alice's push-to-talk screen must
        // open in response.
        CpPushToTalkApi.get(farPhone).createPttSession(farService).apply { setChannel("ops") }.start()
        rig.await("the push-to-talk screen opens") {
            shadowOf(rig.app).nextStartedActivity?.component?.className == Activity::class.java.name
        }
    }

    @Test
    fun minimizingAnOngoingSessionLeavesAHeadWhoseTapReopensIt() {
        val conversations = alicesServiceOnOps()
        startFarService()
        BriaGraph.settings.set(ESetting.UseCallHeads, true)
        // Call heads need both the setting and the overlay permission, which ShadowSettings grants
        // here.
        ShadowSettings.setCanDrawOverlays(true)
        // Re-initialises ModuleClassFinder with its current classes plus PttActivity as the
        // push-to-talk screen, so the real screen is started and can be built below.
        ModuleClassFinder.instance.run { ModuleClassFinder.init(ModuleClassFinder(splashActivityClass, mainActivityClass,
            callActivityClass, loginActivityClass, wizardActivityClass, notificationActionReceiverClass, serviceClass, PttActivity::class.java)) }
        // Call heads are started before the session, so a head can appear once the screen is
        // minimized.
        BriaGraph.callHeads.start()
        conversations.openDialogForChannelId("ops")
        rig.await("the push-to-talk screen opens") { shadowOf(rig.app).peekNextStartedActivity() != null }
        // Robolectric does not launch started activities, so the screen is built from the intent
        // the app started.
        val ptt = Robolectric.buildActivity(PttActivity::class.java, shadowOf(rig.app).nextStartedActivity).setup()
        conversations.handleUserEngaged(PttConversations.UserEngagementForm.SoftTap)
        rig.await("alice talks to the channel") { conversations.sessionObservable.blockingFirst().isLocalUserTalking() }
        conversations.handleUserDisengaged(PttConversations.UserEngagementForm.SoftTap)
        rig.await("the floor is given back") {
            (conversations.sessionObservable.blockingFirst() as? PttSession.Some.Ongoing)?.state == PttSession.Some.Ongoing.State.Active
        }

        // Clicking the call-head control and then taking the activity through pause, stop and
        // destroy stands for minimizing the screen.
        ptt.get().findViewById<View>(R.id.ptt_coordinator_call_head).performClick()
        ptt.pause().stop().destroy()
        // The head is a view added through the window manager, so it is found among the shadow's
        // views, and single() requires it to be the only ImageView.
        val windows = Shadow.extract<ShadowWindowManagerImpl>(rig.app.getSystemService(WindowManager::class.java)).views
        val head = windows.filterIsInstance<ImageView>().single()
        val now = SystemClock.uptimeMillis()
        // A down and an up at the same point and time form a tap, which must start the
        // push-to-talk screen again.
        head.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        head.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1f, 1f, 0))
        assertEquals(PttActivity::class.java.name, shadowOf(rig.app).nextStartedActivity.component?.className)
    }
}
