// Stand-in for the SDK's XMPP account handle: the number that names an XMPP account of a phone.
package com.rendator.sdk;

public final class XmppAccountHandle {
	private final int mValue;

	XmppAccountHandle(int value) {
		mValue = value;
	}

	public int get() {
		return mValue;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof XmppAccountHandle && ((XmppAccountHandle) o).mValue == mValue;
	}

	@Override
	public int hashCode() {
		return mValue;
	}

	@Override
	public String toString() {
		return String.valueOf(mValue);
	}
}
