package com.lanvino.common.tapi;

/**
 * Told by TAPI when the native (cellular) call state changes; state is one of the
 * TelephonyManager.CALL_STATE_* values.
 */
public interface ITAPIObserver {
	void onCallStateChanged(int state);
}
