package com.lanvino.common.controller.accounts.core

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.google.android.vending.licensing.Policy
import com.lanvino.common.BriaTestApplication
import com.lanvino.common.controller.accounts.core.registration.ERegistrationState
import com.lanvino.common.controller.accounts.core.registration.channels.ERegistrationChannel
import com.lanvino.common.controller.accounts.core.registration.channels.xmpp.EXmppRegistrationState
import com.lanvino.common.controller.license.LicenseController
import com.lanvino.common.controller.license.aml.AmlLicenseContoller
import com.lanvino.common.controller.settings.EAccountSetting
import com.lanvino.common.controller.settings.branding.AccountTemplate
import com.lanvino.common.controller.settings.branding.EAccountType
import com.lanvino.common.modules.BriaGraph
import com.rendator.sdk.android.SipPhoneAndroid
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * An XMPP account made from the shipped generic XMPP template logs in on the SDK stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BriaTestApplication::class)
class XmppRegistrationTest {

    private val app: Application = ApplicationProvider.getApplicationContext()
    private val accounts get() = BriaGraph.accounts as Accounts

    @After
    fun stop() = accounts.destroy()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun anXmppAccountFromTheGenericTemplateLogsIn() {
        val getAml = LicenseController::class.java.getDeclaredMethod("getAmlLicenseCtrl").apply { isAccessible = true }
        BriaGraph.licenseController.onStartCtrl()
        val aml = getAml.invoke(BriaGraph.licenseController) as AmlLicenseContoller
        idle()
        aml.allow(Policy.LICENSED)
        accounts.initRegistration(SipPhoneAndroid(app, "", SipPhoneAndroid.SipPhoneAndroidCtorOptions()),
            ILicenseChecker { BriaGraph.licenseController.isLicensed }, false)

        val generic = BriaGraph.settings.accountTemplatesProvider.getGenericTemplate(EAccountType.Xmpp)!!
        val template = AccountTemplate(generic.getId(), generic).apply {
            set(EAccountSetting.AccountName, "Hana")
            set(EAccountSetting.UserName, "hana")
            set(EAccountSetting.Password, "pw")
            set(EAccountSetting.Domain, "127.0.0.1")
        }
        val account = accounts.createAccount(template).account

        val deadline = System.currentTimeMillis() + 10_000
        while (true) {
            idle()
            if (account.state == ERegistrationState.Registered || System.currentTimeMillis() > deadline) break
            Thread.sleep(20)
        }
        assertEquals(ERegistrationState.Registered, account.state)
        assertEquals(EXmppRegistrationState.Registered, account.getChannelState(ERegistrationChannel.Xmpp))
        assertNotNull(account.sdkXmppAccount)
        assertEquals(true, account.canPerformXmppOperations())
    }
}
