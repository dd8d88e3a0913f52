package com.lanvino.voip.ui.main.settings.accountdetails;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.lanvino.common.modules.BriaGraph;
import com.lanvino.common.uiframework.annotations.InjectView;
import com.lanvino.common.uiframework.annotations.Layout;
import com.lanvino.common.uiframework.presenters.PresenterEvent;
import com.lanvino.common.uiframework.screens.AbstractScreen;
import com.lanvino.voip.R;

/**
 * The push test of the account whose id AccountDetailsScreen keeps in the UI storage
 * ("test_push_data"): runs it and shows the outcome; Send log hands "send_log" back to the screen
 * that opened it.
 */
@Layout(R.layout.test_push_screen)
public class TestPushScreen extends AbstractScreen<TestPushPresenter, ViewBinding> {

	public static final String KEY_TEST_PUSH_DATA = "test_push_data";
	public static final String KEY_SEND_LOG = "send_log";

	@InjectView(R.id.test_push_status) private TextView mStatus;
	@InjectView(R.id.test_push_send_log) private Button mSendLog;
	@InjectView(R.id.test_push_close) private Button mClose;

	@Override
	public Class<? extends TestPushPresenter> getPresenterClass() {
		return TestPushPresenter.class;
	}

	@Override
	protected String getTitle() {
		return getString(R.string.tPublicPushTest);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSendLog.setOnClickListener(v -> {
			Bundle result = new Bundle(1);
			result.putBoolean(KEY_SEND_LOG, true);
			publishResult(result);
			dismissScreenHolderDialog();
		});
		mClose.setOnClickListener(v -> dismissScreenHolderDialog());
		getPresenter().startTest(BriaGraph.INSTANCE.getUiStorage().restore(KEY_TEST_PUSH_DATA));
	}

	@Override
	public void onStart(Bundle savedInstanceState) {
		super.onStart(savedInstanceState);
		// the outcome may have come while the screen was not started
		showState();
	}

	@Override
	public void onPresenterEvent(PresenterEvent event) {
		super.onPresenterEvent(event);
		if (event.getType() == TestPushPresenter.Events.OUTCOME) {
			showState();
		}
	}

	private void showState() {
		TestPushPresenter.EState state = getPresenter().getState();
		if (state == TestPushPresenter.EState.Sent) {
			mStatus.setText(getString(R.string.tPushTestSent, getPresenter().getTestPushId()));
		} else if (state == TestPushPresenter.EState.Failed) {
			mStatus.setText(R.string.tPushTestFailed);
		} else {
			mStatus.setText(R.string.tPushTestRunning);
		}
	}

	@Override
	public void onDestroy(boolean finishing) {
		// the next test runs with a new presenter
		destroyPresenter();
		super.onDestroy(finishing);
	}
}
