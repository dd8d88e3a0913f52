package com.lanvino.common.controller.remotesync

import com.rendator.sdk.pb.Remotesync

/** An item of the sync server with the revision it was read at. */
class SyncItem(val item: Remotesync.RemoteSyncItem, val revision: Long)
