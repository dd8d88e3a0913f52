// Stand-in for the SDK's SIP account API: makes SIP accounts of a phone and hands their status events to SipAccountHandler.
package com.rendator.sdk;

import com.rendator.sdk.handler.SipAccountHandler;
import com.rendator.sdk.pb.Account;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SipAccountApi {
	private final SipPhone mPhone;
	private final List<SipAccountHandler> mHandlers = new CopyOnWriteArrayList<SipAccountHandler>();
	private final List<SipAccount> mAccounts = new CopyOnWriteArrayList<SipAccount>();

	private SipAccountApi(SipPhone phone) {
		mPhone = phone;
	}

	public static SipAccountApi get(final SipPhone phone) {
		return phone.module(SipAccountApi.class, new SipPhone.ModuleFactory<SipAccountApi>() {
			@Override
			public SipAccountApi create() {
				return new SipAccountApi(phone);
			}
		});
	}

	public SipPhone getPhone() {
		return mPhone;
	}

	/** A new, disabled account with these settings. */
	public SipAccount newAccount(Account.AccountSettings settings) {
		SipAccount account = new SipAccount(this, SipPhone.nextHandle(), settings);
		mAccounts.add(account);
		return account;
	}

	public SipAccount getAccount(int handle) {
		for (SipAccount a : mAccounts) {
			if (a.handle() == handle) {
				return a;
			}
		}
		return null;
	}

	void removeAccount(SipAccount account) {
		mAccounts.remove(account);
	}

	public void addHandler(SipAccountHandler handler) {
		if (!mHandlers.contains(handler)) {
			mHandlers.add(handler);
		}
	}

	public void removeHandler(SipAccountHandler handler) {
		mHandlers.remove(handler);
	}

	void fireStatus(final SipAccount account, final com.rendator.sdk.pb.nano.Account.AccountEvents.AccountStatusChangedEvent nano) {
		SipPhone.post(new Runnable() {
			@Override
			public void run() {
				for (SipAccountHandler h : mHandlers) {
					h.onAccountStatusChangedEvent(account, new Account.AccountEvents.AccountStatusChangedEvent(nano));
				}
			}
		});
	}

	void fireError(final SipAccount account, String text) {
		final com.rendator.sdk.pb.nano.Account.AccountEvents.ErrorEvent nano = new com.rendator.sdk.pb.nano.Account.AccountEvents.ErrorEvent();
		nano.errorText = text;
		SipPhone.post(new Runnable() {
			@Override
			public void run() {
				for (SipAccountHandler h : mHandlers) {
					h.onErrorEvent(account, new Account.AccountEvents.ErrorEvent(nano));
				}
			}
		});
	}

	/**
	 * Reads the SIP accounts of a provisioning document: a JSON object, or an array of them,
	 * either plain or under "sipAccounts"/"sipAccount"/"accounts", with the setting names of
	 * Account.AccountSettings ("username", "domain", "password", "outboundProxy",
	 * "sipTransportType", "displayName", "authUsername", "requiredCertPublicKeys").
	 * Unreadable input adds nothing.
	 */
	public void decodeProvisioningResponse(String json, List<Account.AccountSettings> out) {
		try {
			JSONArray items = accountItems(json);
			for (int i = 0; i < items.length(); i++) {
				JSONObject o = items.optJSONObject(i);
				if (o == null) {
					continue;
				}
				Account.AccountSettings s = new Account.AccountSettings();
				s.setUsername(o.optString("username", o.optString("userName", "")));
				s.setDomain(o.optString("domain", ""));
				s.setPassword(o.optString("password", ""));
				s.setDisplayName(o.optString("displayName", ""));
				s.setAuthUsername(o.optString("authUsername", ""));
				s.setOutboundProxy(o.optString("outboundProxy", ""));
				s.setSipTransportType(o.optInt("sipTransportType", Account.SipTransportType_Auto));
				JSONArray keys = o.optJSONArray("requiredCertPublicKeys");
				java.util.ArrayList<String> list = new java.util.ArrayList<String>();
				if (keys != null) {
					for (int k = 0; k < keys.length(); k++) {
						list.add(keys.optString(k));
					}
				}
				s.setRequiredCertPublicKeys(list);
				out.add(s);
			}
		} catch (JSONException e) {
			mPhone.log(com.rendator.sdk.pb.Phone.LevelWarning, "ACCOUNT", "decodeProvisioningResponse - " + e.getMessage());
		}
	}

	static JSONArray accountItems(String json) throws JSONException {
		String t = json == null ? "" : json.trim();
		if (t.startsWith("[")) {
			return new JSONArray(t);
		}
		JSONObject root = new JSONObject(t);
		for (String key : new String[]{"sipAccounts", "sipAccount", "accounts", "account"}) {
			Object v = root.opt(key);
			if (v instanceof JSONArray) {
				return (JSONArray) v;
			}
			if (v instanceof JSONObject) {
				return new JSONArray().put(v);
			}
		}
		return new JSONArray().put(root);
	}
}
