/*
 * Confirm button for edit mode: the visible lambda decides when it shows, and selecting it calls
 * the accept callback.
 */
package com.lanvino.voip.ui.main.im.compoundviews.compose.actions

import android.view.View
import android.widget.FrameLayout
import com.lanvino.voip.R
import com.lanvino.voip.ui.main.im.compoundviews.compose.ComposeMessageView

/** While a sent message is edited: sends the corrected text. */
class AcceptEditAction(
    private val accept: () -> Unit,
    visible: () -> Boolean
) : Action(R.drawable.ic_checkmark, R.string.tAcceptEdit, visible) {

    override fun onSelected(
        container: FrameLayout,
        composeView: ComposeMessageView,
        transitionInto: (ComposeMessageView.InputState) -> Unit
    ): View? {
        // Returns null, so the action runs at once and adds no view to the container.
        accept()
        return null
    }
}
