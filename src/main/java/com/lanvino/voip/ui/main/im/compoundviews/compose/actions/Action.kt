package com.lanvino.voip.ui.main.im.compoundviews.compose.actions

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.widget.TooltipCompat
import com.lanvino.voip.R
import com.lanvino.voip.ui.main.im.compoundviews.compose.ComposeMessageView

/**
 * One button of the compose area's action row. isVisible is read afresh whenever the compose
 * view is told to (ComposeMessageView.invalidateActions). A selected action either runs at once
 * (onSelected returns null) or adds its view as the only child of the action container and
 * returns it.
 */
abstract class Action(
    @DrawableRes private val icon: Int,
    @StringRes private val description: Int,
    private val visible: () -> Boolean
) {
    val isVisible: Boolean
        get() = visible()

    fun getButton(context: Context): View = ImageButton(context).apply {
        setImageResource(icon)
        setBackgroundResource(android.R.color.transparent)
        contentDescription = context.getString(description)
        TooltipCompat.setTooltipText(this, contentDescription)
        val size = context.resources.getDimensionPixelSize(R.dimen.compose_message_action_button_size)
        layoutParams = android.view.ViewGroup.LayoutParams(size, size)
    }

    abstract fun onSelected(
        container: FrameLayout,
        composeView: ComposeMessageView,
        transitionInto: (ComposeMessageView.InputState) -> Unit
    ): View?
}
