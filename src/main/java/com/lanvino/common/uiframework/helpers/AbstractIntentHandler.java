package com.lanvino.common.uiframework.helpers;

import android.content.Intent;

import com.lanvino.common.uiframework.activities.AbstractActivity;
import com.lanvino.common.uiframework.screens.ICoordinator;
import com.lanvino.common.uiframework.screens.ScreenManager;

/**
 * Handles the intents an activity receives, for its coordinator. The ScreenManager hands each
 * valid intent to handle(); handle() may queue it with the manager for after the next resume.
 */
public abstract class AbstractIntentHandler {

	private final AbstractActivity mActivity;
	private final ScreenManager mManager;
	private final ICoordinator mCoordinator;

	public AbstractIntentHandler(AbstractActivity activity, ScreenManager manager, ICoordinator coordinator) {
		mActivity = activity;
		mManager = manager;
		mCoordinator = coordinator;
	}

	/** True when the intent was handled. */
	public abstract boolean handle(Intent intent);

	public AbstractActivity getActivity() {
		return mActivity;
	}

	public ScreenManager getManager() {
		return mManager;
	}

	public ICoordinator getCoordinator() {
		return mCoordinator;
	}
}
