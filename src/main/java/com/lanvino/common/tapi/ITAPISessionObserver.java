package com.lanvino.common.tapi;

/**
 * Told when the native call status of a TAPI session changes.
 */
public interface ITAPISessionObserver {
	void OnTAPICallStatusChanged(TAPICallSession aCall);
}
