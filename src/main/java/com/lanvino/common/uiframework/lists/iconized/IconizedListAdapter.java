/*
 * Binds IconizedListItems from the adapter's data provider to rows inflated from a single layout.
 * Each row's ViewHolder looks up its icon and name views once, and onUpdateNeeded fills them for
 * the item at that row's position.
 */
package com.lanvino.common.uiframework.lists.iconized;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvino.common.R;
import com.lanvino.common.uiframework.lists.recycler.AbstractRecyclerAdapter;

/**
 * Shows IconizedListItems: the icon (hidden for items without one) and the name.
 */
public class IconizedListAdapter extends AbstractRecyclerAdapter<IconizedListItem, IconizedListAdapter.ViewHolder> {

	public IconizedListAdapter() {
		super(R.layout.iconized_list_item);
	}

	@Override
	protected ViewHolder provideNewViewHolder(View inflatedView, int viewType) {
		return new ViewHolder(inflatedView);
	}

	@Override
	protected void onNewViewHolderReady(ViewHolder viewHolder, int viewType) {
	}

	@Override
	protected void onUpdateNeeded(ViewHolder h, int position) {
		IconizedListItem item = mDataProvider.getItemAt(position);
		h.name.setText(item.name);
		// Rows are recycled, so an item with iconRes 0 must hide the icon explicitly, or the
		// previous item's icon would still show.
		if (item.iconRes != 0) {
			h.icon.setImageResource(item.iconRes);
			h.icon.setVisibility(View.VISIBLE);
		} else {
			h.icon.setVisibility(View.GONE);
		}
	}

	static class ViewHolder extends AbstractRecyclerAdapter.AbstractViewHolder {
		final ImageView icon;
		final TextView name;

		ViewHolder(View view) {
			super(view);
			icon = view.findViewById(R.id.iconized_list_item_icon);
			name = view.findViewById(R.id.iconized_list_item_name);
		}
	}
}
