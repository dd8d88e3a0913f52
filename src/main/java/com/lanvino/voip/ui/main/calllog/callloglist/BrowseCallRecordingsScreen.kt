/*
 * Shows the saved call recordings and lets the user play, share or delete one, or enter a
 * selection mode that deletes many at once. The presenter holds the data and the current mode and
 * sends UPDATE events. The screen holds the adapter and layout manager, and turns adapter
 * callbacks into presenter calls. A delete bar slides up when selection mode starts and down when
 * it ends. onCreate builds the list and restores state, onStart subscribes to the presenter and
 * binds the adapter, and onStop unsubscribes.
 */
package com.lanvino.voip.ui.main.calllog.callloglist

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.lanvino.common.customelements.internal.AnimationUtils
import com.lanvino.common.customelements.internal.RecyclerTouchListener
import com.lanvino.common.ui.isVisible
import com.lanvino.common.ui.onClick
import com.lanvino.common.uiframework.presenters.PresenterEvent
import com.lanvino.common.uiframework.screens.AbstractScreen
import com.lanvino.common.uireusable.PatchedLinearLayoutManager
import com.lanvino.voip.R
import com.lanvino.voip.databinding.BrowseCallRecordingsLayoutBinding
import com.lanvino.voip.ui.main.calllog.callloglist.BrowseCallRecordingsAdapter.MODE
import com.lanvino.voip.ui.main.calllog.callloglist.BrowseCallRecordingsPresenter.Events

class BrowseCallRecordingsScreen : AbstractScreen<BrowseCallRecordingsPresenter, BrowseCallRecordingsLayoutBinding>() {

    /**
     * This key is present in a saved bundle only if onSaveState wrote it. onCreate uses it to tell
     * a first start from a recreation.
     */
    private val SCREEN_STATE: String = "BrowseCallRecordingsScreen.SCREEN_STATE"
    private val RECYCLER_STATE = "BrowseCallRecordingsScreen.RECYCLER_STATE"

    private lateinit var adapter: BrowseCallRecordingsAdapter
    private lateinit var layoutManager: PatchedLinearLayoutManager

    private val recycler get() = binding.browseCallRecordingsRecycler
    private val topDivider get() = binding.browseTopDivider
    private val noRecordings get() = binding.noRecordings
    private val deleteDialog get() = binding.browseDeleteLayout.browseDeleteRootId
    private val deleteDialogYes get() = binding.browseDeleteLayout.browseDeleteYes
    private val deleteDialogNo get() = binding.browseDeleteLayout.browseDeleteNo

    override fun getPresenterClass(): Class<out BrowseCallRecordingsPresenter> =
        BrowseCallRecordingsPresenter::class.java

    /**
     * Only Events.UPDATE is handled, and other event types are ignored. The adapter gets the new
     * data at once, while updateUI is posted to run later on the view's message queue.
     */
    override fun onPresenterEvent(event: PresenterEvent) {
        if (event.type is Events) {

            when (event.type as Events) {
                Events.UPDATE -> {
                    adapter.setData(presenter.data)
                    post { updateUI() }
                }
                else -> {
                }
            }
        }
    }

    override fun getTitle(): String {
        return getString(R.string.tBrowseRecordings)
    }

    override fun inflateLayoutAndGetBinding(inflater: LayoutInflater): BrowseCallRecordingsLayoutBinding {
        return BrowseCallRecordingsLayoutBinding.inflate(inflater)
    }

    override fun getToolbarNavigationAction(): ToolbarNavigationAction {
        return ToolbarNavigationAction.UpInsideDialogWithBackArrow
    }

    @SuppressLint("WrongConstant")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        layoutManager = PatchedLinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        recycler.layoutManager = layoutManager

        adapter = BrowseCallRecordingsAdapter(
            activity,
            ::onItemLongClick,
            ::onItemClick,
            ::onCheckBoxClick,
            ::onSingleYesDeleteButtonClick,
            ::onSingleNoDeleteButtonClick,
            ::onItemDeleteClick,
            ::onItemShareClick,
            ::onItemPlayClick
        )

        // A first start (null bundle or no marker) reloads presenter data. On recreation the data
        // is kept, and the adapter takes the presenter's mode; if that mode is SELECT, the delete
        // bar is slid up again so it matches.
        if (savedInstanceState?.containsKey(SCREEN_STATE) != true) {
            presenter.reInitData()
        } else {
            adapter.updateMode(presenter.mode)
            if (presenter.mode == MODE.SELECT)
                AnimationUtils.slideUp(deleteDialog, 250)
        }

        // When a touch ends (up, cancel, hover exit or outside) in select mode while some row is
        // highlighted, the adapter clears the pressed look and the presenter clears its highlight
        // flags. Clicks and long clicks are ignored here because the adapter callbacks handle
        // them.
        recycler.addOnItemTouchListener(RecyclerTouchListener(activity, recycler, object : RecyclerTouchListener.ClickListener {

            override fun onTouch(view: View?, position: Int, e: MotionEvent?) {
                when (e?.action) {
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_HOVER_EXIT, MotionEvent.ACTION_OUTSIDE -> {
                        if (presenter.mode == MODE.SELECT && presenter.haveAnyColoredBgItem()) {
                            adapter.actionUp()
                            presenter.resetAllColoredItems()
                        }
                    }
                }
            }

            override fun onClick(view: View, position: Int) {}
            override fun onLongClick(view: View, position: Int) {}
        }))

        //restore saved position of recycler
        val listState: Parcelable? = when {
            // API 33 and above use the typed getParcelable; older versions use the untyped
            // overload.
            Build.VERSION.SDK_INT >= 33 -> savedInstanceState?.getParcelable(RECYCLER_STATE, Parcelable::class.java)
            else -> savedInstanceState?.getParcelable(RECYCLER_STATE)
        }
        recycler.layoutManager?.onRestoreInstanceState(listState)

    }

    override fun onStart(savedInstanceState: Bundle?) {
        super.onStart(savedInstanceState)
        // The screen subscribes before binding data, so UPDATE events from here on refresh the
        // adapter.
        presenter.subscribe(this@BrowseCallRecordingsScreen)
        adapter.setData(presenter.data)
        recycler.adapter = adapter
        updateUI()

        // Yes deletes every item the adapter reports as selected, hides the bar over 250 ms and
        // returns to basic mode. No does the same without deleting.
        deleteDialogYes.onClick {
            presenter.deleteAllSelectedItems(adapter.getAllSelectedItems())
            AnimationUtils.slideDown(deleteDialog, 250)
            updateToBasicMode()
        }
        deleteDialogNo.onClick {
            AnimationUtils.slideDown(deleteDialog, 250)
            updateToBasicMode()
        }
    }

    /**
     * When there is no data, the list and divider are hidden, the empty message is shown and the
     * delete bar is set to GONE at once, with no animation.
     */
    fun updateUI() {
        if (presenter.data.isEmpty()) {
            recycler.visibility = View.INVISIBLE
            topDivider.visibility = View.INVISIBLE
            deleteDialog.visibility = View.GONE
            noRecordings.visibility = View.VISIBLE
        } else {
            recycler.visibility = View.VISIBLE
            topDivider.visibility = View.VISIBLE
            noRecordings.visibility = View.INVISIBLE
        }
    }

    override fun onStop(finishing: Boolean) {
        super.onStop(finishing)
        presenter.unsubscribe(this)
    }

    override fun onPause(finishing: Boolean) {
        super.onPause(finishing)
    }

    /**
     * The mode is stored in the presenter so that onCreate can restore it after recreation.
     */
    fun updateToBasicMode() {
        presenter.mode = MODE.BASIC
        adapter.updateToBasicMode()
    }

    fun updateToSelectMode() {
        presenter.mode = MODE.SELECT
        adapter.updateToSelectMode()
    }

    /**
     * A long press works as a toggle. With the bar hidden it slides the bar up and enters SELECT.
     * With the bar visible it leaves SELECT only if no item is still selected, for example when
     * the press deselected the last item.
     */
    private fun onItemLongClick(item: BrowseCallRecordingItem) {
        presenter.replaceWithNewItem(item)
        if (deleteDialog.isVisible) {
            if (adapter.getAllSelectedItems().isEmpty()) {
                AnimationUtils.slideDown(deleteDialog, 250)
                updateToBasicMode()
            }
        } else {
            AnimationUtils.slideUp(deleteDialog, 250)
            updateToSelectMode()
        }

    }

    /**
     * A plain click never enters select mode. It only leaves it when the last selection has just
     * been cleared.
     */
    private fun onItemClick(item: BrowseCallRecordingItem) {
        presenter.replaceWithNewItem(item)
        if (deleteDialog.isVisible) {
            if (adapter.getAllSelectedItems().isEmpty()) {
                AnimationUtils.slideDown(deleteDialog, 250)
                updateToBasicMode()
            }
        }

    }

    private fun onCheckBoxClick(item: BrowseCallRecordingItem) {
        presenter.replaceWithNewItem(item)
        if (deleteDialog.isVisible) {
            if (adapter.getAllSelectedItems().isEmpty()) {
                AnimationUtils.slideDown(deleteDialog, 250)
                updateToBasicMode()
            }
        }

    }

    /**
     * Only the file name is passed to the presenter for the delete.
     */
    private fun onSingleYesDeleteButtonClick(item: BrowseCallRecordingItem) {
        presenter.deleteSingleItem(item.fileName)
    }

    private fun onSingleNoDeleteButtonClick() {

    }

    /**
     * This only pushes the item's updated state to the presenter and does not delete anything.
     */
    private fun onItemDeleteClick(item: BrowseCallRecordingItem) {
        presenter.replaceWithNewItem(item)
    }

    private fun onItemShareClick(item: BrowseCallRecordingItem) {
        presenter.share(item.fileName, activity as Activity)
    }

    private fun onItemPlayClick(item: BrowseCallRecordingItem) {
        presenter.play(item.fileName)
    }

    override fun onSaveState(stateBundle: Bundle) {
        super.onSaveState(stateBundle)
        // Only the key's presence is checked, so the stored value does not matter. The layout
        // manager state saved next restores the scroll position in onCreate.
        stateBundle.putString(SCREEN_STATE, "y")
        stateBundle.putParcelable(RECYCLER_STATE, recycler.layoutManager?.onSaveInstanceState())
    }
}
