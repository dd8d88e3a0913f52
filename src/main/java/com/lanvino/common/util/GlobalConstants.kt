package com.lanvino.common.util

/**
 * Values shared across the app's screens.
 */
object GlobalConstants {
    /** The kinds of contact lists the contacts screens filter by. */
    enum class EContactsFilterType {
        CONTACTS,
        BUDDIES,
        DIRECTORY,
        LDAP,
        BROADWORKS
    }
}
