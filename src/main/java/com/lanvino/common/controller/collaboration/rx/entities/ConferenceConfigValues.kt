/*
 * Holds the values for a conference configuration write and copies them into the SDK's nano config
 * message.
 */
package com.lanvino.common.controller.collaboration.rx.entities

import com.rendator.sdk.pb.nano.Vccsconference

/**
 * Values to write into a conference's configuration; only those marked in ConferenceConfigFlags
 * are applied.
 */
data class ConferenceConfigValues(
        val participantPin: String = "",
        val moderatorPin: String = "",
        val videoLayout: Int = 0,
        val frameRate: Int = 0,
        val isModerated: Boolean = false,
        val noModeratorOverrunMinutes: Int = 0,
        val dropBoxToken: String = "",
        val sendSummaryEmail: Boolean = false,
        val recordAudioOnly: Boolean = false,
        val autoRecord: Boolean = false
) {
    /**
     * Copies every field, flagged or not, so fields left unset go out with their defaults: empty
     * strings, 0 and false. A new message is built on each call, so changing it does not touch
     * this object.
     */
    fun toNano(): Vccsconference.ConferenceConfigEvent.Config {
        val config = Vccsconference.ConferenceConfigEvent.Config()
        config.participantPin = participantPin
        config.moderatorPin = moderatorPin
        config.videoLayout = videoLayout
        config.frameRate = frameRate
        config.isModerated = isModerated
        config.noModeratorOverrunMinutes = noModeratorOverrunMinutes
        config.dropBoxToken = dropBoxToken
        config.sendSummaryEmail = sendSummaryEmail
        config.recordAudioOnly = recordAudioOnly
        config.autoRecord = autoRecord
        return config
    }
}
