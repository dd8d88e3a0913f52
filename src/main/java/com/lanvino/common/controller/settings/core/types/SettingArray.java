/*
 * Holds a setting value that is an ordered list of element values, all made by the element type
 * taken from the array's own SettingType. Values come in through assign, which turns collections,
 * Java arrays, other array values or JSON text into a fresh element list, and through deserialize,
 * which reads a JSON array one element at a time. convert and serialize turn the list back into
 * Java lists, arrays or JSON by asking each element to convert or write itself. A null list stands
 * for no value, and convert, serialize, clone, equals and toString each handle that case before
 * touching the list.
 */
package com.lanvino.common.controller.settings.core.types;

import com.lanvino.common.util.Log;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * An ordered list of values of one element type, stored as a JSON array. Starts empty; null
 * means no value.
 */
public class SettingArray extends AbstractSettingValue
{
    private final SettingType mElementType;

    /**
     * Null means no value. Otherwise assign and deserialize build a new list and swap it in rather
     * than editing this one, so a list handed out earlier keeps its old contents after a
     * reassignment. getValues returns this list itself, so edits made through it change this
     * value.
     */
    private List<AbstractSettingValue> mValues = new ArrayList<>();

    public SettingArray(SettingType type)
    {
        super(type);
        // The type is expected to come from SettingType.Array, whose single setting type parameter
        // is the element type; for example, ARRAY<STR> gives STR.
        mElementType = mType.getSettingTypeParameters()[0];
    }

    public SettingType getElementType()
    {
        return mElementType;
    }

    /** The element values themselves, or null. */
    public List<AbstractSettingValue> getValues()
    {
        return mValues;
    }

    private AbstractSettingValue toElement(Object item)
    {
        // An element of exactly the element type is cloned, so later changes to the caller's
        // element do not reach this array. Anything else, including an element of another type, is
        // handed to the assign of a fresh empty instance, which may throw for items it cannot
        // take.
        if(item instanceof AbstractSettingValue && ((AbstractSettingValue)item).getType().equals(mElementType))
        {
            return ((AbstractSettingValue)item).clone();
        }
        AbstractSettingValue element = mElementType.getInstance();
        element.assign(item);
        return element;
    }

    /**
     * Takes a Collection or an array of elements (Java objects or values of the element type),
     * another array value, or the JSON text of an array.
     */
    @Override
    public void assign(Object value) throws IllegalArgumentException
    {
        // Null sets no value rather than an empty list. The Collection and array branches fill a
        // local list and store it only after every item has converted, so an exception part way
        // through leaves the old list in place.
        if(value == null)
        {
            mValues = null;
        }
        else if(value instanceof SettingArray)
        {
            // Its element list goes through the null and Collection branches.
            assign(((SettingArray)value).mValues);
        }
        else if(value instanceof Collection)
        {
            List<AbstractSettingValue> values = new ArrayList<>();
            for(Object item: (Collection<?>)value)
            {
                values.add(toElement(item));
            }
            mValues = values;
        }
        else if(value.getClass().isArray())
        {
            List<AbstractSettingValue> values = new ArrayList<>();
            for(int i = 0; i < Array.getLength(value); i++)
            {
                values.add(toElement(Array.get(value, i)));
            }
            mValues = values;
        }
        else if(value instanceof String)
        {
            // A String is read as the JSON text of the whole array, not as one element. To store a
            // single string, wrap it in a Collection or an array.
            deserialize((String)value);
        }
        else
        {
            String msg = "Can not assign " + value.getClass().getName() + " to the " + mType.getTypeId() + ".";
            Log.e("assign - " + msg);
            throw new IllegalArgumentException(msg);
        }
    }

    /**
     * This is a deep copy: each element is cloned, so the two lists share no element objects. The
     * list must not be null.
     */
    private static List<AbstractSettingValue> copy(List<AbstractSettingValue> values)
    {
        List<AbstractSettingValue> copy = new ArrayList<>(values.size());
        for(AbstractSettingValue value: values)
        {
            copy.add(value.clone());
        }
        return copy;
    }

    /**
     * With no buffer and no type, a List of the elements' own forms. A List buffer is cleared and
     * filled; an array buffer gives a new array of its component type. Requested types: a List
     * or Collection class, or an array class, followed by the types each element converts to;
     * e.g. (List.class, String.class) gives a List of Strings and (Object[].class, Item.class)
     * an Item[].
     */
    @SuppressWarnings("unchecked")
    @Override
    public Object convert(Object buf, Type... reqTypes)
    {
        // No value converts to null, whatever buffer or types are requested.
        if(mValues == null)
        {
            return null;
        }
        if(buf == null && (reqTypes == null || reqTypes.length == 0))
        {
            return toList(new Type[0]);
        }
        // The caller's list object is refilled and returned. All requested types go to each
        // element as they are, with no leading container type.
        if(buf instanceof List)
        {
            List<Object> list = (List<Object>)buf;
            list.clear();
            list.addAll(toList(reqTypes == null ? new Type[0] : reqTypes));
            return list;
        }
        // Only the buffer's component type is used; its length and contents are ignored. For
        // example, a String[0] buffer and a two-element array give a new String[2].
        if(buf != null && buf.getClass().isArray())
        {
            Class<?> component = buf.getClass().getComponentType();
            return toArray(component, new Type[]{ component });
        }
        // From here the first requested type names the container and the rest go to every element.
        // Reaching this line without a buffer needs at least one requested type.
        Type first = reqTypes[0];
        Type[] elementTypes = Arrays.copyOfRange(reqTypes, 1, reqTypes.length);
        if(first instanceof Class && Collection.class.isAssignableFrom((Class<?>)first))
        {
            return toList(elementTypes);
        }
        if(first instanceof Class && ((Class<?>)first).isArray())
        {
            Class<?> component = ((Class<?>)first).getComponentType();
            // For Object[].class, a following class picks the real component. For example,
            // (Object[].class, Item.class) gives an Item[] whose elements convert to Item.
            if(component == Object.class && elementTypes.length > 0 && elementTypes[0] instanceof Class)
            {
                component = (Class<?>)elementTypes[0];
            }
            else if(elementTypes.length == 0 && component != Object.class)
            {
                // A typed array with no element types asks each element for the component itself;
                // for example, String[].class converts each element to String.
                elementTypes = new Type[]{ component };
            }
            return toArray(component, elementTypes);
        }
        // String.class gives the JSON text of the whole array through the no-argument serialize.
        if(first == String.class)
        {
            return serialize();
        }
        String msg = "Can not convert " + mType.getTypeId() + " to " + first + ".";
        Log.e("convert - " + msg);
        throw new RuntimeException(msg);
    }

    private List<Object> toList(Type[] elementTypes)
    {
        List<Object> list = new ArrayList<>(mValues.size());
        for(AbstractSettingValue value: mValues)
        {
            list.add(value.convert(null, elementTypes));
        }
        return list;
    }

    /**
     * Array.set unwraps boxed results when the component is primitive, so int[].class works when
     * the elements convert to Integer.
     */
    private Object toArray(Class<?> component, Type[] elementTypes)
    {
        Object array = Array.newInstance(component, mValues.size());
        for(int i = 0; i < mValues.size(); i++)
        {
            Array.set(array, i, mValues.get(i).convert(null, elementTypes));
        }
        return array;
    }

    @Override
    public void serialize(JsonWriter writer)
    {
        try
        {
            // No value is written as JSON null, not as an empty array. This way null and [] come
            // back from deserialize as different values.
            if(mValues == null)
            {
                writer.nullValue();
                return;
            }
            writer.beginArray();
            for(AbstractSettingValue value: mValues)
            {
                value.serialize(writer);
            }
            writer.endArray();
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
            if(reader.peek() == JsonToken.NULL)
            {
                reader.nextNull();
                mValues = null;
                return;
            }
            List<AbstractSettingValue> values = new ArrayList<>();
            reader.beginArray();
            while(reader.hasNext())
            {
                AbstractSettingValue element = mElementType.getInstance();
                element.deserialize(reader);
                values.add(element);
            }
            reader.endArray();
            // The new list replaces the old one only after the closing bracket has been read, so a
            // read error leaves the previous value untouched.
            mValues = values;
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
        SettingArray copy = new SettingArray(mType);
        copy.mValues = mValues == null ? null : copy(mValues);
        return copy;
    }

    @Override
    public boolean equals(AbstractSettingValue value)
    {
        // Arrays of different element types never compare equal, even when both are empty; for
        // example, ARRAY<STR> against ARRAY<INT> is false.
        if(!(value instanceof SettingArray) || !mType.equals(value.getType()))
        {
            return false;
        }
        List<AbstractSettingValue> other = ((SettingArray)value).mValues;
        // Two nulls are equal, and a single null is not, so no value differs from an empty array.
        if(mValues == null || other == null)
        {
            return mValues == other;
        }
        if(mValues.size() != other.size())
        {
            return false;
        }
        for(int i = 0; i < mValues.size(); i++)
        {
            if(!mValues.get(i).equals(other.get(i)))
            {
                return false;
            }
        }
        return true;
    }

    @Override
    public String toString()
    {
        // No value prints as an empty string; otherwise the result is the elements' own strings in
        // brackets.
        return mValues == null ? "" : mValues.toString();
    }
}
