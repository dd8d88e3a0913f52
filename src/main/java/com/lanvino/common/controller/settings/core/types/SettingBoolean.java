/*
 * Holds a nullable Boolean setting and moves it between forms. assign accepts a Boolean, String,
 * Variant or null, and convert hands the value out as a Boolean, a Variant or text. The
 * serialize/deserialize pairs write and read the bare words true, false or null, either as plain
 * text or through a Gson JSON stream. A null value passes through these paths unchanged except
 * where it is put into a Variant, which receives false instead.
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

/**
 * This class represents the boolean type setting value
 */
public class SettingBoolean extends AbstractSettingValue
{
    /**
     * Text forms written by serialize(); deserialize(String) reads them back by checking only
     * their first letter.
     */
    public static final String TRUE_STR = "true";
    public static final String FALSE_STR = "false";

    /**
     * Starts as false rather than null, so a fresh instance reads as false until assigned; null is
     * still a valid state meaning no value.
     */
    private Boolean mValue = false;

    public SettingBoolean(SettingType type)
    {
        super(type);
    }

    public Boolean getValue()
    {
        return this.mValue;
    }

    /**
     * Falls back to defVal only when no value is held, e.g. a null value with defVal true gives
     * true.
     */
    public boolean getValue(boolean defVal)
    {
        return this.mValue != null ? this.mValue : defVal;
    }

    public void setValue(Boolean value)
    {
        this.mValue = value;
    }

    @Override
    public void assign(Object obj) throws IllegalArgumentException
    {
        // Null input clears the value rather than throwing.
        if(obj == null)
        {
            this.mValue = null;
        }
        else if(obj instanceof Boolean)
        {
            this.mValue = (Boolean)obj;
        }
        else if(obj instanceof String)
        {
            // Strings are parsed through a Boolean Variant; a string the Variant rejects is logged
            // and raises IllegalArgumentException, leaving the current value unchanged.
            Variant variant = new Variant(Variant.EVariantType.Boolean, (String)obj);
            if(!variant.isValid())
            {
                String msg = "Can not assign string '" + obj + "' " +
                             "to the " + this.getClass().getName() + ".";
                Log.e("assign - " + msg);
                throw new IllegalArgumentException(msg);
            }
            this.mValue = variant.getBoolean();
        }
        else if(obj instanceof Variant)
        {
            Variant variant = (Variant)obj;
            this.mValue = variant.getBoolean();
        }
        else
        {
            String msg = "Can not assign " + obj.getClass().getName() + " " +
                         "to the " + this.getClass().getName() + ".";

            Log.e("assign - " + msg);
            throw new IllegalArgumentException(msg);
        }
    }

    @Override
    public Object convert(Object buf, Type... reqTypes)
    {
        // With no buffer and no requested type, the raw Boolean is returned, which may be null.
        if(buf == null && (reqTypes == null || reqTypes.length == 0))
        {
            return this.mValue;
        }
        // A Variant buffer is filled in place and returned; a null value is written into it as
        // false.
        if(buf instanceof Variant)
        {
            ((Variant)buf).set(this.getValue(false));
            return buf;
        }
        // From here on, reqTypes must hold at least one Class, and the first one selects the
        // output form.
        Class<?> cls = (Class<?>)reqTypes[0];
        if(cls.equals(Boolean.class) || cls.equals(boolean.class))
        {
            return this.mValue;
        }
        else if(cls.equals(Variant.class))
        {
            return new Variant(this.getValue(false));
        }
        else if(cls.equals(String.class))
        {
            // Text output reuses serialize(), so a null value yields the word null, unlike
            // toString(), which gives an empty string.
            return this.serialize();
        }

        String msg = "Can not convert " + this.getClass().getName() + " " +
                     "to " + cls.getName() + ".";
        Log.e("convert - " + msg);
        // Unsupported target classes are logged and fail with an unchecked exception.
        throw new RuntimeException(msg);
    }

    @Override
    public String serialize()
    {
        // Bare words without quotes, matching what deserialize(String) reads back.
        if(this.mValue == null)
        {
            return "null";
        }
        else if(this.mValue)
        {

            return TRUE_STR;
        }
        else
        {
            return FALSE_STR;
        }
    }

    @Override
    public void serialize(JsonWriter writer)
    {
        try
        {
            // Gson writes a null Boolean as a JSON null, so a null value round-trips through
            // deserialize(JsonReader).
            writer.value(this.mValue);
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
        // Only the first character decides, so any text starting with t reads as true, f as false
        // and n as null, while anything else is logged and throws IllegalArgumentException.
        switch(str.charAt(0))
        {
        case 't':
            this.mValue = true;
            break;
        case 'f':
            this.mValue = false;
            break;
        case 'n':
            this.mValue = null;
            break;
        default:
            String msg = "deserialize(String value) - Invalid value: " + str +
                         "Value can be only \"" + TRUE_STR + "\", \"" + FALSE_STR + "\" or \"null\".";
            Log.e("deserialize - " + msg);
            throw new IllegalArgumentException(msg);
        }
    }

    @Override
    public void deserialize(JsonReader reader)
    {
        try
        {
            // A JSON null must be consumed with nextNull() so the reader advances past it; any
            // other token must be a boolean, or nextBoolean throws.
            if(reader.peek() == JsonToken.NULL)
            {
                this.mValue = null;
                reader.nextNull();
            }
            else
            {
                this.mValue = reader.nextBoolean();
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
        // The copy shares the SettingType and the Boolean, which is immutable.
        SettingBoolean bool = new SettingBoolean(this.mType);
        bool.setValue(this.mValue);
        return bool;
    }

    @Override
    public boolean equals(AbstractSettingValue val)
    {
        if(!(val instanceof SettingBoolean))
            return false;
        SettingBoolean bval = (SettingBoolean)val;
        // Compares values only, not setting types; two null values are equal.
        return Objects.equals(this.mValue, bval.mValue);
    }

    @Override
    public String toString()
    {
        // An unset value prints as an empty string.
        if(this.mValue != null)
        {
            return this.mValue.toString();
        }
        return "";
    }
}
