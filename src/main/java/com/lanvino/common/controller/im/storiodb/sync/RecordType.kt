/*
 * Says which table a SyncRequestEntity's recordId points to: an instant message or a conversation.
 */
package com.lanvino.common.controller.im.storiodb.sync

enum class RecordType {
    IM,
    CONVERSATION
}
