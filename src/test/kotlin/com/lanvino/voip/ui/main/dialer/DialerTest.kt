/*
 * Tests the dialer screens over the loopback call rig, which here is the JUnit rule itself. Each
 * test puts a screen into `SettingsHost.next` and then builds `SettingsHostActivity`, which shows
 * that screen. The first test taps keypad digits and the dial button and waits for the far number
 * to ring. The second runs a local JDK `HttpServer` that answers a balance request, turns balances
 * on globally and for the account, and checks that branding swaps the dialer for the airtime one
 * that shows that balance.
 */
package com.lanvino.voip.ui.main.dialer

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.lanvino.common.BriaTestApplication
import com.lanvino.common.controller.phone.CallRig
import com.lanvino.common.controller.settings.EAccountSetting
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.modules.BriaGraph
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import com.lanvino.voip.R
import com.lanvino.voip.ui.main.misc.EMainScreenList
import com.lanvino.voip.ui.main.misc.ScreenBrandingImpl
import com.lanvino.voip.ui.main.settings.SettingsHost
import com.lanvino.voip.ui.main.settings.SettingsHostActivity
import com.rendator.sdk.pb.Conversation
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The dialer (EMainScreenList.DIALER): digits typed on its keypad and the dial button place a call from the
 * primary account that reaches bob (number 2002) on the loopback server. With account balances on, the dialer is
 * the airtime one, showing the balance its server gives for the primary account.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BriaTestApplication::class)
class DialerTest {
    /**
     * Unlike the shell-based tests, the rig is the rule here, so its setup and teardown wrap each
     * test.
     */
    @get:Rule
    val rig = CallRig()

    @Test
    fun digitsTypedOnTheKeypadAreDialledAndReachBob() {
        val alice = rig.register("alice")
        rig.far.register("2002")
        // Must be set before the activity is built, because `setup()` creates the screen checked
        // on the next lines; the pair's second value is left null.
        SettingsHost.next = EMainScreenList.DIALER to null
        val activity = Robolectric.buildActivity(SettingsHostActivity::class.java).setup().get()
        assertTrue(activity.newScreenManager.getScreen(EMainScreenList.DIALER) is DialerScreen)
        rig.idle()
        // The keys 2, 0, 0, 2 build the text "2002", the number registered on the far side.
        for (id in listOf(R.id.dialer_button_2, R.id.dialer_button_0, R.id.dialer_button_0, R.id.dialer_button_2))
            activity.findViewById<android.view.View>(id).performClick()
        assertEquals("2002", activity.findViewById<EditText>(R.id.dialer_edit).text.toString())
        activity.findViewById<android.view.View>(R.id.dialer_button_dial).performClick()
        rig.await("bob's phone rings") { rig.far.state("2002") == Conversation.ConversationState_RemoteOriginated }
        // The call is tied to alice's account, the only one registered on this side.
        assertTrue(rig.callOf(alice) != null)
    }

    @Test
    fun withAccountBalancesTheDialerShowsThePrimaryAccountsBalance() {
        // Port 0 lets the system pick a free port, which is read back through
        // `server.address.port` for the account's balance URL.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/balance") { exchange ->
                val body = """{"amount": "12.50", "currency": "EUR"}""".toByteArray()
                exchange.sendResponseHeaders(200, body.size.toLong())
                exchange.responseBody.use { it.write(body) }
            }
            start()
        }
        // `finally` stops the server even when an assertion fails, and `stop(0)` does not wait for
        // open exchanges.
        try {
            // Both the global feature and the account's own flag are set, as the branding and the
            // balance lookup are expected to need.
            BriaGraph.settings.set(ESetting.FeatureAccountBalance, true)
            rig.register("alice") {
                set(EAccountSetting.FeatureAccountBalanceAcc, true)
                set(EAccountSetting.AccountBalanceUrl, "http://127.0.0.1:${server.address.port}/balance")
            }
            // Branding maps the plain dialer to the airtime one once these settings are on; the
            // test asserts that mapping before it uses it.
            val dialer = ScreenBrandingImpl(rig.app, BriaGraph.settings).brand(EMainScreenList.DIALER)
            assertEquals(EMainScreenList.AIRTIME_SHARING_DIALER, dialer)
            SettingsHost.next = dialer to null
            val activity = Robolectric.buildActivity(SettingsHostActivity::class.java).setup().get()
            assertTrue(activity.newScreenManager.getScreen(dialer) is AirtimeSharingDialerScreen)
            val balance = activity.findViewById<TextView>(R.id.dialer_account_balance)
            // The balance view stays hidden until the server's answer arrives, so visibility is
            // awaited before the text is read.
            rig.await("the balance shows") { balance.visibility == View.VISIBLE }
            assertEquals("Balance: 12.50 EUR", balance.text.toString())
        } finally {
            server.stop(0)
        }
    }
}
