/*
 * Stores an object of a plain class as a JSON object of its fields that carry a SettingTypeId
 * annotation. Each field is written and read through a fresh value of the setting type the
 * annotation names. The constructor finds those fields once by reflection and caches the list on
 * the shared SettingType, so every value of that type reuses it. assign, convert and clone all
 * copy through a JSON round trip in copyOf, so callers never hold the stored object itself.
 * Equality compares the serialized JSON text.
 */
package com.lanvino.common.controller.settings.core.types;

import com.lanvino.common.util.Log;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * An object of a plain class, stored as a JSON object of the fields that carry a SettingTypeId:
 * each field is written and read as a value of the setting type the annotation names. Fields
 * the stored text lacks keep the values a new object starts with; unknown names are skipped.
 * Callers always get a copy, so changing it does not change the setting.
 */
public class SettingAnnotatedClass extends AbstractSettingValue
{
    /**
     * Pairs a reflected field with the setting type that reads and writes it.
     */
    private static final class StoredField
    {
        final Field field;
        final SettingType type;

        StoredField(Field field, SettingType type)
        {
            this.field = field;
            this.type = type;
        }
    }

    private final Class<?> mClass;
    private final List<StoredField> mFields;

    /**
     * Null when the setting holds no object, and also when the class could not be constructed.
     */
    private Object mValue;

    @SuppressWarnings("unchecked")
    public SettingAnnotatedClass(SettingType type)
    {
        super(type);
        // The first Java type parameter of the setting type is the class whose objects are stored.
        mClass = mType.getJavaTypeParameters()[0];
        // The fields are found once per type and kept on the shared SettingType.
        if(type.getData() == null)
        {
            type.setData(findFields(mClass));
        }
        // The cast holds as long as this constructor is what sets the type's data.
        mFields = (List<StoredField>)type.getData();
        // A new value starts as a freshly constructed object, so its fields hold the class's
        // starting values, e.g. version 0 and owner "" for SettingsMetaData.
        mValue = newObject();
    }

    private static List<StoredField> findFields(Class<?> cls)
    {
        List<StoredField> fields = new ArrayList<>();
        // Walks from the class up through its superclasses, stopping before Object, so inherited
        // annotated fields are stored too, listed after the class's own.
        for(Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass())
        {
            for(Field field: c.getDeclaredFields())
            {
                SettingTypeId id = field.getAnnotation(SettingTypeId.class);
                if(id == null || Modifier.isStatic(field.getModifiers()))
                {
                    continue;
                }
                SettingType fieldType = SettingType.getType(id.value());
                // An annotation naming an unknown type id makes the first construction of the type
                // fail, not a later read or write.
                if(fieldType == null)
                {
                    throw new IllegalStateException("Invalid setting type id of " + cls.getName() + "." + field.getName() + ": " + id.value());
                }
                field.setAccessible(true);
                fields.add(new StoredField(field, fieldType));
            }
        }
        // Unmodifiable because every value of the type shares the list through the SettingType.
        return Collections.unmodifiableList(fields);
    }

    private Object newObject()
    {
        try
        {
            // The constructor without parameters may be private. A class without one is logged and
            // gives null, and deserializing a non-null value then throws.
            Constructor<?> constructor = mClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        }
        catch(ReflectiveOperationException e)
        {
            Log.e("newObject - " + mClass.getName() + " has no constructor without parameters: " + e);
            return null;
        }
    }

    public Class<?> getValueClass()
    {
        return mClass;
    }

    @Override
    public void assign(Object value) throws IllegalArgumentException
    {
        // Null clears the value, an instance of the class or a value of the same setting type is
        // copied, a String is parsed as JSON, and anything else throws.
        if(value == null)
        {
            mValue = null;
        }
        else if(mClass.isInstance(value))
        {
            // A subclass instance passes this check too; its copy is a new object of the class
            // itself, holding only the annotated fields.
            mValue = copyOf(value);
        }
        else if(value instanceof SettingAnnotatedClass && ((SettingAnnotatedClass)value).getType().equals(mType))
        {
            mValue = copyOf(((SettingAnnotatedClass)value).mValue);
        }
        else if(value instanceof String)
        {
            deserialize((String)value);
        }
        else
        {
            String msg = "Can not assign " + value.getClass().getName() + " to the " + mType.getTypeId() + ".";
            Log.e("assign - " + msg);
            throw new IllegalArgumentException(msg);
        }
    }

    /** A new object with the stored fields of the given one. */
    private Object copyOf(Object value)
    {
        if(value == null)
        {
            return null;
        }
        // The holder wraps the given object without copying it. Serializing it and parsing the
        // text into a second holder yields a new object, whose fields without an annotation keep
        // their constructor values.
        SettingAnnotatedClass holder = new SettingAnnotatedClass(mType);
        holder.mValue = value;
        SettingAnnotatedClass copy = new SettingAnnotatedClass(mType);
        copy.deserialize(holder.serialize());
        return copy.mValue;
    }

    /**
     * A copy of the object; as a String the JSON text.
     */
    @Override
    public Object convert(Object buf, Type... reqTypes)
    {
        // A null object comes back as null, whatever type is requested.
        if(mValue == null)
        {
            return null;
        }
        if(reqTypes == null || reqTypes.length == 0)
        {
            return copyOf(mValue);
        }
        Type first = reqTypes[0];
        // A request for String returns the JSON text, e.g. {"version":3,"owner":"u1"}.
        if(first == String.class)
        {
            return serialize();
        }
        // Accepts the class itself or any of its supertypes or interfaces, such as Object.
        if(first instanceof Class && ((Class<?>)first).isAssignableFrom(mClass))
        {
            return copyOf(mValue);
        }
        String msg = "Can not convert " + mType.getTypeId() + " to " + first + ".";
        Log.e("convert - " + msg);
        throw new RuntimeException(msg);
    }

    @Override
    public void serialize(JsonWriter writer)
    {
        try
        {
            // A null object is written as JSON null, which deserialize reads back as null.
            if(mValue == null)
            {
                writer.nullValue();
                return;
            }
            writer.beginObject();
            // Fields are written in the order findFields found them, from the list shared by the
            // type, so objects with the same field values give the same text; equals depends on
            // this.
            for(StoredField stored: mFields)
            {
                writer.name(stored.field.getName());
                Object fieldValue = stored.field.get(mValue);
                if(fieldValue == null)
                {
                    writer.nullValue();
                }
                else
                {
                    // Each field value goes through a fresh value of its own setting type, so
                    // nested and typed fields take that type's JSON form.
                    AbstractSettingValue value = stored.type.getInstance();
                    value.assign(fieldValue);
                    value.serialize(writer);
                }
            }
            writer.endObject();
        }
        catch(IOException | IllegalAccessException e)
        {
            Log.e("serialize - " + e);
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
                mValue = null;
                return;
            }
            // Parsing starts from a new object, so a field the text lacks keeps its starting
            // value: {"version":3} gives version 3 and owner "".
            Object object = newObject();
            if(object == null)
            {
                throw new IllegalStateException("Can not create " + mClass.getName());
            }
            reader.beginObject();
            while(reader.hasNext())
            {
                String name = reader.nextName();
                StoredField stored = find(name);
                if(stored == null)
                {
                    // Names without a matching annotated field are skipped, so stored text with
                    // extra fields can still be read.
                    reader.skipValue();
                    continue;
                }
                if(reader.peek() == JsonToken.NULL)
                {
                    reader.nextNull();
                    // A primitive field cannot hold null, so JSON null leaves its starting value.
                    if(!stored.field.getType().isPrimitive())
                    {
                        stored.field.set(object, null);
                    }
                    continue;
                }
                AbstractSettingValue value = stored.type.getInstance();
                value.deserialize(reader);
                stored.field.set(object, fieldValue(stored, value));
            }
            reader.endObject();
            // mValue is replaced only after the whole object has been read, so a parse that throws
            // leaves the previous value in place.
            mValue = object;
        }
        catch(IOException | IllegalAccessException e)
        {
            Log.e("deserialize - " + e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Linear search by field name; when a class and its superclass both annotate a field of the
     * same name, the class's own field is found first.
     */
    private StoredField find(String name)
    {
        for(StoredField stored: mFields)
        {
            if(stored.field.getName().equals(name))
            {
                return stored;
            }
        }
        return null;
    }

    /** Simple fields take the value in their own Java type; the others the value's own form. */
    private static Object fieldValue(StoredField stored, AbstractSettingValue value)
    {
        // Simple types and arrays are converted to the field's exact class, e.g. an int field
        // takes the value as an int. Any other field takes the value's natural form, which must be
        // assignable to the field or Field.set throws.
        Class<?> fieldClass = stored.field.getType();
        if(fieldClass.isPrimitive() || fieldClass.isEnum() || fieldClass == String.class
                || Number.class.isAssignableFrom(fieldClass) || fieldClass == Boolean.class)
        {
            return value.convert(null, fieldClass);
        }
        if(fieldClass.isArray())
        {
            return value.convert(null, fieldClass);
        }
        return value.convert(null);
    }

    @Override
    public AbstractSettingValue clone()
    {
        // The clone holds its own copy of the object, so changes to one do not reach the other.
        SettingAnnotatedClass copy = new SettingAnnotatedClass(mType);
        copy.mValue = copyOf(mValue);
        return copy;
    }

    @Override
    public boolean equals(AbstractSettingValue value)
    {
        if(!(value instanceof SettingAnnotatedClass) || !mType.equals(value.getType()))
        {
            return false;
        }
        // Comparing the JSON text compares only the annotated fields; two null objects are equal
        // because both serialize to null.
        return Objects.equals(serialize(), value.serialize());
    }

    @Override
    public String toString()
    {
        // An empty string stands for a null object.
        return mValue == null ? "" : serialize();
    }
}
