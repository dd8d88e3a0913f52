/*
 * Keeps the user's push-to-talk mute as one MuteStatus in a state flow, from which the boolean
 * views are derived. Each mute or unmute cancels any pending timed unmute before writing the new
 * status, so only the latest request decides when muting ends. A timed mute runs a coroutine on
 * the given scope that clears the status once the duration has passed.
 */
package com.lanvino.common.pushtotalk

import com.lanvino.common.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import org.threeten.bp.Duration

/**
 * The user's mute of push-to-talk: while muted, no tones play and incoming talk is not heard.
 * Muting is allowed while push-to-talk is on. A mute for a while ends by itself.
 */
class PttMute(
    private val scope: CoroutineScope,
    pushToTalk: PushToTalk
) {
    /**
     * The only writable state: every mute and unmute call writes here.
     */
    private val mutableMuteStatusStateFlow = MutableStateFlow(MuteStatus.NotMuted)

    /**
     * The pending timed unmute of muteFor, or null; cancelled by every later mute or unmute.
     */
    private var unmuteJob: Job? = null

    /** Whether it is muted now, and why. */
    val muteStatusStateFlow: StateFlow<MuteStatus> = mutableMuteStatusStateFlow

    /**
     * Shared eagerly, so the value is current even before anyone collects it.
     */
    val isMutedStateFlow: StateFlow<Boolean> = mutableMuteStatusStateFlow
        .map { it != MuteStatus.NotMuted }
        .stateIn(scope, SharingStarted.Eagerly, false)

    /**
     * Read straight from the status flow, so it never lags behind the derived flow.
     */
    val isMuted: Boolean
        get() = mutableMuteStatusStateFlow.value != MuteStatus.NotMuted

    /**
     * Muting is allowed exactly while push-to-talk is enabled.
     */
    val isAllowedStateFlow: StateFlow<Boolean> = pushToTalk.isEnabledStateFlow

    val isAllowed: Boolean
        get() = isAllowedStateFlow.value

    fun muteFor(duration: Duration) {
        Log.v("Muting for $duration.")
        // Sets the status and cancels any earlier timer before the new one starts, so muting for 5
        // minutes and then for 1 minute unmutes after 1 minute, not 5.
        mute(MuteStatus.MutedByUserForAWhile)
        unmuteJob = scope.launch {
            delay(duration.toMillis())
            Log.v("Mute of $duration is over.")
            // Reached only if no later mute or unmute cancelled this job during the delay.
            mutableMuteStatusStateFlow.value = MuteStatus.NotMuted
        }
    }

    fun muteUntilTurnedBackOn() {
        Log.v("Muting until turned back on.")
        mute(MuteStatus.MutedByUserUntilTurnedBackOn)
    }

    fun unmute() {
        unmuteJob?.cancel()
        unmuteJob = null
        mutableMuteStatusStateFlow.value = MuteStatus.NotMuted
    }

    private fun mute(status: MuteStatus) {
        unmuteJob?.cancel()
        unmuteJob = null
        mutableMuteStatusStateFlow.value = status
    }
}
