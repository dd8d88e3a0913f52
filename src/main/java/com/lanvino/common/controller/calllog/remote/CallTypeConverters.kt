/*
 * Converts call types between the SDK's integer codes and the CallType enum, and derives a
 * utilization state number from a call log entry.
 */
package com.lanvino.common.controller.calllog.remote

import com.lanvino.common.controller.calllog.db.calllogtable.CallLogEntity
import com.lanvino.common.controller.calllog.db.calllogtable.CallType

/**
 * Codes 0 and 2 both map to INCOMING, as does any code not listed, such as 7 or -1. No code yields
 * VOICE_MAIL.
 */
fun fromSdkCallType(index: Int): CallType {
    return when (index) {
        0 -> CallType.INCOMING
        1 -> CallType.OUTGOING
        2 -> CallType.INCOMING
        3 -> CallType.MISSED
        4 -> CallType.FORWARDED
        5 -> CallType.COMPLETED_ELSEWHERE
        6 -> CallType.BLOCKED
        10 -> CallType.CONFERENCE
        11 -> CallType.CONFERENCE_HOSTED
        else -> CallType.INCOMING
    }
}

/**
 * There is no else branch, so a new CallType constant will not compile until it is given a code.
 * VOICE_MAIL shares code 1 with OUTGOING, so it reads back through fromSdkCallType as OUTGOING.
 */
fun toSdkCallType(type: CallType): Int {
    return when (type) {
        CallType.VOICE_MAIL -> 1
        CallType.OUTGOING -> 1
        CallType.INCOMING -> 2
        CallType.MISSED -> 3
        CallType.FORWARDED -> 4
        CallType.COMPLETED_ELSEWHERE -> 5
        CallType.BLOCKED -> 6
        CallType.CONFERENCE -> 10
        CallType.CONFERENCE_HOSTED -> 11
    }
}

fun utilizationStateFromCallType(log: CallLogEntity): Int {
    // The checks run in order, so a conference that is also a video call gives 16, not 1.
    return if (log.callType == CallType.CONFERENCE) {
        16 // full utilization
    } else if (log.callType == CallType.CONFERENCE_HOSTED) {
        8 // partial, different local party
    } else if (log.videoCall) {
        1 // soft state only
    } else 0 // none
}
