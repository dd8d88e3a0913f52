package com.lanvino.common.rx

/**
 * Optional container that either holds a value or is missing.
 */
class Optional<T> private constructor(
    private val mInnerValue: T?,
    val hasValue: Boolean
) {

    /**
     * Throws IllegalStateException when missing; check hasValue first, or use asNullable to get
     * null instead.
     */
    val value: T
        get() = mInnerValue ?: throw IllegalStateException()

    /**
     * This will return NULL if this [Optional] is empty or contains NULL.
     *
     */
    fun asNullable(): T? {
        return mInnerValue
    }

    override fun toString(): String {
        return if (hasValue) mInnerValue.toString() else "missing"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false

        other as Optional<*>

        // Presence is compared first, so a missing instance never equals a present one.
        if (hasValue != other.hasValue) return false
        if (mInnerValue != other.mInnerValue) return false

        return true
    }

    override fun hashCode(): Int {
        // Missing instances hash to 0, which matches equals, since both hold null.
        return mInnerValue?.hashCode() ?: 0
    }

    companion object {

        /**
         * Returns a new immutable *Optional* instance created from the [value].
         */
        @JvmStatic
        fun <T> fromNullable(value: T?): Optional<T> {
            // Null maps to missing rather than to a present null, so value never throws for a
            // present instance made here.
            if (value == null) {
                return Optional(null, false)
            }
            return Optional(value, true)
        }

        /**
         * Returns a new immutable *Optional* instance that represents the [value] with no possible null values inside.
         *
         * Note: [NullPointerException] will be thrown if you try to use it for null values.
         */
        @JvmStatic
        fun <T : Any> strict(value: T): Optional<T> {
            return Optional(value, true)
        }

        /**
         * Returns a new immutable *Optional* instance that has no value.
         */
        @JvmStatic
        fun <T> missing(): Optional<T> {
            return Optional(null, false)
        }
    }
}
