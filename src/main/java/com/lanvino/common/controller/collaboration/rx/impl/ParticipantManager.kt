package com.lanvino.common.controller.collaboration.rx.impl

import com.rendator.sdk.pb.VccsConference.OnVoiceActivityChanged
import com.rendator.sdk.pb.VccsConference.ParticipantStatus

/**
 * The participants of the monitored conference, as the server last reported them, keyed by
 * participant number. Participants who left stay listed with their end time. "Self" is the
 * participant the server gave this subscription (ConferenceDetails.socketParticipantNumber).
 */
object ParticipantManager {

    /** Participant call status of someone the host removed. */
    const val CALL_STATUS_KICKED = 3

    private val participants = LinkedHashMap<Int, ParticipantStatus>()
    private val voiceActivity = HashMap<Int, OnVoiceActivityChanged>()

    @Volatile
    private var selfNumber = -1

    @Volatile
    private var selfModerator = false

    @Synchronized
    fun clear() {
        participants.clear()
        voiceActivity.clear()
        selfNumber = -1
        selfModerator = false
    }

    @Synchronized
    fun setSelf(participantNumber: Int, isModerator: Boolean) {
        selfNumber = participantNumber
        selfModerator = isModerator
    }

    /**
     * Adds or replaces each status by its participant number.
     */
    @Synchronized
    fun update(statuses: List<ParticipantStatus>) {
        statuses.forEach { participants[it.participantNumber] = it }
    }

    @Synchronized
    fun setVoiceActivity(event: OnVoiceActivityChanged) {
        voiceActivity[event.vccsConferenceParticipantHandle] = event
    }

    @Synchronized
    fun getVoiceActivity(participantNumber: Int): OnVoiceActivityChanged? = voiceActivity[participantNumber]

    @Synchronized
    fun getParticipants(): List<ParticipantStatus> = ArrayList(participants.values)

    /** Those still in the conference: not ended and not removed. */
    @Synchronized
    fun getActiveParticipants(): List<ParticipantStatus> =
            participants.values.filter { isActive(it) }

    @Synchronized
    fun getParticipantsThatHaveLeft(): List<ParticipantStatus> =
            participants.values.filter { !isActive(it) }

    @Synchronized
    fun getParticipant(participantNumber: Int): ParticipantStatus? = participants[participantNumber]

    @Synchronized
    fun getSelf(): ParticipantStatus? = participants[selfNumber]

    fun getSelfNumber(): Int = selfNumber

    /**
     * The moderator flag of this user's own participant entry; before the server has listed it,
     * the flag the subscription reported.
     */
    fun isCurrentUserModerator(): Boolean = getSelf()?.isModerator ?: selfModerator

    /** The first active moderator, the one screen sharing falls back to. */
    @Synchronized
    fun getHost(): ParticipantStatus? = participants.values.firstOrNull { it.isModerator && isActive(it) }

    fun isActive(status: ParticipantStatus): Boolean =
            status.endTime == 0L && status.callStatus != CALL_STATUS_KICKED
}
