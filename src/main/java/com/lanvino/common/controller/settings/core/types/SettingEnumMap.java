/*
 * Holds either a null map or a map from constants of one enum class to setting values of one
 * SettingType, both taken from the SettingType's parameters. Each entry value is its own
 * AbstractSettingValue built by the value type's getInstance(). As a result, assign, deserialize,
 * serialize, convert, clone and equals each walk the map and hand every entry to its value object.
 * Keys are looked up by exact name through a name-to-constant map that the first instance caches
 * on the SettingType. Every map this class builds is an EnumMap, so iteration and JSON output
 * follow the enum's declaration order.
 */
package com.lanvino.common.controller.settings.core.types;

import com.lanvino.common.util.Log;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

/**
 * This class represents the enumeration keyed map type setting value
 */
public class SettingEnumMap extends AbstractSettingValue
{
    /**
     * Enum class of the keys, taken from the setting type's first Java type parameter.
     */
    private final Class<? extends Enum<?>> mKeyType;
    /**
     * Setting type of the values, taken from the first setting type parameter; each entry gets a
     * fresh instance of it.
     */
    private final SettingType mValueType;
    /**
     * Maps each constant's name() to the constant; shared with every instance of the same
     * SettingType through its data slot.
     */
    private final Map<String, Enum<?>> mEnumConstants;

    private Map<Enum<?>, AbstractSettingValue> mMap;

    public SettingEnumMap(final SettingType type)
    {
        super(type);
        Class<?>[] javaTypeParameters = mType.getJavaTypeParameters();
        mKeyType = ((Class<? extends Enum<?>>)javaTypeParameters[0]);
        mValueType = mType.getSettingTypeParameters()[0];

        if(type.getData() == null)
        {
            Enum<?>[] enumConsts = mKeyType.getEnumConstants();
            mEnumConstants = new HashMap<>();
            // getEnumConstants() yields null when the class is not an enum, which leaves the
            // lookup map empty, so every name is later treated as unknown.
            if(enumConsts != null)
            {
                for(Enum<?> entity: enumConsts)
                {
                    mEnumConstants.put(entity.name(), entity);
                }
            }
            type.setData(mEnumConstants);
        }
        else
        {
            mEnumConstants = (Map<String, Enum<?>>)type.getData();
        }
    }

    public Class<? extends Enum<?>> getKeyType()
    {
        return this.mKeyType;
    }

    public SettingType getValueType()
    {
        return this.mValueType;
    }

    public Map<String, Enum<?>> getEnumConstants()
    {
        return this.mEnumConstants;
    }

    /**
     * Returns the live map, not a copy, so changes made through it alter this setting.
     */
    public Map<Enum<?>, AbstractSettingValue> getMap()
    {
        return this.mMap;
    }

    @Override
    public void assign(final Object val)
    {
        if(val == null)
        {
            // A null argument leaves a null map, which convert returns as null and serialize
            // writes as a JSON null.
            mMap = null;
        }
        else if(val instanceof Map)
        {
            // The map is replaced before any entry is read, so if an entry fails, this setting
            // keeps only the entries added up to that point.
            mMap = new EnumMap(mKeyType);
            Map<?, ?> srcMap = (Map<?, ?>)val;
            if(!srcMap.isEmpty())
            {
                // The first entry's key decides the path for all entries: enum keys are used
                // directly, while any other key's toString() is looked up by exact name.
                Map.Entry<?, ?> e = srcMap.entrySet().iterator().next();
                if(mKeyType.isAssignableFrom(e.getKey().getClass()))
                {
                    for(Map.Entry<?, ?> entry: srcMap.entrySet())
                    {
                        // Each value is assigned into a fresh value-type instance, so that type's
                        // own assign rules and exceptions apply.
                        AbstractSettingValue setVal = mValueType.getInstance();
                        setVal.assign(entry.getValue());
                        mMap.put((Enum<?>)entry.getKey(), setVal);
                    }
                }
                else
                {
                    for(Map.Entry<?, ?> entry: srcMap.entrySet())
                    {
                        Enum<?> key = mEnumConstants.get(entry.getKey().toString());
                        if(key != null)
                        {
                            AbstractSettingValue setVal = mValueType.getInstance();
                            setVal.assign(entry.getValue());
                            mMap.put(key, setVal);
                        }
                        else
                        {
                            // An unknown key name aborts the whole assign with
                            // IllegalArgumentException.
                            Log.e("assign - Invalid " + mKeyType.getName() + " value: " + entry.getKey().toString());
                            String msg = "Can not assign string \"" + val + "\" " +
                                         "to the " + mType.getTypeId() + ".";
                            Log.e("assign - " + msg);
                            throw new IllegalArgumentException(msg);
                        }
                    }
                }
            }
        }
        else
        {
            String msg = "Can not assign " + val.getClass().getName() + " " +
                    "to the " + this.getClass().getName() + ".";

            Log.e("assign - " + msg);
            throw new IllegalArgumentException(msg);
        }
    }

    @Override
    public Object convert(final Object buf, final Type... reqTypes)
    {
        // NULL
        if(this.mMap == null)
        {
            return null;
        }

        // EnumMap type by default
        if(buf == null && (reqTypes == null || reqTypes.length == 0))
        {
            // With no buffer and no types, each value converts with its own default and is stored
            // under its enum key in a new EnumMap.
            Map<Enum<?>, Object> res = new EnumMap(this.mKeyType);
            for(Map.Entry<Enum<?>, AbstractSettingValue> entry: mMap.entrySet())
            {
                res.put(entry.getKey(), entry.getValue().convert(null));
            }
            return res;
        }

        // Fill the given buffer
        if(buf != null)
        {
            // A supplied buffer is cleared and refilled. EnumMap and HashMap are checked before
            // plain Map because both are Maps themselves. Only the HashMap branch keys entries by
            // each constant's toString() text.
            if(buf instanceof EnumMap)
            {
                Map<Enum<?>, Object> res = (Map<Enum<?>, Object>)buf;
                res.clear();
                for(Map.Entry<Enum<?>, AbstractSettingValue> entry: mMap.entrySet())
                {
                    res.put(entry.getKey(), entry.getValue().convert(reqTypes));
                }
                return res;
            }
            else if(buf instanceof HashMap)
            {
                HashMap<String, Object> res = (HashMap<String, Object>)buf;
                res.clear();
                for(Map.Entry<Enum<?>, AbstractSettingValue> entry: mMap.entrySet())
                {
                    res.put(entry.getKey().toString(), entry.getValue().convert(reqTypes));
                }
                return res;
            }
            else if(buf instanceof Map)
            {
                Map<Object, Object> res = (Map<Object, Object>)buf;
                res.clear();
                for(Map.Entry<Enum<?>, AbstractSettingValue> entry: mMap.entrySet())
                {
                    res.put(entry.getKey(), entry.getValue().convert(reqTypes));
                }
                return res;
            }
        }
        // Without a buffer, the first requested type must be a Map class, and the result is a
        // fresh EnumMap whatever concrete Map class was asked for.
        Class<?> res = (Class<?>)reqTypes[0];
        if(Map.class.isAssignableFrom(res))
        {
            Map<Enum<?>, Object> enumMap = new EnumMap(this.mKeyType);
            // Types from index 2 on are passed to each value's convert, e.g. {Map.class, X,
            // Integer.class} gives {Integer.class}; index 1 is not read here.
            if(reqTypes.length > 2)
            {
                Type[] valTypes = new Type[reqTypes.length - 2];
                System.arraycopy(reqTypes, 2, valTypes, 0, reqTypes.length - 2);
                for(Map.Entry<Enum<?>, AbstractSettingValue> entry: mMap.entrySet())
                {
                    enumMap.put(entry.getKey(), entry.getValue().convert(null, valTypes));
                }
            }
            else
            {
                for(Map.Entry<Enum<?>, AbstractSettingValue> entry: mMap.entrySet())
                {
                    enumMap.put(entry.getKey(), entry.getValue().convert(null));
                }
            }

            return enumMap;
        }
        else
        {
            String msg = "Can not convert " + this.getClass().getName() + " " +
                         "to " + res.getName() + ".";
            Log.e("convert - " + msg);
            throw new RuntimeException(msg);
        }
    }

    @Override
    public void serialize(JsonWriter writer)
    {
        try
        {
            if(this.mMap == null)
            {
                writer.nullValue();
            }
            else
            {
                writer.beginObject();
                // Each key is written by name() and followed by its value's own JSON, in
                // declaration order.
                for(Map.Entry<Enum<?>, AbstractSettingValue> entry: this.mMap.entrySet())
                {
                    writer.name(entry.getKey().name());
                    entry.getValue().serialize(writer);
                }
                writer.endObject();
            }
        }
        catch(IOException e)
        {
            Log.e("serialize - IOException: " + e);
            throw new RuntimeException(e);
        }
    }

    @Override
    public void deserialize(JsonReader reader)
    {
        try
        {
            // A JSON null is consumed and leaves a null map, which is distinct from an empty
            // object, which gives an empty map.
            if(reader.peek() == JsonToken.NULL)
            {
                this.mMap = null;
                reader.nextNull();
            }
            else
            {
                this.mMap = new EnumMap(mKeyType);
                String name;
                Enum<?> nameEnum;
                reader.beginObject();
                while (reader.hasNext())
                {
                    name = reader.nextName();
                    // Names are matched exactly, unlike SettingEnum's case-insensitive lookup; for
                    // an unknown name the value is skipped so the reader stays aligned on the next
                    // name.
                    nameEnum = mEnumConstants.get(name);
                    if(nameEnum != null)
                    {
                        AbstractSettingValue value = mValueType.getInstance();
                        value.deserialize(reader);
                        mMap.put(nameEnum, value);
                    }
                    else
                    {
                        // Unknown enum name
                        reader.skipValue();
                    }
                }
                reader.endObject();
            }
        }
        catch(IOException e)
        {
            Log.e("deserialize - IOException: " + e);
            throw new RuntimeException(e);
        }
    }

    @Override
    public AbstractSettingValue clone()
    {
        // Deep copy: the keys are shared constants, but each value is cloned, so editing the
        // copy's values leaves this one untouched.
        SettingEnumMap sm = new SettingEnumMap(this.mType);
        if(this.mMap == null)
        {
            sm.mMap = null;
        }
        else
        {
            sm.mMap = new EnumMap(mKeyType);
            for(Map.Entry<Enum<?>, AbstractSettingValue> entry: this.mMap.entrySet())
            {
                sm.mMap.put(entry.getKey(), entry.getValue().clone());
            }
        }
        return sm;
    }

    @Override
    public boolean equals(final AbstractSettingValue val)
    {
        if(!(val instanceof SettingEnumMap))
            return false;
        SettingEnumMap smap = (SettingEnumMap)val;
        // Different setting types never compare equal, even when their contents match.
        if(!this.mType.equals(smap.getType()))
        {
            return false;
        }
        else if(this.mMap == null || smap.mMap == null)
        {
            // If either map is null, the two are equal only when both are null.
            return this.mMap == smap.mMap;
        }
        else
        {
            // With equal sizes, checking this map's keys against the other is enough; a missing
            // key gives a null lookup, which fails the comparison whenever this map's value is
            // non-null.
            if(this.mMap.size() != smap.mMap.size())
            {
                return false;
            }
            AbstractSettingValue smapVal;
            for(Map.Entry<Enum<?>, AbstractSettingValue> entry: this.mMap.entrySet())
            {
                smapVal = smap.mMap.get(entry.getKey());
                if((smapVal == null && entry.getValue() != null)
                    || ((smapVal != null) && !smapVal.equals(entry.getValue())))
                {
                    return false;
                }
            }
            return true;
        }
    }
}
