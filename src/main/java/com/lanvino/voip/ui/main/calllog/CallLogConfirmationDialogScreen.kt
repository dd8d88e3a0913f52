/*
 * Screen for the call log clear confirmation dialog. "No" just closes it, while "Yes" publishes a
 * result bundle carrying the presenter's clear mode under MODE and then closes it. The Mode enum
 * here also types the value the presenter reads from its arguments.
 */
package com.lanvino.voip.ui.main.calllog

import android.os.Bundle
import com.lanvino.common.ui.onClick
import com.lanvino.voip.ui.main.shared.AbstractConfirmationDialogScreen

class CallLogConfirmationDialogScreen : AbstractConfirmationDialogScreen<CallLogConfirmationDialogPresenter>() {

    companion object {
        /**
         * Shared key, used both for the dialog's input argument and for the published result.
         */
        val MODE = "MODE"

        enum class Mode {
            CLEAR_ALL,
            CLEAR_MISSED,
            CLEAR_MEETINGS
        }
    }

    override fun getPresenterClass() = CallLogConfirmationDialogPresenter::class.java

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)

        doubleLeftButton?.onClick {
            // Dismissing without publishing means the caller receives no result, so nothing is
            // cleared.
            dismissScreenHolderDialog()
        }
        doubleRightButton?.onClick {
            val bundle = Bundle().apply {
                putSerializable(MODE, presenter.mode)
            }
            // The result is published before the dialog is dismissed.
            publishResult(bundle)
            dismissScreenHolderDialog()
        }
    }

    override fun getTitle() = null
}
