/*
 * Lays out three equal-width buttons in a row (decline, decline with a message, answer) and turns
 * each click into state changes reported to one optional listener. Every click goes through
 * choose, which reports STATE_PRESSED and then the chosen state, so the listener sees two calls in
 * that order. The middle button's visibility and enabled flag are kept in fields and applied
 * together in updateDeclineWithMessage whenever one of their setters runs.
 */
package com.lanvino.common.customelements.answer

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import com.lanvino.common.R

/**
 * The controls of an incoming call: decline, decline with a message, answer. A choice reports
 * its final state to the listener: STATE_DECLINE (6), STATE_ANSWER (7) or
 * STATE_DECLINE_WITH_MESSAGE (8), after STATE_PRESSED (1); before any choice the state is
 * STATE_IDLE (0).
 */
class AnswerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    fun interface OnAnswerViewStateChangedListener {
        fun onStateChanged(view: AnswerView, newState: Int)
    }

    private val decline = Button(context)
    private val declineWithMessage = Button(context)
    private val answer = Button(context)
    private var listener: OnAnswerViewStateChangedListener? = null
    private var declineWithMessageEnabled = true
    private var rightOptionVisible = true
    private var declineWithMessageVisibility = View.VISIBLE

    /**
     * Changed only through choose, so after the first click it never returns to STATE_IDLE.
     */
    var state: Int = STATE_IDLE
        private set

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
        decline.setText(R.string.tAnswerViewDecline)
        declineWithMessage.setText(R.string.tAnswerViewDeclineWithMessage)
        answer.setText(R.string.tAnswerViewAnswer)
        decline.backgroundTintList = ColorStateList.valueOf(Color.rgb(0xC6, 0x28, 0x28))
        answer.backgroundTintList = ColorStateList.valueOf(Color.rgb(0x2E, 0x7D, 0x32))
        decline.setTextColor(Color.WHITE)
        answer.setTextColor(Color.WHITE)
        listOf(decline, declineWithMessage, answer).forEach {
            // Zero width with weight 1 makes the three buttons share the row's width equally,
            // whatever the length of their text.
            addView(it, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
        decline.setOnClickListener { choose(STATE_DECLINE) }
        answer.setOnClickListener { choose(STATE_ANSWER) }
        declineWithMessage.setOnClickListener { choose(STATE_DECLINE_WITH_MESSAGE) }
        // Applies the initial flags, so the middle button starts visible and enabled.
        updateDeclineWithMessage()
    }

    fun setOnStateChangedListener(listener: OnAnswerViewStateChangedListener?) {
        this.listener = listener
    }

    fun setDeclineWithMessageEnabled(enabled: Boolean) {
        declineWithMessageEnabled = enabled
        updateDeclineWithMessage()
    }

    fun setDeclineWithMessageVisibility(visibility: Int) {
        declineWithMessageVisibility = visibility
        updateDeclineWithMessage()
    }

    /** The right-hand option, decline with a message, shown or not. */
    fun setRightOptionVisible(visible: Boolean) {
        rightOptionVisible = visible
        updateDeclineWithMessage()
    }

    /** The background of the control and the colour of the middle option's text. */
    fun setColors(background: Int, text: Int) {
        setBackgroundColor(background)
        // Only the middle button's text colour changes; decline and answer keep the white text set
        // in init.
        declineWithMessage.setTextColor(text)
    }

    private fun updateDeclineWithMessage() {
        // Hiding the right option forces GONE but keeps the stored visibility, so
        // setRightOptionVisible(true) brings back whatever setDeclineWithMessageVisibility last
        // set, such as INVISIBLE. This acts on the middle button, the second one added.
        declineWithMessage.visibility = if (rightOptionVisible) declineWithMessageVisibility else View.GONE
        declineWithMessage.isEnabled = declineWithMessageEnabled
    }

    private fun choose(newState: Int) {
        // A second click repeats both reports with the new choice. For example, answer then
        // decline reports 1, 7, 1, 6.
        setState(STATE_PRESSED)
        setState(newState)
    }

    private fun setState(newState: Int) {
        state = newState
        // The state is stored before the callback, so a listener that reads state sees the new
        // value. With no listener, only the state changes.
        listener?.onStateChanged(this, newState)
    }

    companion object {
        const val STATE_IDLE = 0
        const val STATE_PRESSED = 1
        const val STATE_DECLINE = 6
        const val STATE_ANSWER = 7
        const val STATE_DECLINE_WITH_MESSAGE = 8
    }
}
