package com.lanvino.common.controller.remotedebug;

/**
 * The state of the help desk assistant (remote debug) connection, as the controller reports it.
 */
public enum EHdaConnectionStatus {
	DISCONNECTED,
	DISCONNECTED_REMOTELY,
	CONNECTING,
	UNAUTHORIZED,
	ERROR,
	READY_TO_CONNECT_TO_CONSOLE,
	CONNECTED_TO_CONSOLE,
	/** The connection state did not change (a status about something else, e.g. a call). */
	UNDEFINED
}
