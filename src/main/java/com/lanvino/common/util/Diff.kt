package com.lanvino.common.util

/**
 * How a list changed: the items only in the old list, only in the new one, the new versions of
 * items in both that differ from their old versions, and (as in the old list) those that did not
 * change.
 */
data class DiffResult<T>(val removedItems: List<T>, val addedItems: List<T>, val updatedItems: List<T>, val unchangedItems: List<T>)

/** Compares this (old) list with a new one, matching items by the key. */
fun <T, K> List<T>.diff(newItems: List<T>, key: (T) -> K): DiffResult<T> {
    val oldByKey = associateBy(key)
    val newKeys = newItems.mapTo(HashSet(), key)
    val removed = filter { key(it) !in newKeys }
    val added = newItems.filter { key(it) !in oldByKey }
    val updated = newItems.filter { item -> oldByKey[key(item)]?.let { it != item } ?: false }
    val newByKey = newItems.associateBy(key)
    val unchanged = filter { item -> newByKey[key(item)]?.let { it == item } ?: false }
    return DiffResult(removed, added, updated, unchanged)
}
