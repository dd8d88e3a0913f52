package com.lanvino.voip.ui.main.contacts

import android.Manifest
import android.os.Bundle
import android.os.Looper
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.viewbinding.ViewBinding
import com.lanvino.common.BriaApplication
import com.lanvino.common.BriaTestApplication
import com.lanvino.common.androidcontacts.ContactsProviderStandIn
import com.lanvino.common.controller.contacts.local.Contact
import com.lanvino.common.controller.contacts.local.data.PhoneNumber
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.uiframework.activities.AbstractActivity
import com.lanvino.common.uiframework.helpers.AbstractIntentHandler
import com.lanvino.common.uiframework.presenters.AbstractPresenter
import com.lanvino.common.uiframework.screens.AbstractScreen
import com.lanvino.common.uiframework.screens.ICoordinator
import com.lanvino.common.uiframework.screens.INavigationFlow
import com.lanvino.common.uiframework.screens.IScreenEnum
import com.lanvino.voip.R
import com.lanvino.voip.ui.main.misc.EMainScreenList
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.fakes.RoboMenuItem

class ContactsHostPresenter : AbstractPresenter()

/** Hosts the contacts screens as the main shell's coordinator does: goTo shows a screen (with its bundle) in one container. */
class ContactsHostScreen : AbstractScreen<ContactsHostPresenter, ViewBinding>(), ICoordinator {
    private lateinit var container: FrameLayout
    val shown = ArrayList<IScreenEnum>()

    override fun getPresenterClass() = ContactsHostPresenter::class.java

    override fun inflateLayoutAndGetBinding(inflater: LayoutInflater): ViewBinding {
        container = FrameLayout(inflater.context)
        return ViewBinding { container }
    }

    private val navigation = object : INavigationFlow {
        override fun goTo(screenEnum: IScreenEnum, bundle: Bundle?) {
            shown.add(screenEnum)
            mScreenManager.synchronousShow(screenEnum, container, null, bundle)
        }
        override fun goUp(bundle: Bundle?) = false
        override fun goBack(bundle: Bundle?) = false
        override fun goToReplaceTop(screenEnum: IScreenEnum, bundle: Bundle?) = goTo(screenEnum, bundle)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        flow2().goTo(ContactsHost.next.first, ContactsHost.next.second)
    }

    override fun flow() = INavigationFlow.NavigationProxy(navigation)
    override fun flow2() = navigation
    override fun getVisibleScreens(): MutableSet<IScreenEnum> = shown.takeLast(1).toMutableSet()
    override fun getIntentHandler(): AbstractIntentHandler? = null
}

object ContactsHost : IScreenEnum {
    var next: Pair<IScreenEnum, Bundle?> = EMainScreenList.CONTACT_ROOT_SCREEN to null
    override fun name() = "CONTACTS_HOST"
    override fun getScreenClass() = ContactsHostScreen::class.java
    override fun getScreenSet() = EMainScreenList.CONTACT_ROOT_SCREEN.screenSet
    override fun getParent(): IScreenEnum? = null
}

class ContactsHostActivity : AbstractActivity() {
    override val layoutResourceId get() = com.lanvino.common.R.layout.activity_layout_wrapper_v2
    override fun determineCoordinatorDescriptor(): IScreenEnum = ContactsHost
}

/** The contacts screens on the contacts provider (stand-in): the contacts tab lists, a contact opens and is edited. */
@RunWith(RobolectricTestRunner::class)
@Config(application = BriaTestApplication::class)
class ContactsScreensTest {

    @Before
    fun setUp() {
        org.robolectric.shadows.ShadowLog.stream = System.out //DBG
        ContactsProviderStandIn.install()
        shadowOf(ApplicationProvider.getApplicationContext<BriaApplication>())
            .grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS)
    }

    private fun await(what: String, check: () -> Boolean) {
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idle()
            if (check()) return
            Thread.sleep(10)
        }
        assertTrue(what, check())
    }

    private fun save(first: String, last: String, number: String): String = runBlocking {
        BriaGraph.contactsManager.createContact(Contact(Contact.Type.LOCAL, "").apply {
            firstName = first
            lastName = last
            phones.add(PhoneNumber(PhoneNumber.MainType.PHONE_NUMBER, Phone.TYPE_MOBILE, number))
        })
    }

    private fun AbstractActivity.screen(which: EMainScreenList) = newScreenManager.getScreen(which)

    @Test
    fun theContactsTabListsTheContactsAndOneOpensIsEditedAndSaved() {
        val annId = save("Ann", "Lee", "5551234")
        save("Bob", "Park", "5550000")

        ContactsHost.next = EMainScreenList.CONTACT_ROOT_SCREEN to null
        val activity = Robolectric.buildActivity(ContactsHostActivity::class.java).setup().get()
        val recycler = activity.screen(EMainScreenList.CONTACT_TAB_SCREEN)!!.layout.findViewById<RecyclerView>(R.id.contact_tab_screen_recycler)
        await("the contacts tab lists both contacts") { recycler.adapter?.itemCount == 2 && recycler.childCount == 2 }
        val rows = (0 until 2).map { recycler.getChildAt(it).findViewById<TextView>(R.id.list_item_title).text.toString() }
        assertEquals(listOf("Ann Lee", "Bob Park"), rows)

        // A tap on Ann opens her contact, whose edit action opens the edit screen.
        recycler.getChildAt(0).performClick()
        await("the contact opens") { activity.screen(EMainScreenList.CONTACT_DISPLAY) != null }
        val display = activity.screen(EMainScreenList.CONTACT_DISPLAY) as ContactDisplayScreen
        await("the contact shows its edit action") { display.toolbar.menu.findItem(R.id.miContactDetailsEdit)?.isVisible == true }
        display.toolbar.menu.performIdentifierAction(R.id.miContactDetailsEdit, 0)
        await("the edit screen opens") { activity.screen(EMainScreenList.CONTACT_EDIT) != null }
        val edit = activity.screen(EMainScreenList.CONTACT_EDIT) as ContactEditScreen
        val firstName = edit.layout.findViewById<EditText>(R.id.contact_edit_p_name)
        await("the edit screen shows the contact") { firstName.text.toString() == "Ann" }

        firstName.setText("Anna")
        edit.onMenuItemClick(RoboMenuItem(R.id.mi_edit_save))
        await("the change is saved") { BriaGraph.getContactById(annId)?.firstName == "Anna" }
        assertEquals("Lee", BriaGraph.getContactById(annId)!!.lastName)
        assertEquals(listOf("5551234"), BriaGraph.getContactById(annId)!!.phones.map { it.number })
    }
}
