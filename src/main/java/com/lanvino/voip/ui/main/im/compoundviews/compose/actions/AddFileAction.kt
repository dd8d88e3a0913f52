package com.lanvino.voip.ui.main.im.compoundviews.compose.actions

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.lanvino.voip.R
import com.lanvino.voip.ui.main.im.compoundviews.compose.ComposeMessageView

/**
 * The paper clip: shows the choice between a document (R.id.compose_message_send_doc) and an
 * image (R.id.compose_message_send_image); the listener (the conversation screen) opens the picker.
 */
class AddFileAction(
    private val listener: View.OnClickListener,
    visible: () -> Boolean
) : Action(R.drawable.ic_attach_file, R.string.tSendFile, visible) {

    override fun onSelected(
        container: FrameLayout,
        composeView: ComposeMessageView,
        transitionInto: (ComposeMessageView.InputState) -> Unit
    ): View {
        val view = LayoutInflater.from(container.context).inflate(R.layout.compose_message_add_file, container, false)
        view.findViewById<View>(R.id.compose_message_send_doc).setOnClickListener(listener)
        view.findViewById<View>(R.id.compose_message_send_image).setOnClickListener(listener)
        container.addView(view)
        return view
    }
}
