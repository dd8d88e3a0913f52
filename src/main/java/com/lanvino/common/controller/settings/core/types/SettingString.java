/*
 * Holds a nullable String setting value and moves it between forms. assign takes null, a String, a
 * Variant's string, or an enum constant's name. convert returns a String or Variant, or looks up
 * the enum constant whose name matches. Text serialization quotes the value through
 * SettingsJsonEncoder, and the JSON stream methods go through Gson.
 */
package com.lanvino.common.controller.settings.core.types;

import com.lanvino.common.controller.settings.branding.Variant;
import com.lanvino.common.controller.settings.core.utils.SettingsJsonEncoder;
import com.lanvino.common.util.Log;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Objects;

public class SettingString extends AbstractSettingValue {

	/**
	 * Defaults to empty text; null comes only from assign(null), setValue(null) or deserializing a
	 * null.
	 */
	private String mValue = "";
	
	public SettingString(SettingType pType) {
		super(pType);
	}

	public String getValue() {
		return mValue;
	}
	
	public String getValue(String pDefault) {
		return mValue == null ? pDefault : mValue;
	}

	public void setValue(String pValue) {
		this.mValue = pValue;
	}
	
	@Override
	public void assign(Object pValue) throws IllegalArgumentException {
		if(pValue == null) {
			mValue = null;
		} else if(pValue instanceof String) {
			setValue((String)pValue);
		} else if(pValue instanceof Variant){
			setValue(((Variant)pValue).getString());
		} else if(pValue.getClass().isEnum()) {
			// Enums are stored by name(), not toString(), so convert can find the same constant
			// again by its exact name.
			setValue(((Enum<?>)pValue).name());
		} else {
			String msg = "Can not assign " + pValue.getClass().getName() + " to the " + this.getClass().getName() + ".";
			Log.e("assign - " + msg);
			throw new IllegalArgumentException(msg);
		}
		
	}

	@SuppressWarnings("unchecked")
	@Override
	public Object convert(Object container, Type... pTypes) {
		// A null value returns null before any Variant container is touched.
		if(mValue == null) {
			return null;
		}
		
		if(container instanceof Variant) {
			((Variant)container).set(mValue);
			return container;
		}
		
		// With no container and no target type, the raw string is returned.
		if(pTypes == null || pTypes.length == 0) {
			return mValue;
		}
		Class<?> clazz = (Class<?>) pTypes[0];
		
		if(clazz.equals(String.class)) {
			return mValue;
		} else if(clazz.equals(Variant.class)) {
			return new Variant(mValue);
		} else if(clazz.isEnum()) {
			Class<? extends Enum> enumClass = (Class<? extends Enum>) clazz;
			// The lookup is exact and case-sensitive: "RED" matches only a constant named RED,
			// never "red".
			Enum[] enumValues = Objects.requireNonNull(enumClass.getEnumConstants());
			for(Enum<?> v : enumValues) {
				if(v.name().equals(mValue)) {
					return v;
				}
			}
			String msg = "Could not find enum constant in \"" + enumClass.getName() + "\" that represent string \"" + mValue + "\"";
			Log.e("convert - " + msg);
			throw new RuntimeException(msg);
		} else {
			String msg = "Can not convert " + this.getClass().getName() + " to " + clazz.getName() + ".";
			Log.e("convert - " + msg);
			throw new RuntimeException(msg);
		}
	}

	@Override
	public String serialize() {
		// Text is quoted, so a null value, written as bare null, stays distinct from the string
		// "null", which is written quoted.
		if(mValue == null) {
			return "null";
		} else {
			return SettingsJsonEncoder.quote(mValue);
		}
	}

	@Override
	public void serialize(JsonWriter pWriter) {
		try {
			pWriter.value(mValue);
		} catch (IOException pEx) {
			String msg = "IOException: " + pEx;
			Log.e("serialize - " + msg);
			throw new RuntimeException(pEx);
		}
	}

	@Override
	public void deserialize(final String pValue) {
		if(pValue == null) {
			Log.e("deserialize - Value can not be null.");
			throw new IllegalArgumentException("Value can not be null");
		}
		// Only bare null maps to null; everything else is passed to unquote, which reverses the
		// quoting done by serialize.
		if(pValue.equals("null")) {
			mValue = null;
		} else {
			setValue(SettingsJsonEncoder.unquote(pValue));
		}
	} 
	
	@Override
	public void deserialize(JsonReader pReader) {
		try {
			if (pReader.peek() == JsonToken.NULL) {
				mValue = null;
				pReader.nextNull();
			} else {
				// Gson's nextString also returns a JSON number token as its text.
				mValue = pReader.nextString();
			}
		} catch (IOException pEx) {
			String msg = "IOException: " + pEx;
			Log.e("deserialize - " + msg);
			throw new RuntimeException(pEx);
		}
	}
	
	@Override
	public AbstractSettingValue clone() {
		// Strings are immutable, so sharing the reference keeps the clone independent.
		SettingString cloned = new SettingString(mType);
		cloned.setValue(mValue);
		return cloned;
	}
	
	@Override
	public boolean equals(AbstractSettingValue pCompareWith) {
		// Only the values are compared; mType is ignored.
		if(!(pCompareWith instanceof SettingString)) {
			return false;
		}
		SettingString compareWith = (SettingString)pCompareWith;
		return Objects.equals(this.mValue, compareWith.mValue);
	}

	
	@Override
	public String toString() {
		// A null value shows as empty text, while serialize writes "null".
		return mValue != null ? mValue : "";
	}
}
