/*
 * A receiver that registers itself for SCO audio state, vendor headset event, Bluetooth connection
 * state and wired headset plug broadcasts. On each broadcast it checks whether the VoIP service
 * class runs in this process, and it does nothing else with the intent. init must run first,
 * because it stores the context that is later used to unregister.
 */
package com.lanvino.voip.service;

import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.lanvino.common.util.Log;

import java.util.List;

public class BluetoothBroadcastReceiver extends BroadcastReceiver {
    private final static String LOG_TAG = "BluetoothBroadcastReceiver";
    private Context mContext;

    private void handleReceivedIntents(Context context, Intent intent) {
    }

    /**
     * Scans all running services for one whose pid equals this process and whose class name
     * matches exactly, so a same-named service in another process does not count. Any exception
     * during the lookup is logged and reported as not running, which makes onReceive unregister.
     */
    private boolean isBriaServiceRunning(final Context context, final String className) {
        boolean bIsRunning = false;
        try {
            final int nPid = android.os.Process.myPid();
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
            for (ActivityManager.RunningServiceInfo service : services) {
                if (nPid == service.pid && className.equals(service.service.getClassName())) {
                    bIsRunning = true;
                    break;
                }
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, "Exception", e);
        }
        return bIsRunning;
    }

    /**
     * Initializes the receiver and subscribes for needed intents.
     *
     * @param context The context the receiver is registered with.
     */
    public void init(final Context context) {
        mContext = context;

        IntentFilter filter = new IntentFilter();
        filter.addAction("android.media.ACTION_SCO_AUDIO_STATE_UPDATED");
        filter.addAction("android.bluetooth.headset.action.VENDOR_SPECIFIC_HEADSET_EVENT");
        filter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
        filter.addAction(Intent.ACTION_HEADSET_PLUG);

        // Registers on the given context, and onReceive unregisters through the stored mContext,
        // so both are the same context.
        context.registerReceiver(this, filter);
    }

    /**
     * Unregisters the receiver once BriaVoipService is no longer running.
     */
    @Override
    public void onReceive(final Context context, final Intent intent) {
        //Check if service is running
        if (!isBriaServiceRunning(context, BriaVoipService.class.getName())) {
            // With a null mContext (init never called) nothing is unregistered. Any exception from
            // unregistering, such as when already unregistered, is ignored.
            try {
                if (null != mContext) {
                    mContext.unregisterReceiver(this);
                }
            } catch (Exception e) {
                // Nothing to do
            }
        }
    }
}
