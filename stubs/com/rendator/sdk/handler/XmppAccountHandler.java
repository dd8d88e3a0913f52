// Stand-in for the SDK's XMPP account event handler interface.
package com.rendator.sdk.handler;

import com.rendator.sdk.XmppAccount;
import com.rendator.sdk.pb.Xmpp;

public interface XmppAccountHandler {
	void onAccountStatusChanged(XmppAccount account, Xmpp.XmppAccountEvents.XmppAccountStatusChangedEvent event);

	void onError(XmppAccount account, Xmpp.XmppAccountEvents.ErrorEvent event);

	/** Answer to XmppAccount.fetchPrivateStorageData(): the account's private XML storage (XEP-0049), one entry per stored element name. */
	default void onPrivateStorageData(XmppAccount account, java.util.List<Xmpp.XmppStorageData> data) {
	}
}
