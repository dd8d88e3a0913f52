/*
 * Bridges the platform's call-state callbacks to attached ITAPIObserver instances through one
 * shared platform listener. The constructor, and each re-attach after a full detach, schedules the
 * same registration runnable on a looper thread. That runnable builds a TelephonyCallback on
 * Android S and later, or a PhoneStateListener before that, and registers it only when
 * read-phone-state permission is granted. Both callbacks forward to fireOnCallStateChanged, which
 * fans out through the delegate. Removing the last observer unregisters the listener and sets the
 * detached flag, which also makes a registration still waiting in the queue skip itself.
 */
package com.lanvino.common.tapi;

import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyCallback;
import android.telephony.TelephonyManager;

import com.lanvino.common.permission.PermissionChecker;
import com.lanvino.common.util.INotificationAction;
import com.lanvino.common.util.IObservable;
import com.lanvino.common.util.SyncObservableDelegate;
import com.lanvino.common.util.ThreadExecutors;

import java.util.concurrent.Executor;

public class TAPI implements IObservable<ITAPIObserver> {
	private final TelephonyManager _mTelephonyManager;
	private final SyncObservableDelegate<ITAPIObserver> m_observableAdapter = new SyncObservableDelegate<>();
	private TelephonyCallback mTelephonyCallback;
	private PhoneStateListener mPhoneStateListener;
	private boolean mDetached;
	/**
	 * Shared by the constructor and attachWeakObserver so both paths apply the same guard; it
	 * locks on this instance, the same monitor as the synchronized attach and detach methods.
	 */
	private final Runnable mRegistration;

	public TAPI(final PermissionChecker permissionChecker, final TelephonyManager telephony_manager, Executor executor) {
		_mTelephonyManager = telephony_manager;
		mRegistration = () -> {
			synchronized (TAPI.this) {
			// Skip when detached or when a listener object already exists, so scheduling the
			// runnable repeatedly never builds a second one.
			if (mDetached || mTelephonyCallback != null || mPhoneStateListener != null) return;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
				mTelephonyCallback = new TapiTelephonyCallback() {
					public void onCallStateChanged(int state) {
						TAPI.this.fireOnCallStateChanged(state);
					}
				};
				if (permissionChecker.getReadPhoneState())
					_mTelephonyManager.registerTelephonyCallback(executor, mTelephonyCallback);
			} else {
				mPhoneStateListener = new PhoneStateListener(executor) {
					@Override
					public void onCallStateChanged(final int state, final String incomingNumber) {
						TAPI.this.fireOnCallStateChanged(state);
					}
				};
				if (permissionChecker.getReadPhoneState())
					_mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
			}
			}
		};
		ThreadExecutors.scheduleOnThreadWithLooper(mRegistration);
	}

	public synchronized void attachWeakObserver(ITAPIObserver observer) {
		m_observableAdapter.attachWeakObserver(observer);
		if (mDetached) {
			mDetached = false;
			// Re-attaching after the last observer left: the flag is cleared before scheduling so
			// the queued runnable does not return early.
			ThreadExecutors.scheduleOnThreadWithLooper(mRegistration);
		}
	}

	public synchronized void detachObserver(ITAPIObserver observer) {
		m_observableAdapter.detachObserver(observer);
		// The shared listener is released only when no observer is left.
		if (m_observableAdapter.hasObservers()) return;
		mDetached = true;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			if (mTelephonyCallback != null)
				_mTelephonyManager.unregisterTelephonyCallback(mTelephonyCallback);
		} else {
			if (mPhoneStateListener != null)
				_mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
		}
		mTelephonyCallback = null;
		mPhoneStateListener = null;
	}

	private void notifyObserver(INotificationAction<ITAPIObserver> notification) {
		m_observableAdapter.notifyObservers(notification);
	}

	public void fireOnCallStateChanged(final int state) {
		notifyObserver(observer -> observer.onCallStateChanged(state));
	}

	private static abstract class TapiTelephonyCallback extends TelephonyCallback implements TelephonyCallback.CallStateListener {
		public abstract void onCallStateChanged(int state);
	}

}
