package com.lanvino.common.uireusable.dataprovider;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;

import com.lanvino.common.util.Preconditions;

/**
 * A {@link IFilterableDataProvider data provider} implementation where data is represented by a {@link Cursor},
 * and its items are represented as objects (entities). <br/>
 * An abstract method {@link #constructDataObject(Cursor cursor, int index)} must be implemented,
 * so objects will be created in the most appropriate way (for a particular cursor scheme).
 * <span><b>Attention!</b> Please use {@link #mLock} to synchronize access to the cursor. </span>
 *
 */
public abstract class AbstractFilterableCursorDataProvider<DataType>
        extends AbstractFilterableDataProvider<DataType, Cursor> {

    /**
     * Becomes null after clean(), so later loads hand subclasses a null resolver.
     */
    protected ContentResolver mContentResolver;
    protected Cursor mDisplayedData;
    private boolean mIsDestroyed;

    public AbstractFilterableCursorDataProvider(final Context context) {
        // The application context keeps the provider from holding on to an activity.
        mContentResolver = context.getApplicationContext().getContentResolver();
    }

    @Override
    public void clean() {
        // Marks the provider destroyed and closes the cursor under the lock, so no reader can use
        // a cursor that is being closed.
        synchronized (mLock) {
            mIsDestroyed = true;
            if (mDisplayedData != null && !mDisplayedData.isClosed()) {
                mDisplayedData.close();
            }
            mDisplayedData = null;

            mContentResolver = null;
        }
    }

    protected abstract DataType constructDataObject(Cursor cursor, int index);

    @Override
    protected Cursor getFilteredResults(final String filterQuery) {
        return provideFilteredDataSet(mContentResolver, filterQuery);
    }

    @Override
    protected Cursor getFullResults() {
        return provideFullDataSet(mContentResolver);
    }

    @Override
    public DataType getItemAt(final int index) {
        // A negative index fails here; an index past the end returns null instead.
        Preconditions.checkArgument(index >= 0, "Position must not be negative. Value: " + index);
        synchronized (mLock) {
            if (index >= getItemsCount()) { // positions past the end of the cursor yield no item
                return null;
            }
            // The lock stops swapData() from closing this cursor while the item is being built
            // from it.
            return constructDataObject(mDisplayedData, index);
        }
    }

    @Override
    public int getItemsCount() {
        synchronized (mLock) {
            // A missing or closed cursor counts as empty.
            return mDisplayedData != null && !mDisplayedData.isClosed() ? mDisplayedData.getCount() : 0;
        }
    }

    @Override
    public boolean isDestroyed() {
        return mIsDestroyed;
    }

    protected abstract Cursor provideFilteredDataSet(ContentResolver resolver, String filterQuery);

    protected abstract Cursor provideFullDataSet(final ContentResolver contentResolver);

    @Override
    protected void swapData(final Cursor data) {
        // The old cursor is closed before the new one is stored. Objects already built from it
        // stay valid, but the cursor must not be read again.
        synchronized (mLock) {
            if (mIsDestroyed) {
                if (data != null && !data.isClosed()) {
                    data.close();
                }
                return;
            }
            if (mDisplayedData != null) {
                mDisplayedData.close();
            }
            mDisplayedData = data;
        }
    }
}
