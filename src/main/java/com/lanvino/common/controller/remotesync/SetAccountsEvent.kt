/*
 * Keeps only the request id of the SDK's set-accounts event, to match it to its request.
 */
package com.lanvino.common.controller.remotesync

import com.rendator.sdk.pb.Remotesync

class SetAccountsEvent(sdkEvent: Remotesync.RemoteSyncEvents.SetAccountsEvent) {
    val requestId = sdkEvent.requestID
}
