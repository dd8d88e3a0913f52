package com.lanvino.common.controller.phone

import android.Manifest
import android.app.Activity
import android.app.Application
import android.app.Service
import android.os.Looper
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
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.modules.ModuleClassFinder
import com.lanvino.common.sdkwrapper.CallData
import com.lanvino.common.sdkwrapper.SipPhoneAndroidManager
import com.lanvino.common.sdkwrapper.SipStackManager
import com.lanvino.common.sdkwrapper.SipStackManagerInstanceObservable
import com.lanvino.voip.receiver.NotificationActionReceiver
import com.rendator.sdk.android.SipPhoneAndroid
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf

/**
 * The app's call stack for tests, started in the order ControllerAndSipStackInitializer starts it (licence allowed by the
 * test's own call, phone controller, SDK phone, SIP stack, account registration), plus a [FarPhone]
 * as the other end of the calls.
 */
class CallRig {
    val app: Application = ApplicationProvider.getApplicationContext()
    val phone: PhoneController get() = BriaGraph.phoneCtrl
    lateinit var accounts: Accounts
    lateinit var sipPhone: SipPhoneAndroid
    lateinit var stack: SipStackManager
    lateinit var far: FarPhone

    /**
     * With [notificationService], the notifications' actions go through NotificationActionReceiver to that service,
     * as the application's ModuleClassFinder names them (the activities are plain ones).
     */
    fun start(vararg permissions: String = arrayOf(Manifest.permission.RECORD_AUDIO), notificationService: Class<out Service>? = null) {
        if (notificationService != null) {
            val activity = Activity::class.java
            ModuleClassFinder.init(ModuleClassFinder(activity, activity, activity, activity, activity,
                NotificationActionReceiver::class.java, notificationService, activity))
        }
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

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    fun await(what: String, check: () -> Boolean) {
        repeat(1500) {
            idle()
            if (check()) return
            Thread.sleep(10)
        }
        assertTrue(what, check())
    }

    fun register(user: String, configure: AccountTemplate.() -> Unit = {}): Account {
        val account = accounts.createAccount(sipTemplate(user, "pw").apply(configure)).account
        await("$user registers") { account.state == ERegistrationState.Registered }
        return account
    }

    fun callOf(account: Account): CallData? = phone.callListCopy.firstOrNull { it.account == account }
}
