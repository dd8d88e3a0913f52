/*
 * Error click in a file-share message: runs the error descriptor's action, then always hides the
 * error text, whatever the action did.
 */
package com.lanvino.voip.ui.main.im

import com.lanvino.common.ui.setVisible
import com.lanvino.common.uireusable.datatypes.MessageListItemData

private class CpFileShareErrorClickAction(private val vm: MessageListItemData.CpFileShareMessage.ViewModel,
                                          private val holder: IMViewHolder.CpFileShareViewHolder
) : () -> Unit {
	override fun invoke() {
		vm.errorDescriptor.action()
		holder.errorText.setVisible(false)
	}
}
