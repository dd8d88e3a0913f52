/*
 * Holds one constant of the enum class given by the SettingType's first Java type parameter, or
 * null. Constants are matched by name, ignoring case, when assigned from text or read back, and by
 * position when assigned from an Integer. Output is the constant itself, its name or its ordinal.
 * The constant array is fetched once per SettingType and stored in that type's data slot, so later
 * instances of the same type reuse it.
 */
package com.lanvino.common.controller.settings.core.types;

import com.lanvino.common.util.Log;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Objects;

/**
 * This class represents the enumeration type setting value
 */
public class SettingEnum extends AbstractSettingValue
{
    /**
     * The enum class that values must belong to, so the SettingType must carry it as its first
     * Java type parameter.
     */
    private final Class mEnumClass;
    private final Enum<?>[] mEnumConsts;

    private Enum<?> mValue = null;

    public SettingEnum(SettingType type)
    {
        super(type);
        mEnumClass = mType.getJavaTypeParameters()[0];

        // The first instance for a type caches the constants on the SettingType; later ones,
        // including clones, read that shared array back.
        if(type.getData() == null)
        {
            mEnumConsts = (Enum<?>[])((Class<?>)mEnumClass).getEnumConstants();
            type.setData(mEnumConsts);
        }
        else
        {
            mEnumConsts = (Enum<?>[])type.getData();
        }
    }

    public Enum<?> getValue()
    {
        return this.mValue;
    }

    public Enum<?> getValue(Enum<?> def)
    {
        return this.mValue != null ? this.mValue : def;
    }

    /**
     * Sets a new value.
     *
     * @param value The value to be used.
     */
    public void setValue(Enum<?> value)
    {
        this.mValue = value;
    }

    /**
     * Returns an internal enumeration value, given by the string representation of an enumeration.
     * Case insensitive.
     */
    private Enum<?> deserializeInternal(String str)
    {
        // Linear, case-insensitive search by name, e.g. red, Red and RED all match a constant
        // named RED; no match logs and throws IllegalArgumentException.
        for(Enum<?> entity: mEnumConsts)
        {
            if(entity.name().equalsIgnoreCase(str))
            {
                return entity;
            }
        }
        String msg = "Can not deserialize string \"" + str + "\" " +
                     "to the " + mType.getTypeId() + ".";
        Log.e("deserializeInternal - " + msg);
        throw new IllegalArgumentException(msg);
    }

    @Override
    public void assign(Object buf) throws IllegalArgumentException
    {
        if(buf == null)
        {
            this.mValue = null;
        }
        else if(buf.getClass().equals(mEnumClass))
        {
            this.mValue = (Enum<?>)buf;
        }
        else if(buf instanceof String)
        {
            // Same case-insensitive name match as deserializeInternal, but a failure is reported
            // as an assign error.
            for(Enum<?> entity: mEnumConsts)
            {
                if(entity.name().equalsIgnoreCase((String)buf))
                {
                    this.mValue = entity;
                    return;
                }
            }
            String msg = "Can not assign string \"" + buf + "\" " +
                         "to the " + mType.getTypeId() + ".";
            Log.e("assign - " + msg);
            throw new IllegalArgumentException(msg);
        }
        else if(buf instanceof Integer)
        {
            // Integers index the constants in declaration order, e.g. 0 picks the first; negative
            // values or values past the last constant throw IllegalArgumentException.
            int intVal = (int)buf;
            Enum<?>[] enumConsts = (Enum<?>[])((Class<?>)mEnumClass).getEnumConstants();
            if(intVal >= 0 && intVal < Objects.requireNonNull(enumConsts).length)
            {
                this.mValue = enumConsts[intVal];
            }
            else
            {
                String msg = "Can not assign integer \"" + buf + "\" " +
                             "to the " + mType.getTypeId() + ".";
                Log.e("assign - " + msg);
                throw new IllegalArgumentException(msg);
            }
        }
        else
        {
            String msg = "Can not assign " + buf.getClass().getName() + " " +
                         "to the " + this.getClass().getName() + ".";

            Log.e("assign - " + msg);
            throw new IllegalArgumentException(msg);
        }
    }

    @Override
    public Object convert(Object buf, Type... reqTypes)
    {
        // A null value returns null for every request, before the requested type is checked.
        if(this.mValue == null)
        {
            return null;
        }

        if(buf == null && (reqTypes == null || reqTypes.length == 0))
        {
            return this.mValue;
        }

        // The first requested type chooses the form: the enum class gives the constant, String
        // gives its name(), and Integer or int gives its ordinal.
        Class<?> cls = (Class<?>)reqTypes[0];
        if(cls.equals(mEnumClass))
        {
            return this.mValue;
        }
        else if(cls.equals(String.class))
        {
            return this.mValue.name();
        }
        else if(cls.equals(Integer.class) || cls.equals(int.class))
        {
            return this.mValue.ordinal();
        }

        String msg = "Can not convert " + this.getClass().getName() + " " +
                     "to " + cls.getName() + ".";
        Log.e("convert - " + msg);
        throw new RuntimeException(msg);
    }

    @Override
    public String serialize()
    {
        if(this.mValue == null)
        {
            return "null";
        }
        // The name is wrapped in double quotes, e.g. RED becomes "RED", and deserialize(String)
        // strips them off again.
        return "\"" + this.mValue.name() + "\"";
    }

    @Override
    public void serialize(JsonWriter writer)
    {
        try
        {
            if(this.mValue == null)
            {
                writer.nullValue();
            }
            else
            {
                writer.value(this.mValue.name());
            }
        }
        catch(IOException e)
        {
            Log.e("serialize - IOException: " + e);
            throw new RuntimeException(e);
        }
    }

    @Override
    public void deserialize(String str)
    {
        if(str == null)
        {
            Log.e("deserialize - Value can not be null.");
            throw new IllegalArgumentException("Value can not be null");
        }
        // The bare word null clears the value; anything else must be quoted, and only the outer
        // quotes are removed before the name lookup.
        if(str.equals("null"))
        {
            this.mValue = null;
        }
        else if(str.startsWith("\"") && str.endsWith("\""))
        {
            this.mValue = deserializeInternal(str.substring(1, str.length()-1));
        }
        else
        {
            Log.e("deserialize - Invalid string format: " + str);
            throw new IllegalArgumentException("Invalid string format: " + str);
        }
    }

    @Override
    public void deserialize(JsonReader reader)
    {
        try
        {
            // A JSON null must be consumed so the reader moves past it before returning.
            if(reader.peek() == JsonToken.NULL)
            {
                this.mValue = null;
                reader.nextNull();
                return;
            }

            // The string is matched against the constant names ignoring case; an unmatched name
            // logs and throws IllegalArgumentException.
            String val = reader.nextString();
            for(Enum<?> entity: mEnumConsts)
            {
                if(entity.name().equalsIgnoreCase(val))
                {
                    this.mValue = entity;
                    return;
                }
            }
            String msg = "Can not deserialize string \"" + val + "\" " +
                         "to the " + mType.getTypeId() + ".";
            Log.e("deserialize - " + msg);
            throw new IllegalArgumentException(msg);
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
        // Sharing the constant is enough because enum constants are singletons; the constructor
        // reuses the array cached on the type.
        SettingEnum val = new SettingEnum(this.mType);
        val.mValue = this.mValue;
        return val;
    }

    @Override
    public boolean equals(AbstractSettingValue val)
    {
        if(!(val instanceof SettingEnum))
            return false;
        SettingEnum enumVal = (SettingEnum)val;
        // The setting types must match too; constants are compared by identity, which is exact for
        // enums.
        return this.mType.equals(enumVal.getType())
            && (this.mValue == null ? enumVal.mValue == null : this.mValue == enumVal.mValue);
    }

    @Override
    public String toString()
    {
        // Uses the enum's toString(), which may differ from the name() used in serialization; a
        // null value prints as an empty string.
        if(this.mValue != null)
        {
            return this.mValue.toString();
        }
        return "";
    }

    public boolean isNull()
    {
        return mValue == null;
    }
}
