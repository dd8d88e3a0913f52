/*
 * Keeps displayed items in a synchronized list that swapData refills from each filter result under
 * mLock. Every filter pass rebuilds the full set with provideFullDataSet, and a query only narrows
 * that set through provideFilteredDataSet. clean just empties the list. The provider never reports
 * itself destroyed and can be filtered again.
 */
package com.lanvino.common.uireusable.dataprovider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Partial implementation of {@link IFilterableDataProvider}, it helps to bypass all boilerplate parts of implementation, according to
 * using a collection (list) as a backing object.
 *
 */
public abstract class AbstractFilterableListDataProvider<DataType>
        extends AbstractFilterableDataProvider<DataType, List<DataType>> {

    /**
     * Destination collection.
     */
    protected final List<DataType> mDisplayedData;

    public AbstractFilterableListDataProvider() {
        mDisplayedData = Collections.synchronizedList(new ArrayList<>());
    }

    @Override
    public void clean() {
        synchronized (mLock) {
            mDisplayedData.clear();
        }
    }

    @Override
    protected List<DataType> getFilteredResults(String searchQuery) {
        // The full set is fetched anew for every query, on the filter's worker thread.
        return provideFilteredDataSet(provideFullDataSet(), searchQuery);
    }

    @Override
    protected List<DataType> getFullResults() {
        return provideFullDataSet();
    }

    @Override
    public DataType getItemAt(int index) {
        synchronized (mLock) {
            // The index must lie between 0 and size-1, or List.get throws
            // IndexOutOfBoundsException.
            return mDisplayedData.get(index);
        }
    }

    @Override
    public int getItemsCount() {
        synchronized (mLock) {
            return mDisplayedData.size();
        }
    }

    @Override
    public boolean isDestroyed() {
        return false;
    }

    protected abstract List<DataType> provideFilteredDataSet(List<DataType> fullDataSet, String searchQuery);

    protected abstract List<DataType> provideFullDataSet();

    @Override
    protected void swapData(List<DataType> data) {
        synchronized (mLock) {
            // A null result leaves the list empty. Elements are copied in, so later adds or
            // removals on the returned list do not reach the display.
            mDisplayedData.clear();
            if (data != null) {
                mDisplayedData.addAll(data);
            }
        }
    }
}
