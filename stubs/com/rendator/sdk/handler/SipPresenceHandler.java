// Stand-in for the SDK's SIP presence event handler interface.
package com.rendator.sdk.handler;

import com.rendator.sdk.pb.Presence;

public interface SipPresenceHandler {
	int onNewPresenceSubscriptionEvent(int subscription, Presence.PresenceEvents.NewPresenceSubscriptionEvent event);

	int onIncomingPresenceStatusEvent(int subscription, Presence.PresenceEvents.IncomingPresenceStatusEvent event);

	int onPresenceSubscriptionStateChangedEvent(int subscription, Presence.PresenceEvents.PresenceSubscriptionStateChangedEvent event);

	int onPresenceSubscriptionEndedEvent(int subscription, Presence.PresenceEvents.PresenceSubscriptionEndedEvent event);
}
