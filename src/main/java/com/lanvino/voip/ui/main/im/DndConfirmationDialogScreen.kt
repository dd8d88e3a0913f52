package com.lanvino.voip.ui.main.im

import android.os.Bundle
import com.lanvino.voip.ui.main.shared.AbstractConfirmationDialogScreen

/**
 * PRESENCE_DND_CONFIRMATION_DIALOG: tells the user what Do Not Disturb means; its single OK
 * button closes the dialog.
 */
class DndConfirmationDialogScreen : AbstractConfirmationDialogScreen<DndConfirmationDialogPresenter>() {

    override fun getPresenterClass() = DndConfirmationDialogPresenter::class.java

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        singleButtonLayoutRoot.setOnClickListener { dismissScreenHolderDialog() }
    }

    override fun getTitle(): String? = null
}
