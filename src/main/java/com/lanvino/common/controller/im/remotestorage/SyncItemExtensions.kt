/*
 * Receiver-style forms that pass each call unchanged to the same-named top-level function, with
 * the item as its argument.
 */
package com.lanvino.common.controller.im.remotestorage

import com.lanvino.common.controller.im.storiodb.entities.ImConversationData
import com.lanvino.common.controller.im.storiodb.entities.InstantMessageData
import com.rendator.sdk.pb.Remotesync

/** The forms the sync modules and converters call the helpers of Shared.kt in. */
fun Remotesync.RemoteSyncItem.parseRemoteAdr(): String = parseRemoteAdr(this)

fun Remotesync.RemoteSyncItem.createBuddyKeyFromItem(): String = createBuddyKeyFromItem(this)

fun Remotesync.RemoteSyncItem.isItemCreatedByAccount(): Boolean = isItemCreatedByAccount(this)

fun Remotesync.RemoteSyncItem.mapSmsSyncItemToConverData(): ImConversationData = mapSmsSyncItemToConverData(this)

val Remotesync.RemoteSyncItem.imStatus: Int
    get() = getImStatus(this)

val InstantMessageData.remoteSyncState: Int
    /**
     * JvmName keeps this getter from clashing with the getRemoteSyncState extension below, which
     * has the same JVM signature.
     */
    @JvmName("remoteSyncStateOf") get() = getRemoteSyncState(this)

fun InstantMessageData.getRemoteSyncState(): Int = getRemoteSyncState(this)
