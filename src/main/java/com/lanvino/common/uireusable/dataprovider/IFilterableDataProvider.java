package com.lanvino.common.uireusable.dataprovider;

/**
 * A list whose items can be filtered by a search query; listeners hear when a (re)load starts
 * and ends.
 */
public interface IFilterableDataProvider<DataType> extends ISimpleDataProvider<DataType> {

	/** Told when the provider's data starts and ends loading. */
	interface DataProviderListener {
		void onDataLoading();

		/** The data was loaded; isEmpty tells whether it holds no item. */
		void onDataLoaded(boolean isEmpty);
	}

	void attachWeakListener(DataProviderListener listener);

	void detachWeakListener(DataProviderListener listener);

	/** Loads the items matching the query (all items for an empty one). */
	void filterData(CharSequence query);

	/** Loads again with the current query. */
	void refilter();

	String getSearchQuery();

	boolean isDataLoading();

	boolean isEmpty();

	boolean isDestroyed();
}
