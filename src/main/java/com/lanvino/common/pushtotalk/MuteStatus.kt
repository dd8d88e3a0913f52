package com.lanvino.common.pushtotalk

/**
 * Whether push-to-talk is muted, and why: the user muted it (for a while, or until turned back on), or the
 * application did (a two-way call is in progress, or another app took the audio focus).
 */
enum class MuteStatus {
    NotMuted,
    MutedByUserForAWhile,
    MutedByUserUntilTurnedBackOn,
    MutedByApplicationAsTwoWayCallIsInProgress,
    MutedByFocusLossApplication;

    fun isMutedByFocusLossApplication(): Boolean = this == MutedByFocusLossApplication
}
