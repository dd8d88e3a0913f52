/*
 * Tap on a file-share thumbnail: selection mode toggles selection by id; otherwise outgoing
 * thumbnails toggle their outgoing status view, and incoming ones ignore the tap.
 */
package com.lanvino.voip.ui.main.im

import com.lanvino.common.uireusable.datatypes.MessageListItemData

private class ThumbnailSelectOrOutgoingAction(private val isInSelectMode: Boolean,
                                              private val screenCallback: ConvAdapter.IInstantMessageListAdapterCallback,
                                              private val item: MessageListItemData.CpFileShareThumbnail
                                            ) : () -> Unit {
	override fun invoke() {
		if (isInSelectMode) {
			screenCallback.toggleSelection(item.id)
		} else if (item.isOutgoing){
			screenCallback.toggleOutgoingStatusView(item.id)
		}
	}
}
