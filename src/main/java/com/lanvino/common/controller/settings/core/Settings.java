package com.lanvino.common.controller.settings.core;

import android.content.Context;

import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.ESettingOwner;
import com.lanvino.common.controller.settings.ISettings;
import com.lanvino.common.controller.settings.ISettingsReader;
import com.lanvino.common.controller.settings.acctemplates.AccountTemplatesProvider;
import com.lanvino.common.controller.settings.core.defaults.SettingDefaults;
import com.lanvino.common.controller.settings.core.storage.ESettingDataOrigin;
import com.lanvino.common.controller.settings.core.storage.ISettingsStorage;
import com.lanvino.common.controller.settings.core.storage.SettingsStorageSQLite;
import com.lanvino.common.controller.settings.core.types.AbstractSettingValue;
import com.lanvino.common.controller.settings.core.utils.AbstractSettingsReader;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.SyncObservableDelegate;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The application's settings store. Each ESetting reads its stored value, or else its default
 * (SettingDefaults). Application settings are stored once; user settings are stored per owner,
 * the user whose settings are in use ("" until a user logs in). Writes go to the database at
 * once and tell the observers which of the settings they watch changed value. A value written
 * keeps its origin (code, user, provisioning...).
 */
public class Settings extends AbstractSettingsReader<ESetting> implements ISettings<ESetting>
{
	private static Settings sInstance;

	private final Context mContext;
	private final ISettingsStorage mStorage;
	private final ISettingsReader<ESetting> mDefaults;

	/** The stored values in use: the application's and the current owner's. */
	private final Map<ESetting, SettingData> mData = new EnumMap<>(ESetting.class);
	private String mOwner = "";

	private final List<ObserverEntry> mObservers = new ArrayList<>();
	private final SyncObservableDelegate<ISettingsOwnerObserver> mOwnerObservers = new SyncObservableDelegate<>();

	private AccountTemplatesProvider mAccountTemplatesProvider;

	private static final class ObserverEntry
	{
		final WeakReference<ISettingsObserver> observer;
		final Set<ESetting> settings;

		ObserverEntry(ISettingsObserver observer, Set<ESetting> settings)
		{
			this.observer = new WeakReference<>(observer);
			this.settings = settings;
		}
	}

	/** The settings of the application the context belongs to. */
	public static synchronized Settings get(Context context)
	{
		Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		if (sInstance == null || sInstance.mContext != appContext)
		{
			sInstance = new Settings(appContext, new SettingsStorageSQLite(appContext, SettingData::new));
		}
		return sInstance;
	}

	/** How an owner is shown: the user name, or "(default)" for the settings of no user. */
	public static String getOwnerDisplayStr(String owner)
	{
		return owner == null || owner.isEmpty() ? "(default)" : owner;
	}

	public Settings(Context context, ISettingsStorage storage)
	{
		mContext = context;
		mStorage = storage;
		mDefaults = SettingDefaults.get(context);
		load();
	}

	private synchronized void load()
	{
		SettingsMetaData metaData = readMetaData();
		mOwner = metaData.owner == null ? "" : metaData.owner;
		mData.clear();
		for (SettingData data : readRecords(mOwner, true))
		{
			mData.put(data.getSetting(), data);
		}
		if (metaData.version != ESetting.settingsVersion)
		{
			Log.i("load - settings version " + metaData.version + " -> " + ESetting.settingsVersion);
			metaData.version = ESetting.settingsVersion;
			writeMetaData(metaData);
		}
	}

	private SettingsMetaData readMetaData()
	{
		SettingData data = mData.get(ESetting.SettingsMetaData);
		if (data == null)
		{
			List<SettingData> records = readRecords("", false);
			for (SettingData record : records)
			{
				if (record.getSetting() == ESetting.SettingsMetaData)
				{
					data = record;
				}
			}
		}
		SettingsMetaData metaData = data == null ? null : (SettingsMetaData) data.getValue().convert(null, SettingsMetaData.class);
		return metaData != null ? metaData : new SettingsMetaData();
	}

	private void writeMetaData(SettingsMetaData metaData)
	{
		write(ESetting.SettingsMetaData, toValue(ESetting.SettingsMetaData, metaData), "", ESettingDataOrigin.Code);
	}

	/**
	 * The usable stored records of the owner: those of a known setting, type and owner type.
	 * Records in conflict are left in the database as they are, for a version that knows them.
	 */
	private List<SettingData> readRecords(String owner, boolean includeAppSettings)
	{
		List<SettingData> usable = new ArrayList<>();
		List<SettingData> records = mStorage.read(owner, includeAppSettings);
		for (SettingData record : records)
		{
			record.deserialize(false);
			if (record.hasConflicts() || record.getSetting() == null || record.getValue() == null)
			{
				Log.w("readRecords - skipping stored setting in conflict: " + record + " " + record.getConflicts());
				continue;
			}
			boolean appSetting = record.getSetting().getOwner() == ESettingOwner.Application;
			// Application settings belong to no user, user settings to the one asked for.
			if (!(appSetting ? "" : owner).equals(record.getOwner()))
			{
				continue;
			}
			usable.add(record);
		}
		return usable;
	}

	/** The owners that have settings stored (the developer settings viewer lists them). */
	public synchronized Set<String> getStoredOwners()
	{
		return mStorage.getOwners();
	}

	/** The usable settings stored for the owner, with the application's. */
	public synchronized List<SettingData> getStoredSettings(String owner)
	{
		return readRecords(owner, true);
	}

	// region reads

	/** The value in use: the stored one, else the default. Not to be changed by the caller. */
	@Override
	public AbstractSettingValue getSettingValue(ESetting setting)
	{
		synchronized (this)
		{
			SettingData data = mData.get(setting);
			if (data != null && data.getValue() != null)
			{
				return data.getValue();
			}
		}
		return defaultValue(setting);
	}

	private AbstractSettingValue defaultValue(ESetting setting)
	{
		AbstractSettingValue value = mDefaults.getSettingValue(setting);
		return value != null ? value : setting.getType().getInstance();
	}

	/** True when the setting has a stored value, not only its default. */
	public synchronized boolean contains(ESetting setting)
	{
		return mData.containsKey(setting);
	}

	/** The origin of the value in use. */
	public synchronized ESettingDataOrigin getOrigin(ESetting setting)
	{
		SettingData data = mData.get(setting);
		return data != null ? data.getOrigin() : ESettingDataOrigin.Default;
	}

	public synchronized String getOwner()
	{
		return mOwner;
	}

	public synchronized AccountTemplatesProvider getAccountTemplatesProvider()
	{
		if (mAccountTemplatesProvider == null)
		{
			mAccountTemplatesProvider = new AccountTemplatesProvider(this);
		}
		return mAccountTemplatesProvider;
	}

	// endregion

	// region writes

	@Override
	public void set(ESetting setting, Object value)
	{
		set(setting, value, ESettingDataOrigin.Code);
	}

	public void setStr(ESetting setting, String value)
	{
		set(setting, value);
	}

	public void set(ESetting setting, Object value, ESettingDataOrigin origin)
	{
		Map<ESetting, AbstractSettingValue> update = new EnumMap<>(ESetting.class);
		update.put(setting, toValue(setting, value));
		apply(update, origin, getOwner());
	}

	/** Writes with the given origin: e.g. useOrigin(ESettingDataOrigin.User).set(...). */
	public OriginWriter useOrigin(ESettingDataOrigin origin)
	{
		return new OriginWriter(origin);
	}

	/** A value of the setting's type holding the given value. */
	static AbstractSettingValue toValue(ESetting setting, Object value)
	{
		if (value instanceof AbstractSettingValue && ((AbstractSettingValue) value).getType().equals(setting.getType()))
		{
			return ((AbstractSettingValue) value).clone();
		}
		AbstractSettingValue settingValue = setting.getType().getInstance();
		settingValue.assign(value instanceof AbstractSettingValue ? ((AbstractSettingValue) value).convert(null) : value);
		return settingValue;
	}

	/**
	 * Writes the values for the owner (application settings for no owner). Values of the owner
	 * in use that change are then reported to the observers, once for all.
	 */
	private Set<ESetting> apply(Map<ESetting, AbstractSettingValue> updates, ESettingDataOrigin origin, String owner)
	{
		Set<ESetting> changed = EnumSet.noneOf(ESetting.class);
		synchronized (this)
		{
			for (Map.Entry<ESetting, AbstractSettingValue> entry : updates.entrySet())
			{
				ESetting setting = entry.getKey();
				boolean appSetting = setting.getOwner() == ESettingOwner.Application;
				String recordOwner = appSetting ? "" : owner;
				boolean inUse = appSetting || owner.equals(mOwner);
				if (inUse && !entry.getValue().equals(getSettingValue(setting)))
				{
					changed.add(setting);
				}
				write(setting, entry.getValue(), recordOwner, origin);
			}
		}
		notifyObservers(changed);
		return changed;
	}

	private synchronized void write(ESetting setting, AbstractSettingValue value, String owner, ESettingDataOrigin origin)
	{
		SettingData data = new SettingData(setting, owner, value, origin);
		data.serialize(false);
		mStorage.write(data);
		if (setting.getOwner() == ESettingOwner.Application || owner.equals(mOwner))
		{
			mData.put(setting, data);
		}
	}

	/**
	 * Makes the owner's settings the ones in use. Observers of the owner hear of it, and the
	 * settings observers of each user setting whose value differs between the two owners.
	 */
	public void setOwner(Context context, String owner)
	{
		String newOwner = owner == null ? "" : owner;
		Set<ESetting> changed = EnumSet.noneOf(ESetting.class);
		synchronized (this)
		{
			if (newOwner.equals(mOwner))
			{
				return;
			}
			Log.i("setOwner - " + getOwnerDisplayStr(mOwner) + " -> " + getOwnerDisplayStr(newOwner));
			Map<ESetting, AbstractSettingValue> before = new EnumMap<>(ESetting.class);
			for (ESetting setting : ESetting.values())
			{
				if (setting.getOwner() == ESettingOwner.User)
				{
					before.put(setting, getSettingValue(setting));
					mData.remove(setting);
				}
			}
			mOwner = newOwner;
			for (SettingData data : readRecords(newOwner, false))
			{
				mData.put(data.getSetting(), data);
			}
			for (Map.Entry<ESetting, AbstractSettingValue> entry : before.entrySet())
			{
				if (!entry.getValue().equals(getSettingValue(entry.getKey())))
				{
					changed.add(entry.getKey());
				}
			}
			SettingsMetaData metaData = readMetaData();
			metaData.owner = newOwner;
			writeMetaData(metaData);
			mAccountTemplatesProvider = null;
		}
		mOwnerObservers.notifyObservers(ISettingsOwnerObserver::onOwnerChanged);
		notifyObservers(changed);
	}

	// endregion

	// region observers

	/** Observes every setting. Held weakly: the caller keeps the observer. */
	public void attachWeakObserver(ISettingsObserver observer)
	{
		attachWeakObserver(observer, null);
	}

	/** Observes the given settings (all when null). Held weakly: the caller keeps the observer. */
	public void attachWeakObserver(ISettingsObserver observer, Set<ESetting> settings)
	{
		synchronized (mObservers)
		{
			detachObserverLocked(observer);
			mObservers.add(new ObserverEntry(observer, settings == null ? null : Collections.unmodifiableSet(EnumSet.copyOf(nonEmpty(settings)))));
		}
	}

	private static Set<ESetting> nonEmpty(Set<ESetting> settings)
	{
		return settings.isEmpty() ? EnumSet.noneOf(ESetting.class) : settings;
	}

	public void detachObserver(ISettingsObserver observer)
	{
		synchronized (mObservers)
		{
			detachObserverLocked(observer);
		}
	}

	private void detachObserverLocked(ISettingsObserver observer)
	{
		for (int i = mObservers.size() - 1; i >= 0; i--)
		{
			ISettingsObserver held = mObservers.get(i).observer.get();
			if (held == null || held == observer)
			{
				mObservers.remove(i);
			}
		}
	}

	public void attachWeakOwnerObserver(ISettingsOwnerObserver observer)
	{
		mOwnerObservers.attachWeakObserver(observer);
	}

	public void detachOwnerObserver(ISettingsOwnerObserver observer)
	{
		mOwnerObservers.detachObserver(observer);
	}

	private void notifyObservers(Set<ESetting> changed)
	{
		if (changed.isEmpty())
		{
			return;
		}
		List<ObserverEntry> entries;
		synchronized (mObservers)
		{
			entries = new ArrayList<>(mObservers);
		}
		for (ObserverEntry entry : entries)
		{
			ISettingsObserver observer = entry.observer.get();
			if (observer == null)
			{
				continue;
			}
			Set<ESetting> interesting = EnumSet.copyOf(changed);
			if (entry.settings != null)
			{
				interesting.retainAll(entry.settings);
			}
			if (!interesting.isEmpty())
			{
				observer.onSettingsChanged(Collections.unmodifiableSet(interesting));
			}
		}
		SettingsObservable.notifyNewValue(this);
	}

	// endregion

	// region transactions

	/** Changes to settings of the owner in use, collected and then written together. */
	public Transaction startTransaction()
	{
		return new Transaction(getOwner());
	}

	/**
	 * Changes to the settings of an owner (e.g. a user logging in), read over that owner's
	 * stored settings; commitUpdatesAndSetOwner then makes the owner the one in use.
	 */
	public OwnerTransaction startOwnerTransaction(Context context, String owner)
	{
		return new OwnerTransaction(owner == null ? "" : owner);
	}

	public class Transaction extends AbstractSettingsReader<ESetting> implements ISettings<ESetting>
	{
		protected final String mTransactionOwner;
		private final Map<ESetting, AbstractSettingValue> mUpdates = new EnumMap<>(ESetting.class);
		private final Map<ESetting, AbstractSettingValue> mOwnerValues;
		private ESettingDataOrigin mOrigin = ESettingDataOrigin.Code;

		Transaction(String owner)
		{
			mTransactionOwner = owner;
			if (owner.equals(getOwner()))
			{
				mOwnerValues = null;
			}
			else
			{
				mOwnerValues = new EnumMap<>(ESetting.class);
				for (SettingData data : readRecords(owner, false))
				{
					mOwnerValues.put(data.getSetting(), data.getValue());
				}
			}
		}

		public Transaction useOrigin(ESettingDataOrigin origin)
		{
			mOrigin = origin;
			return this;
		}

		@Override
		public void set(ESetting setting, Object value)
		{
			AbstractSettingValue settingValue = toValue(setting, value);
			synchronized (mUpdates)
			{
				mUpdates.put(setting, settingValue);
			}
		}

		/** The pending value, or else the owner's; a copy the caller may change. */
		@Override
		public AbstractSettingValue getSettingValue(ESetting setting)
		{
			synchronized (mUpdates)
			{
				AbstractSettingValue pending = mUpdates.get(setting);
				if (pending != null)
				{
					return pending.clone();
				}
			}
			if (mOwnerValues != null && setting.getOwner() == ESettingOwner.User)
			{
				AbstractSettingValue stored = mOwnerValues.get(setting);
				return (stored != null ? stored : defaultValue(setting)).clone();
			}
			return Settings.this.getSettingValue(setting).clone();
		}

		public boolean hasUpdates()
		{
			synchronized (mUpdates)
			{
				return !mUpdates.isEmpty();
			}
		}

		public void discardUpdates()
		{
			synchronized (mUpdates)
			{
				mUpdates.clear();
			}
		}

		/**
		 * Writes the pending changes and clears them.
		 *
		 * @return the settings in use whose value changed
		 */
		public Set<ESetting> commitUpdates()
		{
			Map<ESetting, AbstractSettingValue> updates;
			synchronized (mUpdates)
			{
				updates = new EnumMap<>(ESetting.class);
				updates.putAll(mUpdates);
				mUpdates.clear();
			}
			return apply(updates, mOrigin, mTransactionOwner);
		}
	}

	public class OwnerTransaction extends Transaction
	{
		OwnerTransaction(String owner)
		{
			super(owner);
		}

		@Override
		public OwnerTransaction useOrigin(ESettingDataOrigin origin)
		{
			super.useOrigin(origin);
			return this;
		}

		public void commitUpdatesAndSetOwner()
		{
			commitUpdates();
			setOwner(mContext, mTransactionOwner);
		}
	}

	/** Writes straight to the settings with one origin. */
	public class OriginWriter extends AbstractSettingsReader<ESetting> implements ISettings<ESetting>
	{
		private final ESettingDataOrigin mOrigin;

		OriginWriter(ESettingDataOrigin origin)
		{
			mOrigin = origin;
		}

		@Override
		public void set(ESetting setting, Object value)
		{
			Settings.this.set(setting, value, mOrigin);
		}

		@Override
		public AbstractSettingValue getSettingValue(ESetting setting)
		{
			return Settings.this.getSettingValue(setting);
		}
	}

	// endregion

	/** Writes what the storage has queued; for the end of the application. */
	public void destroy()
	{
		mStorage.destroy();
	}
}
