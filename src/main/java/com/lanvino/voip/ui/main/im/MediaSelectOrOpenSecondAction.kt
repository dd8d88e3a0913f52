/*
 * Tap on a media message: selection mode toggles the item's selection by id; outside it, the item
 * opens through the media's handler only in the states checked below.
 */
package com.lanvino.voip.ui.main.im

import com.lanvino.common.controller.im.storiodb.entities.isIncomingReceived
import com.lanvino.common.controller.im.storiodb.entities.isOutgoingFT
import com.lanvino.common.uireusable.datatypes.MessageListItemData

private class MediaSelectOrOpenSecondAction(private val isInSelectMode: Boolean,
                                            private val screenCallback: ConvAdapter.IInstantMessageListAdapterCallback,
                                            private val item: MessageListItemData,
                                            private val media: IMViewHolder.Media
)  : () -> Unit {
	override fun invoke() {
		if (isInSelectMode) {
			screenCallback.toggleSelection(item.id)
		} else {
			// Opens only for an outgoing file transfer or a received incoming message; any other
			// state ignores the tap.
			if (isOutgoingFT(item) || isIncomingReceived(item)) {
				media.ofHandler.open(item)
			}
		}
	}
}
