package com.lanvino.common.controller.settings.core.types;

import com.lanvino.common.controller.settings.core.utils.SettingsJsonEncoder;
import com.lanvino.common.util.Log;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Objects;

/**
 * <p>Setting type holding string XML.</p>
 */
public class SettingXml extends AbstractSettingValue
{
    
    /**
     * Starts as an empty string, not null, so getValue(dflt) returns "" rather than the default
     * until a null is assigned.
     */
    private String mXmlStr = "";
    
    public SettingXml(SettingType type)
    {
        super(type);
    }
    
    /**
     * <p>Gets setting value.</p>
     * 
     * @return Setting value.
     */
    public String getValue()
    {
        return mXmlStr;
    }

    /**
     * <p>Gets setting value or default value if current setting value is null.</p>
     * 
     * @param dflt Default value.
     * @return Current setting value or default value if current value is null.
     */
    public String getValue(String dflt)
    {
        if (mXmlStr == null)
        {
            return dflt;
        }
        return mXmlStr;
    }

    /**
     * <p>Sets setting value.</p>
     * 
     * <p>This method does not perform sanity checks and should be used with utmost care!</p>
     * 
     * @param value Value to set. 
     */
    public void setValue(String value)
    {
        mXmlStr = value;
    }

    /**
     * <p>Assign new value to the current value. Can take objects supporting {@link ISettingXmlData} interface. Also,
     * can assign a string or null.</p>
     * 
     * @param value Value to assign.
     */
    @Override
    public void assign(Object value) throws IllegalArgumentException
    {
        if (value == null)
        {
            mXmlStr = null;
            return;
        }
        
        if (value instanceof ISettingXmlData)
        {
            // Only the composed XML text is stored. The data object itself is not kept.
            mXmlStr = ((ISettingXmlData)value).composeXml();
            return;
        }

        if (value instanceof String)
        {
            mXmlStr = (String)value;
            return;
        }

        String err = "Can not assign " + value.getClass().getName() + " to the " + this.getClass().getName() + ".";
        Log.e("assign - " + err);
        throw new IllegalArgumentException(err);
    }

    /**
     * <p>Converts current value to the object of the specified type, assigns converted value and returns it. Can
     * convert to string or objects which support {@link ISettingXmlData} interface.</p>
     * 
     * @param obj Object to use as return object. Can be null.   
     * @param types Type of the value to convert to or empty array if s/he wants default conversion.
     *              Only one type is used in the returned type array and it specifies type to convert to.  
     * @return The converted object.
     */
    @Override
    public Object convert(Object obj, Type... types)
    {
        if (mXmlStr == null)
        {
            return null;
        }
        
        // With neither a target nor a type, the stored string itself is returned.
        if (obj == null && (types == null || types.length == 0))
        {
            return mXmlStr;
        }

        // A caller-supplied data object parses the XML in place and is returned, and any requested
        // type is ignored.
        if (obj instanceof ISettingXmlData)
        {
            ((ISettingXmlData)obj).parseXml(mXmlStr);
            return obj;            
        }
        
        // Any other target with no type gets the default conversion to the stored string.
        if (types == null || types.length == 0)
        {
            return mXmlStr;
        }
        
        Class<ISettingXmlData> xmlDataCls = ISettingXmlData.class; 
        Class<?> cls = (Class<?>)types[0];
        
        // ISettingXmlData implementations are checked before String, so a requested data class is
        // always instantiated and parsed.
        if (xmlDataCls.isAssignableFrom(cls))
        {
            ISettingXmlData ret;
            
            try
            {
                // The class needs an accessible no-argument constructor. Any failure to create it
                // is reported as a RuntimeException.
                ret = (ISettingXmlData)cls.getDeclaredConstructor().newInstance();
            }
            catch (Exception ex)
            {
                String err = "Can not instantiate class " + cls.getName() + ".";
                Log.e("convert - " + err);
                throw new RuntimeException(err);
            }
            
            ret.parseXml(mXmlStr);
            return ret;
        }
        else if (cls.equals(String.class))
        {
            return mXmlStr;
        }

        String err = "Can not convert " + this.getClass().getName() + " to " + cls.getName() + ".";
        Log.e("convert - " + err);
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
        if (mXmlStr == null)
        {
            return "null";
        }
        // Unlike SettingVariant, the XML is quoted as is, with no type tag.
        return SettingsJsonEncoder.quote(mXmlStr);
    }

    /**
     * <p>Serialize setting value into a JSON string.</p>
     * 
     * @param json The writer used for serialization.  
     */
    @Override
    public void serialize(JsonWriter json)
    {
        try
        {
            // JsonWriter writes a JSON null for a null string, which matches the null handling in
            // deserialize(JsonReader).
            json.value(mXmlStr);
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

        if (value.equals("null"))
        {
            mXmlStr = null;
            return;
        }

        // The stored text is the unquoted string with no further parsing or XML validation.
        mXmlStr = SettingsJsonEncoder.unquote(value);
    }

    /**
     * <p>Deserialize setting value from a JSON string.</p>
     * 
     * @param json The reader used for deserialization. 
     */
    @Override
    public void deserialize(JsonReader json)
    {
        try
        {
            if (json.peek() == JsonToken.NULL)
            {
                mXmlStr = null;
                json.nextNull();
                return;
            }

            mXmlStr = json.nextString();
        }
        catch (IOException ex)
        {
            Log.e("deserialize - IOException: " + ex);
            throw new RuntimeException(ex);
        }
    }

    /**
     * <p>Creates SettingXml object which will be a clone of the object.</p>
     * 
     * @return Clone of the current object.
     */
    @Override
    public AbstractSettingValue clone()
    {
        SettingXml clone = new SettingXml(mType);
        // The string is shared rather than copied.
        clone.setValue(mXmlStr);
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
        if (!(obj instanceof SettingXml))
        {
            return false;
        }
        SettingXml o = (SettingXml)obj;
        // Only the XML text is compared, as a plain string. The setting type is not.
        return Objects.equals(mXmlStr, o.mXmlStr);
    }
    
    /**
     * Classes passed to convert() as the requested type must also provide a no-argument
     * constructor.
     */
    public interface ISettingXmlData
    {
        public String composeXml();
        public void parseXml(String xml);
    }
}
