/*
 * Screen that shows a titled list of strings passed in its config Bundle under KEY_TITLE and
 * KEY_LIST, with the items held by DialogListPresenter. A row click goes to the presenter, whose
 * ITEM_CHOSEN event makes the screen publish the chosen name under KEY_ITEM_CLICKED and close its
 * dialog. It subscribes to presenter events in onResume and unsubscribes in onPause, so events are
 * handled only while the screen is resumed.
 */
package com.lanvino.voip.ui.shared.pickers;

import android.os.Bundle;
import androidx.viewbinding.ViewBinding;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvino.common.uiframework.annotations.InjectView;
import com.lanvino.common.uiframework.annotations.Layout;
import com.lanvino.common.uiframework.lists.iconized.IconizedListAdapter;
import com.lanvino.common.uiframework.lists.recycler.OnRecyclerItemClickListener;
import com.lanvino.common.uiframework.presenters.PresenterEvent;
import com.lanvino.common.uiframework.screens.AbstractScreen;
import com.lanvino.voip.R;

@Layout(R.layout.dialog_list_screen)
public class DialogListScreen extends AbstractScreen<DialogListPresenter, ViewBinding> implements OnRecyclerItemClickListener {

    public static final String TAG = "DialogListScreen";

    public static final String KEY_TITLE = "KEY_TITLE";
    public static final String KEY_LIST = "KEY_LIST";
    public static final String KEY_ITEM_CLICKED = "KEY_ITEM_CLICKED";

    @InjectView(R.id.dialog_screen_title) private TextView mTitleView;
    @InjectView(R.id.dialog_list) private RecyclerView mList;

    private String mTitle;
    private IconizedListAdapter mAdapter;

    @Override
    public Class<? extends DialogListPresenter> getPresenterClass() {
        return DialogListPresenter.class;
    }

    @Override
    public String getTitle() {
        return mTitle;
    }

    public TextView getTitleView() {
        return mTitleView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        applyScreenConfig(savedInstanceState);

        mAdapter = new IconizedListAdapter();
        mAdapter.setDataProvider(getPresenter().getListDataProvider());
        mAdapter.setOnItemClickListener(this);
        mList.setLayoutManager(new LinearLayoutManager(getActivity()));
        mList.setAdapter(mAdapter);
    }

    private void applyScreenConfig(Bundle options) {
        // With no options, the title is empty and the list holds only the "none" entry.
        mTitle = options != null ? options.getString(KEY_TITLE) : "";
        getPresenter().updateConfig(options != null ? options.getStringArrayList(KEY_LIST) : null);
    }

    @Override
    public void onItemClick(View view, int position) {
        getPresenter().selectItem(position);
    }

    @Override
    public void onNewConfig(Bundle newConfig) {
        super.onNewConfig(newConfig);
        // A new config rebuilds the presenter's list and title, and updateTitle then shows the new
        // title.
        applyScreenConfig(newConfig);
        updateTitle();
    }

    @Override
    public void onPause(boolean finishing) {
        super.onPause(finishing);

        getPresenter().unsubscribe();
    }

    @Override
    public void onPresenterEvent(PresenterEvent event) {
        // The cast assumes that only DialogListPresenter event types reach this screen.
        final DialogListPresenter.Events eventCode = (DialogListPresenter.Events) event.getType();
        switch (eventCode) {
            case LIST_CHANGED:
                if (mAdapter != null) {
                    mAdapter.notifyDataChanged();
                }
                break;

            case ITEM_CHOSEN:
                // The published name is "" when the "none" entry was chosen.
                if (shouldPublishResult()) {
                    Bundle resultData = new Bundle(1);
                    resultData.putString(KEY_ITEM_CLICKED, getPresenter().getSelectedName());
                    publishResult(resultData);
                }
                // Dismissal happens only when the screen is hosted in a dialog, and comes after
                // the result is published.
                if (isInsideDialog()) {
                    dismissScreenHolderDialog();
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        getPresenter().subscribe(this);
    }
}
