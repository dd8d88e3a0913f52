package com.lanvino.common.push;

/**
 * Told whether a push test was sent to the push server.
 */
public interface IPushTestListener {

	/**
	 * @param testPushId the id the test push will carry, or null when the test could not be sent
	 */
	void onPushTestStarted(String testPushId);
}
