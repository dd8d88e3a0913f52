/*
 * Holds an account template as a setting value whose reads layer its own values over a generic
 * template's, and stores it as one JSON object. Account settings live in an inner AccountData
 * whose getSettingValue falls back to the generic template. The visibility and account-settings
 * maps are merged by copying the generic template's entries first and the template's own on top.
 * Serializing writes only the template's own values, then the extra string, flag, visibility and
 * global-setting fields; deserializing reads them back by name and skips names it does not know.
 * The generic-template link is held by reference and never written to JSON, so after
 * deserializing, fallbacks work only once setGenericTemplate links it again.
 */
package com.lanvino.common.controller.settings.branding;

import com.lanvino.common.controller.accounts.core.AccountData;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.ISettings;
import com.lanvino.common.controller.settings.core.types.AbstractSettingValue;
import com.lanvino.common.controller.settings.core.types.SettingType;
import com.lanvino.common.controller.settings.gui.EGuiElement;
import com.lanvino.common.util.Log;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * The settings a new account starts with (AccountData(AccountTemplate) copies them), and how the
 * account screens show them. Its id, name, template type and account type are the account
 * settings TemplateId, TemplateName, TemplateType and Type, so accounts made from it keep them. A template that is not generic reads the settings
 * it does not hold from the generic template of its account type. It may also carry global
 * settings, applied when an account is made from it.
 *
 * Stored (in the AccountTemplates setting) as the JSON object of its account settings, plus the
 * fields IconUrl, Visibilities, VisibilitiesForAdd and GlobalSettings.
 */
public class AccountTemplate extends AbstractSettingValue implements ISettings<EAccountSetting> {

	/**
	 * JSON field names for the non-setting fields. They sit in the same object as the account
	 * settings, which are written under their EAccountSetting names.
	 */
	private static final String ICON_URL = "IconUrl";
	private static final String VISIBILITIES = "Visibilities";
	private static final String VISIBILITIES_FOR_ADD = "VisibilitiesForAdd";
	private static final String GLOBAL_SETTINGS = "GlobalSettings";
	private static final String SHORT_NOTE = "ShortNote";
	private static final String REGISTER_URL = "RegisterUrl";
	private static final String MORE_INFO = "MoreInfo";
	private static final String AUTO_ENABLE = "AutoEnable";

	/**
	 * Fallback for every read of a setting or visibility. It is null for a template with nothing
	 * to inherit, and it is never this template itself (see setGenericTemplate).
	 */
	private AccountTemplate mGenericTemplate;
	/** The template's own settings; reads fall back to the generic template's. */
	private final AccountData mSettings = new AccountData() {
		@Override
		public AbstractSettingValue getSettingValue(EAccountSetting setting) {
			// Only a null result counts as missing. A stored empty or zero value is kept and does
			// not fall back.
			AbstractSettingValue value = super.getSettingValue(setting);
			if (value == null && mGenericTemplate != null) {
				value = mGenericTemplate.getSettingValue(setting);
			}
			return value;
		}
	};
	/**
	 * Empty strings and false are what a template holds when its JSON lacks these fields, because
	 * deserialize does not reset them.
	 */
	private String mIconUrl = "";
	private String mShortNote = "";
	private String mRegisterUrl = "";
	private String mMoreInfo = "";
	private boolean mAutoEnable = false;
	/**
	 * EnumMaps iterate in enum order, so the JSON written for these maps always lists elements and
	 * settings in the same order.
	 */
	private final Map<EGuiElement, EGuiVisibility> mVisibilities = new EnumMap<>(EGuiElement.class);
	private final Map<EGuiElement, EGuiVisibility> mVisibilitiesForAdd = new EnumMap<>(EGuiElement.class);
	private final Map<ESetting, AbstractSettingValue> mGlobalSettings = new EnumMap<>(ESetting.class);

	public AccountTemplate(SettingType type) {
		super(type);
	}

	/**
	 * A copy of the base template (its settings, generic template, visibilities and global
	 * settings) under a new id. With no base it starts empty.
	 */
	public AccountTemplate(String id, AccountTemplate base) {
		super(SettingType.AccountTemplate());
		if (base != null) {
			mSettings.setAccountSettings(base.getOwnSettings());
			// The copy inherits from the same generic template as the base. If the base is itself
			// generic and has no generic template, the copy inherits from the base. Example:
			// copying the generic template of an account type gives a template that reads missing
			// settings from that generic template.
			mGenericTemplate = base.mGenericTemplate != null ? base.mGenericTemplate
					: (base.getTemplateType() == EAccTemplateType.Generic ? base : null);
			mIconUrl = base.mIconUrl;
			mShortNote = base.mShortNote;
			mRegisterUrl = base.mRegisterUrl;
			mMoreInfo = base.mMoreInfo;
			mAutoEnable = base.mAutoEnable;
			mVisibilities.putAll(base.mVisibilities);
			mVisibilitiesForAdd.putAll(base.mVisibilitiesForAdd);
			for (Map.Entry<ESetting, AbstractSettingValue> entry : base.mGlobalSettings.entrySet()) {
				// Each global value is cloned, so changing the copy's global settings leaves the
				// base's values as they were.
				mGlobalSettings.put(entry.getKey(), entry.getValue().clone());
			}
		}
		// Runs last so that it overwrites the TemplateId copied with the base's settings.
		setId(id);
	}

	/////////////////////////////
	// Template properties
	/////////////////////////////

	public String getId() {
		return getStr(EAccountSetting.TemplateId);
	}

	public void setId(String id) {
		set(EAccountSetting.TemplateId, id);
	}

	public String getName() {
		return getStr(EAccountSetting.TemplateName);
	}

	public void setName(String name) {
		set(EAccountSetting.TemplateName, name);
	}

	public EAccTemplateType getTemplateType() {
		// Id, name, template type and account type are ordinary account settings in mSettings, so
		// they are serialized, copied and compared with the rest.
		return getEnum(EAccountSetting.TemplateType, EAccTemplateType.class);
	}

	public void setTemplateType(EAccTemplateType templateType) {
		set(EAccountSetting.TemplateType, templateType);
	}

	public EAccountType getAccountType() {
		return mSettings.getType();
	}

	public void setAccountType(EAccountType accountType) {
		set(EAccountSetting.Type, accountType);
	}

	public String getIconUrl() {
		return mIconUrl;
	}

	public void setIconUrl(String iconUrl) {
		mIconUrl = iconUrl;
	}

	/** A short text shown with the template in the list of templates. */
	public String getShortNote() {
		return mShortNote;
	}

	public void setShortNote(String shortNote) {
		mShortNote = shortNote;
	}

	/** Where a user can sign up with the provider. */
	public String getRegisterUrl() {
		return mRegisterUrl;
	}

	public void setRegisterUrl(String registerUrl) {
		mRegisterUrl = registerUrl;
	}

	public String getMoreInfo() {
		return mMoreInfo;
	}

	public void setMoreInfo(String moreInfo) {
		mMoreInfo = moreInfo;
	}

	/** Whether an account made from the template starts enabled. */
	public boolean getAutoEnable() {
		return mAutoEnable;
	}

	public void setAutoEnable(boolean autoEnable) {
		mAutoEnable = autoEnable;
	}

	public AccountTemplate getGenericTemplate() {
		return mGenericTemplate;
	}

	public void setGenericTemplate(AccountTemplate genericTemplate) {
		// Linking a template to itself would make getVisibilities and getAccountSettings recurse
		// without end, so that link is dropped to null.
		mGenericTemplate = genericTemplate == this ? null : genericTemplate;
	}

	/** How the account screens show each element for accounts made from this template. */
	public Map<EGuiElement, EGuiVisibility> getVisibilities() {
		Map<EGuiElement, EGuiVisibility> visibilities = new EnumMap<>(EGuiElement.class);
		if (mGenericTemplate != null) {
			// The call is recursive, so a chain of generic templates merges from the farthest one
			// inward, and nearer templates win on each element.
			visibilities.putAll(mGenericTemplate.getVisibilities());
		}
		visibilities.putAll(mVisibilities);
		return visibilities;
	}

	/** How the account screens show the element; null when nothing says. */
	public EGuiVisibility getVisibility(EGuiElement element) {
		// Builds the whole merged map for one lookup, so calls in a loop repeat the merge each
		// time.
		return getVisibilities().get(element);
	}

	public void setVisibility(EGuiElement element, EGuiVisibility visibility) {
		mVisibilities.put(element, visibility);
	}

	/** How the add-account screen shows each element; elements it does not name show as for edit. */
	public Map<EGuiElement, EGuiVisibility> getVisibilitiesForAdd() {
		Map<EGuiElement, EGuiVisibility> visibilities = getVisibilities();
		if (mGenericTemplate != null) {
			// Only the generic template's own add-screen entries are used, not its own generic's.
			// They are laid over this template's edit visibilities. Example: the generic
			// template's edit entry is Hidden, this template's edit entry is Shown, and the
			// generic template's add entry is Hidden; the add screen then shows Hidden.
			visibilities.putAll(mGenericTemplate.mVisibilitiesForAdd);
		}
		visibilities.putAll(mVisibilitiesForAdd);
		return visibilities;
	}

	public void setVisibilityForAdd(EGuiElement element, EGuiVisibility visibility) {
		mVisibilitiesForAdd.put(element, visibility);
	}

	/** Sets a global setting to apply when an account is made from this template. */
	public void setGlobal(ESetting setting, Object value) {
		// The value is converted through an instance of the setting's own type, so assign may
		// throw if value does not suit that type.
		AbstractSettingValue settingValue = setting.getType().getInstance();
		settingValue.assign(value);
		mGlobalSettings.put(setting, settingValue);
	}

	public Map<ESetting, AbstractSettingValue> getGlobalSettings() {
		// Only the map is new. The values in it are the template's own objects, so changing them
		// changes the template.
		return new EnumMap<>(mGlobalSettings);
	}

	/////////////////////////////
	// Settings, with the generic template's as defaults
	/////////////////////////////

	private Map<EAccountSetting, AbstractSettingValue> getOwnSettings() {
		// No fallback here. Serializing, copying and equals use this map so that inherited values
		// are not duplicated into the template.
		return mSettings.getAccountSettings();
	}

	/** The template's settings over those of its generic template. */
	public Map<EAccountSetting, AbstractSettingValue> getAccountSettings() {
		Map<EAccountSetting, AbstractSettingValue> settings = new EnumMap<>(EAccountSetting.class);
		if (mGenericTemplate != null) {
			settings.putAll(mGenericTemplate.getAccountSettings());
		}
		// Own entries replace inherited ones key by key. A key the template lacks keeps the
		// generic template's value.
		settings.putAll(getOwnSettings());
		return settings;
	}

	@Override
	public void set(EAccountSetting setting, Object value) {
		// Writes go only to the template's own settings and never to the generic template.
		mSettings.set(setting, value);
	}

	/**
	 * This read falls back to the generic template through mSettings. The typed getters below hand
	 * the setting to mSettings as well.
	 */
	@Override public AbstractSettingValue getSettingValue(EAccountSetting s) { return mSettings.getSettingValue(s); }
	@Override public String getStr(EAccountSetting s) { return mSettings.getStr(s); }
	@Override public int getInt(EAccountSetting s) { return mSettings.getInt(s); }
	@Override public long getLong(EAccountSetting s) { return mSettings.getLong(s); }
	@Override public float getFloat(EAccountSetting s) { return mSettings.getFloat(s); }
	@Override public boolean getBool(EAccountSetting s) { return mSettings.getBool(s); }
	@Override public Variant getVar(EAccountSetting s) { return mSettings.getVar(s); }
	@Override public Variant getVar(EAccountSetting s, Variant d) { return mSettings.getVar(s, d); }
	@Override public <T extends Enum<?>> T getEnum(EAccountSetting s, Type t) { return mSettings.getEnum(s, t); }
	@Override public <T> T[] getArray(EAccountSetting s, Type t) { return mSettings.getArray(s, t); }
	@Override public <T> T[] getArray(EAccountSetting s, T[] d) { return mSettings.getArray(s, d); }
	@Override public <T> List<T> getList(EAccountSetting s, Type t) { return mSettings.getList(s, t); }
	@Override public <T> List<T> getList(EAccountSetting s, List<T> d) { return mSettings.getList(s, d); }
	@Override public <K, V> Map<K, V> getMap(EAccountSetting s, Type k, Type v) { return mSettings.getMap(s, k, v); }
	@Override public <K, V> Map<K, V> getMap(EAccountSetting s, Map<K, V> d) { return mSettings.getMap(s, d); }
	@Override public <T> T getObject(EAccountSetting s, Class<T> c) { return mSettings.getObject(s, c); }

	/////////////////////////////
	// AbstractSettingValue
	/////////////////////////////

	@Override
	public void serialize(JsonWriter writer) {
		try {
			writer.beginObject();
			writeFields(writer);
			writer.endObject();
		} catch (IOException e) {
			Log.e("serialize - IOException: " + e);
			// serialize declares no checked exception, so an IOException is wrapped and rethrown
			// after logging.
			throw new RuntimeException(e);
		}
	}

	private void writeFields(JsonWriter writer) throws IOException {
		// Only the template's own settings are written; the generic template and its values are
		// not part of the JSON.
		for (Map.Entry<EAccountSetting, AbstractSettingValue> entry : getOwnSettings().entrySet()) {
			writer.name(entry.getKey().name());
			entry.getValue().serialize(writer);
		}
		writer.name(ICON_URL).value(mIconUrl);
		writer.name(SHORT_NOTE).value(mShortNote);
		writer.name(REGISTER_URL).value(mRegisterUrl);
		writer.name(MORE_INFO).value(mMoreInfo);
		writer.name(AUTO_ENABLE).value(mAutoEnable);
		writeVisibilities(writer, VISIBILITIES, mVisibilities);
		writeVisibilities(writer, VISIBILITIES_FOR_ADD, mVisibilitiesForAdd);
		// Written as a nested object keyed by ESetting name, with each value in its own serialized
		// form. readField reads it the same way.
		writer.name(GLOBAL_SETTINGS).beginObject();
		for (Map.Entry<ESetting, AbstractSettingValue> entry : mGlobalSettings.entrySet()) {
			writer.name(entry.getKey().name());
			entry.getValue().serialize(writer);
		}
		writer.endObject();
	}

	private static void writeVisibilities(JsonWriter writer, String name, Map<EGuiElement, EGuiVisibility> visibilities) throws IOException {
		writer.name(name).beginObject();
		for (Map.Entry<EGuiElement, EGuiVisibility> entry : visibilities.entrySet()) {
			writer.name(entry.getKey().name()).value(entry.getValue().name());
		}
		writer.endObject();
	}

	@Override
	public void deserialize(JsonReader reader) {
		try {
			// Only the account settings are reset. The strings, flag, visibilities and global
			// settings keep their values unless the JSON names them.
			mSettings.setAccountSettings(new EnumMap<EAccountSetting, AbstractSettingValue>(EAccountSetting.class));
			// A JSON null gives a template with no own settings, and the method returns without
			// reading an object.
			if (reader.peek() == JsonToken.NULL) {
				reader.nextNull();
				return;
			}
			reader.beginObject();
			while (reader.hasNext()) {
				String name = reader.nextName();
				// A name that neither readField nor EAccountSetting knows has its value skipped,
				// so such a field does not stop the rest from being read.
				if (!readField(name, reader)) {
					reader.skipValue();
				}
			}
			reader.endObject();
		} catch (IOException e) {
			Log.e("deserialize - IOException: " + e);
			throw new RuntimeException(e);
		}
	}

	/**
	 * Reads one JSON field.
	 *
	 * @return false when the field is not one of the template's
	 */
	private boolean readField(String name, JsonReader reader) {
		try {
			switch (name) {
				case ICON_URL:
					mIconUrl = readString(reader);
					return true;
				case SHORT_NOTE:
					mShortNote = readString(reader);
					return true;
				case REGISTER_URL:
					mRegisterUrl = readString(reader);
					return true;
				case MORE_INFO:
					mMoreInfo = readString(reader);
					return true;
				case AUTO_ENABLE:
					mAutoEnable = reader.nextBoolean();
					return true;
				case VISIBILITIES:
					readVisibilities(reader, mVisibilities);
					return true;
				case VISIBILITIES_FOR_ADD:
					readVisibilities(reader, mVisibilitiesForAdd);
					return true;
				case GLOBAL_SETTINGS:
					// Cleared first, so the stored object replaces the global settings rather than
					// adding to them.
					mGlobalSettings.clear();
					reader.beginObject();
					while (reader.hasNext()) {
						ESetting setting = ESetting.getValue(reader.nextName());
						// An unknown setting name has its value skipped, and the remaining entries
						// are still read.
						if (setting == null) {
							reader.skipValue();
							continue;
						}
						AbstractSettingValue value = setting.getType().getInstance();
						value.deserialize(reader);
						mGlobalSettings.put(setting, value);
					}
					reader.endObject();
					return true;
				default:
					// Any other name is taken as an account setting, so the fixed field names
					// above are matched before setting names.
					EAccountSetting setting = EAccountSetting.getValue(name);
					if (setting == null) {
						return false;
					}
					AbstractSettingValue value = setting.getType().getInstance();
					value.deserialize(reader);
					mSettings.set(setting, value);
					return true;
			}
		} catch (IOException e) {
			Log.e("readField - IOException: " + e);
			throw new RuntimeException(e);
		}
	}

	private static String readString(JsonReader reader) throws IOException {
		// JSON null becomes "", so these fields never hold null and equals can call equals on them
		// directly.
		if (reader.peek() == JsonToken.NULL) {
			reader.nextNull();
			return "";
		}
		return reader.nextString();
	}

	private static void readVisibilities(JsonReader reader, Map<EGuiElement, EGuiVisibility> visibilities) throws IOException {
		visibilities.clear();
		reader.beginObject();
		while (reader.hasNext()) {
			String elementName = reader.nextName();
			// Each entry must be a string value; nextString fails on other tokens, and that
			// failure ends up as a RuntimeException.
			String visibilityName = reader.nextString();
			// The element is found by a linear search of its name. An element name with no match
			// is dropped without an error.
			for (EGuiElement element : EGuiElement.values()) {
				if (element.name().equals(elementName)) {
					visibilities.put(element, EGuiVisibility.getValue(visibilityName));
					break;
				}
			}
		}
		reader.endObject();
	}

	/** Takes the fields of another template. */
	@Override
	public void assign(Object value) throws IllegalArgumentException {
		// Also covers null, which gets the message "null" in place of a class name.
		if (!(value instanceof AccountTemplate)) {
			String msg = "Can not assign " + (value == null ? "null" : value.getClass().getName()) + " to the " + getClass().getName() + ".";
			Log.e("assign - " + msg);
			throw new IllegalArgumentException(msg);
		}
		AccountTemplate other = (AccountTemplate) value;
		mSettings.setAccountSettings(other.getOwnSettings());
		// The generic template is shared by reference, not copied.
		mGenericTemplate = other.mGenericTemplate;
		mIconUrl = other.mIconUrl;
		mShortNote = other.mShortNote;
		mRegisterUrl = other.mRegisterUrl;
		mMoreInfo = other.mMoreInfo;
		mAutoEnable = other.mAutoEnable;
		mVisibilities.clear();
		mVisibilities.putAll(other.mVisibilities);
		mVisibilitiesForAdd.clear();
		mVisibilitiesForAdd.putAll(other.mVisibilitiesForAdd);
		mGlobalSettings.clear();
		mGlobalSettings.putAll(other.getGlobalSettings());
	}

	/** Converts to a copy of itself. */
	@Override
	public Object convert(Object container, Type... types) {
		// The container and types are ignored, and the result is always a new AccountTemplate.
		return clone();
	}

	@Override
	public AbstractSettingValue clone() {
		AccountTemplate copy = new AccountTemplate(mType);
		// The copy keeps this template's setting type, and assign fills in everything else,
		// including the shared generic template.
		copy.assign(this);
		return copy;
	}

	/**
	 * This overloads equals for AbstractSettingValue and does not override Object.equals. The
	 * generic template is not compared, so two templates with equal own values but different
	 * generic templates count as equal.
	 */
	@Override
	public boolean equals(AbstractSettingValue value) {
		if (!(value instanceof AccountTemplate)) {
			return false;
		}
		AccountTemplate other = (AccountTemplate) value;
		return mSettings.hasSameSettings(other.mSettings)
				&& mIconUrl.equals(other.mIconUrl)
				&& mShortNote.equals(other.mShortNote)
				&& mRegisterUrl.equals(other.mRegisterUrl)
				&& mMoreInfo.equals(other.mMoreInfo)
				&& mAutoEnable == other.mAutoEnable
				&& mVisibilities.equals(other.mVisibilities)
				&& mVisibilitiesForAdd.equals(other.mVisibilitiesForAdd)
				&& hasSameGlobalSettings(mGlobalSettings, other.mGlobalSettings);
	}

	private static boolean hasSameGlobalSettings(Map<ESetting, AbstractSettingValue> a, Map<ESetting, AbstractSettingValue> b) {
		// Comparing key sets first means otherValue below is never null, because every key of a is
		// also in b.
		if (!a.keySet().equals(b.keySet())) {
			return false;
		}
		for (Map.Entry<ESetting, AbstractSettingValue> entry : a.entrySet()) {
			AbstractSettingValue otherValue = b.get(entry.getKey());
			if (!entry.getValue().equals(otherValue)) {
				return false;
			}
		}
		return true;
	}

	@Override
	public String toString() {
		// Reads through the fallback, so an id or type held only by the generic template is shown
		// too.
		return "AccountTemplate " + getId() + " (" + getTemplateType() + ", " + getAccountType() + ")";
	}
}
