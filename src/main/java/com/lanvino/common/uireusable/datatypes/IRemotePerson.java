package com.lanvino.common.uireusable.datatypes;

/**
 * A list of persons found by searching a server (a directory).
 */
public interface IRemotePerson {
	void startRemoteProcess(CharSequence query);

	void stopRemoteProcess();

	void clearAllSearchData();
}
