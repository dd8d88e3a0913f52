/*
 * Keeps one account's settings in an EnumMap, from each account setting to its setting value; code
 * locks on that map around each read and write. The ISettings getters turn a stored value into a
 * Java type, and for a setting the account does not hold they use a fresh default instance of its
 * type. toSettingValue turns each incoming value into the setting's own type. Transaction collects
 * pending writes in a separate map and reads them over the account's values; applyUpdates then
 * writes only the ones that differ. assignSettings, writeJson and readJson move the whole set to
 * and from a plain map or a JSON object.
 */
package com.lanvino.common.controller.accounts.core;

import com.lanvino.common.controller.accounts.core.registration.channels.ERegistrationChannel;
import com.lanvino.common.controller.accounts.core.registration.channels.IRegistrationChannelState;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.ISettings;
import com.lanvino.common.controller.settings.ISettingsReader;
import com.lanvino.common.controller.settings.branding.AccountTemplate;
import com.lanvino.common.controller.settings.branding.EAccountType;
import com.lanvino.common.controller.settings.branding.ENatTravStrategy;
import com.lanvino.common.controller.settings.branding.Variant;
import com.lanvino.common.controller.settings.core.types.AbstractSettingValue;
import com.lanvino.common.util.Log;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The settings of one account. The Account0..Account25 settings hold it (as a SettingAccount),
 * stored as a JSON object of account setting names and values. A setting the account does not hold
 * reads as the default value of its type.
 */
public class AccountData implements ISettings<EAccountSetting> {

	/**
	 * A missing key means the account does not hold the setting. hasSetting then reports false,
	 * and the getters read the default of its type.
	 */
	private final Map<EAccountSetting, AbstractSettingValue> mSettings = new EnumMap<>(EAccountSetting.class);

	/**
	 * The account starts with no settings, so each getter returns its type's default until values
	 * are set, assigned or read from JSON.
	 */
	public AccountData() {
	}

	/** A new account's data: a copy of the template's settings. */
	public AccountData(AccountTemplate template) {
		// This goes through setAccountSettings, so the account stores the clone of each non-null
		// template value and not the template's own objects.
		setAccountSettings(template.getAccountSettings());
	}

	/////////////////////////////
	// Account settings
	/////////////////////////////

	/** A copy of the settings the account holds. */
	public Map<EAccountSetting, AbstractSettingValue> getAccountSettings() {
		// The map is copied under the lock, so callers iterate a snapshot that later set calls do
		// not change. The value objects inside are the account's own, not clones.
		synchronized (mSettings) {
			return new EnumMap<>(mSettings);
		}
	}

	/** Replaces all settings with copies of the given ones. */
	public void setAccountSettings(Map<EAccountSetting, AbstractSettingValue> settings) {
		// The map is cleared first, so a setting missing from the given map is dropped rather than
		// kept. A null value is skipped, so a map with one real value and one null leaves only the
		// first setting held.
		synchronized (mSettings) {
			mSettings.clear();
			for (Map.Entry<EAccountSetting, AbstractSettingValue> entry : settings.entrySet()) {
				if (entry.getValue() != null) {
					mSettings.put(entry.getKey(), entry.getValue().clone());
				}
			}
		}
	}

	/**
	 * This is true only for settings actually stored; a getter still returns a default for a
	 * setting that reports false here.
	 */
	public boolean hasSetting(EAccountSetting setting) {
		synchronized (mSettings) {
			return mSettings.containsKey(setting);
		}
	}

	/**
	 * Sets one setting. The value is anything the setting's type can take, or a setting value of
	 * that type.
	 */
	@Override
	public void set(EAccountSetting setting, Object value) {
		// The conversion runs outside the lock, and only the put into the map is guarded.
		AbstractSettingValue settingValue = toSettingValue(setting, value);
		synchronized (mSettings) {
			mSettings.put(setting, settingValue);
		}
	}

	/**
	 * Returns a value of the setting's own type. A setting value already of that type is cloned. A
	 * setting value of another type is first turned into a plain object with convert(null) and
	 * then assigned into a fresh instance of the setting's type. A plain object is assigned into
	 * that fresh instance directly. set, Transaction.set and assignSettings all pass through here.
	 */
	static AbstractSettingValue toSettingValue(EAccountSetting setting, Object value) {
		if (value instanceof AbstractSettingValue && ((AbstractSettingValue) value).getType().equals(setting.getType())) {
			return ((AbstractSettingValue) value).clone();
		}
		AbstractSettingValue settingValue = setting.getType().getInstance();
		settingValue.assign(value instanceof AbstractSettingValue ? ((AbstractSettingValue) value).convert(null) : value);
		return settingValue;
	}

	/** The setting's value, or null when the account does not hold the setting. */
	@Override
	public AbstractSettingValue getSettingValue(EAccountSetting setting) {
		// Returns the stored object itself, not a copy, and null rather than a default when the
		// setting is not held; the typed getters supply the default.
		synchronized (mSettings) {
			return mSettings.get(setting);
		}
	}

	/**
	 * Reads the Type setting through the default-filling getter, so an account without it gets the
	 * default of that setting's type.
	 */
	public EAccountType getType() {
		return getEnum(EAccountSetting.Type, EAccountType.class);
	}

	public int getId() {
		return getInt(EAccountSetting.Id);
	}

	/** The account's type followed by its identifying settings, e.g. "Sip|alice|example.com". */
	public String getIdentifier() {
		return EAccountType.getIdentifier(this);
	}

	/////////////////////////////
	// Registration state
	/////////////////////////////

	/** The last state each channel reported, as kept in the RegistrationState setting. */
	public Map<ERegistrationChannel, IRegistrationChannelState> getRegistrationState() {
		// Rebuilds the channel states from the names stored in RegistrationState. A channel whose
		// stored name makes getState return null is left out. When the setting is missing, the
		// result is an empty map, never null.
		Map<ERegistrationChannel, IRegistrationChannelState> states = new EnumMap<>(ERegistrationChannel.class);
		Map<ERegistrationChannel, String> names = getMap(EAccountSetting.RegistrationState, ERegistrationChannel.class, String.class);
		if (names != null) {
			for (Map.Entry<ERegistrationChannel, String> entry : names.entrySet()) {
				IRegistrationChannelState state = entry.getKey().getState(entry.getValue());
				if (state != null) {
					states.put(entry.getKey(), state);
				}
			}
		}
		return states;
	}

	public void setRegistrationState(Map<ERegistrationChannel, IRegistrationChannelState> states) {
		// Stores each channel's state by its name, the form getRegistrationState reads back. The
		// whole map replaces the setting, so channels not in states, or with a null state, are no
		// longer stored.
		Map<ERegistrationChannel, String> names = new EnumMap<>(ERegistrationChannel.class);
		for (Map.Entry<ERegistrationChannel, IRegistrationChannelState> entry : states.entrySet()) {
			if (entry.getValue() != null) {
				names.put(entry.getKey(), entry.getValue().getName());
			}
		}
		set(EAccountSetting.RegistrationState, names);
	}

	/////////////////////////////
	// Transaction
	/////////////////////////////

	public Transaction getTransaction() {
		// Each call gives a new transaction with its own empty pending map, so two transactions on
		// the same account do not see each other's changes.
		return new Transaction();
	}

	/**
	 * Changes to the account's settings, collected and then applied together. Reads see the
	 * pending changes over the account's settings.
	 */
	public class Transaction implements ISettings<EAccountSetting> {
		/**
		 * Pending values are already converted to each setting's type, and a later set of the same
		 * setting replaces the earlier one.
		 */
		private final Map<EAccountSetting, AbstractSettingValue> mUpdates = new EnumMap<>(EAccountSetting.class);

		public void set(EAccountSetting setting, Object value) {
			AbstractSettingValue settingValue = toSettingValue(setting, value);
			synchronized (mUpdates) {
				mUpdates.put(setting, settingValue);
			}
		}

		/**
		 * Points NatTraversalStrategy at a strategy whose values the traversal flags match: the
		 * current one while it still matches, else the first matching one, else Custom.
		 */
		public void ensureNatTraversalStrategyIsConsistent(ISettingsReader<ESetting> settings) {
			// The transaction itself is the reader here, so pending flag changes count alongside
			// stored ones, and getEnum and set are the transaction's own. If the current strategy
			// is among those that match, nothing changes. Otherwise the first matching strategy in
			// declaration order becomes a pending change, or Custom when none match. For example,
			// if two strategies match and the current one is neither, the one declared first is
			// set.
			EnumSet<ENatTravStrategy> matching = ENatTravStrategy.determineStrategy(this, settings);
			ENatTravStrategy current = getEnum(EAccountSetting.NatTraversalStrategy, ENatTravStrategy.class);
			if (!matching.contains(current)) {
				set(EAccountSetting.NatTraversalStrategy, matching.isEmpty() ? ENatTravStrategy.Custom : matching.iterator().next());
			}
		}

		public boolean hasUpdates() {
			synchronized (mUpdates) {
				return !mUpdates.isEmpty();
			}
		}

		/**
		 * This drops only the pending changes; the account's settings stay as they were.
		 */
		public void discardUpdates() {
			synchronized (mUpdates) {
				mUpdates.clear();
			}
		}

		/** The settings the pending changes would change. */
		public Set<EAccountSetting> getChanges() {
			// Each pending value is compared with the stored one by equals. A setting the account
			// does not hold counts as changed even when its pending value equals the type's
			// default. Locks are taken on the pending map first and then the settings map, the
			// same order applyUpdates uses.
			Set<EAccountSetting> changes = EnumSet.noneOf(EAccountSetting.class);
			synchronized (mUpdates) {
				for (Map.Entry<EAccountSetting, AbstractSettingValue> entry : mUpdates.entrySet()) {
					AbstractSettingValue current;
					synchronized (mSettings) {
						current = mSettings.get(entry.getKey());
					}
					if (current == null || !current.equals(entry.getValue())) {
						changes.add(entry.getKey());
					}
				}
			}
			return changes;
		}

		/**
		 * Writes the pending changes into the account and clears them.
		 *
		 * @return the settings whose value changed
		 */
		public Set<EAccountSetting> applyUpdates() {
			// Only the settings that getChanges reports are written. Pending values equal to the
			// stored ones are dropped by the clear and leave the account untouched. The stored
			// object is the transaction's converted value itself.
			Set<EAccountSetting> changes = getChanges();
			synchronized (mUpdates) {
				synchronized (mSettings) {
					for (EAccountSetting setting : changes) {
						mSettings.put(setting, mUpdates.get(setting));
					}
				}
				mUpdates.clear();
			}
			return changes;
		}

		public AccountData getAccountData() {
			return AccountData.this;
		}

		/**
		 * A pending value wins. Only when none is pending does this read the account, which may
		 * return null; the getters then fall back to the default.
		 */
		@Override
		public AbstractSettingValue getSettingValue(EAccountSetting setting) {
			AbstractSettingValue value;
			synchronized (mUpdates) {
				value = mUpdates.get(setting);
			}
			return value != null ? value : AccountData.this.getSettingValue(setting);
		}

		/**
		 * These getters match the account's own ones below, but they read through the
		 * transaction's getSettingValue, so they see pending changes.
		 */
		@Override public String getStr(EAccountSetting s) { return (String) get(s, getSettingValue(s), null, String.class); }
		@Override public int getInt(EAccountSetting s) { return ((Number) get(s, getSettingValue(s), null, int.class)).intValue(); }
		@Override public long getLong(EAccountSetting s) { return ((Number) get(s, getSettingValue(s), null, long.class)).longValue(); }
		@Override public float getFloat(EAccountSetting s) { return ((Number) get(s, getSettingValue(s), null, float.class)).floatValue(); }
		@Override public boolean getBool(EAccountSetting s) { return (Boolean) get(s, getSettingValue(s), null, boolean.class); }
		@Override public Variant getVar(EAccountSetting s) { return (Variant) get(s, getSettingValue(s), null, Variant.class); }
		@Override public Variant getVar(EAccountSetting s, Variant d) { return (Variant) get(s, getSettingValue(s), d); }
		@SuppressWarnings("unchecked") @Override public <T extends Enum<?>> T getEnum(EAccountSetting s, Type t) { return (T) get(s, getSettingValue(s), null, t); }
		@SuppressWarnings("unchecked") @Override public <T> T[] getArray(EAccountSetting s, Type t) { return (T[]) get(s, getSettingValue(s), null, Object[].class, t); }
		@SuppressWarnings("unchecked") @Override public <T> T[] getArray(EAccountSetting s, T[] d) { return (T[]) get(s, getSettingValue(s), d); }
		@SuppressWarnings("unchecked") @Override public <T> List<T> getList(EAccountSetting s, Type t) { return (List<T>) get(s, getSettingValue(s), null, List.class, t); }
		@SuppressWarnings("unchecked") @Override public <T> List<T> getList(EAccountSetting s, List<T> d) { return (List<T>) get(s, getSettingValue(s), d); }
		@SuppressWarnings("unchecked") @Override public <K, V> Map<K, V> getMap(EAccountSetting s, Type k, Type v) { return (Map<K, V>) get(s, getSettingValue(s), null, Map.class, k, v); }
		@SuppressWarnings("unchecked") @Override public <K, V> Map<K, V> getMap(EAccountSetting s, Map<K, V> d) { return (Map<K, V>) get(s, getSettingValue(s), d); }
		@SuppressWarnings("unchecked") @Override public <T> T getObject(EAccountSetting s, Class<T> c) { return (T) get(s, getSettingValue(s), null, c); }
	}

	/////////////////////////////
	// ISettingsReader
	/////////////////////////////

	/** Reads a value; a setting the account does not hold reads as its type's default. */
	private static Object get(EAccountSetting setting, AbstractSettingValue value, Object container, Type... types) {
		// A missing setting is filled with a fresh default instance of its type before conversion.
		// The overloads that take a default pass it as container, and the others pass null. The
		// types arguments name the result type, followed by the element, key or value types for
		// arrays, lists and maps.
		if (value == null) {
			value = setting.getType().getInstance();
		}
		return value.convert(container, types);
	}

	/**
	 * The numeric getters cast the converted result to Number and then narrow it, so getInt
	 * accepts any numeric result.
	 */
	@Override public String getStr(EAccountSetting s) { return (String) get(s, getSettingValue(s), null, String.class); }
	@Override public int getInt(EAccountSetting s) { return ((Number) get(s, getSettingValue(s), null, int.class)).intValue(); }
	@Override public long getLong(EAccountSetting s) { return ((Number) get(s, getSettingValue(s), null, long.class)).longValue(); }
	@Override public float getFloat(EAccountSetting s) { return ((Number) get(s, getSettingValue(s), null, float.class)).floatValue(); }
	@Override public boolean getBool(EAccountSetting s) { return (Boolean) get(s, getSettingValue(s), null, boolean.class); }
	@Override public Variant getVar(EAccountSetting s) { return (Variant) get(s, getSettingValue(s), null, Variant.class); }
	@Override public Variant getVar(EAccountSetting s, Variant d) { return (Variant) get(s, getSettingValue(s), d); }
	@SuppressWarnings("unchecked") @Override public <T extends Enum<?>> T getEnum(EAccountSetting s, Type t) { return (T) get(s, getSettingValue(s), null, t); }
	@SuppressWarnings("unchecked") @Override public <T> T[] getArray(EAccountSetting s, Type t) { return (T[]) get(s, getSettingValue(s), null, Object[].class, t); }
	@SuppressWarnings("unchecked") @Override public <T> T[] getArray(EAccountSetting s, T[] d) { return (T[]) get(s, getSettingValue(s), d); }
	@SuppressWarnings("unchecked") @Override public <T> List<T> getList(EAccountSetting s, Type t) { return (List<T>) get(s, getSettingValue(s), null, List.class, t); }
	@SuppressWarnings("unchecked") @Override public <T> List<T> getList(EAccountSetting s, List<T> d) { return (List<T>) get(s, getSettingValue(s), d); }
	@SuppressWarnings("unchecked") @Override public <K, V> Map<K, V> getMap(EAccountSetting s, Type k, Type v) { return (Map<K, V>) get(s, getSettingValue(s), null, Map.class, k, v); }
	@SuppressWarnings("unchecked") @Override public <K, V> Map<K, V> getMap(EAccountSetting s, Map<K, V> d) { return (Map<K, V>) get(s, getSettingValue(s), d); }
	@SuppressWarnings("unchecked") @Override public <T> T getObject(EAccountSetting s, Class<T> c) { return (T) get(s, getSettingValue(s), null, c); }

	/////////////////////////////
	// JSON (for SettingAccount)
	/////////////////////////////

	/** Takes copies of the settings of a map of account settings (or their names) and values. */
	void assignSettings(Map<?, ?> values) throws IllegalArgumentException {
		// The new map is built in full before the account is touched, so an unknown key throws and
		// leaves the current settings unchanged. A key may be the enum itself; any other key is
		// looked up by its text through EAccountSetting.getValue.
		Map<EAccountSetting, AbstractSettingValue> settings = new EnumMap<>(EAccountSetting.class);
		for (Map.Entry<?, ?> entry : values.entrySet()) {
			EAccountSetting setting = entry.getKey() instanceof EAccountSetting
					? (EAccountSetting) entry.getKey()
					: EAccountSetting.getValue(String.valueOf(entry.getKey()));
			// An unknown setting is logged and rejected here, whereas readJson skips it.
			if (setting == null) {
				String msg = "Can not assign " + entry.getKey() + " to the " + this.getClass().getName() + ".";
				Log.e("assign - " + msg);
				throw new IllegalArgumentException(msg);
			}
			settings.put(setting, toSettingValue(setting, entry.getValue()));
		}
		// All settings are swapped in at once under the lock. Unlike setAccountSettings, a null
		// value is not skipped; it goes through toSettingValue like any other value.
		synchronized (mSettings) {
			mSettings.clear();
			mSettings.putAll(settings);
		}
	}

	/** Writes the settings as one JSON object. */
	void writeJson(JsonWriter writer) throws IOException {
		// The settings are written from a snapshot, each under its enum constant name followed by
		// its value, which serializes itself.
		writer.beginObject();
		for (Map.Entry<EAccountSetting, AbstractSettingValue> entry : getAccountSettings().entrySet()) {
			writer.name(entry.getKey().name());
			entry.getValue().serialize(writer);
		}
		writer.endObject();
	}

	/** Reads the settings from a JSON object (or null: no settings); unknown settings are skipped. */
	void readJson(JsonReader reader) throws IOException {
		// The settings are cleared before parsing, so a JSON null, or an object with only unknown
		// names, leaves the account holding no settings.
		synchronized (mSettings) {
			mSettings.clear();
		}
		// A JSON null is consumed so the reader moves past it, and it means an account with no
		// settings.
		if (reader.peek() == JsonToken.NULL) {
			reader.nextNull();
			return;
		}
		reader.beginObject();
		while (reader.hasNext()) {
			EAccountSetting setting = EAccountSetting.getValue(reader.nextName());
			if (setting == null) {
				// Skipping the unknown value keeps the reader positioned on the next name.
				reader.skipValue();
				continue;
			}
			// Each known value is read into a fresh default instance of its type.
			AbstractSettingValue value = setting.getType().getInstance();
			value.deserialize(reader);
			synchronized (mSettings) {
				mSettings.put(setting, value);
			}
		}
		reader.endObject();
	}

	/** A copy with copies of the settings. */
	public AccountData copy() {
		// The copy gets the clone of each value through setAccountSettings, not this account's own
		// value objects.
		AccountData copy = new AccountData();
		copy.setAccountSettings(getAccountSettings());
		return copy;
	}

	/** Whether both hold the same settings with equal values. */
	public boolean hasSameSettings(AccountData other) {
		// Snapshots are compared key sets first, so a setting held by only one side gives false
		// even if its value equals the default; then each value is compared by equals.
		Map<EAccountSetting, AbstractSettingValue> mine = getAccountSettings();
		Map<EAccountSetting, AbstractSettingValue> theirs = other.getAccountSettings();
		if (!mine.keySet().equals(theirs.keySet())) {
			return false;
		}
		for (Map.Entry<EAccountSetting, AbstractSettingValue> entry : mine.entrySet()) {
			if (!entry.getValue().equals(theirs.get(entry.getKey()))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * toString returns the identifier, so logs show the account's type and identifying settings.
	 */
	@Override
	public String toString() {
		return getIdentifier();
	}
}
