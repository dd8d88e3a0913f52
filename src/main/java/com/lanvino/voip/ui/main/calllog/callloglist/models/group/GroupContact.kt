/*
 * Models the states of a call-log group's contact lookup: no contact possible, lookup in progress,
 * found, not found, and re-matching that keeps the earlier match. The helper methods fold these
 * states into checks the UI can ask, and each subclass defines its own equals and clone so group
 * items can be compared and copied.
 */
package com.lanvino.voip.ui.main.calllog.callloglist.models.group

import com.lanvino.common.controller.contacts.local.FindContactResult
import com.lanvino.common.ui.Avatar

sealed class GroupContact {

    fun doesNotExist() = this is DoesNotExist
    /**
     * True while a lookup is still running as well as after it found nothing.
     */
    fun notMatched() = this is NotMatched || this is Matching
    fun isMatching() = this is Matching
    fun isMatched() = this is Matched
    /**
     * Matched and ReMatching both return the contact, so a row keeps its earlier result and avatar
     * while re-matching.
     */
    fun matched() = when (this) {
        is Matched -> this.contact
        is ReMatching -> this.matched.contact
        else -> null
    }
    fun reMatching() = this as? ReMatching

    val avatar: Avatar get() = when (this) {
        is Matched -> this.contact.avatar
        is ReMatching -> this.matched.contact.avatar
        else -> Avatar.None
    }

    /**
     * The states without data equal any other instance of the same class.
     */
    class DoesNotExist : GroupContact() {
        override fun equals(other: Any?): Boolean =
                when (other) {
                    null -> false
                    is DoesNotExist -> true
                    else -> false
                }

        override fun clone() = DoesNotExist()
    }

    class Matching : GroupContact() {
        override fun equals(other: Any?): Boolean =
                when (other) {
                    null -> false
                    is Matching -> true
                    else -> false
                }

        override fun clone() = Matching()
    }

    /**
     * Two Matched states are equal when their contacts are equal.
     */
    class Matched(val contact: FindContactResult) : GroupContact() {
        override fun equals(other: Any?): Boolean {
            return when (other) {
                null -> false
                !is Matched -> false
                else -> contact == other.contact
            }
        }

        override fun clone() = Matched(contact)
    }

    class NotMatched : GroupContact() {
        override fun equals(other: Any?): Boolean =
                when (other) {
                    null -> false
                    is NotMatched -> true
                    else -> false
                }

        override fun clone() = NotMatched()
    }

    /**
     * Equality compares only the wrapped contact, and clone reuses the same Matched instance.
     */
    class ReMatching(val matched: Matched) : GroupContact() {
        override fun equals(other: Any?): Boolean {
            return when (other) {
                null -> false
                !is ReMatching -> false
                else -> this.matched.contact == other.matched.contact
            }
        }

        override fun clone(): GroupContact = ReMatching(matched)
    }

    abstract fun clone(): GroupContact
}
