/*
 * Supplies text for a confirmation dialog with a single OK button. Callers fill the mutable title
 * and desc, and both double-button labels are empty.
 */
package com.lanvino.voip.ui.main.im

import com.lanvino.voip.R
import com.lanvino.voip.ui.main.shared.AbstractConfirmationDialogPresenter

class DndConfirmationDialogPresenter : AbstractConfirmationDialogPresenter() {

    override var title: String = ""

    override var desc: String = ""

    override val labelDoubleLeft: String
        get() = ""

    override val labelDoubleRight: String
        get() = ""

    override val labelSingleButton: String = getString(R.string.tOk)
}
