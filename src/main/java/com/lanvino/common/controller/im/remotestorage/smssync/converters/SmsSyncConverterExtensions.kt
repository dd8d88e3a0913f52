/*
 * Receiver forms of the SMS sync converters: each passes its receiver, plus clockDiff where taken,
 * to the converter function of the same name and returns its result.
 */
package com.lanvino.common.controller.im.remotestorage.smssync.converters

import com.lanvino.common.controller.im.storiodb.entities.ImConversationData
import com.lanvino.common.controller.im.storiodb.entities.InstantMessageData
import com.rendator.sdk.pb.Remotesync

/** The forms the SMS sync module calls the converters in. */
fun Remotesync.RemoteSyncItem.mapSmsSyncItemToIM(clockDiff: Long): InstantMessageData = mapSmsSyncItemToIM(this, clockDiff)

fun ImConversationData.createSmsSyncAccount(): String = createSmsSyncAccount(this)

/**
 * A null result is passed through unchanged.
 */
fun ImConversationData.createSyncSmsConversationId(): String? = createSyncSmsConversationId(this)
