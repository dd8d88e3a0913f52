/*
 * Selects which fields of a conference configuration write take effect, turning ten booleans into
 * the SDK's bit mask.
 */
package com.lanvino.common.controller.collaboration.rx.entities

/**
 * Which ConferenceConfigValues a set request applies. mask gives the SDK's bits, in field order:
 * 1 participantPin, 2 moderatorPin, 4 videoLayout ... 512 autoRecord.
 */
data class ConferenceConfigFlags(
        val participantPin: Boolean = false,
        val moderatorPin: Boolean = false,
        val videoLayout: Boolean = false,
        val frameRate: Boolean = false,
        val isModerated: Boolean = false,
        val noModeratorOverrunMinutes: Boolean = false,
        val dropBoxToken: Boolean = false,
        val sendSummaryEmail: Boolean = false,
        val recordAudioOnly: Boolean = false,
        val autoRecord: Boolean = false
) {
    /**
     * Bit i is set when the i-th flag in declaration order is true; for example, participantPin
     * with isModerated gives 1 or 16 = 17, and no flags give 0. It is recomputed on every read.
     */
    val mask: Int
        get() = listOf(participantPin, moderatorPin, videoLayout, frameRate, isModerated,
                       noModeratorOverrunMinutes, dropBoxToken, sendSummaryEmail, recordAudioOnly, autoRecord)
                .foldIndexed(0) { index, mask, set -> if (set) mask or (1 shl index) else mask }
}
