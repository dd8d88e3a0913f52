/*
 * Starts registration through ImTestAccounts and then makes an XMPP account with
 * ImTestAccounts.xmpp. The test checks that the account's Xmpp channel is Registered, that it
 * holds an SDK XMPP account, and that it can perform XMPP operations. The shared accounts are
 * destroyed after the test.
 */
package com.lanvino.common.controller.accounts.core

import com.lanvino.common.BriaTestApplication
import com.lanvino.common.controller.accounts.core.registration.channels.ERegistrationChannel
import com.lanvino.common.controller.accounts.core.registration.channels.xmpp.EXmppRegistrationState
import com.lanvino.common.controller.im.ImTestAccounts
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * An XMPP account made from the shipped generic XMPP template logs in on the SDK stand-in
 * (ImTestAccounts.xmpp waits for Registered).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BriaTestApplication::class)
class XmppRegistrationTest {

    @After
    fun stop() = ImTestAccounts.accounts.destroy()

    @Test
    fun anXmppAccountFromTheGenericTemplateLogsIn() {
        ImTestAccounts.startRegistration()
        val account = ImTestAccounts.xmpp("hana")

        assertEquals(EXmppRegistrationState.Registered, account.getChannelState(ERegistrationChannel.Xmpp))
        assertNotNull(account.sdkXmppAccount)
        assertEquals(true, account.canPerformXmppOperations())
    }
}
