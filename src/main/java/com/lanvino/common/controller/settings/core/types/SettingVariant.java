package com.lanvino.common.controller.settings.core.types;

import com.lanvino.common.controller.settings.branding.Variant;
import com.lanvino.common.controller.settings.core.utils.SettingsJsonEncoder;
import com.lanvino.common.util.Log;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Objects;

/**
 * <p>Setting value holder for {@link Variant} data, which in turn is a model for
 * object that can have integer, string, or boolean data type. In the serialized
 * object value will be returned quoted with " characters at the beginning and end.</p>
 */
public class SettingVariant extends AbstractSettingValue
{
    
    /**
     * Starts as an empty Variant rather than null. assign() copies into this instance instead of
     * replacing it, so a Variant obtained from getValue() sees later assignments.
     */
    private Variant mValue = new Variant();
    
    public SettingVariant(SettingType type)
    {
        super(type);
    }
    
    /**
     * <p>Gets setting value.</p>
     * 
     * @return Setting value.
     */
    public Variant getValue()
    {
        return mValue;
    }

    /**
     * <p>Gets setting value or default value if current setting value is null.</p>
     * 
     * @param dflt Default value.
     * @return Current setting value or default value if current value is null.
     */
    public Variant getValue(Variant dflt)
    {
        if (mValue == null)
        {
            return dflt;
        }
        return mValue;
    }

    /**
     * <p>Sets setting value.</p>
     * 
     * <p>This method does not perform sanity checks and should be used with utmost care!</p>
     * 
     * @param value Value to set. 
     */
    public void setValue(Variant value)
    {
        mValue = value;
    }

    /**
     * <p>Assign new value to the current value. Can assign a {@link Variant} object,
     * integer, string or boolean value.</p>
     * 
     * @param value Value to assign.
     */
    @Override
    public void assign(Object value) throws IllegalArgumentException
    {
        if (mValue == null)
        {
            mValue = new Variant();
        }
        if (value instanceof Variant)
        {
            // The argument's content is copied into the stored Variant. The caller's object is not
            // kept, so changing it later does not affect this setting.
            mValue.set((Variant)value);
            return;
        }
        else if (value instanceof Integer)
        {
            mValue.set((Integer)value);
            return;
        }
        else if (value instanceof Boolean)
        {
            mValue.set((Boolean)value);
            return;
        }
        else if (value instanceof String)
        {
            mValue.set((String)value);
            return;
        }

        // Any type other than Variant, Integer, Boolean or String is rejected with
        // IllegalArgumentException.
        String err = "Can not assign " + value.getClass().getName() + " to the " + this.getClass().getName() + ".";
        Log.e("assign - " + err);
        throw new IllegalArgumentException(err);
    }

    /**
     * <p>Converts current value to the object of the specified type, assigns converted value and returns it. Can
     * convert to string, integer, boolean, or {@link Variant} object.</p>
     * 
     * @param obj Object to use as return object. Can be null.   
     * @param types Type of the value to convert to or empty array if s/he wants default conversion.
     *              Only one type is used in the returned type array and it specifies type to convert to.  
     * @return The converted object.
     */
    @Override
    public Object convert(Object obj, Type... types)
    {
        // With neither a target object nor a requested type, a copy is returned, so the caller
        // cannot alter the stored value through it.
        if (obj == null && (types == null || types.length == 0))
        {
            return new Variant(mValue);
        }

        // A caller-supplied Variant is filled in place and returned, and any requested type is
        // then ignored.
        if (obj instanceof Variant)
        {
            ((Variant)obj).set(mValue);
            return obj;            
        }
        
        // Only the first requested type is used, and it is expected to be a Class.
        Class<?> cls = (Class<?>)types[0];
        
        if (cls.equals(Variant.class))
        {
            return new Variant(mValue);
        }
        else if (cls.equals(Integer.class))
        {
            return mValue.getInt();
        }
        else if (cls.equals(Boolean.class))
        {
            return mValue.getBoolean();
        }
        else if (cls.equals(String.class))
        {
            return mValue.getString();
        }

        String err = "Can not convert " + this.getClass().getName() + " to " + cls.getName() + ".";
        Log.e("assign - " + err);
        throw new RuntimeException(err);
    }

    /**
     * <p>Serialize setting value.</p>
     * 
     * @return Serialized setting value.
     */
    @Override
    public String serialize()
    {
        if (mValue == null)
        {
            return "null";
        }

        // The tagged text is quoted, e.g. an int 2 gives (I)2 wrapped by quote(). A null value is
        // written as the bare word null, so it stays distinct from any quoted value.
        return SettingsJsonEncoder.quote(serializeInternal());
    }

    private String serializeInternal()
    {
        // Produces "(" + tag + ")" + value, with tags I, S, B and X. An Invalid variant gets no
        // value text, giving just "(X)".
        StringBuilder sb = new StringBuilder();
        String valueStr = "";
        
        sb.append("(");
        switch (mValue.getType())
        {
            case Int:
                sb.append("I");
                valueStr = String.valueOf(mValue.getInt());
                break;
            case String:
                sb.append("S");
                valueStr = String.valueOf(mValue.getString());
                break;                
            case Boolean:
                sb.append("B");
                valueStr = String.valueOf(mValue.getBoolean());
                break;
            case Invalid:
                sb.append("X");
                break;                                                
        }
        sb.append(")");
                
        return sb.append(valueStr).toString();
    }

    /**
     * <p>Serialize setting value into a JSON string.</p>
     * 
     * <p>Depending on the variant type, the written string looks as follows:</p>
     * <pre>
     * "(I)2", "(S)test string", "(B)true"
     * </pre>
     * 
     * @param json The writer used for serialization.  
     */
    @Override
    public void serialize(JsonWriter json)
    {
        try
        {
            if (mValue == null)
            {
                json.nullValue();
                return;
            }

            // JsonWriter adds its own quotes, so the raw tagged text is written here, unlike
            // serialize().
            json.value(serializeInternal());
        }
        catch (IOException ex)
        {
            Log.e("serialize - IOException: " + ex);
            throw new RuntimeException(ex);
        }
    }

    /**
     * <p>Deserialize setting value.</p>
     * 
     * @param value Serialized setting value.
     */
    @Override
    public void deserialize(String value)
    {
        if (value == null)
        {
            Log.e("deserialize - Value can not be null.");
            throw new IllegalArgumentException("Value can not be null");
        }

        // The exact unquoted text null, as written by serialize() for a null value, clears the
        // value instead of being parsed.
        if (value.equals("null"))
        {
            mValue = null;
            return;
        }

        // requireNonNull turns a null result from unquote() into a NullPointerException here
        // rather than later in parsing.
        mValue = deserializeInternal(Objects.requireNonNull(SettingsJsonEncoder.unquote(value)));
    }
    
    private Variant deserializeInternal(String value)
    {
        Variant v;
        
        // The text must start with "(" and contain a ")" somewhere, otherwise there is no type
        // tag.
        if (value.startsWith("(") == false || value.indexOf(")") == -1)
        {
            String err = "deserialize(String value) - variant type tag not found.";
            Log.e("deserializeInternal - " + err);
            throw new RuntimeException(err);
        }

        // Only the first ")" ends the tag, so the value may itself contain ")". For example,
        // "(S)a)b" gives tag S and value "a)b".
        int iTypeEnd = value.indexOf(")");
        String sType = value.substring(1, iTypeEnd);
        String sValue = value.substring(iTypeEnd + 1);

        // Tags must match those written by serializeInternal() exactly, including case. Anything
        // else throws.
        switch (sType)
        {
            case "I":
            	v = new Variant(Variant.EVariantType.Int, sValue);
            	break;
            case "S":
            	v = new Variant(Variant.EVariantType.String, sValue);            	
            	break;                
            case "B":
            	v = new Variant(Variant.EVariantType.Boolean, sValue);            	
            	break;
            case "X":
            	v = new Variant(Variant.EVariantType.Invalid, sValue);            
            	break;                                                                
            default:
                String err = "deserialize(String value) - unknown variant type tag: " + sType;
                Log.e("deserializeInternal - " + err);
                throw new RuntimeException(err);
        }
        
        return v;
    }
    
    /**
     * <p>Deserialize setting value from a JSON string.</p>
     * 
     * <p>A string such as "(I)2", "(S)test string" or "(B)true" is read into a variant
     * of the tagged type.</p>
     * 
     * @param json The reader used for deserialization. 
     */
    @Override
    public void deserialize(JsonReader json)
    {
        try
        {
            // A JSON null clears the value. nextNull() consumes the token so the reader stays
            // positioned for the next value.
            if (json.peek() == JsonToken.NULL)
            {
                mValue = null;
                json.nextNull();
                return;
            }
            
            mValue = deserializeInternal(json.nextString());
        }
        catch (IOException ex)
        {
            Log.e("deserialize - IOException: " + ex);
            throw new RuntimeException(ex);
        }
    }

    /**
     * <p>Creates SettingVariant object which will be a clone of the object.</p>
     * 
     * @return Clone of the current object.
     */
    @Override
    public AbstractSettingValue clone()
    {
        SettingVariant clone = new SettingVariant(mType);
        // The Variant is copied, so the clone and the original do not share a mutable value.
        clone.setValue(mValue == null ? null : new Variant(mValue));
        return clone;
    }

    /**
     * <p>Checks if two setting objects are equal based on their values. Does not check
     * if setting type is the same.</p>
     * 
     * @param obj Setting to check value for equality.
     * @return true if both objects have the same value, false otherwise.
     */
    @Override
    public boolean equals(AbstractSettingValue obj)
    {
        if (!(obj instanceof SettingVariant))
        {
            return false;
        }
        SettingVariant m = (SettingVariant)obj;
        // Only the values are compared. The setting type is not.
        return Objects.equals(mValue, m.mValue);
    }

}
