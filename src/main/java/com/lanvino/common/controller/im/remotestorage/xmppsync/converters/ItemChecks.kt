package com.lanvino.common.controller.im.remotestorage.xmppsync.converters

import com.rendator.sdk.pb.Remotesync

/** The call form the sync module uses for the checks of XmmpSyncItemToIMConverter. */
fun hasMalformedUID(item: Remotesync.RemoteSyncItem): Boolean = item.hasMalformedUID()

fun isNote(item: Remotesync.RemoteSyncItem): Boolean = item.isNote()
