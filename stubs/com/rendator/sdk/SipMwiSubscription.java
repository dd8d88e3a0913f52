// Stand-in for the SDK's voicemail subscription: reports the message counts of the account's mailbox on the loopback server.
package com.rendator.sdk;

import com.rendator.sdk.handler.SipMessageWaitingIndicationHandler;
import com.rendator.sdk.pb.Mwi;

/**
 * The loopback server keeps no voicemail, so a mailbox it serves always reports no messages;
 * a subscription of an account that is not registered ends with 408.
 */
public class SipMwiSubscription {
	private final SipMwiApi mApi;
	private final int mHandle;
	private boolean mActive;

	public SipMwiSubscription(SipMwiApi api, int handle) {
		mApi = api;
		mHandle = handle;
	}

	public int handle() {
		return mHandle;
	}

	public SipMwiApi getApi() {
		return mApi;
	}

	public void start() {
		final SipAccount account = mApi.getAccount();
		final com.rendator.sdk.pb.nano.Mwi.MwiEvents.NewMWISubscriptionEvent created = new com.rendator.sdk.pb.nano.Mwi.MwiEvents.NewMWISubscriptionEvent();
		created.accountHandle = account.handle();
		created.remoteAddress = account.getAddressOfRecord();
		fire(new Event() {
			@Override
			public void to(SipMessageWaitingIndicationHandler h) {
				h.onNewMWISubscriptionEvent(SipMwiSubscription.this, new Mwi.MwiEvents.NewMWISubscriptionEvent(created));
			}
		});
		if (!LoopbackNetwork.get().isRegistered(account)) {
			ended(408);
			return;
		}
		synchronized (this) {
			mActive = true;
		}
		state(Mwi.SubscriptionState_Active);
		final com.rendator.sdk.pb.nano.Mwi.MwiEvents.IncomingMWIStatusEvent status = new com.rendator.sdk.pb.nano.Mwi.MwiEvents.IncomingMWIStatusEvent();
		com.rendator.sdk.pb.nano.Mwi.MessageWaitingItem voice = new com.rendator.sdk.pb.nano.Mwi.MessageWaitingItem();
		voice.type = Mwi.MessageType_Voice;
		voice.newMessageCount = 0;
		voice.oldMessageCount = 0;
		status.items = new com.rendator.sdk.pb.nano.Mwi.MessageWaitingItem[]{voice};
		status.hasMessages = voice.newMessageCount > 0;
		fire(new Event() {
			@Override
			public void to(SipMessageWaitingIndicationHandler h) {
				h.onIncomingMWIStatusEvent(SipMwiSubscription.this, new Mwi.MwiEvents.IncomingMWIStatusEvent(status));
			}
		});
	}

	public void end() {
		synchronized (this) {
			if (!mActive) {
				return;
			}
			mActive = false;
		}
		state(Mwi.SubscriptionState_Terminated);
		ended(200);
	}

	private void state(int state) {
		final com.rendator.sdk.pb.nano.Mwi.MwiEvents.MWISubscriptionStateChangedEvent nano = new com.rendator.sdk.pb.nano.Mwi.MwiEvents.MWISubscriptionStateChangedEvent();
		nano.subscriptionState = state;
		fire(new Event() {
			@Override
			public void to(SipMessageWaitingIndicationHandler h) {
				h.onMWISubscriptionStateChangedEvent(SipMwiSubscription.this, new Mwi.MwiEvents.MWISubscriptionStateChangedEvent(nano));
			}
		});
	}

	private void ended(int code) {
		final com.rendator.sdk.pb.nano.Mwi.MwiEvents.MWISubscriptionEndedEvent nano = new com.rendator.sdk.pb.nano.Mwi.MwiEvents.MWISubscriptionEndedEvent();
		nano.sipResponseCode = code;
		fire(new Event() {
			@Override
			public void to(SipMessageWaitingIndicationHandler h) {
				h.onMWISubscriptionEndedEvent(SipMwiSubscription.this, new Mwi.MwiEvents.MWISubscriptionEndedEvent(nano));
			}
		});
	}

	private interface Event {
		void to(SipMessageWaitingIndicationHandler h);
	}

	private void fire(final Event e) {
		SipPhone.post(new Runnable() {
			@Override
			public void run() {
				for (SipMessageWaitingIndicationHandler h : mApi.handlers()) {
					e.to(h);
				}
			}
		});
	}
}
