/*
 * Holds one value tagged as invalid, string, int or boolean. The type field picks which of the
 * three slots in a VariantValue is live. Constructors and set overloads write the type and its
 * slot, and typed getters throw unless the type matches. Text is parsed by set(type, str), and any
 * parse failure downgrades the variant to Invalid. equals, hashCode and toString read only the
 * slot that the type selects, so leftover values in the other slots never affect them.
 */
package com.lanvino.common.controller.settings.branding

class Variant {
    /**
     * Can be null only through set(type, str) or that constructor given a null type, and toString
     * then gives "Unknown".
     */
    var type: EVariantType? = null
        private set
    /**
     * Holds all three slots at once; changing the type, including setInvalid, leaves the other
     * slots with their old values.
     */
    private val mValue: VariantValue

    constructor() {
        mValue = VariantValue()
        setInvalid()
    }

    constructor(value: String?) {
        mValue = VariantValue()
        set(value)
    }

    constructor(value: Int) {
        mValue = VariantValue()
        set(value)
    }

    constructor(value: Boolean) {
        mValue = VariantValue()
        set(value)
    }

    constructor(type: EVariantType?, str: String?) {
        mValue = VariantValue()
        set(type, str)
    }

    constructor(value: Variant) {
        mValue = VariantValue()
        set(value)
    }

    fun setInvalid() {
        type = EVariantType.Invalid
    }

    fun set(value: String?) {
        type = EVariantType.String
        mValue.asString = value
    }

    fun set(value: Int) {
        type = EVariantType.Int
        mValue.asInt = value
    }

    fun set(value: Boolean) {
        type = EVariantType.Boolean
        mValue.asBoolean = value
    }

    // Parses the string as the given type; a value that cannot be parsed makes the variant invalid.
    operator fun set(type: EVariantType?, str: String?) {
        // The type is written first, so for Invalid or null the else branch keeps it as given and
        // changes no slot.
        this.type = type
        when (type) {
            EVariantType.String -> mValue.asString = str
            EVariantType.Int -> try {
                // Characters up to space are trimmed, so " 42\n" gives 42. A null str, "4.2" or an
                // out-of-range number throws inside the try and becomes Invalid.
                mValue.asInt = str!!.trim { it <= ' ' }.toInt()
            } catch (e: Exception) {
                setInvalid()
                return
            }
            EVariantType.Boolean -> {
                if (str == null) {
                    setInvalid()
                    return
                }
                val tmp_v = str.trim { it <= ' ' }
                // Word matching ignores case, so " YES " gives true and "0" gives false, while "2"
                // or "on" makes the variant Invalid.
                if (tmp_v.equals("true", ignoreCase = true) || tmp_v.equals(
                        "yes",
                        ignoreCase = true
                    ) || tmp_v == "1"
                ) mValue.asBoolean = true else if (tmp_v.equals(
                        "false",
                        ignoreCase = true
                    ) || tmp_v.equals("no", ignoreCase = true) || tmp_v == "0"
                ) mValue.asBoolean = false else {
                    setInvalid()
                    return
                }
            }
            else -> {}
        }
    }

    /**
     * Copies every slot, not only the live one, so inactive slots match the source too.
     */
    fun set(value: Variant) {
        type = value.type
        mValue.asString = value.mValue.asString
        mValue.asInt = value.mValue.asInt
        mValue.asBoolean = value.mValue.asBoolean
    }

    val isInvalid: Boolean
        get() = type == EVariantType.Invalid
    val isValid: Boolean
        get() = type != EVariantType.Invalid
    val isString: Boolean
        get() = type == EVariantType.String
    val isInt: Boolean
        get() = type == EVariantType.Int
    val isBoolean: Boolean
        get() = type == EVariantType.Boolean
    /**
     * Each typed getter throws RuntimeException on a type mismatch, so check the matching
     * is-property first.
     */
    val string: String?
        get() {
            if (!isString) {
                throw RuntimeException("Variant.getString() Invalid type")
            }
            return mValue.asString
        }
    val int: Int
        get() {
            if (!isInt) {
                throw RuntimeException("Variant.getInt() Invalid type")
            }
            return mValue.asInt
        }
    val boolean: Boolean
        get() {
            if (!isBoolean) {
                throw RuntimeException("Variant.getBoolean() Invalid type")
            }
            return mValue.asBoolean
        }

    override fun toString(): String {
        return when (type) {
            EVariantType.String -> mValue.asString.toString()
            EVariantType.Int -> mValue.asInt.toString()
            EVariantType.Boolean -> if (mValue.asBoolean) "true" else "false"
            EVariantType.Invalid -> "Invalid"
            null -> "Unknown"
        }
    }

    override fun equals(other: Any?): Boolean {
        // A null other is passed on as Variant?, and the overload returns false for it.
        return if (other == null || other is Variant) equals(other as Variant?) else false
    }

    fun equals(obj: Variant?): Boolean {
        if (obj == null) return false
        if (type != obj.type) return false
        when (type) {
            EVariantType.String -> {
                return if (mValue.asString == null) obj.mValue.asString == null else mValue.asString == obj.mValue.asString
            }
            EVariantType.Int -> return if (mValue.asInt != obj.mValue.asInt) false else true
            EVariantType.Boolean -> return if (mValue.asBoolean != obj.mValue.asBoolean) false else true
            // Any two Invalid variants are equal, whatever their leftover slots hold.
            EVariantType.Invalid -> return true
            null -> {}
        }
        return false
    }

    override fun hashCode(): Int {
        val valueHash = when (type) {
            EVariantType.String -> mValue.asString?.hashCode() ?: 0
            EVariantType.Int -> mValue.asInt.hashCode()
            EVariantType.Boolean -> mValue.asBoolean.hashCode()
            else -> 0
        }
        // Int 5 hashes to 31 * Int.hashCode() + 5, while Invalid hashes on its type alone,
        // consistent with equals.
        return 31 * (type?.hashCode() ?: 0) + valueHash
    }

    enum class EVariantType {
        Invalid, String, Int, Boolean
    }

    class VariantValue {
		var asString: String? = null
		var asInt = 0
		var asBoolean = false
    }
}
