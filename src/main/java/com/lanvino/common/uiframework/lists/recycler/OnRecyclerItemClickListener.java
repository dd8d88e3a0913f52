package com.lanvino.common.uiframework.lists.recycler;

import android.view.View;

/**
 * A click on the item at the position of a recycler adapter.
 */
public interface OnRecyclerItemClickListener {
	void onItemClick(View view, int position);
}
