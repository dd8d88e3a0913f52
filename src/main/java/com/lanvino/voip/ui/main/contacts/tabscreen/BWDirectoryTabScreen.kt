/*
 * Shows the directory's contacts in a list and switches the screen between three mutually
 * exclusive views: a progress bar, a text description and the list. onCreate builds the adapter
 * over the presenter's data and restores the saved scroll position. onStart and onStop attach and
 * detach the presenter, whose LIST_UPDATED event either shows a description (with an optional
 * error dialog) or feeds fresh data to the adapter. Messages from the contact root screen pass on
 * search text and clear requests, and its RESUMED and PAUSED states start and stop the two Rx
 * subscriptions on loading state and directory updates.
 */
package com.lanvino.voip.ui.main.contacts.tabscreen

import android.app.Dialog
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.RecyclerView
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.ui.setVisible
import com.lanvino.common.uiframework.presenters.PresenterEvent
import com.lanvino.common.uiframework.screens.AbstractScreen
import com.lanvino.common.uiframework.screens.AbstractScreen.EScreenState
import com.lanvino.common.uiframework.screens.IScreenEnum
import com.lanvino.common.uireusable.PatchedLinearLayoutManager
import com.lanvino.common.uireusable.onMenuItemClickWithCatch
import com.lanvino.common.util.broadworks.`object`.BroadworksContact
import com.lanvino.voip.R
import com.lanvino.voip.databinding.BroadworksTabScreenBinding
import com.lanvino.voip.ui.main.contacts.ContactDisplayScreen
import com.lanvino.voip.ui.main.contacts.tabscreen.BWDirectoryTabPresenter.Events
import com.lanvino.voip.ui.main.misc.EMainScreenList
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import timber.log.Timber
import unnamed.SourceQuery

/**
 * Id passed to showDialog and matched in createDialog to build the error alert.
 */
private const val BW_ERROR_DIALOG_ID = 1
/**
 * Bundle key under which onSaveState stores the layout manager's state and onCreate reads it back.
 */
private const val RECYCLER_STATE = "BWDirectoryTabScreen.RECYCLER_STATE"

class BWDirectoryTabScreen : AbstractScreen<BWDirectoryTabPresenter, BroadworksTabScreenBinding>() {
    /**
     * Stays null until subscribeToDirectoryEvents runs; a non-null value stops a second
     * subscription from being made.
     */
    private var directoryDisposable: Disposable? = null
    private var inProgressDisposable: Disposable? = null

    /**
     * These getters query BriaGraph again on every access instead of caching the result.
     */
    private val branding get() = BriaGraph.getBranding()
    private val bwModule get() = BriaGraph.getBroadWorksModule()

    private val commonNameFormatterHolder get() = BriaGraph.getCommonNameFormatterHolder()

    private lateinit var adapter: BroadworksTabAdapter

    private val recycler: RecyclerView get() = binding.broadworksTabLayoutRecycler
    private val progress: ProgressBar get() = binding.broadworksTabScreenProgress
    private val description: TextView get() = binding.broadworksTabScreenDesc

    override fun getPresenterClass(): Class<BWDirectoryTabPresenter> = BWDirectoryTabPresenter::class.java

    override fun inflateLayoutAndGetBinding(inflater: LayoutInflater): BroadworksTabScreenBinding {
        return BroadworksTabScreenBinding.inflate(inflater)
    }

    /**
     * For LIST_UPDATED, event data that is missing or not a Boolean counts as no error. Example:
     * data true shows the description but never the dialog, while data null still shows the dialog
     * if presenter.showError() is true.
     */
    override fun onPresenterEvent(event: PresenterEvent) {
        val events = event.type
        if (events is Events) when (events) {
            Events.LIST_UPDATED -> {
                if (presenter.showDescription()) {
                    val hasError = (event.data as? Boolean) ?: false
                    showDescription(text = presenter.getDescriptionString())
                    if (!hasError && presenter.showError()) {
                        showDialog(BW_ERROR_DIALOG_ID)
                    }
                } else {
                    showRecyclerContent()
                    adapter.setData(presenter.data)
                }
            }
            Events.FIRE_RECYCLER_CONTENT -> showRecyclerContent()
            Events.FIRE_EMPTY_RECYCLER_CONTENT -> showDescription(getString(R.string.tNoResults))
            else -> {}
        }
    }

    /**
     * An empty subtitle is returned for this tab.
     */
    override fun getSubtitle(): String = ""

//region Lifecycle

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The layout manager must be set before onRestoreInstanceState below is called on it.
        recycler.layoutManager = PatchedLinearLayoutManager(activity)

        // The adapter shares presenter.data and presenter.adapterState, and later updates arrive
        // through adapter.setData.
        adapter = BroadworksTabAdapter(
            formatter = commonNameFormatterHolder.current,
            itemClickAction = ::onItemClicked,
            itemLongClickAction = ::onItemLongClicked,
            branding = branding,
            data = presenter.data,
            state = presenter.adapterState
        )
        recycler.adapter = adapter

        // API 33 and above use the typed getParcelable and older versions the untyped one. On
        // first creation the bundle is null, so null is passed to onRestoreInstanceState.
        val recyclerState: Parcelable? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            savedInstanceState?.getParcelable(RECYCLER_STATE, Parcelable::class.java)
        } else {
            savedInstanceState?.getParcelable(RECYCLER_STATE)
        }
        recycler.layoutManager?.onRestoreInstanceState(recyclerState)
    }

    private fun showOptionsDialog(view: View, item: BroadworksContact) {
        // The popup is anchored to the long-pressed row, below it and centred horizontally.
        PopupMenu(activity, view, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL).apply {
            inflate(R.menu.remote_contact_tab_operations)
            onMenuItemClickWithCatch { menuItem ->
                if (menuItem.itemId == R.id.contact_option_view) {
                    showDetailsScreen(item)
                }
            }
            showPopupMenu(this)
        }
    }

    override fun onStart(savedInstanceState: Bundle?) {
        super.onStart(savedInstanceState)
        // Paired with unsubscribe in onStop, so presenter events reach this screen only between
        // start and stop.
        presenter.subscribe(this)
    }

    override fun onStop(isFinishing: Boolean) {
        super.onStop(isFinishing)
        presenter.unsubscribe(this)
    }

    override fun onSaveState(stateBundle: Bundle) {
        super.onSaveState(stateBundle)
        // Saves the scroll position so that onCreate can restore it after recreation.
        val recyclerState = recycler.layoutManager?.onSaveInstanceState()
        stateBundle.putParcelable(RECYCLER_STATE, recyclerState)
    }

    override fun onNewMessage(data: Bundle, creator: IScreenEnum) {
        super.onNewMessage(data, creator)
        // Messages from any other creator are ignored.
        if (creator == EMainScreenList.CONTACT_ROOT_SCREEN) {
            if (data.containsKey("SEARCH_VALUE_KEY")) {
                presenter.searchText = data.getString("SEARCH_VALUE_KEY") ?: ""
            }
            // The close key is accepted but has no effect.
            if (data.containsKey("SEARCH_CLOSE_KEY")) {}
            if (data.containsKey("SEARCH_CLEAR_KEY")) {
                presenter.clearAllSearchData()
            }
            if (data.containsKey("ROOT_SCREEN_STATE")) {
                val screenState = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    data.getSerializable("ROOT_SCREEN_STATE", EScreenState::class.java)
                } else {
                    (data.getSerializable("ROOT_SCREEN_STATE") as EScreenState)
                }
                // The state is compared by enum name, and only RESUMED and PAUSED act on the
                // subscriptions.
                if (screenState!!.name == "RESUMED") {
                    subscribeToDirectoryEvents()
                }
                if (screenState.name == "PAUSED") {
                    unSubscribeToDirectoryEvents()
                }
            }
        }
    }
    //endregion

//region Adapter actions

    internal fun onItemClicked(item: BroadworksContact) {
        showDetailsScreen(item)
    }

    internal fun onItemLongClicked(view: View, item: BroadworksContact) {
        // Long press opens the options menu only outside tablet mode; on tablets it does nothing.
        if (!isInTabletMode) {
            showOptionsDialog(view, item)
        }
    }

    private fun showDetailsScreen(item: BroadworksContact) {
        // The details screen finds the contact by its unique identifier instead of receiving the
        // whole object.
        val showDetailsBundle = ContactDisplayScreen.bundleForBroadworksContact(item.uniqueIdentifier())
        coordinator.flow(showDetailsBundle).goTo(EMainScreenList.CONTACT_DISPLAY);
    }
    //endregion

//region Helpers
    fun showDescription(text: String) {
        description.setVisible(true)
        recycler.setVisible(false)
        progress.setVisible(false)
        description.text = text
    }

    fun showProgress() {
        progress.setVisible(true)
        description.setVisible(false)
        recycler.setVisible(false)
    }

    fun showRecyclerContent() {
        recycler.setVisible(true)
        progress.setVisible(false)
        description.setVisible(false)
    }

    /**
     * Each subscription is created only when its field is null, so repeated RESUMED messages do
     * not stack duplicates.
     */
    fun subscribeToDirectoryEvents() {
        if (inProgressDisposable == null) {
            // The current search text is recorded as the last directory query before loading
            // results are observed.
            bwModule!!.setLastSearchedQuery(SourceQuery.DIRECTORY, presenter.searchText)
            // Work is subscribed on the io scheduler and observed on the main thread, because the
            // handlers change views.
            inProgressDisposable = presenter.isLoadingProcessor
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                    onError = Timber::e,
                    onComplete = {},
                    onNext = {
                        when {
                            // A true loading value wins; once loading is false, the description
                            // (and possibly the error dialog) takes priority over the list.
                            it -> showProgress()
                            presenter.showDescription() -> {
                                showDescription(presenter.getDescriptionString())
                                if (presenter.showError()) {
                                    showDialog(BW_ERROR_DIALOG_ID)
                                }
                            }
                            else -> showRecyclerContent()
                        }
                    }
                )
        }
        if (directoryDisposable == null) {
            // On each directory update, a missing network shows an empty description; otherwise
            // the presenter runs its update flow.
            directoryDisposable = bwModule!!.directoryListObservable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                    onError = Timber::e,
                    onComplete = {},
                    onNext = {
                        if (presenter.noNetwork()) showDescription("")
                        else presenter.handleDirectoryUpdateFlow()

                    }
                )
        }
    }

    fun unSubscribeToDirectoryEvents() {
        // A field is reset to null only if its subscription was still active when it was disposed
        // here.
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
//endregion

    override fun createDialog(dialogId: Int, data: Bundle?): Dialog? {
        return when (dialogId) {
            // The message is read from presenter.getErrorString() each time the dialog is built,
            // and the dialog cannot be cancelled, so only OK closes it.
            BW_ERROR_DIALOG_ID -> AlertDialog.Builder(activity)
                .setTitle(R.string.tBroadWorks)
                .setMessage(presenter.getErrorString())
                .setCancelable(false)
                .setPositiveButton(R.string.tOk) { dialog, _ ->
                    dialog.dismiss()
                }.create()
            else -> super.createDialog(dialogId, data)
        }
    }
}
