package com.lanvino.common.controller.remotedebug;

/**
 * Told of each status the remote debug controller reports.
 */
public interface IRemoteDebugCtrlObserver {
	void onStatusChanged(RemoteDebugStatusMessage remoteDebugStatusMessage, EHdaConnectionStatus status);
}
