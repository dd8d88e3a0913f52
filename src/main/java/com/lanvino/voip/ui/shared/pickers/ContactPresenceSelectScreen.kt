package com.lanvino.voip.ui.shared.pickers

import com.lanvino.common.uiframework.presenters.PresenterEvent

/**
 * Picks the presence extension of a contact from the list the edit screen passes (KEY_LIST), or
 * none; the choice goes back to the edit screen as a Result.
 */
class ContactPresenceSelectScreen : DialogListScreen() {

    /**
     * The chosen extension, empty for none.
     */
    class Result(val extension: String)

    override fun onPresenterEvent(event: PresenterEvent) {
        if (event.type == DialogListPresenter.Events.ITEM_CHOSEN) {
            publishResultObject(Result(presenter.selectedName))
            if (isInsideDialog) dismissScreenHolderDialog()
            return
        }
        super.onPresenterEvent(event)
    }
}
