/*
 * Builds the ordered list of contact-screen tabs from feature flags, settings and accounts, and
 * tracks which tab is active. Construction builds the list first, then registers the manager as a
 * settings, settings-owner and account-state observer. Settings changes flip visibility flags on
 * the existing items and push the active tab through updateTabVisibility. An owner change rebuilds
 * the whole list on the main dispatcher and fires reInitTabUpdate. The active tab reaches
 * collectors through a one-slot replaying shared flow, emitted from coroutines launched on the
 * supplied scope.
 */
package com.lanvino.voip.ui.main.contacts

import android.content.Context
import com.lanvino.common.controller.accounts.core.Account
import com.lanvino.common.controller.accounts.core.IAccountObserver
import com.lanvino.common.controller.accounts.core.IAccounts
import com.lanvino.common.controller.accounts.core.filters.AccountsFilter
import com.lanvino.common.controller.accounts.core.registration.AbstractRegistrationManager
import com.lanvino.common.controller.accounts.core.registration.ERegistrationState
import com.lanvino.common.controller.accounts.core.registration.channels.IRegistrationChannelState
import com.lanvino.common.controller.broadworks.BroadworksModule
import com.lanvino.common.controller.settings.EAccountSetting
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.branding.EAccountType
import com.lanvino.common.controller.settings.core.ISettingsObserver
import com.lanvino.common.controller.settings.core.ISettingsOwnerObserver
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.messagingandpresence.MessagingAndPresence
import com.lanvino.common.nativecontacts.NativeContacts
import com.lanvino.common.rx.GenericSignal
import com.lanvino.common.teams.TeamsModule
import com.lanvino.common.uiframework.screens.IScreenEnum
import com.lanvino.voip.R
import com.lanvino.voip.ui.main.contacts.tabscreen.ContactTabItem
import com.lanvino.voip.ui.main.misc.EMainScreenList
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import java.util.ArrayList
import java.util.EnumSet

/**
 * When broadworksModule is null, the directory slot can only ever hold the LDAP tab.
 */
class ContactTabManager(
    private val scope: CoroutineScope,
    private val context: Context,
    private val settings: Settings,
    private val accounts: IAccounts,
    private val nativeContacts: NativeContacts,
    private val teams: TeamsModule,
    private val messageAndPresence: MessagingAndPresence,
    private val broadworksModule: BroadworksModule?
) :
    ISettingsObserver, ISettingsOwnerObserver, IAccountObserver {

    /**
     * Carries the current active tab after a visibility recalculation or any registration channel
     * change. It is serialized so that observer callbacks arriving on different threads can call
     * onNext.
     */
    private val updateTabVisibility: Subject<ContactTabItem> =
        PublishSubject.create<ContactTabItem>().toSerialized()

    fun getUpdateTabVisibilityObservable(): Observable<ContactTabItem> = updateTabVisibility.hide()

    /**
     * Fires once after each full rebuild, so subscribers know to re-read getAllTabList rather than
     * patch single items.
     */
    private val reInitTabUpdate: Subject<GenericSignal> =
        PublishSubject.create<GenericSignal>().toSerialized()

    fun getReInitTabObservable(): Observable<GenericSignal> = reInitTabUpdate.hide()

    /**
     * onSettingsChanged only receives changes to settings in this set, so any other setting change
     * leaves tab flags as they were.
     */
    private val mObservedSettings: EnumSet<ESetting> = EnumSet.of(
        ESetting.FeatureImps,
        ESetting.ImPresence,
        ESetting.LdapEnabled,
        ESetting.FeatureNativeContacts,
        ESetting.NativeContactsEnabled,
        ESetting.BroadWorksEnterpriseDirectoryEnabled
    )

    /**
     * Assigned by initializeTabs from init, so it is set before the constructor returns.
     */
    private lateinit var mActiveTabItem: ContactTabItem
    @Volatile
    private var mTabList: ArrayList<ContactTabItem>? = ArrayList()
    /**
     * With replay 1, no extra buffer and DROP_OLDEST, emit never suspends and a new collector gets
     * the latest active tab. A slow collector can miss intermediate values.
     */
    private val activeTabItemMutableStateFlow =
        MutableSharedFlow<ContactTabItem>(1, 0, BufferOverflow.DROP_OLDEST)

    /**
     * Tab order is TEAM, CONTACTS, ROSTER, then BROADWORKS or LDAP, then FAVORITES, each guarded
     * by its flag. ROSTER is added unconditionally, so the list is never empty and first() cannot
     * throw. Example: with Teams off, native contacts on, no BroadWorks and LDAP on, the list is
     * CONTACTS, ROSTER, LDAP, FAVORITES, and CONTACTS becomes active.
     */
    private fun initializeTabs() {
        val newTabs = ArrayList<ContactTabItem>()
        with(newTabs) {
            this?.clear()
            if (teams.featureEnabled) {
                this?.add(
                    ContactTabItem(
                        Tab.TEAM,
                        R.string.tSwitchToTeamTab,
                        R.string.tDescTabContactsTeams,
                        true,
                        false,
                        true,
                        EMainScreenList.TEAMS_TAB_SCREEN,
                        rightIconVisibility = calculateForTeamsTabVisibility(),
                        buttonDrawable = R.drawable.contacts_screen_tab_team
                    )
                )
            }
            // Without Teams the button drawable is 0; the same rule applies to the roster and
            // favorites tabs.
            if (nativeContacts.enabled) {
                this?.add(
                    ContactTabItem(
                        Tab.CONTACTS,
                        R.string.tSwitchToContacts,
                        R.string.tDescTabContactsContacts,
                        false,
                        true,
                        false,
                        EMainScreenList.CONTACT_TAB_SCREEN,
                        buttonDrawable = if (teams.featureEnabled) R.drawable.team_tab_contact_selector else 0
                    )
                )
            }
            this?.add(
                ContactTabItem(
                    Tab.ROSTER,
                    R.string.tSwitchToBuddies,
                    R.string.tDescTabContactsRoster,
                    false,
                    false,
                    true,
                    EMainScreenList.ROSTER_TAB_SCREEN,
                    buttonDrawable = if (teams.featureEnabled) R.drawable.team_tab_buddies_selector else 0,
                    rightIconVisibility = calculateForRosterTabVisibility(messageAndPresence)
                )
            )
            // BroadWorks takes precedence, so at most one directory tab exists. The !! below runs
            // only after this check has confirmed broadworksModule is non-null.
            if (calculateForBWDirectoryVisibility()) {
                this?.add(
                    ContactTabItem(
                        Tab.BROADWORKS,
                        R.string.tDirectory,
                        R.string.tDescTabContactsDirectory,
                        true,
                        false,
                        true,
                        EMainScreenList.BROADWORKS_TAB_SCREEN,
                        mShowContextIcon = true,
                        rightIconVisibility = broadworksModule!!.isBroadworksFullEnabled
                    )
                )
            } else if (isLdapFeature()) {
                this?.add(
                    ContactTabItem(
                        Tab.LDAP,
                        R.string.tDirectory,
                        R.string.tDescTabContactsLdap,
                        true,
                        false,
                        true,
                        EMainScreenList.LDAP_TAB_SCREEN,
                        mShowContextIcon = true,
                        rightIconVisibility = isLdapFeature()
                    )
                )
            }
            // FAVORITES uses the same guard as CONTACTS, so the two tabs are always present or
            // absent together.
            if (nativeContacts.enabled) this?.add(
                ContactTabItem(
                    Tab.FAVORITES,
                    R.string.tFavorites,
                    R.string.tDescTabContactsFavorites,
                    false,
                    true,
                    false,
                    EMainScreenList.FAVORITE_TAB_SCREEN,
                    buttonDrawable = if (teams.featureEnabled) R.drawable.team_tab_favorite_selector else 0
                )
            )
        }
        mTabList = newTabs
        // Every rebuild resets the selection to the first tab and discards the previously active
        // one.
        mActiveTabItem = mTabList?.first()!!
        // The emission runs in a launched coroutine, so it is not ordered against the reInit
        // signal on the next line.
        scope.launch { activeTabItemMutableStateFlow.emit(mActiveTabItem) }
        reInitTabUpdate.onNext(GenericSignal)
    }

    fun getAllTabList() = mTabList

    /**
     * Matches by type. If no tab of that type exists, the active tab stays as it was and nothing
     * is emitted.
     */
    @Synchronized
    fun setActiveTabItem(activeTab: com.lanvino.voip.ui.main.contacts.ContactTabManager.Tab) {
        mTabList?.forEach {
            if (it.type == activeTab) {
                mActiveTabItem = it
                scope.launch { activeTabItemMutableStateFlow.emit(it) }
            }
        }
    }

    /**
     * Passing false does nothing; true selects ROSTER through the overload above.
     */
    @Synchronized
    fun setActiveTabItem(
        showBuddyRequests: Boolean
    ) {
        if (showBuddyRequests)
            setActiveTabItem(ContactTabManager.Tab.ROSTER)
    }

    @Synchronized
    fun getActiveTabItem(): ContactTabItem = mActiveTabItem

    /**
     * Exposes the shared flow as a read-only Flow, so only this class can emit.
     */
    fun getActiveTabItemStateFlow(): Flow<ContactTabItem> = activeTabItemMutableStateFlow

    /**
     * Kotlin runs initializers in textual order, so the subjects, the list and the flow declared
     * above already exist when initializeTabs uses them. Observers are attached only after the
     * first build.
     */
    init {
        initializeTabs()
        settings.attachWeakObserver(this, mObservedSettings)
        settings.attachWeakOwnerObserver(this)
        accounts.attachStateObserver(this)
    }

    /**
     * Reads through Settings.get(context) rather than the injected settings, and requires both the
     * feature flag and the enabled flag.
     */
    private fun isLdapFeature(): Boolean {
        return Settings.get(context).getBool(ESetting.FeatureLdap) &&
                Settings.get(context).getBool(ESetting.LdapEnabled)
    }

    enum class Tab {
        TEAM,
        CONTACTS,
        ROSTER,
        FAVORITES,
        LDAP,
        BROADWORKS
    }

    /**
     * Mutates matching items in place without emitting anything. Callers such as onSettingsChanged
     * push updateTabVisibility themselves.
     */
    fun setTabVisibility(type: Tab, value: Boolean) {
        getAllTabList()!!.forEach {
            if (it.type == type) {
                it.visibility = value
            }
        }
    }

    /**
     * Only the first tab of that type with hasPermission is updated. It is re-emitted only when it
     * is the active tab, so collectors pick up the new permission state.
     */
    fun setTabPermissionAllowed(type: Tab, isAllowed: Boolean) {
        getAllTabList()?.firstOrNull { it.type == type && it.hasPermission }?.also { currentTab ->
            currentTab.isAllowPermission = isAllowed
            if (currentTab == mActiveTabItem)
                scope.launch {
                    activeTabItemMutableStateFlow.emit(currentTab)
                }
        }
    }

    /**
     * All three conditions must hold. For example, Teams on with ImPresence on but no hardwired
     * XMPP account returns false.
     */
    fun calculateForTeamsTabVisibility(): Boolean {
        val isImpEnabled = settings.getBool(ESetting.ImPresence)
        val checkHardwiredXMPP =
            accounts.getAccounts(AccountsFilter.XMPP).any { it.getBool(EAccountSetting.Hardwired) }
        return teams.featureEnabled && checkHardwiredXMPP && isImpEnabled
    }

    /**
     * The null check short-circuits before the module is dereferenced.
     */
    fun calculateForBWDirectoryVisibility(): Boolean {
        return broadworksModule != null &&
                broadworksModule.isBroadworksFullEnabled &&
                settings.getBool(ESetting.BroadWorksEnterpriseDirectoryEnabled)
    }

    // With Teams enabled, the roster tab is hidden when the only XMPP account is the hardwired one
    // (or there is none) and no SIP account has IM/presence enabled.
    fun calculateForRosterTabVisibility(messageAndPresence: MessagingAndPresence): Boolean {
        val isIMEnabled = messageAndPresence.isIMEnabled
        return if (teams.featureEnabled) {
            val accountList = accounts.getAccounts(AccountsFilter.XMPP)
            // Despite its name, this list holds SIP accounts that have IsIMPresence set.
            val hardwiredAccoutList =
                accounts.getAccounts { account: Account ->
                    account.type == EAccountType.Sip && account.getBool(
                        EAccountSetting.IsIMPresence
                    )
                }
            // True when there are no XMPP accounts, or exactly one that is hardwired. Example: one
            // hardwired XMPP account and no SIP IM account makes both checks true, so the method
            // returns false even when IM is enabled.
            val checkHardwired =
                (accountList.size == 1 && accountList[0].getBool(EAccountSetting.Hardwired)) || accountList.isEmpty()
            val checkImpSipAccount = hardwiredAccoutList.isEmpty()
            (isIMEnabled && !(checkHardwired && checkImpSipAccount))
        } else isIMEnabled
    }

    /**
     * Each matching branch recomputes one tab's flag and emits the active tab, so one change set
     * touching several groups emits several times.
     */
    override fun onSettingsChanged(changedSettings: Set<ESetting?>) {
        if (changedSettings.contains(ESetting.FeatureImps) || changedSettings.contains(ESetting.ImPresence)) {
            setTabVisibility(Tab.ROSTER, calculateForRosterTabVisibility(messageAndPresence))
            setTabVisibility(Tab.TEAM, calculateForTeamsTabVisibility())
            updateTabVisibility.onNext(getActiveTabItem())
        }
        if (changedSettings.contains(ESetting.LdapEnabled)) {
            setTabVisibility(com.lanvino.voip.ui.main.contacts.ContactTabManager.Tab.LDAP, isLdapFeature())
            updateTabVisibility.onNext(getActiveTabItem())
        }
        if (changedSettings.contains(ESetting.BroadWorksEnterpriseDirectoryEnabled)) {
            setTabVisibility(Tab.BROADWORKS, calculateForBWDirectoryVisibility())
            updateTabVisibility.onNext(getActiveTabItem())
        }

        if (changedSettings.contains(ESetting.FeatureNativeContacts) ||
            changedSettings.contains(ESetting.NativeContactsEnabled)
        ) {
            setTabVisibility(Tab.CONTACTS, nativeContacts.enabled)
            updateTabVisibility.onNext(getActiveTabItem())
        }
    }

    /**
     * Any channel change re-emits the active tab without recomputing any visibility flag.
     */
    override fun onChannelStateChanged(
        account: Account,
        channel: AbstractRegistrationManager.RegistrationChannelId,
        state: IRegistrationChannelState
    ) {
        updateTabVisibility.onNext(getActiveTabItem())
    }

    override fun onStateChanged(account: Account, state: ERegistrationState) {
    }

    override fun onUpdateRequested(account: Account?, changedSettings: MutableSet<EAccountSetting>?) {}

    /**
     * Rebuilds on the main dispatcher. initializeTabs is not synchronized, so concurrent
     * setActiveTabItem calls can interleave with the rebuild.
     */
    override fun onOwnerChanged() {
        scope.launch(Dispatchers.Main){
            initializeTabs()
        }
    }


    /**
     * Returns screens in tab order, including hidden tabs, because visibility is not filtered
     * here.
     */
    fun getTabsScreen() = getAllTabList()!!.map { it.screen }.toTypedArray()

    /**
     * Returns -1 when the screen has no tab.
     */
    fun findIndex(screen: IScreenEnum) = getTabsScreen().indexOf(screen)

    /**
     * Matches on type only, ignoring visibility.
     */
    fun containsTab(type: ContactTabManager.Tab): Boolean {
        getAllTabList()?.forEach { if (it.type == type) return true }
        return false
    }
}
