package com.lanvino.common.controller.settings;

import com.lanvino.common.controller.settings.branding.Variant;
import com.lanvino.common.controller.settings.core.types.AbstractSettingValue;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * Typed reads of settings keyed by S (ESetting, EAccountSetting). The forms taking a container
 * fill and return that container.
 */
public interface ISettingsReader<S> {
	/** The setting's value object; not to be changed by the caller. */
	AbstractSettingValue getSettingValue(S setting);

	String getStr(S setting);

	int getInt(S setting);

	long getLong(S setting);

	float getFloat(S setting);

	boolean getBool(S setting);

	Variant getVar(S setting);

	Variant getVar(S setting, Variant defaultVariant);

	<T extends Enum<?>> T getEnum(S setting, Type enumType);

	<T> T[] getArray(S setting, Type arrayType);

	<T> T[] getArray(S setting, T[] defaultArray);

	<T> List<T> getList(S setting, Type listElementType);

	<T> List<T> getList(S setting, List<T> defaultList);

	/** The list form whose element type callers name by its class, so T follows from it. */
	default <T> List<T> getList(S setting, Class<T> listElementClass) {
		return getList(setting, (Type) listElementClass);
	}

	<K, V> Map<K, V> getMap(S setting, Type keyType, Type valueType);

	<K, V> Map<K, V> getMap(S setting, Map<K, V> defaultMap);

	<T> T getObject(S setting, Class<T> clazz);
}
