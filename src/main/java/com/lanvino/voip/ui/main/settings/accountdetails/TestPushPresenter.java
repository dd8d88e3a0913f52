package com.lanvino.voip.ui.main.settings.accountdetails;

import com.lanvino.common.controller.accounts.core.Account;
import com.lanvino.common.modules.BriaGraph;
import com.lanvino.common.uiframework.presenters.AbstractPresenter;
import com.lanvino.common.uiframework.presenters.IPresenterEventTypeEnum;
import com.lanvino.common.util.Log;

/**
 * Runs the push test of an account (Account.testPush: the push server is asked to send the device
 * a test push) and keeps its outcome for the screen.
 */
public class TestPushPresenter extends AbstractPresenter {

	public enum Events implements IPresenterEventTypeEnum {
		OUTCOME
	}

	public enum EState {
		Running, Sent, Failed
	}

	private EState mState;
	private String mTestPushId;

	/** Starts the test of the account with the id (as AccountDetailsPresenter.getTestPushData gives it), once. */
	public void startTest(Object accountId) {
		if (mState != null) {
			return;
		}
		mState = EState.Running;
		Account account = accountId instanceof Integer ? BriaGraph.INSTANCE.getAccounts().getAccount((Integer) accountId) : null;
		if (account == null) {
			Log.w("startTest - no account for " + accountId);
			onTestStarted(null);
			return;
		}
		// testPush waits for the push channel and posts to the push server on the calling thread
		offloadLightWork(() -> {
			if (!account.testPush(this::onTestStarted)) {
				onTestStarted(null);
			}
		});
	}

	private void onTestStarted(String testPushId) {
		post(() -> {
			Log.d("onTestStarted - test push id: " + testPushId);
			mTestPushId = testPushId;
			mState = testPushId != null ? EState.Sent : EState.Failed;
			firePresenterEvent(Events.OUTCOME);
		});
	}

	public EState getState() {
		return mState;
	}

	public String getTestPushId() {
		return mTestPushId;
	}
}
