/*
 * A compose-bar action whose selection only runs the snap callback; whether it shows comes from
 * the visible callback handed to Action.
 */
package com.lanvino.voip.ui.main.im.compoundviews.compose.actions

import android.view.View
import android.widget.FrameLayout
import com.lanvino.voip.R
import com.lanvino.voip.ui.main.im.compoundviews.compose.ComposeMessageView

/** The camera: takes a photo and sends it. */
class SnapAndSendAction(
    private val snap: () -> Unit,
    visible: () -> Boolean
) : Action(R.drawable.ic_snap_and_send, R.string.tSnapAndSend, visible) {

    override fun onSelected(
        container: FrameLayout,
        composeView: ComposeMessageView,
        transitionInto: (ComposeMessageView.InputState) -> Unit
    ): View? {
        snap()
        // No view is built for the container, and transitionInto is left uncalled.
        return null
    }
}
