package com.lanvino.common.controller.settings.core.types;

import com.lanvino.common.controller.settings.branding.EGuiVisibility;
import com.lanvino.common.controller.settings.gui.EGuiElement;
import com.lanvino.common.util.Log;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.EnumMap;
import java.util.Map;

/**
 * <p>Setting value holder for EnumMap with key and value of type {@link EGuiElement}, and {@link EGuiVisibility}, respectively.</p>
 */
public class SettingVisibilitiesMap extends AbstractSettingValue
{
    
    /**
     * A null map means no value, which is distinct from an empty map.
     */
    private EnumMap<EGuiElement, EGuiVisibility> mVisibilitiesMap = new EnumMap<>(EGuiElement.class);

    public SettingVisibilitiesMap(final SettingType type)
    {
        super(type);
    }

    /**
     * <p>Gets setting value.</p>
     * 
     * @return Setting value.
     */
    public Map<EGuiElement, EGuiVisibility> getVisibilitiesMap()
    {
        // Returns the live map, not a copy. It may be null.
        return mVisibilitiesMap;
    }

    /**
     * <p>Assign new value to the current value. Can assign a Map from {@link EGuiElement}
     * to {@link EGuiVisibility}, or null.</p>
     * 
     * @param value Value to assign.
     */
    @Override
    public void assign(final Object value)
    {
        if (value == null)
        {
            mVisibilitiesMap = null;
            return;
        }
        else if (value instanceof Map)
        {
            // A fresh EnumMap is always built, so the caller's map is never retained. An empty
            // input gives an empty map, not null.
            mVisibilitiesMap = new EnumMap<>(EGuiElement.class);
            Map<?, ?> visibilitiesMap = (Map<?, ?>)value;
            if (visibilitiesMap.isEmpty())
            {
                return;
            }

            // Only the first entry's key and value types are checked. The remaining entries are
            // cast as they are copied.
            Map.Entry<?, ?> entry = visibilitiesMap.entrySet().iterator().next();
            if ((entry.getKey() instanceof EGuiElement) == false || (entry.getValue() instanceof EGuiVisibility) == false)
            {
                String err = "Can not assign " + value.getClass().getName() + " to the " + this.getClass().getName() + ".";
                Log.e("assign - " + err);
                throw new IllegalArgumentException(err);
            }

            for (Map.Entry<?, ?> item: visibilitiesMap.entrySet())
            {
                mVisibilitiesMap.put((EGuiElement)item.getKey(), (EGuiVisibility)item.getValue());
            }
            return;
        }

        String err = "Can not assign " + value.getClass().getName() + " to the " + this.getClass().getName() + ".";
        Log.e("assign - " + err);
        throw new IllegalArgumentException(err);
    }

    /**
     * <p>Converts current value to the object of the specified type, assigns converted value and returns it. Can
     * fill a given Map or convert to an EnumMap.</p>
     * 
     * @param obj Object to use as return object. Can be null.   
     * @param types Type of the value to convert to or empty array if s/he wants default conversion.
     *              Only one type is used in the returned type array and it specifies type to convert to.  
     * @return The converted object.
     */
    @SuppressWarnings("unchecked")
    @Override
    public Object convert(final Object obj, final Type... types)
    {
        // A null stored value converts to null whatever target or type is given.
        if (mVisibilitiesMap == null)
        {
            return null;
        }
        
        if (obj == null && (types == null || types.length == 0))
        {
            return new EnumMap<EGuiElement, EGuiVisibility>(mVisibilitiesMap);
        }
        
        // A caller-supplied map is cleared and refilled, so its previous entries are lost.
        if (obj != null && obj instanceof Map)
        {
            Map<EGuiElement, EGuiVisibility> m = (Map<EGuiElement, EGuiVisibility>)obj;
            m.clear();
            m.putAll(mVisibilitiesMap);
            return m;
        }

        // Any Map class is accepted as the requested type, but the result is always a new EnumMap.
        Class<? extends Map<EGuiElement, EGuiVisibility>> cls = (Class<? extends Map<EGuiElement, EGuiVisibility>>)types[0];
        if (Map.class.isAssignableFrom(cls) == false)
        {
            String err = "Can not convert " + this.getClass().getName() + " to " + cls.getName() + ".";
            Log.e("convert - " + err);
            throw new RuntimeException(err);
        }
        return new EnumMap<EGuiElement, EGuiVisibility>(mVisibilitiesMap);
    }


    /**
     * <p>Serialize setting value into JSON.</p>
     * 
     * @param json The writer used for serialization.  
     */
    @Override
    public void serialize(final JsonWriter json)
    {
        try
        {
            if (mVisibilitiesMap == null)
            {
                json.nullValue();
                return;
            }

            // Written as one JSON object whose member names and values are the enum constant
            // names.
            json.beginObject();
            for(Map.Entry<EGuiElement, EGuiVisibility> entry: mVisibilitiesMap.entrySet())
            {
                json.name(entry.getKey().name());
                json.value(entry.getValue().name());
            }
            json.endObject();
        }
        catch (IOException ex)
        {
            Log.e("serialize - IOException: " + ex);
            throw new RuntimeException(ex);
        }
    }

    /**
     * <p>Deserialize setting value from JSON.</p>
     * 
     * @param json The reader used for deserialization.  
     */
    @Override
    public void deserialize(final JsonReader json)
    {
        deserialize(json, false);
    }

    /**
     * In incremental mode the parsed entries are merged into the existing map, and a JSON null
     * leaves the map unchanged. Otherwise the map is replaced.
     */
    public void deserialize(final JsonReader json, boolean incremental)
    {
        try
        {
            if (json.peek() == JsonToken.NULL)
            {
                if (!incremental)
                    mVisibilitiesMap = null;
                json.nextNull();
                return;
            }
            
            if (!incremental || mVisibilitiesMap == null)
                mVisibilitiesMap = new EnumMap<>(EGuiElement.class);

            json.beginObject();
            while (json.hasNext())
			{
                EGuiElement e = EGuiElement.getValue(json.nextName());

                // An unknown element name is logged, and its value is skipped so the reader stays
                // aligned with the next member.
                if (e == null)
                {
                    Log.w("deserialize - invalid gui element at: " + json);
                    json.skipValue();
                    continue;
                }

                EGuiVisibility v = null;
                try
				{
                    // nextString() consumes the value before it is converted, so when the
                    // conversion fails no skipValue() is needed before continuing.
                    v = EGuiVisibility.getValue(json.nextString());
 				}
				catch (IllegalArgumentException IAE)
				{
					Log.e("deserialize - invalid visibility at: " + json);
					continue;
				}
                mVisibilitiesMap.put(e, v);
			}

            // Must pair with beginObject() above. Every member value is consumed inside the loop,
            // so the reader is at the object's end here.
            json.endObject();
        }
        catch (IOException ex)
        {
            Log.e("deserialize - IOException: " + ex);
            throw new RuntimeException(ex);
        }
    }

    /**
     * <p>Creates object which will be a clone of the current object.</p>
     * 
     * @return Clone of the current object.
     */
    @Override
    public AbstractSettingValue clone()
    {
        SettingVisibilitiesMap clone = new SettingVisibilitiesMap(mType);
        
        if (mVisibilitiesMap == null)
        {
            clone.mVisibilitiesMap = null;
        }
        else
        {
            // The map is copied, so the clone can be changed without affecting the original.
            clone.mVisibilitiesMap = new EnumMap<>(mVisibilitiesMap);
        }

        return clone;
    }

    /**
     * <p>Checks if two setting objects are equal based on their values.</p>
     * 
     * @param obj Setting to check value for equality.
     * @return true if both objects have the same value, false otherwise.
     */
    @Override
    public boolean equals(final AbstractSettingValue obj)
    {
        if (!(obj instanceof SettingVisibilitiesMap))
        {
            return false;
        }

        SettingVisibilitiesMap v = (SettingVisibilitiesMap)obj;

        // Unlike the other setting holders, equality here also requires the same setting type.
        if (!mType.equals(v.getType()))
        {
            return false;
        }

        // Two null maps are equal. A null map never equals a non-null one.
        if (mVisibilitiesMap == null || v.mVisibilitiesMap == null)
        {
            return mVisibilitiesMap == v.mVisibilitiesMap;
        }
        
        if (mVisibilitiesMap.size() != v.mVisibilitiesMap.size())
        {
            return false;
        }
        
        for(Map.Entry<EGuiElement, EGuiVisibility> entry: mVisibilitiesMap.entrySet())
        {
            EGuiVisibility vValue = v.getVisibilitiesMap().get(entry.getKey());
            // Enum values are compared by identity, which is exact for enum constants.
            if ((vValue == null && entry.getValue() != null) ||
                (vValue != null && vValue != entry.getValue()))
            {
                return false;
            }
        }
        return true;
    }
}
