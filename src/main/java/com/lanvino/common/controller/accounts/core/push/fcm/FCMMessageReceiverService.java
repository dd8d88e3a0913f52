/*
 * Receives Firebase Cloud Messaging callbacks: each incoming message is tracked, logged and passed
 * to PushMessageHelper.consume when it has a data map, and each non-null refreshed token is passed
 * to PushMessageHelper.savePushToken.
 */
package com.lanvino.common.controller.accounts.core.push.fcm;

import com.lanvino.common.controller.accounts.core.push.PushMessageHelper;
import com.lanvino.common.modules.android.EntryPointTracker;
import com.lanvino.common.util.Log;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class FCMMessageReceiverService extends FirebaseMessagingService {
    private static final String TAG = "FCMMessageReceiverService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        // Runs before the data check, so messages without a data map are still tracked and logged.
        EntryPointTracker.INSTANCE.track(TAG);
        Log.d(TAG, "FCM message - onMessageReceived: " + remoteMessage.toString());

        // Messages whose data map is null stop here, after logging.
        if (remoteMessage.getData() != null) {
            PushMessageHelper.consume(null, remoteMessage, null, this, false);
        }
    }

    @Override
    public void onNewToken(String token) {
        Log.w(TAG, "FCM token changed");
        // A null token is still logged as a change but is not saved.
        if (token != null) {
            PushMessageHelper.savePushToken(this, token);
        }
    }
}
