package com.lanvino.voip.ui.shared.helpers;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvino.common.uiframework.lists.recycler.AbstractMultiSelectRecyclerAdapter;
import com.lanvino.common.uiframework.lists.recycler.OnRecyclerItemClickListener;
import com.lanvino.common.util.Log;

/**
 * Allows to select list items (by adapter index) of
 * {@link com.lanvino.common.uiframework.lists.recycler.AbstractMultiSelectRecyclerAdapter}.
 * Using this instead of just <br>
 * {@code if(uxFactory.isTablet()) adapter.selectByIndex(holder.position)} is useful when
 * you need to select the first item in some conditions, but don't want to deselect
 * any other list elements. <br>
 * Please, keep in mind that this helper uses {@link RecyclerView#findViewHolderForAdapterPosition(int)}
 * to track the index -> view holder binding, so the target item must be bound to the view
 * holder (be on the screen, single frame is ok). If you can't guarantee this, useing
 * {@link com.lanvino.common.uiframework.lists.recycler.AbstractMultiSelectRecyclerAdapter#selectByIndex(int)}
 * directly will be much easier to implement. <br>
 * Also note that during single selection this helper doesn't make the list scroll, so if
 * the item is outside of the visible list area it will not be selected. Use
 * {@link androidx.recyclerview.widget.RecyclerView.Recycler} class methods and/or adapter's
 * {@link RecyclerView.Adapter#setHasStableIds(boolean)} to work around this limitation.
 */
public class TabletListSelectionHelper {

	public static final String TAG = "TabletListSelectionHelper";

	/**
	 * Bound to the main looper, so posted selections always run on the UI thread, whatever thread
	 * calls select().
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * Set only by checkForFlags() and cleared by the next updateSelection() call, which it turns
	 * into a no-op.
	 */
	private boolean mDoNotSelect;

	public TabletListSelectionHelper() {

	}

	/**
	 * This method will check the state Bundle and determine that the next call
	 * won't select the item (which means calling {@link #updateSelection(RecyclerView, AbstractMultiSelectRecyclerAdapter, OnRecyclerItemClickListener)}
	 * will have no effect).
	 * @param savedState saved instance state
	 */
	public void checkForFlags(Bundle savedState) {
		if (savedState != null) {
			// A null bundle leaves the flag unchanged; a bundle without the key sets it to false.
			mDoNotSelect = savedState.getBoolean("DETAILS_SCREEN_RESTORED", false);
		}
	}

	public void destroy() {
		// Drops any pending selection, including queued retries, so nothing runs against the list
		// after it is gone.
		mHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * Preselects the correct item for tablet UI. Checks list adapter and its
	 * selectable state - if an item should be selected, it will do it; also invokes
	 * the click listener with the currently selected index (or 0 if none is selected)
	 * and that item's view.
	 *
	 * @param recyclerView the list
	 * @param adapter list adapter
	 * @param listener list item click listener
	 */
	public void updateSelection(RecyclerView recyclerView, AbstractMultiSelectRecyclerAdapter adapter, OnRecyclerItemClickListener listener) {

		if (mDoNotSelect) {
			mDoNotSelect = false;
			return;
		}

		boolean hasAdapter = false;
		if (adapter != null && listener != null) {
			hasAdapter = true;
		}
		boolean isInSelectionMode = false;
		if (hasAdapter && adapter.isSelectable()) {
			isInSelectionMode = true;
		}
		boolean hasItemsToSelect = false;
		if (hasAdapter && adapter.getDataProvider() != null) {
			if (adapter.getDataProvider().getItemsCount() > 0) {
				hasItemsToSelect = true; //don't touch if empty
			}
		}

		// Selection needs a non-null adapter and listener, a selectable adapter, and a data
		// provider with at least one item.
		if (hasAdapter && isInSelectionMode && hasItemsToSelect) {
			// -1 means nothing is selected, so the first item (index 0) is used instead.
			int selectedIndex = adapter.getSelectedIndex() != -1 ? adapter.getSelectedIndex() : 0;
			select(recyclerView, adapter, listener, selectedIndex, 0);
		}
	}

	/**
	 * Posts the selection of the item at the given adapter index to the main thread.
	 * The item's view holder must be bound; if it isn't, the selection is retried
	 * up to 5 times before giving up.
	 *
	 * @param recyclerView the list
	 * @param selectedIndex adapter index of the item to be selected in the list
	 *          (or its data provider if the adapter is a collection of adapters for multiple data providers)
	 * @param runCounter number of attempts already made
	 */
	public void select(RecyclerView recyclerView, AbstractMultiSelectRecyclerAdapter adapter, OnRecyclerItemClickListener listener, int selectedIndex, int runCounter) {
		// updateSelection starts at 0, so at most five posted attempts (0 to 4) run before this
		// gives up.
		if (runCounter >= 5) {
			Log.fail(TAG, "ViewHolder wasn't found, item isn't selected");
			return;
		}
		// Clears earlier pending posts so only the latest request runs. This also removes every
		// other message queued on this handler.
		mHandler.removeCallbacksAndMessages(null);

		mHandler.post(() -> {
			// Check consistency
			final int allItemsCount = adapter.getItemCount();
			// The count is read when the runnable runs, not when it is posted. An out-of-range
			// index is dropped silently, with no retry.
			if (selectedIndex >= 0 && selectedIndex < allItemsCount) {
				// Select the item in the TabletList
				final RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(selectedIndex);
				// A null holder means the item isn't bound yet. The retry posts again, so it waits
				// at least one more main-loop pass instead of spinning.
				if (holder != null) {
					View tabletListItem = holder.itemView;
					// The listener is invoked before the adapter marks the item as selected.
					listener.onItemClick(tabletListItem, selectedIndex);
					adapter.selectByIndex(selectedIndex);
				} else {
					// Try again!
					select(recyclerView, adapter, listener, selectedIndex, runCounter + 1);
				}
			}
		});
	}
}
