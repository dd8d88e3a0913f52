package com.lanvino.common.controller.phone.callrecording

/**
 * Told by the call recording module when recording starts, stops or pauses, and when it has a
 * message for the user.
 */
interface ICallRecordingObserver {

    fun onCallRecordingEvent(event: ECallRecordingEvent)

    fun onShowNotification(text: String)
}
