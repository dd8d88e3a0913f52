/*
 * Builds a chat compose bar around a MultiAutoCompleteTextView whose layout moves between three
 * states (collapsed, partially expanded, fully expanded) in response to focus, keyboard open and
 * close, back presses, the expand button and action buttons. transitionInto picks which private
 * layout step to run, and each step rewrites constraints, maxLines and child visibility and then
 * records the new state. Text edits pass through this view as its own TextWatcher, which applies
 * the 1000-character limit and updates the SMS counter before forwarding to the optional external
 * watcher. saveInstanceState and restoreInstanceState carry the state, focus, selection, open
 * action panel and mention dropdown through the private SavedState parcel, and the host has to
 * call them itself because they do not override the framework hooks.
 */
package com.lanvino.voip.ui.main.im.compoundviews.compose

import android.content.Context
import android.content.res.Configuration
import android.os.Parcel
import android.os.Parcelable
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.MultiAutoCompleteTextView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.uiframework.branding.Branding
import com.lanvino.common.uiframework.keyboard.SoftKeyboard
import com.lanvino.common.util.Log
import com.lanvino.common.util.im.SdkStringCutter
import com.lanvino.voip.R
import com.lanvino.voip.ui.main.im.chatroom.mentions.ChatRoomMentionsAdapter
import com.lanvino.voip.ui.main.im.compoundviews.compose.actions.Action
import kotlin.math.min

/**
 * Compound view for composing chat messages: a [MultiAutoCompleteTextView] input that can be collapsed,
 * partially or fully expanded, with a send button, an SMS character counter and additional actions.
 */
class ComposeMessageView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
): ConstraintLayout(context, attrs, defStyleAttr),
        View.OnFocusChangeListener,
        View.OnClickListener,
        TextWatcher,
        SoftKeyboard.KeyboardListener,
        TextView.OnEditorActionListener {

    /**
     * Line limits applied as compose.maxLines for each layout state; Int.MAX_VALUE means no limit.
     */
    companion object {
        const val COMPOSE_INPUT_COLLAPSED_MAX_LINES = 1
        const val COMPOSE_INPUT_PARTIALLY_EXPANDED_MAX_LINES = 5
        const val COMPOSE_INPUT_FULLY_EXPANDED_LINES = Int.MAX_VALUE

        const val VIEW_STATE = "com.lanvino.voip.ui.main.im.compoundviews.compose.ComposeMessageView.STATE"
    }

    enum class InputState {
        COLLAPSED,
        PARTIALLY_EXPANDED,
        FULLY_EXPANDED
    }

    /**
     * Snapshot of the constraints exactly as inflated, taken in init before any transition, so
     * collapsePartiallyExpandedInput can undo every constraint change made by the expand steps.
     */
    private val default_ = ConstraintSet()

    private val input: LinearLayoutCompat
    private val actionsContainer: LinearLayoutCompat
    private val actionContainer: FrameLayout
    private val send: ImageView
    private val counter: TextView
    private val expand: ImageButton
    val compose: MultiAutoCompleteTextView


    var keyboard: SoftKeyboard? = null
        set(value) {
            // Attaching registers this view for onOpened and onClosed; assigning null detaches the
            // keyboard held until now.
            when (value) {
                null -> field?.detachListener(this)
                else -> value.attachListener(this)
            }
            field = value
        }

    /**
     * Every private layout step assigns this at its end, and transitionInto compares against it to
     * skip transitions into the current state.
     */
    private var state: InputState = InputState.COLLAPSED

    var textWatcher: TextWatcher? = null
    var clickListener: OnClickListener? = null
    var onSendClickListener: (() -> Unit)? = null

    // Display SMS character counter option
    var useSMSCharacterCounter: Boolean = false
        set(value) {
            // Only the initial visibility; once enabled, onTextChanged switches the counter
            // between VISIBLE and GONE by text length.
            counter.visibility = if (value) VISIBLE else INVISIBLE
            field = value
        }

    // SMS max. single message character count
    var maxSMSCharacterCount: Int = 160

    // Minimum character count to display a counter
    var minCharCountVisibilityThreshold: Int = 40

    var actions: List<Action> = listOf()
        set(value) {
            // Each action gets one button appended to actionsContainer, and a button's child index
            // there is used as the index into actions by onClick, showAction and
            // invalidateActions, so list order and button order must match.
            value.forEach {
                val action = it.getButton(context)
                action.setOnClickListener(this)
                actionsContainer.addView(action)
            }
            field = value
        }


    init {
        // Inflation must come before the clone so that default_ captures the inflated constraints.
        inflate(context, R.layout.compose_message_view, this)
        default_.clone(this)

        input      = findViewById(R.id.input_container)
        actionsContainer        = findViewById(R.id.actions_container)
        actionContainer         = findViewById(R.id.action_view_container)
        // Send and expand clicks are handled in onClick, so this view must stay their listener.
        send            = findViewById<ImageView>(R.id.send_message).apply { setOnClickListener(this@ComposeMessageView) }
        counter            = findViewById(R.id.text_message_character_counter)
        expand          = findViewById<ImageButton>(R.id.expand_button).apply   { setOnClickListener(this@ComposeMessageView) }
        compose         = findViewById<MultiAutoCompleteTextView>(R.id.message_text_input).apply {
            onFocusChangeListener = this@ComposeMessageView
            setOnEditorActionListener(this@ComposeMessageView)
            addTextChangedListener(this@ComposeMessageView)
            // Show the ime msg icon when keyboard in landscape.
            if (this@ComposeMessageView.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                imeOptions = EditorInfo.IME_ACTION_SEND
            }
        }


    }

    override fun onOpened(height: Int) {
        super.onOpened(height)
    }

    fun collapse() = transitionInto(InputState.COLLAPSED)

    /**
     * Colors the send button according to branding and message input.
     *
     * @param branding          Branding object to color parts of view with this object
     * @param isTextFieldEmpty  Indicates whether the input is empty
     */
    fun brand(branding: Branding, isTextFieldEmpty: Boolean) {
        // An empty input gets the plain send icon and is made unclickable; otherwise the branding
        // colours the button and it becomes clickable again.
        if(isTextFieldEmpty) {
            send.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_send_32))
        } else {
            branding.colorSendMessageImageViewButton(send, ESetting.ColorBrandDefault, ESetting.ColorAboutText)
        }
        send.isClickable = !isTextFieldEmpty
    }

    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        // Gaining focus closes any open action panel so the panel and the keyboard are not both
        // showing, and grows a collapsed input to partially expanded; losing focus changes
        // nothing.
        if (hasFocus) {
            if (actionContainer.childCount > 0) actionContainer.removeAllViews()
            if (state == InputState.COLLAPSED)  transitionInto(InputState.PARTIALLY_EXPANDED)
        }
    }

    /**
     * Handles a back press.
     *
     * @return Whether the back press event was handled
     */
    @Suppress("BooleanMethodIsAlwaysInverted")
    fun onBackPressed(): Boolean = when {
        // Both full screen and an open action panel are undone by collapsing completely; a
        // partially expanded bar with no panel returns false so the host handles the back press.
        state == InputState.FULLY_EXPANDED || areActionShown() -> {
            transitionInto(InputState.COLLAPSED)
            true
        } else -> {
            false
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Applies each action's isVisible to its button once the layout has been inflated.
        invalidateActions()
    }

    override fun onClick(v: View?) {
        // The order of checks matters: expand is tested before container membership, and any click
        // not matched here falls through to the external clickListener.
        when {
            v == null -> return
            v == expand -> {
                // The expand button toggles between partial and full expansion; in COLLAPSED it is
                // GONE, so nothing happens.
                when (state) {
                    InputState.PARTIALLY_EXPANDED -> expandFullScreenInput()
                    InputState.FULLY_EXPANDED -> collapseFullScreenInput()
                    else -> {}
                }
            }
            // The clicked view's position in actionsContainer selects the action with the same
            // index.
            actionsContainer.indexOfChild(v) != -1 -> {
                showAction(actionsContainer.indexOfChild(v))
            }
            v == send -> onSendClickListener?.invoke()
            else -> clickListener?.onClick(v)
        }
    }

    override fun afterTextChanged(s: Editable?) {
        // The editable is handed to SdkStringCutter.truncate with the 1000 limit before the
        // external watcher runs, so that watcher sees the text after this call.
        s?.let { SdkStringCutter.truncate(s, 1000) }
        textWatcher?.afterTextChanged(s)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        textWatcher?.beforeTextChanged(s, start, count, after)
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // The toast repeats on every change made while the text is at or above 1000 characters.
        if (s != null && (s.length >= 1000)) {
            Toast.makeText(context, R.string.tMaximumLengthOfMessageReached, Toast.LENGTH_LONG).show()
        }

        // The counter is touched only while the SMS counter is enabled; otherwise it keeps
        // whatever visibility the setter gave it.
        if (useSMSCharacterCounter && s != null) {
            when {
                // Example with maxSMSCharacterCount 160 and 350 characters: 350/160 gives 2 full
                // messages, remainder 30, 160-30 = 130 characters left, and 3 messages in total
                // are shown.
                s.length > maxSMSCharacterCount -> {
                    counter.visibility = VISIBLE
                    val singleMessageCount = s.length / maxSMSCharacterCount
                    val charRemainder = s.length - (singleMessageCount * maxSMSCharacterCount)
                    val charIncrementRemainder = maxSMSCharacterCount - charRemainder
                    val messageCount = singleMessageCount + 1
                    counter.text = resources.getString(R.string.tSMSMessageCounterMultipleMessages, charIncrementRemainder, messageCount)
                }
                // Between the threshold and one message the counter shows characters left; with
                // 100 characters and the defaults it shows 60, and at or below 40 characters it is
                // hidden.
                s.length > minCharCountVisibilityThreshold -> {
                    counter.visibility = VISIBLE
                    counter.text = (maxSMSCharacterCount - s.length).toString()
                }
                else -> {
                    counter.visibility = GONE
                    counter.text = ""
                }
            }
        }

        textWatcher?.onTextChanged(s, start, before, count)
    }

    override fun onClosed() {
        // Closing the keyboard collapses only a partially expanded bar with no action panel; an
        // open panel keeps the bar expanded, since showAction hides the keyboard itself.
        if (state == InputState.PARTIALLY_EXPANDED && !areActionShown())
            transitionInto(InputState.COLLAPSED)
    }

    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        // Only the send action is consumed; returning false for other actions leaves them to the
        // default editor handling.
        return if (actionId == EditorInfo.IME_ACTION_SEND) {
            onSendClickListener?.invoke()
            true
        } else false
    }

    fun saveInstanceState(): Parcelable = SavedState(super.onSaveInstanceState()).also {
        with(it) {
            state = this@ComposeMessageView.state
            // A selection index of -1 means there is no selection, so the field stays null and is
            // written as INVALID_INDEX.
            composeHadFocus = compose.hasFocus()

            if (compose.selectionStart != -1) {
                selectionStartIndex = compose.selectionStart
            }

            if (compose.selectionEnd != -1 ) {
                selectionEndIndex = compose.selectionEnd
            }

            if (actionContainer.childCount > 0) {
                // The tag was set to the action's index by showAction on the panel's first child.
                selectedActionIndex = actionContainer.getChildAt(0).tag as Int
            }

            dropdownShowing = compose.isPopupShowing

            // selectionStart must be above 0 because the search starts at selPos - 1.
            if (dropdownShowing && compose.selectionStart > 0) {
                val fullText = compose.text.toString()

                // Get only text from mention symbol to current cursor position located at the end
                val selPos = compose.selectionStart
                // Example: with text "hi @an" and the cursor at 6, the '@' is found at 3 and the
                // query becomes "@an", which is later fed back to the mentions filter.
                val mentionPos = fullText.lastIndexOf('@', selPos - 1)

                if (mentionPos >= 0) {
                    val query = fullText.substring(mentionPos, selPos)
                    filterText = query
                }
            }
        }
    }

    fun restoreInstanceState(parcel: Parcelable?) {
        // The cast assumes the parcel came from saveInstanceState.
        val savedState = parcel as SavedState

        // Decided before any restoring, because refocusing is skipped when the dropdown is to be
        // reopened.
        val restoreDropdownPopup = savedState.dropdownShowing && savedState.filterText != null

        super.onRestoreInstanceState(savedState.superState)
        // A null saved state leaves the layout as it is; otherwise transitionInto runs the same
        // steps a live transition would.
        savedState.state?.let(::transitionInto)

        if (savedState.composeHadFocus) {
            if (!restoreDropdownPopup) {
                // Focus is requested after 600 ms, which, on a collapsed bar, also expands it
                // through onFocusChange.
                compose.postDelayed({  compose.requestFocus() }, 600L)
            } else {
                Log.d("MultiAutoCompleteTextView popup is visible, not focusing the view.")
            }
        }

        val start = savedState.selectionStartIndex
        val end = savedState.selectionEndIndex

        if (start != null && end != null) {  // Restore text cursor selection.
            // Posted and clamped to the current text length because the restored text may be
            // shorter; a saved end of 10 on 6 characters becomes 6.
            compose.post { compose.setSelection(min(start, compose.length()), min(end, compose.length())) }
        }

        // Reopens the saved action panel through the same path as a click.
        savedState.selectedActionIndex?.let(::showAction)

        if (restoreDropdownPopup) {
            // After 600 ms the saved query is run through the mentions adapter's filter, and the
            // dropdown opens only when it matches at least one entry; with any other adapter type
            // nothing happens.
            compose.postDelayed({
                (compose.adapter as? ChatRoomMentionsAdapter)?.filter?.filter(savedState.filterText) { count ->
                    if (count > 0) {
                        compose.showDropDown()
                    }
                }
            }, 600L)
        }
    }

    private fun transitionInto(value: InputState) {
        if (state == value) return
        // Transitions from full to collapsed go through collapseFullScreenInput first, which
        // leaves the state at PARTIALLY_EXPANDED, before the panel is cleared and the bar
        // collapsed.
        when (value) {
            InputState.COLLAPSED -> {
                if (state == InputState.FULLY_EXPANDED) collapseFullScreenInput()
                if (areActionShown())  actionContainer.removeAllViews()
                collapsePartiallyExpandedInput()
            }
            InputState.PARTIALLY_EXPANDED -> if (state == InputState.COLLAPSED) {
                expandToPartiallyExpandedInput()
            } else {
                // Going from full to partial only needs the full-screen changes undone; the
                // partial layout is still in place underneath.
                if (state == InputState.FULLY_EXPANDED) collapseFullScreenInput()
            }
            InputState.FULLY_EXPANDED -> {
                // From collapsed, requesting focus runs onFocusChange, which moves the bar to
                // partially expanded before the full-screen changes are applied on top.
                if (state == InputState.COLLAPSED) compose.requestFocus()
                expandFullScreenInput()
            }
        }
    }

    fun setInputEnabled(enabled: Boolean, hint: String) {
        if(!enabled) {
            // Focus is cleared before disabling so the disabled field does not keep it; the hint
            // is updated in both cases.
            compose.clearFocus()
        }
        compose.hint = hint
        compose.isEnabled = enabled
    }

    fun invalidateActions() {
        val last = actionsContainer.childCount
        // Loops over the buttons actually present, reading actions at the same index; a button
        // whose action is not visible becomes GONE and takes no space.
        for (i in 0 until last) {
            if (actions[i].isVisible) actionsContainer.getChildAt(i).visibility = VISIBLE
            else actionsContainer.getChildAt(i).visibility = GONE
        }
    }
    /*** private ***/
    private fun expandFullScreenInput() {
        (ConstraintSet()
                .apply { clone(this@ComposeMessageView) })
            .apply {
                // A height of 0 is MATCH_CONSTRAINT, so the input stretches between its vertical
                // constraints.
                constrainHeight(input.id, 0)
            }.applyTo(this@ComposeMessageView)

        // The text field and this whole view are set to MATCH_PARENT so that the editor fills the
        // space the host gives it.
        compose.apply { maxLines = Int.MAX_VALUE }
        compose.layoutParams = (compose.layoutParams as LinearLayoutCompat.LayoutParams).apply {
            height = ViewGroup.LayoutParams.MATCH_PARENT
        }
        layoutParams = (layoutParams as ConstraintLayout.LayoutParams).apply {
            height = ViewGroup.LayoutParams.MATCH_PARENT
        }
        expand.setImageResource(R.drawable.ic_close_fullscreen_24px)
        state = InputState.FULLY_EXPANDED
    }

    private fun collapseFullScreenInput() {
        (ConstraintSet()
                .apply { clone(this@ComposeMessageView) })
            .apply {
                // Undoes only what expandFullScreenInput changed, back to the partially expanded
                // sizes and five-line limit.
                constrainHeight(input.id, ViewGroup.LayoutParams.WRAP_CONTENT)
            }.applyTo(this@ComposeMessageView)

        compose.apply { maxLines = COMPOSE_INPUT_PARTIALLY_EXPANDED_MAX_LINES }
        compose.layoutParams = (compose.layoutParams as LinearLayoutCompat.LayoutParams).apply {
            height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        (layoutParams as ConstraintLayout.LayoutParams).height = ViewGroup.LayoutParams.WRAP_CONTENT
        expand.setImageResource(R.drawable.ic_open_in_full_24px)
        state = InputState.PARTIALLY_EXPANDED
    }

    private fun expandToPartiallyExpandedInput() {
        (ConstraintSet()
                .apply { clone(this@ComposeMessageView) })
            .apply {
                // Pins the input across the top at full width with a 22 px gap above the action
                // buttons, which sit at the start edge above the action panel.
                constrainHeight(input.id, ViewGroup.LayoutParams.WRAP_CONTENT)
                constrainWidth(input.id, ConstraintSet.MATCH_CONSTRAINT)
                connect(input.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 0)
                connect(input.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0)
                connect(input.id, ConstraintSet.BOTTOM, actionsContainer.id, ConstraintSet.TOP, 22)

                constrainDefaultWidth(actionsContainer.id, ConstraintSet.MATCH_CONSTRAINT)
                constrainDefaultHeight(actionsContainer.id, ViewGroup.LayoutParams.WRAP_CONTENT)

                connect(actionsContainer.id, ConstraintSet.BOTTOM, actionContainer.id, ConstraintSet.TOP, 0)
                connect(actionsContainer.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 0)
                clear(actionsContainer.id, ConstraintSet.END)

                clear(actionsContainer.id, ConstraintSet.TOP)

                clear(actionContainer.id, ConstraintSet.TOP)
            }
            .applyTo(this@ComposeMessageView)

        // Every child except the first is shown here; collapsePartiallyExpandedInput hides the
        // same children again.
        for(i in 1 until this@ComposeMessageView.childCount) {
            getChildAt(i).visibility = VISIBLE
        }

        expand.visibility = VISIBLE
        compose.apply { maxLines = COMPOSE_INPUT_PARTIALLY_EXPANDED_MAX_LINES }
        state = InputState.PARTIALLY_EXPANDED
    }

    private fun collapsePartiallyExpandedInput() {
        for(i in 1 until childCount) {
            getChildAt(i).visibility = GONE
        }

        expand.visibility = GONE
        compose.apply { maxLines = COMPOSE_INPUT_COLLAPSED_MAX_LINES }
        state = InputState.COLLAPSED
        // Applied last, after visibility and maxLines, to restore the inflated constraints.
        default_.applyTo(this@ComposeMessageView)
    }

    private fun showAction(position: Int) {
        // Selecting the action already shown does nothing; selecting another one removes the
        // current panel first.
        if (actionContainer.childCount > 0) {
            if (actionContainer.getChildAt(0).tag == position) return else actionContainer.removeAllViews()
        }


        // The action receives the panel container, this view and a callback that can drive
        // transitionInto; a non-null result means it is treated as having put its view into
        // actionContainer.
        actions[position].onSelected(actionContainer, this) { into -> transitionInto(into) }
            ?.let {
                with(actionContainer.getChildAt(0)) {
                    // The tag stores the index that saveInstanceState reads back as
                    // selectedActionIndex.
                    tag = position
                    layoutParams.height = resources.getDimension(R.dimen.compose_message_action_view_height).toInt()
                    // Clearing focus does not collapse the bar, since onFocusChange reacts only to
                    // gaining focus; the keyboard is hidden so the panel takes its place.
                    compose.clearFocus()
                    keyboard?.hideKeyboard()
                    if (state == InputState.COLLAPSED) transitionInto(InputState.PARTIALLY_EXPANDED)
                }
            }
    }

    /**
     * An action panel counts as shown exactly when actionContainer has any child.
     */
    private fun areActionShown() = actionContainer.childCount > 0

    /**
     * Parcel form of the view state; the constructor must read the fields in exactly the order
     * writeToParcel writes them.
     */
    private class SavedState : View.BaseSavedState {
        companion object {
            /**
             * Stands in the parcel for a null index, so an index of -1 cannot be told apart from
             * no value.
             */
            const val INVALID_INDEX = -1

            @JvmField
            val CREATOR = object : Parcelable.Creator<SavedState> {
                override fun createFromParcel(input: Parcel): SavedState = SavedState(input)
                override fun newArray(size: Int): Array<SavedState?> = arrayOfNulls(size)
            }
        }

        var state: InputState? = null

        var composeHadFocus = false

        var selectionStartIndex: Int? = null
        var selectionEndIndex: Int? = null

        var selectedActionIndex: Int? = null

        var dropdownShowing = false
        var filterText: String? = null

        constructor(state: Parcelable?) : super(state)

        private constructor(parcel: Parcel) : super(parcel) {
            // The state is stored by enum name; a null string restores a null state, which
            // restoreInstanceState then ignores.
            state = parcel.readString()?.let(InputState::valueOf)
            // Booleans travel as ints, where 1 is true and any other value false.
            composeHadFocus = when (parcel.readInt()) {
                1 -> true
                else -> false
            }

            parcel.readInt().takeIf { it != INVALID_INDEX }?.let { selectionStartIndex = it }
            parcel.readInt().takeIf { it != INVALID_INDEX }?.let { selectionEndIndex = it }
            parcel.readInt().takeIf { it != INVALID_INDEX }?.let { selectedActionIndex = it }

            dropdownShowing = when (parcel.readInt()) {
                1 -> true
                else -> false
            }
            filterText = parcel.readString()
        }

        /**
         * Writes the framework's saved state first, then the fields in the order the parcel
         * constructor reads them.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)

            out.writeString(state?.name)
            out.writeInt(if (composeHadFocus) 1 else 0)
            out.writeInt(selectionStartIndex ?: INVALID_INDEX)
            out.writeInt(selectionEndIndex ?: INVALID_INDEX)
            out.writeInt(selectedActionIndex ?: INVALID_INDEX)
            out.writeInt(if (dropdownShowing) 1 else 0)
            out.writeString(filterText)
        }
    }
}
