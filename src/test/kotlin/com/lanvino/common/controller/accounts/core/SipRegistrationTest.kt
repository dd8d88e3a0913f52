/*
 * Runs the graph's Accounts through SIP registration on a SipPhoneAndroid. A test first answers
 * the license check through the controller returned by getAmlLicenseCtrl. It then calls
 * initRegistration with a checker that asks the license controller, and only then creates
 * accounts, polling the main looper until their state settles. The answer has to come before
 * initRegistration, and stop() destroys the accounts after each test.
 */
package com.lanvino.common.controller.accounts.core

import android.app.Application
import com.lanvino.common.BriaTestApplication
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.google.android.vending.licensing.Policy
import com.lanvino.common.controller.accounts.core.AccountsStorageTest.Companion.sipTemplate
import com.lanvino.common.controller.accounts.core.registration.ERegistrationState
import com.lanvino.common.controller.accounts.core.registration.channels.ERegistrationChannel
import com.lanvino.common.controller.accounts.core.registration.channels.IRegistrationChannelError
import com.lanvino.common.controller.accounts.core.registration.channels.sip.ESipRegistrationState
import com.lanvino.common.controller.license.LicenseController
import com.lanvino.common.controller.license.aml.AmlLicenseContoller
import com.lanvino.common.modules.BriaGraph
import com.rendator.sdk.android.SipPhoneAndroid
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * An account created through Accounts registers on the SDK stand-in once the app is licensed
 * (the test passes the license check by the market license service's own "allow" answer).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BriaTestApplication::class)
class SipRegistrationTest {

    private val app: Application = ApplicationProvider.getApplicationContext()
    private lateinit var accounts: Accounts

    @Before
    fun start() {
        accounts = BriaGraph.accounts as Accounts
    }

    @After
    fun stop() = accounts.destroy()

    /** Held here as the program holds it (SipPhoneAndroidManager): Accounts keeps the phone only weakly. */
    private val phone by lazy { SipPhoneAndroid(app, "", SipPhoneAndroid.SipPhoneAndroidCtorOptions()) }

    private fun initRegistration() = accounts.initRegistration(
        phone,
        ILicenseChecker { BriaGraph.licenseController.isLicensed },
        false
    )

    /**
     * getAmlLicenseCtrl is reached by reflection with its access forced. onStartCtrl runs first so
     * the controller has started, and idle() then drains what that start posted before the answer
     * is given.
     */
    private fun marketLicenseCheck(): AmlLicenseContoller {
        val getAml = LicenseController::class.java.getDeclaredMethod("getAmlLicenseCtrl").apply { isAccessible = true }
        BriaGraph.licenseController.onStartCtrl()
        val aml = getAml.invoke(BriaGraph.licenseController) as AmlLicenseContoller
        idle()
        return aml
    }

    /** Answers the license check the way the market license service does for a licensed user. */
    private fun passLicenseCheck() = marketLicenseCheck().allow(Policy.LICENSED)

    /**
     * Runs the tasks queued on Robolectric's main looper so that posted callbacks are delivered.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Polls up to 1500 times, idling the looper and then sleeping 20 ms each round, which allows
     * about 30 seconds of sleep in all. If the state never arrives, the final assertEquals fails
     * and reports the state that was reached.
     */
    private fun awaitState(account: Account, state: ERegistrationState) {
        repeat(1500) {
            idle()
            if (account.state == state) return
            Thread.sleep(20)
        }
        assertEquals(state, account.state)
    }

    @Test
    fun aCreatedAccountRegistersOnceLicensed() {
        passLicenseCheck()
        initRegistration()

        val account = accounts.createAccount(sipTemplate("erin", "pw")).account
        awaitState(account, ERegistrationState.Registered)

        assertEquals(ESipRegistrationState.Registered, account.getChannelState(ERegistrationChannel.Sip))
        assertNotNull(account.sdkSipAccount)
        assertEquals(account, accounts.getAccount("erin@127.0.0.1"))
    }

    @Test
    fun anUnlicensedStartIsRefusedRegistration() {
        // The controller is told that the user is not licensed before registration starts.
        marketLicenseCheck().dontAllow(Policy.NOT_LICENSED)
        initRegistration()
        idle()

        val result = accounts.createAccount(sipTemplate("frank", "pw"))
        // The refusal leaves no account: result.account is null and the account list stays empty.
        assertNull(result.account)
        assertEquals(EAccountError.NotLicensed, (result.error as AccountError).error)
        assertEquals(0, accounts.accounts.size)
    }

    @Test
    fun aRefusedRegisterFailsWithTheServersCodeAndDisablingUnregisters() {
        passLicenseCheck()
        initRegistration()
        val first = accounts.createAccount(sipTemplate("gina", "right")).account
        awaitState(first, ERegistrationState.Registered)

        // the same user@domain under another password: the server answers 403
        val second = accounts.createTemporaryAccount(sipTemplate("gina", "wrong")).account
        // Registration ends as failed rather than staying pending, and the Sip channel's error
        // carries the server's status code.
        awaitState(second, ERegistrationState.RegistrationFailed)
        assertEquals(403, (second.getError(ERegistrationChannel.Sip) as IRegistrationChannelError).code)

        // Disabling the registered first account takes it back to Unregistered.
        accounts.disableAccount(first)
        awaitState(first, ERegistrationState.Unregistered)
    }
}
