/*
 * Screen for Genband conversations that adds friend picking and friend editing to ConvScreen. Both
 * forward actions save the composed text and open the friend picker for a result; the picker's
 * reply comes back through onNewMessage and goes to presenter.forward. The presenter's
 * GO_TO_FRIEND_EDIT_SCREEN event opens the friend edit screen as an overlay dialog on tablets and
 * as a navigation flow otherwise.
 */
package com.lanvino.voip.ui.main.im

import android.app.Dialog
import android.os.Bundle

import com.lanvino.common.uiframework.coloring.Coloring
import com.lanvino.common.uiframework.dialogs.ScreenHolderDialog
import com.lanvino.common.uiframework.presenters.PresenterEvent
import com.lanvino.common.uiframework.screens.IScreenEnum
import com.lanvino.voip.ui.main.misc.EMainScreenList

class GenbandConvScreen: ConvScreen<GenbandConvPresenter>() {

	override fun getPresenterClass(): Class<GenbandConvPresenter> {
        return GenbandConvPresenter::class.java
    }



	// Dialogs /////////////////////////////////////////////////////////////////////////////////////

	override fun createDialog(which: Int, data: Bundle?): Dialog? {
		when (which) {
			// This id is the one goToFriendEdit passes to showDialog; every other id goes to the
			// base screen.
			FRIEND_EDIT_OVERLAY -> return ScreenHolderDialog.builder(getActivity())
				.screen(EMainScreenList.FRIEND_EDIT_SCREEN)
				.style(4)
				.bundle(data)
				.build()
		}
		return super.createDialog(which, data)
	}

	override fun createDialogForResult(whichScreen: IScreenEnum, data: Bundle): ScreenHolderDialog {
		// On tablets the picker uses style 10 tinted with the presenter's toolbar colour; on
		// phones it uses style 4, like the edit overlay.
		if(whichScreen == EMainScreenList.FRIEND_PICKER) {
			return if (isInTabletMode()) {
				val color = Coloring.decodeColor(presenter.getToolbarColor())
				ScreenHolderDialog.builder(getActivity())
					.screen(whichScreen)
					.style(10)
					.backgroundColor(color)
					.bundle(data)
					.build()
			} else ScreenHolderDialog.builder(getActivity())
				.screen(whichScreen)
				.style(4)
				.bundle(data)
				.build()
		}
		return super.createDialogForResult(whichScreen, data)
	}

	// Presenter Events ///////////////////////////////////////////////////////////////////////////

	override fun onPresenterEvent(event: PresenterEvent) {
		// Only this presenter's own events are handled here; event data must be a Bundle or the
		// cast throws.
		if (event.type is GenbandConvPresenter.Events) {
			when (event.type) {
				GenbandConvPresenter.Events.GO_TO_FRIEND_EDIT_SCREEN -> goToFriendEdit(event.data  as Bundle )
			}
		} else {
			super.onPresenterEvent(event)
		}
	}


	private fun goToFriendEdit(bundle: Bundle?) {
		if (isInTabletMode()) {
			showDialog(FRIEND_EDIT_OVERLAY, bundle)
		} else {
			// Phone layouts navigate instead, and the bundle must not be null.
			getCoordinator().flow(bundle!!)
					.goTo(EMainScreenList.FRIEND_EDIT_SCREEN)
		}
	}


	private fun openForwardDialogInternal(messageType: String?) {
		saveComposedText()
		val bundle = Bundle()
		bundle.putString("ACTION", messageType)
		// The picker opens only for IM or chat-room conversations; ACTION records which forward
		// variant was asked for.
		if (presenter.isImType() || presenter.isChatRoom()) {
			showScreenForResult(EMainScreenList.FRIEND_PICKER, bundle)
		}
	}

	override fun onNewMessage(message: Bundle, sender: IScreenEnum) {
		super.onNewMessage(message, sender)
		// Replies from the friend picker carry the chosen BUDDY_IDS that forward reads.
		when(sender) {
			EMainScreenList.FRIEND_PICKER -> { presenter.forward(message); }
		}
	}

	override fun openForwardMessageToDialog() {
		openForwardDialogInternal("FORWARD_MESSAGE")
	}

	override fun openForwardToDialog() {
		openForwardDialogInternal("FORWARD_MESSAGES")
	}

	override fun startAddMemberFlow() {
		// Adding a member takes the same path as saving the buddy, including the offline check.
		presenter.handleSaveBuddy()
	}

	companion object {
        /**
         * Key shared by showDialog and createDialog to select the friend edit overlay.
         */
        private const val FRIEND_EDIT_OVERLAY = 13500425
    }
}
