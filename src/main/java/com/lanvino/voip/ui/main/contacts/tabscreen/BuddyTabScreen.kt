/*
 * Shows the buddy tab: a main list of buddies, either grouped or flat, above which sits a separate
 * list of pending buddy requests with accept-all and decline-all buttons, plus a floating add
 * button. onCreate builds the layout manager and the request adapter, then builds the main adapter
 * from the presenter's active data provider. onStart subscribes to the presenter and onStop saves
 * the scroll position and unsubscribes. The presenter pushes PresenterEvents that the screen turns
 * into adapter notifications, navigation, toasts and visibility updates. Messages from the contact
 * root screen switch between search, grouped and flat mode by rebuilding the provider and adapter,
 * and row clicks first store the active item in the presenter before opening details, an options
 * popup or the request-actions screen.
 */
package com.lanvino.voip.ui.main.contacts.tabscreen

import android.Manifest
import android.app.Dialog
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lanvino.common.controller.accounts.core.Account
import com.lanvino.common.controller.buddy.BuddyAvailability
import com.lanvino.common.controller.contacts.buddy.XmppBuddy
import com.lanvino.common.controller.contacts.buddy.providers.BuddyDataProvider
import com.lanvino.common.controller.contacts.buddy.providers.BuddyGroupDataProvider
import com.lanvino.common.controller.presence.IPresenceMatcherAdapter
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.branding.EAccountType
import com.lanvino.common.customelements.internal.views.indexer.FastScrollerRecyclerView
import com.lanvino.common.ui.setVisible
import com.lanvino.common.uiframework.annotations.Clickable
import com.lanvino.common.uiframework.annotations.ColorView
import com.lanvino.common.uiframework.annotations.InjectView
import com.lanvino.common.uiframework.annotations.Layout
import com.lanvino.common.uiframework.dialogs.ScreenHolderDialog
import com.lanvino.common.uiframework.lists.recycler.AbstractMultiSelectRecyclerAdapter
import com.lanvino.common.uiframework.lists.recycler.OnRecyclerItemClickListener
import com.lanvino.common.uiframework.lists.recycler.OnRecyclerItemLongClickListener
import com.lanvino.common.uiframework.presenters.PresenterEvent
import com.lanvino.common.uiframework.screens.AbstractScreen
import com.lanvino.common.uiframework.screens.IScreenEnum
import com.lanvino.common.uireusable.adapters.BuddyGroupAdapter
import com.lanvino.common.uireusable.adapters.GenericPersonAdapter
import com.lanvino.common.uireusable.dataprovider.IContactActionDataProvider
import com.lanvino.common.uireusable.dataprovider.ISimpleDataProvider
import com.lanvino.common.uireusable.datatypes.IPersonListItem
import com.lanvino.common.util.GlobalConstants
import com.lanvino.common.util.Log
import com.lanvino.voip.R
import com.lanvino.voip.ui.main.contacts.ContactEditPresenter
import com.lanvino.voip.ui.main.dialer.MultiStateViewHelper
import com.lanvino.voip.ui.main.misc.EScreenList
import com.google.android.material.floatingactionbutton.FloatingActionButton

import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy

import unnamed.BuddyRequestAdapter

/**
 * Generic over the presenter type, but getPresenterClass returns BuddyTabPresenter's class cast to
 * Presenter whatever Presenter is.
 */
@Layout(R.layout.buddy_tab_screen_layout)
open class BuddyTabScreen<Presenter : BuddyTabPresenter> : AbstractScreen<Presenter>() {
    private val TAG = "BuddyTabScreen"

    /**
     * Shown only while the presenter reports requests as visible and no search is open;
     * setVisibilities decides this on every refresh.
     */
    @InjectView(R.id.buddy_request_root_container)
    private lateinit var mBuddyRequestRootContainer: RelativeLayout

    /**
     * Bound to mBuddyRequestAdapter once in initBuddyRequestUI; unlike the main list, its adapter
     * is never swapped.
     */
    @InjectView(R.id.buddy_request_recycler)
    protected lateinit var mBuddyRequestRecycler: RecyclerView

    /**
     * Clicks reach onClick, which forwards to the presenter's acceptAllBuddyRequests.
     */
    @Clickable
    @InjectView(R.id.buddy_requests_button_accept_all)
    private var mButtonAcceptAll: Button? = null

    /**
     * Clicks reach onClick, which forwards to the presenter's declineAllBuddyRequests.
     */
    @Clickable
    @InjectView(R.id.buddy_requests_button_decline_all)
    private var mButtonDeclineAll: Button? = null

    /**
     * Its visibility follows a separate presenter flag, so the button row can be hidden while the
     * request list itself stays visible.
     */
    @Clickable
    @InjectView(R.id.buddy_requests_button_container)
    private var mBuddyRequestsButtons: LinearLayout? = null

    /**
     * Obtained from MultiStateViewHelper rather than injected; the same view outlives every
     * adapter swap and gets the current adapter at the end of reloadDataScreen.
     */
    protected lateinit var mPersonsList: FastScrollerRecyclerView

    /**
     * Rebuilt on every setupUIScreen as either BuddyGroupAdapter or GenericPersonAdapter, so every
     * use type-checks it before calling adapter-specific methods.
     */
    protected lateinit var mAdapter: RecyclerView.Adapter<*>

    /**
     * Created once in onCreate; reloadDataScreen renews its click subscriptions and
     * notifyDataSetChanged refreshes it along with the main adapter.
     */
    protected lateinit var mBuddyRequestAdapter: BuddyRequestAdapter

    /**
     * Shared by saveLayoutState and restoreLayoutState to persist the first visible row.
     */
    protected lateinit var mLinearLayoutManager: LinearLayoutManager

    /**
     * Tinted with the brand default colour; hidden while a search is open.
     */
    @ColorView(back = ESetting.ColorBrandDefault)
    @Clickable
    @InjectView(R.id.buddy_list_add_button)
    private var mAddButton: FloatingActionButton? = null

    /**
     * Last row view that was clicked or long-clicked; showOptionsDialog anchors its popup to it.
     */
    var mActiveItemView: View? = null

    /**
     * Set only by contact root screen messages; while true it hides the request container, the add
     * button and the alphabet indexer.
     */
    private var isSearchViewOpen = false

    /**
     * Switches the list area between its data, empty and loading states and supplies the scroller
     * and no-data text views.
     */
    private lateinit var mMultiStateHelper: MultiStateViewHelper
    /**
     * Each of these four is disposed and replaced on every reloadDataScreen and disposed in
     * onDestroy; the two child ones end up null whenever the adapter is not grouped.
     */
    private var mChildClickDescDisposable: Disposable? = null
    private var mChildLongClickDisposable: Disposable? = null
    private var mBuddyRequestClickDisposable: Disposable? = null
    private var mBuddyRequestLongClickDiposable: Disposable? = null

    /**
     * Dialog ids that createDialog maps to concrete dialogs.
     */
    private val SURE_DELETE_DIALOG_ID: Int = 1
    private val CONTACT_EDIT_OVERLAY = 13500418
    /**
     * Key under which the first visible row position is saved and restored.
     */
    val BUDDY_TAB_LAYOUT_INDEX = "BUDDY_TAB_LAYOUT_INDEX"

    /**
     * Order matters: initBuddyRequestUI must run before setupUIScreen, because reloadDataScreen
     * subscribes to mBuddyRequestAdapter and notifyDataSetChanged touches it, so an unset lateinit
     * would throw; restoring the scroll position comes last, after an adapter is attached.
     */
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        mMultiStateHelper = MultiStateViewHelper(getLayout(), getActivity())
        mPersonsList = mMultiStateHelper.getFastScrollerRecyclerView()
        mLinearLayoutManager = LinearLayoutManager(getActivity())
        mPersonsList.layoutManager = mLinearLayoutManager
        initBuddyRequestUI()

        setupUIScreen()
        restoreLayoutState()
    }

    /**
     * Handles the two ids of this screen and passes any other id to the base class.
     */
    override fun createDialog(which: Int, data: Bundle?): Dialog? {
        // The contact edit screen hosted inside a dialog with the caller's bundle;
        // goToContactEditScreen uses this in tablet mode.
        if (which == CONTACT_EDIT_OVERLAY) {
            return ScreenHolderDialog
                .builder(getActivity())
                .screen(EScreenList.CONTACT_EDIT)
                .style(4)
                .bundle(data)
                .build()
        }
        // Non-cancelable confirmation; Yes deletes whatever item the presenter currently holds as
        // active (set by the click that opened the menu), No only closes.
        if (which == SURE_DELETE_DIALOG_ID) {
            return AlertDialog.Builder(getActivity())
                .setMessage(R.string.tAreYouSureDialog).setCancelable(false)
                .setPositiveButton(R.string.tYes) { d: DialogInterface?, i: Int ->
                    getPresenter().deleteActiveItem()
                }
                .setNegativeButton(R.string.tNo) { _, _ -> }
                .create()
        }
        return super.createDialog(which, data)
    }

    override fun onStart(bundle: Bundle?) {
        super.onStart(bundle)
        // Paired with unsubscribe in onStop so presenter events only arrive while the screen is
        // started.
        getPresenter().subscribe(this)
    }

    /**
     * Only the first result is checked, and an empty result array matches neither branch, so a
     * cancelled request does nothing.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // On Android O and newer, read access to contacts is requested as well
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                requestPermission(
                    Manifest.permission.READ_CONTACTS, 999,
                    getString(R.string.tPermissionContacts)
                )
            // Code 145 is the one handleAddBuddyScreen uses when write access is missing; once
            // granted, the add flow is rerun for each SIP account among the addable accounts, one
            // call per account.
            if (requestCode == 145) {
                for (account in getPresenter().getAllBuddyAddableAccounts()) {
                    if (account.getType() === EAccountType.Sip) {
                        handleAddBuddyScreen(account)
                    }
                }
            }
        } else if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
            debug("CP_PERMISSION_WRITE_CONTACTS Not Granted")
        }
    }

    override fun onStop(b: Boolean) {
        super.onStop(b)
        // The position is saved before unsubscribing, while the layout manager still reflects the
        // visible list.
        saveLayoutState(b)
        getPresenter().unsubscribe()
    }

    /**
     * Disposes the adapter click subscriptions; the null checks cover the child ones, which stay
     * null when the list is flat.
     */
    override fun onDestroy(b: Boolean) {
        super.onDestroy(b)
        if (mBuddyRequestClickDisposable != null)
            mBuddyRequestClickDisposable!!.dispose()
        if (mBuddyRequestLongClickDiposable != null)
            mBuddyRequestLongClickDiposable!!.dispose()
        if (mChildClickDescDisposable != null)
            mChildClickDescDisposable!!.dispose()
        if (mChildLongClickDisposable != null)
            mChildLongClickDisposable!!.dispose()
    }

    /**
     * Events whose type is not BuddyTabPresenter.Events are ignored, and each payload cast assumes
     * a fixed type: a Bundle for IM, update and remove events, and a String for toasts.
     */
    override fun onPresenterEvent(event: PresenterEvent) {
        val type = event.getType()
        if (type is BuddyTabPresenter.Events) {
            Log.i(TAG, "Presenter Event: " + type.name)
            when (type) {
                BuddyTabPresenter.Events.UPDATE_ALL_DATA -> notifyDataSetChanged()
                BuddyTabPresenter.Events.SHOW_IM_CONVERSATION -> {
                    val sendIMBundle = event.getData() as Bundle
                    mCoordinator
                        .flow(sendIMBundle)
                        .goTo(EScreenList.CONVERSATION)
                }
                BuddyTabPresenter.Events.SETUP_VISIBILITY -> setVisibilities()
                BuddyTabPresenter.Events.SHOW_TOAST -> {
                    val msg = event.getData() as String
                    toastShort(msg)
                }
                // Grouped adapters use both indices, flat ones only CHILD_INDEX as the adapter
                // position; for a Bundle with PARENT_INDEX=1 and CHILD_INDEX=3 this calls
                // notifyChildChanged(1, 3) or notifyItemChanged(3), and a missing key reads as 0.
                BuddyTabPresenter.Events.UPDATE_ITEM -> if (mAdapter is BuddyGroupAdapter) ((mAdapter as BuddyGroupAdapter)
                    .notifyChildChanged(
                        (event.getData() as Bundle).getInt(PARENT_INDEX),
                        (event.getData() as Bundle).getInt(CHILD_INDEX)
                    )) else mAdapter.notifyItemChanged((event.getData() as Bundle).getInt(CHILD_INDEX))

                // After the removal, visibilities are recomputed because the list may now be empty
                // and need the no-data state.
                BuddyTabPresenter.Events.REMOVED_ACTIVE_ITEM -> {
                    if (mAdapter is BuddyGroupAdapter) ((mAdapter as BuddyGroupAdapter)
                        .notifyChildRemoved(
                            (event.getData() as Bundle).getInt(PARENT_INDEX),
                            (event.getData() as Bundle).getInt(CHILD_INDEX)
                        )) else mAdapter.notifyItemRemoved((event.getData() as Bundle).getInt(CHILD_INDEX))
                    setVisibilities()
                }
                else -> {}

            }
        }
    }

    /**
     * Always refreshes the request list too, so a full presenter update reaches both adapters.
     */
    fun notifyDataSetChanged() {
        if (mAdapter is BuddyGroupAdapter) {
            (mAdapter as BuddyGroupAdapter)
                .notifyParentDataSetChanged(true)
        } else {
            mAdapter.notifyDataSetChanged()
        }
        mBuddyRequestAdapter.notifyDataSetChanged()
    }

    override fun onResume() {
        super.onResume()
        // Recomputes visibilities on every resume so the request container, the add button and the
        // list state match the presenter's current data.
        setVisibilities()
    }

    override fun getTitle(): String? {
        return getString(R.string.tSwitchToBuddies)
    }

    override fun getPresenterClass(): Class<Presenter> {
        return BuddyTabPresenter::class.java as Class<Presenter>
    }

    override fun onClick(v: View) {
        super.onClick(v)
        val id = v.id
        if (id == R.id.buddy_list_add_button) {
            handleAddPerson()
        } else if (id == R.id.buddy_requests_button_accept_all) {
            getPresenter().acceptAllBuddyRequests()
        } else if (id == R.id.buddy_requests_button_decline_all) {
            getPresenter().declineAllBuddyRequests()
        }
    }

    /**
     * A reply from the account chooser carries ACCOUNT_ID; the first addable account with that id
     * opens the add screen and returns, and if none matches nothing is done.
     */
    override fun onNewMessage(message: Bundle, sender: IScreenEnum) {
        super.onNewMessage(message, sender)
        if (sender === EScreenList.ACCOUNT_SELECT) {
            val id = message.getInt("ACCOUNT_ID", -1)
            for (acc in getPresenter().getAllBuddyAddableAccounts()) {
                if (acc.getId() == id) {
                    handleAddBuddyScreen(acc)
                    return
                }
            }
        }
        // Keys are processed in order within one bundle and visibilities are refreshed once at the
        // end. For example, SEARCH_VALUE_KEY = "ann" sets search open, rebuilds the flat list
        // without saving the mode, calls initSearch("ann") and then hides the requests, add button
        // and indexer.
        if (sender === EScreenList.CONTACT_ROOT_SCREEN) {
            if (message.containsKey(ContactRootScreen.SEARCH_VALUE_KEY)) {
                isSearchViewOpen = true
                switchUI(false, false)
                // The value must be a non-null String, otherwise the cast throws; an empty value
                // opens search without starting one.
                val storedValue: String = message.get(ContactRootScreen.SEARCH_VALUE_KEY) as String
                if (!TextUtils.isEmpty(storedValue)) {
                    getPresenter().initSearch(message.get(ContactRootScreen.SEARCH_VALUE_KEY) as String)
                }
            }
            // Closing the search returns to the group mode the presenter has stored and clears the
            // search term with an empty string.
            if (message.containsKey(ContactRootScreen.SEARCH_CLOSE_KEY)) {
                isSearchViewOpen = false
                switchUI(getPresenter().isGroupView(), false)
                getPresenter().initSearch("")
            }
            if (message.containsKey(ContactRootScreen.SEARCH_CLEAR_KEY)) {
            }
            // Unlike search, a group-view change is persisted through setupGroupView before the
            // rebuild.
            if (message.containsKey(ContactRootScreen.GROUP_VIEW)) {
                val isGroupView = message.get(ContactRootScreen.GROUP_VIEW) as Boolean
                switchUI(isGroupView, true)
            }
            if (message.containsKey(ContactRootScreen.SUB_FILTER_CHANGED)) {
                val availability: BuddyAvailability =
                    message.get(ContactRootScreen.SUB_FILTER_CHANGED) as BuddyAvailability
                getPresenter().subFilterChanged(availability)
            }

            setVisibilities()
        }
    }

    /**
     * The old data provider subscription is removed before the new provider is set up, and
     * setupUIScreen then builds the adapter and starts the subscription for the provider just set
     * up.
     */
    fun switchUI(isGroupView: Boolean, shouldSaveDisplayMode: Boolean) {
        if (shouldSaveDisplayMode) {
            getPresenter().setupGroupView(isGroupView)
        }
        getPresenter().removeDataProviderSubscription()
        getPresenter().setupDataProvider(isGroupView)
        setupUIScreen()
    }

    override fun onMenuItemClick(menuItem: MenuItem?): Boolean {
        // Every action works on the presenter's active item, which the preceding long click
        // stored; a null menuItem throws here.
        when (menuItem!!.itemId) {
            R.id.contact_option_delete -> handleDeleteDialog()
            R.id.contact_option_edit -> viewEditScreen()
            R.id.contact_option_im -> {
                // IM is only sent when the presenter reports an account able to send it; otherwise
                // a long toast is shown.
                if (getPresenter().canSendImActiveItem()) {
                    getPresenter().sendIm()
                } else {
                    toastLong(getString(R.string.tNoAccountActive))
                }
            }
            R.id.contact_option_view -> showDetailsScreen()
        }
        return super.onMenuItemClick(menuItem)
    }

    private fun handleDeleteDialog() {
        showDialog(SURE_DELETE_DIALOG_ID)
    }

    /**
     * initAdapter must come first because it reads the active provider, and reloadDataScreen then
     * wires clicks and attaches the new adapter to the list.
     */
    fun setupUIScreen() {
        initAdapter()
        getPresenter().startDataProviderSubscription()
        reloadDataScreen()
    }

    /**
     * A flat adapter gets the shared listener for both click and long click; a grouped adapter
     * instead exposes observables, and each old subscription is disposed before being replaced so
     * a previous adapter's streams stop driving this screen.
     */
    fun reloadDataScreen() {
        if (mAdapter is GenericPersonAdapter) {
            (mAdapter as GenericPersonAdapter)
                .setOnItemClickListener(mPersonItemClickListener)

            (mAdapter as GenericPersonAdapter)
                .setOnItemLongClickListener(mPersonItemClickListener)
        }

        if (mChildClickDescDisposable != null) {
            mChildClickDescDisposable!!.dispose()
        }

        // For a flat adapter the safe cast yields null, so this disposable becomes null.
        mChildClickDescDisposable = (mAdapter as? BuddyGroupAdapter)?.getChildClickObservable()
            ?.subscribeBy(
                onError = { throwable ->
                    Log.e(TAG, "mChildClickDescDisposable error", throwable)
                },
                onComplete = {
                    Log.w(TAG, "mChildClickDescDisposable complete")
                },
                onNext = { descriptor: BuddyGroupAdapter.BuddyChildClickDescriptor ->
                    getPresenter().storeBuddyClickDescriptor(descriptor)
                    mActiveItemView = descriptor.getView()
                    showDetailsScreen()
                })

        if (mChildLongClickDisposable != null) {
            mChildLongClickDisposable!!.dispose()
        }

        mChildLongClickDisposable = (mAdapter as? BuddyGroupAdapter)?.getChildLongClickObservable()
            ?.subscribeBy(
                onError = { throwable ->
                    Log.e(TAG, "mChildLongClickDisposable error", throwable)
                },
                onComplete = {
                    Log.w(TAG, "mChildLongClickDisposable complete")
                },
                onNext = { descriptor: BuddyGroupAdapter.BuddyChildClickDescriptor ->
                    if (!isInTabletMode()) { // Handle it on onItemClick
                        getPresenter().storeBuddyClickDescriptor(descriptor)
                        mActiveItemView = descriptor.getView()
                        showOptionsDialog()
                    }
                })

        if (mBuddyRequestClickDisposable != null) {
            mBuddyRequestClickDisposable!!.dispose()
        }

        // A request click stores its position under parent index 0 and opens the request-actions
        // screen for a result with the presenter's request data; the long-click subscription below
        // does exactly the same.
        mBuddyRequestClickDisposable = mBuddyRequestAdapter
            .getBuddyRequestsClickObservable()
            .subscribeBy(
                onError = { throwable ->
                    Log.e(TAG, "mBuddyRequestClickDisposable error", throwable)
                },
                onComplete = {
                    Log.w(TAG, "mBuddyRequestClickDisposable complete")
                },
                onNext = { position: Int ->
                    getPresenter().setActiveItemPosition(0, position)
                    showScreenForResult(
                        EScreenList.BUDDY_REQUEST_ACTIONS,
                        8,
                        getPresenter().getBuddyRequestData()
                    )
                })

        if (mBuddyRequestLongClickDiposable != null) {
            mBuddyRequestLongClickDiposable!!.dispose()
        }

        mBuddyRequestLongClickDiposable = mBuddyRequestAdapter
            .getBuddyRequestsLongClickObservable()
            .subscribeBy(
                onError = { throwable ->
                    Log.e(TAG, "mBuddyRequestLongClickDiposable error", throwable)
                },
                onComplete = {
                    Log.w(TAG, "mBuddyRequestLongClickDiposable complete")
                },
                onNext = { position: Int ->
                    getPresenter().setActiveItemPosition(0, position)
                    showScreenForResult(
                        EScreenList.BUDDY_REQUEST_ACTIONS,
                        8,
                        getPresenter().getBuddyRequestData()
                    )
                })

        // Data is refreshed before the adapter is attached to the list.
        notifyDataSetChanged()
        mPersonsList.adapter = mAdapter
    }

    /**
     * Only a grouped adapter writes its state into the bundle.
     */
    override fun onSaveState(stateBundle: Bundle) {
        super.onSaveState(stateBundle)
        (mAdapter as? BuddyGroupAdapter)?.onSaveInstanceState(stateBundle)
    }

    override fun onRestoreState(stateBundle: Bundle) {
        super.onRestoreState(stateBundle)
        // Posted instead of run directly, so the grouped adapter restores its state after the
        // current pass on the UI thread.
        post(Runnable { (mAdapter as? BuddyGroupAdapter)?.onRestoreInstanceState(stateBundle) })
    }

    /**
     * Branches on the number of addable accounts: 0 shows a toast, 1 opens the add screen for that
     * account directly, and 2 or more open the account chooser.
     */
    open fun handleAddPerson() {
        val buddyAddableAccountsSize: Int = getPresenter().getAllBuddyAddableAccounts().size
        if (buddyAddableAccountsSize == 0) toastShort(R.string.tMissingXmppAndSipAccounts)
        else if (buddyAddableAccountsSize == 1) handleAddBuddyScreen(
            getPresenter().getAllBuddyAddableAccounts().get(0)
        )
        else handleAccountChooserScreen()
    }

    /**
     * The chooser is opened for a result with an account filter and a title; its reply comes back
     * through onNewMessage as ACCOUNT_ID.
     */
    fun handleAccountChooserScreen() {
        val buddySipSelectionmode = Bundle(2)
        buddySipSelectionmode.putInt(
            "ACCOUNT_FILTER",
            2
        )
        buddySipSelectionmode.putString(
            "SCREEN_TITLE",
            getString(R.string.tChooseAccountRecipient)
        )
        showScreenForResult(
            EScreenList.ACCOUNT_SELECT,
            8,
            buddySipSelectionmode
        )
    }

    /**
     * SIP accounts without write-contacts access only trigger a permission request with code 145,
     * and onRequestPermissionsResult resumes the flow once it is granted. With access, the bundle
     * carries the add action, the buddy contact type and the account nickname. XMPP accounts pass
     * their identifier and are refused while the presence status is offline. Other account types
     * do nothing.
     */
    fun handleAddBuddyScreen(account: Account) {
        val data = Bundle()
        if (account.getType() === EAccountType.Sip) {
            if (!checkPermission(Manifest.permission.WRITE_CONTACTS)) {
                requestPermission(
                    Manifest.permission.WRITE_CONTACTS,
                    145,
                    getActivity().getString(R.string.tPermissionContacts)
                )
            } else {
                data.putString(
                    ContactEditPresenter.KEY_SCREEN_ACTION,
                    ContactEditPresenter.ACTION_ADD
                )
                data.putSerializable(
                    "CONTACT_TYPE",
                    GlobalConstants.EContactsFilterType.BUDDIES
                )
                data.putString(ContactEditPresenter.KEY_ACCOUNT_NICKNAME, account.getNickname())
                goToContactEditScreen(data)
            }
        } else if (account.getType() === EAccountType.Xmpp) {
            data.putString("KEY_ACCOUNT_IDENTIFIER", account.getIdentifier())
            if (getPresenter().isPresenceStatusOffline()) {
                toastShort(getString(R.string.tAddXmppBuddyWhileOffline))
            } else {
                mCoordinator.flow(data).goTo(EScreenList.XMPP_BUDDY_ADD)
            }
        }
    }

    /**
     * Tablet mode shows the edit screen as a dialog overlay; other modes navigate to it.
     */
    fun goToContactEditScreen(data: Bundle) {
        if (isInTabletMode()) {
            showDialog(CONTACT_EDIT_OVERLAY, data)
        } else {
            mCoordinator
                .flow(data)
                .goTo(EScreenList.CONTACT_EDIT)
        }
    }

    /**
     * A grouped provider gets a BuddyGroupAdapter over its data; a flat BuddyDataProvider gets a
     * GenericPersonAdapter, limited to single selection in tablet mode. Either adapter then
     * receives the presenter's presence matcher.
     */
    private fun initAdapter() {
        if (getPresenter().getActiveDataProvider() is BuddyGroupDataProvider) {
            mAdapter = BuddyGroupAdapter(
                mPersonsList,
                (getPresenter().getActiveDataProvider() as BuddyGroupDataProvider).getData()
            )
        } else if (getPresenter().getActiveDataProvider() is BuddyDataProvider) {
            mAdapter = GenericPersonAdapter(mPersonsList)
            (mAdapter as GenericPersonAdapter).setDataProvider(getPresenter().getActiveDataProvider() as ISimpleDataProvider<IPersonListItem>)

            if (isInTabletMode()) {
                (mAdapter as AbstractMultiSelectRecyclerAdapter<*, *>).setSelectionMode(AbstractMultiSelectRecyclerAdapter.SelectionMode.Single)
            }
        }
        (mAdapter as IPresenceMatcherAdapter).setPresenceMatcher(getPresenter().getPresenceMatcher())
    }

    /**
     * Runs once from onCreate; the request data provider is taken from the presenter at that
     * moment.
     */
    private fun initBuddyRequestUI() {
        val data = getPresenter().getBuddyRequestDataProvider() as IContactActionDataProvider<IPersonListItem>

        mBuddyRequestAdapter =
            BuddyRequestAdapter(mBuddyRequestRecycler, data)
        mBuddyRequestRecycler.adapter = mBuddyRequestAdapter
    }

    override fun updateMenuItems(menu: Menu, updateKey: String?) {
        super.updateMenuItems(menu, updateKey)
        if (!TextUtils.isEmpty(updateKey)) {
            if (updateKey.equals("MENU_INFLATION_NORMAL")) {
            } else if (updateKey.equals("MENU_INFLATION_UPDATE")) {
            }
        }
    }

    /**
     * The list state is chosen in order, so loading wins over empty and data is shown only when
     * neither applies; the menu is invalidated on both exits.
     */
    open fun setVisibilities() {
        if (getPresenter().isBuddyRequestRecyclerContainerVisible() && !isSearchViewOpen) {
            mBuddyRequestRootContainer.visibility = View.VISIBLE
        } else {
            mBuddyRequestRootContainer.visibility = View.GONE
        }
        mBuddyRequestsButtons?.visibility = if (getPresenter().isBuddyRequestButtonsContainerVisible()) View.VISIBLE else View.GONE

        // Add Button only in OnSearchClose State
        if (isSearchViewOpen)  {
            mAddButton?.setVisible(false)
        } else {
            mAddButton?.setVisible(true)
        }

        // Showing simple progress bar
        if (getPresenter().isDataProviderLoading()) {
            // The loading branch pairs this view state with the presenter's loading text.
            mMultiStateHelper.getMultiStateView().setViewState(3)
            mMultiStateHelper.getNoDataView().text = getPresenter().getLoadingString()
        } else if (getPresenter().isDataProviderEmpty()) { //Info empty contact list
            // The empty branch pairs this view state with the presenter's no-data text.
            mMultiStateHelper.getMultiStateView().setViewState(2)
            mMultiStateHelper.getNoDataView().text = getPresenter().getErrorDataString()
        } else { //Data available
            mMultiStateHelper.getMultiStateView().setViewState(0)
        }

        // Setup Fast Scroller behavior
        if (!getPresenter().isGroupView() && !isSearchViewOpen) {
            // Show the alphabet indexer only when it has more than 10 entries
            if (mMultiStateHelper.getFastScrollerRecyclerView().getAlphabetStringSize() > 10) {
                mMultiStateHelper.getFastScrollerRecyclerView()
                    .setAlphabetIndexerVisibility(true)
                invalidateMenu()
                return
            }
        }

        // Disable Fast Scroller behavior
        mMultiStateHelper.getFastScrollerRecyclerView().setAlphabetIndexerVisibility(false)
        invalidateMenu()
    }

    /**
     * XMPP buddies are opened by their unique identifier on the buddy display screen; any other
     * person uses the presenter's active item bundle on the contact display screen.
     */
    private fun showDetailsScreen() {
        val person = getPresenter().getActivePerson()
        if (person is XmppBuddy) {
            val viewDetails = Bundle()
            viewDetails.putString(
                "KEY_BUDDY_ID",
                person.getUniqueIdentifier()
            )
            mCoordinator
                .flow(viewDetails)
                .goTo(EScreenList.BUDDY_DISPLAY)
        } else {
            mCoordinator
                .flow(getPresenter().getActiveItemData())
                .goTo(EScreenList.CONTACT_DISPLAY)
        }
    }

    /**
     * XMPP buddies open the same display screen as in showDetailsScreen; other contacts get
     * ACTION_EDIT added to the active item bundle and go to the edit screen.
     */
    private fun viewEditScreen() {
        val person = getPresenter().getActivePerson()
        if (person is XmppBuddy) {
            val viewDetails = Bundle()
            viewDetails.putString(
                "KEY_BUDDY_ID",
                person.getUniqueIdentifier()
            )
            mCoordinator
                .flow(viewDetails)
                .goTo(EScreenList.BUDDY_DISPLAY)
        } else {
            val editBundle = getPresenter().getActiveItemData()
            editBundle.putString(
                ContactEditPresenter.KEY_SCREEN_ACTION,
                ContactEditPresenter.ACTION_EDIT
            )
            goToContactEditScreen(editBundle)
        }
    }

    /**
     * The popup is anchored to the last clicked row; without one, nothing is shown.
     */
    open fun showOptionsDialog() {
        if (mActiveItemView != null) {
            showPopupMenu(
                R.menu.buddy_list_operations,
                mActiveItemView!!,
                Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
            )
        }
    }

    /**
     * The stored value is the Int written by saveLayoutState; without a saved value the list keeps
     * its default position.
     */
    fun restoreLayoutState() {
        if (restore(BUDDY_TAB_LAYOUT_INDEX) != null) {
            val buddyTabLayoutState = restore(BUDDY_TAB_LAYOUT_INDEX) as Int
            mLinearLayoutManager.scrollToPosition(buddyTabLayoutState)
        }
    }

    /**
     * Saves the first visible row under BUDDY_TAB_LAYOUT_INDEX so restoreLayoutState can scroll
     * back to it on the next onCreate.
     */
    fun saveLayoutState(isScreenFinishing: Boolean) {
        save(BUDDY_TAB_LAYOUT_INDEX, mLinearLayoutManager.findFirstVisibleItemPosition())
    }

    /**
     * One listener instance serves both click and long click on the flat adapter.
     */
    private val mPersonItemClickListener = PersonOnClickListener()
    /**
     * Flat rows always store their index under parent index 0; a click opens details, while a long
     * click opens the options popup only outside tablet mode.
     */
    private inner class PersonOnClickListener
        : OnRecyclerItemClickListener, OnRecyclerItemLongClickListener {
        override fun onItemClick(item: View, index: Int) {
            getPresenter().setActiveItemPosition(0, index)
            mActiveItemView = item
            showDetailsScreen()
        }

        override fun onItemLongClick(item: View, index: Int) {
            if (!isInTabletMode()) { // Handle it on onItemClick
                getPresenter().setActiveItemPosition(0, index)
                mActiveItemView = item
                showOptionsDialog()
            }
        }
    }

    /**
     * Bundle keys for the UPDATE_ITEM and REMOVED_ACTIVE_ITEM payloads; flat adapters read only
     * CHILD_INDEX.
     */
    companion object {
        val PARENT_INDEX = "PARENT_INDEX"

        val CHILD_INDEX = "CHILD_INDEX"
    }
}
