package com.lanvino.common.controller.im;

import android.text.TextUtils;

import com.lanvino.common.controller.accounts.core.Account;
import com.lanvino.common.controller.im.roomdb.entities.ChatType;
import com.lanvino.common.controller.settings.branding.EAccountType;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.Validator;

/**
 * Address helpers for IM and SMS: user and domain parts, ports, SMS numbers.
 */
public final class ImpsUtils {

	/** Numbers with fewer digits are compared whole, longer ones by their last digits. */
	private static final int SMS_SIGNIFICANT_DIGITS = 7;

	private ImpsUtils() {
	}

	/**
	 * Private text (message bodies, names) goes to the log only as its length.
	 */
	public static String privateStringToLogFormat(String text) {
		if (text == null) {
			return "null";
		}
		return "<" + text.length() + " chars>";
	}

	/**
	 * "alice@example.com" gives "alice", "sip:alice@example.com" too; an address without "@"
	 * is returned as it is, null as "".
	 */
	public static String getUsernameFromAddress(String address) {
		if (address == null) {
			return "";
		}
		String result = address.startsWith("sip:") ? address.substring(4) : address;
		int at = result.indexOf('@');
		return at >= 0 ? result.substring(0, at) : result;
	}

	public static String removeDomainFromAddress(String address) {
		return getUsernameFromAddress(address);
	}

	public static String getDomainFromAddress(String address) {
		return getDomainFromAddress(address, false);
	}

	public static String getDomainFromAddress(String address, boolean removePort) {
		if (address == null) {
			return "";
		}
		int at = address.lastIndexOf('@');
		String domain = at >= 0 ? address.substring(at + 1) : "";
		return removePort ? removePortFromDomain(domain) : domain;
	}

	/**
	 * "example.com:5060" gives "example.com", "alice@example.com:5060" gives
	 * "alice@example.com"; a ':' before the "@" (a scheme) is kept.
	 */
	public static String removePortFromDomain(String domain) {
		if (domain == null) {
			return "";
		}
		int colon = domain.lastIndexOf(':');
		if (colon > domain.lastIndexOf('@') && colon > 0 && TextUtils.isDigitsOnly(domain.substring(colon + 1))) {
			return domain.substring(0, colon);
		}
		return domain;
	}

	/**
	 * Leaves the bare address of a header value: no display name, no angle brackets, no
	 * ";parameters".
	 */
	public static String removeExtraStrFromAddress(String address) {
		if (address == null) {
			return "";
		}
		String result = address.trim();
		int open = result.indexOf('<');
		if (open >= 0) {
			int close = result.indexOf('>', open);
			result = close > open ? result.substring(open + 1, close) : result.substring(open + 1);
		}
		int semicolon = result.indexOf(';');
		if (semicolon >= 0) {
			result = result.substring(0, semicolon);
		}
		return result.trim();
	}

	/**
	 * The plain user@domain of a SIP URI.
	 */
	public static String cleanupUri(String uri) {
		if (uri == null) {
			return "";
		}
		String result = removeExtraStrFromAddress(uri);
		if (result.startsWith("sip:")) {
			result = result.substring(4);
		}
		return removePortFromDomain(result);
	}

	/**
	 * A phone number without its formatting characters; input that is no phone number is kept.
	 */
	public static String getSanitizedSMSNumber(String number, Account account) {
		String sanitized = Validator.getSanitizedPhoneNumber(number);
		return TextUtils.isEmpty(sanitized) ? (number == null ? "" : number) : sanitized;
	}

	/** Same for a contact's phone number (its number field). */
	public static String getSanitizedSMSNumber(com.lanvino.common.controller.contacts.local.data.PhoneNumber phoneNumber, Account account) {
		return getSanitizedSMSNumber(phoneNumber == null ? null : phoneNumber.getNumber(), account);
	}

	/**
	 * Two SMS numbers match when
 their digits match; numbers written with and without a country
	 * code match on their last digits.
	 */
	public static boolean isSameSMSNumber(String number1, String number2) {
		if (number1 == null || number2 == null) {
			return false;
		}
		if (number1.equalsIgnoreCase(number2)) {
			return true;
		}
		String digits1 = Validator.getNumericPhoneNumber(number1);
		String digits2 = Validator.getNumericPhoneNumber(number2);
		if (digits1.isEmpty() || digits2.isEmpty()) {
			return false;
		}
		if (digits1.length() < SMS_SIGNIFICANT_DIGITS || digits2.length() < SMS_SIGNIFICANT_DIGITS) {
			return digits1.equals(digits2);
		}
		return digits1.endsWith(digits2) || digits2.endsWith(digits1);
	}

	public static String getUserAtDomainForAccount(Account account) {
		return account.getUserAtDomain();
	}

	public static EAccountType getAccountTypeFromConversationType(int type) {
		if (type == ChatType.XMPP.getTypeId() || type == ChatType.GROUPCHAT_COLLAB.getTypeId()
				|| type == ChatType.PCR_GROUPCHAT.getTypeId() || type == ChatType.CHAT_ROOM.getTypeId()) {
			return EAccountType.Xmpp;
		} else if (type == ChatType.SMS_API.getTypeId()) {
			return EAccountType.SmsApi;
		} else if (type == ChatType.SIP.getTypeId() || type == ChatType.SMS.getTypeId()) {
			return EAccountType.Sip;
		}
		Log.e("Unknown conversation type: " + type);
		return EAccountType.Sip;
	}
}
