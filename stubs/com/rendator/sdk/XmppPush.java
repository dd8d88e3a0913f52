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

	/** Rooms whose messages the push server keeps for this account while it is offline (room JID -> nickname). */
	private final java.util.Map<String, String> mMucOfflineDelivery = new java.util.LinkedHashMap<String, String>();

	public synchronized void RegisterMucOfflineMessageDelivery(String roomJid, String nickname) {
		mMucOfflineDelivery.put(roomJid == null ? "" : roomJid, nickname == null ? "" : nickname);
	}

	public synchronized java.util.Map<String, String> getMucOfflineMessageDelivery() {
		return new java.util.LinkedHashMap<String, String>(mMucOfflineDelivery);
	}

	public void destroy() {
		disable();
	}
}
