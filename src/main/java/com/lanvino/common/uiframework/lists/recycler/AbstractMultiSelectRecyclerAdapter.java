package com.lanvino.common.uiframework.lists.recycler;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.LayoutRes;

import com.lanvino.common.uireusable.dataprovider.IFilterableDataProvider;
import com.lanvino.common.uireusable.dataprovider.ISimpleDataProvider;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A recycler adapter whose items can be selected, one (Single) or several (Multi, up to a
 * maximum). Selections are kept by item id, so they survive filtering; subclasses show an item as
 * selected when isSelected(position).
 */
public abstract class AbstractMultiSelectRecyclerAdapter<DataType, VH extends AbstractRecyclerAdapter.AbstractViewHolder>
	extends AbstractRecyclerAdapter<DataType, VH> {

	public enum SelectionMode {
		Single, Multi
	}

	private static final String KEY_SELECTED_IDS = "KEY_SELECTED_IDS";
	private static final String KEY_SELECTION_MODE = "KEY_SELECTION_MODE";

	private final Set<String> mSelectedIds = new LinkedHashSet<>();
	private SelectionMode mSelectionMode = SelectionMode.Single;
	private int mMaximumNumberOfSelections = Integer.MAX_VALUE;
	private boolean mSelectable = true;

	public AbstractMultiSelectRecyclerAdapter(@LayoutRes int... layouts) {
		super(layouts);
	}

	/** The id that identifies the item among all items. */
	protected abstract String getItemId(DataType item);

	public SelectionMode getSelectionMode() {
		return mSelectionMode;
	}

	public void setSelectionMode(SelectionMode mode) {
		mSelectionMode = mode;
		if (mode == SelectionMode.Single && mSelectedIds.size() > 1) {
			String first = mSelectedIds.iterator().next();
			mSelectedIds.clear();
			mSelectedIds.add(first);
		}
		notifyDataSetChanged();
	}

	public void setMaximumNumberOfSelections(int maximum) {
		mMaximumNumberOfSelections = maximum;
	}

	public boolean isSelectable() {
		return mSelectable;
	}

	public void setSelectable(boolean selectable) {
		mSelectable = selectable;
	}

	/** The filterable provider behind the adapter, when it has one. */
	public IFilterableDataProvider<DataType> getAdvancedDataProvider() {
		ISimpleDataProvider<DataType> provider = getDataProvider();
		return provider instanceof IFilterableDataProvider ? (IFilterableDataProvider<DataType>) provider : null;
	}

	public boolean isSelected(int position) {
		DataType item = itemAt(position);
		return item != null && mSelectedIds.contains(getItemId(item));
	}

	/**
	 * Selects the item (Single mode: instead of the selected one; Multi mode: toggles it, up to
	 * the maximum). Returns whether the item is selected afterwards.
	 */
	public boolean selectByIndex(int position) {
		DataType item = itemAt(position);
		if (item == null || !mSelectable) {
			return false;
		}
		String id = getItemId(item);
		boolean selected;
		if (mSelectionMode == SelectionMode.Single) {
			mSelectedIds.clear();
			mSelectedIds.add(id);
			selected = true;
		} else if (mSelectedIds.contains(id)) {
			mSelectedIds.remove(id);
			selected = false;
		} else if (mSelectedIds.size() < mMaximumNumberOfSelections) {
			mSelectedIds.add(id);
			selected = true;
		} else {
			selected = false;
		}
		notifyDataSetChanged();
		return selected;
	}

	/** The position of the (first) selected item among the shown items, or -1. */
	public int getSelectedIndex() {
		for (int i = 0; i < getItemCount(); i++) {
			if (isSelected(i)) {
				return i;
			}
		}
		return -1;
	}

	public List<String> getSelectedIds() {
		return new ArrayList<>(mSelectedIds);
	}

	public void setSelectedIds(List<String> ids) {
		mSelectedIds.clear();
		if (ids != null) {
			for (String id : ids) {
				if (mSelectionMode == SelectionMode.Single && !mSelectedIds.isEmpty()) {
					break;
				}
				mSelectedIds.add(id);
			}
		}
		notifyDataSetChanged();
	}

	public void deselectById(String id) {
		if (mSelectedIds.remove(id)) {
			notifyDataSetChanged();
		}
	}

	public Bundle saveState() {
		Bundle state = new Bundle();
		state.putStringArrayList(KEY_SELECTED_IDS, new ArrayList<>(mSelectedIds));
		state.putString(KEY_SELECTION_MODE, mSelectionMode.name());
		return state;
	}

	public void restoreState(Bundle state) {
		if (state == null) {
			return;
		}
		String mode = state.getString(KEY_SELECTION_MODE);
		if (mode != null) {
			mSelectionMode = SelectionMode.valueOf(mode);
		}
		setSelectedIds(state.getStringArrayList(KEY_SELECTED_IDS));
	}

	private DataType itemAt(int position) {
		ISimpleDataProvider<DataType> provider = getDataProvider();
		if (provider == null || position < 0 || position >= provider.getItemsCount()) {
			return null;
		}
		return provider.getItemAt(position);
	}
}
