/*
 * Drives the push-to-talk-only channel screen end to end under Robolectric. A CallRig phone
 * registers, and a second SDK phone runs as a LAN push-to-talk service that accepts every incoming
 * call. The channel list is shown inside SettingsHostActivity. The test taps a channel row,
 * catches the PttActivity intent that the tap starts, and builds that activity from it. It then
 * presses and releases the talk button with raw touch events while polling the conversation
 * session observable. Each activity it builds is recorded, so teardown destroys them in reverse
 * order before the far phone and the rig stop.
 */
package com.lanvino.voip.ui.main.pttonly

import android.Manifest
import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanvino.common.BriaTestApplication
import com.lanvino.common.controller.phone.CallRig
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.modules.ModuleClassFinder
import com.lanvino.common.network.NetworkStateReceiver
import com.lanvino.common.pushtotalk.PttConversations.PttSession
import com.lanvino.common.util.ControllersService
import com.lanvino.voip.R
import com.lanvino.voip.receiver.NotificationActionReceiver
import com.lanvino.voip.ui.main.misc.EMainScreenList
import com.lanvino.voip.ui.main.settings.SettingsHost
import com.lanvino.voip.ui.main.settings.SettingsHostActivity
import com.lanvino.voip.ui.ptt.PttActivity
import com.rendator.sdk.CpPushToTalk
import com.rendator.sdk.CpPushToTalkApi
import com.rendator.sdk.android.SipPhoneAndroid
import com.rendator.sdk.handler.CpPushToTalkHandler
import com.rendator.sdk.pb.PushToTalk
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The push-to-talk-only channel screen: it lists the provisioned channels; tapping one opens
 * PttActivity on that channel, and holding its talk button starts a session that bob's device
 * (another SDK phone on the local network) joins.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BriaTestApplication::class)
class PttOnlyChannelsTest {

    private val rig = CallRig()
    private lateinit var farPhone: SipPhoneAndroid
    /**
     * Filled by the far phone's handler each time it is offered a call; the test expects exactly
     * one entry once the talk button is down.
     */
    private val farSessions = mutableListOf<CpPushToTalk>()
    /**
     * Every controller the test builds is added here so stop can tear it down; the star projection
     * lets controllers of different activity classes share one list.
     */
    private val activities = mutableListOf<org.robolectric.android.controller.ActivityController<*>>()

    @Before
    fun start() {
        rig.start(Manifest.permission.RECORD_AUDIO, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
            notificationService = ControllersService::class.java)
        val finder = ModuleClassFinder.instance
        // Rebuilds the class finder from the current one. It keeps the first five activity classes
        // and replaces the last three with this module's receiver, ControllersService and
        // PttActivity, so a channel tap resolves to PttActivity, which the test waits for below.
        ModuleClassFinder.init(ModuleClassFinder(finder.splashActivityClass, finder.mainActivityClass, finder.callActivityClass,
            finder.loginActivityClass, finder.wizardActivityClass, NotificationActionReceiver::class.java,
            ControllersService::class.java, PttActivity::class.java))
        farPhone = SipPhoneAndroid(rig.app, "", SipPhoneAndroid.SipPhoneAndroidCtorOptions())
    }

    @After
    fun stop() {
        // Reversed, so PttActivity, which was added last, is paused, stopped and destroyed before
        // the settings host it was started from.
        activities.reversed().forEach { it.pause().stop().destroy() }
        // The far phone is ended before the rig stops.
        farPhone.end()
        rig.stop()
    }

    @Test
    fun aTappedChannelOpensThePttScreenWhoseTalkButtonStartsTheSession() {
        rig.register("alice")
        // Two channels are provisioned, push-to-talk is switched on and a Wi-Fi network event is
        // fed in; the far phone is configured only after pttService reports serviceReady.
        BriaGraph.settings.set(ESetting.PttChannels, listOf("ops", "news"))
        BriaGraph.settings.set(ESetting.PushToTalkEnabled, true)
        BriaGraph.networkStateReceiver.updateNetwork(NetworkStateReceiver.NetworkEvent(true, NetworkStateReceiver.ENetworkType.WIFI))
        rig.await("the push-to-talk service is ready") { BriaGraph.pttService.serviceReady }
        // The far phone's handler records each session it is offered and accepts it, so the
        // channel call started below is counted in farSessions.
        CpPushToTalkApi.get(farPhone).apply {
            addHandler(object : CpPushToTalkHandler {
                override fun onPttIncomingCallEvent(session: CpPushToTalk, event: PushToTalk.PushToTalkEvents.PttIncomingCallEvent) {
                    farSessions += session
                    session.accept()
                }
            })
            val service = createService()
            // A LAN service with a single SIP identity on this machine, so it can be reached by
            // the channel call over the local network.
            configureService(service, PushToTalk.PushToTalkServiceSettings()
                .setServiceType(PushToTalk.PttServiceType_LAN)
                .addLocalIdentities(PushToTalk.PttIdentity().setIdentityType(PushToTalk.PttIdentityType_SIP).setUserName("bob@127.0.0.1")))
            startService(service)
        }

        // SettingsHostScreen.onCreate reads SettingsHost.next, so it has to be set before setup()
        // runs the activity's creation.
        SettingsHost.next = EMainScreenList.PTT_ONLY_CHANNELS to null
        val host = Robolectric.buildActivity(SettingsHostActivity::class.java).also { activities += it }.setup().get()
        val grid = host.findViewById<RecyclerView>(R.id.ptt_channels_all_channels)
        rig.await("the screen lists the channels") {
            // Measured and laid out by hand on each poll: without a layout pass, the adapter can
            // report two items while no child views exist, so the wait needs both counts at 2.
            grid.measure(0, 0); grid.layout(0, 0, 1000, 2000)
            grid.adapter?.itemCount == 2 && grid.childCount == 2
        }
        // The row is chosen by its channel text rather than by position, so row order does not
        // matter; single throws if zero rows or both rows read ops.
        val ops = (0 until grid.childCount).map { grid.getChildAt(it) }
            .single { it.findViewById<TextView>(R.id.ptt_channel_id).text == "ops" }
        ops.performClick()

        var opened: Intent? = null
        rig.await("the push-to-talk screen opens") {
            // nextStartedActivity consumes the queue, so intents for other activities are dropped
            // and an earlier match is kept through the elvis fallback.
            opened = shadowOf(rig.app).nextStartedActivity?.takeIf { it.component?.className == PttActivity::class.java.name } ?: opened
            opened != null
        }
        // Built from the captured intent so the activity opens on the channel that intent carries,
        // which the main text is then awaited to show.
        val ptt = Robolectric.buildActivity(PttActivity::class.java, opened).also { activities += it }.setup().get()
        val mainText = ptt.findViewById<TextView>(com.lanvino.common.R.id.ptt_coordinator_main_text)
        rig.await("it shows the channel") { mainText.text.toString() == "ops" }

        val talk = ptt.findViewById<android.view.View>(com.lanvino.common.R.id.ptt_coordinator_mic_button)
        val now = SystemClock.uptimeMillis()
        // A raw ACTION_DOWN on the mic button, not a click, starts talking; the matching ACTION_UP
        // below is stamped 500 ms later with the same down time.
        talk.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        val conversations = BriaGraph.pttConversations
        // blockingFirst reads the current session value on each poll; the safe cast gives null
        // while no Ongoing session exists, so the condition is simply false then.
        rig.await("alice talks to the channel") {
            (conversations.sessionObservable.blockingFirst() as? PttSession.Some.Ongoing)?.state == PttSession.Some.Ongoing.State.Talking
        }
        // By the time talking starts, the session kind must be the tapped channel and the far
        // phone must have accepted exactly one call.
        assertEquals(PttSession.Some.SessionKind.Channel("ops"), (conversations.sessionObservable.blockingFirst() as PttSession.Some).sessionKind)
        assertEquals(1, farSessions.size)
        talk.dispatchTouchEvent(MotionEvent.obtain(now, now + 500, MotionEvent.ACTION_UP, 1f, 1f, 0))
        // After release the session stays Ongoing, but its state goes from Talking back to Active.
        rig.await("releasing the button gives the floor back") {
            (conversations.sessionObservable.blockingFirst() as? PttSession.Some.Ongoing)?.state == PttSession.Some.Ongoing.State.Active
        }
    }
}
