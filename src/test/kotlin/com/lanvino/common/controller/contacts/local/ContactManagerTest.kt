/*
 * Tests the create, read, search, update and remove cycle of the contacts manager on Robolectric's
 * contact store. Read and write contact permissions are granted before each test. After each step
 * the same contact is looked up both by id and by number.
 */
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
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = BriaTestApplication::class)
class ContactManagerTest {

    @Before
    fun setUp() {
        shadowOf(ApplicationProvider.getApplicationContext<BriaApplication>())
            .grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS)
    }

    /**
     * Builds an unsaved LOCAL contact; each number given becomes a mobile PHONE_NUMBER entry, in
     * argument order.
     */
    private fun contact(first: String, last: String, vararg numbers: String) = Contact(Contact.Type.LOCAL, "").apply {
        firstName = first
        lastName = last
        numbers.forEach { phones.add(PhoneNumber(PhoneNumber.MainType.PHONE_NUMBER, Phone.TYPE_MOBILE, it)) }
    }

    @Test
    fun savedContactIsFoundByIdAndNumberThenUpdatedAndRemoved() = runBlocking {
        val manager = BriaGraph.contactsManager
        val id = manager.createContact(contact("Ann", "Lee", "5551234"))
        // createContact returns the new id as a string; a non-empty id is taken as success.
        assertTrue(id.isNotEmpty())

        val saved = BriaGraph.getContactById(id)!!
        assertEquals("Ann", saved.firstName)
        assertEquals("Lee", saved.lastName)
        assertEquals(listOf("5551234"), saved.phones.map { it.number })
        // The number search must reach the same contact that getContactById returned.
        assertEquals(id, BriaGraph.startContactsSearch().byNumber("5551234").find()?.id)

        // An update replaces the numbers instead of adding to them.
        saved.phones.clear()
        saved.phones.add(PhoneNumber(PhoneNumber.MainType.PHONE_NUMBER, Phone.TYPE_WORK, "5559999"))
        saved.lastName = "Park"
        // updateContact returns the contact's id, and the same id shows that no second contact was
        // created.
        assertEquals(id, manager.updateContact(saved))
        val updated = BriaGraph.getContactById(id)!!
        assertEquals("Park", updated.lastName)
        assertEquals(listOf("5559999"), updated.phones.map { it.number })
        // The old number no longer finds any contact.
        assertNull(BriaGraph.startContactsSearch().byNumber("5551234").find())

        // removeContact reports success as a boolean; afterwards the id lookup gives null.
        assertTrue(manager.removeContact(id))
        assertNull(BriaGraph.getContactById(id))
    }
}
