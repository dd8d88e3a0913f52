/*
 * Implements every typed getter of ISettingsReader on top of one abstract lookup, getSettingValue,
 * so a subclass only has to map a setting to an AbstractSettingValue. Scalar, enum and object
 * getters go through the protected get operator, while the collection getters call convert
 * directly, with either a default value or a container class followed by element types. Every
 * getter applies !! to the lookup result, so a setting with no value throws NullPointerException
 * instead of returning null.
 */
package com.lanvino.common.controller.settings.core.utils

import com.lanvino.common.controller.settings.ISettingsReader
import com.lanvino.common.controller.settings.branding.Variant
import com.lanvino.common.controller.settings.core.types.AbstractSettingValue
import java.lang.reflect.Type

abstract class AbstractSettingsReader<S> : ISettingsReader<S> {

    abstract override fun getSettingValue(setting: S): AbstractSettingValue?

    override fun getStr(setting: S): String? {
        return get(setting, String::class.java) as String?
    }

    override fun getInt(setting: S): Int {
        // Primitive Class objects are passed as the target type, and the result is cast to Number
        // and then narrowed. A null conversion result therefore throws, which means the numeric
        // getters never return null.
        return (get(setting, Int::class.javaPrimitiveType!!) as Number?)!!.toInt()
    }

    override fun getLong(setting: S): Long {
        return (get(setting, Long::class.javaPrimitiveType!!) as Number?)!!.toLong()
    }

    override fun getFloat(setting: S): Float {
        return (get(setting, Float::class.javaPrimitiveType!!) as Number?)!!.toFloat()
    }

    override fun getBool(setting: S): Boolean {
        // Unlike the numeric getters, this casts straight to Boolean, so a null conversion result
        // fails at the cast.
        return get(setting, Boolean::class.javaPrimitiveType!!) as Boolean
    }

    override fun getVar(setting: S): Variant? {
        return get(setting, Variant::class.java) as Variant?
    }

    override fun getVar(setting: S, defaultVariant: Variant?): Variant? {
        // Unlike getVar(setting), this passes defaultVariant as convert's first argument and gives
        // no target type.
        return getSettingValue(setting)!!.convert(defaultVariant) as Variant?
    }

    override fun <T : Enum<*>?> getEnum(setting: S, enumType: Type?): T {
        return get(setting, enumType) as T
    }

    override fun <T : Any?> getArray(setting: S, arrayType: Type?): Array<T?>? {
        // The container class comes first in the vararg and the element type follows it. Because
        // of as?, a result that is not an array becomes null instead of throwing.
        return getSettingValue(setting)!!.convert(null, Array<Any>::class.java, arrayType) as? Array<T?>
    }

    override fun <T : Any?> getArray(setting: S, defaultArray: Array<T?>?): Array<T?>? {
        return getSettingValue(setting)!!.convert(defaultArray) as? Array<T?>
    }

    override fun <T : Any?> getList(setting: S, listElementType: Type?): List<T>? {
        return getSettingValue(setting)!!.convert(null, MutableList::class.java, listElementType) as? MutableList<T>
    }

    override fun <T : Any?> getList(setting: S, defaultList: MutableList<T>?): List<T>? {
        return getSettingValue(setting)!!.convert(defaultList) as? MutableList<T>
    }

    override fun <K : Any?, V : Any?> getMap(setting: S, keyType: Type?, valueType: Type?): Map<K, V>? {
        // After the MutableMap class, the key type comes before the value type.
        return getSettingValue(setting)!!.convert(null, MutableMap::class.java, keyType, valueType) as? MutableMap<K, V>
    }

    override fun <K : Any?, V : Any?> getMap(setting: S, defaultMap: Map<K, @JvmSuppressWildcards V>?): Map<K, V>? {
        return getSettingValue(setting)!!.convert(defaultMap) as? MutableMap<K, V>
    }

    override fun <T : Any?> getObject(setting: S, clazz: Class<T?>?): T {
        return get(setting, clazz) as T
    }

    /**
     * This is the shared path for the getters: null goes in as the default, then the requested
     * types as a vararg. The cast to T is unchecked, so a type mismatch only shows up where the
     * caller uses the result.
     */
    protected operator fun <T> get(setting: S, vararg types: Type?): T {
        return getSettingValue(setting)!!.convert(null, *types) as T
    }
}
