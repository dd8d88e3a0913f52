package com.lanvino.common.validation

import kotlin.reflect.KProperty1

/**
 * One field that failed a check, with the message to show for it.
 */
data class ValidationFailure(val field: KProperty1<*, *>, val message: String)

/**
 * The outcome of checking an object: valid when no check failed.
 */
class ValidationResult<T>(val failures: List<ValidationFailure>) {
    val isValid: Boolean
        get() = failures.isEmpty()

    fun failuresOf(field: KProperty1<T, *>): List<ValidationFailure> = failures.filter { it.field == field }
}
