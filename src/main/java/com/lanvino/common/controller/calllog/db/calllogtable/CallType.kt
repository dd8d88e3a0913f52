/*
 * Lists the directions and outcomes that a call log entry can be tagged with.
 */
package com.lanvino.common.controller.calllog.db.calllogtable

enum class CallType {
    INCOMING,
    OUTGOING,
    MISSED,
    FORWARDED,
    COMPLETED_ELSEWHERE,
    BLOCKED,
    VOICE_MAIL,
    CONFERENCE,
    CONFERENCE_HOSTED
}
