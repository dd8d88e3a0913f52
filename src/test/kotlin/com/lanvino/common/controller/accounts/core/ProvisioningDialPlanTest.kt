/*
 * Creates an account that carries a provisioning dial plan, then runs dialed strings through the
 * graph's ProvisioningDialPlan against that account. Each result's value holds the rewritten
 * number and whether dialing waits for the timer. hasValue is false when no pattern matches the
 * whole string.
 */
package com.lanvino.common.controller.accounts.core

import android.app.Application
import com.lanvino.common.BriaTestApplication
import com.lanvino.common.modules.BriaGraph
import androidx.test.core.app.ApplicationProvider
import com.lanvino.common.controller.accounts.core.AccountsStorageTest.Companion.sipTemplate
import com.lanvino.common.controller.provisioning.core.ProvisioningDialPlan
import com.lanvino.common.controller.settings.EAccountSetting
import com.lanvino.common.controller.settings.core.Settings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = BriaTestApplication::class)
class ProvisioningDialPlanTest {

    private val app: Application = ApplicationProvider.getApplicationContext()

    @Test
    fun theFirstWholeMatchGivesTheDialedNumberAndWhetherItWaitsForTheTimer() {
        val storage = AccountsStorage(Settings.get(app), app, ILicenseChecker { true })
        val account = storage.createAccount(sipTemplate("jo", "pw").apply {
            set(EAccountSetting.ProvisioningDialPlan, "(<9:>1[2-9]xxxxxxxxx|<:00>x.T|*xx)")
        }).addedAccounts[0]
        val plan = BriaGraph.provisioningDialPlan

        // 915551234567 matches the first pattern: the leading 9 is dropped, giving 15551234567,
        // and there is no timer.
        val national = plan.apply("915551234567", account).value
        assertEquals("15551234567", national.number)
        assertFalse(national.useTimer)

        val anyDigits = plan.apply("4477", account).value
        // 4477 does not fit the first pattern, so it falls to the second, which prepends 00 and
        // gives useTimer true.
        assertEquals("004477", anyDigits.number)
        assertTrue(anyDigits.useTimer)

        assertEquals("*12", plan.apply("*12", account).value.number)
        // *123 has one digit more than *xx allows, so no pattern matches the whole string.
        assertFalse(plan.apply("*123", account).hasValue)
        (BriaGraph.accounts as Accounts).destroy()
    }
}
