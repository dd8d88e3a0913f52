package com.lanvino.common.uiframework.lists.recycler;

/**
 * Clicks and long clicks on the items of a recycler view.
 */
public interface IOnRecyclerViewItemEventsListener extends OnRecyclerItemClickListener, OnRecyclerItemLongClickListener {
}
