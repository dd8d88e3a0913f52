/*
 * Delivers filtered data to listeners through an android.widget.Filter. filterData marks loading,
 * tells listeners that loading began, and queues the query. The filter fetches the subclass's
 * backing data on a worker thread and hands it to swapData on the UI thread, after which listeners
 * get onDataLoaded. Subclasses supply the full and filtered result sets and decide how swapData
 * stores them, guarding displayed data with mLock.
 */
package com.lanvino.common.uireusable.dataprovider;

import android.text.TextUtils;
import android.widget.Filter;

import com.lanvino.common.util.Log;
import com.lanvino.common.util.SyncObservableDelegate;

/**
 * {@link Filter} based implementation of {@link IFilterableDataProvider}.
 * <br/>Designed to make data filtration easier. Just provide (via {@link #getFilteredResults(String)} & {@link #getFullResults()})
 * methods collection to return a copy of the backing data.
 *
 */
public abstract class AbstractFilterableDataProvider<DataType, BackingType>
    implements IFilterableDataProvider<DataType> {

    private static final String TAG = AbstractFilterableDataProvider.class.getSimpleName();

    /**
     * This lock is designed to synchronize access to the displaying data.
     */
    protected final Object mLock = new Object();

    /**
     * Listeners notified when loading starts and when it ends.
     */
    private SyncObservableDelegate<DataProviderListener> mObservers;
    /**
     * Last query actually processed by the filter, written on the worker thread; "" means no
     * query.
     */
    private String mSearchQuery;
    private Filter mFilter;
    protected boolean mDataLoading;

    public AbstractFilterableDataProvider() {
        mObservers = new SyncObservableDelegate<>();
        mSearchQuery = "";

        mFilter = new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence searchQuery) {
                final FilterResults results = new FilterResults();
                BackingType items;
                // Null and empty queries both fetch the full set and reset the stored query to "".
                if (!TextUtils.isEmpty(searchQuery)) {
                    mSearchQuery = searchQuery.toString();
                    items = getFilteredResults(searchQuery.toString()); // in background thread
                }
                else {
                    mSearchQuery = "";
                    items = getFullResults();  // in background thread
                }
                results.values = items;
                return results;
            }

            @Override
            protected void publishResults(CharSequence searchQuery, FilterResults results) {
                // Data is swapped before the loading flag clears and listeners are told, so
                // isEmpty() in the callback reflects the new data.
                swapData((BackingType) results.values); // in ui thread
                mDataLoading = false;
                mObservers.notifyObservers(listener -> listener.onDataLoaded(isEmpty()));
            }
        };
    }

    @Override
    public void attachWeakListener(final DataProviderListener listener) {
        mObservers.attachWeakObserver(listener);
    }

    @Override
    public void detachWeakListener(final DataProviderListener listener) {
        mObservers.detachObserver(listener);
    }

    /**
     * Logs every displayed item through getItemAt, one per line, or "None" when there are none.
     */
    public void dumpInfo(final String tag) {
        final StringBuilder sb = new StringBuilder();
        sb.append("Object instance: ").append(toString());
        sb.append("\nItems inside: ");
        final int itemsCount = getItemsCount();
        if (itemsCount == 0)
            sb.append("None");
        else
            for (int ind = 0; ind < itemsCount; ++ind)
                sb.append("\n").append(getItemAt(ind));
        Log.d(tag, sb.toString());
    }

    @Override
    public void filterData(final CharSequence sequence) {
        // The flag and onDataLoading take effect at once on the calling thread. Per
        // android.widget.Filter, a new call drops earlier requests that have not started yet.
        mDataLoading = true;
        mObservers.notifyObservers(DataProviderListener::onDataLoading);
        mFilter.filter(sequence);
    }

    /**
     * Notifies all {@link #attachWeakListener(DataProviderListener) listeners} about data loading ending.
     * @param isEmpty is the dataset empty, or not. See {@link DataProviderListener#onDataLoaded(boolean)}
     * for more details.
     */
    protected void fireOnDataLoaded(final boolean isEmpty) {
        // Lets subclasses report a finished load outside the filter pass.
        mObservers.notifyObservers(listener -> listener.onDataLoaded(isEmpty));
    }

    protected abstract BackingType getFilteredResults(String searchQuery);

    protected abstract BackingType getFullResults();

    @Override
    public String getSearchQuery() {
        return mSearchQuery;
    }

    @Override
    public boolean isDataLoading() {
        return mDataLoading;
    }

    @Override
    public boolean isEmpty() {
        return getItemsCount() == 0;
    }

    @Override
    public void refilter() {
        // Repeats the last processed query, so a query still pending in the filter is not the one
        // reused.
        filterData(getSearchQuery());
    }

    protected abstract void swapData(BackingType data);
}
