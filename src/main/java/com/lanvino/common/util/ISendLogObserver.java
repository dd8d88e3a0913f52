package com.lanvino.common.util;

/**
 * Told how sending the logs goes: the archive, then the upload ends in success (with the log
 * reference to give support), failure or cancellation.
 */
public interface ISendLogObserver {
	void onSendLogArchiveCreated();

	void onSendLogArchiveCreationFailed();

	void onSendLogSuccess(String logReference);

	void onSendLogFailed();

	void onSendLogFailed(String reason);

	void onSendLogCanceled();
}
