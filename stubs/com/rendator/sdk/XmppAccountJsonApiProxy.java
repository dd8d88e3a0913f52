// Stand-in for the SDK's cloud-proxied XMPP accounts: XMPP accounts kept on a proxy phone and reported to XmppAccountJsonApiHandler.
package com.rendator.sdk;

import com.rendator.sdk.handler.XmppAccountJsonApiHandler;
import com.rendator.sdk.pb.Xmpp;

import java.util.ArrayList;
import java.util.List;

/**
 * An XMPP account that lives on the proxy (a SipPhone used for the cloud connection) instead of
 * in the app: the proxy keeps it connected while the app is away.
 */
public class XmppAccountJsonApiProxy {
	private final XmppAccount mAccount;

	private XmppAccountJsonApiProxy(XmppAccount account) {
		mAccount = account;
	}

	/** The proxy account with this handle, made with the settings if the proxy has none yet. */
	public static XmppAccountJsonApiProxy create(SipPhone phone, Xmpp.XmppAccountSettings settings, int accountHandle) {
		XmppAccount account = XmppAccount.get(phone, accountHandle);
		if (account == null) {
			account = XmppAccount.create(phone, settings, accountHandle);
		}
		return new XmppAccountJsonApiProxy(account);
	}

	public XmppAccount getAccount() {
		return mAccount;
	}

	public void enable() {
		mAccount.enable();
	}

	public void disable() {
		mAccount.disable();
	}

	public void destroy() {
		mAccount.destroy();
	}

	/** Reports every account the proxy phone holds to its XmppAccountJsonApiHandlers. */
	public static void requestStateAllAccounts(final int phoneHandle) {
		final SipPhone phone = SipPhone.find(phoneHandle);
		if (phone == null) {
			return;
		}
		final com.rendator.sdk.pb.nano.Xmpp.XmppAccountJsonApiEvents.XmppAccountStateEvent nano = new com.rendator.sdk.pb.nano.Xmpp.XmppAccountJsonApiEvents.XmppAccountStateEvent();
		List<com.rendator.sdk.pb.nano.Xmpp.XmppAccountJsonApiEvents.XmppAccountState> states = new ArrayList<com.rendator.sdk.pb.nano.Xmpp.XmppAccountJsonApiEvents.XmppAccountState>();
		for (XmppAccount a : XmppAccount.accounts(phone)) {
			com.rendator.sdk.pb.nano.Xmpp.XmppAccountJsonApiEvents.XmppAccountState s = new com.rendator.sdk.pb.nano.Xmpp.XmppAccountJsonApiEvents.XmppAccountState();
			s.account = a.handle().get();
			s.accountSettings = a.getSettings().getNano();
			s.accountStatus = a.getStatus();
			states.add(s);
		}
		nano.xmppAccountState = states.toArray(new com.rendator.sdk.pb.nano.Xmpp.XmppAccountJsonApiEvents.XmppAccountState[0]);
		SipPhone.post(new Runnable() {
			@Override
			public void run() {
				for (XmppAccountJsonApiHandler h : XmppAccount.jsonApiHandlers(phone)) {
					h.onAccountStateEvent(phoneHandle, new Xmpp.XmppAccountJsonApiEvents.XmppAccountStateEvent(nano));
				}
			}
		});
	}
}
