/*
 * Shows the presenter's canned instant messages in a vertical list. When an item is tapped, the
 * screen returns that item's primary text to the caller in a bundle under KEY_MESSAGE_TEXT and
 * closes its holder dialog.
 */
package com.lanvino.voip.ui.main.im;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.lanvino.common.uiframework.annotations.InjectView;
import com.lanvino.common.uiframework.annotations.Layout;
import com.lanvino.common.uiframework.lists.array.ArrayListAdapter;
import com.lanvino.common.uiframework.lists.array.ArrayListItem;
import com.lanvino.common.uiframework.lists.recycler.OnRecyclerItemClickListener;
import com.lanvino.common.uiframework.presenters.CannedImPresenter;
import com.lanvino.common.uiframework.presenters.PresenterEvent;
import com.lanvino.common.uiframework.screens.AbstractScreen;
import com.lanvino.voip.R;

@Layout(R.layout.canned_im_selector)
public class CannedImScreen extends AbstractScreen<CannedImPresenter, ViewBinding> implements OnRecyclerItemClickListener { 
	public static final String KEY_MESSAGE_TEXT = "KEY_MESSAGE_TEXT";
	
	@InjectView(R.id.canned_im_recyclerview) private RecyclerView mList;
	private ArrayListAdapter mAdapter;

    @Override
    public Class<? extends CannedImPresenter> getPresenterClass() {
        return CannedImPresenter.class;
    }

    @Override
    public String getTitle() {
        return getString(R.string.tCannedIMTitle);
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The adapter wraps the presenter's canned message list, and the screen itself handles
		// item clicks.
		mAdapter = new ArrayListAdapter(getPresenter().getCannedImList());
		mAdapter.setOnItemClickListener(this);

		mList.setLayoutManager(new LinearLayoutManager(getActivity()));
		mList.setAdapter(mAdapter);
	}

	@Override
	public void onItemClick(View v, int position) {
		// The tapped position is resolved through the adapter's data provider to get the message
		// item.
		ArrayListItem item = mAdapter.getDataProvider().getItemAt(position);
		// The capacity is one because the bundle carries only the message text.
		Bundle bundle = new Bundle(1);
		bundle.putString(KEY_MESSAGE_TEXT, item.primaryText);
		// The result is published before the dialog is dismissed.
		publishResult(bundle);
		dismissScreenHolderDialog();
	}
	
    /**
     * Presenter events are ignored; the list is filled only once, in onCreate.
     */
    @Override
    public void onPresenterEvent(PresenterEvent event) {
    }
}
