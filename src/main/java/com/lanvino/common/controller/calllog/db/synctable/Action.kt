/*
 * Kinds of queued sync work, each given a maxTry count of 3.
 */
package com.lanvino.common.controller.calllog.db.synctable

enum class Action(val maxTry: Int) {
    SYNC_ITEM(3),
    MARK_AS_SEEN(3),
    DELETE_ITEM(3)
}
