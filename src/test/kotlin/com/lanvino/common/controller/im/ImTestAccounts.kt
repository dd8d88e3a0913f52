package com.lanvino.common.controller.im

import org.robolectric.android.controller.ActivityController
import com.lanvino.voip.ui.main.coordinator.PhoneCoordinatorScreen
import com.lanvino.voip.ui.main.MainActivity
import com.lanvino.voip.ui.main.PhoneShell
import com.lanvino.common.ui.util.EScreenSet
import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.google.android.vending.licensing.Policy
import com.lanvino.common.controller.accounts.core.Account
import com.lanvino.common.controller.accounts.core.Accounts
import com.lanvino.common.controller.accounts.core.ILicenseChecker
import com.lanvino.common.controller.accounts.core.registration.ERegistrationState
import com.lanvino.common.controller.contacts.buddy.AddNewXmppBuddyResult
import com.lanvino.common.controller.contacts.buddy.BuddyRequest
import com.lanvino.common.controller.license.LicenseController
import com.lanvino.common.controller.license.aml.AmlLicenseContoller
import com.lanvino.common.controller.presence.EPresenceStatus
import com.lanvino.common.controller.settings.EAccountSetting
import com.lanvino.common.controller.settings.branding.AccountTemplate
import com.lanvino.common.controller.settings.branding.EAccountType
import com.lanvino.common.controller.remotesync.SyncHandler
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.xmpp.BareJid
import com.rendator.sdk.SipRemoteSync
import com.rendator.sdk.SipRemoteSyncApi
import com.rendator.sdk.android.SipPhoneAndroid
import com.rendator.sdk.pb.Remotesync
import com.rendator.sdk.pb.WebSocketSettings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf

/**
 * Local accounts on the SDK stand-in's loopback server (127.0.0.1) for the IM tests: the licence
 * allowed, registration started as the program's start does it, accounts made from the shipped
 * generic templates.
 */
object ImTestAccounts {
    val app: Application get() = ApplicationProvider.getApplicationContext()
    val accounts: Accounts get() = BriaGraph.accounts as Accounts

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** MainActivity started with its phone shell on the chat tab, as a user opens it. */
    fun openChatTab(): Pair<ActivityController<MainActivity>, PhoneCoordinatorScreen> =
        PhoneShell().run { start(EScreenSet.CHAT); main!! to coordinator as PhoneCoordinatorScreen }

    /** Runs the main looper until the condition holds (or about [ms] passed); returns it. */
    fun waitFor(ms: Long = 15000, condition: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            idle()
            if (condition()) return true
            Thread.sleep(20)
        }
        idle()
        return condition()
    }

    private var sipPhone: SipPhoneAndroid? = null

    fun startRegistration() {
        val getAml = LicenseController::class.java.getDeclaredMethod("getAmlLicenseCtrl").apply { isAccessible = true }
        BriaGraph.licenseController.onStartCtrl()
        val aml = getAml.invoke(BriaGraph.licenseController) as AmlLicenseContoller
        idle()
        aml.allow(Policy.LICENSED)
        // Accounts holds the SDK phone weakly (the program's SipStackManager keeps it): kept here for the test's run
        sipPhone = SipPhoneAndroid(app, "", SipPhoneAndroid.SipPhoneAndroidCtorOptions())
        accounts.initRegistration(sipPhone, ILicenseChecker { BriaGraph.licenseController.isLicensed }, false)
    }

    /** A registered XMPP account user@domain (a JID typed on a screen needs a named domain). */
    fun xmpp(user: String, domain: String = "127.0.0.1"): Account = account(EAccountType.Xmpp, user, domain)

    val bobAtAnn = XmppChatParticipantKey("ann@127.0.0.1", BareJid.from("bob@127.0.0.1"))

    /** XMPP accounts ann and bob, registered; bob is ann's buddy (ann asked, bob accepted) and she sees him available. */
    fun annWithBuddyBob() {
        BriaGraph.ownPresenceManager
        BriaGraph.buddyRequests.additionalInit { BriaGraph.xmppBuddies }
        startRegistration()
        val ann = xmpp("ann")
        xmpp("bob")
        assertTrue(waitFor { BriaGraph.xmppRosterEventAggregator.getRosters().size == 2 })
        assertEquals(AddNewXmppBuddyResult.OK, BriaGraph.xmppBuddies.addXmppBuddy(ann, "bob@127.0.0.1", "Bob"))
        assertTrue(waitFor { BriaGraph.buddyRequests.buddyRequestsList.isNotEmpty() })
        BriaGraph.buddyRequests.handleXmppResponse(BriaGraph.buddyRequests.buddyRequestsList.single(), BuddyRequest.EXmppResponseType.Accept)
        assertTrue(waitFor { BriaGraph.xmppBuddies.getBuddy(bobAtAnn)?.presence?.status == EPresenceStatus.Available })
    }

    /** A registered XMPP account user@127.0.0.1 whose chats are kept on the SDK stand-in's sync server. */
    fun xmppSynced(user: String): Account = account(EAccountType.Xmpp, user, configure = synced)

    /** A registered SIP account user@127.0.0.1, with IM & presence on (the user's account setting). */
    fun sip(user: String): Account = account(EAccountType.Sip, user) { set(EAccountSetting.IsIMPresence, true) }

    /**
     * An SMS API account user@127.0.0.1 whose messages go through the SDK stand-in's sync server
     * (remote sync on, server on this machine, password "pw").
     */
    fun sms(user: String): Account = account(EAccountType.SmsApi, user, configure = synced)

    const val SYNC_SERVER = "wss://127.0.0.1:8989/sync"

    private val synced: AccountTemplate.() -> Unit = {
        set(EAccountSetting.RemoteSyncEnabled, true)
        set(EAccountSetting.RemoteSyncServer, SYNC_SERVER)
        set(EAccountSetting.RemoteSyncPassword, "pw")
    }

    /** Another client of the sync server at [url] (password "pw") for [account] (":user@domain"); what it hears of goes into [heard]. */
    fun syncDevice(account: String, heard: MutableList<Remotesync.RemoteSyncItem>, url: String = SYNC_SERVER,
                   phone: SipPhoneAndroid = SipPhoneAndroid(app, "", SipPhoneAndroid.SipPhoneAndroidCtorOptions())): SipRemoteSync =
        SipRemoteSyncApi.get(phone).create().apply {
            addHandler(object : SyncHandler() {
                override fun onNotificationUpdate(sync: SipRemoteSync, event: Remotesync.RemoteSyncEvents.NotificationUpdateEvent) {
                    heard.addAll(event.itemsList)
                }
            })
            configureSettings(Remotesync.RemoteSyncSettings()
                .setWsSettings(WebSocketSettings().setWebSocketURL(url)).setPassword("pw").addAccounts(account))
            connect()
        }

    private fun account(type: EAccountType, user: String, domain: String = "127.0.0.1", configure: AccountTemplate.() -> Unit = {}): Account {
        val generic = BriaGraph.settings.accountTemplatesProvider.getGenericTemplate(type)!!
        val template = AccountTemplate(generic.getId(), generic).apply {
            set(EAccountSetting.AccountName, user.replaceFirstChar { it.uppercase() })
            set(EAccountSetting.UserName, user)
            set(EAccountSetting.Password, "pw")
            set(EAccountSetting.Domain, domain)
            configure()
        }
        val account = accounts.createAccount(template).account
        waitFor { account.state == ERegistrationState.Registered }
        assertEquals("$user registers", ERegistrationState.Registered, account.state)
        return account
    }
}
