package com.lanvino.common.controller.accounts.core.registration.modules.mwi;

/**
 * Voicemail counts of one message waiting indication; -1 when the server gave no count.
 */
public class MwiData {
	/** "yes" or "no" when the server tells only whether messages wait, else "". */
	String mwiWaitingMsg = "";
	int newMessageCount = 0;
	int savedMessageCount = 0;

	public String getMwiWaitingMsg() {
		return mwiWaitingMsg;
	}

	public int getNewMessageCount() {
		return newMessageCount;
	}

	public int getSavedMessageCount() {
		return savedMessageCount;
	}
}
