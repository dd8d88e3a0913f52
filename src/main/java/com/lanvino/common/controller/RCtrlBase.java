/*
 * Base class for controllers: it keeps the Android context and the SIP stack manager behind weak
 * references and records started and ready lifecycle flags. It routes observer attach, detach and
 * notify through a SyncObservableDelegate. The context is set at construction. The stack manager
 * arrives through onStackManagerInitialized and is cleared in onDestroyCtrl, after which
 * getStackManager yields null. Helpers post work to ThreadExecutors, dispose Rx subscriptions, and
 * publish coordinated events and background state through BriaGraph.
 */
package com.lanvino.common.controller;

import android.content.Context;
import android.os.Bundle;

import com.lanvino.common.controller.coordinatedevents.CoordinatedEventType;
import com.lanvino.common.modules.BriaGraph;
import com.lanvino.common.modules.PushMessageDispatcher;
import com.lanvino.common.modules.android.BackgroundOrForegroundState;
import com.lanvino.common.sdkwrapper.SipStackManager;
import com.lanvino.common.util.INotificationAction;
import com.lanvino.common.util.IObservable;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.SyncObservableDelegate;
import com.lanvino.common.util.ThreadExecutors;

import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;

public abstract class RCtrlBase <T extends IRealCtrlObserver, K> implements IRealCtrlBase <T, K>, IObservable<T> {
	/**
	 * getObservable returns this object, so outside callers reach this delegate only through
	 * attachWeakObserver and detachObserver.
	 */
	protected SyncObservableDelegate<T> mObservableDelegate = new SyncObservableDelegate<T>();
	/**
	 * Both flags are only ever set to true in this class, so once set they stay true for the
	 * controller's lifetime.
	 */
	private boolean mIsControllerStarted;
	private boolean mIsControllerReady;
	private WeakReference<Context> mContextRef;
	private WeakReference<SipStackManager> mStackManagerRef;

	public RCtrlBase(Context context) {
		setContext(context);
	}

	/**
	 * Access to Android Context, held through a weak reference.
	 *
	 * @throws IllegalStateException If context not found.
	 * @return Context
	 */
	protected final Context getContext() {
		// Thrown both when no context was ever set and when the referenced context has been
		// garbage-collected.
		if (mContextRef == null || mContextRef.get() == null) {
			throw new IllegalStateException("Context not found! Are you using context from a delayed callback after shut down?");
		}
		return mContextRef.get();
	}

	/**
	 * @return Push message dispatcher instance.
	 */
	protected final PushMessageDispatcher getPushMessageDispatcher() {
		return PushMessageDispatcher.INSTANCE;
	}

	/**
	 * Publishes a coordinated event through the aggregator's publish side.
	 *
	 * @param coordinatedEventType
	 *            Type of the event to send.
	 * @param bundle
	 *            Values sent along with the event.
	 */
	protected final void sendCoordinatedEvent(CoordinatedEventType coordinatedEventType, Bundle bundle){
		BriaGraph.INSTANCE.getCoordinatedEventAggregatorPublishSide().sendCoordinatedEvent(coordinatedEventType, bundle);
	}
	
	@Override
	public void attachWeakObserver(T observer) {
		mObservableDelegate.attachWeakObserver(observer);
	}

	@Override
	public void detachObserver(T observer) {
		mObservableDelegate.detachObserver(observer);
	}

	@Override
	public void onDestroyCtrl() {
		// Clearing empties the reference but keeps the WeakReference object. getStackManager then
		// returns null without logging, and a later onStackManagerInitialized can install a new
		// manager.
		if (mStackManagerRef != null) {
			mStackManagerRef.clear();
		}
	}

	@Override
	public void onReadyCtrl() {
		mIsControllerReady = true;
	}

	@Override
	public void onStartCtrl() {
		mIsControllerStarted = true;
	}

	@Override
	public void onDetach() {
	}

	@Override
	public final void setContext(Context appContext) {
		mContextRef = new WeakReference<>(appContext);
	}

	protected final SipStackManager getStackManager() {
		if (mStackManagerRef != null) {
			return mStackManagerRef.get();
		} else {
			// Reached only when onStackManagerInitialized has never run, because destruction
			// clears the reference without nulling the field.
			Log.e(getClass().getSimpleName(),
				"getStackManager: method invocation after the app is destroyed, " +
				"check your callbacks on " + Thread.currentThread().getName());
		}
		return null;
	}

	@Override
	public void onStackManagerInitialized(SipStackManager stackManager) {
		// The first live manager is kept. Later calls replace it only once the old one is cleared
		// or collected.
		if (mStackManagerRef == null || mStackManagerRef.get() == null) {
			mStackManagerRef = new WeakReference<>(stackManager);
		}
	}

	public boolean isControllerStarted() {
		return mIsControllerStarted;
	}

	public boolean isControllerReady() {
		return mIsControllerReady;
	}

	@Override
	public IObservable<T> getObservable() {
		return this;
	}

	/**
	 * The return value is whatever ThreadExecutors reports for the scheduling attempt.
	 */
	protected boolean post(Runnable runnable) {
		return ThreadExecutors.scheduleForegroundWork(runnable);
	}

	protected boolean post(Runnable runnable, int delayMs) {
		return ThreadExecutors.scheduleForegroundWork(runnable, delayMs);
	}

	protected final boolean isAppInBackground() {
		return BriaGraph.INSTANCE
				.getBackgroundOrForegroundObservable()
				.getCurrentState() == BackgroundOrForegroundState.Background;
	}

	/**
	 * Synchronized so concurrent calls on this controller don't race between the isDisposed check
	 * and dispose. A null or already-disposed argument does nothing.
	 */
	protected final synchronized void dispose(Disposable disposable) {
		if ((disposable != null) && (!disposable.isDisposed())) {
			disposable.dispose();
		}
	}

	protected void notifyObserver(INotificationAction<T> action) {
		mObservableDelegate.notifyObservers(action);
	}

	/**
	 * Sends the runnable to the light-work executor rather than the foreground one used by post.
	 */
	protected boolean offloadLightWork(Runnable runnable) {
		return ThreadExecutors.scheduleLightWork(runnable);
	}
}
