/*
 * States ConnectionStateUpdate maps SDK codes onto; None covers unknown codes.
 */
package com.lanvino.common.controller.remotesync

enum class ERemoteSyncState {
    Connecting, Connected,
    Disconnected, Failed, None
}
