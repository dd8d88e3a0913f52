package com.lanvino.common.controller.phone.callrecording

import com.lanvino.common.sdkwrapper.CallData

/**
 * Recording of calls: what the call screen can switch on or off, and the file a finished call was
 * recorded to.
 */
interface ICallRecordingModule {

    fun attachObserver(observer: ICallRecordingObserver)

    fun detachObserver(observer: ICallRecordingObserver)

    fun isCallRecordingEnabled(): Boolean

    fun isTurnOnRecordingPossible(): Boolean

    fun isTurnOffRecordingPossible(): Boolean

    fun turnOnCallRecording()

    fun turnOnCallRecording(triggeredFrom: ECallRecordingEvent)

    fun turnOffCallRecording()

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray)

    /**
     * Stops the call's recording, if any, and returns its file name ("" when it was not recorded).
     */
    fun stopRecordingAndGetRecordFileName(callData: CallData): String
}
