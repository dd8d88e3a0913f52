/*
 * Runs each subclass's stop and destroy hooks at most once per start cycle, guarded by the
 * stopInvoked and destroyInvoked flags. When a new instance of the same activity class is created,
 * any hook the previous instance has not yet run is run on it first. onRestart clears both flags,
 * so the hooks can run again after a restart.
 */
package com.lanvino.common.uiframework.internal;

import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.PersistableBundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.lanvino.common.analytics.Analytics;
import com.lanvino.common.mdm.gd.GoodLibraryWrapper;

public abstract class AbstractLifecycleActivity extends AppCompatActivity {
	public boolean stopInvoked;
	public boolean destroyInvoked;

	/**
	 * Static, so it is shared by every subclass. The class-name comparison limits cleanup to
	 * instances of the same activity.
	 */
	protected static AbstractLifecycleActivity lastInstance;

	private void invokeLifecycleOperations() {
		try {
			PackageManager pm = getPackageManager();
			ComponentName cn = getComponentName();
			ActivityInfo ai = pm.getActivityInfo(cn, PackageManager.GET_META_DATA);

			// Single-top activities skip the cleanup and never become lastInstance.
			if(ai.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP) return;

		} catch (PackageManager.NameNotFoundException e) {
			// If the lookup fails, the activity is treated as not single-top.
			e.printStackTrace();
		}

		// Example: instance 1 of A has not been stopped when instance 2 of A is created. Instance
		// 1's stop and destroy hooks run now, and instance 2 becomes lastInstance.
		if(lastInstance != null && lastInstance != this && lastInstance.getClass().getName().equals(getClass().getName())) {
			if (!lastInstance.stopInvoked) {
				Analytics.send("lifecycle_late_stop");
				lastInstance.doOnStopOperation();
				lastInstance.stopInvoked = true;
			}

			if (!lastInstance.destroyInvoked) {
				Analytics.send("lifecycle_late_destroy");
				lastInstance.doOnDestroyOperation();
				lastInstance.destroyInvoked = true;
			}
		}

		lastInstance = this;
	}

	abstract public void doOnStopOperation();

	abstract public void doOnDestroyOperation();

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		// Runs before super.onCreate, so the old instance is cleaned up before the new one
		// initialises.
		invokeLifecycleOperations();
		super.onCreate(savedInstanceState);

		GoodLibraryWrapper.startGdFragment(this);
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState, @Nullable PersistableBundle persistentState) {
		invokeLifecycleOperations();
		// Activity's two-argument onCreate calls the one-argument one above, which starts the fragment.
		super.onCreate(savedInstanceState, persistentState);
	}

	@Override
	protected void onStop() {
		if (!stopInvoked) {
			doOnStopOperation();
			stopInvoked = true;
		}
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		if (!destroyInvoked) {
			doOnDestroyOperation();
			destroyInvoked = true;
		}
		super.onDestroy();
	}

	@Override
	protected void onRestart() {
		stopInvoked = false;
		destroyInvoked = false;
		super.onRestart();
	}
}
