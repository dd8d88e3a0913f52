package com.lanvino.common.controller.phone

import android.Manifest
import android.app.Activity
import android.app.Application
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.os.Looper
import androidx.core.content.FileProvider
import androidx.test.core.app.ApplicationProvider
import com.google.android.vending.licensing.Policy
import com.lanvino.common.controller.accounts.core.Account
import com.lanvino.common.controller.settings.branding.AccountTemplate
import com.lanvino.common.controller.accounts.core.Accounts
import com.lanvino.common.controller.accounts.core.AccountsStorageTest.Companion.sipTemplate
import com.lanvino.common.controller.accounts.core.ILicenseChecker
import com.lanvino.common.controller.accounts.core.registration.ERegistrationState
import com.lanvino.common.controller.license.LicenseController
import com.lanvino.common.controller.license.aml.AmlLicenseContoller
import com.lanvino.common.controller.phone.callrecording.CallRecordingsStorage
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.modules.ModuleClassFinder
import com.lanvino.common.observers.ECallStates
import com.lanvino.common.sdkwrapper.CallData
import com.lanvino.common.sdkwrapper.SipPhoneAndroidManager
import com.lanvino.common.sdkwrapper.SipStackManager
import com.lanvino.common.sdkwrapper.SipStackManagerInstanceObservable
import com.lanvino.voip.receiver.NotificationActionReceiver
import com.lanvino.voip.service.BriaVoipService
import com.rendator.sdk.android.SipPhoneAndroid
import com.rendator.sdk.pb.Conversation
import org.junit.Assert.assertTrue
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * The app's call stack for tests, started in the order ControllerAndSipStackInitializer starts it (licence allowed by the
 * test's own call, phone controller, SDK phone, SIP stack, account registration), plus a [FarPhone]
 * as the other end of the calls.
 */
class CallRig : ExternalResource() {
    val app: Application = ApplicationProvider.getApplicationContext()
    val phone: PhoneController get() = BriaGraph.phoneCtrl
    lateinit var accounts: Accounts
    lateinit var sipPhone: SipPhoneAndroid
    lateinit var stack: SipStackManager
    lateinit var far: FarPhone

    /** With [notificationService], the notifications' actions go to that service ([routeNotificationActionsTo]). */
    fun start(vararg permissions: String = arrayOf(Manifest.permission.RECORD_AUDIO), notificationService: Class<out Service>? = null) {
        if (notificationService != null) routeNotificationActionsTo(notificationService)
        if (System.getenv("CALL_RIG_LOG") != null) org.robolectric.shadows.ShadowLog.stream = System.out
        shadowOf(app).grantPermissions(*permissions)
        val getAml = LicenseController::class.java.getDeclaredMethod("getAmlLicenseCtrl").apply { isAccessible = true }
        BriaGraph.licenseController.onStartCtrl()
        val aml = getAml.invoke(BriaGraph.licenseController) as AmlLicenseContoller
        idle()
        aml.allow(Policy.LICENSED)
        phone.onStartCtrl()
        sipPhone = SipPhoneAndroidManager.create(app, BriaGraph.settings)
        stack = SipStackManager(app, BriaGraph.videoController, phone, sipPhone, BriaGraph.settings, BriaGraph.accounts,
            BriaGraph.ownPresenceManager, BriaGraph.systemServices.audioManager, BriaGraph.mediaEncryption,
            BriaGraph.toaster, BriaGraph.device, BriaGraph.deviceFeatures)
        SipStackManagerInstanceObservable.notifyNewValue(stack)
        accounts = BriaGraph.accounts as Accounts
        accounts.initRegistration(sipPhone, ILicenseChecker { BriaGraph.licenseController.isLicensed }, false)
        BriaGraph.licenseController.onStackManagerInitialized(stack)
        phone.onReadyCtrl()
        BriaGraph.collaborationController.onStackManagerInitialized(stack)
        BriaGraph.videoController.onStackManagerInitialized(stack)
        phone.onStackManagerInitialized(stack)
        stack.start()
        far = FarPhone(app)
    }

    fun stop() {
        far.end()
        stack.stop()
        accounts.destroy()
    }

    /** As a test's rule (`@get:Rule val rig = CallRig()`) it starts with the defaults before each test and stops after it. */
    override fun before() = start()

    override fun after() = stop()

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    fun await(what: String, check: () -> Boolean) = awaitMain(what, check)

    fun register(user: String, configure: AccountTemplate.() -> Unit = {}): Account {
        val account = accounts.createAccount(sipTemplate(user, "pw").apply(configure)).account
        await("$user registers") { account.state == ERegistrationState.Registered }
        return account
    }

    fun callOf(account: Account): CallData? = phone.callListCopy.firstOrNull { it.account == account }

    /** The app's notifications as the system keeps them. */
    val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java))

    /** Carries out a notification's [action] as the system does: its intent, started on the app's service. */
    fun carryOut(action: PendingIntent) {
        Robolectric.buildService(BriaVoipService::class.java, shadowOf(action).savedIntent).create().startCommand(0, 1)
    }

    /** alice (registered here) calls bob (registered on the far phone), who answers: alice's call, connected. */
    fun connectedCallToBob(): CallData {
        val alice = register("alice")
        far.register("bob")
        assertTrue(phone.call("bob@127.0.0.1", alice, "", "test"))
        await("bob's phone rings") { far.state("bob") == Conversation.ConversationState_RemoteOriginated }
        far.answer("bob")
        val call = callOf(alice)!!
        await("connected") { call.callState == ECallStates.STATE_CONFIRMED }
        return call
    }

    /** bob (registered on the far phone) calls alice (registered here): alice's call, ringing. */
    fun ringingCallFromBob(): CallData {
        val alice = register("alice")
        far.register("bob")
        far.call("bob", "alice@127.0.0.1")
        await("alice's phone rings") { callOf(alice)?.callState == ECallStates.STATE_INCOMING }
        return callOf(alice)!!
    }
}

/** The stand-in answers on other threads: runs the main looper until [check] holds (up to about 15 s), else fails with [what]. */
fun awaitMain(what: String, check: () -> Boolean) {
    repeat(1500) {
        shadowOf(Looper.getMainLooper()).idle()
        if (check()) return
        Thread.sleep(10)
    }
    assertTrue(what, check())
}

/** The notifications' actions go through NotificationActionReceiver to [service], as the application's ModuleClassFinder names them (the activities are plain ones). */
fun routeNotificationActionsTo(service: Class<out Service>) {
    val activity = Activity::class.java
    ModuleClassFinder.init(ModuleClassFinder(activity, activity, activity, activity, activity,
        NotificationActionReceiver::class.java, service, activity))
}

/** FileProvider keeps its roots in a static cache that outlives each test's own files dir: forgets them. */
fun clearFileProviderRoots() {
    (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
}

/** A recording of a call with [who] kept on the device, for the call recording module the start's phone step makes: its file. */
fun keptRecordingOf(context: Context, who: String): File {
    BriaGraph.phoneCtrl.onStartCtrl()
    clearFileProviderRoots()
    return CallRecordingsStorage.getFile(context, CallRecordingsStorage.getFileName(who))!!.apply {
        parentFile!!.mkdirs()
        writeBytes(ByteArray(44))
    }
}
