// Stand-in for the SDK's notification service (SNS) event handler; every event has a default.
package com.rendator.sdk.handler;

import com.rendator.sdk.StrettoNotificationChannel;
import com.rendator.sdk.pb.NotificationService;

public abstract class StrettoNotificationServiceHandler {
	public void onNotification(StrettoNotificationChannel channel, NotificationService.NotificationHandlerEvents.OnNotificationEvent event) {
	}

	public void onChannelStateChanged(StrettoNotificationChannel channel, NotificationService.NotificationHandlerEvents.OnChannelStateChangedEvent event) {
	}

	public void onError(StrettoNotificationChannel channel, NotificationService.NotificationHandlerEvents.onErrorEvent event) {
	}
}
