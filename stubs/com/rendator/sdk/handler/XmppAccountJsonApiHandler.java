// Stand-in for the SDK's handler of the cloud proxy's XMPP account state reports.
package com.rendator.sdk.handler;

import com.rendator.sdk.pb.Xmpp;

public abstract class XmppAccountJsonApiHandler {
	public void onAccountStateEvent(int connectionHandle, Xmpp.XmppAccountJsonApiEvents.XmppAccountStateEvent event) {
	}
}
