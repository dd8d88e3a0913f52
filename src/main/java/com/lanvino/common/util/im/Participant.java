package com.lanvino.common.util.im;

import android.text.TextUtils;

import com.lanvino.common.controller.contacts.buddy.Buddy;
import com.lanvino.common.controller.im.BuddyKeyUtils;
import com.lanvino.common.controller.settings.branding.EAccountType;
import com.lanvino.common.modules.BriaGraph;

/**
 * One side of a chat, kept as its buddy key "TYPE|account|remoteAddress". The account is the
 * user@domain of the local account, the remote address is the other side's address.
 */
public class Participant {

	private final String mKey;

	public Participant(String key) {
		mKey = key == null ? "" : key;
	}

	public Participant(String remoteAddress, EAccountType type, String account) {
		this(BuddyKeyUtils.getNewBuddyKey(type, account, remoteAddress));
	}

	public String getKey() {
		return mKey;
	}

	public EAccountType getType() {
		return BuddyKeyUtils.getAccountTypeFromBuddyKey(mKey);
	}

	public String getAccount() {
		return BuddyKeyUtils.getAccountFromNewBuddyKey(mKey);
	}

	public String getRemoteAddress() {
		return BuddyKeyUtils.getImAdressFromNewBuddyKey(mKey);
	}

	/**
	 * The user part of the remote address, e.g. "alice" for "alice@example.com".
	 */
	public String getName() {
		return getNickName(getRemoteAddress());
	}

	/**
	 * The number (or user part) of the remote address, as a contact stores it.
	 */
	public String getNumberForContact() {
		return getNickName(getRemoteAddress());
	}

	/**
	 * The buddy that holds this key, or null.
	 */
	public Buddy getBuddy() {
		return BriaGraph.INSTANCE.getBuddies().getBuddyByNewKey(mKey);
	}

	/**
	 * The participant's buddy shows offline; a participant that is no buddy counts as online.
	 */
	public boolean isOffline() {
		Buddy buddy = getBuddy();
		return buddy != null && buddy.getPresence().isStatusOffline();
	}

	/**
	 * The remote side is the local account itself.
	 */

	public boolean isSelf() {
		String remote = getRemoteAddress();
		return remote != null && remote.equalsIgnoreCase(getAccount());
	}

	public static String getNickName(String address) {
		if (TextUtils.isEmpty(address)) {
			return "";
		}
		int at = address.indexOf('@');
		return at > 0 ? address.substring(0, at) : address;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof Participant)) return false;
		return mKey.equals(((Participant) o).mKey);
	}

	@Override
	public int hashCode() {
		return mKey.hashCode();
	}

	@Override
	public String toString() {
		return mKey;
	}
}
