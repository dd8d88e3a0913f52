/*
 * Converts between SIP presence state codes and EPresenceStatus in both directions, and extracts
 * the text between a tag pair in an XML string.
 */
@file:JvmName("SipBuddyPresenceControllerKt")

package com.lanvino.common.controller.presence

// SIP presence state codes
internal fun mapPresenceStatus(status: Int) : EPresenceStatus = when(status) {
    1000 -> EPresenceStatus.Available
    1100 -> EPresenceStatus.Busy
    1200 -> EPresenceStatus.Away
    1300 -> EPresenceStatus.OnThePhone
    1400, 1500 -> EPresenceStatus.DoNotDisturb
    2100 -> EPresenceStatus.OnVacation
    1600 -> EPresenceStatus.Offline
    2000 -> EPresenceStatus.OutToLunch
    else -> EPresenceStatus.Unknown
}

/**
 * This does not round-trip. BeRightBack and OnHoliday write 1300, which reads back as OnThePhone,
 * and unlisted statuses write 1800, which reads back as Unknown.
 */
internal fun mapPresenceStatus(presenceStatus: EPresenceStatus) : Int = when(presenceStatus) {
    EPresenceStatus.Available, EPresenceStatus.Connected -> 1000
    EPresenceStatus.Busy -> 1100
    EPresenceStatus.Away -> 1200
    EPresenceStatus.OnThePhone, EPresenceStatus.BeRightBack, EPresenceStatus.OnHoliday -> 1300
    EPresenceStatus.DoNotDisturb -> 1500
    EPresenceStatus.OnVacation -> 2100
    EPresenceStatus.Offline, EPresenceStatus.AppearOffline -> 1600
    EPresenceStatus.OutToLunch -> 2000
    else -> 1800
}

/**
 * Uses plain string search, so it matches only the first exact attribute-free tag. It returns an
 * empty string when either tag is missing.
 */
internal fun findTagValueInXml(xml: String, tag: String): String {
    val startTag = "<$tag>"
    val endTag = "</$tag>"

    val startFrom = xml.indexOf(startTag)
    if (startFrom != -1) {
        val endOf = xml.indexOf(endTag, startFrom + startTag.length)
        if (endOf != -1) {
            return xml.substring(startFrom + startTag.length, endOf)
        }
    }
    return ""
}
