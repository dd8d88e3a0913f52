package com.lanvino.common.uireusable.dataprovider;

/**
 * Actions on the items of a grouped list, and on a search that runs on a server.
 */
public interface ISimpleActionDataProvider {

	void removeActiveItem(int groupPosition, int childPosition);

	/** Forgets the queries and results of earlier searches. */
	default void clearAllSearchData() {
	}

	/** Starts a server search for the query. */
	default void startRemoteProcess(CharSequence query) {
	}

	default void stopRemoteProcess() {
	}
}
