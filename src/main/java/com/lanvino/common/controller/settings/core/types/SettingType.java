/*
 * Describes and interns the kinds of setting values. The static factories build a type from a base
 * kind and its parameters, compute the type id in makeTypeId, and keep only the first instance per
 * id in a shared map, so later calls with the same arguments get that same object back. getType
 * goes the other way: it returns a cached type by id, or parses the id recursively and rebuilds
 * each nested type through the same factories. getInstance then makes an empty value object of the
 * matching class. parse expects the parameters in the order makeTypeId writes them: Java classes,
 * then setting types, then strings.
 */
package com.lanvino.common.controller.settings.core.types;

import com.lanvino.common.controller.accounts.core.SettingAccount;
import com.lanvino.common.controller.settings.branding.AccountTemplate;
import com.lanvino.common.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The type of a setting value. A type is known by its type id: a base type name, followed for the
 * parameterized types by their parameters in angle brackets, e.g. "STR", "ENUM&lt;a.b.EColor&gt;",
 * "ARRAY&lt;CLASS&lt;a.b.Item&gt;&gt;" or "EMAP&lt;a.b.EKey,BOOL&gt;". The id is what the settings
 * store writes beside each value, and getType reads it back. There is one instance per type id,
 * so types compare by identity as well as by equals.
 */
public final class SettingType
{
    /**
     * Each constant needs a case in getInstance. Names must be letters only, since parse reads the
     * base name as a run of letters.
     */
    public enum EBaseType
    {
        BOOL, INT, INTF, LONG, FLOAT, STR, ESTR, ENUM, EMAP, ARRAY, CLASS, KVP, VAR, XML, VMAP, ACCOUNT, ACCTEMPLATE
    }

    /**
     * Interned types keyed by id, read and filled from any thread without a lock.
     */
    private static final ConcurrentHashMap<String, SettingType> sTypes = new ConcurrentHashMap<>();

    private final EBaseType mBaseType;
    private final String mTypeId;
    private final Class<?>[] mJavaTypeParameters;
    private final SettingType[] mSettingTypeParameters;
    private final String[] mStringParameters;

    /**
     * Whatever the value classes of this type keep for all their instances, e.g. enum constants.
     */
    private volatile Object mData;

    /**
     * Only intern calls this. The id is computed once here and is what equals, hashCode and the
     * type map rely on.
     */
    private SettingType(EBaseType baseType, Class<?>[] javaTypeParameters, SettingType[] settingTypeParameters, String[] stringParameters)
    {
        mBaseType = baseType;
        mJavaTypeParameters = javaTypeParameters;
        mSettingTypeParameters = settingTypeParameters;
        mStringParameters = stringParameters;
        mTypeId = makeTypeId(baseType, javaTypeParameters, settingTypeParameters, stringParameters);
    }

    /**
     * Joins class names, then nested type ids, then strings, with commas and no spaces. For
     * example, EMAP with key class a.b.EKey and value type BOOL gives EMAP<a.b.EKey,BOOL>; with no
     * parameters the id is just the base name, such as STR.
     */
    private static String makeTypeId(EBaseType baseType, Class<?>[] javaTypeParameters, SettingType[] settingTypeParameters, String[] stringParameters)
    {
        List<String> parameters = new ArrayList<>();
        for(Class<?> cls: javaTypeParameters)
        {
            parameters.add(cls.getName());
        }
        for(SettingType type: settingTypeParameters)
        {
            parameters.add(type.getTypeId());
        }
        for(String str: stringParameters)
        {
            parameters.add(str);
        }
        if(parameters.isEmpty())
        {
            return baseType.name();
        }
        return baseType.name() + "<" + String.join(",", parameters) + ">";
    }

    /**
     * A candidate is built on every call, but putIfAbsent keeps whichever instance reached the map
     * first, even under concurrent calls. A candidate that lost is dropped, so data set on the
     * kept instance is never split across two objects.
     */
    private static SettingType intern(EBaseType baseType, Class<?>[] javaTypeParameters, SettingType[] settingTypeParameters, String[] stringParameters)
    {
        SettingType type = new SettingType(baseType, javaTypeParameters, settingTypeParameters, stringParameters);
        SettingType known = sTypes.putIfAbsent(type.mTypeId, type);
        return known != null ? known : type;
    }

    private static SettingType simple(EBaseType baseType)
    {
        return intern(baseType, new Class<?>[0], new SettingType[0], new String[0]);
    }

    // region the kinds of settings

    public static SettingType Boolean()
    {
        return simple(EBaseType.BOOL);
    }

    public static SettingType Integer()
    {
        return simple(EBaseType.INT);
    }

    /**
     * An integer that, when several values are merged, keeps the one the function picks.
     */
    public static SettingType IntegerFunct(SettingIntegerFunct.EFunction function)
    {
        // The function is stored by its constant name as the only string parameter, which parse
        // turns back into the constant with valueOf.
        return intern(EBaseType.INTF, new Class<?>[0], new SettingType[0], new String[]{ function.name() });
    }

    public static SettingType Long()
    {
        return simple(EBaseType.LONG);
    }

    public static SettingType Float()
    {
        return simple(EBaseType.FLOAT);
    }

    public static SettingType String()
    {
        return simple(EBaseType.STR);
    }

    /**
     * A string kept encrypted in storage, e.g. a password.
     */
    public static SettingType EncryptedString()
    {
        return simple(EBaseType.ESTR);
    }

    public static SettingType Enum(Class<? extends Enum<?>> enumClass)
    {
        return intern(EBaseType.ENUM, new Class<?>[]{ enumClass }, new SettingType[0], new String[0]);
    }

    public static SettingType EnumMap(Class<? extends Enum<?>> keyClass, SettingType valueType)
    {
        return intern(EBaseType.EMAP, new Class<?>[]{ keyClass }, new SettingType[]{ valueType }, new String[0]);
    }

    public static SettingType Array(SettingType elementType)
    {
        return intern(EBaseType.ARRAY, new Class<?>[0], new SettingType[]{ elementType }, new String[0]);
    }

    /**
     * An object of a class whose fields marked with SettingTypeId are the stored parts.
     */
    public static SettingType AnnotatedClass(Class<?> cls)
    {
        return intern(EBaseType.CLASS, new Class<?>[]{ cls }, new SettingType[0], new String[0]);
    }

    public static SettingType KeyValuePair(SettingType keyType, SettingType valueType)
    {
        return intern(EBaseType.KVP, new Class<?>[0], new SettingType[]{ keyType, valueType }, new String[0]);
    }

    public static SettingType Variant()
    {
        return simple(EBaseType.VAR);
    }

    public static SettingType Xml()
    {
        return simple(EBaseType.XML);
    }

    public static SettingType VisibilitiesMap()
    {
        return simple(EBaseType.VMAP);
    }

    /**
     * The settings of one account.
     */
    public static SettingType Account()
    {
        return simple(EBaseType.ACCOUNT);
    }

    public static SettingType AccountTemplate()
    {
        return simple(EBaseType.ACCTEMPLATE);
    }

    // endregion

    /**
     * The type of a type id, or null when the id names no known type or a class that is not
     * there.
     */
    public static SettingType getType(String typeId)
    {
        if(typeId == null)
        {
            return null;
        }
        // The cache is checked with the id exactly as given. The parse below trims it, so an id
        // with surrounding spaces still resolves to the same interned type.
        SettingType known = sTypes.get(typeId);
        if(known != null)
        {
            return known;
        }
        try
        {
            int[] pos = { 0 };
            SettingType type = parse(typeId.trim(), pos);
            // Text left over after one complete type makes the id unknown. For example, STR>x
            // stops parsing after 3 of its 5 characters and gives null.
            return pos[0] == typeId.trim().length() ? type : null;
        }
        catch(IllegalArgumentException | ClassNotFoundException | ClassCastException e)
        {
            // Unknown base or function names, unclosed or unexpected parameter lists, and missing
            // classes are logged and answered with null rather than thrown.
            Log.w("getType - unknown setting type id: " + typeId + " (" + e + ")");
            return null;
        }
    }

    /**
     * Recursive descent with pos as the shared cursor. Each call reads one type starting at pos[0]
     * and leaves pos[0] just past it, so a nested call hands back the position of the comma or
     * bracket that follows. Trace of EMAP<a.b.EKey,BOOL>: the letters give EMAP, index 0 is read
     * as the text a.b.EKey up to the comma, the comma is consumed, index 1 recursively parses BOOL
     * and stops at the closing bracket, which is consumed and ends the list.
     */
    @SuppressWarnings("unchecked")
    private static SettingType parse(String id, int[] pos) throws ClassNotFoundException
    {
        int start = pos[0];
        while(pos[0] < id.length() && Character.isLetter(id.charAt(pos[0])))
        {
            pos[0]++;
        }
        EBaseType baseType = EBaseType.valueOf(id.substring(start, pos[0]));
        List<String> parameters = new ArrayList<>();
        List<SettingType> typeParameters = new ArrayList<>();
        boolean hasParameters = pos[0] < id.length() && id.charAt(pos[0]) == '<';
        if(hasParameters)
        {
            pos[0]++;
            int index = 0;
            while(true)
            {
                if(isSettingTypeParameter(baseType, index))
                {
                    typeParameters.add(parse(id, pos));
                }
                else
                {
                    int begin = pos[0];
                    // A plain parameter runs to the next comma or closing bracket and is trimmed,
                    // so ENUM< a.b.EColor > still reads a.b.EColor; a class name cannot contain
                    // either character.
                    while(pos[0] < id.length() && id.charAt(pos[0]) != ',' && id.charAt(pos[0]) != '>')
                    {
                        pos[0]++;
                    }
                    parameters.add(id.substring(begin, pos[0]).trim());
                }
                if(pos[0] >= id.length())
                {
                    throw new IllegalArgumentException("unclosed parameters");
                }
                char c = id.charAt(pos[0]++);
                if(c == '>')
                {
                    break;
                }
                index++;
            }
        }
        // Rebuilding through the factories interns the result, so a parsed type is the same object
        // as one made in code, and a later getType on the same id hits the cache.
        switch(baseType)
        {
            case INTF:
                return IntegerFunct(SettingIntegerFunct.EFunction.valueOf(parameters.get(0)));
            case ENUM:
                return Enum((Class<? extends Enum<?>>)Class.forName(parameters.get(0)));
            case EMAP:
                return EnumMap((Class<? extends Enum<?>>)Class.forName(parameters.get(0)), typeParameters.get(0));
            case ARRAY:
                return Array(typeParameters.get(0));
            case CLASS:
                return AnnotatedClass(Class.forName(parameters.get(0)));
            case KVP:
                return KeyValuePair(typeParameters.get(0), typeParameters.get(1));
            default:
                // A simple base type given a parameter list is rejected rather than having its
                // parameters dropped; for example, STR<x> is rejected.
                if(hasParameters)
                {
                    throw new IllegalArgumentException(baseType + " takes no parameters");
                }
                return simple(baseType);
        }
    }

    /** Whether the parameter at this index of the base type is itself a setting type. */
    private static boolean isSettingTypeParameter(EBaseType baseType, int index)
    {
        // Decides by position whether parse reads a nested type or plain text. Every parameter of
        // ARRAY and KVP is a type; for EMAP only the second one, the value type, is; and for every
        // other base type none is.
        switch(baseType)
        {
            case ARRAY:
            case KVP:
                return true;
            case EMAP:
                return index == 1;
            default:
                return false;
        }
    }

    public EBaseType getBaseType()
    {
        return mBaseType;
    }

    public String getTypeId()
    {
        return mTypeId;
    }

    /**
     * The getters hand out these arrays themselves, so callers must not change them, or a type's
     * parameters would stop matching its id.
     */
    public Class<?>[] getJavaTypeParameters()
    {
        return mJavaTypeParameters;
    }

    public SettingType[] getSettingTypeParameters()
    {
        return mSettingTypeParameters;
    }

    public String[] getStringParameters()
    {
        return mStringParameters;
    }

    /**
     * mData is volatile, so a value set on one thread is seen by readers on others. Because there
     * is one instance per id, this data is shared by every value of the type.
     */
    public Object getData()
    {
        return mData;
    }

    public void setData(Object data)
    {
        mData = data;
    }

    /**
     * A new value of this type, holding the type's empty value.
     */
    public AbstractSettingValue getInstance()
    {
        // Each call gives a new, separate value object bound to this type; SettingArray, for
        // example, reads its element type back from it.
        switch(mBaseType)
        {
            case BOOL:
                return new SettingBoolean(this);
            case INT:
                return new SettingInteger(this);
            case INTF:
                return new SettingIntegerFunct(this);
            case LONG:
                return new SettingLong(this);
            case FLOAT:
                return new SettingFloat(this);
            case STR:
                return new SettingString(this);
            case ESTR:
                return new SettingEncryptedString(this);
            case ENUM:
                return new SettingEnum(this);
            case EMAP:
                return new SettingEnumMap(this);
            case ARRAY:
                return new SettingArray(this);
            case CLASS:
                return new SettingAnnotatedClass(this);
            case KVP:
                return new SettingKeyValuePair(this);
            case VAR:
                return new SettingVariant(this);
            case XML:
                return new SettingXml(this);
            case VMAP:
                return new SettingVisibilitiesMap(this);
            case ACCOUNT:
                return new SettingAccount(this);
            case ACCTEMPLATE:
                return new AccountTemplate(this);
            default:
                throw new IllegalStateException("no value class for " + mTypeId);
        }
    }

    @Override
    public boolean equals(Object other)
    {
        // Equality and hash follow the id alone. Because of interning, two equal types are also
        // the same object.
        return other instanceof SettingType && Objects.equals(mTypeId, ((SettingType)other).mTypeId);
    }

    @Override
    public int hashCode()
    {
        return mTypeId.hashCode();
    }

    @Override
    public String toString()
    {
        return mTypeId;
    }
}
