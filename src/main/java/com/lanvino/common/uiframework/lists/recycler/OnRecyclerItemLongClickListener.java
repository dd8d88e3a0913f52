package com.lanvino.common.uiframework.lists.recycler;

import android.view.View;

/**
 * A long click on the item at the position of a recycler adapter.
 */
public interface OnRecyclerItemLongClickListener {
	void onItemLongClick(View view, int position);
}
