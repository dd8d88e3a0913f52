/*
 * Shows LDAP directory search results for the contacts tabs, switching between a result list, a
 * progress spinner and a description text. onCreate builds the adapter over the presenter's shared
 * data, restores the scroll position and calls presenter.connect() only on a fresh start. The
 * contacts root screen drives the rest through messages that carry the search text, a clear
 * request and its RESUMED or PAUSED state. RESUMED starts two Rx subscriptions, a loading flag and
 * directory updates, and PAUSED disposes them. Their emissions either pick a view or hand off to
 * the presenter, whose events then refresh the adapter and the visible view.
 */
package com.lanvino.voip.ui.main.contacts.tabscreen

import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.RecyclerView

import com.lanvino.common.controller.contacts.ldap.LdapContactNameFormatterHolder
import com.lanvino.common.controller.contacts.ldap.LdapDirectoryDataItem
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.ui.setVisible
import com.lanvino.common.uiframework.branding.Branding
import com.lanvino.common.uiframework.presenters.PresenterEvent
import com.lanvino.common.uiframework.screens.AbstractScreen
import com.lanvino.common.uiframework.screens.IScreenEnum
import com.lanvino.common.uireusable.PatchedLinearLayoutManager
import com.lanvino.common.uireusable.onMenuItemClickWithCatch
import com.lanvino.voip.R
import com.lanvino.voip.databinding.LdapTabScreenLayoutBinding
import com.lanvino.voip.ui.main.contacts.ContactDisplayScreen
import com.lanvino.voip.ui.main.contacts.tabscreen.LdapDirectoryTabPresenter.Events.FIRE_EMPTY_RECYCLER_CONTENT
import com.lanvino.voip.ui.main.contacts.tabscreen.LdapDirectoryTabPresenter.Events.FIRE_PROGRESS_CONTENT
import com.lanvino.voip.ui.main.contacts.tabscreen.LdapDirectoryTabPresenter.Events.FIRE_RECYCLER_CONTENT
import com.lanvino.voip.ui.main.contacts.tabscreen.LdapDirectoryTabPresenter.Events.LIST_UPDATED
import com.lanvino.voip.ui.main.misc.EMainScreenList

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

import unnamed.SourceQuery

class LdapDirectoryTabScreen : AbstractScreen<LdapDirectoryTabPresenter, LdapTabScreenLayoutBinding>() {

    /**
     * Assigned in onCreate, so any presenter event that reaches onPresenterEvent earlier would
     * throw.
     */
    private lateinit var adapter: LdapTabAdapter

    /**
     * These getters read BriaGraph or the binding on every access rather than caching the value.
     */
    private val branding: Branding
        get() = BriaGraph.branding

    private val ldapContactNameFormatterHolder: LdapContactNameFormatterHolder
        get() = BriaGraph.ldapContactNameFormatterHolder

    private val recycler: RecyclerView
        get() = binding.ldapTabLayoutRecycler

    private val progress: ProgressBar
        get() = binding.ldapTabScreenProgress

    private val description: TextView
        get() = binding.ldapTabScreenDesc

    /**
     * A null field means there is no live subscription; subscribeToDirectoryEvents checks for null
     * so that repeated RESUMED messages do not stack duplicate subscriptions.
     */
    private var inProgressDisposable: Disposable? = null
    private var directoryDisposable: Disposable? = null

    override fun getPresenterClass() = LdapDirectoryTabPresenter::class.java

    override fun getSubtitle() = ""

    override fun inflateLayoutAndGetBinding(inflater: LayoutInflater) = LdapTabScreenLayoutBinding.inflate(inflater)

    override fun onCreate(savedState: Bundle?) {
        super.onCreate(savedState)

        recycler.layoutManager = PatchedLinearLayoutManager(activity)
        // The adapter gets the presenter's data and adapter state at creation; later list changes
        // reach it through setData in onPresenterEvent.
        adapter = LdapTabAdapter(
            ldapContactNameFormatterHolder.current,
            ::onItemClicked,
            ::onItemLongClicked,
            branding,
            presenter.data,
            presenter.adapterState
        )
        recycler.adapter = adapter

        // Android 13 and later use the typed getParcelable; older versions fall back to the
        // deprecated untyped call. The value is null when there is no saved bundle.
        val recycleState = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            savedState?.getParcelable(LDAP_DIRECTORY_TAB_RECYCLER_STATE, Parcelable::class.java)
        } else {
            @Suppress("DEPRECATION")
            savedState?.getParcelable(LDAP_DIRECTORY_TAB_RECYCLER_STATE)
        }
        recycler.layoutManager?.onRestoreInstanceState(recycleState)

        // onSaveState always writes this key, even when its value is null, so any restore after a
        // save skips connect() and only a fresh creation connects.
        if (savedState?.containsKey(LDAP_DIRECTORY_TAB_RECYCLER_STATE) == true) return

        presenter.connect()
    }

    override fun onSaveState(outState: Bundle) {
        super.onSaveState(outState)

        outState.putParcelable(LDAP_DIRECTORY_TAB_RECYCLER_STATE, recycler.layoutManager?.onSaveInstanceState())
    }

    override fun onStart(screenData: Bundle?) {
        super.onStart(screenData)

        // Presenter events are delivered only between this subscribe in onStart and the
        // unsubscribe in onStop.
        presenter.subscribe(this)
    }

    override fun onStop(isLastOnTopOfStack: Boolean) {
        super.onStop(isLastOnTopOfStack)

        presenter.unsubscribe(this)
    }

    override fun onNewMessage(args: Bundle, sender: IScreenEnum) {
        super.onNewMessage(args, sender)
        
        // Messages from any other sender get only the base class handling.
        if (sender == EMainScreenList.CONTACT_ROOT_SCREEN) {
            args.apply {
                if (containsKey(SEARCH_VALUE_KEY)) {
                    // A present key with a null value becomes an empty search string.
                    presenter.searchText = getString(SEARCH_VALUE_KEY).orEmpty()
                }
                if (containsKey(SEARCH_CLOSE_KEY)) {

                }
                if (containsKey(SEARCH_CLEAR_KEY)) {
                    // Any fling in progress is halted before the presenter clears the search data
                    // behind the list.
                    recycler.stopScroll()
                    presenter.clearAllSearchData()
                }
                if (containsKey(ROOT_SCREEN_STATE)) {
                    val state = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        // The state is matched on its enum name against RESUMED_STATE and
                        // PAUSED_STATE, and any other state changes nothing. The !! and the cast
                        // both throw if the key maps to null.
                        getSerializable(ROOT_SCREEN_STATE, AbstractScreen.EScreenState::class.java)!!
                    } else {
                        @Suppress("DEPRECATION")
                        getSerializable(ROOT_SCREEN_STATE) as AbstractScreen.EScreenState
                    }
                    if (state.name == RESUMED_STATE) {
                        subscribeToDirectoryEvents()
                    }
                    if (state.name == PAUSED_STATE) {
                        unSubscribeToDirectoryEvents()
                    }
                }
            }
        }
    }

    fun subscribeToDirectoryEvents() {
        if (inProgressDisposable == null) {
            // The current search text is recorded as the last DIRECTORY query before subscribing;
            // the !! throws if the LDAP module is absent.
            BriaGraph.ldapModule!!.setLastSearchedQuery(SourceQuery.DIRECTORY, presenter.searchText)
            // Work subscribes on the io scheduler and is observed on the main thread, so the view
            // changes run on the UI thread. Checks run in order: true shows the spinner; on false,
            // missing filters, no network or an empty item list each show errorDataString, and
            // only otherwise does the presenter handle the update. For example, false with a
            // network but zero items shows the description.
            inProgressDisposable = presenter.isLoadingProcessor()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(onError = {
                    Log.e(TAG, "Something went wrong while subscribing to search query updates ${it.stackTraceToString()}")
                }, onComplete = {
                    Log.w(TAG, "onComplete search query processor?")
                }, onNext = {
                    when {
                        it -> showProgress()
                        presenter.noFilters() -> showDescription(presenter.errorDataString)
                        presenter.noNetwork() -> showDescription(presenter.errorDataString)
                        presenter.data.items.isEmpty() -> showDescription(presenter.errorDataString)
                        else -> presenter.handleDirectoryUpdateFlow()
                    }
                })
        }
        if (directoryDisposable == null) {
            // Network is checked before filters here, and neither loading nor emptiness is
            // checked; everything else goes to handleDirectoryUpdateFlow.
            directoryDisposable = BriaGraph.ldapModule!!.directoryObservable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(onError = {
                    Log.e(TAG, "Something went wrong while subscribing to directory updates ${it.stackTraceToString()}")
                }, onComplete = {
                    Log.w(TAG, "onComplete directory update processor?")
                }, onNext = {
                    when {
                        presenter.noNetwork() -> showDescription(presenter.errorDataString)
                        presenter.noFilters() -> showDescription(presenter.errorDataString)
                        else -> presenter.handleDirectoryUpdateFlow()
                    }
                })
        }
    }

    fun unSubscribeToDirectoryEvents() {
        // Each live subscription is disposed and its field reset to null, so the next RESUMED
        // message subscribes again.
        inProgressDisposable?.run {
            if (!isDisposed) {
                dispose()
                inProgressDisposable = null
            }
        }
        directoryDisposable?.run {
            if (!isDisposed) {
                dispose()
                directoryDisposable = null
            }
        }
    }

    /**
     * LIST_UPDATED pushes the presenter's data into the adapter and then chooses the view; the
     * other listed events map straight to one view, and unknown types are ignored.
     */
    override fun onPresenterEvent(event: PresenterEvent) {
        when (event.type) {
            LIST_UPDATED -> {
                adapter.setData(presenter.data)
                when {
                    presenter.noFilters() -> showDescription(presenter.errorDataString)
                    presenter.data.items.isEmpty() -> showDescription(presenter.errorDataString)
                    else -> showRecyclerContent()
                }
            }
            FIRE_RECYCLER_CONTENT -> showRecyclerContent()
            FIRE_EMPTY_RECYCLER_CONTENT -> showDescription(presenter.errorDataString)
            FIRE_PROGRESS_CONTENT -> showProgress()
            else -> {// no-op
            }
        }
    }

    /**
     * Each of the three show methods makes exactly one of the list, the spinner or the description
     * visible and hides the other two.
     */
    fun showRecyclerContent() {
        recycler.setVisible(true)
        progress.setVisible(false)
        description.setVisible(false)
    }

    fun showDescription(message: String) {
        description.setVisible(true)
        recycler.setVisible(false)
        progress.setVisible(false)
        description.text = message
    }

    fun showProgress() {
        progress.setVisible(true)
        description.setVisible(false)
        recycler.setVisible(false)
    }

    /**
     * A short tap opens the details screen directly, with no popup.
     */
    private fun onItemClicked(item: LdapDirectoryDataItem) {
        showDetailsScreen(item)
    }

    // Options popup is only offered on phones
    private fun onItemLongClicked(view: View, item: LdapDirectoryDataItem) {
        if (!isInTabletMode) {
            showOptionsDialog(view, item)
        }
    }

    private fun showOptionsDialog(itemView: View, item: LdapDirectoryDataItem) {
        // The popup is anchored to the long-pressed row, at bottom center. Only the view option is
        // handled, and other item ids do nothing.
        val menu = PopupMenu(activity, itemView, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
        menu.inflate(R.menu.remote_contact_tab_operations)
        menu.onMenuItemClickWithCatch({
            when (it.itemId) {
                R.id.contact_option_view -> showDetailsScreen(item)
            }
        })
        showPopupMenu(menu)
    }

    private fun showDetailsScreen(item: LdapDirectoryDataItem) {
        // Builds the display bundle from the LDAP item and navigates to the contact display
        // screen.
        coordinator.flow(ContactDisplayScreen.bundleForLdapContact(item)).goTo(EMainScreenList.CONTACT_DISPLAY)
    }

    companion object {
        private val TAG = LdapDirectoryTabScreen::class.java.simpleName
        /**
         * Bundle key for the saved layout manager state, which also serves as the restore marker
         * that skips presenter.connect() in onCreate.
         */
        private const val LDAP_DIRECTORY_TAB_RECYCLER_STATE = "LdapDirectoryTabScreen.RECYCLER_STATE"
        /**
         * These keys and state names must match what the contacts root screen puts in its message
         * bundles, or the branches in onNewMessage never fire.
         */
        private const val SEARCH_VALUE_KEY = "SEARCH_VALUE_KEY"
        private const val SEARCH_CLOSE_KEY = "SEARCH_CLOSE_KEY"
        private const val SEARCH_CLEAR_KEY = "SEARCH_CLEAR_KEY"
        private const val ROOT_SCREEN_STATE = "ROOT_SCREEN_STATE"
        private const val RESUMED_STATE = "RESUMED"
        private const val PAUSED_STATE = "PAUSED"
    }
}
