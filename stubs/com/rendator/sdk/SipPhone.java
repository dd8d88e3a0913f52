// Stand-in for the SDK's phone object: owns the per-phone APIs and hands their events to the app on the main thread.
package com.rendator.sdk;

import android.os.Handler;
import android.os.Looper;

import com.rendator.sdk.handler.SipPhoneHandler;
import com.rendator.sdk.pb.Phone;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One SDK instance. Every API object (accounts, conversations, XMPP, media) belongs to a phone;
 * the phone gives out handles and delivers events. The SIP and XMPP servers it talks to are the
 * in-process LoopbackNetwork.
 */
public class SipPhone {
	public static final String VERSION = "loopback-1.0";

	private static final AtomicInteger sNextHandle = new AtomicInteger(1);
	private static final Map<Integer, java.lang.ref.WeakReference<SipPhone>> sPhones = new HashMap<Integer, java.lang.ref.WeakReference<SipPhone>>();
	private static Handler sMainHandler;

	private final int mHandle;
	private final String mInstanceId = UUID.randomUUID().toString();
	private final List<SipPhoneHandler> mHandlers = new CopyOnWriteArrayList<SipPhoneHandler>();
	private final Map<Object, Object> mModules = new HashMap<Object, Object>();
	private volatile boolean mLoggingEnabled;
	private volatile int mLogLevel = Phone.LevelInfo;
	private volatile boolean mEnded;

	protected SipPhone() {
		mHandle = nextHandle();
		synchronized (sPhones) {
			sPhones.put(mHandle, new java.lang.ref.WeakReference<SipPhone>(this));
		}
	}

	/** The phone with this handle, while it exists. */
	static SipPhone find(int handle) {
		synchronized (sPhones) {
			java.lang.ref.WeakReference<SipPhone> ref = sPhones.get(handle);
			return ref == null ? null : ref.get();
		}
	}

	public int handle() {
		return mHandle;
	}

	public String getVersion() {
		return VERSION;
	}

	/** The id of this installation of the phone, as a push server would know it. */
	public String getInstanceId() {
		return mInstanceId;
	}

	public void addHandler(SipPhoneHandler handler) {
		if (!mHandlers.contains(handler)) {
			mHandlers.add(handler);
		}
	}

	public void removeHandler(SipPhoneHandler handler) {
		mHandlers.remove(handler);
	}

	public void setLoggingEnabled(boolean enabled) {
		mLoggingEnabled = enabled;
	}

	/** 0 (none) to 5 (max), see Phone.Level*. */
	public void setLogLevel(int level) {
		mLogLevel = level;
	}

	/** Ends the phone: its accounts leave the loopback servers and no more events are sent. */
	public void end() {
		log(Phone.LevelInfo, "PHONE", "end - phone " + mHandle);
		LoopbackNetwork.get().phoneEnded(this);
		mEnded = true;
	}

	public boolean isEnded() {
		return mEnded;
	}

	/**
	 * Hands a log line of the stand-in to the phone handlers, when logging is on at that level.
	 * Unlike the other events, log lines are delivered at once on the calling thread, so the lines
	 * logged while the phone ends reach handlers that are removed right after end().
	 */
	protected void log(final int level, final String subsystem, final String message) {
		if (!mLoggingEnabled || level > mLogLevel || mHandlers.isEmpty()) {
			return;
		}
		final com.rendator.sdk.pb.nano.Phone.PhoneEvents.PhoneLogEvent nano = new com.rendator.sdk.pb.nano.Phone.PhoneEvents.PhoneLogEvent();
		nano.level = level;
		nano.subsystem = subsystem;
		nano.appName = "loopback";
		nano.file = "SipPhone.java";
		nano.line = 0;
		nano.logMessage = message;
		for (SipPhoneHandler h : mHandlers) {
			h.onLogEvent(this, new Phone.PhoneEvents.PhoneLogEvent(nano));
		}
	}

	void error(final String sourceModule, final String text) {
		final com.rendator.sdk.pb.nano.Phone.PhoneEvents.PhoneErrorEvent nano = new com.rendator.sdk.pb.nano.Phone.PhoneEvents.PhoneErrorEvent();
		nano.sourceModule = sourceModule;
		nano.errorText = text;
		final List<SipPhoneHandler> targets = new ArrayList<SipPhoneHandler>(mHandlers);
		post(new Runnable() {
			@Override
			public void run() {
				for (SipPhoneHandler h : targets) {
					h.onErrorEvent(SipPhone.this, new Phone.PhoneEvents.PhoneErrorEvent(nano));
				}
			}
		});
	}

	/** The one instance of an API kind for this phone, made on first use (stand-in plumbing). */
	@SuppressWarnings("unchecked")
	public <T> T module(Object key, ModuleFactory<T> factory) {
		synchronized (mModules) {
			Object m = mModules.get(key);
			if (m == null) {
				m = factory.create();
				mModules.put(key, m);
			}
			return (T) m;
		}
	}

	public interface ModuleFactory<T> {
		T create();
	}

	/** Tells the loopback server which Application the phone runs in (see LoopbackNetwork.startedIn). */
	protected static void runsIn(Object application) {
		LoopbackNetwork.startedIn(application);
	}

	static int nextHandle() {
		return sNextHandle.getAndIncrement();
	}

	/** Events reach the app on the main thread, after the call that caused them has returned. */
	static void post(Runnable r) {
		synchronized (SipPhone.class) {
			if (sMainHandler == null || sMainHandler.getLooper() != Looper.getMainLooper()) {
				sMainHandler = new Handler(Looper.getMainLooper());
			}
		}
		sMainHandler.post(r);
	}

	static void postDelayed(Runnable r, long delayMs) {
		synchronized (SipPhone.class) {
			if (sMainHandler == null || sMainHandler.getLooper() != Looper.getMainLooper()) {
				sMainHandler = new Handler(Looper.getMainLooper());
			}
		}
		sMainHandler.postDelayed(r, delayMs);
	}
}
