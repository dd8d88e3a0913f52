/*
 * Adds an element that is absent from a mutable set and removes one that is present, so two calls
 * cancel out.
 */
package com.lanvino.common.kotlin

fun <E : Any?> MutableSet<E>.toggle(e: E) {
    this.invertMembership(e)
}

fun <E : Any?> MutableSet<E>.invertMembership(e: E) {
    if (e in this) {
        this.remove(e)
    } else {
        this.add(e)
    }
}
