package com.lanvino.common.util;

/**
 * Something observers can attach to. A weakly attached observer stops being notified once
 * nothing else holds it.
 */
public interface IObservable<T> {
	void attachWeakObserver(T observer);

	void detachObserver(T observer);
}
