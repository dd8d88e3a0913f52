/*
 * Tap on a media message: in selection mode it toggles the item's selection by id; otherwise it
 * opens the item through the media's handler, whatever its transfer state.
 */
package com.lanvino.voip.ui.main.im

import com.lanvino.common.uireusable.datatypes.MessageListItemData

private class MediaSelectOrOpenAlwaysAction(private val isInSelectMode: Boolean,
                                            private val screenCallback: ConvAdapter.IInstantMessageListAdapterCallback,
                                            private val item: MessageListItemData,
                                            private val media: IMViewHolder.Media
)  : () -> Unit {
	override fun invoke() {
		if (isInSelectMode) {
			screenCallback.toggleSelection(item.id)
		} else {
			media.ofHandler.open(item)
		}
	}
}
