package com.lanvino.voip.ui.main

import android.Manifest
import android.app.Activity
import android.app.Application
import android.app.Service
import android.content.BroadcastReceiver
import android.os.Looper
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager.widget.ViewPager
import com.google.android.material.navigation.NavigationView
import com.lanvino.common.controller.contacts.local.Contact
import com.lanvino.common.controller.contacts.local.data.PhoneNumber
import com.lanvino.common.controller.settings.EAccountSetting
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.branding.AccountTemplate
import com.lanvino.common.controller.settings.branding.EAccountType
import com.lanvino.common.customelements.internal.views.tabs.OnTabClickedListener
import com.lanvino.common.customelements.internal.views.tabs.TabsLayout
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.modules.ModuleClassFinder
import com.lanvino.common.ui.util.EScreenSet
import com.lanvino.common.uiframework.internal.AbstractLifecycleActivity
import com.lanvino.voip.R
import com.lanvino.voip.ui.main.contacts.ContactDisplayScreen
import com.lanvino.voip.ui.main.contacts.tabscreen.ContactRootScreen
import com.lanvino.voip.ui.main.coordinator.AbstractMainCoordinatorScreen
import com.lanvino.voip.ui.main.misc.EMainScreenList
import com.lanvino.voip.ui.wizard.WizardActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/**
 * MainActivity's shell (phone or tablet, as the test's qualifiers make it) for the tests that go through it, as a
 * test rule: [start] it (on a tab); after the test it is closed, then [andAfter] ends the test's other parts.
 * Each [idle] runs the main looper's clock on by [settleMs].
 */
class PhoneShell(private val settleMs: Long = 0, private val andAfter: () -> Unit = {}) : ExternalResource() {
    var main: ActivityController<MainActivity>? = null
    val activity: MainActivity get() = main!!.get()
    val coordinator get() = activity.newScreenManager.coordinator as AbstractMainCoordinatorScreen<*, *>
    val drawer: NavigationView get() = coordinator.layout.findViewById(R.id.main_drawer_navigation_view)

    fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(settleMs))

    /** Lets the looper's clock run a frame, so the lists lay out their rows. */
    fun frame() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))

    /**
     * The activity classes as the program's start names them, the wizard done; a main activity an earlier test
     * left running (another application instance) is not stopped late by this test's.
     */
    override fun before() {
        ModuleClassFinder.init(ModuleClassFinder(Activity::class.java, MainActivity::class.java, Activity::class.java,
            Activity::class.java, WizardActivity::class.java, BroadcastReceiver::class.java, Service::class.java, Activity::class.java))
        AbstractLifecycleActivity::class.java.getDeclaredField("lastInstance").apply { isAccessible = true }.set(null, null)
        BriaGraph.settings.startTransaction().apply { set(ESetting.WizardCompleted, true) }.commitUpdates()
    }

    /** The shell's screens stop with their activity (unless the test closed it itself). */
    override fun after() {
        main?.takeUnless { it.get().isDestroyed }?.pause()?.stop()?.destroy()
        andAfter()
    }

    /** An account user@127.0.0.1 (not registered while not enabled): with one the shell lands on its dialer tab. */
    fun account(user: String = "alice", type: EAccountType = EAccountType.Sip, enabled: Boolean = false) {
        val generic = BriaGraph.settings.accountTemplatesProvider.getGenericTemplate(type)!!
        BriaGraph.accounts.createAccount(AccountTemplate(generic.getId(), generic).apply {
            set(EAccountSetting.AccountName, user.replaceFirstChar { it.uppercase() })
            set(EAccountSetting.UserName, user)
            set(EAccountSetting.Domain, "127.0.0.1")
            set(EAccountSetting.Enabled, enabled)
        })
    }

    /** MainActivity built and shown, then on [tab] if one is given. */
    fun start(tab: EScreenSet? = null): MainActivity {
        main = Robolectric.buildActivity(MainActivity::class.java).setup()
        idle()
        tab?.let { open(it) }
        return activity
    }

    /** The shell's [tab], opened as a tap on it opens it. */
    fun open(tab: EScreenSet) {
        val tabs = coordinator.layout.findViewById<TabsLayout>(R.id.main_navigation_tabs)
        val index = tabs.indexOf(tab)
        (coordinator as OnTabClickedListener).onTabClicked(tabs, tabs.tabs[index], index)
        idle()
    }

    /** The open contacts tab's sub-tab [page], as a swipe to it shows it. */
    fun openContactsPage(page: EMainScreenList) {
        val root = activity.newScreenManager.getScreen(EMainScreenList.CONTACT_ROOT_SCREEN) as ContactRootScreen
        val pager = root.layout.findViewById<ViewPager>(R.id.contact_root_pager)
        val index = root.presenter.visibleTabs.indexOfFirst { it.screen == page }
        assertTrue("the contacts tab has a ${page.name} tab", index >= 0)
        pager.setCurrentItem(index, false)
        await("the ${page.name} tab shows") { activity.newScreenManager.getScreen(page) != null && pager.currentItem == index }
    }

    /** A contact saved in the address book with one mobile [number] (the contacts permissions granted). */
    fun saveContact(first: String, last: String?, number: String) {
        shadowOf(ApplicationProvider.getApplicationContext<Application>()).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS)
        runBlocking {
            BriaGraph.contactsManager.createContact(Contact(Contact.Type.LOCAL, "").apply {
                firstName = first
                last?.let { lastName = it }
                phones.add(PhoneNumber(PhoneNumber.MainType.PHONE_NUMBER, Phone.TYPE_MOBILE, number))
            })
        }
    }

    /** The shell started on the address book, where [name], the one contact listed, is opened: her page. */
    fun openContact(name: String): ContactDisplayScreen {
        start(EScreenSet.CONTACTS)
        openContactsPage(EMainScreenList.CONTACT_TAB_SCREEN)
        val list = activity.newScreenManager.getScreen(EMainScreenList.CONTACT_TAB_SCREEN)!!.layout.findViewById<RecyclerView>(R.id.contact_tab_screen_recycler)
        await("the contacts tab lists $name") { frame(); list.rows(R.id.list_item_title) == listOf(name) }
        list.getChildAt(0).performClick()
        await("$name's page opens") { (activity.newScreenManager.getScreen(EMainScreenList.CONTACT_DISPLAY) as? ContactDisplayScreen)?.toolbar?.title == name }
        return activity.newScreenManager.getScreen(EMainScreenList.CONTACT_DISPLAY) as ContactDisplayScreen
    }

    /** Idles until [check] holds; after about 15 s it fails, telling [what] was awaited. */
    fun await(what: String, check: () -> Boolean) {
        repeat(750) {
            idle()
            if (check()) return
            Thread.sleep(20)
        }
        assertTrue(what, check())
    }
}

/** The texts of the views [id] in the list's rows shown now. */
fun RecyclerView.rows(id: Int) = (0 until childCount).mapNotNull { getChildAt(it).findViewById<TextView>(id)?.text?.toString() }

/** All texts shown in this view and below it. */
fun View.allTexts(): List<String> = when (this) {
    is TextView -> listOf(text.toString())
    is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).allTexts() }
    else -> emptyList()
}
