/*
 * Presenter for the yes/no dialog that confirms clearing the call log. It reads the requested
 * clear mode from the arguments bundle, then hands the bundle to the shared confirmation presenter
 * and fires UPDATE_UI so the screen redraws with the "No" and "Yes" labels. The screen later reads
 * mode back when the user confirms.
 */
package com.lanvino.voip.ui.main.calllog

import android.os.Build
import android.os.Bundle
import com.lanvino.voip.R
import com.lanvino.voip.ui.main.shared.AbstractConfirmationDialogPresenter

class CallLogConfirmationDialogPresenter : AbstractConfirmationDialogPresenter() {

    /**
     * Set only when the bundle contains MODE; since it is lateinit, reading it before it has been
     * set throws, so callers must always pass MODE.
     */
    lateinit var mode: CallLogConfirmationDialogScreen.Companion.Mode

    override var title = ""
    override var desc = ""
    override val labelSingleButton = ""
    /**
     * Both button labels are getters, so each access resolves the string resource again.
     */
    override val labelDoubleLeft: String
        get() = getString(R.string.tNo)
    override val labelDoubleRight: String
        get() = getString(R.string.tYes)

    override fun setupConfiguration(bundle: Bundle?) {
        bundle?.run {
            if (containsKey(CallLogConfirmationDialogScreen.MODE)) {
                // From API 33 the typed getSerializable overload is used; older releases fall back
                // to the deprecated untyped call plus a cast.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    mode = getSerializable(CallLogConfirmationDialogScreen.MODE, CallLogConfirmationDialogScreen.Companion.Mode::class.java)!!
                } else {
                    @Suppress("DEPRECATION")
                    mode = getSerializable(CallLogConfirmationDialogScreen.MODE) as CallLogConfirmationDialogScreen.Companion.Mode
                }
            }
        }

        // The mode is stored before the base setup and the UI update event, so anything those
        // steps trigger already sees it.
        super.setupConfiguration(bundle)
        firePresenterEvent(Events.UPDATE_UI)
    }
}
