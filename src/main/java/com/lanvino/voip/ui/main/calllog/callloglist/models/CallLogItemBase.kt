/*
 * Contract for every call-log list row: a string identity, one of the TYPE_ITEM constants as its
 * view type, a creation time, two levels of equality and a copy.
 */
package com.lanvino.voip.ui.main.calllog.callloglist.models

interface CallLogItemBase {

    companion object {
        const val TYPE_ITEM_GROUP = 0
        const val TYPE_ITEM_CONF_GROUP = 1
        const val TYPE_ITEM_CONTENT = 3
        const val TYPE_ITEM_CONTENT_RECORD = 5
    }

    val uniqueIdentifier: String
    val itemType: Int
    fun createdAt(): Long

    /**
     * Full equality also covers mutable UI state, while immutable equality covers only the row's
     * data.
     */
    fun equalsByFullDataSet(other: CallLogItemBase): Boolean
    fun equalsByImmutableDataSet(other: CallLogItemBase): Boolean

    fun clone(): CallLogItemBase
}
