/*
 * Abstract screen pairing a list of pickable entries with a ChipsView that holds the chosen ones.
 * Tapping a row toggles its chip, or submits it at once in single-choice mode. Typing into the
 * chips view filters the list. Presenter events drive the progress view, list freezing and the
 * index letters. Submitting hands the chips to the presenter under a progress dialog with a
 * five-second timeout, then passes the result to onDataProcessed. Adapter selection and query text
 * are saved across recreation, and chips are rebuilt from the selected ids off the main thread.
 */
package com.lanvino.voip.ui.shared.pickers.generic;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.customelements.internal.views.indexer.IndexLettersView;
import com.lanvino.common.uiframework.annotations.ColorView;
import com.lanvino.common.uiframework.annotations.InjectView;
import com.lanvino.common.uiframework.lists.recycler.AbstractMultiSelectRecyclerAdapter;
import com.lanvino.common.uiframework.lists.recycler.OnRecyclerItemClickListener;
import com.lanvino.common.uiframework.presenters.IPresenterEventTypeEnum;
import com.lanvino.common.uiframework.presenters.PresenterEvent;
import com.lanvino.common.uiframework.screens.AbstractScreen;
import com.lanvino.common.uireusable.RecyclerSingleTouchListener;
import com.lanvino.common.uireusable.dataprovider.IChipsViewDataProvider;
import com.lanvino.common.uireusable.datatypes.IdentifiableChipEntry;
import com.lanvino.common.util.CrashInDebug;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.LogUtils;
import com.lanvino.voip.R;
import com.google.android.material.snackbar.Snackbar;
import com.seraphim.chips.Chip;
import com.seraphim.chips.ChipsListener;
import com.seraphim.chips.ChipsView;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

abstract public class AbstractPickerScreen<Presenter extends AbstractPickerPresenter<DataType>, DataType extends IdentifiableChipEntry>
        extends AbstractScreen<Presenter>
        implements ChipsListener<DataType>, OnRecyclerItemClickListener {

    private static final String TAG = "AbstractPickerScreen";

    // Tag for adapter's state.
    private static final String ADAPTER_STATE = "PICKER_SCREEN_ADAPTER_STATE";

    // Tag for the text which ChipsView holds.
    private static final String CHIPS_VIEW_TEXT_STATE = "CHIPS_VIEW_TEXT_STATE";

    /**
     * Both keys are read from the Bundle passed to onCreate: the ids in restoreState, and the
     * limit in getMaximumNumberOfSelections.
     */
    public static final String INITIALLY_SELECTED_IDS = "initially_selected_ids";
    public static final String MAX_NUMBER_OF_CHOICES = "max_number_of_choices";

    protected static final int STANDARD_LIMIT = 20;
    /**
     * Stays -1 until setChoiceMode runs. After that it holds 1, the positive limit from the
     * bundle, or Integer.MAX_VALUE when no positive limit was given.
     */
    private int mMaximumNumberOfSelections = -1;

    // Recycler View
    @InjectView(R.id.picker_screen_recycler_view)
    protected RecyclerView mRecyclerView;

    // ChipsView is a container for chips.
    @InjectView(R.id.picker_screen_chips_view)
    protected ChipsView<DataType> mChipsView;

    // An object managing the recycler view.
    protected AbstractMultiSelectRecyclerAdapter<DataType, ?> mAdapter;

    // Progress bar.
    @ColorView(fore=ESetting.ColorBrandTint)
    @InjectView(R.id.picker_progress_bar_fullscreen)
    protected ProgressBar mProgressBar;

    @ColorView(back=ESetting.ColorBrandTint, tag=9, inv=true)
    @InjectView(R.id.picker_screen_index_letters)
    protected IndexLettersView mIndexLettersView;

    @InjectView(R.id.screen_toolbar_left_spinner)
    protected AppCompatSpinner mSpinner;

    @InjectView(R.id.picker_screen_text)
    protected TextView mText;

    // Bundle with options.
    protected Bundle mBundle;

    private ProgressDialog mProgressDialog;

    abstract protected AbstractMultiSelectRecyclerAdapter<DataType, ?> createAdapter();

    /**
     * A null bundle or a missing key yields 20. A stored value of zero or below is returned as is,
     * and setChoiceMode treats it as unlimited.
     */
    protected int getMaximumNumberOfSelections(final Bundle bundle) {
        if (bundle == null) {
            return STANDARD_LIMIT;
        }

        return bundle.getInt(MAX_NUMBER_OF_CHOICES, STANDARD_LIMIT);
    }

    /**
     * Before createAdapter has run there is no adapter, so the screen counts as single-choice;
     * updateMenuItems then removes the done item.
     */
    protected boolean isInSingleChoiceMode() {
        return null == mAdapter || mAdapter.getSelectionMode() == AbstractMultiSelectRecyclerAdapter.SelectionMode.Single;
    }

    /**
     * Clears the query typed into the chips view once a chip is added; the check skips setText
     * when the text is already empty.
     */
    @Override
    public void onChipAdded(final Chip<DataType> added) {
        if (!TextUtils.isEmpty(mChipsView.getText())) {
            mChipsView.setText("");
        }
    }

    /**
     * Keeps the adapter's selection in sync when the user deletes a chip directly in the chips
     * view.
     */
    @Override
    public void onChipDeleted(final Chip<DataType> deleted) {
        if (deleted != null && deleted.getEntry() != null) {
            mAdapter.deselectById(deleted.getEntry().getUniqueIdentifier());
        }
    }

    /**
     * Order matters: the adapter must exist before setChoiceMode and restoreState, which both call
     * into it. The saved-state bundle also serves as the options bundle for the limit and the
     * initial ids.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mAdapter = createAdapter();
        mAdapter.setOnItemClickListener(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());

        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addOnItemTouchListener(new RecyclerSingleTouchListener());
        mRecyclerView.setAdapter(mAdapter);

        mChipsView.setMode(ChipsView.Mode.ONLY_SUGGESTIONS);
        mChipsView.setHint(R.string.tSearch);
        mChipsView.setChipsListener(this);

        // The drag height is mapped to a list position by the index view, and the list scrolls
        // there.
        mIndexLettersView.setDragListener((height) -> layoutManager.scrollToPosition(mIndexLettersView.getPositionForHeight(height)));

        // The index view becomes visible only after indexing finishes; DATA_LOADING hides it
        // again.
        mIndexLettersView.setFinishedListener((indexLetters) -> {
            mIndexLettersView.setVisibility(View.VISIBLE);
        });

        mText.setOnClickListener(v -> {});

        setChoiceMode(savedInstanceState);

        // Set bundle.
        setBundle(savedInstanceState);

        // Restore saved instance state.
        restoreState(savedInstanceState);
    }

    protected abstract void onDataProcessed(final Object data);

    @Override
    public void onDestroy(boolean isFinal) {
        super.onDestroy(isFinal);

        mIndexLettersView.setFinishedListener(null);
        mIndexLettersView.stopIndexing();
        mIndexLettersView.setDragListener(null);

        // The presenter survives configuration changes and is destroyed only when the activity is
        // not being recreated.
        if(!getActivity().isChangingConfigurations()) {
            destroyPresenter();
        }
    }

    @Override
    public boolean onEditorAction(final TextView view, final int id, final KeyEvent event) {
        // The keyboard's done action submits the same way as the done menu item; returning false
        // reports the action as not consumed.
        if (EditorInfo.IME_ACTION_DONE == id) {
            submitData();
        }

        return false;
    }

    @Override
    public void onItemClick(final View view, final int position) {
        // A tap can arrive after the data has changed, so a stale position is logged and ignored
        // rather than used to read an item.
        if (null == mAdapter.getDataProvider()) return;

        final int size = mAdapter.getItemCount();

        if (size == 0) {
            Log.w(TAG, "The index is " + position + " but size is 0. Possibly the data invalidation issue.");
            return;
        }

        if (position < 0 || size <= position) {
            Log.w(TAG, "The index [" + position + "] is out of bounds [0.." + (size - 1) + "]. Possibly the data invalidation issue.");
            return;
        }

        final DataType item = (DataType) mAdapter.getDataProvider().getItemAt(position);

        if (null == item) {
            Log.w(TAG, "The item by pos [" + position + "] is null! Possibly the data invalidation issue.");
            return;
        }

        // In single-choice mode no chip is added: the tapped entry is wrapped in a one-chip list
        // and submitted at once.
        if (isInSingleChoiceMode()) {
            // Process chip.
            processData(constructFakeList(item));
            return;
        }

        // Toggles the chip. If a chip with the same unique identifier exists, it is removed;
        // otherwise one is added unless the limit is reached.
        if (((AbstractPickerPresenter)getPresenter()).contains(mChipsView.getChips(), item)) {
            // Just remove the chip
            mChipsView.removeChipBy(item, (chip, element) -> {
                return chip.getUniqueIdentifier().equals(element.getUniqueIdentifier());
            });
        } else {
            // Add chip
            if (mChipsView.getChips().size() == mMaximumNumberOfSelections) {
                // do nothing on selection, just show a toast
                mAdapter.selectByIndex(position);
                toastShort(R.string.tMaxGCParticipantsReached);
            } else {
                mChipsView.addChip(item);
            }
        }
    }

    /**
     * The chip is built with a null first argument around the entry, so single-choice taps reuse
     * the same processData path as a multi-choice submit.
     */
    private List<Chip<DataType>> constructFakeList(final DataType dataType) {
        List<Chip<DataType>> result = new ArrayList<>();

        Chip<DataType> chip = new Chip<>(null, dataType);
        result.add(chip);

        return result;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if(item.getItemId() == R.id.picker_screen_menu_item_done) {
            submitData();
            return true;
        }

        return super.onMenuItemClick(item);
    }

    @Override
    public void onPresenterEvent(PresenterEvent pEvent) {
        final IPresenterEventTypeEnum type = pEvent.getType();

        if(type == AbstractPickerPresenter.PickerPresenterEvents.DATA_LOADING) {
            debug("onPresenterEvent(): Data loading");

            // Freezing stops layout and scrolling while the provider reloads; DATA_LOADED
            // unfreezes the list after notifying the adapter.
            mRecyclerView.setLayoutFrozen(true);

            showProgressView();

            mIndexLettersView.setVisibility(View.GONE);
        } else if(type == AbstractPickerPresenter.PickerPresenterEvents.DATA_LOADED) {
            debug("onPresenterEvent(): Data loaded");

            mAdapter.notifyDataChanged();

            mRecyclerView.setLayoutFrozen(false);

            // The event data is the empty flag passed to onDataLoaded, unboxed by the cast.
            dismissProgressView((boolean) pEvent.getData());

            // The index is rebuilt from the presenter's provider after every load.
            mIndexLettersView.scheduleIndexing(((AbstractPickerPresenter)getPresenter()).getDataProvider());
        } else if(pEvent.getType() == AbstractPickerPresenter.PickerPresenterEvents.DATA_PROCESSED) {
            // Dismissing also cancels the five-second timeout, so the retry toast is not shown for
            // a completed submission.
            dismissProgressDialog();

            onDataProcessed(pEvent.getData());
        }
    }

    @Override
    public void onSaveState(Bundle outState) {
        // The adapter state and query text saved here are read back by restoreState during the
        // next onCreate.
        outState.putBundle(ADAPTER_STATE, mAdapter.saveState());
        outState.putString(CHIPS_VIEW_TEXT_STATE, mChipsView.getText());

        super.onSaveState(outState);
    }

    @Override
    public void onStart(Bundle savedInstanceState) {
        super.onStart(savedInstanceState);
        ((AbstractPickerPresenter)getPresenter()).subscribe(this);
        ((AbstractPickerPresenter)getPresenter()).initialize();
    }

    @Override
    public void onStop(boolean isOrientationChanging) {
        super.onStop(isOrientationChanging);
        ((AbstractPickerPresenter)getPresenter()).unsubscribe();

        if (null != mDisposable) {
            mDisposable.dispose();
        }

        dispose(mLoadChipsBySelection);
    }

    @Override
    public void onTextChanged(final CharSequence query) {
        // Filtering goes through the adapter's advanced provider; without one the query is only
        // logged.
        if (null != mAdapter.getAdvancedDataProvider()) {
            LogUtils.debug(this, "Filtering data by: " + query);
            mAdapter.getAdvancedDataProvider().filterData(query);
        } else {
            LogUtils.debug(this, "Not filtering data. Data provider is null.");
        }
    }

    protected void processData(final List<Chip<DataType>> data) {
        // The dialog and its timer start before the presenter begins work, so the five seconds
        // count from the submission.
        showProgressDialog();

        ((AbstractPickerPresenter)getPresenter()).processData(data);
    }

    protected int getNoMatchesFoundString() {
        return R.string.tNoMatchesFound;
    }

    abstract protected int getNoDataString();

    private Disposable mLoadChipsBySelection;

    private void loadChipsBySelection() {
        // Any earlier load is disposed first, so only one rebuild of chips is in flight at a time.
        dispose(mLoadChipsBySelection);

        IChipsViewDataProvider dataProvider = ((AbstractPickerPresenter)getPresenter()).getChipsDataProvider();

        mLoadChipsBySelection = Single.fromCallable(() -> {
            final List<String> ids = mAdapter.getSelectedIds();
            final List<DataType> result = new ArrayList<>();

            // Ids are mapped to entries on the computation scheduler; ids the chips provider
            // cannot resolve are skipped.
            for (final String id : ids) {
                final DataType dataType = (DataType) dataProvider.getItemById(id);

                if (null != dataType) {
                    result.add(dataType);
                }
            }

            return result;
        }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe((chips) -> {
            // The listener is detached while chips are added, so onChipAdded does not clear the
            // query text that restoreState has already put back.
            mChipsView.setChipsListener(null);

            for (final DataType dataType : chips) {
                mChipsView.addChip(dataType);
            }

            mChipsView.setChipsListener(this);
        }, (throwable) -> {
            CrashInDebug.with(TAG, throwable);
        });
    }

    // Try to restore the state.
    private void restoreState(final Bundle savedInstanceState) {
        // Adapter state takes priority over INITIALLY_SELECTED_IDS; the query text is restored in
        // either case.
        if (null == savedInstanceState) {
            return;
        }

        final Bundle adapterState = savedInstanceState.getBundle(ADAPTER_STATE);

        if (null != adapterState) {
            // If we have a state to restore we restore and update all UI.
            mAdapter.restoreState(adapterState);

            loadChipsBySelection();
        } else if (savedInstanceState.containsKey(INITIALLY_SELECTED_IDS)) {
            // We don't have a state to restore, but we have initially selected ids then we update the adapter.
            final String[] ids = savedInstanceState.getStringArray(INITIALLY_SELECTED_IDS);
            if (null != ids) {
                // Set proper ids on adapter and all UI.
                mAdapter.setSelectedIds(ids);

                loadChipsBySelection();
            }
        }

        if (savedInstanceState.containsKey(CHIPS_VIEW_TEXT_STATE)) {
            mChipsView.setText(savedInstanceState.getString(CHIPS_VIEW_TEXT_STATE, ""));
        }
    }

    // Setup the mode of choosing
    private void setChoiceMode(final Bundle bundle) {
        // Limit 1 gives single-choice mode and removes the done item. A limit above 1 gives
        // multi-choice with that limit on the adapter. Zero or below gives multi-choice with no
        // adapter limit. For example, with no bundle the limit is 20, so multi-choice is capped at
        // 20.
        final int maximumNumberOfSelections = getMaximumNumberOfSelections(bundle);

        if (1 == maximumNumberOfSelections) {
            mMaximumNumberOfSelections = maximumNumberOfSelections;

            mAdapter.setSelectionMode(AbstractMultiSelectRecyclerAdapter.SelectionMode.Single);

            getToolbar().getMenu().removeItem(R.id.picker_screen_menu_item_done);
        } else {
            mAdapter.setSelectionMode(AbstractMultiSelectRecyclerAdapter.SelectionMode.Multi);

            if (maximumNumberOfSelections > 0) {
                mMaximumNumberOfSelections = maximumNumberOfSelections;
                mAdapter.setMaximumNumberOfSelections(maximumNumberOfSelections);
            } else {
                mMaximumNumberOfSelections = Integer.MAX_VALUE;
            }
        }
    }

    public void setBundle(final Bundle bundle) {
        // mBundle is never null afterward, even without saved state.
        mBundle = bundle == null ? new Bundle() : bundle;
    }

    private Disposable mDisposable;

    private void showProgressDialog() {
        // A new dialog and timer are created only when none is showing, so repeated submits do not
        // stack dialogs.
        if (null == mProgressDialog || !mProgressDialog.isShowing()) {
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setCancelable(false);
            mProgressDialog.setMessage(getString(R.string.tPleaseWait));
            mProgressDialog.show();

            // After 5 seconds the dialog is dismissed and a retry message is shown, unless the
            // dialog is dismissed or onStop disposes the timer first.
            mDisposable = Completable.timer(5, TimeUnit.SECONDS, AndroidSchedulers.mainThread()).subscribe(() -> {
                dismissProgressDialog();
                toastLong(R.string.tSomethingWrongTryAgain);
            }, (e) -> {
                Log.e(TAG, "Throwable ", e);
            });
        }
    }

    private void dismissProgressDialog() {
        // The timer is disposed first, so it cannot dismiss the dialog or show the retry toast
        // later.
        if (null != mDisposable) {
            mDisposable.dispose();
        }

        if (null != mProgressDialog) {
            mProgressDialog.dismiss();
        }
    }

    protected void submitData() {
        // With no chips, a snackbar asks for a selection and nothing is submitted.
        if (((AbstractPickerPresenter)getPresenter()).noSelections(mChipsView.getChips())) {
            final Snackbar snack = Snackbar.make(getLayout(), R.string.tPleaseSelectAContact, Snackbar.LENGTH_SHORT);
            snack.show();

            return;
        }

        processData(mChipsView.getChips());
    }

    private void showProgressView() {
        mRecyclerView.setVisibility(View.INVISIBLE);
        mProgressBar.setVisibility(View.VISIBLE);

        mText.setVisibility(View.GONE);
    }

    private void dismissProgressView(final boolean empty) {
        // For an empty result the list stays invisible, as showProgressView left it, and the
        // message text is shown instead.
        if (empty) {
            // If there is no text in chips then show No options to select
            // No matches found if user keeps entering the text.
            if (TextUtils.isEmpty(mChipsView.getText())) {
                mText.setText(getNoDataString());
            } else {
                mText.setText(getNoMatchesFoundString());
            }

            mText.setVisibility(View.VISIBLE);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
        }

        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void updateMenuItems(final Menu menu, final String name) {
        super.updateMenuItems(menu, name);

        // In single-choice mode a tap submits directly, so the done item is not needed.
        if (isInSingleChoiceMode()) {
            menu.removeItem(R.id.picker_screen_menu_item_done);
        }
    }
}
