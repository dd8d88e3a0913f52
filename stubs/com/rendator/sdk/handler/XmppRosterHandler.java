// Stand-in for the SDK's XMPP roster event handler interface (no first-commit caller names them).
package com.rendator.sdk.handler;

import com.rendator.sdk.pb.Xmpproster;

public interface XmppRosterHandler {
	int onRosterUpdate(int roster, Xmpproster.XmppRosterEvents.XmppRosterUpdateEvent event);

	int onRosterPresence(int roster, Xmpproster.XmppRosterEvents.XmppRosterPresenceEvent event);

	int onSubscriptionRequest(int roster, Xmpproster.XmppRosterEvents.XmppRosterSubscriptionRequestEvent event);

	int onUnsubscriptionRequest(int roster, Xmpproster.XmppRosterEvents.XmppRosterUnsubscriptionRequestEvent event);

	int onRosterUpdateFailed(int roster, Xmpproster.XmppRosterEvents.XmppRosterUpdateFailedEvent event);

	int onError(int roster, Xmpproster.XmppRosterEvents.XmppRosterErrorEvent event);
}
