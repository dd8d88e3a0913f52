// Stand-in for the SDK's notification service channel: a WebSocket channel that connects when its URL names this machine; the loopback sends it no notifications.
package com.rendator.sdk;

import com.rendator.sdk.handler.StrettoNotificationServiceHandler;
import com.rendator.sdk.pb.NotificationService;

public class StrettoNotificationChannel {
	private final StrettoNotificationServiceApi mApi;
	private final int mHandle;
	private NotificationService.ChannelSettings mSettings = new NotificationService.ChannelSettings();
	private int mState = NotificationService.ChannelState_Disconnected;

	StrettoNotificationChannel(StrettoNotificationServiceApi api, int handle) {
		mApi = api;
		mHandle = handle;
	}

	public int handle() {
		return mHandle;
	}

	public synchronized void ConfigureChannelSettings(NotificationService.ChannelSettings settings) {
		mSettings = settings;
	}

	public void Connect() {
		String url;
		synchronized (this) {
			url = mSettings.getWebSocketSettings() == null ? "" : mSettings.getWebSocketSettings().getWebSocketURL();
		}
		state(NotificationService.ChannelState_Connecting);
		// No socket is opened in this stub: the outcome depends only on whether the URL's host is
		// this machine, and a failure is always reported as error 408.
		if (LoopbackNetwork.isThisMachine(LoopbackNetwork.hostOf(url))) {
			state(NotificationService.ChannelState_Connected);
		} else {
			state(NotificationService.ChannelState_Failed);
			final com.rendator.sdk.pb.nano.Notificationservice.NotificationHandlerEvents.OnErrorEvent nano = new com.rendator.sdk.pb.nano.Notificationservice.NotificationHandlerEvents.OnErrorEvent();
			nano.errNum = 408;
			nano.errorText = "could not connect to " + url;
			SipPhone.post(new Runnable() {
				@Override
				public void run() {
					for (StrettoNotificationServiceHandler h : mApi.handlers()) {
						h.onError(StrettoNotificationChannel.this, new NotificationService.NotificationHandlerEvents.onErrorEvent(nano));
					}
				}
			});
		}
	}

	public void Disconnect() {
		boolean was;
		synchronized (this) {
			was = mState != NotificationService.ChannelState_Disconnected;
		}
		if (was) {
			state(NotificationService.ChannelState_Disconnected);
		}
	}

	private void state(int state) {
		final com.rendator.sdk.pb.nano.Notificationservice.NotificationHandlerEvents.OnChannelStateChangedEvent nano = new com.rendator.sdk.pb.nano.Notificationservice.NotificationHandlerEvents.OnChannelStateChangedEvent();
		synchronized (this) {
			nano.oldState = mState;
			mState = state;
		}
		nano.newState = state;
		SipPhone.post(new Runnable() {
			@Override
			public void run() {
				for (StrettoNotificationServiceHandler h : mApi.handlers()) {
					h.onChannelStateChanged(StrettoNotificationChannel.this, new NotificationService.NotificationHandlerEvents.OnChannelStateChangedEvent(nano));
				}
			}
		});
	}
}
