/*
 * Keeps a one-shot wake-up alarm that broadcasts to HeartbeatReceiver in step with the push
 * heartbeat settings and the device's network state. initialize registers a settings observer and
 * subscribes to network events, and both lead to updateHeartbeatAlarm; destroy removes both.
 * updateHeartbeatAlarm compares the current network with the last one it recorded in
 * sHeartbeatActiveForNetwork. If the network type is unchanged, it schedules the next alarm. On
 * the first run or after a type change, it sends a heartbeat broadcast at once. The alarm delay
 * comes from the Wifi or Mobile interval setting, in minutes.
 */
package com.lanvino.common.push.heartbeat;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.format.DateFormat;

import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.core.ISettingsObserver;
import com.lanvino.common.controller.settings.core.Settings;
import com.lanvino.common.modules.BriaGraph;
import com.lanvino.common.network.NetworkStateReceiver;
import com.lanvino.common.util.Log;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.EnumSet;
import java.util.Set;

public class HeartbeatUtils
{
    private static final Set<ESetting> sObservedSettings = EnumSet.of(
            ESetting.PushHeartbeatEnabled,
            ESetting.PushHeartbeatWifi,
            ESetting.PushHeartbeatMobile
    );

    /**
     * Ignores which of the observed settings changed and re-evaluates everything against the
     * application context.
     */
    private static final ISettingsObserver sSettingsObserver = changedSettings -> updateHeartbeatAlarm(BriaGraph.INSTANCE.getApplication());

    /**
     * Used to decide whether there was a network connection change and thus whether we need to notify heartbeat manager
     */
    public static NetworkStateReceiver.NetworkEvent sHeartbeatActiveForNetwork;

    /**
     * Kept so that a repeated initialize disposes the earlier subscription instead of adding a
     * second one that would run every update twice.
     */
    private static Disposable sNetworkDisposable;

    public static void initialize(Context ctx)
    {
        Settings.get(ctx).attachWeakObserver(sSettingsObserver, sObservedSettings);

        if(sNetworkDisposable != null)
        {
            sNetworkDisposable.dispose();
        }
        // Subscribes on the io scheduler but delivers on the main thread, so network-triggered
        // updates of the static state happen on the main thread.
        sNetworkDisposable = BriaGraph.INSTANCE.getNetworkStateReceiver().getNetworkEventFlowable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> updateHeartbeatAlarm(BriaGraph.INSTANCE.getApplication()));
    }

    public static void destroy(Context ctx)
    {
        Settings.get(ctx).detachObserver(sSettingsObserver);
        if(sNetworkDisposable != null)
        {
            sNetworkDisposable.dispose();
            sNetworkDisposable = null;
        }
    }

    public static void updateHeartbeatAlarm(Context ctx)
    {
        Settings setting = Settings.get(ctx);

        final boolean heartbeatEnabled = setting.getBool(ESetting.PushHeartbeatEnabled);
        // When disabled, cancels only if some network state was recorded before, and returns
        // without touching sHeartbeatActiveForNetwork.
        if(!heartbeatEnabled)
        {
            if(sHeartbeatActiveForNetwork != null){
                cancelAlarm(ctx);
            }

            return;
        }

        NetworkStateReceiver.NetworkEvent networkEvent = BriaGraph.INSTANCE.getNetworkStateReceiver().getActiveNetworkEvent();

        if(networkEvent.getHasNetwork()) {
            // A matching type means the heartbeat cycle is already running, so only the next alarm
            // is set. Example: the last event was WIFI and WIFI is reported again, so
            // setAlarm(ctx, false) runs; WIFI followed by MOBILE sends a request instead.
            if(sHeartbeatActiveForNetwork != null && sHeartbeatActiveForNetwork.getNetworkType() == networkEvent.getNetworkType()) {
                Log.d("updateHeartbeatAlarm - scheduling next heartbeat alarm");
                setAlarm(ctx, networkEvent.getNetworkType() == NetworkStateReceiver.ENetworkType.MOBILE);
            } else {
                Log.d("updateHeartbeatAlarm - initial start or network change, sending heartbeat request");
                sendHeartbeatRequest(ctx);
            }
        } else {
            Log.d("updateHeartbeatAlarm - no network");
            // Cancels only on the transition from having a network to none, so repeated no-network
            // events do not cancel again.
            if(sHeartbeatActiveForNetwork != null && sHeartbeatActiveForNetwork.getHasNetwork()) {
                cancelAlarm(ctx);
            }
        }

        // Recorded on every path except the disabled early return, and this is the baseline for
        // the next comparison.
        sHeartbeatActiveForNetwork = networkEvent;
    }

    private static void setAlarm(Context ctx, boolean isMobile)
    {
        AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);

        // The setting is in minutes; for example, 15 becomes 15 * 60000 = 900000 ms.
        long heartbeatInterval = (isMobile ?
                Settings.get(ctx).getInt(ESetting.PushHeartbeatMobile)
                :
                Settings.get(ctx).getInt(ESetting.PushHeartbeatWifi)
        );

        final long minutesInMS = 1000 * 60;
        long intervalMs = heartbeatInterval * minutesInMS;

        // A zero or negative interval schedules nothing, and it also leaves any alarm that is
        // already pending untouched.
        if(intervalMs > 0)
        {
            long atTime = System.currentTimeMillis() + intervalMs;

            Log.d("setAlarm - alarm set at: " + DateFormat.format("yyyy-MM-dd hh:mm:ss", atTime));
            // set delivers once, so the next alarm exists only if updateHeartbeatAlarm runs again
            // on the same network type.
            am.set(AlarmManager.RTC_WAKEUP, atTime, getPendingIntent(ctx));
        }
        else
        {
            Log.d("setAlarm - interval is zero, not setting alarm");
        }
    }

    private static void cancelAlarm(Context ctx)
    {
        Log.d("cancelAlarm");
        AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        am.cancel(getPendingIntent(ctx));
    }

    /**
     * The same target class and request code 0 give the same PendingIntent for set and cancel, so
     * cancel matches the scheduled alarm and a new set replaces the pending one.
     */
    private static PendingIntent getPendingIntent(Context ctx)
    {
        Intent i = new Intent(ctx, HeartbeatReceiver.class);
        return PendingIntent.getBroadcast(ctx, 0, i, PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Broadcasts straight to the same receiver that the alarm targets, without waiting for an
     * alarm.
     */
    public static void sendHeartbeatRequest(Context ctx)
    {
        Log.d("sendHeartbeatRequest");
        Intent heartbeatIntent = new Intent(ctx, HeartbeatReceiver.class);
        ctx.sendBroadcast(heartbeatIntent);
    }
}
