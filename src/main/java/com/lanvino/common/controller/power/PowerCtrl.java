/*
 * Watches charger connect and disconnect broadcasts and, when logout-when-charging is enabled,
 * logs the user out through provisioning a configured number of seconds after power connects. The
 * constructor registers the receiver and destroy removes it, so each instance listens from
 * creation until destroy. The delayed logout is posted on a main-looper Handler, and
 * mLogoutScheduled shows whether it is still pending. Observers hear each state change while the
 * feature is enabled, plus an extra true once the logout has run.
 */
package com.lanvino.common.controller.power;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import com.lanvino.common.controller.provisioning.core.IProvisioning;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.ISettingsReader;
import com.lanvino.common.util.INotificationAction;
import com.lanvino.common.util.IObservable;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.SyncObservableDelegate;

public class PowerCtrl {
    private static final String TAG = "PowerCtrl";

    public interface IObserver {
        void onPowerConnectionStateChanged(boolean isOnPower);
    }

    private final Application mApplication;
    private final ISettingsReader<ESetting> mSettings;
    private final IProvisioning mProvisioning;

    private SyncObservableDelegate<IObserver> mObservers = new SyncObservableDelegate<>();

    /**
     * True from the moment the logout is posted until the runnable runs or cancelLogout clears it.
     */
    private boolean mLogoutScheduled;
    private Runnable mLogoutRunnable = new Runnable() {
        @Override
        public void run() {
            mProvisioning.logOut();
            mLogoutScheduled = false;
            notifyObserver(observer -> observer.onPowerConnectionStateChanged(true));
        }
    };

    private Handler mHandler = new Handler(Looper.getMainLooper());

    private PowerConnectionReceiver mPowerConnectionReceiver = new PowerConnectionReceiver();

    public PowerCtrl(Application app, ISettingsReader<ESetting> settingsReader, IProvisioning provisioning) {
        mApplication = app;
        mSettings = settingsReader;
        mProvisioning = provisioning;

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_POWER_CONNECTED);
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED);

        app.registerReceiver(mPowerConnectionReceiver, filter);
    }

    /**
     * Does nothing; the constructor has already registered the receiver.
     */
    public void ensureStarted() {
    }

    private void notifyObserver(INotificationAction<IObserver> action) {
        mObservers.notifyObservers(action);
    }

    public IObservable<IObserver> getObservable() {
        return mObservers;
    }

    private class PowerConnectionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "onReceive()" + intent.toURI());
            // An action other than the two registered ones would fall through as false, meaning
            // disconnected.
            boolean power = false;
            if (Intent.ACTION_POWER_CONNECTED.equals(intent.getAction()))
                power = true;
            else if (Intent.ACTION_POWER_DISCONNECTED.equals(intent.getAction()))
                power = false;

            Log.d(TAG, "onReceive() - calling setPowerConnectionState");
            setPowerConnectionState(power);
        }
    }

    private void setPowerConnectionState(boolean power) {
        // With the feature off, nothing is scheduled and observers are not told.
        if (isLogoutWhenChargingEnabled()) {
            if (power) {
                int interval = mSettings.getInt(ESetting.LogoutWhenChargingTimeInterval);
                // The setting is in seconds; for example 30 posts the logout 30000 ms later.
                mHandler.postDelayed(mLogoutRunnable, interval * 1000);
                mLogoutScheduled = true;
                Log.d(TAG, "The device is charging");
            } else {
                cancelLogout();
                Log.d(TAG, "The device is not charging");
            }

            notifyObserver(observer -> observer.onPowerConnectionStateChanged(power));
        }
    }

    public void cancelLogout() {
        mHandler.removeCallbacks(mLogoutRunnable);
        mLogoutScheduled = false;
    }

    public void destroy() {
        cancelLogout();
        // Unregistering a receiver that is not registered throws, so destroy must run at most once
        // per instance.
        mApplication.unregisterReceiver(mPowerConnectionReceiver);
    }

    public boolean isLogoutScheduled() {
        return mLogoutScheduled;
    }

    /**
     * Both the feature flag and the user setting must be true.
     */
    public boolean isLogoutWhenChargingEnabled() {
        return mSettings.getBool(ESetting.FeatureLogoutWhenCharging)
                && mSettings.getBool(ESetting.LogoutWhenCharging);
    }
}
