/*
 * Shows remote directory search results as a tab list. The screen fills a RecyclerView through a
 * RemoteTabAdapter that reads from the presenter's data provider, and turns the adapter's click
 * streams into presenter calls. Search messages from the contact root screen start, stop or clear
 * the presenter's remote process. Presenter events refresh the list, switch the multi-state view
 * or open the contact display screen. Each click first stores its descriptor in the presenter and
 * then asks for details, so the presenter acts on the last stored item. The first visible row is
 * saved on stop and scrolled back to on create.
 */
package com.lanvino.voip.ui.main.contacts.tabscreen

import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.PopupMenu
import com.lanvino.common.customelements.internal.views.indexer.FastScrollerRecyclerView
import com.lanvino.common.uiframework.annotations.Layout
import com.lanvino.common.uiframework.lists.recycler.AbstractMultiSelectRecyclerAdapter
import com.lanvino.common.uiframework.presenters.PresenterEvent
import com.lanvino.common.uiframework.screens.AbstractScreen
import com.lanvino.common.uiframework.screens.IScreenEnum
import com.lanvino.common.uireusable.PatchedLinearLayoutManager
import com.lanvino.common.uireusable.onMenuItemClickWithCatch
import com.lanvino.common.uireusable.adapters.RemoteTabAdapter
import com.lanvino.common.util.Log
import com.lanvino.voip.R
import com.lanvino.voip.ui.main.contacts.tabscreen.GBDirectoryTabPresenter.Events
import com.lanvino.voip.ui.main.dialer.MultiStateViewHelper
import com.lanvino.voip.ui.main.misc.EScreenList
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy

@Layout(R.layout.gb_directory_layout)
class GBDirectoryTabScreen : AbstractScreen<GBDirectoryTabPresenter>() {
    private val TAG = "GBDirectoryTabScreen"

    lateinit var mAdapter: RemoteTabAdapter
    lateinit var mPersonsList: FastScrollerRecyclerView
    lateinit var mLinearLayoutManager: PatchedLinearLayoutManager

    /**
     * Holds the view of the last clicked or long-clicked row and serves as the anchor for the
     * options popup.
     */
    var mActiveItemView: View? = null
    private var mClickDescDisposable: Disposable? = null
    private var mLongClickDisposable: Disposable? = null

    private lateinit var mMultiStateHelper: MultiStateViewHelper

    /**
     * Key under which the first visible row index is saved and restored.
     */
    val GB_TAB_LAYOUT_INDEX = "GB_TAB_LAYOUT_INDEX"

    private fun initAdapter() {
        mAdapter = RemoteTabAdapter(mPersonsList)

        // Tablet mode limits the list to one selected row at a time.
        if ( isInTabletMode ) {
            (mAdapter as AbstractMultiSelectRecyclerAdapter<*, *>).setSelectionMode(AbstractMultiSelectRecyclerAdapter.SelectionMode.Single)
        }
    }

    private fun setDataProvider() {
        mAdapter.setDataProvider(presenter.dataProvider)
    }

    override fun getPresenterClass(): Class<GBDirectoryTabPresenter> {
        return GBDirectoryTabPresenter::class.java
    }

    override fun getTitle(): String {
        return ""
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The order matters here: the list comes from the helper, the layout manager goes on
        // before the adapter, reloadDataScreen needs the adapter from initAdapter, and the scroll
        // restore runs once the adapter is attached.
        mMultiStateHelper = MultiStateViewHelper(layout, activity)
        mPersonsList = mMultiStateHelper.fastScrollerRecyclerView
        mLinearLayoutManager = PatchedLinearLayoutManager(activity)
        mPersonsList.layoutManager = mLinearLayoutManager
        initAdapter()
        reloadDataScreen()
        restoreLayoutState()
    }

    override fun onNewMessage(message: Bundle, sender: IScreenEnum) {
        super.onNewMessage(message, sender)

        // Messages from any other sender are ignored. The keys are checked independently, so a
        // bundle with several keys runs start, then stop, then clear.
        if(sender == EScreenList.CONTACT_ROOT_SCREEN) {
            if(message.containsKey("SEARCH_VALUE_KEY")) {
                // The search value must be a String, or the cast throws.
                presenter.startRemoteProcess(message.get("SEARCH_VALUE_KEY") as String)
            }
            if(message.containsKey("SEARCH_CLOSE_KEY")) {
                presenter.stopRemoteProcess()
            }
            if(message.containsKey("SEARCH_CLEAR_KEY")) {
                presenter.clearAllSearchData()
            }
            setVisibilities()
        }
    }

    override fun onPresenterEvent(event: PresenterEvent) {
        // Events of other types are ignored. SHOW_DETAILS_SCREEN expects its data to be a Bundle,
        // which becomes the navigation arguments.
        if (event.type is Events) {
            val events = event.type as Events
            Log.i(TAG, "Presenter Event: " + events.name)
            when(events){
                Events.SETUP_VISIBILITY -> setVisibilities()
                Events.LIST_UPDATED -> mAdapter.notifyDataChanged()
                Events.SHOW_DETAILS_SCREEN -> {
                    coordinator.flow(event.data as Bundle).goTo(EScreenList.CONTACT_DISPLAY)
                }
                else -> {}
            }
        }
    }

    override fun onResume() {
        super.onResume()
        setVisibilities()
    }

    override fun onStart(savedInstanceState: Bundle?) {
        super.onStart(savedInstanceState)
        // The presenter is subscribed on start and unsubscribed on stop, so presenter events only
        // reach a started screen.
        presenter.subscribe(this)
    }

    override fun onStop(isScreenFinishing: Boolean) {
        super.onStop(isScreenFinishing)
        // The position is saved before unsubscribing, whether or not the screen is finishing.
        saveLayoutState(isScreenFinishing)
        presenter.unsubscribe()
    }

    fun reloadDataScreen() {
        // Earlier subscriptions are disposed first, so repeated reloads don't stack handlers. If
        // clickObservable is null, the field becomes null and clicks go unhandled.
        mClickDescDisposable?.dispose()
        mClickDescDisposable = mAdapter.clickObservable?.subscribeBy(
            onError = { Log.e(TAG, "mClickDescDisposable error", it) },
            onComplete = { Log.w(TAG, "mClickDescDisposable complete") },
            onNext = {
                presenter.storeClickDesciptor(it)
                mActiveItemView = it.view
                presenter.showDetailsScreen()
            })

        mLongClickDisposable?.dispose()
        mLongClickDisposable = mAdapter.longClickObservable?.subscribeBy(
            onError ={ Log.e(TAG, "mLongClickDisposable error", it) },
            onComplete = {Log.w(TAG, "mLongClickDisposable complete") },
            onNext = {
                if ( !isInTabletMode ) {
                    presenter.storeClickDesciptor(it)
                    mActiveItemView = it.view
                    showOptionsDialog()
                }
            })

        // The data provider is set before the adapter is attached and told to refresh.
        setDataProvider()
        mPersonsList.setAdapter(mAdapter)
        mAdapter.notifyDataChanged()
    }

    fun restoreLayoutState() {
        // Scrolling happens only when a value was stored, and that value must be an Int. For
        // example, if row 12 was topmost at stop, the list opens at row 12.
        if (restore(GB_TAB_LAYOUT_INDEX) != null) {
            mLinearLayoutManager.scrollToPosition(restore(GB_TAB_LAYOUT_INDEX) as Int)
        }
    }

    fun saveLayoutState(isScreenFinishing: Boolean) {
        save(GB_TAB_LAYOUT_INDEX, mLinearLayoutManager.findFirstVisibleItemPosition())
    }

    private fun showOptionsDialog() {
        // No popup is shown without an anchor view. Only the view item acts, and it opens details
        // for the stored descriptor.
        mActiveItemView?.let {
            val popup = PopupMenu(activity, it, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
            popup.inflate(R.menu.remote_contact_tab_operations)
            popup.onMenuItemClickWithCatch {
                if (it.itemId == R.id.contact_option_view) {
                    presenter.showDetailsScreen()
                }
            }
            showPopupMenu(popup)
        }
    }

    fun setVisibilities() {
        // Loading is checked before emptiness, so a provider that is both loading and empty shows
        // the loading state and text. Otherwise state 0 is set and the noDataView text is left
        // unchanged.
        if(presenter.isDataProviderLoading()) {
            mMultiStateHelper.multiStateView.setViewState(3)
            mMultiStateHelper.noDataView.setText(presenter.getLoadingString())
        }
        else if(presenter.isDataProviderEmpty()) {
            mMultiStateHelper.multiStateView.setViewState(2)
            mMultiStateHelper.noDataView.setText(presenter.getErrorDataString())
        }
        else {
            mMultiStateHelper.multiStateView.setViewState(0)
        }
    }
}
