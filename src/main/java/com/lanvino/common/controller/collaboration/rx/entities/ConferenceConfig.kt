package com.lanvino.common.controller.collaboration.rx.entities

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * The host's conference settings as the settings screen edits them. An empty participantPin means
 * no PIN is required.
 */
@Parcelize
class ConferenceConfig(
        val accId: Int,
        val conferenceId: Int,
        var participantPin: String,
        var isModerated: Boolean,
        var overrunMinutes: Int
) : Parcelable
