/*
 * Runs conference scenarios through the graph's collaboration controller, with alice registered on
 * a CallRig and other users driven as FarConference objects. start() writes the collaboration and
 * provisioning settings before rig.start(). The PhoneShell rule is handed stop(), which closes any
 * call screen, leaves the conference, ends every far user recorded by farUser() and stops the rig.
 * Tests poll with await and read their outcomes from ParticipantManager, the controller,
 * presenters and recorded observer events; the link tests also open MainActivity and CallActivity
 * and answer the PIN dialog.
 */
package com.lanvino.common.controller.collaboration

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import com.lanvino.common.BriaTestApplication
import com.lanvino.common.controller.collaboration.rx.impl.ParticipantManager
import com.lanvino.common.controller.phone.CallRig
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.modules.ModuleClassFinder
import com.lanvino.common.observers.ECallStates
import com.lanvino.common.controller.collaboration.rx.entities.ConferenceConfig
import com.lanvino.common.controller.collaboration.utils.CollabObserverAdapter
import com.lanvino.common.uiframework.presenters.AbstractPresenter
import com.lanvino.common.uiframework.presenters.IPresenterEventTypeEnum
import com.lanvino.common.uiframework.presenters.IPresenterObserver
import com.lanvino.voip.R
import com.lanvino.voip.receiver.NotificationActionReceiver
import com.lanvino.voip.service.BriaVoipService
import com.lanvino.voip.ui.call.CallActivity
import com.lanvino.voip.ui.call.vccs.PinEntryPresenter
import com.lanvino.voip.ui.main.MainActivity
import com.lanvino.voip.ui.main.PhoneShell
import com.lanvino.voip.ui.wizard.WizardActivity
import com.lanvino.voip.ui.call.vccs.VccsVideoResolutionPresenter
import com.lanvino.voip.ui.call.vccs.VccsVideoSettingsPresenter
import com.lanvino.voip.ui.main.settings.collaboration.CollabSettingsPresenter
import com.rendator.sdk.pb.VccsConference
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * Conferences on the SDK stand-in's conference server, with the stack started the way the
 * initializer starts it. The app's user is alice; bob, carol and dave are other users of the
 * conference server ([FarConference]). Alice joins bob's conference with the PIN he set, and hosts
 * her own conference: she mutes, locks out and removes participants, sets the video and the
 * screen share presenter, and changes its settings. A conference link opened in the app asks for
 * the PIN on the call screen that opens for the join.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BriaTestApplication::class)
class ConferenceTest {

    /**
     * Created as a plain field rather than as a rule; start() and stop() drive it.
     */
    private val rig = CallRig()
    private val app get() = rig.app
    private val collab get() = BriaGraph.collaborationController
    /**
     * Holds every far user made through farUser(), so stop() can end each one.
     */
    private val far = mutableListOf<FarConference>()
    /**
     * Set only by the link tests; stop() closes it when present.
     */
    private var callScreen: ActivityController<CallActivity>? = null
    @get:Rule
    val shell = PhoneShell { stop() }

    @Before
    fun start() {
        // The settings are written before rig.start(), so the stack starts with collaboration on,
        // pointed at the far server and group, and with alice's provisioning credentials.
        with(BriaGraph.settings) {
            set(ESetting.FeatureCollaboration, true)
            set(ESetting.CollaborationEnabled, true)
            set(ESetting.VccsUrl, FarConference.SERVER)
            set(ESetting.VccsGroup, FarConference.GROUP)
            set(ESetting.ProvisioningUsername, "alice")
            set(ESetting.ProvisioningPassword, "pw")
        }
        rig.start()
        rig.register("alice")
    }

    private fun stop() {
        // The call screen is closed first. Alice then leaves and the looper is idled so the leave
        // is processed, and only after that are the far users ended and the rig stopped.
        callScreen?.pause()?.stop()?.destroy()
        collab.leaveConference()
        idle()
        far.forEach { it.end() }
        rig.stop()
    }

    private fun idle() = rig.idle()

    private fun await(what: String, check: () -> Boolean) = rig.await(what, check)

    private fun farUser(user: String) = FarConference(app, user).also { far += it }

    private val collabEvents = mutableListOf<String>()
    /**
     * Kept in a field because the controller holds observers weakly. Each callback appends a short
     * tag, so tests can compare the events that fired.
     */
    private val collabObserver = object : CollabObserverAdapter() {
        override fun onSelfKicked() { collabEvents += "kicked" }
        override fun onConferenceLeft() { collabEvents += "left" }
        override fun onCollabCallError(message: String) { collabEvents += "error" }
    }

    /**
     * Gets or creates the presenter keyed by its class's simple name and subscribes an observer
     * that appends each event type to events. Every call adds another subscription, so repeated
     * calls for one presenter can log the same event more than once.
     */
    private fun <P : AbstractPresenter> presenter(type: Class<P>, events: MutableList<IPresenterEventTypeEnum>): P =
        BriaGraph.presenterManager.getOrCreate(type.simpleName, type).also { p -> p.subscribe(IPresenterObserver { events += it.type }) }

    /** Alice starts her own conference (no link): she is its moderator, no PIN asked. */
    private fun hostOwnConference() {
        collab.tryToJoinCollabConference(null, "test")
        // Moderator status, and not only a live conference, shows that the conference is alice's
        // own.
        await("alice hosts her conference") { collab.isConferenceLive && ParticipantManager.isCurrentUserModerator() }
    }

    /** A far user joins alice's conference; returns that user with its participant number as alice sees it. */
    private fun joinAlice(user: String): Pair<FarConference, Int> {
        val guest = farUser(user)
        guest.join("alice")
        await("$user is listed") { ParticipantManager.getActiveParticipants().any { it.displayName == user } }
        // The number is read from alice's ParticipantManager, so it is the one her controller
        // calls expect.
        return guest to ParticipantManager.getActiveParticipants().first { it.displayName == user }.participantNumber
    }

    /** Bob in his own conference, which asks for the PIN 123456. */
    private fun bobsConferenceWithPin(): FarConference = farUser("bob").apply {
        join("bob")
        // conference is -1 until the far user is in a conference.
        await("bob is in his own conference") { conference != -1 }
        // The PIN is set only after bob is in his live conference.
        requirePin("123456")
        idle()
    }

    @Test
    fun aConferenceIsJoinedWithItsPinListsItsParticipantsAndAParticipantIsMuted() {
        val bob = bobsConferenceWithPin()

        // The PIN presenter is created under the key pin, and its events are recorded from before
        // the join starts.
        val pinEntry = BriaGraph.presenterManager.getOrCreate("pin", PinEntryPresenter::class.java)
        val events = mutableListOf<PinEntryPresenter.Events>()
        pinEntry.subscribe(IPresenterObserver { events += it.type as PinEntryPresenter.Events })

        collab.tryToJoinCollabConference(Uri.parse("https://127.0.0.1:8990/${FarConference.GROUP}/bob"), "test")
        await("the conference asks for a PIN") { collab.isPinRequired }
        // A wrong PIN is tried first, to see PIN_WRONG, and then the right one.
        pinEntry.testPin("654321")
        await("a wrong PIN is refused") { events.contains(PinEntryPresenter.Events.PIN_WRONG) }
        pinEntry.testPin("123456")
        await("the right PIN joins") { events.contains(PinEntryPresenter.Events.PIN_OK) }

        await("both are listed") { ParticipantManager.getActiveParticipants().map { it.displayName }.containsAll(listOf("alice", "bob")) }
        assertTrue(collab.isConferenceLive)
        // Besides the participant list, the phone controller has to hold a call with isVccsCall
        // set that is in STATE_CONFIRMED.
        await("the conference call is up") {
            BriaGraph.phoneCtrl.callListCopy.any { it.isVccsCall && it.callState == ECallStates.STATE_CONFIRMED }
        }

        // bob, the host, mutes alice: both ends see it
        val alice = bob.participantNamed("alice")!!
        bob.mute(alice.participantNumber, true)
        await("alice sees herself muted") { collab.isCollabMuted }
        // Alice's own participant number matches the one bob used, so both ends number
        // participants alike.
        assertEquals(ParticipantManager.getSelfNumber(), alice.participantNumber)
        await("bob sees alice muted") { bob.participants[alice.participantNumber]!!.isMuted }
    }

    /** Bob's conference link, opened in the app, until the call screen asks for the PIN; gives the prompt's field. */
    private fun bobsConferenceLinkAtThePinPrompt(): () -> EditText? {
        bobsConferenceWithPin()
        // the call UI opens for the join (CallActivityStarter, as the start wires it)
        ModuleClassFinder.init(ModuleClassFinder(Activity::class.java, MainActivity::class.java, CallActivity::class.java, Activity::class.java,
            WizardActivity::class.java, NotificationActionReceiver::class.java, BriaVoipService::class.java, Activity::class.java))
        BriaGraph.callActivityStarter.ensureStarted()

        shell.start()
        // The conference link reaches the running main activity as a VIEW intent.
        shell.main!!.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("https://127.0.0.1:8990/${FarConference.GROUP}/bob")))
        var callUi: Intent? = null
        await("the call UI is started and the conference waits for the PIN") {
            // Drains the activities started since the last poll and keeps the CallActivity intent
            // once it is seen. Drained intents are gone on later polls, hence the fallback to the
            // earlier callUi. The wait also requires the controller to be asking for the PIN.
            callUi = generateSequence { shadowOf(app).nextStartedActivity }
                .firstOrNull { it.component?.className == CallActivity::class.java.name } ?: callUi
            callUi != null && collab.isPinRequired
        }
        // setup() takes the call screen through create, start and resume with the captured intent.
        callScreen = Robolectric.buildActivity(CallActivity::class.java, callUi).setup()
        // Returns the PIN field only while the latest dialog is showing, so null later means the
        // prompt was dismissed, which the join checks use as their signal.
        val prompt = { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<EditText>(R.id.pin_edit) }
        await("the call screen asks for the PIN") { prompt() != null }
        return prompt
    }

    private fun enter(prompt: () -> EditText?, pin: String) {
        prompt()!!.setText(pin)
        // The check button is on the latest dialog, the same dialog that holds the field.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.pin_button_check).performClick()
    }

    @Test
    fun aConferenceLinkOpenedInTheAppAsksForThePinOnTheCallScreen() {
        val prompt = bobsConferenceLinkAtThePinPrompt()
        enter(prompt, "654321")
        // A refused PIN shows this toast, and the prompt stays open for the second try.
        await("a wrong PIN is refused") { ShadowToast.getTextOfLatestToast() == "Wrong PIN. Try again." }
        enter(prompt, "123456")
        await("the right PIN joins") { collab.isConferenceLive && prompt() == null }
    }

    @Test
    fun leavingTheAppWhileThePinIsAskedKeepsTheJoinOpen() {
        val prompt = bobsConferenceLinkAtThePinPrompt()
        // The user-leaving callback fires while the PIN is being asked; the next steps check that
        // the join still accepts the PIN.
        callScreen!!.userLeaving()
        enter(prompt, "123456")
        await("back in the app, the PIN still joins") { collab.isConferenceLive && prompt() == null }
    }

    @Test
    fun theHostMutesLocksOutAndRemovesParticipants() {
        hostOwnConference()
        val (carol, carolId) = joinAlice("carol")

        collab.muteParticipant(carolId, true)
        // Muting has to show both in carol's own view and in alice's ParticipantManager.
        await("carol is muted") { carol.participants[carolId]?.isMuted == true && ParticipantManager.getParticipant(carolId)!!.isMuted }

        collab.setConferenceLocked(true)
        await("the conference is locked") { collab.isConferenceLocked }
        val dave = farUser("dave")
        dave.join("alice")
        // Once the conference is locked, a new joiner is refused with
        // ConferenceErrorCode_ConferenceLocked.
        await("dave is refused") { dave.failureCode == VccsConference.ConferenceErrorCode_ConferenceLocked }

        collab.kickParticipant(carolId)
        // A kicked participant moves to the list of those that have left, and carol's own end sees
        // CALL_STATUS_KICKED.
        await("carol has left") { ParticipantManager.getParticipantsThatHaveLeft().any { it.participantNumber == carolId } }
        assertEquals(ParticipantManager.CALL_STATUS_KICKED, carol.participants[carolId]!!.callStatus)
    }

    @Test
    fun theHostSetsVideoAndTheScreenSharePresenter() {
        hostOwnConference()
        val (_, carolId) = joinAlice("carol")
        val events = mutableListOf<IPresenterEventTypeEnum>()

        presenter(VccsVideoSettingsPresenter::class.java, events).setVideoLayout(VccsConference.VideoLayout.Focus)
        // presenter() is called again here, which subscribes the same events list once more.
        await("the layout is Focus") { presenter(VccsVideoSettingsPresenter::class.java, events).videoLayout == VccsConference.VideoLayout.Focus.value }
        presenter(VccsVideoResolutionPresenter::class.java, events).setVideoResolution(VccsConference.VideoResolution_1280x720)
        await("the resolution is 1280x720") { collab.videoResolution == VccsConference.VideoResolution_1280x720 }

        collab.assignVideoFloorToMe(true)
        // The floor assignment is checked both on alice's participant entry and on the controller.
        await("alice has the floor") { ParticipantManager.getSelf()!!.hasVideoFloor && collab.hasAssignedVideoFloor() }

        collab.setScreenSharePresenter(carolId)
        await("carol presents") { collab.screenSharePresenterId == carolId }
    }

    @Test
    fun theConferenceSettingsSetThePinOthersMustGive() {
        val events = mutableListOf<IPresenterEventTypeEnum>()
        var loaded: ConferenceConfig? = null
        val settings = presenter(CollabSettingsPresenter::class.java, events)
        // SETTINGS_LOADED carries the ConferenceConfig as its data; it is kept so it can be edited
        // and saved.
        settings.subscribe(IPresenterObserver { if (it.type == CollabSettingsPresenter.Events.SETTINGS_LOADED) loaded = it.data as ConferenceConfig })
        settings.fetchSettings()
        await("the settings load") { loaded != null }
        // The conference starts with an empty participant PIN.
        assertEquals("", loaded!!.participantPin)

        settings.saveSettings(loaded!!.apply { participantPin = "2468" })
        await("the settings are saved") { events.contains(CollabSettingsPresenter.Events.SETTINGS_SAVED) }

        val bob = farUser("bob")
        bob.join("alice")
        // Without the PIN, bob's join fails with ConferenceErrorCode_PinRequired; he then joins
        // again with it.
        await("bob needs the PIN") { bob.failureCode == VccsConference.ConferenceErrorCode_PinRequired }
        bob.join("alice", "2468")
        await("with it bob joins") { bob.conference != -1 }
    }

    @Test
    fun removedByTheHostAliceLeavesTheConference() {
        // Attached before joining, so both the kick and the leave are recorded.
        collab.observable.attachWeakObserver(collabObserver)
        val bob = farUser("bob")
        bob.join("bob")
        await("bob is in his own conference") { bob.conference != -1 }
        collab.tryToJoinCollabConference(Uri.parse("https://127.0.0.1:8990/${FarConference.GROUP}/bob"), "test")
        await("alice joins") { collab.isConferenceLive }
        await("bob sees alice") { bob.participantNamed("alice") != null }

        bob.kick(bob.participantNamed("alice")!!.participantNumber)
        // The kick is reported as both kicked and left, after which no conference is live or
        // monitored.
        await("alice is told and leaves") { collabEvents.containsAll(listOf("kicked", "left")) }
        assertFalse(collab.isConferenceLive)
        assertEquals(null, collab.monitoredConference)
    }

    @Test
    fun aLinkThatNamesNoConferenceJoinsNothing() {
        collab.observable.attachWeakObserver(collabObserver)
        // A link that has only the server, with no group or conference name.
        collab.tryToJoinCollabConference(Uri.parse("https://127.0.0.1:8990/"), "test")
        idle()
        // Exactly one callback, onCollabCallError, fires, and no conference is monitored.
        assertEquals(listOf("error"), collabEvents)
        assertEquals(null, collab.monitoredConference)
    }
}
