/*
 * Mirrors the phone's call state as one of three statuses. The constructor seeds the status from
 * TelephonyManager and then registers with TAPI. TAPI's onCallStateChanged callbacks update the
 * status, and observers hear only about real changes. unsubscribe detaches from TAPI once; calling
 * it again does nothing.
 */
package com.lanvino.common.tapi;

import android.telephony.TelephonyManager;

import com.lanvino.common.permission.PermissionChecker;
import com.lanvino.common.util.IObservable;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.SyncObservableDelegate;

/**
 * Follows the native (cellular) call state through TAPI while it is subscribed, and tells its
 * observers when the status changes.
 */
public class TAPICallSession implements ITAPIObserver {

	public enum ECallStatus {
		EStatusIdle,
		EStatusRinging,
		EStatusOffHook
	}

	private final TAPI mTapi;
	private final SyncObservableDelegate<ITAPISessionObserver> mObservers = new SyncObservableDelegate<>();
	/**
	 * Volatile so that a read from any thread sees the last status written.
	 */
	private volatile ECallStatus mCallStatus = ECallStatus.EStatusIdle;
	private boolean mSubscribed;

	public TAPICallSession(final PermissionChecker permissionChecker, final TelephonyManager telephonyManager, final TAPI tapi) {
		mTapi = tapi;
		// The current state can only be read with the phone state permission; without it the
		// session starts idle.
		if (telephonyManager != null && permissionChecker.getReadPhoneState()) {
			try {
				mCallStatus = toCallStatus(telephonyManager.getCallState());
			} catch (SecurityException e) {
				Log.w("TAPICallSession - cannot read call state: " + e);
			}
		}
		// Registration comes after the status is seeded, so every callback from TAPI overrides the
		// initial read.
		mTapi.attachWeakObserver(this);
		mSubscribed = true;
	}

	/**
	 * Any state other than ringing or off-hook maps to idle, including values the switch does not
	 * know.
	 */
	private static ECallStatus toCallStatus(int state) {
		switch (state) {
			case TelephonyManager.CALL_STATE_RINGING:
				return ECallStatus.EStatusRinging;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				return ECallStatus.EStatusOffHook;
			default:
				return ECallStatus.EStatusIdle;
		}
	}

	public ECallStatus getCallStatus() {
		return mCallStatus;
	}

	public IObservable<ITAPISessionObserver> getObservable() {
		return mObservers;
	}

	public void unsubscribe() {
		if (mSubscribed) {
			mTapi.detachObserver(this);
			mSubscribed = false;
		}
	}

	@Override
	public void onCallStateChanged(int state) {
		ECallStatus status = toCallStatus(state);
		// Repeated reports of one state notify nobody; for example, two RINGING callbacks in a row
		// notify observers once. The field is set before observers are notified, so getCallStatus
		// already returns the new value inside their callback.
		if (status != mCallStatus) {
			mCallStatus = status;
			mObservers.notifyObservers(observer -> observer.OnTAPICallStatusChanged(this));
		}
	}
}
