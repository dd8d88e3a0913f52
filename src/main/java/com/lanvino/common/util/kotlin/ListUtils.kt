/*
 * Static entry points so Java code can call Kotlin's filter, firstOrNull, toMutableList and map on
 * any Iterable.
 */
package com.lanvino.common.util.kotlin

/**
 * List helpers for Java callers, over the Kotlin collection functions.
 */
object ListUtils {
    @JvmStatic
    fun <T> filter(list: Iterable<T>, predicate: (T) -> Boolean): List<T> = list.filter(predicate)

    @JvmStatic
    fun <T> firstOrNull(list: Iterable<T>, predicate: (T) -> Boolean): T? = list.firstOrNull(predicate)

    /**
     * toMutableList builds a new list, so edits to it never touch the source.
     */
    @JvmStatic
    fun <T> copy(list: Iterable<T>): MutableList<T> = list.toMutableList()

    @JvmStatic
    fun <T, R> map(list: Iterable<T>, transform: (T) -> R): List<R> = list.map(transform)
}
