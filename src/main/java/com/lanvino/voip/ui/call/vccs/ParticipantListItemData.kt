/*
 * Holds one conference participant's status record and latest voice-activity event for display in
 * a list. Nearly every derived property, including identity, mute, capabilities and times, is read
 * live from the current participantStatus, so replacing it through its setter changes them all at
 * once. getLabel turns the moderator flag and participant type into a localized string through a
 * lookup the caller supplies. equals and hashCode identify a participant by handle plus SIP and
 * XMPP usernames, with the name as a fallback when a username is missing.
 */
package com.lanvino.voip.ui.call.vccs

import com.lanvino.common.ui.Avatar
import com.lanvino.voip.R
import com.rendator.sdk.pb.VccsConference

/**
 * Constructor values sit in private vars reached only through explicit getter and setter pairs;
 * avatar alone cannot change after construction.
 */
class ParticipantListItemData(
    private var participantHandle: Int,
    private var name: String,
    val avatar: Avatar,
    private var participantStatus: VccsConference.ParticipantStatus,
    private var voiceChanges: VccsConference.OnVoiceActivityChanged?,
    private var isPresenting: Boolean,
    private var isDesignated: Boolean,
    private var isNetworkRecoding: Boolean
) {
    fun getParticipantHandle(): Int {
        return participantHandle
    }

    fun setParticipantHandle(participantHandle: Int) {
        this.participantHandle = participantHandle
    }

    fun getName(): String {
        return name
    }

    fun setName(name: String) {
        this.name = name
    }

    fun getParticipantStatus(): VccsConference.ParticipantStatus {
        return participantStatus
    }

    fun setParticipantStatus(participantStatus: VccsConference.ParticipantStatus) {
        this.participantStatus = participantStatus
    }

    fun getVoiceChanges(): VccsConference.OnVoiceActivityChanged? {
        return voiceChanges
    }

    fun setVoiceChanges(voiceChanges: VccsConference.OnVoiceActivityChanged?) {
        this.voiceChanges = voiceChanges
    }

    fun isPresenting(): Boolean {
        return isPresenting
    }

    fun setPresenting(isPresenting: Boolean) {
        this.isPresenting = isPresenting
    }

    fun isDesignated(): Boolean {
        return isDesignated
    }

    fun setDesignated(isDesignated: Boolean) {
        this.isDesignated = isDesignated
    }

    fun isNetworkRecoding(): Boolean {
        return isNetworkRecoding
    }

    fun setNetworkRecoding(isNetworkRecoding: Boolean) {
        this.isNetworkRecoding = isNetworkRecoding
    }

    /**
     * Both usernames come from the current participantStatus, and equals and hashCode depend on
     * them, so changing the status of an item already stored in a hash-based collection can change
     * its hash.
     */
    val xmppJid: String?
        get() = participantStatus.getXmppUsername()
    val sipNumber: String?
        get() = participantStatus.getSipUsername()

    // Participant types: 1 = dial-in, 2 = web, 3..5 = app clients
    fun getLabel(getString: (Int) -> String): String? {
        // The order of the branches matters: a moderator gets the host label whatever its type, so
        // a type-2 moderator shows as host, not web; types outside 1..5 give null.
        when {
            isModerator -> {
                return getString(R.string.tCollab_ParticipantLabelHost)
            }

            participantStatus.geParticipantType() == 1 -> {
                return getString(R.string.tCollab_ParticipantLabelDialIn)
            }

            participantStatus.geParticipantType() == 2 -> {
                return getString(R.string.tCollab_ParticipantLabelWeb)
            }

            participantStatus.geParticipantType() == 3 || participantStatus.geParticipantType() == 4 || participantStatus.geParticipantType() == 5 -> {
                // The generic label's format string is filled with the app name looked up through
                // the same function.
                return String.format(getString(R.string.tCollab_ParticipantLabel),
                    getString(R.string.app_name))
            }

            else -> {
                return null
            }
        }
    }

    // Capability bit flags: 2 = audio, 4 = video, 8 = screen share
    val canSendAudio: Boolean
        get() = (participantStatus.capabilites and 2) == 2
    /**
     * Each test masks a single bit, so a capabilites value of 6 makes audio and video true and
     * screen share false; other bits are ignored.
     */
    val canSendScreenShare: Boolean
        get() = (participantStatus.capabilites and 8) == 8
    val canSendVideo: Boolean
        get() = (participantStatus.capabilites and 4) == 4
    val isMuted: Boolean
        get() = participantStatus.getIsMuted()
    val isRecording: Boolean
        get() = participantStatus.getIsRecording()
    val isModerator: Boolean
        get() = participantStatus.getIsModerator()
    val timeJoined: Long
        get() = participantStatus.startTime
    val timeLeft: Long
        get() = participantStatus.endTime
    val hasVideoFloor: Boolean
        get() = participantStatus.getHasVideoFloor()

    /**
     * Without a voice event, isTalking reads false and voiceEnergyLevel reads -1, so this flag is
     * the way to tell missing data from silence.
     */
    val hasVoiceLevelInfo : Boolean
        get() = voiceChanges != null

    val isTalking: Boolean
        get() = voiceChanges?.isTalking ?: false

    val voiceEnergyLevel : Int
        get() = voiceChanges?.energyLevel ?: -1

    /**
     * Two participants match when all their identities match, as hashCode needs. With SIP and XMPP
     * set on both, they match on handle, SIP and XMPP. With SIP on both but XMPP missing on either,
     * the name stands in for XMPP. With SIP missing on either, they match on handle, XMPP and name.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is ParticipantListItemData) {
            return false
        }

        val data = other


        // Example: A has SIP "100" and no XMPP, B has SIP "100" and XMPP "x"; both have SIP, but
        // XMPP is missing on one, so handle, SIP and name are compared.
        return if (data.sipNumber != null && sipNumber != null) {
            if (data.xmppJid != null && xmppJid != null) {
                (participantHandle == data.participantHandle && equals(data.sipNumber, sipNumber)
                        && equals(data.xmppJid, xmppJid))
            } else {
                (participantHandle == data.participantHandle && equals(data.sipNumber, sipNumber)
                        && equals(data.name, name))
            }
        } else {
            (participantHandle == data.participantHandle && equals(
                data.xmppJid,
                xmppJid
            ) && equals(data.name, name))
        }
    }

    /**
     * Two nulls match, while a null against a non-null value never does.
     */
    private fun equals(first: String?, second: String?): Boolean {
        return first == null && second == null || first != null && second != null && first == second
    }

    override fun hashCode(): Int {
        // Starts from the handle and XORs in each username that is not blank after trimming; the
        // name is never mixed in, so handle 7 with SIP "  " and no XMPP hashes to 7.
        var hash = participantHandle

        val sip = sipNumber
        if (sip != null) {
            // The trim predicate removes leading and trailing characters at or below a space,
            // which covers control characters as well as spaces.
            if (sip.trim { it <= ' ' }.length > 0) {
                hash = hash xor sip.trim { it <= ' ' }.hashCode()
            }
        }

        val xmpp = xmppJid
        if (xmpp != null) {
            if (xmpp.trim { it <= ' ' }.length > 0) {
                hash = hash xor xmpp.trim { it <= ' ' }.hashCode()
            }
        }

        return hash
    }
}
