package com.lanvino.common.controller.accounts.core.registration.actions;

import com.lanvino.common.controller.accounts.core.registration.ERegistrationState;
import com.lanvino.common.util.Log;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Runs one channel's actions in order, one at a time. A Destroy action is the last one: the
 * thread ends after it. While the channel waits in Registering or Unregistering and no action
 * arrives for {@link #STATE_CHANGE_TIMEOUT_MS}, the handler is told of the timeout.
 */
public class RegistrationActionThread extends Thread {

	static final long STATE_CHANGE_TIMEOUT_MS = 60 * 1000;

	private final LinkedBlockingQueue<RegistrationAction> mQueue = new LinkedBlockingQueue<>();
	private final IRegistrationActionHandler mHandler;

	public RegistrationActionThread(IRegistrationActionHandler handler, String name) {
		super("RegistrationActionThread-" + handler.getChannelName() + "-" + name);
		mHandler = handler;
		setDaemon(true);
	}

	public void put(RegistrationAction action) {
		mQueue.add(action);
	}

	/** The next queued action, without taking it, or null when nothing is queued. */
	public RegistrationAction peek() {
		return mQueue.peek();
	}

	@Override
	public void run() {
		try {
			while (!isInterrupted()) {
				RegistrationAction action;
				if (isWaitingForStateChange()) {
					action = mQueue.poll(STATE_CHANGE_TIMEOUT_MS, TimeUnit.MILLISECONDS);
					if (action == null) {
						if (isWaitingForStateChange()) {
							mHandler.stateChangeTimeout();
						}
						continue;
					}
				} else {
					action = mQueue.take();
				}

				if (!runAction(action)) {
					break;
				}
			}
		} catch (InterruptedException e) {
			Log.d("run - interrupted: " + getName());
		}
		Log.d("run - ended: " + getName());
	}

	/**
	 * @return false once the thread must end
	 */
	private boolean runAction(RegistrationAction action) {
		Log.v("runAction - " + mHandler.getChannelName() + " " + action);
		try {
			switch (action.getAction()) {
				case Create:
					mHandler.createAction(action);
					break;
				case Register:
					mHandler.registerAction(action);
					break;
				case Unregister:
					mHandler.unregisterAction(action);
					break;
				case Delete:
					mHandler.deleteAction(action);
					break;
				case StateChange:
					mHandler.stateChangeAction(action);
					break;
				case Destroy:
					mHandler.destroyAction(action);
					return false;
			}
		} catch (RuntimeException e) {
			// One failing action must not stop the channel's later actions.
			Log.e("runAction - " + mHandler.getChannelName() + " " + action + " failed for " + mHandler.getAccountName(), e);
		}
		return true;
	}

	private boolean isWaitingForStateChange() {
		ERegistrationState state = mHandler.getState();
		return state == ERegistrationState.Registering || state == ERegistrationState.Unregistering;
	}
}
