/*
 * Runs the tablet main screen as a two-pane layout. Each tab's root screen shows in a master
 * container and its child screens show in a details container, next to a tab bar, a left toolbar
 * with account name, status, balance and a secondary action menu, and a drawer. The inner
 * Navigation class holds the current master and details screens and routes every goTo to the
 * master pane, the details pane, full-screen mode or a popup dialog. It caches the last details
 * screen per master so switching tabs brings it back. onCreate builds the menu, drawer and tabs
 * before navigation is restored, and onStart binds badge and account streams to
 * mStartStopDisposables and startStopScope.
 */
package com.lanvino.voip.ui.main.coordinator

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.RequiresApi
import androidx.appcompat.widget.PopupMenu
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import androidx.core.util.Pair

import com.lanvino.common.controller.accounts.core.Account
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.customelements.internal.views.buttons.TwoStateImageView
import com.lanvino.common.customelements.internal.views.tabs.BadgeInfo
import com.lanvino.common.customelements.internal.views.tabs.OnTabClickedListener
import com.lanvino.common.customelements.internal.views.tabs.SimpleTab
import com.lanvino.common.customelements.internal.views.tabs.TabsLayout
import com.lanvino.common.kotlin.collectOnStart
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.rx.GenericSignal
import com.lanvino.common.ui.isVisible
import com.lanvino.common.ui.setVisible
import com.lanvino.common.ui.util.EScreenSet
import com.lanvino.common.uiframework.branding.Branding
import com.lanvino.common.uiframework.coloring.Coloring
import com.lanvino.common.uiframework.dialogs.ScreenHolderDialog
import com.lanvino.common.uiframework.presenters.PresenterEvent
import com.lanvino.common.uiframework.screens.AbstractScreen
import com.lanvino.common.uiframework.screens.INavigationFlow
import com.lanvino.common.uiframework.screens.IScreenEnum
import com.lanvino.common.uireusable.BottomNavigationBadges
import com.lanvino.common.util.AndroidUtils
import com.lanvino.common.util.CustomWebTab
import com.lanvino.common.util.LocalString
import com.lanvino.common.util.Log
import com.lanvino.voip.R
import com.lanvino.voip.databinding.TabletCoordinatorScreenBinding
import com.lanvino.voip.ui.main.coordinator.AbstractMainCoordinatorPresenter.Events
import com.lanvino.voip.ui.main.misc.EMainScreenList
import com.lanvino.voip.ui.main.settings.accountselect.AccountSelectScreen
import com.lanvino.voip.ui.main.shared.IDrawerNavigationEvents

import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.processors.BehaviorProcessor
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

import java.io.Serializable
import java.util.concurrent.TimeUnit

import kotlin.math.max

import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.reactive.asFlow

// Details screen last shown for each master screen, kept for the life of the process.
private val cachedDetailsScreens = HashMap<IScreenEnum, TabletCoordinatorScreen.CachedDetailsScreen>()

class TabletCoordinatorScreen : AbstractMainCoordinatorScreen<TabletCoordinatorPresenter, TabletCoordinatorScreenBinding>(), OnTabClickedListener {
    // Dialer popup state is kept across dialer popups: handledSpecialScreen merges new arguments
    // into it, and onDialogDismissed replaces it with the dialer screen's saved state.
    private var mDialerBundle: Bundle? = null
    // Shared by all tab root screens: onTabClicked creates it once with FLAG_TAB_CLICKED set,
    // saves the outgoing root screen into it, and passes it to goTo so that showScreen restores
    // the incoming screen from it. It is persisted in onSaveState.
    private var mIndicesBundle: Bundle? = null
    // Created in restoreNavigation during onCreate; the many non-null assertions on it assume
    // onCreate has run.
    private var mNavigation: Navigation? = null
    // Holds the single live account-balance subscription; updateAccountBalancePoints disposes the
    // previous one before subscribing again, and onDestroy disposes it.
    private var accountBalanceDisposable: Disposable? = null
    private val accountStatusWidget: AccountStatusWidget by lazy { AccountStatusWidget() }
    private val accountSelectDialogTracker: AccountSelectDialogRef by lazy { AccountSelectDialogTrackerProvider() }
    // Emits a signal each time invalidateSecondaryMenu re-inflates the secondary menu. Because it
    // starts with a default value, new subscribers receive a signal at once; onStart uses this to
    // redraw the voicemail badge on the fresh menu views.
    private val mSecondaryMenuInflated = BehaviorProcessor.createDefault(GenericSignal)
    // Bundle keys that showCachedDetailsScreenForMasterScreen removes from a cached details bundle
    // before that details screen is shown again.
    val listOfDoNotSaveDetails = listOf("FILES_TO_SEND")

    private val settings: Settings
        get() = BriaGraph.settings

    private val coloring: Coloring
        get() = BriaGraph.coloring

    private val bottomNavigationBadges: BottomNavigationBadges
        get() = BriaGraph.bottomNavigationBadges

    private fun prepareAudioDeviceSelectionPopup(popupMenu: PopupMenu) {
        BriaGraph.prepareAudioDeviceSelectionPopup(popupMenu)
    }

    // Emits true while at least one account exists. The 50 ms debounce means a burst of account
    // changes produces one visibility update, taken from the last list in the burst.
    private val accountStatusWidgetVisible: Flowable<Boolean>
        get() = BriaGraph.accountsFlowable.flowable
            .observeOn(Schedulers.computation())
            .debounce(50, TimeUnit.MILLISECONDS, Schedulers.computation())
            .map { accounts -> accounts.accounts.isNotEmpty() }

    override fun inflateLayoutAndGetBinding(inflater: LayoutInflater): TabletCoordinatorScreenBinding {
        return TabletCoordinatorScreenBinding.inflate(inflater)
    }

    // The secondary menu and the drawer are set up before super.onCreate. The tabs are created
    // before restoreNavigation, because navigating to a root screen selects its tab by index.
    // mIndicesBundle is restored first as well, because showScreen reads it.
    override fun onCreate(savedInstanceState: Bundle?) {
        invalidateSecondaryMenu()
        createMainDrawer(savedInstanceState)
        super.onCreate(savedInstanceState)
        createTabs(presenter.isChatAllowed)
        binding.tabs.mainNavigationTabs.setOnTabClickListener(this)
        binding.screenToolbarLeft.coordinatorToolbarSecondaryActionMenu.setOnMenuItemClickListener { menuItem: MenuItem -> onMenuItemClick(menuItem) }
        restoreIndicesBundle(savedInstanceState)
        restoreNavigation(savedInstanceState)
        // The views are looked up by id inside the bound frame layout; the widget is wired only
        // when all three icons are found, and the click listener only when the frame is found.
        val accountStateFrameLayout: FrameLayout? =
            binding.screenToolbarLeft.primaryTabletMenuAccountStateFrameLayout.findViewById(R.id.primary_tablet_menu_account_state_frame_layout)
        val iconAccount: ImageView? =
            binding.screenToolbarLeft.primaryTabletMenuAccountStateFrameLayout.findViewById(R.id.primary_tablet_menu_account_state_account_icon)
        val iconSync: ImageView? =
            binding.screenToolbarLeft.primaryTabletMenuAccountStateFrameLayout.findViewById(R.id.primary_tablet_menu_account_state_sync_icon)
        val iconPush: ImageView? =
            binding.screenToolbarLeft.primaryTabletMenuAccountStateFrameLayout.findViewById(R.id.primary_tablet_menu_account_state_push_icon)
        if (iconAccount != null && iconSync != null && iconPush != null) {
            accountStatusWidget.onCreate(iconAccount, iconSync, iconPush)
        }
        if (accountStateFrameLayout != null) {
            accountStateFrameLayout.setOnClickListener {
                // Opens account selection as a dialog for result, which createDialogForResult
                // builds and tracks; the chosen account comes back through onNewMessageObject.
                showScreenForResult(
                    EMainScreenList.ACCOUNT_SELECT as IScreenEnum?,
                    presenter.getAccountSelectData()
                )
            }
        }
    }

    // The drawer starts with its account list expanded only when the saved state holds
    // KEY_ACCOUNT_LIST_EXTENDED set to true, the value written by onSaveState.
    private fun createMainDrawer(savedInstanceState: Bundle?) {
        val layout = binding.tabletCoordinatorRoot
        mainDrawer.onCreate(
            activity,
            layout,
            this as IDrawerNavigationEvents,
            savedInstanceState != null && savedInstanceState.containsKey("KEY_ACCOUNT_LIST_EXTENDED") &&
                    savedInstanceState.getBoolean("KEY_ACCOUNT_LIST_EXTENDED")
        )
    }

    // When the saved state holds a non-empty typed number, the dialer is opened. goTo turns DIALER
    // into the dialer popup dialog rather than a pane.
    private fun restoreSavedNumber(savedInstanceState: Bundle) {
        val numberFromIntent = savedInstanceState.getString("SAVED_TYPED_NUMBER", "")
        if (!TextUtils.isEmpty(numberFromIntent)) {
            flow(savedInstanceState).goTo(EMainScreenList.DIALER as IScreenEnum)
        }
    }

    // The menus are rebuilt on every start so their items reflect the current call and voicemail
    // state. Each subscription below is added to mStartStopDisposables or collected in
    // startStopScope, so it lives only from start to stop.
    override fun onStart(savedInstanceState: Bundle?) {
        super.onStart(savedInstanceState)
        invalidateMenu()
        invalidateSecondaryMenu()
        presenter.updateAccountInfo()
        // switchMap pairs the latest dialer badge with every secondary-menu inflation, so a
        // re-inflated menu whose badge views are fresh still gets the current badge drawn on the
        // voicemail item.
        mStartStopDisposables.add(
            presenter.badgeForDialerObservableWithInitialValue
                .switchMap { badge -> mSecondaryMenuInflated.toObservable().switchMap { Observable.just(badge) } }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ x ->
                    drawBadgeOnToolbarItem(
                        R.id.secondary_tablet_menu_voice_mail,
                        x.asNullable()
                    )
                }, { error -> Log.e("onStart - Failed to update the dialer badge: ${error.message}") }))
        // The contacts badge flow is debounced by 100 ms, so rapid badge changes set the tab badge
        // once, with the last value.
        collectOnStart(bottomNavigationBadges.contacts.debounce(100), startStopScope) { contactBadge: BadgeInfo? ->
            bottomNavigation
                .setTabBadge(EScreenSet.CONTACTS, contactBadge)
        }
        mStartStopDisposables.add(
            presenter.badgeForChatObservableWithInitialValue
                .debounce(100, TimeUnit.MILLISECONDS, Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ x ->
                    binding.tabs.mainNavigationTabs.setTabBadge(
                        EScreenSet.CHAT, x.asNullable()
                    )
                }, { error -> Log.e("onStart - Failed to update the chat badge: ${error.message}") }))
        mStartStopDisposables.add(
            presenter.badgeForHistoryTabObservableWithInitialValue
                .debounce(100, TimeUnit.MILLISECONDS, Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ x ->
                    binding.tabs.mainNavigationTabs.setTabBadge(
                        EScreenSet.HISTORY, x.asNullable()
                    )
                }, { error -> Log.e("onStart - Failed to update the history badge: ${error.message}") }))
        mStartStopDisposables.add(
            presenter.primaryAccountName
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ accountName: String? ->
                    binding.screenToolbarLeft.coordinatorToolbarAccountName.text = accountName
                }, { error -> Log.e("onStart - Failed to update the account name: ${error.message}") }))
        mStartStopDisposables.add(
            presenter.accountStatus
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ status: String? ->
                    binding.screenToolbarLeft.coordinatorToolbarAccountStatus.text =
                        status
                }, { error -> Log.e("onStart - Failed to update the account status: ${error.message}") }))
        accountStatusWidget.onStart(startStopScope, menuUpdateFlowable)
        // The account-state frame is shown while any account exists and removed from layout (GONE)
        // when there are none.
        collectOnStart(accountStatusWidgetVisible.asFlow(), startStopScope) { visible: Boolean ->
            binding.screenToolbarLeft.primaryTabletMenuAccountStateFrameLayout.visibility = if (visible) View.VISIBLE else View.GONE
        }
        // Restoring the typed number only on a start that follows a restored instance state.
        if (savedInstanceState != null) {
            restoreSavedNumber(savedInstanceState)
        }
    }

    private val bottomNavigation: TabsLayout
        get() = binding.tabs.mainNavigationTabs

    // The account status, balance and name texts all take the segmented-control color setting, in
    // addition to the tab bar coloring.
    override fun recolorViews(branding: Branding) {
        super.recolorViews(branding)
        val tabsLayout = binding.tabs.mainNavigationTabs
        branding.colorTabsLayout(tabsLayout)
        branding.colorText(
            binding.screenToolbarLeft.coordinatorToolbarAccountStatus,
            ESetting.ColorSegControl
        )
        branding.colorText(
            binding.screenToolbarLeft.coordinatorToolbarAccountBalance,
            ESetting.ColorSegControl
        )
        branding.colorText(
            binding.screenToolbarLeft.coordinatorToolbarAccountName,
            ESetting.ColorSegControl
        )
    }

    // Saves the master/details descriptors, the shared root-screen state bundle and the drawer's
    // account-list expansion; onCreate reads each of these keys back.
    override fun onSaveState(stateBundle: Bundle) {
        stateBundle.putBundle(KEY_NAVIGATION_STATE, mNavigation!!.onSaveState())
        stateBundle.putBundle(KEY_INDICES_STATE_BUNDLE, mIndicesBundle)
        stateBundle.putBoolean("KEY_ACCOUNT_LIST_EXTENDED", mainDrawer.isAccountListVisible())
        super.onSaveState(stateBundle)
    }

    // Only ACCOUNT_SELECT gets a custom dialog. That dialog is tracked so that onDestroy can
    // dismiss it and onDialogDismissed can drop the reference once it closes.
    override fun createDialogForResult(whichScreen: IScreenEnum, data: Bundle): ScreenHolderDialog? {
        return if (whichScreen === EMainScreenList.ACCOUNT_SELECT) {
            val dialog = ScreenHolderDialog.builder(activity)
                .screen(whichScreen)
                .style(8)
                .bundle(data)
                .build()
            accountSelectDialogTracker.track(dialog!!)
            dialog
        } else {
            super.createDialogForResult(whichScreen, data)
        }
    }

    override fun onDestroy(finishing: Boolean) {
        accountSelectDialogTracker.dismissAndClear()
        accountBalanceDisposable?.dispose()
        super.onDestroy(finishing)
    }

    //region Scope Navigation
    override fun flow(): INavigationFlow.NavigationProxy {
        return INavigationFlow.NavigationProxy(mNavigation!!)
    }

    override fun navigationFlow(): INavigationFlow {
        return mNavigation!!
    }
    //endregion

    override fun getVisibleScreens(): Set<IScreenEnum?> {
        val set: MutableSet<IScreenEnum?> = HashSet()
        set.add(mDescriptor)
        if (mNavigation!!.currentMasterScreen != null) {
            set.add(screenManager.screenBranding.brand(mNavigation!!.currentMasterScreen!!))
        }
        if (mNavigation!!.currentDetailsScreen != null) {
            set.add(screenManager.screenBranding.brand(mNavigation!!.currentDetailsScreen!!))
        }
        return set
    }

    override fun onPresenterEvent(event: PresenterEvent) {
        when (event.type as Events) {
            Events.ACCOUNT_INFO_UPDATED -> updateAccountInfo(event.data)
            // The pair is (enabled, active) for the mute action view. A missing pair, a missing
            // menu item (for example when not in a call and the item was removed) or an action
            // view of another type only logs a warning.
            Events.MUTE_BUTTON_UPDATED -> {
                val data = event.data as Pair<Boolean, Boolean>?
                val item = binding.screenToolbarLeft.coordinatorToolbarSecondaryActionMenu
                    .menu
                    .findItem(R.id.secondary_tablet_menu_mute_calls)
                if (data == null || item == null || item.actionView !is TwoStateImageView) {
                    Log.w("onPresenterEvent - Couldn't update the mute button.")
                    return
                }
                val imgView = item.actionView as TwoStateImageView
                imgView.setEnabled(data.first!!)
                imgView.setActive(data.second!!)
            }

            // The pair is (enabled, icon). When enabled, the icon is used as is; when disabled, a
            // gray SRC_IN filter is applied to a mutated copy, so the shared drawable state used
            // elsewhere keeps its original colors.
            Events.OUTPUT_BUTTON_UPDATED -> {
                val data = event.data as Pair<Boolean, Drawable?>?
                val item = binding.screenToolbarLeft.coordinatorToolbarSecondaryActionMenu
                    .menu
                    .findItem(R.id.secondary_tablet_menu_output_chooser)
                if (data == null || item == null || item.actionView !is ImageView) {
                    Log.w("onPresenterEvent - Couldn't update the speaker button.")
                    return
                }
                val imgView = item.actionView as ImageView
                imgView.setEnabled(data.first!!)
                var drawable: Drawable?
                if (data.first!!) {
                    //the drawableId is already the icon with the right state set
                    drawable = data.second
                } else {
                    //we have to force the grey state on the drawableId
                    val origin = data.second
                    drawable = origin?.mutate()
                    drawable?.colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(Color.GRAY, BlendModeCompat.SRC_IN)
                }
                imgView.setImageDrawable(drawable)
            }

            // Re-inflating the secondary menu adds or removes the mute and output items depending
            // on whether a call is active; once no call is active, any open popup such as the
            // audio output chooser is dismissed.
            Events.ACTIVE_CALL_CHANGED -> {
                invalidateSecondaryMenu()
                if (presenter.isNotInCall) {
                    binding.screenToolbarLeft.coordinatorToolbarSecondaryActionMenu.dismissPopupMenus()
                }
            }

            else -> super.onPresenterEvent(event)
        }
    }

    // Rebuilds the tab bar when chat permission changes and keeps the same tab selected when it
    // still exists. For example, with tabs Contacts, History, Chat and chat removed, indexOf(CHAT)
    // returns -1, so the last tab (index 1, History) is selected.
    override fun onChatVisibilityChanged() {
        val selectedTab = binding.tabs.mainNavigationTabs.selectedTab.externalObj
        binding.tabs.mainNavigationTabs.removeAll()
        createTabs(presenter.isChatAllowed)
        var indexTabToSelect = binding.tabs.mainNavigationTabs.indexOf(selectedTab)
        if (indexTabToSelect == -1) {
            indexTabToSelect = binding.tabs.mainNavigationTabs.tabCount - 1
        }
        binding.tabs.mainNavigationTabs.setSelectedTab(indexTabToSelect)
        // Leaving a chat tab that no longer exists: the saved master screen becomes the first
        // tab's root screen, which switchToFullScreen shows when full-screen mode is left with
        // restoration requested.
        if (selectedTab === EScreenSet.CHAT && !presenter.isChatAllowed) {
            // If user was on Chat screen, then go to the first tab
            val externalObj = bottomNavigation.tabs.first().externalObj
            mSavedMainMasterScreen = switchEScreenSetToMainScreen(externalObj as EScreenSet) as IScreenEnum
        }
    }

    override fun getToolbarNavigationAction(): AbstractScreen.ToolbarNavigationAction {
        return AbstractScreen.ToolbarNavigationAction.TabletMenu
    }

    override fun getTabsLayout(): TabsLayout {
        return binding.tabs.mainNavigationTabs
    }

    // The KEY_CLEAR_SELECTED_ITEM flag goes to the settings screen so it opens with no item
    // selected; nothing happens before navigation exists.
    override fun showSettings() {
        if (mNavigation != null) {
            mNavigation!!.goTo(EMainScreenList.SETTINGS as IScreenEnum, Bundle().apply {
                putBoolean("KEY_CLEAR_SELECTED_ITEM", true)
            })
        }
    }

    // Nothing is shown for an empty URL. The URL and post parameters are passed through
    // LocalString branding before being put in the web view bundle, and the web view screen gets
    // no parent before its dialog is shown.
    override fun showWebViewLinks(customWebTab: CustomWebTab) {
        if (TextUtils.isEmpty(customWebTab.url)) {
            return
        }
        // Brand the url and postParams
        var postParams = ""
        if (!TextUtils.isEmpty(customWebTab.postParams)) {
            postParams = LocalString.getBrandedString(
                activity, customWebTab.postParams,
                true
            )
        }
        val url = LocalString.getBrandedString(activity, customWebTab.url, false)
        // Create the bundle
        val params = Bundle()
        params.putString("WEB_VIEW_URL", url)
        params.putString("WEB_VIEW_TITLE", customWebTab.title)
        params.putString("WEB_VIEW_PARAM", LocalString.getBrandedString(activity, postParams, true))
        params.putBoolean("WEB_VIEW_USE_DESKTOP_USER_AGENT", customWebTab.useDesktopUserAgent)
        // Show the dialog
        EMainScreenList.WEBVIEW.setParent(null)
        showDialog(WEB_VIEW_DIALOG, params)
    }

    // Navigates to settings first, then sends KEY_SELECT_ITEM as a message to the settings screen
    // so it can pick the named item. The message is sent even if navigation is not yet created.
    private fun showSettingsWithSelectedItem(item: String) {
        if (mNavigation != null) {
            mNavigation!!.goTo(EMainScreenList.SETTINGS as IScreenEnum, null)
        }
        val data = Bundle()
        data.putString("KEY_SELECT_ITEM", item)
        sendMessage(data, EMainScreenList.SETTINGS as IScreenEnum)
    }

    override fun openDrawer() {
        mainDrawer.open()
    }

    /**
     * Updates the software keyboard window flow depending on the presented screen.
     * @param shouldStayKeyboard
     * * `true` to pan the window when the soft keyboard appears
     * * `false` to resize the window when the soft keyboard appears.
     */
    private fun shouldStayKeyboardFlow(shouldStayKeyboard: Boolean) {
        // Nothing changes when the activity is gone. On Android R and later, the decor fits system
        // windows; pan mode clears the insets listener and padding, while resize mode pads the
        // root through setAdjustableWindowSize.
        if (activity != null && AndroidUtils.isActivityLiving(activity)) {
            if (shouldStayKeyboard) {
                activity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
            } else {
                activity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                activity.window.setDecorFitsSystemWindows(true)

                if (shouldStayKeyboard) {
                    binding.root.setOnApplyWindowInsetsListener(null)
                    binding.root.setPadding(0, 0, 0, 0)
                } else {
                    binding.root.setOnApplyWindowInsetsListener { v: View, insets: WindowInsets ->
                        setAdjustableWindowSize(v, insets)
                    }
                }
            }
        } else {
            Log.w("Update WindowInput mode - not updating, activity not alive..")
        }
    }

    /**
     * Pads the view so that it stays clear of the system bars and the soft keyboard.
     *
     * @param v
     * @param insets
     * @return the unchanged insets
     */
    @RequiresApi(api = Build.VERSION_CODES.R)
    fun setAdjustableWindowSize(v: View, insets: WindowInsets): WindowInsets {
        // Height of the soft keyboard, if shown
        val keyboard = insets.getInsets(WindowInsets.Type.ime()).bottom
        val initialPadding = insets.getInsets(WindowInsets.Type.navigationBars())
        val topInset = insets.getInsets(WindowInsets.Type.statusBars())
        val paddingRight = initialPadding.right
        // The bottom padding is the larger of the keyboard height and the navigation-bar inset.
        // For example, a 48 px navigation bar with an 800 px keyboard gives 800; with the keyboard
        // hidden, the ime inset is 0, so 48.
        v.setPadding(initialPadding.left, topInset.top, paddingRight, max(keyboard, initialPadding.bottom))
        return insets
    }

    override fun goToPresenceChangeScreen() {
        showDialog(PRESENCE_POPUP_DIALOG)
    }

    // After the base class updates the primary menu, its action views get click and long-press
    // handlers, and the secondary menu is pruned and refreshed.
    override fun updateMenuItems(menu: Menu, updateKey: String?) {
        super.updateMenuItems(menu, updateKey)
        makeActionViewsClickable(menu)
        updateSecondaryMenu()
    }

    override fun onMenuItemClick(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.primary_tablet_menu_dialer -> {
                flow().goTo(EMainScreenList.DIALER as IScreenEnum)
                return true
            }
            R.id.secondary_tablet_menu_mute_calls -> {
                presenter.toggleMuteState()
                return true
            }
            // With more than two output devices a popup anchored to the action view lists them;
            // with two or fewer the speaker is toggled instead. So two devices toggle and three
            // open the chooser.
            R.id.secondary_tablet_menu_output_chooser -> {
                if (presenter.countOutputDevices() > 2) {
                    val outputItem = binding.screenToolbarLeft.coordinatorToolbarSecondaryActionMenu
                        .menu
                        .findItem(R.id.secondary_tablet_menu_output_chooser)
                    if (outputItem != null) {
                        val anchorView = outputItem.actionView!!
                        showAudioOutputPopup(anchorView)
                    } else {
                        Log.e("onMenuItemClick - Output switcher button cannot be found. Cannot anchor output chooser menu to it.")
                    }
                } else {
                    presenter.toggleSpeaker()
                }
                return true
            }

            R.id.secondary_tablet_menu_voice_mail -> {
                flow().goTo(EMainScreenList.VOICE_MAIL as IScreenEnum)
                return true
            }

            else -> {
                Log.d("onMenuItemClick - Menu item has not been handled. Unknown ID")
                return super.onMenuItemClick(item)
            }
        }
    }

    private fun showAudioOutputPopup(anchorView: View) {
        val popupMenu = PopupMenu(activity, anchorView)
        prepareAudioDeviceSelectionPopup(popupMenu)
        showPopupMenu(popupMenu)
    }

    // An AccountSelectScreen.Result message carries the account chosen in the account-select
    // dialog; every other message goes to the base class.
    override fun onNewMessageObject(msg: Any, sender: IScreenEnum) {
        // result of the account selection
        if (msg is AccountSelectScreen.Result) {
            presenter.finishAccountSelection(msg.account)
        } else {
            super.onNewMessageObject(msg, sender)
        }
    }

    override fun onResume() {
        super.onResume()
        updateAccountBalancePoints()
    }

    private fun updateAccountBalancePoints() {
        // Skipped when this coordinator is hosted in a dialog, so the toolbar balance is only
        // driven by the full-screen instance.
        if (isInsideDialog) {
            // Don't update points IF we're inside a dialog.
            return
        }
        // The balance label is updated only when both the balance module and its flowable exist;
        // otherwise the label keeps whatever it had.
        val module = BriaGraph.accountBalanceModule ?: return
        val data = module.accountBalanceFlowable ?: return
        accountBalanceDisposable?.dispose()
        // Work is subscribed on io and delivered on the main thread. An error hides the label; a
        // balance for a different account than the primary one is ignored, and no primary account
        // hides the label.
        accountBalanceDisposable = data
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = {
                    // on failure to load, just clear the "balance" label
                    hideAccountBalanceStatus()
                },
                onNext = {
                    val primaryAccount: Account? = BriaGraph.accounts.primaryAccount
                    if (primaryAccount == null) {
                        hideAccountBalanceStatus()
                    } else if (primaryAccount.id == it.accountId) {
                        Log.i("updateAccountBalancePoints - Successfully loading account balance: ")
                        val amount: String? = it.amount
                        val currency: String? = it.currency
                        binding.screenToolbarLeft.coordinatorToolbarAccountBalance.visibility = (View.VISIBLE)
                        // The displayed text is produced by the balance module's
                        // getFormattedPoints from the raw amount and currency strings.
                        binding.screenToolbarLeft.coordinatorToolbarAccountBalance.text =
                            (BriaGraph
                                .accountBalanceModule
                                ?.getFormattedPoints(amount, currency))
                    }
                },
                onComplete = {
                }
            )
    }

    private fun hideAccountBalanceStatus() {
        binding.screenToolbarLeft.coordinatorToolbarAccountBalance.visibility = View.GONE
        binding.screenToolbarLeft.coordinatorToolbarAccountBalance.text = ""
    }

    // The dialer popup is anchored to the dialer item in the primary toolbar and uses the
    // phone-number background color for both arrow and background. The presence popup is anchored
    // to the drawer's presence note. The web view uses a dialog style and no anchor.
    override fun createDialog(id: Int, data: Bundle?): Dialog? {
        when (id) {
            DIALER_POPUP_DIALOG -> {
                val anchorView = toolbar!!.findViewById<View>(R.id.primary_tablet_menu_dialer)
                val dialerScreenEnum = screenManager.screenBranding.brand(EMainScreenList.DIALER as IScreenEnum)
                val argb: Int = Coloring.decodeColor(settings.getStr(ESetting.ColorPhoneNumberBackground))

                return ScreenHolderDialog.builder(activity)
                    .screen(dialerScreenEnum)
                    .anchorView(anchorView)
                    .arrowColor(argb)
                    .bundle(data)
                    .backgroundColor(argb)
                    .build()
            }

            PRESENCE_POPUP_DIALOG -> {
                val presenceScreen = screenManager.screenBranding.brand(EMainScreenList.PRESENCE_CHANGE as IScreenEnum)
                return ScreenHolderDialog.builder(activity)
                    .screen(presenceScreen)
                    .anchorView(mainDrawer.presenceNote as View)
                    .bundle(data)
                    .build()
            }

            WEB_VIEW_DIALOG -> {
                val webViewScreen = screenManager.screenBranding.brand(EMainScreenList.WEBVIEW as IScreenEnum)
                return ScreenHolderDialog.builder(activity)
                    .screen(webViewScreen)
                    .style(10)
                    .bundle(data)
                    .build()
            }

            else -> return super.createDialog(id, data)
        }
    }

    // Called at the start of every goTo. It dismisses dialogs of the current details screen and
    // strips KEY_DIALOG_IDS from every cached details bundle, so a cached screen shown again is
    // not handed stale dialog ids.
    private fun clearScreensFromDialogShowing() {
        if (mNavigation != null) {
            val detailsScreen = mNavigation!!.currentDetailsScreen
            if (detailsScreen != null) {
                val screen = mScreenManager.getScreen(detailsScreen)
                screen?.dismissDialogs()
            }
        }
        cachedDetailsScreens.keys.forEachIndexed { _, elem ->
            cachedDetailsScreens[elem]?.bundle?.remove("KEY_DIALOG_IDS")
        }
    }

    /**
     * Inner Class
     * This class handles all navigation through the screen hierarchy of the tablet coordinator.
     */
    private inner class Navigation : INavigationFlow {
        /**
         * Unbranded descriptors; callers brand them through screenBranding before asking the
         * screen manager for instances.
         */
        var currentMasterScreen: IScreenEnum? = null
        var currentDetailsScreen: IScreenEnum? = null
        /**
         * Back handling runs in order: close the drawer; let the details screen consume back; go
         * up when the details screen is deeper than level 2; leave full-screen mode by hiding the
         * master and restoring the saved one. It returns false when none of these applies.
         */
        override fun goBack(sourceObj: Bundle?): Boolean {
            if (mainDrawer.close()) {
                return true
            }
            if (currentDetailsScreen != null) {
                val screen = mScreenManager.getScreen(currentDetailsScreen!!)
                if (screen != null && screen.onBackPressed(true)) {
                    Log.v("goBack(): Screen handling onBackPressed().")
                    return true
                } else if (mScreenManager.getHierarchyLevel(currentDetailsScreen!!) > 2) {
                    Log.v("goBack(): Calling goUp() with no Bundle.")
                    return goUp(null)
                }
            }
            if (isInFullScreenMode) {
                val screen = mScreenManager.getScreen(currentMasterScreen!!)
                if (screen != null) {
                    screenManager.synchronousHide(screen, binding.mainMasterContainer)
                    switchToFullScreen(false, true)
                    return true
                }
            }
            return false
        }

        /**
         * With no details screen or a level-2 details screen, "up" either leaves full-screen mode
         * (restoring the saved master) or clears the details pane. Deeper details screens navigate
         * to their parent, which fails only when there is no parent.
         */
        override fun goUp(sourceObject: Bundle?): Boolean {
            if (currentDetailsScreen == null || mScreenManager.getHierarchyLevel(currentDetailsScreen!!) == 2) {
                if (isInFullScreenMode) {
                    val screen = mScreenManager.getScreen(currentMasterScreen!!)
                    if (screen != null) {
                        screenManager.synchronousHide(screen, binding.mainMasterContainer)
                    }
                    switchToFullScreen(false, true)
                } else {
                    removeDetailsScreen()
                }
                return true
            }
            val parent = currentDetailsScreen!!.parent ?: return false
            val newArgs = sourceObject ?: Bundle(1)
            goTo(parent, newArgs)
            return true
        }

        override fun goTo(screen: IScreenEnum, sourceObject: Bundle?) {
            // Full-screen routing applies to screens in the SETTINGS screen set. Among those,
            // PRESENCE_CHANGE is forced into the master pane; all other screens use the two-pane
            // routing.
            clearScreensFromDialogShowing()
            if (listOf(EScreenSet.SETTINGS).contains(screen.screenSet)) {
                val forceInMasterPane = listOf(EMainScreenList.PRESENCE_CHANGE).contains(screen)
                goToFullScreen(screen, sourceObject, forceInMasterPane)
            } else {
                goToScreen(screen, sourceObject)
            }
            // The keyboard mode is updated after the screen is shown, using the branded screen
            // instance's shouldStayUnderKeyboard; it is left unchanged when no instance exists.
            val brandedScreen = screenManager.screenBranding.brand(screen)
            val currentScreen = screenManager.getScreen(brandedScreen)
            if (currentScreen != null) {
                shouldStayKeyboardFlow(currentScreen.shouldStayUnderKeyboard())
            }
        }

        override fun goToReplaceTop(screen: IScreenEnum, sourceObject: Bundle?) {
            goTo(screen, sourceObject)
        }

        /**
         * Leaving full-screen mode here does not bring back the saved master screen. Chat screens
         * are dropped while chat is not allowed. DIALER and PRESENCE_CHANGE become popup dialogs,
         * root screens fill the master pane, and all others fill the details pane.
         */
        private fun goToScreen(screen: IScreenEnum, sourceObject: Bundle?) {
            switchToFullScreen(false)
            if (!presenter.isChatAllowed && screen.screenSet === EScreenSet.CHAT) {
                return
            }
            val args = sourceObject ?: Bundle()
            if (handledSpecialScreen(screen, args)) {
                return
            }
            if (isRootScreen(screen)) {
                showInMasterPane(screen, args)
            } else {
                showInDetailsPane(screen, args)
            }
        }

        /**
         * In full-screen mode a master-pane screen clears the details pane, while a non-root
         * screen replaces only the details pane and leaves the master as it was.
         */
        private fun goToFullScreen(screen: IScreenEnum, sourceObject: Bundle?, forceInMasterPane: Boolean = false) {
            switchToFullScreen(true)
            val args = sourceObject ?: Bundle()
            if (forceInMasterPane || isRootScreen(screen)) {
                showInMasterPane(screen, args)
                removeDetailsScreen()
            } else {
                showInDetailsPane(screen, args)
            }
        }

        /**
         * Full-screen mode hides the toolbar and tabs and locks the drawer. On entry the current
         * master is remembered only if nothing is saved yet, so nested full-screen navigation
         * keeps the first one. On exit with restoration, that master and its cached details are
         * shown and the saved value is cleared.
         */
        private fun switchToFullScreen(switchToFullScreen: Boolean, showSavedMasterScreen: Boolean = false) {
            mToolbar!!.setVisible(switchToFullScreen.not())
            getTabsLayout().setVisible(switchToFullScreen.not())
            mainDrawer.close()
            mainDrawer.lockMode(switchToFullScreen)
            if (switchToFullScreen) {
                if (mSavedMainMasterScreen == null) {
                    mSavedMainMasterScreen = currentMasterScreen
                }
            } else {
                if (showSavedMasterScreen && mSavedMainMasterScreen != null) {
                    showInMasterPane(mSavedMainMasterScreen!!, Bundle())
                    showCachedDetailsScreenForMasterScreen()
                    mSavedMainMasterScreen = null
                }
            }
        }

        /**
         * @return whether currently displayed screen is in full screen mode (toolbar hidden).
         */
        val isInFullScreenMode: Boolean
            get() = mToolbar!!.isVisible.not()

        /**
         * Shows screen in the left master pane of the two pane layout (tab view).
         * @param screen
         * @param sourceObject
         */
        private fun showInMasterPane(screen: IScreenEnum, sourceObject: Bundle) {
            // The tab is selected only outside full-screen mode, since the tab bar is hidden
            // there.
            currentMasterScreen = screen
            val masterScreen = screenManager.screenBranding.brand(screen)
            val parent: ViewGroup = binding.mainMasterContainer
            // Display screen in the container
            showScreen(masterScreen, sourceObject, parent)
            if (isInFullScreenMode.not()) {
                selectTabForScreenSet(screen.screenSet as EScreenSet)
            }
        }

        /**
         * Shows screen in the right details pane of the two pane layout (tab view).
         * @param screen
         * @param sourceObject
         */
        private fun showInDetailsPane(screen: IScreenEnum, sourceObject: Bundle) {
            // A details screen whose parent is a root screen is told to ignore its up button,
            // because going up from it would only reach the master already visible.
            if (isParentRootScreen(screen)) {
                sourceObject.putBoolean("IGNORE_UP_BUTTON", true)
            }
            currentDetailsScreen = screen
            val brandedDetailsScreen = screenManager.screenBranding.brand(screen)
            val parent: ViewGroup = binding.mainTabletDetailsContainer
            // Display screen in the container
            showScreen(brandedDetailsScreen, sourceObject, parent)
            // Keep the master pane on the same tab as the details screen
            matchMasterScreen(brandedDetailsScreen, sourceObject)
            // Cache the details screen for the master screen. It will be restored on tab selection
            if (currentMasterScreen != null) {
                // The cache key is the unbranded master and the value holds the branded details
                // descriptor with the same bundle object. Later edits to that bundle, such as
                // removing KEY_DIALOG_IDS, therefore change the cached entry.
                cachedDetailsScreens[currentMasterScreen!!] = CachedDetailsScreen(brandedDetailsScreen, sourceObject)
            } else {
                Log.e("showInDetailsPane - No master screen.")
            }
        }

        /**
         * Puts KEY_SKIP_RESUME into the given bundle (which may be the shared indices bundle) and
         * resumes the screen itself after showing it. A bundle carrying FLAG_TAB_CLICKED while the
         * indices bundle exists makes the screen restore its state from that shared bundle.
         */
        private fun showScreen(screen: IScreenEnum, sourceObject: Bundle, parent: ViewGroup?) {
            sourceObject.putBoolean("KEY_SKIP_RESUME", true)
            val screenVisited = mIndicesBundle != null && sourceObject.getBoolean(FLAG_TAB_CLICKED, false)
            if (screenVisited) {
                // This will force the screen to invoke onRestoreState()
                sourceObject.putBoolean("KEY_SAVED_STATE", true)
            }
            // Show the screen synchronously in the container
            mScreenManager.synchronousShow(screen, parent, null, sourceObject)
            // Resume the last, hence currently displayed, screen
            val screenInstance = mScreenManager.getScreen(screen)
            if (screenInstance == null) {
                Log.w("showScreen - The screen that was synchronously shown cannot be found. It cannot be set visible nor resumed at this point.")
                return
            }
            if (screenVisited) {
                screenInstance.onRestoreState(mIndicesBundle!!)
            }
            mScreenManager.resumeScreen(screen, false)
        }

        /**
         * Checks whether a particular screen descriptor is a root screen for this coordinator or not.
         * @param screen
         * @return
         */
        private fun isRootScreen(screen: IScreenEnum?): Boolean {
            return EMainScreenList.ROOT_SCREENS.contains(screen)
        }

        private fun isParentRootScreen(screen: IScreenEnum): Boolean {
            return isRootScreen(screen.parent)
        }

        /**
         * Removes the overlapping details screen from the details container view.
         */
        fun removeDetailsScreen() {
            // Hides whatever the details container shows and clears the current details
            // descriptor; the cached entry for the master is left in place.
            mScreenManager.hide(binding.mainTabletDetailsContainer)
            currentDetailsScreen = null
        }

        /**
         * Handles those special Screen enum cases that require a dialog to be shown.
         * @param screen
         * @param sourceObject
         * @return
         */
        private fun handledSpecialScreen(screen: IScreenEnum, sourceObject: Bundle?): Boolean {
            when (screen) {
                EMainScreenList.DIALER -> {
                    // The first dialer request keeps its bundle as the dialer state; later
                    // requests merge their arguments into it, so values saved from a dismissed
                    // dialer survive unless overwritten by keys with the same name.
                    if (mDialerBundle == null) {
                        mDialerBundle = sourceObject
                    } else {
                        mDialerBundle!!.putAll(sourceObject!!)
                    }
                    showDialog(DIALER_POPUP_DIALOG, mDialerBundle)
                    return true
                }

                EMainScreenList.PRESENCE_CHANGE -> {
                    showDialog(PRESENCE_POPUP_DIALOG, sourceObject)
                    return true
                }

                else -> {
                    return false
                }
            }
        }

        /**
         * Handles the case occurring when the user clicks the DetailsScreen of a
         * different tab than the one that is currently shown, thus changing the master screen.
         * @param detailsScreenEnum
         * @param sourceObject
         */
        private fun matchMasterScreen(detailsScreenEnum: IScreenEnum, sourceObject: Bundle?) {
            // Synchronise master screen with Details screen
            val masterScreenName = binding.mainMasterContainer.tag as String
            val currMasterEnum = mScreenManager.findScreenByName(masterScreenName)

            // Find the screen belonging to the same tab as the DetailsScreen
            if (currMasterEnum != null) {
                val detailsScreenSet = detailsScreenEnum.screenSet
                if (currMasterEnum.getDescriptor().screenSet != detailsScreenSet) {
                    val matchingMasterEnum = EMainScreenList.ROOT_SCREENS.find {
                        it.screenSet == detailsScreenSet
                    }
                    if (matchingMasterEnum != null) {
                        showInMasterPane(matchingMasterEnum, sourceObject!!)
                    }
                }
            }
        }

        /**
         * Only the two descriptors are saved; they are Serializable enums, so onRestoreState reads
         * them back with getSerializable.
         */
        fun onSaveState(): Bundle {
            val state = Bundle()
            state.putSerializable(KEY_CURRENT_MASTER_SCREEN, currentMasterScreen as Serializable?)
            state.putSerializable(KEY_CURRENT_DETAILS_SCREEN, currentDetailsScreen as Serializable?)
            return state
        }

        fun onRestoreState(navigationState: Bundle?, sourceObject: Bundle): Boolean {
            if (navigationState == null) {
                Log.e("onRestoreState - but no Navigation State bundle has been passed.")
                return false
            }
            // From Android 13 the typed getSerializable overload is used; older releases use the
            // untyped one with a cast. A missing key yields null in both cases.
            val masterScreenDescriptor: IScreenEnum? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                navigationState.getSerializable(
                    KEY_CURRENT_MASTER_SCREEN,
                    IScreenEnum::class.java
                )
            } else {
                navigationState.getSerializable(KEY_CURRENT_MASTER_SCREEN) as IScreenEnum?
            }
            if (masterScreenDescriptor == null) {
                Log.w("onRestoreState - Not restoring state, because the master screen descriptor is missing.")
                return false
            }
            val detailsScreenDescriptor: IScreenEnum? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                navigationState.getSerializable(
                    KEY_CURRENT_DETAILS_SCREEN,
                    IScreenEnum::class.java
                )
            } else {
                navigationState.getSerializable(KEY_CURRENT_DETAILS_SCREEN) as IScreenEnum?
            }
            // The master is navigated to before the details screen, so that the details screen's
            // cache entry and master-pane matching see the correct master.
            if (detailsScreenDescriptor != null) {
                // Show the master screen first, then the details screen on top of it.
                flow(sourceObject).goTo(masterScreenDescriptor)
                flow(sourceObject).goTo(detailsScreenDescriptor)
            } else {
                flow(sourceObject).goTo(masterScreenDescriptor)
            }
            return true
        }

        /**
         * Brings back the details pane that was last shown for the current master, minus the keys
         * in listOfDoNotSaveDetails. With no cache entry the details pane is cleared; with no
         * master the call only logs.
         */
        fun showCachedDetailsScreenForMasterScreen() {
            if (currentMasterScreen == null) {
                Log.e("showCachedDetailsScreenForMasterScreen - No master screen.")
                return
            }

            // Retrieve the previous state of the "details screen"
            val details = cachedDetailsScreens[currentMasterScreen!!]
            if (details != null) {
                currentDetailsScreen = details.screenEnum
                listOfDoNotSaveDetails.forEachIndexed { _, elem ->
                    details.bundle.remove(elem)
                }
                showScreen(details.screenEnum, details.bundle, binding.mainTabletDetailsContainer)
            } else {
                removeDetailsScreen()
            }
        }
    }

    // Registers itself as the click and long-click listener of the given view in init, so creating
    // an instance is enough to wire it. Subclasses supply onClick, and a long press shows the hint
    // as a short toast.
    abstract class AbstractActionViewListener(private val view: View, private val hint: CharSequence) :
        View.OnClickListener,
        View.OnLongClickListener {
        init {
            view.setOnClickListener(this)
            view.setOnLongClickListener(this)
        }

        override fun onLongClick(v: View): Boolean {
            val point = IntArray(2)
            val parentFrame = Rect()
            view.getLocationOnScreen(point)
            view.getWindowVisibleDisplayFrame(parentFrame)
            val context = view.context
            val width = view.width
            val height = view.height
            // The toast is placed under the view when the view's vertical middle lies above the
            // bottom of the visible frame. With RIGHT gravity the x offset counts from the right
            // screen edge: a 1280 px screen, view at x 1200 and width 64 gives 1280-1200-32 = 48,
            // so the toast's right edge sits at the view's centre.
            val midY = point[1] + height / 2
            val screenWidth = context.resources.displayMetrics.widthPixels
            val actionViewCenter = midY < parentFrame.height()
            // show the hint below the action view, or at the bottom of the display
            val toast = Toast.makeText(
                context,
                hint,
                Toast.LENGTH_SHORT
            )
            if (actionViewCenter) {
                toast.setGravity(
                    Gravity.TOP or Gravity.RIGHT, screenWidth - point[0] - width / 2, height
                )
            } else {
                toast.setGravity(
                    Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, height
                )
            }
            toast.show()
            return true
        }

        abstract override fun onClick(v: View)
    }

    companion object {
        private const val KEY_NAVIGATION_STATE = "TAB_NAV_STATE"
        private const val KEY_INDICES_STATE_BUNDLE = "TAB_INDICES_STATE_BUNDLE"
        private const val KEY_CURRENT_MASTER_SCREEN = "TAB_CURRENT_MASTER_KEY"
        private const val KEY_CURRENT_DETAILS_SCREEN = "TAB_CURRENT_DETAILS_SCREEN"
        private const val FLAG_TAB_CLICKED = "TAB_CLICKED_FLAG"
        private const val WEB_VIEW_DIALOG = 10485763
        private const val DIALER_POPUP_DIALOG = 10485761
        private const val PRESENCE_POPUP_DIALOG = 10485762

        /**
         * Lives in the companion, so it is shared by every instance and outlives any one screen.
         * It is set when full-screen mode starts (or by landing and chat-removal logic) and
         * cleared once restored.
         */
        private var mSavedMainMasterScreen: IScreenEnum? = null
    }

    // A tab is mapped to the first root screen in its screen set. Clicking the tab that is already
    // the master does nothing.
    override fun onTabClicked(tabsLayout: TabsLayout, tab: SimpleTab, index: Int) {
        val currentScreenSet = tab.externalObj as EScreenSet
        val selectedTab: IScreenEnum = EMainScreenList.ROOT_SCREENS.asSequence().find {
            it.screenSet == currentScreenSet
        } ?: run {
            Log.e("onTabClicked - Invalid index passed. Not switching tab. Index: $index, $currentScreenSet")
            return
        }

        // Avoid selecting an already selected Tab
        if (selectedTab == mNavigation!!.currentMasterScreen) {
            return
        }
        // The shared bundle is created once with FLAG_TAB_CLICKED, so every later tab switch
        // through it makes showScreen restore root-screen state from it.
        if (mIndicesBundle == null) {
            mIndicesBundle = Bundle().apply {
                putBoolean(FLAG_TAB_CLICKED, true)
            }
        }
        // Save the state of the currently visible root screen into mIndicesBundle,
        // so it can be restored when its tab is selected again.
        saveCurrentScreenState(mIndicesBundle!!)

        // Show the right master screen (e.g. Contact list) for the selected tab
        flow(mIndicesBundle).goTo(selectedTab as IScreenEnum)
        // The shown root screen is told that the user navigated explicitly, then the details pane
        // for that tab is restored from the cache.
        mScreenManager.getScreen(selectedTab)?.handleExplicitUserNavigation()
        // Restore the details screen last shown for this tab
        mNavigation!!.showCachedDetailsScreenForMasterScreen()
        updateMissedCalls(currentScreenSet)
    }

    // The master container's tag names the current master screen. Dialog ids are removed after
    // saving so a root screen restored from this bundle is not handed them.
    private fun saveCurrentScreenState(state: Bundle) {
        // The screen can be null if it has not been created yet.
        val tag = binding.mainMasterContainer.tag as String
        mScreenManager.findScreenByName(tag)?.onSaveState(state)
        // remove show/hide states
        state.remove("KEY_DIALOG_IDS")
    }

    override fun onBackPressed(willGoToParent: Boolean): Boolean {
        return flow().goBack()
    }

    /**
     * Draws the badge on the action view of a toolbar menu item.
     * @param menuId
     * @param badgeInfo the badge to show, or null to hide it
     */
    private fun drawBadgeOnToolbarItem(menuId: Int, badgeInfo: BadgeInfo?) {
        // The item is looked up first in the primary toolbar menu, then in the secondary menu. Its
        // action view must be a FrameLayout containing the badge text view.
        var actionView = toolbar!!.menu.findItem(menuId)
        if (actionView == null) {
            actionView = binding.screenToolbarLeft.coordinatorToolbarSecondaryActionMenu.menu.findItem(menuId)
        }
        val actionViewLayout = actionView.actionView as FrameLayout
        val textView = actionViewLayout.findViewById<TextView>(R.id.badgeable_item_badge)
        // A null badge hides the badge view. Otherwise the icon sets the compound drawable and the
        // trimmed text decides the final visibility, so text wins. For example, no icon with text
        // " 3 " shows "3", while an icon with blank text ends hidden.
        if (badgeInfo == null) {
            textView.visibility = View.GONE
        } else {
            if (badgeInfo.icon == null) {
                textView.setCompoundDrawables(null, null, null, null)
                textView.visibility = View.GONE
            } else {
                textView.setCompoundDrawablesWithIntrinsicBounds(
                    coloring.colorDrawable(badgeInfo.icon, Coloring.getContrastColor(Color.RED)),
                    null, null, null
                )
                textView.visibility = View.VISIBLE
            }
            if (badgeInfo.text != null && badgeInfo.text!!.trim { it <= ' ' }.isNotEmpty()) {
                textView.text = badgeInfo.text!!.trim { it <= ' ' }
                textView.setTextColor(Coloring.getContrastColor(Color.RED))
                textView.visibility = View.VISIBLE
            } else {
                textView.text = ""
                textView.visibility = View.GONE
            }
        }
    }

    /**
     * Handles the need for the toolbar's secondary menu items to be inflated.
     */
    private fun invalidateSecondaryMenu() {
        // The menu is cleared and inflated again, then the inflation signal lets the dialer-badge
        // subscription redraw on the new views. The account-state views are excluded from toolbar
        // recoloring so they keep their own tint.
        binding.screenToolbarLeft.coordinatorToolbarSecondaryActionMenu.menu.clear()
        activity.menuInflater
            .inflate(R.menu.menu_secondary_tablet, binding.screenToolbarLeft.coordinatorToolbarSecondaryActionMenu.menu)
        mSecondaryMenuInflated.onNext(GenericSignal)
        val menuColoringExceptions = ArrayList<Int>()
        menuColoringExceptions.add(R.id.primary_tablet_menu_account_state_frame_layout) // FrameLayout
        menuColoringExceptions.add(R.id.primary_tablet_menu_account_state_account_icon) // AccountIcon
        menuColoringExceptions.add(R.id.primary_tablet_menu_account_state_sync_icon) // SyncIcon
        menuColoringExceptions.add(R.id.primary_tablet_menu_account_state_push_icon) // PushIcon
        updateSecondaryMenu()
        recolorToolbar(menuColoringExceptions)
    }

    // Tabs are added in the order Contacts, History and, when allowed, Chat. Their initial badges
    // are read with blockingFirst, which waits on the calling thread for the first emitted value.
    private fun createTabs(showChat: Boolean) {
        val tabs: MutableList<SimpleTab> = ArrayList()
        val tab = createTab(EScreenSet.CONTACTS)
        tabs.add(tab!!)
        val historyTab = createTab(EScreenSet.HISTORY)
        historyTab.badge = presenter.badgeForHistoryTabObservableWithInitialValue
            .blockingFirst()
            .asNullable()
        tabs.add(historyTab!!)
        if (showChat) {
            val chatTab = createTab(EScreenSet.CHAT)
            chatTab.badge = presenter.badgeForChatObservableWithInitialValue
                .blockingFirst()
                .asNullable()
            tabs.add(chatTab!!)
        }
        binding.tabs.mainNavigationTabs.addAll(tabs)
    }

    // The voicemail item is removed when not visible. Outside a call the mute and output items are
    // removed and the presenter is not asked to refresh them; in a call the presenter refreshes
    // both buttons.
    private fun updateSecondaryMenu() {
        val secondaryTabletMenu = binding.screenToolbarLeft.coordinatorToolbarSecondaryActionMenu.menu!!
        makeActionViewsClickable(secondaryTabletMenu)
        if (presenter.isVoiceMailVisible.not()) {
            secondaryTabletMenu.removeItem(R.id.secondary_tablet_menu_voice_mail)
        }
        if (presenter.isNotInCall) {
            secondaryTabletMenu.removeItem(R.id.secondary_tablet_menu_mute_calls)
            secondaryTabletMenu.removeItem(R.id.secondary_tablet_menu_output_chooser)
            return
        }
        presenter.updateOutputButton()
        presenter.updateMuteButton()
    }

    // Items with an action view get a listener that forwards clicks to onMenuItemClick and shows
    // the title on long press. An item whose title is null fails the non-null assertion, and the
    // resulting NullPointerException skips that item.
    private fun makeActionViewsClickable(menu: Menu) {
        for (i in 0 until menu.size()) {
            try {
                val menuItem = menu.getItem(i)
                val actionView: View? = menuItem.actionView
                if (actionView != null) {
                    val title = menuItem.title!!
                    object : AbstractActionViewListener(actionView, title) {
                        override fun onClick(v: View) {
                            onMenuItemClick(menuItem)
                        }
                    }
                }
            } catch (ignored: NullPointerException) {
            }
        }
    }

    // Account-info events without data are ignored; otherwise the balance subscription is
    // restarted.
    private fun updateAccountInfo(data: Any?) {
        if (data == null) {
            return
        }
        updateAccountBalancePoints()
    }

    override fun getMenuId(): Int {
        return R.menu.menu_primary_tablet
    }

    private fun restoreIndicesBundle(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) {
            // bundle holding the saved states of the tab root screens
            mIndicesBundle = savedInstanceState.getBundle(KEY_INDICES_STATE_BUNDLE)
        }
    }

    // Navigation is always recreated. When the saved navigation state names a master screen it is
    // restored; in every other case, including a first start, the landing screen is opened.
    private fun restoreNavigation(savedInstanceState: Bundle?) {
        // a first start (no saved state) lands on the landing screen too
        mNavigation = Navigation()
        if (savedInstanceState != null) {
            val state = savedInstanceState.getBundle(KEY_NAVIGATION_STATE)
            if (state != null) {
                if (mNavigation!!.onRestoreState(state, savedInstanceState)) {
                    return
                }
            }
        }
        // In case that onRestoreState() failed to detect master screen descriptor
        // revert to the default behaviour
        goToLandingScreen(savedInstanceState)
    }

    private fun goToLandingScreen(savedInstanceState: Bundle?) {
        // presenter.verifyComponents picks which of the listed screens to land on. Account list
        // and premium features open settings with the matching item selected and save the contacts
        // root as the master to return to. Otherwise the contacts root opens, plus the send-log
        // dialog when SEND_LOG was picked.
        val enumScreen = presenter.verifyComponents(
            activity,
            EMainScreenList.DIALER,
            EMainScreenList.ACCOUNT_LIST,
            EMainScreenList.SEND_LOG,
            EMainScreenList.PREMIUM_FEATURES
        )
        if (enumScreen === EMainScreenList.ACCOUNT_LIST || enumScreen === EMainScreenList.PREMIUM_FEATURES) {
            mSavedMainMasterScreen = EMainScreenList.CONTACT_ROOT_SCREEN as IScreenEnum
            showSettingsWithSelectedItem(if (enumScreen === EMainScreenList.ACCOUNT_LIST) "SELECT_ACCOUNTS" else "SELECT_PREMIUM")
        } else {
            flow(savedInstanceState).goTo(EMainScreenList.CONTACT_ROOT_SCREEN as IScreenEnum)
            if (enumScreen === EMainScreenList.SEND_LOG) {
                showDialog(DIALOG_SEND_LOG, savedInstanceState)
            }
        }
    }

    /**
     * Handles the process of selecting and highlighting a given Tab in the navigation bar.
     * @param screenSet
     */
    private fun selectTabForScreenSet(screenSet: EScreenSet) {
        // The tab is found by its screen set object and selected; missed-call handling is then
        // updated for that screen set.
        val tabToSelect = binding.tabs.mainNavigationTabs.indexOf(screenSet)
        binding.tabs.mainNavigationTabs.setSelectedTab(tabToSelect)
        updateMissedCalls(screenSet)
    }

    // Maps a tab's screen set to its root screen: chat to the conversation list, history to the
    // call log and anything else, contacts included, to the contacts root.
    fun switchEScreenSetToMainScreen(currentScreenSet: EScreenSet): EMainScreenList {
        val masterScreen: EMainScreenList
        masterScreen = when (currentScreenSet) {
            EScreenSet.CHAT -> EMainScreenList.CONVERSATION_LIST
            EScreenSet.HISTORY -> EMainScreenList.CALL_LOG_LIST
            EScreenSet.CONTACTS -> EMainScreenList.CONTACT_ROOT_SCREEN
            else -> EMainScreenList.CONTACT_ROOT_SCREEN
        }
        return masterScreen
    }

    // The account-select reference is dropped when the closing dialog is the tracked one. On
    // closing the dialer popup, the dialer's state replaces mDialerBundle so the next popup starts
    // from it.
    override fun onDialogDismissed(dialogId: Int, dialog: DialogInterface?) {
        super.onDialogDismissed(dialogId, dialog)
        accountSelectDialogTracker.clearIfSame(dialog)
        if (dialogId == DIALER_POPUP_DIALOG) {
            val screen = screenManager.getScreen(EMainScreenList.DIALER as IScreenEnum)
            if (screen != null) {
                mDialerBundle = Bundle()
                screen.onSaveState(mDialerBundle!!)
            }
        }
    }

    override fun getPresenterClass(): Class<out TabletCoordinatorPresenter> = TabletCoordinatorPresenter::class.java

    // One cached details entry: the branded details descriptor and the same bundle it was shown
    // with.
    class CachedDetailsScreen(val screenEnum: IScreenEnum, val bundle: Bundle)

    // The details pane is cleared at once; the navigation to the settings compose holder is
    // launched in the screen's coroutine scope, so it runs after this call returns.
    override fun showComposeHolderSettings() {
        val arguments = Bundle(1)
        arguments.putInt("composeStartsWithScreen", 6)
        mNavigation?.removeDetailsScreen()

        scope.launch {
            mNavigation?.goTo(EMainScreenList.COMPOSE_HOLDER_FOR_SETTINGS_PRIMARY_SCREEN, arguments)
        }
    }

}
