/*
 * Extends SettingInteger to keep a running result that every assign folds the new value into. The
 * fold is one of the four functions (Min, Max, Sum, LastNonZero) named by the type's first string
 * parameter. The current value and the result travel together. convert returns them as a
 * two-element array or list, serialize writes them as a JSON array, and deserialize restores both
 * from such an array. A bare number is read as the value and then folded into the result, as
 * assign does. clone and equals carry both numbers.
 */
package com.lanvino.common.controller.settings.core.types;

import com.lanvino.common.util.Log;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class SettingIntegerFunct extends SettingInteger
{
	/**
	 * Takes the newly assigned value and the previous result, and returns the new result.
	 */
	public interface ISettingIntegerFunction
	{
		Integer assign(Integer assigned, Integer memory);
	}

	/**
	 * Each of the four constants overrides assign, so the enum-level body returning 0 is not
	 * reached by them.
	 */
	public enum EFunction implements ISettingIntegerFunction
	{
		Min
				{
					// mResult starts at 0, so after assigning 5 and then 3 the result stays 0.
					@Override public Integer assign(Integer value, Integer result){return value < result ? value : result;}
				},
		Max
				{
					@Override public Integer assign(Integer value, Integer result){return value > result ? value : result;}
				},
		Sum
				{
					// Starting from 0, assigning 2 and then 3 leaves a result of 5.
					@Override public Integer assign(Integer value, Integer result){return result + value;}
				},
		LastNonZero
				{
					// A zero leaves the result as it was, so assigning 4 and then 0 leaves 4.
					@Override public Integer assign(Integer value, Integer result){return value != 0 ? value : result;}
				};

		@Override public Integer assign(Integer value, Integer result){return 0;}
	}

	/**
	 * The accumulated result; it starts at 0 and changes only through assign, deserialize or
	 * clone.
	 */
	Integer mResult = 0;
	EFunction mFunction;

	public SettingIntegerFunct(SettingType type)
	{
		super(type);
		// The first string parameter must match a constant name exactly, or EFunction.valueOf
		// throws IllegalArgumentException.
		mFunction = EFunction.valueOf(type.getStringParameters()[0]);
	}

	@Override
	public void assign(Object assigned) throws IllegalArgumentException
	{
		// The parent stores the parsed value first, so the fold below sees the new mValue.
		super.assign(assigned);
		mResult = mFunction.assign(mValue, mResult);
	}

	@Override
	public Object convert(Object inst, Type... type)
	{
		// A type must always be passed, since type[0] is read before anything else.
		Class<?> c = (Class<?>) type[0];
		if (c.isArray())  // assume array is array of integers
		{
			Type ct = c.getComponentType();
			// If the array's component is not Integer or int and a second type is given, that type
			// is checked instead. Either way a mismatch only logs a warning, and an Integer[] of
			// {value, result} is returned.
			if ((ct == null || !ct.equals(Integer.class) && !ct.equals(int.class)) && type.length > 1)
				ct = type[1];

			if (!ct.equals(Integer.class) && !ct.equals(int.class))
				Log.w("convert - requested array type is not integer");

			return new Integer[]{ mValue, mResult };
		}

		else if (List.class.isAssignableFrom(c))
		{
			List<Integer> list = new ArrayList<Integer>();
			list.add(mValue);
			list.add(mResult);
			return list;
		}

		else
			return super.convert(inst, type);
	}

	@Override
	public String serialize()
	{
		// Produces, for example, "[ 3, 7 ]", which deserialize(String) reads back as a JSON array.
		return "[ " + mValue + ", " + mResult + " ]";
	}

	@Override
	public void serialize(JsonWriter out)
	{
		try
		{
			out.beginArray();
			out.value(mValue);
			out.value(mResult);
			out.endArray();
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
		StringReader sr = new StringReader(value);
		JsonReader reader = new JsonReader(sr);
		// Strict mode, so the text must be one well-formed JSON value such as 5 or [3, 7].
		reader.setLenient(false);

		deserialize(reader);

		try{reader.close();}
		catch (IOException e)
		{
			Log.e("deserialize - IOException while closing JsonReader: " + e);
			throw new RuntimeException(e);
		}
	}

	@Override
	public void deserialize(JsonReader in)
	{
		try
		{
			// The array form restores both numbers exactly with no folding. The scalar form treats
			// the number like a new assignment and folds it into the result.
			if (in.peek() == JsonToken.BEGIN_ARRAY)
			{
				in.beginArray();
				// The parent reads the first element into mValue (JSON null allowed), and the
				// second element must be an int.
				super.deserialize(in);
				mResult = in.nextInt();
				in.endArray();
			}
			else
			{
				super.deserialize(in);
				mResult = mFunction.assign(mValue, mResult);
			}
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
		// The constructor resolves the function again from the type, and both numbers are copied
		// directly, bypassing the fold.
		SettingIntegerFunct clone = new SettingIntegerFunct(mType);
		clone.mValue = mValue;
		clone.mResult = mResult;
		return clone;
	}

	@Override
	public boolean equals(AbstractSettingValue otherValue)
	{
		if (!(otherValue instanceof SettingIntegerFunct))
			return false;

		SettingIntegerFunct otherSettingIntegerFunct = (SettingIntegerFunct) otherValue;

		// Both the value and the accumulated result must match; the SettingType is not compared.
		return Objects.equals(mValue, otherSettingIntegerFunct.mValue) && Objects.equals(mResult, otherSettingIntegerFunct.mResult);
	}

	@Override
	public String toString()
	{
		// Shows only the current value, not the accumulated result.
		return mValue != null ? mValue.toString() : "";
	}
}
