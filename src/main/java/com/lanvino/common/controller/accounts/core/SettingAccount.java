/*
 * Holds one account's AccountData as a setting value and moves it in and out of the settings
 * system. assign takes an AccountData, another SettingAccount, a map of settings, or null. convert
 * gives the data back either as AccountData or as a settings map. serialize and deserialize write
 * and read it as JSON through AccountData's own methods. clone and equals work on the held data,
 * so two values are equal when hasSameSettings finds their settings match.
 */
package com.lanvino.common.controller.accounts.core;

import com.lanvino.common.controller.settings.core.types.AbstractSettingValue;
import com.lanvino.common.controller.settings.core.types.SettingType;
import com.lanvino.common.util.Log;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Map;

/**
 * The value of the Account0..Account25 settings: one account's AccountData. A value with no
 * settings is a free account slot.
 */
public class SettingAccount extends AbstractSettingValue {

	/**
	 * Never null: it starts empty, a null assignment replaces it with a new empty AccountData, and
	 * deserialize swaps it only after a read completes.
	 */
	private AccountData mData = new AccountData();

	public SettingAccount(SettingType type) {
		super(type);
	}

	/** A copy of the account's data. */
	public AccountData getAccountData() {
		return mData.copy();
	}

	/** Takes a copy of an AccountData, or of a map of account settings and values; null empties it. */
	@Override
	public void assign(Object value) throws IllegalArgumentException {
		if (value == null) {
			mData = new AccountData();
		} else if (value instanceof AccountData) {
			mData = ((AccountData) value).copy();
		} else if (value instanceof SettingAccount) {
			mData = ((SettingAccount) value).getAccountData();
		} else if (value instanceof Map) {
			// Filled in a local first, so an exception thrown by assignSettings leaves the
			// previous data in place.
			AccountData data = new AccountData();
			data.assignSettings((Map<?, ?>) value);
			mData = data;
		} else {
			String msg = "Can not assign " + value.getClass().getName() + " to the " + this.getClass().getName() + ".";
			Log.e("assign - " + msg);
			throw new IllegalArgumentException(msg);
		}
	}

	/** Converts to a copy of the AccountData. */
	@Override
	public Object convert(Object container, Type... types) {
		// No types at all, AccountData or Object all give the AccountData. Only the first entry of
		// types is checked, and container is not used.
		if (types == null || types.length == 0 || types[0] == AccountData.class || types[0] == Object.class) {
			return getAccountData();
		}
		if (types[0] == Map.class) {
			return mData.getAccountSettings();
		}
		String msg = "Can not convert " + this.getClass().getName() + " to " + types[0] + ".";
		Log.e("convert - " + msg);
		throw new RuntimeException(msg);
	}

	@Override
	public void serialize(JsonWriter writer) {
		try {
			mData.writeJson(writer);
		} catch (IOException e) {
			Log.e("serialize - IOException: " + e);
			throw new RuntimeException(e);
		}
	}

	@Override
	public void deserialize(JsonReader reader) {
		try {
			// Read into a new object so that an IOException part way through leaves the current
			// data as it was.
			AccountData data = new AccountData();
			data.readJson(reader);
			mData = data;
		} catch (IOException e) {
			Log.e("deserialize - IOException: " + e);
			throw new RuntimeException(e);
		}
	}

	@Override
	public AbstractSettingValue clone() {
		SettingAccount copy = new SettingAccount(mType);
		copy.mData = getAccountData();
		return copy;
	}

	@Override
	public boolean equals(AbstractSettingValue value) {
		return value instanceof SettingAccount && mData.hasSameSettings(((SettingAccount) value).mData);
	}

	@Override
	public String toString() {
		return mData.toString();
	}
}
