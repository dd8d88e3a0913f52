/*
 * Static logging helpers that prefix each tag with "AccountsLog:" and append the caller stack
 * string from Log.getCallerStackStr, plus a formatter that dumps one account's channels, errors
 * and settings with string values masked. The compile-time DEBUG_LOG_LEVEL gates the two-argument
 * d and both dv methods; d with a Throwable, e, i and w always print.
 */
package com.lanvino.common.controller.accounts.core.utils;

import android.content.Context;

import com.lanvino.common.controller.accounts.core.Account;
import com.lanvino.common.controller.accounts.core.IAccountError;
import com.lanvino.common.controller.accounts.core.registration.AbstractRegistrationManager;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.core.types.AbstractSettingValue;
import com.lanvino.common.controller.settings.core.types.SettingEncryptedString;
import com.lanvino.common.controller.settings.core.types.SettingType;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.LogUtils;

import java.util.Map;

public class AccountsLog {
	
	public static final int DEBUG_LOG_LEVEL_NONE		= 0;
	
	public static final int DEBUG_LOG_LEVEL_BASIC   	= 1;
	
	public static final int DEBUG_LOG_LEVEL_VERBOSE   	= 2;
	
	/**
	 * At VERBOSE (2) every gated call prints; at NONE (0) the two-argument d and both dv methods
	 * are silenced.
	 */
	public static final int DEBUG_LOG_LEVEL				= DEBUG_LOG_LEVEL_VERBOSE;
	
	private static final String TAG = "AccountsLog";

	public static void d(String tag, String msg) {
		if (DEBUG_LOG_LEVEL >= DEBUG_LOG_LEVEL_BASIC) {
			// For example, tag "Foo" is logged under "AccountsLog:Foo".
			Log.println(android.util.Log.DEBUG, TAG + ":" + tag, msg + Log.getCallerStackStr(0));			
		}
	}

	public static void dv(String tag, String msg) {
		if (DEBUG_LOG_LEVEL >= DEBUG_LOG_LEVEL_VERBOSE) {
			Log.println(android.util.Log.DEBUG, TAG + ":" + tag, msg + Log.getCallerStackStr(0));			
		}
	}

	public static void d(String tag, String msg, Throwable tr) {
		Log.println(android.util.Log.DEBUG, TAG + ":" + tag, msg + Log.getCallerStackStr(0));
		// The stack trace goes through printStackTrace to standard error, separate from the
		// Log.println line, and always prints.
		tr.printStackTrace();
	}
	
	public static void dv(String tag, String msg, Throwable tr) {
		if (DEBUG_LOG_LEVEL >= DEBUG_LOG_LEVEL_VERBOSE) {
			Log.println(android.util.Log.DEBUG, TAG + ":" + tag, msg + Log.getCallerStackStr(0));
			tr.printStackTrace();
		}
	}

	public static void e(String tag, String msg) {
		Log.println(android.util.Log.ERROR, TAG + ":" + tag, msg + Log.getCallerStackStr(0));
	}

	public static void e(String tag, String msg, Throwable tr) {
		Log.println(android.util.Log.ERROR, TAG + ":" + tag, msg + Log.getCallerStackStr(0));
		tr.printStackTrace();
	}

	public static void i(String tag, String msg) {
		Log.println(android.util.Log.INFO, TAG + ":" + tag, msg + Log.getCallerStackStr(0));
	}

	public static void w(String tag, String msg) {
		Log.println(android.util.Log.WARN, TAG + ":" + tag, msg + Log.getCallerStackStr(0));
	}
	
	public static void w(String tag, String msg, Throwable tr) {
		Log.println(android.util.Log.WARN, TAG + ":" + tag, msg + Log.getCallerStackStr(0));
		tr.printStackTrace();
	}

	public static String getAccountInfo(final Account account, final Context context) {
		StringBuilder loginfo = new StringBuilder();
		// The prefix starts with a newline, so each item lands on its own line marked with the
		// account id, e.g. "[Account3] ".
		String prefix = "\n[Account" + account.getId() + "] ";
		loginfo.append(prefix)
				.append(account.getStr(EAccountSetting.AccountName))
				.append(" ( id: ")
				.append(account.getId())
				.append(", identifier: ")
				.append(account.getIdentifier())
				.append(" )");
		loginfo.append(prefix).append("Registration state: ").append(account.getState().name());				
		for (AbstractRegistrationManager.RegistrationChannelId channelId : account.getChannels()) {
			// One line per registration channel shows its id and current state name, with the
			// channel's error message appended when there is one.
			loginfo.append(prefix).append("    ").append(channelId.toString()).append(": ").append(account.getChannelState(channelId.getChannel(), channelId.getId()).getName());
			IAccountError error = account.getError(channelId.getChannel(), channelId.getId());
			if (error != null) {
				loginfo.append(" error: ").append(error.getMessage(context, account.getData()));
			}
		}
		loginfo.append(prefix).append("Account settings:");	
		for (Map.Entry<EAccountSetting, AbstractSettingValue> entry : account.getData().getAccountSettings().entrySet())  {
			loginfo.append(prefix).append("    ").append(entry.getKey().name()).append(": ");
			// String-typed settings are cast to SettingEncryptedString and masked: null prints as
			// null, empty as "", and anything else as "*****"; the cast requires every string
			// setting value to be of that type.
			if (entry.getKey().getType().getBaseType() == SettingType.EBaseType.ESTR) {
				// string values are masked, only null and empty are shown
				String vaStr = ((SettingEncryptedString) entry.getValue()).getValue();
				if (vaStr == null) {
					loginfo.append("null");
				} else if ("".equals(vaStr)) {
					loginfo.append("\"\"");
				} else {
					loginfo.append("*****");
				}
			} else {
				// Non-string values are serialized and prettified rather than masked.
				loginfo.append(LogUtils.prettifyJsonValue(entry.getValue().serialize()));
			}
		}
		return loginfo.toString();
	}

	public static void logAccountInfo(String tag, final Account account, final Context context) {
		// The account dump is always logged at INFO, regardless of DEBUG_LOG_LEVEL.
		Log.println(android.util.Log.INFO,TAG + ":" + tag, getAccountInfo(account, context) + Log.getCallerStackStr(0));
	}

}
