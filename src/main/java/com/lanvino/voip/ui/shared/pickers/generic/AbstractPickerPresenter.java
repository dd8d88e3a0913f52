/*
 * Base presenter for picker screens that defines the picker event types, tests chip membership by
 * unique identifier, and runs the processing of a submitted selection. processData unwraps the
 * chips into their entries on a background thread and passes them to the subclass's
 * processDataInBackground. The result comes back as a DATA_PROCESSED event on the main thread.
 * Subclasses supply the list and chips data providers.
 */
package com.lanvino.voip.ui.shared.pickers.generic;

import android.os.AsyncTask;

import com.lanvino.common.uiframework.presenters.AbstractPresenter;
import com.lanvino.common.uiframework.presenters.IPresenterEventTypeEnum;
import com.lanvino.common.uireusable.dataprovider.IChipsViewDataProvider;
import com.lanvino.common.uireusable.dataprovider.ISimpleDataProvider;
import com.lanvino.common.uireusable.datatypes.IdentifiableChipEntry;
import com.seraphim.chips.Chip;

import java.util.ArrayList;
import java.util.List;

abstract public class AbstractPickerPresenter <DataType extends IdentifiableChipEntry> extends AbstractPresenter {

    public enum PickerPresenterEvents implements IPresenterEventTypeEnum {
        DATA_LOADING,
        DATA_LOADED,
        DATA_PROCESSED,
        SHOW_INFO;
    }

    /**
     * Matches on getUniqueIdentifier() equality rather than object identity, with a linear scan
     * that returns false for an empty list.
     */
    public boolean contains(final List<Chip<DataType>> where, final DataType what) {
        for(Chip<DataType> chip: where) {
            if(chip.getEntry().getUniqueIdentifier().equals(what.getUniqueIdentifier())) {
                return true;
            }
        }

        return false;
    }

    abstract protected ISimpleDataProvider<DataType> getDataProvider();

    abstract public IChipsViewDataProvider<DataType> getChipsDataProvider();

    abstract protected Object processDataInBackground(final List<DataType> data);

    boolean noSelections(final List<?> chipsList) {
        return chipsList.isEmpty();
    }

    /**
     * doInBackground runs on a worker thread and onPostExecute on the main thread, so subscribers
     * receive DATA_PROCESSED on the UI thread. The list is read on the worker after this method
     * returns, so it should not be changed meanwhile.
     */
    void processData(final List<Chip<DataType>> data) {
        final AsyncTask<Void, Void, Object> task = new AsyncTask<Void, Void, Object>() {
            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);

                firePresenterEvent(PickerPresenterEvents.DATA_PROCESSED, result);
            }

            @Override
            protected Object doInBackground(Void... args) {
                // Entries keep chip order: chips [A, B] become the list [entryA, entryB] handed to
                // processDataInBackground.
                final List<DataType> selectedUsers = new ArrayList<>();
                final int size = data.size();

                for(int i = 0; i < size; i++) {
                    selectedUsers.add(data.get(i).getEntry());
                }

                return processDataInBackground(selectedUsers);
            }
        };

        task.execute();
    }

    /**
     * No-op by default; AbstractAdvancedPickerPresenter overrides it to trigger the first
     * refilter.
     */
    public void initialize() {}
}
