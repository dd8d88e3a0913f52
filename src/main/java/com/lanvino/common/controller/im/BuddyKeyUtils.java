package com.lanvino.common.controller.im;

import android.text.TextUtils;

import com.lanvino.common.controller.accounts.core.Account;
import com.lanvino.common.controller.contacts.buddy.Buddy;
import com.lanvino.common.controller.settings.branding.EAccountType;
import com.lanvino.common.modules.BriaGraph;
import com.lanvino.common.xmpp.BareJid;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Buddy keys name one chat partner as seen from one local account:
 * "TYPE|account|remoteAddress", e.g. "XMPP|me@example.com|alice@example.com". TYPE is the
 * EAccountType name in upper case. Several keys (a group SMS) are joined by KEYS_SEPARATOR.
 */
public final class BuddyKeyUtils {

	private static final String SEPARATOR = "|";
	private static final String KEYS_SEPARATOR = ";";

	private BuddyKeyUtils() {
	}

	public static String getNewBuddyKey(EAccountType type, String account, String remoteAddress) {
		return (type == null ? "" : type.name().toUpperCase()) + SEPARATOR
				+ (account == null ? "" : account) + SEPARATOR
				+ (remoteAddress == null ? "" : remoteAddress);
	}

	/**
	 * The key a buddy is known by in conversations. A SIP buddy belongs to no account: the
	 * registered account of its server stands in ("" when there is none).
	 */
	public static String getNewBuddyKey(Buddy buddy) {
		ChatParticipantKey key = buddy.getChatParticipantKey();
		if (key instanceof XmppChatParticipantKey) {
			return key.toString();
		}
		SipChatParticipantKey sipKey = (SipChatParticipantKey) key;
		Account account = BriaGraph.INSTANCE.getSipBuddyAccounts().findRegisteredAccountForServer(sipKey.getServer()).getValue();
		return getNewBuddyKey(EAccountType.Sip, account == null ? "" : account.getUserAtDomain(), sipKey.getFormattedAsEmailAddress());
	}

	/**
	 * The parts of the first key in the string, or null when it is not a "TYPE|account|address"
	 * key.
	 */
	private static String[] split(String keys) {
		if (TextUtils.isEmpty(keys)) {
			return null;
		}
		String key = keys;
		int end = key.indexOf(KEYS_SEPARATOR);
		if (end >= 0) {
			key = key.substring(0, end);
		}
		int first = key.indexOf(SEPARATOR);
		int second = first < 0 ? -1 : key.indexOf(SEPARATOR, first + 1);
		if (second < 0) {
			return null;
		}
		return new String[]{key.substring(0, first), key.substring(first + 1, second), key.substring(second + 1)};
	}

	/**
	 * The remote address of the (first) key, or null for a malformed key.
	 */
	public static String getImAdressFromNewBuddyKey(String key) {
		String[] parts = split(key);
		return parts == null ? null : parts[2];
	}

	/**
	 * The local account (user@domain) of the (first) key, "" for a malformed key.
	 */
	public static String getAccountFromNewBuddyKey(String key) {
		String[] parts = split(key);
		return parts == null ? "" : parts[1];
	}

	public static EAccountType getAccountTypeFromBuddyKey(String key) {
		String[] parts = split(key);
		if (parts == null) {
			return null;
		}
		for (EAccountType type : EAccountType.values()) {
			if (type.name().equalsIgnoreCase(parts[0])) {
				return type;
			}
		}
		return null;
	}

	/**
	 * The XMPP key of an "XMPP|account|jid" buddy key, or null for any other key.
	 */
	public static XmppChatParticipantKey getXmppChatParticipantKeyFromBuddyKey(String key) {
		if (getAccountTypeFromBuddyKey(key) != EAccountType.Xmpp) {
			return null;
		}
		String jid = getImAdressFromNewBuddyKey(key);
		if (TextUtils.isEmpty(jid)) {
			return null;
		}
		return new XmppChatParticipantKey(getAccountFromNewBuddyKey(key), BareJid.from(jid));
	}

	public static List<String> getBuddyKeysFromString(String keys) {
		List<String> result = new ArrayList<>();
		if (keys != null) {
			for (String key : keys.split(KEYS_SEPARATOR)) {
				if (!key.isEmpty()) {
					result.add(key);
				}
			}
		}
		return result;
	}

	public static String getStringFromBuddyKeys(Collection<String> keys) {
		return TextUtils.join(KEYS_SEPARATOR, keys);
	}
}
