package com.lanvino.common.controller.contacts.buddy

import android.Manifest
import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.google.android.vending.licensing.Policy
import com.lanvino.common.BriaTestApplication
import com.lanvino.common.androidcontacts.ContactsProviderStandIn
import com.lanvino.common.controller.accounts.core.Accounts
import com.lanvino.common.controller.accounts.core.AccountsStorageTest.Companion.sipTemplate
import com.lanvino.common.controller.accounts.core.ILicenseChecker
import com.lanvino.common.controller.accounts.core.registration.ERegistrationState
import com.lanvino.common.controller.contacts.local.Contact
import com.lanvino.common.controller.license.LicenseController
import com.lanvino.common.controller.license.aml.AmlLicenseContoller
import com.lanvino.common.controller.presence.EPresenceStatus
import com.lanvino.common.controller.settings.EAccountSetting
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.sdkwrapper.SipPhoneAndroidManager
import com.lanvino.common.sdkwrapper.SipStackManager
import com.lanvino.common.sdkwrapper.SipStackManagerInstanceObservable
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * An address-book contact with a presence extension is a SIP buddy of the account of its server,
 * and shows the presence the other SIP account publishes.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BriaTestApplication::class)
class SipBuddyPresenceTest {

    private val app: Application = ApplicationProvider.getApplicationContext()
    private val accounts get() = BriaGraph.accounts as Accounts
    private lateinit var stack: SipStackManager

    @After
    fun stop() {
        stack.stop()
        accounts.destroy()
    }

    private fun await(what: String, check: () -> Boolean) {
        repeat(1500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (check()) return
            Thread.sleep(10)
        }
        assertTrue(what, check())
    }

    @Test
    fun aContactWithAPresenceExtensionShowsTheOtherAccountsPresence() = runBlocking {
        ContactsProviderStandIn.install()
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS)
        // The licence check stays in force: the test passes it by its own call.
        val getAml = LicenseController::class.java.getDeclaredMethod("getAmlLicenseCtrl").apply { isAccessible = true }
        BriaGraph.licenseController.onStartCtrl()
        val aml = getAml.invoke(BriaGraph.licenseController) as AmlLicenseContoller
        shadowOf(Looper.getMainLooper()).idle()
        aml.allow(Policy.LICENSED)
        val phone = BriaGraph.phoneCtrl
        phone.onStartCtrl()
        val sipPhone = SipPhoneAndroidManager.create(app, BriaGraph.settings)
        stack = SipStackManager(app, BriaGraph.videoController, phone, sipPhone, BriaGraph.settings, BriaGraph.accounts,
            BriaGraph.ownPresenceManager, BriaGraph.systemServices.audioManager, BriaGraph.mediaEncryption,
            BriaGraph.toaster, BriaGraph.device, BriaGraph.deviceFeatures)
        SipStackManagerInstanceObservable.notifyNewValue(stack)
        accounts.initRegistration(sipPhone, ILicenseChecker { BriaGraph.licenseController.isLicensed }, false)
        phone.onReadyCtrl()
        phone.onStackManagerInitialized(stack)
        stack.start()
        val sipBuddies = BriaGraph.sipBuddies

        BriaGraph.contactsManager.createContact(Contact(Contact.Type.LOCAL, "").apply {
            firstName = "Bob"
            extension = "bob"
            domain = "127.0.0.1"
        })
        val alice = accounts.createAccount(sipTemplate("alice", "pw").apply { set(EAccountSetting.IsIMPresence, true) }).account
        val bob = accounts.createAccount(sipTemplate("bob", "pw").apply { set(EAccountSetting.IsIMPresence, true) }).account
        await("both register") { alice.state == ERegistrationState.Registered && bob.state == ERegistrationState.Registered }

        await("Bob shows online") { sipBuddies.allBuddies.singleOrNull()?.presence?.status == EPresenceStatus.Available }
        assertEquals("Bob", sipBuddies.allBuddies.single().contact.firstName)
    }
}
