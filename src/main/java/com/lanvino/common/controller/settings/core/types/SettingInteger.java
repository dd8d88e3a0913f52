/*
 * Holds one nullable int setting value, starting at 0, and converts it among Java objects, strings
 * and Gson JSON streams. assign accepts an Integer, a Variant, any enum constant (stored by
 * ordinal) or a decimal String. convert maps it back to an Integer, Boolean, Variant, an enum
 * constant picked by index, or String. deserialize(String) uses a private parser that accepts only
 * an optional leading minus and ASCII digits and rejects overflow. SettingIntegerFunct extends
 * this class and reads mValue directly.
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

public class SettingInteger extends AbstractSettingValue
{
	/**
	 * Protected so that subclasses can read it; it becomes null through setValue(null) or by
	 * deserializing "null" or a JSON null.
	 */
	protected Integer mValue = 0;

	public SettingInteger(SettingType type)
	{
		super(type);
	}

	public Integer getValue()
	{
		return mValue;
	}

	/**
	 * Falls back only when nothing is stored; for example, with mValue null, getValue(7) returns
	 * 7.
	 */
	public int getValue(int defaultValue)
	{
		if (mValue == null)
			return defaultValue;

		return mValue;
	}

	public void setValue(Integer value)
	{
		this.mValue = value;
	}

	@Override
	public void assign(Object value) throws IllegalArgumentException
	{
		// Enums are stored by ordinal, so the third constant stores 2. Strings go through
		// Integer.parseInt, which accepts a leading '+', unlike the private parser used by
		// deserialize. A null argument fails at value.getClass().
		if (value instanceof Integer)
			this.mValue = ( (Integer) value );

		else if (value instanceof Variant)
			this.mValue = ( (Variant) value ).getInt();

		else if (value.getClass().isEnum())
			this.mValue = ( (Enum<?>) value ).ordinal();

		else if (value instanceof String)
			this.mValue = Integer.parseInt((String) value);

		else
		{
			String msg = "Can not assign " + value.getClass().getName() + " to the " + this.getClass().getName() + ".";
			Log.e("assign - " + msg);
			throw new IllegalArgumentException(msg);
		}
	}

	@Override
	public Object convert(Object inst, Type... type)
	{
		// With no instance and no type, the boxed value is returned as is, possibly null.
		if (inst == null && (type == null || type.length == 0))
			return mValue;

		// A Variant instance is updated in place and handed back; any type argument is ignored.
		if (inst instanceof Variant)
		{
			( (Variant) inst ).set(mValue.intValue());
			return inst;
		}

		// Only type[0] is used and it must be a Class. For Boolean, only positive values give
		// true, so -1 gives false. For an enum, the value indexes getEnumConstants(), so 2 picks
		// the third constant and an out-of-range value throws ArrayIndexOutOfBoundsException.
		Class<?> c = (Class<?>) type[0];
		if (c.equals(Integer.class) || c.equals(int.class))
			return this.mValue;

		else if (c.equals(Boolean.class) || c.equals(boolean.class))
			return this.mValue > 0;

		else if (c.equals(Variant.class))
			return new Variant(mValue.intValue());

		else if (c.isEnum())
			return c.getEnumConstants()[this.mValue];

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
		// String.valueOf yields "null" for a missing value, which deserialize(String) maps back to
		// null.
		return String.valueOf(mValue);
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
			// The private parser is used here, so "+5", " 5" and "5.0" all end in the
			// IllegalArgumentException below.
			mValue = parseInt(value);
		}
		catch (NumberFormatException e)
		{
			Log.e("deserialize - Invalid integer format: " + value);
			throw new IllegalArgumentException("Invalid integer format: " + value);
		}
	}

	@Override
	public void deserialize(JsonReader in)
	{
		try
		{
			// The null token must be consumed so the reader moves on to whatever follows.
			if (in.peek() == JsonToken.NULL)
			{
				mValue = null;
				in.nextNull();
			}
			else
				mValue = in.nextInt();
		}
		catch (IOException e)
		{
			Log.e("deserialize - IOException: " + e);
			throw new RuntimeException(e);
		}
	}

	/**
	 * Parse a string as an int value.
	 * @param s - string to be parsed
	 * @return int
	 */
	private int parseInt(final String s)
	{
		// Digits accumulate as a negative number, because the negative range is one larger and
		// Integer.MIN_VALUE has no positive counterpart.
		boolean negative = false;
		int i = 0, len = s.length();
		int result = 0;
		// The bound for a positive result is -Integer.MAX_VALUE, which the final negation turns
		// back into Integer.MAX_VALUE.
		int limit = -Integer.MAX_VALUE;
		int multmin;
		int digit;
		if (len == 0) throw new NumberFormatException("Missing digits: " + s);
		char firstChar = s.charAt(0);

		if (firstChar == '-')
		{
			negative = true;
			limit = Integer.MIN_VALUE;
			i++;
		}
		else if ( ( digit = firstChar - '0' ) >= 0 && digit <= 9 )
		{
			// The first digit is consumed here, already negated.
			result = -digit;
			i++;
		}
		else
			throw new NumberFormatException("Malformed:  " + s);

		// A lone "-" has passed the first-character test but has no digits.
		if (len == 1 && negative) throw new NumberFormatException("Missing digits: " + s);

		// multmin is the smallest running result that can still be multiplied by 10 without
		// passing limit; for positive input it is -214748364.
		multmin = limit / 10;
		while (i < len)
		{
			if ( ( digit = s.charAt(i++) - '0' ) < 0 || digit > 9)
				throw new NumberFormatException("Malformed:  " + s);
			else if ( result < multmin)
				throw new NumberFormatException("Over/underflow:  " + s);

			result *= 10;

			// Checks result - digit >= limit without computing a value that could overflow. For
			// "2147483648", result reaches -2147483640, limit + digit is -2147483639, so it
			// throws. For "-2147483648", limit + 8 is -2147483640, so the check passes.
			if (result < limit + digit)
				throw new NumberFormatException("Over/underflow:  " + s);

			result -= digit;
		}

		// Positive input was accumulated negated and is flipped back here; negative input is
		// already correct.
		return negative ? result : -result;
	}

	@Override
	public AbstractSettingValue clone()
	{
		// Integer is immutable, so the copy can share the boxed value.
		SettingInteger clone = new SettingInteger(mType);
		clone.setValue(mValue);
		return clone;
	}

	@Override
	public boolean equals(AbstractSettingValue otherValue)
	{
		// The SettingType is not compared, only the stored numbers.
		if (!(otherValue instanceof SettingInteger))
			return false;

		SettingInteger otherSettingInteger = (SettingInteger) otherValue;

		return Objects.equals(mValue, otherSettingInteger.mValue);
	}

	@Override
	public String toString()
	{
		return mValue != null ? mValue.toString() : "";
	}
}
