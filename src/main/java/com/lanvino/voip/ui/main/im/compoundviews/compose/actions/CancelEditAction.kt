/*
 * Discard button for edit mode: the visible lambda decides when it shows, and selecting it calls
 * the cancel callback.
 */
package com.lanvino.voip.ui.main.im.compoundviews.compose.actions

import android.view.View
import android.widget.FrameLayout
import com.lanvino.voip.R
import com.lanvino.voip.ui.main.im.compoundviews.compose.ComposeMessageView

/** While a sent message is edited: leaves edit mode without sending. */
class CancelEditAction(
    private val cancel: () -> Unit,
    visible: () -> Boolean
) : Action(R.drawable.ic_close_24dp, R.string.tCancelEdit, visible) {

    override fun onSelected(
        container: FrameLayout,
        composeView: ComposeMessageView,
        transitionInto: (ComposeMessageView.InputState) -> Unit
    ): View? {
        // Returns null, so the action runs at once and adds no view to the container.
        cancel()
        return null
    }
}
