package com.lanvino.common.uiframework.presenters;

/**
 * Receives the events of the presenter it subscribed to, on the main thread.
 */
public interface IPresenterObserver {
	void onPresenterEvent(PresenterEvent event);
}
