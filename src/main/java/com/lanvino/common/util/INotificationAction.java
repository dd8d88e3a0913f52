package com.lanvino.common.util;

/**
 * One notification, run once for each observer of a SyncObservableDelegate.
 */
public interface INotificationAction<T> {
	void execute(T observer);
}
