package com.lanvino.common.controller.accounts.core

import android.os.Bundle
import com.lanvino.common.BriaTestApplication
import com.lanvino.common.controller.accounts.core.AccountsStorageTest.Companion.sipTemplate
import com.lanvino.common.controller.accounts.core.mwi.Mwi
import com.lanvino.common.controller.accounts.core.registration.ERegistrationState
import com.lanvino.common.controller.im.ImTestAccounts
import com.lanvino.common.controller.settings.EAccountSetting
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.modules.PushMessageDispatcher
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.concurrent.CopyOnWriteArrayList

/**
 * A voicemail push for an account updates its counts, and the total the voicemail badge shows.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BriaTestApplication::class)
class MwiTest {

    private val accounts get() = ImTestAccounts.accounts

    @After
    fun stop() = accounts.destroy()

    @Test
    fun aVoicemailPushUpdatesTheAccountsCountsAndTheTotal() {
        BriaGraph.settings.set(ESetting.EnablePublicPush, true)
        ImTestAccounts.startRegistration()
        val account = accounts.createAccount(sipTemplate("ivan", "pw").apply {
            set(EAccountSetting.PushAccountUUID, "uuid-ivan")
            set(EAccountSetting.VMNumber, "100")
        }).account
        // a push handled (on its own thread) while the registration still stores channel states can be overwritten
        // by the stored copy (Accounts rereads the slots on each store): the push comes once the account registered
        ImTestAccounts.waitFor { account.state == ERegistrationState.Registered }
        val totals = CopyOnWriteArrayList<Mwi.MessageCount>()
        val subscription = BriaGraph.mwi.totalCountOfNewMessagesObservableWithInitialValue.subscribe { totals += it }

        PushMessageDispatcher.dispatch(Bundle().apply {
            putString("accountUUID", "uuid-ivan")
            putString("event", "mwi")
            putString("newMessageCount", "3")
            putString("oldMessageCount", "1")
        })
        ImTestAccounts.waitFor { totals.lastOrNull() == Mwi.MessageCount(3) }
        subscription.dispose()

        assertEquals(3, account.getInt(EAccountSetting.NewVMCount))
        assertEquals(1, account.getInt(EAccountSetting.SavedVMCount))
        assertEquals(Mwi.MessageCount(0), totals.first())
        assertEquals(Mwi.MessageCount(3), totals.last())
    }
}
