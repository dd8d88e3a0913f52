/*
 * Button click in a file-share message: runs the descriptor's action with the button's context,
 * then shows or hides the button as the descriptor says.
 */
package com.lanvino.voip.ui.main.im

import com.lanvino.common.ui.setVisible
import com.lanvino.common.uireusable.datatypes.MessageListItemData

private class CpFileShareButtonClickAction(private val vm: MessageListItemData.CpFileShareMessage.ViewModel,
                                           private val holder: IMViewHolder.CpFileShareViewHolder
) : () -> Unit {
	override fun invoke() {
		vm.buttonDescriptor.action(holder.button.context)
		holder.button.setVisible(vm.buttonDescriptor.isVisibleAfterClick)
	}
}
