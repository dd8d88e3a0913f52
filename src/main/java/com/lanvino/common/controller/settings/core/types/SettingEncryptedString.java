/*
 * Keeps the plain string in memory through SettingString, but encrypts it on the way out and
 * decrypts it on the way in. SettingsStringEncoder does the cipher work and SettingsJsonEncoder
 * does the quoting. The text form is either a quoted cipher string or the bare word null. The JSON
 * form writes the cipher string and leaves null values to the parent's writer.
 */
package com.lanvino.common.controller.settings.core.types;

import com.lanvino.common.controller.settings.core.utils.SettingsJsonEncoder;
import com.lanvino.common.controller.settings.core.utils.SettingsStringEncoder;
import com.lanvino.common.util.Log;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.Objects;

/**
 * This class represents the string type setting value that is stored encrypted when serialized.
 */
public class SettingEncryptedString extends SettingString
{
    public SettingEncryptedString(SettingType type)
    {
        super(type);
    }

    @Override
    public String serialize()
    {
        if(this.getValue() == null)
        {
            return "null";
        }
        // The plain value is encrypted first and the cipher text then quoted, so
        // deserialize(String) must unquote before it decrypts.
        return SettingsJsonEncoder.quote(SettingsStringEncoder.encrypt(this.getValue()));
    }

    @Override
    public void serialize(JsonWriter writer)
    {
        try
        {
            if(this.getValue() == null)
            {
                // Null values go to the parent's writer, since there is nothing to encrypt.
                super.serialize(writer);
            }
            else
            {
                writer.value(SettingsStringEncoder.encrypt(this.getValue()));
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
        // A null argument is rejected, whereas the literal word null clears the value.
        if(str == null)
        {
            Log.e("deserialize - Value can not be null.");
            throw new IllegalArgumentException("Value can not be null");
        }
        if(str.equals("null"))
        {
            this.setValue(null);
        }
        else
        {
            String val;
            try
            {
                // Malformed quoting is reported as IllegalArgumentException instead of the Gson
                // exception.
                val = SettingsJsonEncoder.unquote(str);
            }
            catch(JsonSyntaxException e)
            {
                Log.e("deserialize - Invalid string format: " + str + ". Json exception: " + e);
                throw new IllegalArgumentException("Invalid string format: " + str);
            }
            // requireNonNull throws if unquoting yields null, so decryption only runs on a real
            // string.
            this.setValue(SettingsStringEncoder.decrypt(Objects.requireNonNull(val)));
        }
    }

    @Override
    public void deserialize(JsonReader reader)
    {
        try
        {
            String val = null;
            if(reader.peek() == JsonToken.NULL)
            {
                reader.nextNull();
            }
            else
            {
                val = reader.nextString();
            }

            if(val != null)
            {
                // A lenient reader keeps the string exactly as read, without decrypting it; a
                // strict reader decrypts it before storing.
                this.setValue(reader.isLenient() ? val : SettingsStringEncoder.decrypt(val));
            }
            else
            {
                this.setValue(null);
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
        // Builds the encrypted subclass so the copy keeps encrypting when serialized; the plain
        // value is copied across.
        SettingString val = new SettingEncryptedString(this.mType);
        val.setValue(this.getValue());
        return val;
    }
}
