/*
 * Builds a RecyclerView over the QuickResponses setting and puts it in the action container. The
 * picked text goes straight into the compose field.
 */
package com.lanvino.voip.ui.main.im.compoundviews.compose.actions

import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.uiframework.branding.Branding
import com.lanvino.voip.R
import com.lanvino.voip.ui.main.im.QuickResponseImAdapter
import com.lanvino.voip.ui.main.im.compoundviews.compose.ComposeMessageView

/**
 * Lists the quick responses of the settings; a picked one replaces the text being written and the
 * list closes.
 */
class QuickResponseAction(
    private val branding: Branding,
    visible: () -> Boolean
) : Action(R.drawable.ic_quick_response, R.string.tQuickResponses, visible) {

    override fun onSelected(
        container: FrameLayout,
        composeView: ComposeMessageView,
        transitionInto: (ComposeMessageView.InputState) -> Unit
    ): View {
        // A missing setting gives an empty list, so the panel opens with no rows.
        val items = BriaGraph.settings.getList<String>(ESetting.QuickResponses, String::class.java) ?: emptyList()
        val list = RecyclerView(container.context).apply {
            layoutManager = LinearLayoutManager(container.context)
            // On a pick, the list is closed by emptying the container. The cursor goes to the end
            // of the inserted text and focus returns to the input, ready to send or edit.
            adapter = QuickResponseImAdapter(items, branding) { text ->
                container.removeAllViews()
                composeView.compose.setText(text)
                composeView.compose.setSelection(text.length)
                composeView.compose.requestFocus()
            }
            // Fills the whole container, so the list takes the full action panel.
            layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        }
        container.addView(list)
        return list
    }
}
