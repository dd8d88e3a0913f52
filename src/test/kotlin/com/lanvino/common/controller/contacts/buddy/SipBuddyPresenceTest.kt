package com.lanvino.common.controller.contacts.buddy

import android.Manifest
import com.lanvino.common.BriaTestApplication
import com.lanvino.common.controller.contacts.local.Contact
import com.lanvino.common.controller.phone.CallRig
import com.lanvino.common.controller.presence.EPresenceStatus
import com.lanvino.common.controller.settings.EAccountSetting
import com.lanvino.common.modules.BriaGraph
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * An address-book contact with a presence extension is a SIP buddy of the account of its server,
 * and shows the presence the other SIP account publishes.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BriaTestApplication::class)
class SipBuddyPresenceTest {

    private val rig = CallRig()

    @After
    fun stop() = rig.stop()

    @Test
    fun aContactWithAPresenceExtensionShowsTheOtherAccountsPresence() = runBlocking {
        rig.start(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS)
        val sipBuddies = BriaGraph.sipBuddies

        BriaGraph.contactsManager.createContact(Contact(Contact.Type.LOCAL, "").apply {
            firstName = "Bob"
            extension = "bob"
            domain = "127.0.0.1"
        })
        rig.register("alice") { set(EAccountSetting.IsIMPresence, true) }
        rig.register("bob") { set(EAccountSetting.IsIMPresence, true) }

        // singleOrNull keeps the condition false while there are no buddies or more than one.
        rig.await("Bob shows online") { sipBuddies.allBuddies.singleOrNull()?.presence?.status == EPresenceStatus.Available }
        assertEquals("Bob", sipBuddies.allBuddies.single().contact.firstName)
    }
}
