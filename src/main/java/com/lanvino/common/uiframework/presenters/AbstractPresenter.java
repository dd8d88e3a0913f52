package com.lanvino.common.uiframework.presenters;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Keep;
import androidx.annotation.StringRes;

import com.lanvino.common.modules.BriaGraph;
import com.lanvino.common.permission.PermissionChecker;
import com.lanvino.common.uiframework.screens.AbstractScreen;
import com.lanvino.common.util.Log;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.Unit;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.JobKt;

/**
 * Base of all presenters. A presenter is created once by the PresenterManager and outlives the
 * screens that show it (a re-created activity gets the same presenter back); it ends only when a
 * screen calls destroyPresenter(). Screens subscribe while started and receive the presenter's
 * events on the main thread.
 */
@Keep
public abstract class AbstractPresenter {

	/** Light background work runs here, one task after the other. */
	private static final ExecutorService LIGHT_WORK = Executors.newSingleThreadExecutor(r -> {
		Thread t = new Thread(r, "PresenterLightWork");
		t.setDaemon(true);
		return t;
	});

	private final List<IPresenterObserver> mObservers = new CopyOnWriteArrayList<>();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private CoroutineScope mScope;
	private boolean mCreated;
	private boolean mDestroyed;

	protected final Lazy mLazy = new Lazy();

	/**
	 * Members built on first use, so a presenter costs nothing for the parts it does not use.
	 */
	public class Lazy {
		private AbstractPresenterPermissionHelper mPermissionHelper;

		public AbstractPresenterPermissionHelper getPermissionHelper() {
			if (mPermissionHelper == null) {
				mPermissionHelper = new AbstractPresenterPermissionHelper(
					BriaGraph.INSTANCE.getPermissionChecker(),
					(permissions, requestCode, explanation) -> {
						requestPermissions(permissions, requestCode, explanation);
						return Unit.INSTANCE;
					});
			}
			return mPermissionHelper;
		}
	}

	// ============================================================================================
	// Lifecycle, driven by the PresenterManager

	final void create() {
		if (!mCreated) {
			mCreated = true;
			onCreate();
		}
	}

	final void destroy() {
		if (mCreated && !mDestroyed) {
			mDestroyed = true;
			mObservers.clear();
			onDestroy();
			if (mScope != null) {
				CoroutineScopeKt.cancel(mScope, null);
			}
			mHandler.removeCallbacksAndMessages(null);
		}
	}

	protected void onCreate() {
	}

	protected void onDestroy() {
	}

	/** Called when the first observer subscribes. */
	protected void onSubscribe() {
	}

	/** Called when the last observer unsubscribes. */
	protected void onUnsubscribe() {
	}

	public boolean isDestroyed() {
		return mDestroyed;
	}

	// ============================================================================================
	// Observers and events

	public void subscribe(IPresenterObserver observer) {
		if (observer == null || mObservers.contains(observer)) {
			return;
		}
		mObservers.add(observer);
		if (mObservers.size() == 1) {
			onSubscribe();
		}
	}

	public void unsubscribe(IPresenterObserver observer) {
		if (mObservers.remove(observer) && mObservers.isEmpty()) {
			onUnsubscribe();
		}
	}

	/** Removes every observer. */
	public void unsubscribe() {
		if (!mObservers.isEmpty()) {
			mObservers.clear();
			onUnsubscribe();
		}
	}

	public boolean isSubscribed() {
		return !mObservers.isEmpty();
	}

	protected List<IPresenterObserver> getObservers() {
		return new ArrayList<>(mObservers);
	}

	public void firePresenterEvent(IPresenterEventTypeEnum type) {
		firePresenterEvent(type, null);
	}

	/**
	 * Delivered to the observers subscribed when the event is handed to them; from another thread
	 * the delivery is posted to the main thread.
	 */
	public void firePresenterEvent(IPresenterEventTypeEnum type, Object data) {
		final PresenterEvent event = new PresenterEvent(type, data);
		if (Looper.myLooper() == Looper.getMainLooper()) {
			deliver(event);
		} else {
			mHandler.post(() -> deliver(event));
		}
	}

	private void deliver(PresenterEvent event) {
		if (mObservers.isEmpty()) {
			Log.d("Presenter " + getClass().getSimpleName() + " has no observer for " + event);
		}
		for (IPresenterObserver observer : mObservers) {
			observer.onPresenterEvent(event);
		}
	}

	// ============================================================================================
	// Permissions

	/**
	 * Asks the first subscribed screen to request the permissions; with no screen subscribed the
	 * request is refused at once.
	 */
	protected void requestPermissions(Set<String> permissions, int requestCode, String explanation) {
		for (IPresenterObserver observer : mObservers) {
			if (observer instanceof AbstractScreen) {
				((AbstractScreen<?, ?>) observer).requestMultiplePermissions(permissions.toArray(new String[0]), requestCode, explanation);
				return;
			}
		}
		Log.w("requestPermissions - no screen subscribed to " + getClass().getSimpleName());
		mLazy.getPermissionHelper().handlePermissionResult(requestCode, false);
	}

	/** Asks the subscribed screen to request the permission; the answer comes to onRequestPermissionsResult. */
	protected void requestOnePermission(String permission, int requestCode, String explanation) {
		requestPermissions(java.util.Collections.singleton(permission), requestCode, explanation);
	}

	/** Handed on by the screens: the explanation shown before a permission request was cancelled. */
	public void explanationDialogCancelled(int requestCode) {
	}

	/**
	 * Handed on by the screens; completes a request made through the permission helper.
	 */
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (mLazy.mPermissionHelper == null) {
			return;
		}
		boolean allGranted = grantResults.length > 0;
		for (int result : grantResults) {
			if (result != android.content.pm.PackageManager.PERMISSION_GRANTED) {
				allGranted = false;
			}
		}
		mLazy.mPermissionHelper.handlePermissionResult(requestCode, allGranted);
	}

	// ============================================================================================
	// Helpers

	public Context getContext() {
		return BriaGraph.INSTANCE.getApplication();
	}

	public Resources getResources() {
		return getContext().getResources();
	}

	public String getString(@StringRes int resId) {
		return getContext().getString(resId);
	}

	public String getString(@StringRes int resId, Object... formatArgs) {
		return getContext().getString(resId, formatArgs);
	}

	/**
	 * Main-thread scope (immediate: a launch from the main thread subscribes at once), cancelled when the presenter is destroyed.
	 */
	public synchronized CoroutineScope getScope() {
		if (mScope == null) {
			mScope = CoroutineScopeKt.CoroutineScope(JobKt.Job(null).plus(Dispatchers.getMain().getImmediate()));
		}
		return mScope;
	}

	/** Runs the task on a background thread. */
	public void offloadLightWork(Runnable task) {
		LIGHT_WORK.execute(() -> {
			try {
				task.run();
			} catch (Throwable t) {
				Log.e("offloadLightWork - task of " + getClass().getSimpleName() + " failed", t);
			}
		});
	}

	/** Runs the task on the main thread. */
	public void post(Runnable task) {
		mHandler.post(task);
	}

	public void postDelayed(Runnable task, long delayMillis) {
		mHandler.postDelayed(task, delayMillis);
	}

	/** Runs the task on the main thread after the delay (ms). */
	public void post(Runnable task, int delayMillis) {
		mHandler.postDelayed(task, delayMillis);
	}

	protected void dispose(Disposable disposable) {
		if (disposable != null && !disposable.isDisposed()) {
			disposable.dispose();
		}
	}
}
