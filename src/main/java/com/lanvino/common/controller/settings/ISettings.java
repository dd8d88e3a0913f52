package com.lanvino.common.controller.settings;

/**
 * Settings that can be read and written. set takes anything the setting's type can take: the
 * Java value, or a setting value of that type.
 */
public interface ISettings<S> extends ISettingsReader<S> {
	void set(S setting, Object value);
}
