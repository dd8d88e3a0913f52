/*
 * Tells DiffUtil how two snapshots of message items relate. Items are matched by externalId
 * together with conversationId. Their contents are then compared on a fixed set of fields, so a
 * change in any other field does not mark the item as changed.
 */
package com.lanvino.common.controller.im.dataprovider

import androidx.recyclerview.widget.DiffUtil
import com.lanvino.common.uireusable.datatypes.MessageListItemData

class InstantMessageDiffUtils(private val mOldData: List<MessageListItemData>, private val mNewData: List<MessageListItemData>) : DiffUtil.Callback() {
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val old = mOldData[oldItemPosition]
        val new = mNewData[newItemPosition]
        return old.conversationId == new.conversationId &&
                old.id == new.id &&
                old.containsArticle() == new.containsArticle() &&
                old.buddyVisible == new.buddyVisible &&
                old.selected == new.selected &&
                old.error == new.error &&
                old.status == new.status &&
                old.fileTransferProgress == new.fileTransferProgress
    }

    override fun getOldListSize() = mOldData.size

    override fun getNewListSize() = mNewData.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val old = mOldData[oldItemPosition]
        val new = mNewData[newItemPosition]

        // The id field is compared only in areContentsTheSame, so an item whose id changes but
        // keeps its externalId counts as updated in place, not removed and reinserted.
        return old.externalId == new.externalId && old.conversationId == new.conversationId
    }
}
