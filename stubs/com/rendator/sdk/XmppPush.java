// Stand-in for the SDK's XMPP push registration: the push settings an XMPP account gives its server so it can be woken by push.
package com.rendator.sdk;

public class XmppPush {
	private final XmppAccount mAccount;
	private final int mHandle;
	private String mPushToken = "";
	private String mPushServerUrl = "";
	private boolean mEnabled;

	private XmppPush(XmppAccount account) {
		mAccount = account;
		mHandle = SipPhone.nextHandle();
	}

	public static XmppPush create(XmppAccount account) {
		return new XmppPush(account);
	}

	public int handle() {
		return mHandle;
	}

	public XmppAccount getAccount() {
		return mAccount;
	}

	public synchronized void configure(String pushServerUrl, String pushToken) {
		mPushServerUrl = pushServerUrl == null ? "" : pushServerUrl;
		mPushToken = pushToken == null ? "" : pushToken;
	}

	public synchronized void enable() {
		mEnabled = true;
	}

	public synchronized void disable() {
		mEnabled = false;
	}

	public synchronized boolean isEnabled() {
		return mEnabled;
	}

	public void destroy() {
		disable();
	}
}
