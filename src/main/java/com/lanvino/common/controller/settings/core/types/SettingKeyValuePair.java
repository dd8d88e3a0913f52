/*
 * Holds a key and a value, each an AbstractSettingValue built from the first two setting-type
 * parameters of this setting's own SettingType, and delegates most work to them. assign accepts a
 * KeyValuePair, a collection or an object array and passes its first two elements to the key and
 * the value. convert builds a KeyValuePair, array or list by converting each half with type
 * information taken from the requested type. serialize and deserialize use a two-element JSON
 * array, and clone copies both halves deeply.
 */
package com.lanvino.common.controller.settings.core.types;

import com.lanvino.common.controller.settings.branding.KeyValuePair;
import com.lanvino.common.util.Log;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

public class SettingKeyValuePair extends AbstractSettingValue
{
	/**
	 * Field initializers run after super(type) returns, which is when mType can be read here; the
	 * first parameter types the key and the second the value.
	 */
	private AbstractSettingValue mKey = mType.getSettingTypeParameters()[0].getInstance();
	private AbstractSettingValue mValue = mType.getSettingTypeParameters()[1].getInstance();

	public SettingKeyValuePair(SettingType type)
	{
		super(type);
	}

	public AbstractSettingValue getKey()
	{
		return mKey;
	}

	public AbstractSettingValue getValue()
	{
		return mValue;
	}

	/**
	 * Replaces the key object itself, with no check that it matches the type's first parameter.
	 */
	public void setKey(AbstractSettingValue key)
	{
		this.mKey = key;
	}

	public void setValue(AbstractSettingValue value)
	{
		this.mValue = value;
	}

	@Override
	public void assign(Object value) throws IllegalArgumentException
	{
		// A primitive array such as int[] passes the isArray test but fails the Object[] cast with
		// ClassCastException.
		Object[] array;
		if (value instanceof KeyValuePair)
		{
			KeyValuePair<?, ?> rowValue = (KeyValuePair<?, ?>) value;
			array = new Object[]{rowValue.getKey(), rowValue.getValue()};
		}
		else if (value instanceof List)
			array = ( (List<?>) value ).toArray();

		else if (value instanceof Collection)
			array = ( (Collection<?>) value ).toArray();

		else if (value.getClass().isArray())
			array = (Object[]) value;

		else
		{
			String msg = "Can not assign " + value.getClass().getName() + " to the " + this.getClass().getName() + ".";
			Log.e("assign - " + msg);
			throw new IllegalArgumentException(msg);
		}

		// Fewer than two elements throws. Extra elements are ignored after a warning, so [1, 2, 3]
		// assigns 1 and 2.
		if (array.length < 2)
		{
			Log.e("assign - Not enough elements to assign to setting key value pair.");
			throw new RuntimeException("Not enough elements to assign to setting key value pair.");
		}

		// The key is assigned first, so if the value's assign throws, the key has already changed.
		mKey.assign(array[0]);
		mValue.assign(array[1]);

		if (array.length > 2)
			Log.w("assign - More than expected elements to assign to setting key value pair.");
	}

	@Override
	public Object convert(Object inst, Type... type)
	{
		// With no instance and no type, each half converts to its own default form.
		if (inst == null && (type == null || type.length == 0))
			return new KeyValuePair<>(mKey.convert(null), mValue.convert(null));

		if (inst != null)
		{
			Class<?> instClass = inst.getClass();
			// An existing array is refilled in place when it has at least two slots; otherwise a
			// fresh two-slot array of the same component type is made. The component class is put
			// first in the types handed to each half. For example, a String[3] yields [key, value,
			// null].
			if (instClass.isArray())
			{
				Class<?> componentClass = instClass.getComponentType();
				Object[] array = (Object[]) inst;
				if (array.length < 2)
					array = (Object[]) Array.newInstance(Objects.requireNonNull(componentClass), 2);

				Type[] subtypes;
				if (type == null || type.length == 0)
					subtypes = new Type[]{ componentClass };
				else
				{
					subtypes = new Type[type.length + 1];
					subtypes[0] = componentClass;
					System.arraycopy(type, 0, subtypes, 1, type.length);
				}

				array[0] = mKey.convert(null, subtypes);
				array[1] = mValue.convert(null, subtypes);
				for (int i = 2; i < array.length; i++)
					array[i] = null; // remove excessive elements so they will be garbage collected

				return array;
			}

			else if (inst instanceof List)
			{
				// The caller's list is cleared and refilled, and the given types pass to each half
				// unchanged.
				List<Object> list = (List<Object>) inst;
				list.clear();

				list.add(mKey.convert(null, type));
				list.add(mValue.convert(null, type));
				return list;
			}
		}

		// Reached when inst is null or neither an array nor a List, so type[0] must then be
		// present; rawClass strips any generic parameters.
		Class<?> c = rawClass(type[0]);
		if (KeyValuePair.class.isAssignableFrom(c))
		{
			// With at least three types, type[1] drives the key and type[2] drives the value, as
			// in (KeyValuePair.class, String.class, Integer.class).
			if (type.length >= 3)
				return new KeyValuePair<>(mKey.convert(null, type[1]), mValue.convert(null, type[2]));
			else
				return new KeyValuePair<>(mKey.convert(null), mValue.convert(null));
		}

		else if (type[0] instanceof GenericArrayType)
		{
			// Tested before c.isArray(), because rawClass also turns a generic array such as
			// List<String>[] into an array class. Its component type replaces type[0] and the rest
			// are kept.
			Type componentType = ( (GenericArrayType) type[0] ).getGenericComponentType();
			Type[] subtypes = type.clone();
			subtypes[0] = componentType;
			Object[] array = (Object[]) Array.newInstance(rawClass(componentType), 2);
			array[0] = mKey.convert(null, subtypes);
			array[1] = mValue.convert(null, subtypes);
			return array;
		}

		else if (c.isArray())
		{
			// For a plain array class, the component class replaces type[0], so String[].class
			// converts each half to String.
			Class<?> componentType = c.getComponentType();
			Type[] subtypes = type.clone();
			subtypes[0] = componentType;
			Object[] array = (Object[]) Array.newInstance(Objects.requireNonNull(componentType), 2);
			array[0] = mKey.convert(null, subtypes);
			array[1] = mValue.convert(null, subtypes);
			return array;
		}

		else if (List.class.isAssignableFrom(c))
		{
			if (type[0] instanceof ParameterizedType)
			{
				// type is generic List<T> so take T type from it and replace subtypes array
				// because List has only one type parameters <T>
				Type param = ( (ParameterizedType) type[0] ).getActualTypeArguments()[0];
				Type[] subtypes = type.clone();
				subtypes[0] = param;

				List<Object> list = new ArrayList<>();
				list.add(mKey.convert(null, subtypes));
				list.add(mValue.convert(null, subtypes));
				return list;
			}

			else if (type.length > 1)
			{
				// type is intended to be List<T1, T2, ...> so remove T from it and do the same as in array
				Type[] subtypes = new Type[type.length - 1];
				System.arraycopy(type, 1, subtypes, 0, type.length - 1);

				List<Object> list = new ArrayList<>();
				list.add(mKey.convert(null, subtypes));
				list.add(mValue.convert(null, subtypes));
				return list;
			}
		}

		// A raw List with only one type, or any other class, ends here.
		String msg = "Can not convert " + this.getClass().getName() + " to " + c.getName() + ".";
		Log.e("convert - " + msg);
		throw new RuntimeException(msg);
	}

	/**
	 * Reduces a Type to a Class: a Class is returned as is, a parameterized type gives its raw
	 * type, and a generic array gives the array class of its reduced component, so List<String>[]
	 * becomes List[]. Anything else, such as a type variable, becomes Object.class.
	 */
	private static Class<?> rawClass(Type type)
	{
		if (type instanceof Class)
			return (Class<?>) type;
		if (type instanceof ParameterizedType)
			return rawClass(( (ParameterizedType) type ).getRawType());
		if (type instanceof GenericArrayType)
			return Array.newInstance(rawClass(( (GenericArrayType) type ).getGenericComponentType()), 0).getClass();
		return Object.class;
	}

	@Override
	public void serialize(JsonWriter out)
	{
		try
		{
			out.beginArray();
			// The key is written before the value, the order deserialize reads them back.
			mKey.serialize(out);
			mValue.serialize(out);
			out.endArray();
		}
		catch (IOException e)
		{
			Log.e("serialize - IOException: " + e);
			throw new RuntimeException(e);
		}
	}

	@Override
	public void deserialize(JsonReader in)
	{
		try
		{
			// Expects exactly a two-element array; endArray throws if more elements follow.
			in.beginArray();
			mKey.deserialize(in);
			mValue.deserialize(in);
			in.endArray();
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
		SettingKeyValuePair clone = new SettingKeyValuePair(mType);
		// Deep copies replace the fresh halves the constructor made, so changing the clone leaves
		// the original untouched.
		clone.mKey = mKey.clone();
		clone.mValue = mValue.clone();
		return clone;
	}

	@Override
	public boolean equals(AbstractSettingValue otherValue)
	{
		if (!(otherValue instanceof SettingKeyValuePair))
			return false;

		SettingKeyValuePair otherSettingKeyValuePair = (SettingKeyValuePair) otherValue;

		// Unlike the numeric types, the SettingType must also match.
		if (!mType.equals(otherSettingKeyValuePair.getType()))
			return false;

		return Objects.equals(mKey, otherSettingKeyValuePair.mKey) && Objects.equals(mValue, otherSettingKeyValuePair.mValue);
	}

	@Override
	public String toString()
	{
		// Prints as key=value, for example "a=1", and falls back to the superclass when either
		// half has been set to null.
		if (mKey != null && mValue != null)
			return mKey + "=" + mValue;

		return super.toString();
	}
}
