/*
 * Shows ArrayListItem objects in rows of the array_list_item layout, with a primary text and an
 * optional secondary text. Each row is filled from the data provider by position.
 */
package com.lanvino.common.uiframework.lists.array;

import android.view.View;
import android.widget.TextView;

import com.lanvino.common.R;
import com.lanvino.common.uiframework.lists.recycler.AbstractRecyclerAdapter;
import com.lanvino.common.uireusable.dataprovider.ISimpleDataProvider;

import java.util.List;

public class ArrayListAdapter extends AbstractRecyclerAdapter<ArrayListItem, ArrayListAdapter.ViewHolder> {

	public ArrayListAdapter() {
		super(R.layout.array_list_item);
	}

	/**
	 * The provider reads the caller's list directly, so its current contents are shown, and
	 * clean() empties the caller's own list.
	 */
	public ArrayListAdapter(final List<ArrayListItem> items) {
		this();
		setDataProvider(new ISimpleDataProvider<ArrayListItem>() {
			@Override
			public void clean() {
				items.clear();
			}

			@Override
			public ArrayListItem getItemAt(final int i) {
				return items.get(i);
			}

			@Override
			public int getItemsCount() {
				return items.size();
			}
		});
	}

	@Override
	protected void onNewViewHolderReady(final ViewHolder h, final int viewType) {
	}

	@Override
	protected void onUpdateNeeded(final ViewHolder h, final int position) {
		ArrayListItem item = mDataProvider.getItemAt(position);
		h.itemPrimaryText.setText(item.primaryText);
		// Visibility is set in both branches because view holders are reused: a holder that hid
		// the secondary text for one item must show it again for the next.
		if (item.secondaryText == null) {
			h.itemSecondaryText.setVisibility(View.GONE);
		} else {
			h.itemSecondaryText.setVisibility(View.VISIBLE);
			h.itemSecondaryText.setText(item.secondaryText);
		}
	}

	@Override
	protected ViewHolder provideNewViewHolder(View view, int layoutResId) {
		return new ViewHolder(view);
	}

	protected static class ViewHolder extends AbstractRecyclerAdapter.AbstractViewHolder {

		public TextView itemPrimaryText;
		public TextView itemSecondaryText;

		public ViewHolder(View view) {
			super(view);

			itemPrimaryText = view.findViewById(R.id.array_list_item_primary_text);
			itemSecondaryText = view.findViewById(R.id.array_list_item_secondary_text);

		}
	}
}
