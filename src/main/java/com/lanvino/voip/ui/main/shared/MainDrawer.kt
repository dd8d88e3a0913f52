/*
 * Drives the app's main navigation drawer: a header with the own avatar, name and presence, a
 * collapsible list of the IM-capable accounts, and menu items for settings, logout, exit and web
 * links. onCreate must run first, because it binds every lateinit view and the event handler. It
 * also reads settings once to set up the static menu entries, the click listeners and the drawer
 * open/close listener. onStart then collects flows on the caller's scope to keep the account list,
 * header visibility, presence line, settings badge and logout/exit items current. The chosen
 * account is written to settings and held in the companion's selectedAccount, so it is shared by
 * every instance.
 */
package com.lanvino.voip.ui.main.shared

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lanvino.common.controller.accounts.core.Account
import com.lanvino.common.controller.accounts.core.IAccounts
import com.lanvino.common.controller.contacts.buddy.SipBuddies
import com.lanvino.common.controller.contacts.buddy.XmppBuddies
import com.lanvino.common.controller.contacts.buddy.XmppBuddy
import com.lanvino.common.controller.presence.EPresenceStatus
import com.lanvino.common.controller.presence.OwnPresence
import com.lanvino.common.controller.presence.OwnPresenceManager
import com.lanvino.common.controller.settings.EAccountSetting
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.branding.EAccountType
import com.lanvino.common.controller.settings.branding.EGuiVisibility
import com.lanvino.common.controller.settings.branding.GuiVisibilityStore
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.controller.settings.gui.EGuiElement
import com.lanvino.common.kotlin.collectOnStart
import com.lanvino.common.messagingandpresence.MessagingAndPresence
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.modules.DevFlags
import com.lanvino.common.ui.Avatar
import com.lanvino.common.ui.isVisible
import com.lanvino.common.ui.loadAvatar
import com.lanvino.common.ui.onClick
import com.lanvino.common.ui.setVisible
import com.lanvino.common.uiframework.branding.Branding
import com.lanvino.common.uiframework.coloring.Coloring
import com.lanvino.common.uiframework.lists.recycler.inflateForRecycler
import com.lanvino.common.uiframework.lists.recycler.ScrollLinearLayoutManager
import com.lanvino.common.uireusable.SettingsBadge
import com.lanvino.common.util.AccountsFlowable
import com.lanvino.common.util.CustomWebTab
import com.lanvino.common.util.LocalString
import com.lanvino.common.util.Log
import com.lanvino.voip.BriaSipGraph
import com.lanvino.voip.R
import com.lanvino.voip.ui.main.im.PresenceChangePresenter
import com.lanvino.voip.ui.main.im.PresenceChangePresenter.EditingIsPossible
import com.google.android.material.navigation.NavigationView

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.reactive.asFlow
import kotlinx.coroutines.rx2.asFlow

private const val TAG = "MainDrawer"

class MainDrawer {
    private lateinit var adapter: AccountsAdapter
    private lateinit var activity: Activity
    private lateinit var drawer: DrawerLayout
    private lateinit var navigation: NavigationView
    private lateinit var headerView: View
    private lateinit var avatar: ImageView
    private lateinit var arrow: ImageView
    private lateinit var ownName: TextView
    private lateinit var presenceIconView: ImageView
    lateinit var presenceNote: TextView
    private lateinit var accountListRecycler: RecyclerView
    private lateinit var logo: ImageView
    /**
     * Filtered accounts shown in the header list. It is cleared and refilled in place by
     * updateAccountList, and the adapter and click handler index straight into it, so positions
     * always refer to this list.
     */
    private val accountList = mutableListOf<Account>()
    private lateinit var eventHandler: IDrawerNavigationEvents

    /**
     * Derived from the drawer, so it and everything that uses it work only after onCreate has set
     * drawer.
     */
    private val context: Context get() = drawer.context
    /**
     * These getters read BriaGraph on every access rather than caching, so each use sees the
     * graph's current object.
     */
    internal val settings: Settings get() = BriaGraph.settings
    private val accounts: IAccounts get() = BriaGraph.accounts
    private val sipBuddies: SipBuddies get() = BriaGraph.sipBuddies
    private val accountsFlowable: AccountsFlowable get() = BriaGraph.accountsFlowable
    private val messagingAndPresence: MessagingAndPresence get() = BriaGraph.messagingAndPresence
    private val ownPresenceManager: OwnPresenceManager get() = BriaGraph.ownPresenceManager
    private val xmppBuddies: XmppBuddies get() = BriaGraph.xmppBuddies
    private val imStatusChangePresenterEditabilityDecider: PresenceChangePresenter.EditabilityDecider get() = BriaSipGraph.imStatusChangePresenterEditabilityDecider
    private val settingsBadge: SettingsBadge get() = BriaGraph.settingsBadge
    private val guiVisibilityStore: GuiVisibilityStore get() = BriaGraph.guiVisibilityStore
    private val branding: Branding get() = BriaGraph.branding
    private val isDarkMode get() = BriaGraph.theme.isDarkMode()
    private val menu: Menu get() = navigation.menu
    /**
     * The menu item and its badge views are looked up fresh on each access. The badge views are
     * null when the item has no action view.
     */
    private val settingsMenuItem get() = menu.findItem(R.id.default_menu_settings)
    private val settingsMenuItemActionView get() = settingsMenuItem.actionView
    private val settingsMenuItemBadgeIcon: ImageView? get() = settingsMenuItemActionView?.findViewById(R.id.drawer_setting_item_badge_icon)
    private val settingsMenuItemBadgeText get() = settingsMenuItemActionView?.findViewById<TextView>(R.id.drawer_setting_item_badge_text)

    // Emits whenever accounts, buddies or the messaging/presence state change
    private val buddiesAndPresenceFlow : Flow<Unit> =
        accountsFlowable.stateFlow
            .combine(xmppBuddies.buddiesFlowable.asFlow()) { _, _ ->
                // no-op
            }
            .combine(sipBuddies.buddiesFlowable.asFlow()) { _, _ ->
                // no-op
            }
            .combine(messagingAndPresence.isEnabledStateFlow) { _, _ ->
                // no-op
            }

    /**
     * Steps run in a fixed order. Views are bound before updateAccountList, because
     * updateAccountList calls updateAccountViews, which writes to avatar and ownName. The adapter
     * is also attached before that, because it is notified at the end. openAccountList expands the
     * account list once the list has been built.
     */
    fun onCreate(
        activity: Activity,
        drawerLayout: DrawerLayout,
        eventHandler: IDrawerNavigationEvents,
        openAccountList: Boolean
    ) {
        this.activity = activity
        this.drawer = drawerLayout
        this.navigation = drawerLayout.findViewById(R.id.main_drawer_navigation_view)
        this.eventHandler = eventHandler

        headerView = navigation.getHeaderView(0)
        avatar = headerView.findViewById(R.id.avatar_icon)
        presenceIconView = headerView.findViewById(R.id.presence_icon)
        ownName = headerView.findViewById(R.id.header_navigation_drawer_own_name)
        presenceNote = headerView.findViewById(R.id.header_navigation_drawer_own_presence_note)
        arrow = headerView.findViewById(R.id.header_navigation_drawer_arrow)
        accountListRecycler = headerView.findViewById(R.id.header_navigation_drawer_account_list)
        accountListRecycler.layoutManager = ScrollLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        logo = drawer.findViewById(R.id.main_drawer_logo)

        adapter = AccountsAdapter()
        accountListRecycler.adapter = adapter

        // isSettingsMenuItemVisible always returns true, so this only ever shows the item.
        menu.findItem(R.id.default_menu_settings)?.apply {
            setVisible(isSettingsMenuItemVisible())
        }
        updateAccountList()
        // Runs after updateAccountList, so this expansion wins even when updateAccountList has
        // just collapsed the list because there are fewer than two accounts.
        if (openAccountList) showAccountList(true)

        updateHeaderVisibility()
        setListeners()
        loadMenuExtraItemWebLink()
        // The three link items, and their lateinit fields, are set up only when this feature
        // setting is on.
        if (settings.getBool(ESetting.FeatureCustomWebTabs)) {
            loadMenuItemsOpenLinks()
        }

        drawerLayout.addDrawerListener(object : DrawerLayout.DrawerListener {
            override fun onDrawerStateChanged(newState: Int) {
            }
            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
            }
            // Each time the drawer opens, the keyboard is hidden and the header is re-read from
            // the stored selection, so a selection saved elsewhere shows up.
            override fun onDrawerOpened(drawerView: View) {
                hideKeyboard(activity, drawerView)
                updateAccountViews()
            }
            override fun onDrawerClosed(drawerView: View) {
                // With one account or none, the list is already collapsed and the arrow hidden by
                // updateAccountList, so only the multi-account case needs collapsing here.
                if (accountList.size > 1) {
                    if (accountListRecycler.isVisible()) {
                        // ViewPropertyAnimator starts on its own, so no start() call is needed.
                        arrow.animate().rotation(0f).setInterpolator(AccelerateDecelerateInterpolator())
                        accountListRecycler.visibility = GONE
                    }
                }
            }
        })

        // The Compose settings entry stays in the menu only when the dev flag is set.
        if (!DevFlags.showJetpackComposeSettingsInDrawerMenu) {
            // just for internal dev testing
            menu.removeItem(R.id.default_compose_settings)
        }
    }

// #region <My Settings web extra menu item>
    private fun getExtraItemName() : String = settings.getStr(ESetting.WebName)!!

    /**
     * Fallback icon for the web link items, tinted white in dark mode and black otherwise so it
     * shows up against the drawer background.
     */
    fun getMoreAboutIcon() : Drawable? {
        return ContextCompat.getDrawable(context, R.drawable.more_about).let {
            Coloring.colorUnknownDrawable(it, if (isDarkMode) Color.WHITE else Color.BLACK)
        }
    }

    /**
     * The link item fields are lateinit. menuLinkItemOne to Three are assigned only in
     * loadMenuItemsOpenLinks, so reading them when FeatureCustomWebTabs is off throws
     * UninitializedPropertyAccessException.
     */
    lateinit var menuLinkExtraItem : MenuItem
    lateinit var menuLinkItemOne : MenuItem
    lateinit var menuLinkItemTwo : MenuItem
    lateinit var menuLinkItemThree : MenuItem

    /**
     * The extra item is shown only when WebUrl is non-empty and the CustomWebTabs list is null or
     * empty. Any stored custom tab therefore hides it, whether or not FeatureCustomWebTabs is on.
     */
    private fun loadMenuExtraItemWebLink()  {
        menuLinkExtraItem = menu.findItem(R.id.default_webview_extra_item)
        if (!TextUtils.isEmpty(settings.getStr(ESetting.WebUrl))) {

            val customWebTabs=settings.getList(ESetting.CustomWebTabs, CustomWebTab::class.java)
            val isCustomWebTabsAvailable = customWebTabs != null && !customWebTabs.isEmpty()

            if (!isCustomWebTabsAvailable) {
                // setVisible returns the same item, and the block then sets the icon and title on
                // it through the field.
                menuLinkExtraItem.setVisible(true).let {
                    menuLinkExtraItem.setIcon(getMoreAboutIcon())
                    menuLinkExtraItem.setTitle(getExtraItemName())
                }
            }
        }
    }

    /**
     * Returns null when the setting is absent. compareBy on a Boolean puts false first, so
     * disabled tabs sort ahead of enabled ones, and ties go by index. Example: A(enabled, index
     * 2), B(disabled, 0), C(enabled, 1) sorts to B, C, A.
     */
    private fun loadAndSortCustomWebTabs() : List<CustomWebTab>? {
        val customWebTabs = settings.getList(ESetting.CustomWebTabs, CustomWebTab::class.java)
        customWebTabs?.let { originalList ->
            return originalList.sortedWith(compareBy<CustomWebTab> { it.enabled }.thenBy { it.index })
        }
        return null
    }

    /**
     * Maps sorted positions 0, 1 and 2 onto three fixed menu items, and tabs past the third are
     * ignored. A position is shown only if its tab is enabled. With the B, C, A example, item one
     * stays untouched, C goes to item two and A to item three.
     */
    private fun loadMenuItemsOpenLinks() {
        menuLinkItemOne = menu.findItem(R.id.default_webview_link_one)
        menuLinkItemTwo = menu.findItem(R.id.default_webview_link_two)
        menuLinkItemThree = menu.findItem(R.id.default_webview_link_three)

        val customWebTabs = loadAndSortCustomWebTabs()
        // After this check the list is smart-cast to non-null, so the index reads below need no
        // null handling.
        if (customWebTabs.isNullOrEmpty()) return

        customWebTabs.getOrNull(0)?.let { tab ->
            if (tab.enabled) {
                menuLinkItemOne.setVisible(true).let {
                    menuLinkItemOne.setTitle(customWebTabs[0].title)
                    menuLinkItemOne.setIcon(if(!tab.icon.isNullOrEmpty()) {
                        // tab.icon is a drawable resource name, looked up in this package at
                        // runtime and tinted like the fallback icon; a name that is no drawable
                        // here gets the fallback icon.
                        context.resources.getIdentifier(tab.icon, "drawable", context.packageName).takeIf { it != 0 }
                            ?.let {  ContextCompat.getDrawable(context, it)}
                            ?.let { Coloring.colorUnknownDrawable(it, if (isDarkMode) Color.WHITE else Color.BLACK) } ?: getMoreAboutIcon()
                    } else {
                        getMoreAboutIcon()
                    })
                }
            }
        }
        customWebTabs.getOrNull(1)?.let { tab ->
            if (tab.enabled) {
                menuLinkItemTwo.setVisible(true).let {
                    menuLinkItemTwo.setTitle(customWebTabs[1].title)
                    // Same drawable lookup and fallback as for item one.
                    menuLinkItemTwo.setIcon(if(!tab.icon.isNullOrEmpty()) {
                        context.resources.getIdentifier(tab.icon, "drawable", context.packageName).takeIf { it != 0 }
                            ?.let {  ContextCompat.getDrawable(context, it)}
                            ?.let { Coloring.colorUnknownDrawable(it, if (isDarkMode) Color.WHITE else Color.BLACK) } ?: getMoreAboutIcon()
                    } else {
                        getMoreAboutIcon()
                    })
                }
            }
        }
        customWebTabs.getOrNull(2)?.let { tab ->
            if (tab.enabled) {
                menuLinkItemThree.setVisible(true).let {
                    menuLinkItemThree.setTitle(customWebTabs[2].title)
                    // Same drawable lookup and fallback as for item one.
                    menuLinkItemThree.setIcon(if(!tab.icon.isNullOrEmpty()) {
                        context.resources.getIdentifier(tab.icon, "drawable", context.packageName).takeIf { it != 0 }
                            ?.let {  ContextCompat.getDrawable(context, it)}
                            ?.let { Coloring.colorUnknownDrawable(it, if (isDarkMode) Color.WHITE else Color.BLACK) } ?: getMoreAboutIcon()
                    } else {
                        getMoreAboutIcon()
                    })
                }
            }
        }
    }

    /**
     * Each collector is bound to startStopScope. The badge views and the logout and exit items are
     * updated only by these collectors, so their state depends on onStart having been called.
     */
    fun onStart(startStopScope: CoroutineScope) {
        // combine emits only after each of its four sources has emitted at least once, and then
        // again on any later change. The combined value is ignored, and each emission just
        // rebuilds the list and header.
        buddiesAndPresenceFlow.collectOnStart(startStopScope) {
            updateAccountList()
            updateHeaderVisibility()
        }

        // Destructuring follows PresenceDescriptor's constructor order: visible, icon, content
        // description resource, note.
        getPresence().collectOnStart(startStopScope) { (visible, icon, contentDescription, note) ->
            presenceIconView.setVisible(visible)
            presenceIconView.setImageResource(icon)
            presenceIconView.contentDescription = context.getString(contentDescription)
            presenceNote.setVisible(visible)
            presenceNote.text = note
        }

        // Both badges start hidden until settingsBadge emits a descriptor.
        settingsMenuItemBadgeIcon?.setVisible(false)
        settingsMenuItemBadgeText?.setVisible(false)
        settingsBadge.flow.collectOnStart(startStopScope) { badgeDescriptor ->
            settingsMenuItemBadgeIcon?.apply {
                setVisible(badgeDescriptor is SettingsBadge.Descriptor.Icon)
                // When the descriptor is not an Icon, resource 0 is set, so no stale icon is left
                // behind.
                setImageResource((badgeDescriptor as? SettingsBadge.Descriptor.Icon?)?.icon ?: 0)
                contentDescription = (badgeDescriptor as? SettingsBadge.Descriptor.Icon?)?.contentDescription
            }
            settingsMenuItemBadgeText?.apply {
                // At most one badge is visible: the icon for Icon descriptors and the text for
                // Text descriptors, and neither for any other descriptor.
                setVisible(badgeDescriptor is SettingsBadge.Descriptor.Text)
                setBackgroundResource(R.drawable.badge_svg)
                text = (badgeDescriptor as? SettingsBadge.Descriptor.Text?)?.text
                contentDescription = (badgeDescriptor as? SettingsBadge.Descriptor.Text?)?.contentDescription
            }
        }

        // findItem may return null, so each update is skipped quietly when the item is missing
        // from the menu.
        isLogOutVisible().collectOnStart(startStopScope) { isVisible ->
            menu.findItem(R.id.default_menu_logout)?.setVisible(isVisible)
        }

        isExitMenuItemVisible().collectOnStart(startStopScope) { isVisible ->
            menu.findItem(R.id.default_menu_exit)?.setVisible(isVisible)
        }
    }

    /**
     * Replaces every literal "loginusername" in WebUrl with the provisioning username, then passes
     * the result through getBrandedString. For example, "…?u=loginusername" with username user1
     * becomes "…?u=user1". Both settings are dereferenced with !!, so a null value throws.
     */
    private fun getExtraItemUrl() : String {
        return LocalString.getBrandedString(
            context,
            settings.getStr(ESetting.WebUrl)!!
                .replace("loginusername", settings.getStr(ESetting.ProvisioningUsername)!!),
            false
        )
    }

    @SuppressLint("SetTextI18n", "NonConstantResourceId")
    private fun setListeners() {
        // The sorted tabs are read once, when the listeners are set. Clicks use this snapshot,
        // whose order matches loadMenuItemsOpenLinks, which sorts the same way. Later changes to
        // the settings are not seen until onCreate runs again.
        val sortedCustomWebTabs = loadAndSortCustomWebTabs()

        navigation.setNavigationItemSelectedListener { menuItem ->
            when (menuItem.itemId) {
                R.id.default_menu_settings -> {
                    Log.i(TAG, "Settings")
                    eventHandler.onMenuItemClick(IDrawerNavigationEvents.DrawerMenuItem.SETTINGS)
                }
                R.id.default_menu_logout -> {
                    Log.i(TAG, "Logging out!")
                    eventHandler.onMenuItemClick(IDrawerNavigationEvents.DrawerMenuItem.LOG_OUT)
                }
                R.id.default_menu_exit -> {
                    Log.i(TAG, "Shutting down!")
                    eventHandler.onMenuItemClick(IDrawerNavigationEvents.DrawerMenuItem.EXIT)
                }
                R.id.default_compose_settings -> {
                    eventHandler.onMenuItemClick(IDrawerNavigationEvents.DrawerMenuItem.COMPOSE_SETTINGS)
                }
                R.id.default_webview_extra_item -> {
                    android.util.Log.i(TAG, "WebView link Extra item")
                    eventHandler.onMenuItemClick(
                        IDrawerNavigationEvents.DrawerMenuItem.WEBVIEW_LINK,
                        CustomWebTab().apply {
                            title = getExtraItemName()
                            url = getExtraItemUrl()
                        })
                }
                R.id.default_webview_link_one -> {
                    android.util.Log.i(TAG, "WebView link One")
                    eventHandler.onMenuItemClick(
                        IDrawerNavigationEvents.DrawerMenuItem.WEBVIEW_LINK, sortedCustomWebTabs?.getOrNull(0))
                }
                R.id.default_webview_link_two -> {
                    android.util.Log.i(TAG, "WebView link Two")
                    eventHandler.onMenuItemClick(
                        IDrawerNavigationEvents.DrawerMenuItem.WEBVIEW_LINK, sortedCustomWebTabs?.getOrNull(1))
                }
                R.id.default_webview_link_three -> {
                    android.util.Log.i(TAG, "WebView link Three")
                    eventHandler.onMenuItemClick(
                        IDrawerNavigationEvents.DrawerMenuItem.WEBVIEW_LINK, sortedCustomWebTabs?.getOrNull(2))
                }
            }
            // Any selection, including an id not handled above, closes the drawer without
            // animation. Returning true tells NavigationView to show the item as selected.
            forceClose()
            return@setNavigationItemSelectedListener true
        }

        avatar.onClick {
            openPresenceChangeScreen()
        }
        presenceIconView.onClick {
            openPresenceChangeScreen()
        }
        ownName.onClick {
            // The arrow is visible only with more than one account, so tapping the name toggles
            // the list only in that case.
            if (arrow.isVisible()) showAccountList(!accountListRecycler.isVisible())
        }
        presenceNote.onClick {
            openPresenceChangeScreen()
        }
        logo.onClick {
        }
        arrow.onClick {
            showAccountList(!accountListRecycler.isVisible())
        }
    }

    fun isAccountListVisible() : Boolean {
        return accountListRecycler.isVisible()
    }

    /**
     * The arrow points up (180°) while the list is expanded and back to 0° when it is collapsed.
     */
    private fun showAccountList(show : Boolean) {
        if(show) {
            arrow.animate().rotation(180f).setInterpolator(AccelerateDecelerateInterpolator())
            accountListRecycler.visibility = VISIBLE
        } else {
            arrow.animate().rotation(0f).setInterpolator(AccelerateDecelerateInterpolator())
            accountListRecycler.visibility = GONE
        }
    }

    /**
     * Only accounts that are neither temporary nor disabled count. XMPP accounts are always kept,
     * SIP accounts only when IsIMPresence is set, and any other type is dropped. Example: one XMPP
     * account plus one SIP account without IM presence leaves one entry, so the arrow is hidden
     * and the list collapsed.
     */
    private fun updateAccountList() {
        accountList.clear()
        val accountsList = accounts.getAccounts().filter {
            !it.isTemporary && it.isEnabled
        }
        accountsList.forEach {
            when (it.type) {
                EAccountType.Xmpp -> accountList.add(it)
                EAccountType.Sip -> {
                    if (it.getBool(EAccountSetting.IsIMPresence)) accountList.add(it)
                }
                else -> {
                    // no op
                }
            }
        }
        if (accountList.size > 1) {
            arrow.visibility = VISIBLE
        }
        else {
            showAccountList(false)
            arrow.visibility = GONE
        }
        updateAccountViews()
        // The list was changed in place, so the whole adapter is refreshed.
        adapter.notifyDataSetChanged()
    }

    private fun updateHeaderVisibility() {
        // The header is hidden when IM is off or no account passed the filter.
        headerView.setVisible(messagingAndPresence.isIMEnabled && accountList.isNotEmpty())
     }

    companion object {
        const val KEY_ACCOUNT_LIST_EXTENDED = "KEY_ACCOUNT_LIST_EXTENDED"
        /**
         * Lives in the companion, so the selection is shared by all MainDrawer instances and kept
         * across their lifetimes.
         */
        private var selectedAccount : Account? = null
    }

    /**
     * With no stored identifier, the first listed account is selected. Otherwise the account whose
     * identifier matches ignoring case is selected, or none. The header then shows the selected
     * account. With none selected, it shows the first active account, and with none active it goes
     * blank. Example: the stored id matches nothing, accounts are [A inactive, B active], so the
     * header shows B but no row gets the checkmark.
     */
    internal fun updateAccountViews() {
        // The stored identifier is dereferenced with !!, so a null setting throws here.
        selectedAccount = if(settings.getStr(ESetting.MainDrawerSelectedAccountIdentifier)!!.isNotEmpty()) {
            accountList.firstOrNull { account ->
                account.getIdentifier().equals(settings.getStr(ESetting.MainDrawerSelectedAccountIdentifier), true)
            }
        } else {
            accountList.firstOrNull()
        }

        val anyActiveAccount = accountList.filter { account ->
            account != selectedAccount && account.isActive
        }. let { list ->
            list.firstOrNull()
        }

        if (selectedAccount == null && anyActiveAccount != null) {
            val accountData = getAccountData(anyActiveAccount)
            avatar.loadAvatar(accountData.avatar)
            ownName.text = accountData.name
        } else if (selectedAccount == null && anyActiveAccount == null) {
            avatar.loadAvatar(Avatar.None)
            ownName.text = ""
        } else {
            val accountData = getAccountData(selectedAccount!!)
            avatar.loadAvatar(accountData.avatar)
            ownName.text = accountData.name
        }
    }

    fun open() {
        drawer.openDrawer(GravityCompat.START)
    }

    /**
     * Returns true only when the drawer was open and has been closed now, and false when there was
     * nothing to close.
     */
    fun close() : Boolean {
        return if (isOpen()) {
            forceClose()
            true
        } else false
    }

    /**
     * Drag-and-drop is cancelled first, then the drawer closes at once with no animation.
     */
    private fun forceClose() {
        drawer.cancelDragAndDrop()
        drawer.closeDrawer(GravityCompat.START, false)
    }

    /**
     * A hidden DrawerLayout counts as closed even if its drawer state is open.
     */
    private fun isOpen() = drawer.isVisible() && drawer.isDrawerOpen(GravityCompat.START)

    /**
     * Locked closed keeps the drawer from opening by swipe. Unlocking restores normal behaviour.
     */
    fun lockMode(lock: Boolean) {
        drawer.setDrawerLockMode(if (lock) DrawerLayout.LOCK_MODE_LOCKED_CLOSED else DrawerLayout.LOCK_MODE_UNLOCKED)
    }

    /**
     * Reads the outer accountList directly, so it must be notified whenever that list changes.
     */
    private inner class AccountsAdapter : RecyclerView.Adapter<AvatarNameViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AvatarNameViewHolder {
            val v = inflateForRecycler(parent, R.layout.avatar_name_list_item)
            val holder = AvatarNameViewHolder(v)
            v.onClick {
                // The position is read at click time, not bind time, so the row's current account
                // is picked. The identifier is stored before the views are updated, as they read
                // the selection back from it, and so the choice outlives this instance; the rows
                // are bound again so the check moves to the picked account.
                selectedAccount = accountList.get(holder.position)
                showAccountList(false)
                forceClose()
                settings.setStr(ESetting.MainDrawerSelectedAccountIdentifier, selectedAccount!!.getIdentifier())
                updateAccountViews()
                notifyDataSetChanged()
            }
            // Adds a bounded touch ripple in the branded selection colour, and the divider is
            // hidden for every row.
            branding.rippleOnTouchBounded(v, ESetting.ColorSelection)
            holder.hideDividerLine()
            return holder
        }

        override fun onBindViewHolder(holder: AvatarNameViewHolder, position: Int) {
            val account = accountList[position]
            val accountData = getAccountData(account)
            // The checkmark goes only to the row equal to the shared selectedAccount. When no
            // account matched the stored identifier, no row is checked.
            val checked = account == selectedAccount

            holder.applyAvatar(accountData.avatar)
            holder.applyTitle(accountData.name)
            if (checked) {
                holder.applyPresenceIcon(drawableResourceId = R.drawable.ic_checkmark, contentDescription = context.getString(R.string.tContentDescriptionSelectedAccount))
            } else {
                holder.applyPresenceIcon(null)
            }
        }

        override fun getItemCount(): Int {
            return accountList.size
        }
    }

    /**
     * The defaults give an empty name and no avatar, which getAccountData returns for account
     * types other than XMPP and SIP.
     */
    private data class AccountData(
            val name: String = "",
            val avatar: Avatar = Avatar.None
    )

    /**
     * The field order matters, because the presence collector in onStart destructures it by
     * position.
     */
    private data class PresenceDescriptor(
        val presenceVisible: Boolean,
        val presenceIcon: Int,
        val presenceIconContentDescription: Int,
        val presenceNote: String,
    )

    /** A missing visibility (null) counts as visible; only Hidden hides the item. */
    private fun isLogOutVisible(): Flow<Boolean> =
        guiVisibilityStore.guiVisibilityStateFlowFor(EGuiElement.ProvisionLogout).map { guiVisibility ->
            when (guiVisibility) {
                EGuiVisibility.Enabled, EGuiVisibility.Readonly -> true
                EGuiVisibility.Hidden -> false
                null -> true
            }
        }

    /** A missing visibility (null) counts as visible; only Hidden hides the item. */
    private fun isExitMenuItemVisible(): Flow<Boolean> =
        guiVisibilityStore.guiVisibilityStateFlowFor(EGuiElement.ExitMenuItem).map { guiVisibility ->
            when (guiVisibility) {
                EGuiVisibility.Enabled, EGuiVisibility.Readonly -> true
                EGuiVisibility.Hidden -> false
                null -> true
            }
        }

    /**
     * Constant true, so the settings item is never hidden by this check.
     */
    private fun isSettingsMenuItemVisible() = true

    /**
     * For Unknown, Offline and AppearOffline, the status text is shown and any note is ignored.
     * Otherwise the real note is used unless it is blank. Example: Away with note "  " shows the
     * Away status text.
     */
    private fun getPresenceNote(ownPresence: OwnPresence): String =
        if (ownPresence.status == EPresenceStatus.Unknown || ownPresence.status == EPresenceStatus.Offline || ownPresence.status == EPresenceStatus.AppearOffline) {
            ownPresence.status.getString(context)
        } else {
            ownPresence.getRealPresenceNote().ifBlank { ownPresence.status.getString(context) }
        }

    /**
     * Emits once both sources have produced a value, then on every change of either one. The
     * presence icon and note are visible only while messaging is enabled.
     */
    private fun getPresence(): Flow<PresenceDescriptor> =
        combine(
            messagingAndPresence.isEnabledStateFlow,
            ownPresenceManager.presenceObservable.asFlow()
        ) { isPresenceEnabled, presence ->
            PresenceDescriptor(
                presenceVisible = isPresenceEnabled,
                presenceIcon = presence.status.iconResourceId,
                presenceIconContentDescription = presence.status.stringResource,
                presenceNote = getPresenceNote(presence)
            )
        }

    /**
     * Nothing happens while IM is off. Otherwise the decider's answer is used: FeatureMissing only
     * logs, AccountMissing also shows a long toast, and only Yes opens the presence screen.
     */
    private fun openPresenceChangeScreen() {
        if (!messagingAndPresence.isIMEnabled) {
            Log.w(TAG, "Presence not enabled.")
            return
        }

        imStatusChangePresenterEditabilityDecider.canChangeAnything().let { editable : EditingIsPossible ->
            when (editable) {
                EditingIsPossible.No_FeatureMissing -> {
                    Log.d(TAG, "Both Status and CustomNote change are disabled, so no PresenceChangeScreen screen!")
                    return
                }
                EditingIsPossible.No_AcccountMissing -> {
                    Log.d(TAG, "There are no registered accounts, so no PresenceChangeScreen screen!")
                    Log.d(TAG, "Toasting: " + context.getString(R.string.tPresenceCannotBeChanged))
                    Toast.makeText(context, R.string.tPresenceCannotBeChanged, Toast.LENGTH_LONG).show()
                    return
                }
                EditingIsPossible.Yes -> {
                    Log.d(TAG, "Change presence status dialog!")
                    eventHandler.goToPresenceChangeScreen()
                    return
                }
            }
        }
    }

    /**
     * Uses the vCard's formatted name unless it is blank, otherwise the buddy's display name.
     */
    private fun getDisplayName(xmppBuddy: XmppBuddy) =
        if (xmppBuddy.vCard.formattedName.isNotBlank()) xmppBuddy.vCard.formattedName else xmppBuddy.formattedNames.nameForDisplay

    /**
     * The name starts as the configured AccountName, or the empty-name string when none is set.
     * For XMPP, a non-empty own display name replaces it, and the avatar comes from the self info,
     * or is built from null when there is none. SIP accounts never get an avatar, and other types
     * get the AccountData defaults.
     */
    private fun getAccountData(account: Account): AccountData {
        var name = if (!account.getStr(EAccountSetting.AccountName).isNullOrEmpty()) {
            account.getStr(EAccountSetting.AccountName)!!
        } else {
            context.getString(R.string.tEmptyAccountName)
        }
        return when (account.type) {
            EAccountType.Xmpp -> {
                val selfInfo = xmppBuddies.getSelfInfoFor(account)
                // Prefer the own XMPP display name over the configured account name
                if (!(selfInfo?.let { getDisplayName(it) }).isNullOrEmpty()) {
                    name = getDisplayName(selfInfo!!)
                }
                AccountData(name, Avatar.of(selfInfo?.avatarIcon))
            }
            EAccountType.Sip -> AccountData(name, Avatar.None)
            else -> AccountData()
        }
    }

    /**
     * Hides the soft keyboard for the drawer view's window. It returns true on success and false
     * when an exception is caught and logged.
     */
    protected fun hideKeyboard(activity: Activity, drawerView: View): Boolean {
        Log.d(TAG, "Hiding keyboard.")
        return try {
            val inputManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputManager.hideSoftInputFromWindow(
                drawerView.applicationWindowToken,
                0
            )
            true
        } catch (e: Exception) {
            Log.e(TAG, "Hiding keyboard failed", e)
            false
        }
    }

}
