/*
 * Holds a nullable long setting value and moves it between forms. assign accepts a Long, Integer,
 * Variant or decimal String. convert either fills a Variant container or returns the type named by
 * the first requested Type. The serialize and deserialize pairs handle plain text and Gson JSON
 * streams. Null is a valid state that survives both round trips: it is written as the text "null"
 * and as JSON null.
 */
package com.lanvino.common.controller.settings.core.types;

import com.lanvino.common.controller.settings.branding.Variant;
import com.lanvino.common.util.Log;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Objects;

public class SettingLong extends AbstractSettingValue {

	/**
	 * Starts at 0 rather than null, so a fresh setting reads as zero; null is reached only through
	 * setValue(null) or deserializing a null.
	 */
	private Long mValue = 0L;
	
	public SettingLong(SettingType pType) {
		super(pType);
	}
	
	public Long getValue() {
		return mValue;
	}
	
	/**
	 * Falls back to pDefault only when the stored value is null; otherwise it unboxes the stored
	 * value.
	 */
	public long getValue(long pDefault) {
		return mValue == null ? pDefault : mValue;
	}

	public void setValue(Long pValue) {
		this.mValue = pValue;
	}
	
	@Override
	public void assign(Object pValue) throws IllegalArgumentException {
		if(pValue instanceof Long) {
			setValue((Long)pValue);
			
		} else if(pValue instanceof Integer) {
			setValue(((Integer)pValue).longValue());
			
		} else if(pValue instanceof  Variant){
			// A Variant is read through getInt, so the stored long comes from an int.
			setValue((long)((Variant)pValue).getInt());
			
		} else if(pValue instanceof String) {
			// Long.parseLong accepts a leading "+", unlike deserialize, which uses the stricter
			// private parser; its NumberFormatException propagates unchanged.
			setValue(Long.parseLong((String)pValue));
			
		} else {
			String msg = "Can not assign " + pValue.getClass().getName() + " to the " + this.getClass().getName() + ".";
			Log.e("assign - " + msg);
			throw new IllegalArgumentException(msg);
		}
		
	}

	@Override
	public Object convert(Object container, Type... pTypes) {
		// A null value is returned as null, and a Variant container is left as it is.
		if(mValue == null || (container == null && (pTypes == null || pTypes.length == 0))) {
			return mValue;
		}
		
		if(container instanceof Variant) {
			((Variant)container).set(mValue.intValue());
			return container;
		}
		
		// Only the first entry of pTypes decides the result; any further entries are ignored.
		Class<?> layerClass = (Class<?>) pTypes[0];
		if(layerClass.equals(Long.class) || layerClass.equals(long.class)) {
			return mValue;
		} else if(layerClass.equals(Integer.class)) {
			return mValue.intValue();
		} else if(layerClass.equals(Variant.class)) {
			return new Variant(mValue.intValue());
		} else if(layerClass.equals(String.class)) {
			return mValue.toString();
		} else {
			String msg = "Can not convert " + this.getClass().getName() + " to " + layerClass.getName() + ".";
			Log.e("convert - " + msg);
			throw new RuntimeException(msg);
		}
	}
	
	@Override
	public String serialize() {
		// String.valueOf gives "null" for a null value, which is the literal that
		// deserialize(String) maps back to null.
		return String.valueOf(mValue);
	}

	@Override
	public void serialize(JsonWriter pWriter) {
		try {
			// The boxed value goes to JsonWriter.value(Number), which writes JSON null when it is
			// null.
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
			Log.e("deserialize - Value can not be null");
			throw new IllegalArgumentException("Value can not be null or empty");
		}
		// Anything other than "null" goes to the strict parser, and its NumberFormatException is
		// rethrown as IllegalArgumentException.
		if(pValue.equals("null")) {
			mValue = null;
			return;
		}
		try {
			setValue(parseLong(pValue));
		} catch(NumberFormatException pEx) {
			String msg = "Invalid long format: " + pValue;
			Log.e("deserialize - " + msg);
			throw new IllegalArgumentException(msg);
		}
	} 
	
	@Override
	public void deserialize(JsonReader pReader) {
		try {
			if (pReader.peek() == JsonToken.NULL) {
				mValue = null;
				pReader.nextNull();
			} else {
				// Gson's nextLong also accepts a JSON string that holds a number.
				mValue = pReader.nextLong();
			}
		} catch (IOException pEx) {
			String msg = "IOException: " + pEx;
			Log.e("deserialize - " + msg);
			throw new RuntimeException(pEx);
		}
	}
	
	/**
	 * Long parsing implementation similar to {@link Long#parseLong(String)}, without support for a leading "+".
	 * 
	 * @param pValue string from which the long value should be parsed 
	 * @return parsed long value
	 */
	private long parseLong(final String pValue) {
		// Digits are summed as a negative number toward limit, which is -Long.MAX_VALUE without a
		// sign and Long.MIN_VALUE with "-". For example, "12" builds -1 then -12 and returns 12,
		// while "-12" returns -12 directly.
		long result = 0;
		boolean negative = false;
		int i = 0, len = pValue.length();
		long limit = -Long.MAX_VALUE;
		long multmin;
		int digit;

		if (len > 0) {
			char firstChar = pValue.charAt(0);
			// Any first character below '0' other than '-' is rejected, so "+5" fails; characters
			// above '9' are caught inside the loop.
			if (firstChar < '0') { // Possible leading "-"
				if (firstChar == '-') {
					negative = true;
					limit = Long.MIN_VALUE;
				} else {
					throw new NumberFormatException("Malformed:  " + pValue);
				}

				if (len == 1) { // Cannot have lone "-"
					throw new NumberFormatException("Missing digits: " + pValue);
				}
				i++;
			}
			// multmin is the smallest result that can still be multiplied by ten without passing
			// limit. The first check guards the multiplication and the second guards subtracting
			// the digit. For "9223372036854775808", the result reaches -9223372036854775800, and
			// subtracting 8 would pass -Long.MAX_VALUE, so it throws; with a leading "-" the limit
			// is Long.MIN_VALUE and the same digits parse.
			multmin = limit / 10;
			while (i < len) {
				// Accumulating negatively avoids surprises near MAX_VALUE
				digit = pValue.charAt(i++) - '0';
				if (digit < 0 || digit > 9) {
					throw new NumberFormatException("Malformed:  " + pValue);
				}

				if (result < multmin) {
					throw new NumberFormatException("Over/underflow:  " + pValue);
				}

				result *= 10;
				if (result < limit + digit) {
					throw new NumberFormatException("Over/underflow:  " + pValue);
				}

				result -= digit;
			}
		} else {
			// An empty string throws, with the empty text as the message.
			throw new NumberFormatException(pValue);
		}
		return negative ? result : -result;
	}
	
	@Override
	public AbstractSettingValue clone() {
		// The Long is immutable, so sharing it leaves the two settings independent.
		SettingLong cloned = new SettingLong(mType);
		cloned.setValue(mValue);
		return cloned;
	}

	@Override
	public boolean equals(AbstractSettingValue pCompareWith) {
		// Only the values are compared; mType plays no part.
		if(!(pCompareWith instanceof SettingLong)) {
			return false;
		}
		SettingLong compareWith = (SettingLong)pCompareWith;
		return Objects.equals(this.mValue, compareWith.mValue);
	}

	
	@Override
	public String toString() {
		// A null value shows as empty text, unlike serialize, which gives "null".
		return mValue != null ? mValue.toString() : "";
	}
}
