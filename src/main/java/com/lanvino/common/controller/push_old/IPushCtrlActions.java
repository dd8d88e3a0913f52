package com.lanvino.common.controller.push_old;

import android.app.Activity;

import com.lanvino.common.controller.accounts_old.Account;

public interface IPushCtrlActions {

	boolean isPushCallInProgress ();
	
	boolean checkPlayServices (Activity activity);
	
	//	Should be called when the app is being closed
	void prepareAppShutdown ();				
	
	/**	register current device on server
	 */
	void registerToPushServer(boolean enabled, boolean force);
	
	/**
	 * Targets one account; the two-argument form takes none.
	 */
	void registerToPushServer(boolean enabled, boolean force, Account acc);

	void enableAccounts(String reason);

	//	schedule register to server
	void startPushTimer (int delay, Account acc);

	void cancelPushTimer ();

	void initiatePushTest (Account acc);
}
