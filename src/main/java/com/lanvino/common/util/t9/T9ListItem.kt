package com.lanvino.common.util.t9

import com.lanvino.common.controller.presence.EPresenceStatus
import com.lanvino.common.ui.Avatar

/**
 * One row of the dialer's search (T9) list.
 */
sealed class T9ListItem {

    /**
     * A matching number or address of a contact, with the matching parts highlighted in
     * nameForDisplay and number.
     */
    class Contact(
        val nameForSorting: String,
        private val nameForDisplay: CharSequence,
        // Callers use both `number` and `getNumber()`; the JVM name keeps the two apart.
        @get:JvmName("numberValue") val number: CharSequence,
        private val numberLabel: String,
        val avatar: Avatar,
        val presenceStatus: EPresenceStatus?
    ) : T9ListItem() {
        fun getDisplayName(): CharSequence = nameForDisplay

        fun getLabelForNumber(): String = numberLabel

        fun getNumber(): CharSequence = number
    }

    class Message(val value: String) : T9ListItem()

    /** The contacts permission is missing. */
    object NoPermission : T9ListItem()

    /** Spacing after a block of results. */
    object EmptyContact : T9ListItem()

    /** The heading of the directory (server) results. */
    object DirectorySection : T9ListItem()

    /** A directory search is running. */
    object Progress : T9ListItem()
}
