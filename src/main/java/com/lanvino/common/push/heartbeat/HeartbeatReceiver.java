package com.lanvino.common.push.heartbeat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanvino.common.controller.accounts.core.Account;
import com.lanvino.common.modules.BriaGraph;
import com.lanvino.common.util.Log;

/**
 * A heartbeat (HeartbeatUtils' alarm, or its request on a network change): the accounts that wait
 * for pushes in the background renew their registration as when the app comes to the foreground,
 * and the next heartbeat is scheduled.
 */
public class HeartbeatReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        Log.d("onReceive - heartbeat");
        for (Account account : BriaGraph.INSTANCE.getAccounts().getAccounts())
        {
            if (account.isEnabled() && account.isPushRegistered())
            {
                account.forceForeground();
            }
        }
        HeartbeatUtils.updateHeartbeatAlarm(context);
    }
}
