package com.lanvino.common.controller.accounts.core

import android.app.Application
import android.os.Bundle
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.google.android.vending.licensing.Policy
import com.lanvino.common.BriaTestApplication
import com.lanvino.common.controller.accounts.core.AccountsStorageTest.Companion.sipTemplate
import com.lanvino.common.controller.accounts.core.mwi.Mwi
import com.lanvino.common.controller.license.LicenseController
import com.lanvino.common.controller.license.aml.AmlLicenseContoller
import com.lanvino.common.controller.settings.EAccountSetting
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.modules.PushMessageDispatcher
import com.rendator.sdk.android.SipPhoneAndroid
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.concurrent.CopyOnWriteArrayList

/**
 * A voicemail push for an account updates its counts, and the total the voicemail badge shows.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BriaTestApplication::class)
class MwiTest {

    private val app: Application = ApplicationProvider.getApplicationContext()
    private val accounts get() = BriaGraph.accounts as Accounts

    @After
    fun stop() = accounts.destroy()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun aVoicemailPushUpdatesTheAccountsCountsAndTheTotal() {
        val getAml = LicenseController::class.java.getDeclaredMethod("getAmlLicenseCtrl").apply { isAccessible = true }
        BriaGraph.licenseController.onStartCtrl()
        val aml = getAml.invoke(BriaGraph.licenseController) as AmlLicenseContoller
        idle()
        aml.allow(Policy.LICENSED)
        BriaGraph.settings.set(ESetting.EnablePublicPush, true)
        accounts.initRegistration(SipPhoneAndroid(app, "", SipPhoneAndroid.SipPhoneAndroidCtorOptions()),
            ILicenseChecker { BriaGraph.licenseController.isLicensed }, false)
        val account = accounts.createAccount(sipTemplate("ivan", "pw").apply {
            set(EAccountSetting.PushAccountUUID, "uuid-ivan")
            set(EAccountSetting.VMNumber, "100")
        }).account
        val totals = CopyOnWriteArrayList<Mwi.MessageCount>()
        val subscription = BriaGraph.mwi.totalCountOfNewMessagesObservableWithInitialValue.subscribe { totals += it }

        PushMessageDispatcher.dispatch(Bundle().apply {
            putString("accountUUID", "uuid-ivan")
            putString("event", "mwi")
            putString("newMessageCount", "3")
            putString("oldMessageCount", "1")
        })
        val deadline = System.currentTimeMillis() + 10_000
        while (true) {
            idle()
            if (totals.lastOrNull() == Mwi.MessageCount(3) || System.currentTimeMillis() > deadline) break
            Thread.sleep(20)
        }
        subscription.dispose()

        assertEquals(3, account.getInt(EAccountSetting.NewVMCount))
        assertEquals(1, account.getInt(EAccountSetting.SavedVMCount))
        assertEquals(Mwi.MessageCount(0), totals.first())
        assertEquals(Mwi.MessageCount(3), totals.last())
    }
}
