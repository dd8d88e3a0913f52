/*
 * Tap on a file-share thumbnail: in selection mode it toggles selection by the item's id;
 * otherwise it hands the thumbnail to the open-file handler without checking its transfer state.
 */
package com.lanvino.voip.ui.main.im

import com.lanvino.common.uireusable.datatypes.MessageListItemData

private class ThumbnailSelectOrOpenAction(private val isInSelectMode: Boolean,
                                          private val screenCallback: ConvAdapter.IInstantMessageListAdapterCallback,
                                          private val item: MessageListItemData.CpFileShareThumbnail,
                                          private val handler: IMViewHolder.OpenFileHandler
                                            ) : () -> Unit {
	override fun invoke() {
		if (isInSelectMode) {
			screenCallback.toggleSelection(item.id)
		} else {
			handler.open(item)
		}
	}
}
