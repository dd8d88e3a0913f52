/*
 * Turns an SDK connection-state event into previous and current ERemoteSyncState values, both
 * decoded by parseSdkState.
 */
package com.lanvino.common.controller.remotesync

import com.rendator.sdk.pb.Remotesync

class ConnectionStateUpdate(skdEvent: Remotesync.RemoteSyncEvents.ConnectionStateEvent) {
    val previousState = parseSdkState(skdEvent.previousState)
    val currentState = parseSdkState(skdEvent.currentState)

    /**
     * Codes 0 to 3 map to named states; any other code, such as 7, becomes None instead of
     * throwing.
     */
    private fun parseSdkState(state: Int): ERemoteSyncState {
        return when (state) {
            0 -> ERemoteSyncState.Disconnected
            1 -> ERemoteSyncState.Connecting
            2 -> ERemoteSyncState.Connected
            3 -> ERemoteSyncState.Failed
            else -> ERemoteSyncState.None
        }
    }
}
