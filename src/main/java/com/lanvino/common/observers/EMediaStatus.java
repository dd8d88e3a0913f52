package com.lanvino.common.observers;

/**
 * Status of one media stream (audio or video) of a call: flowing, stopped, or kept while the call
 * is held.
 */
public enum EMediaStatus {
	INACTIVE,
	ACTIVE,
	ACTIVE_HOLD,
	NONE
}
