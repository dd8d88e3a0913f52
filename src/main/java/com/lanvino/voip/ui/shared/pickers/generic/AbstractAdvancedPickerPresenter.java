/*
 * Lazily builds a filterable data provider, registers itself as its listener, and turns the
 * provider's loading callbacks into DATA_LOADING and DATA_LOADED presenter events while tracking a
 * loading flag. initialize() starts the first filtering pass. onDestroy cleans and drops the
 * provider, so a later getDataProvider() call builds a fresh one.
 */
package com.lanvino.voip.ui.shared.pickers.generic;

import com.lanvino.common.uireusable.dataprovider.IFilterableDataProvider;
import com.lanvino.common.uireusable.datatypes.IdentifiableChipEntry;
import com.lanvino.common.util.LogUtils;

public abstract class AbstractAdvancedPickerPresenter<DataType extends IdentifiableChipEntry> extends AbstractPickerPresenter<DataType>
        implements IFilterableDataProvider.DataProviderListener {
    private boolean mIsDataLoading;

    protected IFilterableDataProvider<DataType> mDataProvider;

    protected abstract IFilterableDataProvider<DataType> createDataProvider();

    /**
     * The provider is built and the listener attached only on the first call, so the listener is
     * registered at most once per provider instance.
     */
    public IFilterableDataProvider<DataType> getDataProvider() {
        if (null == mDataProvider) {
            mDataProvider = createDataProvider();
            mDataProvider.attachWeakListener(this);
        }
        return mDataProvider;
    }

    public void initialize() {
        getDataProvider().refilter();
    }

    public boolean isDataLoading() {
        return mIsDataLoading;
    }

    /**
     * The event is fired before the flag is cleared, so listeners handling DATA_LOADED still see
     * isDataLoading() return true.
     */
    public void onDataLoaded(boolean empty) {
        LogUtils.debug(this, "onDataLoaded(): Data is empty: " + empty);
        firePresenterEvent(PickerPresenterEvents.DATA_LOADED, empty);
        mIsDataLoading = false;
    }

    /**
     * The flag is set before firing, so listeners already see isDataLoading() as true.
     */
    public void onDataLoading() {
        LogUtils.debug(this, "onDataLoading()");
        mIsDataLoading = true;
        firePresenterEvent(PickerPresenterEvents.DATA_LOADING);
    }

    public void onDestroy() {
        super.onDestroy();

        if(null != mDataProvider) {
            mDataProvider.clean();
            mDataProvider = null;
        }
    }

    /**
     * Does nothing if the provider was never created or has been destroyed; unlike initialize(),
     * it never creates one.
     */
    public void refilter() { if(null != mDataProvider) mDataProvider.refilter(); }
}
