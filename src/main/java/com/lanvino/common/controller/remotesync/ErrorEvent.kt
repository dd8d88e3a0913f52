/*
 * Copies an SDK error event's request id, error code and error message into plain properties.
 */
package com.lanvino.common.controller.remotesync

import com.rendator.sdk.pb.Remotesync

class ErrorEvent(sdkEvent: Remotesync.RemoteSyncEvents.OnErrorEvent) {
    val requestId = sdkEvent.requestID
    val code: String = sdkEvent.errorCode
    val message: String = sdkEvent.errorMessage
}
