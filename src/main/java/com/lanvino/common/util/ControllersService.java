/*
 * Android service whose instance can be reached either by binding, through
 * ServiceBinder.getService, or statically through get(). The static reference is weak, so it does
 * not keep a destroyed service alive.
 */
package com.lanvino.common.util;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import java.lang.ref.WeakReference;

public class ControllersService extends Service {
	
	private IBinder mBinder = new ServiceBinder();
	private static WeakReference<ControllersService> instanceRef = null;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set here so that get() works as soon as the system creates the service, even before
		// anyone binds.
		instanceRef = new WeakReference<ControllersService>(this);
	}

	public class ServiceBinder extends Binder {
		public ControllersService getService() {
			return ControllersService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		Log.d("Service bound");
		return mBinder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		Log.d("Service unbound");
		return super.onUnbind(intent);
	}
	
	/**
	 * Returns null before onCreate or setInstance has run, or after the instance has been
	 * garbage-collected.
	 */
	public static ControllersService get() {
		return instanceRef == null ? null : instanceRef.get();
	}
	
	public static void setInstance(final ControllersService instance) {
		instanceRef = new WeakReference<ControllersService>(instance);
	}
	
}
