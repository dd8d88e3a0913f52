package com.lanvino.common.controller.contacts.local

import android.Manifest
import android.provider.ContactsContract.CommonDataKinds.Phone
import androidx.test.core.app.ApplicationProvider
import com.lanvino.common.BriaApplication
import com.lanvino.common.BriaTestApplication
import com.lanvino.common.controller.contacts.local.data.PhoneNumber
import com.lanvino.common.modules.BriaGraph
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The caller-id lookup (calls, notifications and chats name the remote party by it).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BriaTestApplication::class)
class FindContactTest {

    @Test
    fun aSipAddressFindsTheAddressBookContactByItsNumber() = runBlocking {
        shadowOf(ApplicationProvider.getApplicationContext<BriaApplication>())
            .grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS)
        val id = BriaGraph.contactsManager.createContact(Contact(Contact.Type.LOCAL, "").apply {
            firstName = "Ann"
            lastName = "Lee"
            phones.add(PhoneNumber(PhoneNumber.MainType.PHONE_NUMBER, Phone.TYPE_MOBILE, "5551234"))
        })

        // The name is empty, so the match rests on the number alone; the cast fails the test if
        // the result is not a local contact.
        val found = BriaGraph.findContactByNumberAndName("sip:5551234@127.0.0.1", "") as FindContactResult.LocalContact
        assertEquals(id, found.contact.id)
        // For an unknown number the lookup returns null rather than a not-found result.
        assertNull(BriaGraph.findContactByNumber("sip:5559999@127.0.0.1"))
    }
}
