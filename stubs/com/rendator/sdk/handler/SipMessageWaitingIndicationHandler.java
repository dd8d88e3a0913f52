// Stand-in for the SDK's message-waiting (voicemail) event handler interface, with the members the app implements.
package com.rendator.sdk.handler;

import com.rendator.sdk.SipMwiSubscription;
import com.rendator.sdk.pb.Mwi;

public interface SipMessageWaitingIndicationHandler {
	void onNewMWISubscriptionEvent(SipMwiSubscription mwi, Mwi.MwiEvents.NewMWISubscriptionEvent event);

	void onMWISubscriptionStateChangedEvent(SipMwiSubscription mwi, Mwi.MwiEvents.MWISubscriptionStateChangedEvent event);

	void onMWISubscriptionEndedEvent(SipMwiSubscription mwi, Mwi.MwiEvents.MWISubscriptionEndedEvent event);

	void onIncomingMWIStatusEvent(SipMwiSubscription mwi, Mwi.MwiEvents.IncomingMWIStatusEvent event);
}
