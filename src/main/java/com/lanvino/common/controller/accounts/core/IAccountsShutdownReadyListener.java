package com.lanvino.common.controller.accounts.core;

/**
 * Told once every account's registration is ready for the app to shut down.
 */
public interface IAccountsShutdownReadyListener {

	void onReadyToShutdown();
}
