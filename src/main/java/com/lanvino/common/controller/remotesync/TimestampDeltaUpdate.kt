package com.lanvino.common.controller.remotesync

import com.rendator.sdk.pb.Remotesync

/** The server's clock minus this device's, in milliseconds. */
class TimestampDeltaUpdate(sdkEvent: Remotesync.RemoteSyncEvents.TimestampDeltaEvent) {
    val timestampDelta = sdkEvent.timestampDelta
}
