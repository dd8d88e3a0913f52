/*
 * Holds one nullable double setting value and moves it between Java objects, plain strings and
 * Gson JSON streams. assign widens a Double, Float, Long or Integer, or parses a String, into the
 * stored Double, and convert narrows it back to a requested boxed or primitive class. The
 * serialize and deserialize pairs round-trip the value, writing a missing value as JSON null or
 * the text "null" and reading either back as null. clone and equals look only at the stored
 * Double.
 */
package com.lanvino.common.controller.settings.core.types;

import com.lanvino.common.util.Log;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Objects;

public class SettingFloat extends AbstractSettingValue
{
	/**
	 * Starts as null, unlike SettingInteger which starts at 0, so getValue() returns null until
	 * something is assigned, set or deserialized.
	 */
	private Double mValue = null;

	public SettingFloat(SettingType type)
	{
		super(type);
	}

	public Double getValue()
	{
		return mValue;
	}

	/**
	 * Falls back only when nothing is stored; for example, with mValue null, getValue(1.5) returns
	 * 1.5.
	 */
	public double getValue(double defaultValue)
	{
		if (mValue == null)
			return defaultValue;

		return mValue;
	}

	public void setValue(Double value)
	{
		this.mValue = value;
	}

	@Override
	public void assign(Object value) throws IllegalArgumentException
	{
		// A String goes through Double.parseDouble, so "abc" throws NumberFormatException, a
		// subtype of IllegalArgumentException, without the log line below.
		if (value instanceof Double)
			this.mValue = ( (Double) value );
		else if (value instanceof Float)
			this.mValue = ( (Float) value ).doubleValue();
		else if (value instanceof Long)
			this.mValue = ( (Long) value ).doubleValue();
		else if (value instanceof Integer)
			this.mValue = ( (Integer) value ).doubleValue();
		else if (value instanceof String)
			this.mValue = Double.parseDouble((String) value);
		else
		{
			// A null argument matches no instanceof test, so value.getClass() here throws
			// NullPointerException.
			String msg = "Can not assign " + value.getClass().getName() + " to the " + this.getClass().getName() + ".";
			Log.e("assign - " + msg);
			throw new IllegalArgumentException(msg);
		}
	}

	@Override
	public Object convert(Object inst, Type... type)
	{
		// A missing value comes back as null whatever type is asked for, and with no instance and
		// no type the boxed Double is returned as is.
		if (mValue == null || (inst == null && (type == null || type.length == 0)))
			return mValue;

		// Only type[0] is used and it must be a Class; inst plays no part past the check above.
		Class<?> c = (Class<?>) type[0];
		if (c.equals(Double.class) || c.equals(double.class))
			return this.mValue;

		else if (c.equals(Float.class) || c.equals(float.class))
			return this.mValue.floatValue();

		else if (c.equals(Long.class))
			return this.mValue.longValue();

		else if (c.equals(Integer.class))
			return this.mValue.intValue();

		else if (c.equals(String.class))
			return this.mValue.toString();

		else
		{
			String msg = "Can not convert " + this.getClass().getName() + " to " + c.getName() + ".";
			Log.e("convert - " + msg);
			throw new RuntimeException(msg);
		}
	}

	@Override
	public String serialize()
	{
		// Objects.toString yields "null" for a missing value, the text deserialize(String) maps
		// back to null.
		return Objects.toString(mValue);
	}

	@Override
	public void serialize(JsonWriter out)
	{
		try
		{
			out.value(mValue);
		}
		catch (IOException e)
		{
			Log.e("serialize - IOException: " + e);
			throw new RuntimeException(e);
		}
	}

	@Override
	public void deserialize(String value)
	{
		if (value == null)
		{
			Log.e("deserialize - Value can not be null.");
			throw new IllegalArgumentException("Value can not be null");
		}

		// The literal "null" is the form serialize() produces for a missing value.
		if (value.equals("null"))
		{
			mValue = null;
			return;
		}

		try
		{
			mValue = Double.parseDouble(value);
		}
		catch (NumberFormatException e)
		{
			Log.e("deserialize - Invalid float format: " + value);
			throw new IllegalArgumentException("Invalid float format: " + value);
		}
	}

	@Override
	public void deserialize(JsonReader in)
	{
		try
		{
			if (in.peek() == JsonToken.NULL)
			{
				mValue = null;
				// The null token must be consumed so the reader moves on to whatever follows in
				// the stream.
				in.nextNull();
			}
			else
				mValue = in.nextDouble();
		}
		catch (IOException e)
		{
			Log.e("deserialize - IOException: " + e);
			throw new RuntimeException(e);
		}
	}

	@Override
	public AbstractSettingValue clone()
	{
		// Double is immutable, so the copy can share the same boxed object.
		SettingFloat clone = new SettingFloat(mType);
		clone.setValue(mValue);
		return clone;
	}

	@Override
	public boolean equals(AbstractSettingValue otherValue)
	{
		// The SettingType is not compared, so two floats of different types holding the same
		// number are equal.
		if (!(otherValue instanceof SettingFloat))
			return false;

		SettingFloat otherSettingFloat = (SettingFloat) otherValue;

		return Objects.equals(mValue, otherSettingFloat.mValue);
	}

	@Override
	public String toString()
	{
		// Unlike serialize(), a missing value prints as an empty string rather than "null".
		return mValue != null ? mValue.toString() : "";
	}
}
