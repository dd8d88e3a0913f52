package com.lanvino.common.controller.contacts.buddy

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.google.android.vending.licensing.Policy
import com.lanvino.common.BriaTestApplication
import com.lanvino.common.controller.accounts.core.Account
import com.lanvino.common.controller.accounts.core.Accounts
import com.lanvino.common.controller.accounts.core.ILicenseChecker
import com.lanvino.common.controller.accounts.core.registration.ERegistrationState
import com.lanvino.common.controller.im.XmppChatParticipantKey
import com.lanvino.common.controller.license.LicenseController
import com.lanvino.common.controller.license.aml.AmlLicenseContoller
import com.lanvino.common.controller.presence.EPresenceStatus
import com.lanvino.common.controller.settings.EAccountSetting
import com.lanvino.common.controller.settings.branding.AccountTemplate
import com.lanvino.common.controller.settings.branding.EAccountType
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.xmpp.BareJid
import com.rendator.sdk.android.SipPhoneAndroid
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * A buddy added from one local XMPP account shows as a request at the other; once accepted, the
 * buddy shows the other account's presence.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BriaTestApplication::class)
class BuddyRequestTest {

    private val accounts get() = BriaGraph.accounts as Accounts

    /** Accounts keeps only a weak reference to the phone. */
    private lateinit var phone: SipPhoneAndroid

    @After
    fun stop() = accounts.destroy()

    private fun idleUntil(condition: () -> Boolean) {
        repeat(1500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(10)
        }
    }

    private fun xmppAccount(user: String): Account {
        val generic = BriaGraph.settings.accountTemplatesProvider.getGenericTemplate(EAccountType.Xmpp)!!
        val template = AccountTemplate(generic.getId(), generic).apply {
            set(EAccountSetting.AccountName, user)
            set(EAccountSetting.UserName, user)
            set(EAccountSetting.Password, "pw")
            set(EAccountSetting.Domain, "127.0.0.1")
        }
        return accounts.createAccount(template).account
    }

    @Test
    fun anAddedBuddyIsARequestAtTheOtherAccountAndShowsItsPresenceOnceAccepted() {
        // The licence check stays in force: the test passes it by its own call.
        val getAml = LicenseController::class.java.getDeclaredMethod("getAmlLicenseCtrl").apply { isAccessible = true }
        BriaGraph.licenseController.onStartCtrl()
        val aml = getAml.invoke(BriaGraph.licenseController) as AmlLicenseContoller
        shadowOf(Looper.getMainLooper()).idle()
        aml.allow(Policy.LICENSED)
        phone = SipPhoneAndroid(ApplicationProvider.getApplicationContext(), "", SipPhoneAndroid.SipPhoneAndroidCtorOptions())
        accounts.initRegistration(phone, ILicenseChecker { BriaGraph.licenseController.isLicensed }, false)
        BriaGraph.buddyRequests.additionalInit { BriaGraph.xmppBuddies }
        BriaGraph.ownPresenceManager
        val xmppBuddies = BriaGraph.xmppBuddies

        val ann = xmppAccount("ann")
        val bob = xmppAccount("bob")
        idleUntil { ann.state == ERegistrationState.Registered && bob.state == ERegistrationState.Registered && BriaGraph.xmppRosterEventAggregator.getRosters().size == 2 }

        assertEquals(AddNewXmppBuddyResult.OK, xmppBuddies.addXmppBuddy(ann, "bob@127.0.0.1", "Bob"))
        idleUntil { BriaGraph.buddyRequests.buddyRequestsList.isNotEmpty() }
        val request = BriaGraph.buddyRequests.buddyRequestsList.single()
        assertEquals("ann@127.0.0.1", request.uri)
        assertEquals(bob.identifier, request.account.identifier)

        val bobAtAnn = XmppChatParticipantKey("ann@127.0.0.1", BareJid.from("bob@127.0.0.1"))
        assertTrue(xmppBuddies.getBuddy(bobAtAnn)!!.presence.isStatusOffline())

        BriaGraph.buddyRequests.handleXmppResponse(request, BuddyRequest.EXmppResponseType.Accept)
        idleUntil { xmppBuddies.getBuddy(bobAtAnn)?.presence?.status == EPresenceStatus.Available }
        assertEquals(EPresenceStatus.Available, xmppBuddies.getBuddy(bobAtAnn)!!.presence.status)
        assertTrue(BriaGraph.buddyRequests.buddyRequestsList.none { it.account.identifier == bob.identifier })
    }
}
