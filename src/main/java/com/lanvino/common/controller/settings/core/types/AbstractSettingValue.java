package com.lanvino.common.controller.settings.core.types;

import com.lanvino.common.util.Log;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.Type;

/**
 * The value of one setting, of the setting's SettingType. Values are stored as JSON text: the
 * string forms of serialize and deserialize are the JSON forms unless a type writes its own.
 */
public abstract class AbstractSettingValue
{
    protected final SettingType mType;

    public AbstractSettingValue(SettingType type)
    {
        mType = type;
    }

    public SettingType getType()
    {
        return mType;
    }

    /**
     * Takes a new value from a Java object the type understands.
     */
    public abstract void assign(Object value) throws IllegalArgumentException;

    /**
     * The value as a Java object: with no buffer and no type its natural form, else filled into
     * the buffer or converted to the first requested type (later types describe elements).
     */
    public abstract Object convert(Object buf, Type... reqTypes);

    public String serialize()
    {
        StringWriter out = new StringWriter();
        JsonWriter writer = new JsonWriter(out);
        serialize(writer);
        try
        {
            writer.flush();
        }
        catch(IOException e)
        {
            Log.e("serialize - IOException: " + e);
            throw new RuntimeException(e);
        }
        return out.toString();
    }

    public abstract void serialize(JsonWriter writer);

    public void deserialize(String str)
    {
        if(str == null)
        {
            Log.e("deserialize - Value can not be null.");
            throw new IllegalArgumentException("Value can not be null");
        }
        JsonReader reader = new JsonReader(new StringReader(str));
        deserialize(reader);
    }

    public abstract void deserialize(JsonReader reader);

    @Override
    public abstract AbstractSettingValue clone();

    public abstract boolean equals(AbstractSettingValue value);
}
