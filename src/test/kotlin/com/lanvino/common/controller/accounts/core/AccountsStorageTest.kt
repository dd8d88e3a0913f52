/*
 * Checks AccountsStorage over the app's Settings under Robolectric. An account made from the
 * shared SIP template is written by one storage and read back by a fresh one. A second account
 * with the same identifier is refused. The license check blocks creating and enabling accounts,
 * and stored accounts read as disabled while it fails. Every storage comes from storage(), whose
 * checker reads the mutable licensed field on each check, so a test flips that flag between
 * building storages to change what they see.
 */
package com.lanvino.common.controller.accounts.core

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.lanvino.common.controller.settings.EAccountSetting
import com.lanvino.common.controller.settings.branding.AccountTemplate
import com.lanvino.common.controller.settings.branding.EAccTemplateType
import com.lanvino.common.controller.settings.branding.EAccountType
import com.lanvino.common.controller.settings.core.Settings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AccountsStorageTest {

    private val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * Read by the checker on every call rather than captured once, so assigning it changes the
     * answer for every check made afterwards.
     */
    private var licensed = true
    private val checker = ILicenseChecker { licensed }

    /**
     * Builds a new storage on each call over Settings.get(app). The tests create with one storage
     * and read with another, so a match shows the account came back from settings and not from the
     * first object.
     */
    private fun storage() = AccountsStorage(Settings.get(app), app, checker)

    @Test
    fun aCreatedAccountIsStoredInItsSlotAndReadBackByANewStorage() {
        val created = storage().createAccount(sipTemplate("alice", "secret"))
        assertNull(created.error)
        val account = created.addedAccounts[0]
        assertEquals("Sip|alice|127.0.0.1", account.identifier)

        val reread = storage()
        val stored = reread.getAccount(account.id)
        assertEquals(account.identifier, stored.identifier)
        assertEquals("secret", stored.getStr(EAccountSetting.Password))
        // assertSame shows that the lookup by user@domain and the lookup by id return the one
        // cached Account object, and that the only account is also the primary one.
        assertSame(stored, reread.getAccount("alice@127.0.0.1"))
        assertSame(stored, reread.primaryAccount)
    }

    @Test
    fun anAccountWithTheIdentifierOfAStoredOneIsRefused() {
        val storage = storage()
        storage.createAccount(sipTemplate("bob", "one"))
        val second = storage.createAccount(sipTemplate("bob", "two"))
        assertEquals(EAccountError.AccountAlreadyExists, (second.error as AccountError).error)
        // A refused create still fills slot 0 of addedAccounts, with null.
        assertNull(second.addedAccounts[0])
        assertEquals(1, storage.accounts.size)
    }

    @Test
    fun unlicensedNoAccountIsCreatedOrEnabledAndStoredOnesReadDisabledUntilLicensed() {
        val account = storage().createAccount(sipTemplate("carol", "pw")).addedAccounts[0]

        licensed = false
        val unlicensed = storage()
        val gated = unlicensed.getAccount(account.id)
        assertFalse(gated.isEnabled)
        assertEquals(EAccountError.NotLicensed, (gated.error as AccountError).error)
        assertEquals(EAccountError.NotLicensed, (unlicensed.createAccount(sipTemplate("dave", "pw")).error as AccountError).error)
        val enable = gated.data.transaction.apply { set(EAccountSetting.Enabled, true) }
        assertEquals(EAccountError.NotLicensed,
            (unlicensed.updateAccount(gated, enable, IAccountError.EAccountErrorSource.ActionEnable).error as AccountError).error)

        licensed = true
        // A new licensed storage reads the same stored account as enabled, so the disabled state
        // existed only in the unlicensed read and was not written.
        assertTrue(storage().getAccount(account.id).isEnabled)
    }

    companion object {
        fun sipTemplate(user: String, password: String) = AccountTemplate("GenericSIP", null).apply {
            setTemplateType(EAccTemplateType.Generic)
            setAccountType(EAccountType.Sip)
            set(EAccountSetting.AccountName, user)
            set(EAccountSetting.UserName, user)
            set(EAccountSetting.Password, password)
            set(EAccountSetting.Domain, "127.0.0.1")
            set(EAccountSetting.Enabled, true)
            set(EAccountSetting.AllowIncomingCalls, true)
            set(EAccountSetting.RegInterval, 3600)
        }
    }
}
