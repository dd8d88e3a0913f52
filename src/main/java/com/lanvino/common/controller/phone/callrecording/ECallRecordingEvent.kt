/*
 * Lists the kinds of call recording events, with MINUS_ONE as the first value.
 */
package com.lanvino.common.controller.phone.callrecording

enum class ECallRecordingEvent {
    MINUS_ONE,
    CALL_RECORDING_STATE_CHANGED,
    CALL_RECORDING_FROM_CALL_COMMAND,
    CALL_RECORDING_FROM_AUTO,
    CALL_RECORDING_WITH_PERMISSION
}
