/*
 * Hosts the contact sub-tabs in a ViewPager with a tab strip above it, both built from the
 * presenter's visibleTabs. A page change keeps pager, strip and the manager's active tab in step,
 * updates screen states and messages every sub-screen. Sub-screens learn through Bundle messages
 * which tab is active and whether they are resumed or paused. The search action view sends query,
 * clear and close messages only to the current page's screen. When the presenter reports tab
 * changes, the pager and strip are rebuilt only if the list of screens differs.
 */
package com.lanvino.voip.ui.main.contacts.tabscreen

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.widget.SearchView
import androidx.core.view.doOnLayout
import androidx.viewpager.widget.ViewPager
import com.lanvino.common.customelements.internal.views.tabs.SimpleTab
import com.lanvino.common.uiframework.presenters.PresenterEvent
import com.lanvino.common.uiframework.screens.AbstractScreen
import com.lanvino.common.uiframework.screens.IScreenEnum
import com.lanvino.common.uireusable.ScreenPagerAdapter
import com.lanvino.voip.R
import com.lanvino.voip.databinding.ContactRootScreenBinding
import com.lanvino.voip.ui.main.contacts.ContactTabManager
import com.lanvino.voip.ui.main.misc.EMainScreenList

/**
 * The contacts tab: a row of sub-tabs (Teams, Contacts, Buddies, Directory, Favorites) over a pager
 * holding their screens. It tells the sub-tabs which one is selected and forwards the search.
 */
class ContactRootScreen : AbstractScreen<ContactRootPresenter, ContactRootScreenBinding>(), ViewPager.OnPageChangeListener {

    private lateinit var pagerAdapter: ScreenPagerAdapter
    /**
     * Index i here is pager page i, so this list must always be replaced together with the pager's
     * screens.
     */
    private var tabs: List<ContactTabItem> = emptyList()
    private var searchQuery: String? = null

    override fun getPresenterClass(): Class<ContactRootPresenter> = ContactRootPresenter::class.java

    override fun inflateLayoutAndGetBinding(inflater: LayoutInflater): ContactRootScreenBinding =
        ContactRootScreenBinding.inflate(inflater)

    override fun getTitle(): String = getString(R.string.tContacts)

    override fun getMenuId(): Int = R.menu.contact_root_menu

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        tabs = presenter.visibleTabs
        pagerAdapter = ScreenPagerAdapter(mScreenManager, tabs.map { it.screen }.toTypedArray(), savedInstanceState)
        // Every page stays within the offscreen limit, e.g. 4 tabs give a limit of 3; with 1 or no
        // tabs the limit is 1.
        binding.contactRootPager.offscreenPageLimit = (tabs.size - 1).coerceAtLeast(1)
        binding.contactRootPager.adapter = pagerAdapter
        binding.contactRootPager.addOnPageChangeListener(this)
        bindTabs()
        binding.contactRootTabs.setOnTabClickListener { _, _, position -> binding.contactRootPager.setCurrentItem(position, true) }
        val active = presenter.tabManager.getActiveTabItem()
        // indexOfFirst returns -1 when the active type is not visible, which falls back to the
        // first page.
        val index = tabs.indexOfFirst { it.type == active.type }.coerceAtLeast(0)
        binding.contactRootPager.setCurrentItem(index, false)
        pagerAdapter.updateScreenStates(index)
        // The pager creates the tab screens on its first layout, after this screen resumed: tell
        // them then which tab is selected (messages to screens not yet shown are dropped).
        binding.contactRootPager.doOnLayout { notifyTabs() }
    }

    override fun onStart(savedInstanceState: Bundle?) {
        super.onStart(savedInstanceState)
        presenter.subscribe(this)
        // Sends the tab state again on each start, since onStop marked every sub-screen paused.
        notifyTabs()
    }

    override fun onResume() {
        super.onResume()
        pagerAdapter.updateScreenStates(binding.contactRootPager.currentItem)
        notifyTabs()
    }

    override fun onStop(finishing: Boolean) {
        super.onStop(finishing)
        presenter.unsubscribe(this)
        // Every sub-screen, including the active one, is told it is paused while the root is
        // stopped.
        tabs.forEach { tab -> sendMessage(Bundle().apply { putSerializable(ROOT_SCREEN_STATE, AbstractScreen.EScreenState.PAUSED) }, tab.screen) }
    }

    override fun onDestroy(finishing: Boolean) {
        binding.contactRootPager.removeOnPageChangeListener(this)
        super.onDestroy(finishing)
    }

    override fun onPresenterEvent(event: PresenterEvent) {
        when (event.type) {
            ContactRootPresenter.Events.TABS_CHANGED, ContactRootPresenter.Events.TAB_VISIBILITY_CHANGED -> {
                val newTabs = presenter.visibleTabs
                // Screens are compared rather than tab objects, so a visibility update that leaves
                // the same screens in the same order rebuilds neither pager nor strip.
                if (newTabs.map { it.screen } != tabs.map { it.screen }) {
                    tabs = newTabs
                    // Passing null means the rebuilt screens get no saved state.
                    pagerAdapter.setScreens(tabs.map { it.screen }.toTypedArray(), null)
                    bindTabs()
                }
                // Runs even when nothing was rebuilt, so sub-screens still receive the current
                // active tab.
                notifyTabs()
            }
            else -> Unit
        }
    }

    private fun bindTabs() {
        binding.contactRootTabs.removeAll()
        binding.contactRootTabs.addAll(tabs.map { SimpleTab(it.type, it.iconTabId, it.iconTabId, it.textNameId) })
        // coerceIn keeps the selection in range after the list shrinks, e.g. page 4 with 3 tabs
        // selects index 2; with no tabs the range is 0..0.
        binding.contactRootTabs.setSelectedTab(binding.contactRootPager.currentItem.coerceIn(0, (tabs.size - 1).coerceAtLeast(0)))
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        binding.contactRootTabs.onPagerMoved(position, positionOffset, positionOffsetPixels)
    }

    override fun onPageSelected(position: Int) {
        // Positions with no tab are ignored.
        val tab = tabs.getOrNull(position) ?: return
        presenter.tabManager.setActiveTabItem(tab.type)
        binding.contactRootTabs.setSelectedTab(position)
        pagerAdapter.updateScreenStates(position)
        notifyTabs()
        // Rebuilding the menu is needed because search visibility depends on the active tab.
        invalidateMenu()
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    /**
     * Tells every sub-tab which one is selected now, and whether the root is shown.
     */
    private fun notifyTabs() {
        // Nothing is sent while the current page has no tab, for example when the list is empty.
        val active = tabs.getOrNull(binding.contactRootPager.currentItem) ?: return
        tabs.forEach { tab ->
            sendMessage(Bundle().apply {
                putSerializable(ACTIVE_TAB_ITEM, active)
                // The identity check marks only the active tab object as RESUMED; every other tab
                // gets PAUSED in the same message.
                putSerializable(ROOT_SCREEN_STATE, if (tab === active) AbstractScreen.EScreenState.RESUMED else AbstractScreen.EScreenState.PAUSED)
            }, tab.screen)
        }
    }

    override fun updateMenuItems(menu: Menu, postponeInflationFlag: String?) {
        super.updateMenuItems(menu, postponeInflationFlag)
        val active = tabs.getOrNull(binding.contactRootPager.currentItem)
        val searchItem = menu.findItem(R.id.mi_contact_search) ?: return
        // Search is hidden only when the active tab explicitly says false; with no active tab it
        // is shown.
        searchItem.isVisible = active?.hasSearchFromMenu != false
        (searchItem.actionView as? SearchView)?.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Submit is consumed without action, because the query is forwarded as the text
            // changes.
            override fun onQueryTextSubmit(query: String): Boolean = true

            override fun onQueryTextChange(newText: String): Boolean {
                searchQuery = newText
                activeScreen()?.let { screen ->
                    sendMessage(Bundle().apply {
                        // An emptied box sends a clear flag instead of an empty value, e.g.
                        // deleting the last letter of "ab" sends SEARCH_CLEAR_KEY.
                        if (newText.isEmpty()) putBoolean(SEARCH_CLEAR_KEY, true) else putString(SEARCH_VALUE_KEY, newText)
                    }, screen)
                }
                return true
            }
        })
        searchItem.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
            override fun onMenuItemActionExpand(item: MenuItem): Boolean = true

            override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                searchQuery = null
                // Collapsing the search sends a separate close flag, not the clear flag.
                activeScreen()?.let { screen -> sendMessage(Bundle().apply { putBoolean(SEARCH_CLOSE_KEY, true) }, screen) }
                return true
            }
        })
    }

    /**
     * Returns null when the current page has no tab, in which case no search message is sent.
     */
    private fun activeScreen(): IScreenEnum? = tabs.getOrNull(binding.contactRootPager.currentItem)?.screen

    override fun onNewMessage(message: Bundle, sender: IScreenEnum) {
        super.onNewMessage(message, sender)
        if (message.containsKey(CONTACTS_PERMISSION_ALLOWED_KEY)) {
            // The flag updates only the Contacts tab's permission state, and the menu is rebuilt
            // afterwards.
            presenter.tabManager.setTabPermissionAllowed(ContactTabManager.Tab.CONTACTS, message.getBoolean(CONTACTS_PERMISSION_ALLOWED_KEY))
            invalidateMenu()
        }
    }

    /**
     * Bundle keys shared with the sub-screens; both sides must use exactly these strings.
     */
    companion object {
        const val SEARCH_VALUE_KEY = "SEARCH_VALUE_KEY"
        const val SEARCH_CLOSE_KEY = "SEARCH_CLOSE_KEY"
        const val SEARCH_CLEAR_KEY = "SEARCH_CLEAR_KEY"
        const val GROUP_VIEW = "GROUP_VIEW"
        const val SUB_FILTER_CHANGED = "SUB_FILTER_CHANGED"
        const val ACTIVE_TAB_ITEM = "ACTIVE_TAB_ITEM"
        const val ROOT_SCREEN_STATE = "ROOT_SCREEN_STATE"
        const val CONTACTS_PERMISSION_ALLOWED_KEY = "CONTACTS_PERMISSION_ALLOWED_KEY"
    }
}
