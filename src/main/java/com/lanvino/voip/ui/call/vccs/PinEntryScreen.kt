/*
 * A PIN entry screen takes a 6 to 10 digit PIN from an on-screen digit grid or the keyboard and
 * runs in one of two modes. In conference-settings mode, the check button only records that a PIN
 * was entered and closes the screen; the typed PIN is returned through publishResult when the
 * screen is destroyed. In join mode, the check button sends the PIN to the presenter through
 * testPin and disables itself. Presenter events then fill in the confirmed PIN, clear a wrong one
 * or close the screen. The mode, the entered flag and the presenter's waiting flag tie these
 * handlers together and are carried across recreation in a bundle.
 */
package com.lanvino.voip.ui.call.vccs

import android.graphics.Color
import android.os.Bundle
import android.text.InputType
import android.view.KeyEvent
import android.view.LayoutInflater

import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.ui.onClick
import com.lanvino.common.uiframework.branding.Branding
import com.lanvino.common.uiframework.presenters.PresenterEvent
import com.lanvino.common.uiframework.screens.AbstractScreen
import com.lanvino.voip.R
import com.lanvino.voip.databinding.PinEntryScreenBinding
import com.lanvino.voip.ui.call.vccs.PinEntryPresenter.Events
import com.jakewharton.rxbinding2.widget.RxTextView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

class PinEntryScreen : AbstractScreen<PinEntryPresenter, PinEntryScreenBinding>() {
    companion object {
        /**
         * Bundle key read by consumeBundle from both the creation bundle and saved state. Only the
         * value 1 gets the settings behaviour; any other value takes the join paths in the check
         * click and in onDestroy.
         */
        const val PIN_ENTRY_MODE = "pin_entry_mode"
        const val CONFERENCE_SETTINGS_PIN_ENTRY_MODE = 1
        const val JOIN_CONFERENCE_PIN_ENTRY_MODE = 2

        /**
         * Inclusive length bounds for enabling the check button: "12345" (5) leaves it disabled,
         * "123456" (6) enables it.
         */
        private const val PIN_LENGTH_MIN = 6
        private const val PIN_LENGTH_MAX = 10

        const val EDIT_BOX_PIN_TEXT = "edit_box_pin_text"
        private const val EDIT_BOX_PIN_START_KEY = "edit_box_pin_start_key"
        private const val EDIT_BOX_PIN_END_KEY = "edit_box_pin_end_key"
        const val PIN_REQUEST_SENT = "pin_request_sent"
        private const val ALPHA_FULL = 1F
        private const val ALPHA_SEMI = 0.3f

        const val EDIT_BOX_PIN_RESULT = "edit_box_pin_result"
        const val PIN_ENTERED = "pin_entered"

        /**
         * Result key set to true when join mode ends without a confirmed PIN and no saved state
         * exists.
         */
        const val COLLAB_PIN_ENTRY_NO_RESULT = "PIN_ENTRY_RESULT"
    }

    /**
     * Set on a check click and cleared by PIN_WRONG. It is not written to saved state, so a
     * recreated screen starts with false.
     */
    private var mPinEntered = false
    private var mPinEntryMode = CONFERENCE_SETTINGS_PIN_ENTRY_MODE
    private var mTypingDisposable: Disposable? = null

    override fun getTitle(): String = "NO TITLE HERE - REPORT THIS BUG"

    override fun getPresenterClass(): Class<PinEntryPresenter> = PinEntryPresenter::class.java

    override fun onPresenterEvent(event: PresenterEvent) {
        when (event.type) {
            Events.PIN_OK -> {
                with("${event.data}") pin@{
                    with(binding.pinEdit) {
                        setText(this@pin)
                        // Start and end are both the length, which puts the cursor after the last
                        // digit.
                        setSelection(this@pin.length, this@pin.length)
                        setTextColor(Color.BLACK)
                    }
                }
                binding.pinButtonCheck.apply {
                    isEnabled = true
                    alpha = ALPHA_FULL
                }
                // to wrap up the process
                dismissScreenHolderDialog()
            }
            Events.PIN_WRONG -> {
                binding.pinEdit.apply {
                    // An empty text fails the length check in the text watcher, so the check
                    // button goes back to disabled.
                    setText("")
                }
                mPinEntered = false
                toastLong(R.string.tCollab_WrongPinEntered_Msg)
            }
            Events.CONFERENCE_LOCKED -> {
                toastLong(R.string.tCollab_YourHostHasLockedTheConferenceAndYouHaveNoAccessToJoin)
                dismissScreenHolderDialog()
            }
            Events.KICKED_FROM_CONFERENCE -> {
                dismissScreenHolderDialog()
            }
        }
    }

    override fun inflateLayoutAndGetBinding(inflater: LayoutInflater): PinEntryScreenBinding =
        PinEntryScreenBinding.inflate(inflater)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding.pinEdit.run {
            // Asks the soft keyboard for digits without replacing the field's key listener.
            setRawInputType(InputType.TYPE_CLASS_NUMBER)
        }

        // Each button injects a key press into the field, so insertion and backspace happen at the
        // cursor as they would on a hardware key.
        binding.pinButton0.onClick { gridButtonClicked(KeyEvent.KEYCODE_0) }
        binding.pinButton1.onClick { gridButtonClicked(KeyEvent.KEYCODE_1) }
        binding.pinButton2.onClick { gridButtonClicked(KeyEvent.KEYCODE_2) }
        binding.pinButton3.onClick { gridButtonClicked(KeyEvent.KEYCODE_3) }
        binding.pinButton4.onClick { gridButtonClicked(KeyEvent.KEYCODE_4) }
        binding.pinButton5.onClick { gridButtonClicked(KeyEvent.KEYCODE_5) }
        binding.pinButton6.onClick { gridButtonClicked(KeyEvent.KEYCODE_6) }
        binding.pinButton7.onClick { gridButtonClicked(KeyEvent.KEYCODE_7) }
        binding.pinButton8.onClick { gridButtonClicked(KeyEvent.KEYCODE_8) }
        binding.pinButton9.onClick { gridButtonClicked(KeyEvent.KEYCODE_9) }
        binding.pinButtonBackspace.onClick {
            gridButtonClicked(
                KeyEvent.KEYCODE_DEL
            )
        }

        // After each text change, the check button is enabled only when the length is in range and
        // the presenter is not waiting for a previous answer. The text colour is also reset to
        // black.
        mTypingDisposable = RxTextView.afterTextChangeEvents(binding.pinEdit)
            .filter { it.editable() != null }
            .map { it.editable().toString() }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // Example: 7 digits while a request is pending gives false, so the button stays at
                // 0.3 alpha.
                val dialable = it.length in PIN_LENGTH_MIN..PIN_LENGTH_MAX &&
                        !presenter.isWaitingForPinResult()
                binding.pinButtonCheck.isEnabled = dialable
                binding.pinButtonCheck.alpha =
                    (if (dialable) ALPHA_FULL else ALPHA_SEMI)
                binding.pinEdit.setTextColor(Color.BLACK)
            }

        // This runs after the watcher is subscribed, so restored text also goes through the length
        // check above.
        consumeBundle(savedInstanceState)

        binding.pinButtonCheck.onClick {
            // Settings mode only needs the text, which onDestroy reads from the field. Join mode
            // needs the presenter to validate it first.
            if (mPinEntryMode == CONFERENCE_SETTINGS_PIN_ENTRY_MODE) {
                mPinEntered = true
                dismissScreenHolderDialog()

            } else {
                presenter.testPin(binding.pinEdit.text.toString())
                binding.pinButtonCheck.apply {
                    // The button stays disabled until an event answers. PIN_OK re-enables it, and
                    // PIN_WRONG clears the text so the watcher decides again.
                    isEnabled = false
                    alpha = ALPHA_SEMI
                }
                mPinEntered = true
            }
        }
    }

    override fun onStart(bundle: Bundle?) {
        super.onStart(bundle)
        // Presenter events reach onPresenterEvent only between this subscribe and the unsubscribe
        // in onStop.
        presenter.subscribe(this)
    }

    override fun recolorViews(branding: Branding) {
        super.recolorViews(branding)
        with(binding) {
            // Every digit key gets the same contrasted text state list and unbounded ripple.
            // Backspace and check get only the ripple.
            branding.colorBackgroundSolid(pinGridPanel, ESetting.ColorPhoneNumberBackground)
            branding.colorText(pinGridText, ESetting.ColorPhoneNumberText)
            branding.colorBackgroundSolid(pinGridText, ESetting.ColorPhoneNumberBackground)
            branding.colorText(pinEdit, ESetting.ColorPhoneNumberText)
            branding.colorTextContrastedStateList(
                pinButton1,
                ESetting.ColorPhoneNumberText,
                ESetting.ColorBrandDefault
            )
            branding.rippleOnTouchUnbounded(pinButton1, ESetting.ColorBrandDefault)
            branding.colorTextContrastedStateList(
                pinButton2,
                ESetting.ColorPhoneNumberText,
                ESetting.ColorBrandDefault
            )
            branding.rippleOnTouchUnbounded(pinButton2, ESetting.ColorBrandDefault)
            branding.colorTextContrastedStateList(
                pinButton3,
                ESetting.ColorPhoneNumberText,
                ESetting.ColorBrandDefault
            )
            branding.rippleOnTouchUnbounded(pinButton3, ESetting.ColorBrandDefault)
            branding.colorTextContrastedStateList(
                pinButton4,
                ESetting.ColorPhoneNumberText,
                ESetting.ColorBrandDefault
            )
            branding.rippleOnTouchUnbounded(pinButton4, ESetting.ColorBrandDefault)
            branding.colorTextContrastedStateList(
                pinButton5,
                ESetting.ColorPhoneNumberText,
                ESetting.ColorBrandDefault
            )
            branding.rippleOnTouchUnbounded(pinButton5, ESetting.ColorBrandDefault)
            branding.colorTextContrastedStateList(
                pinButton6,
                ESetting.ColorPhoneNumberText,
                ESetting.ColorBrandDefault
            )
            branding.rippleOnTouchUnbounded(pinButton6, ESetting.ColorBrandDefault)
            branding.colorTextContrastedStateList(
                pinButton7,
                ESetting.ColorPhoneNumberText,
                ESetting.ColorBrandDefault
            )
            branding.rippleOnTouchUnbounded(pinButton7, ESetting.ColorBrandDefault)
            branding.colorTextContrastedStateList(
                pinButton8,
                ESetting.ColorPhoneNumberText,
                ESetting.ColorBrandDefault
            )
            branding.rippleOnTouchUnbounded(pinButton8, ESetting.ColorBrandDefault)
            branding.colorTextContrastedStateList(
                pinButton9,
                ESetting.ColorPhoneNumberText,
                ESetting.ColorBrandDefault
            )
            branding.rippleOnTouchUnbounded(pinButton9, ESetting.ColorBrandDefault)
            branding.colorTextContrastedStateList(
                pinButton0,
                ESetting.ColorPhoneNumberText,
                ESetting.ColorBrandDefault
            )
            branding.rippleOnTouchUnbounded(pinButton0, ESetting.ColorBrandDefault)

            branding.rippleOnTouchUnbounded(pinButtonBackspace, ESetting.ColorBrandDefault)
            branding.rippleOnTouchUnbounded(pinButtonCheck, ESetting.ColorBrandDefault)
        }
    }

    override fun onStop(isFinishing: Boolean) {
        super.onStop(isFinishing)
        presenter.unsubscribe(this)
    }

    override fun onDestroy(isFinishing: Boolean) {
        // The typing subscription is disposed before the result bundle is built, so no later text
        // change updates the buttons.
        dispose(mTypingDisposable)
        with(Bundle()) {
            when (mPinEntryMode) {
                CONFERENCE_SETTINGS_PIN_ENTRY_MODE -> {
                    // The PIN text is published only after the check button was clicked; otherwise
                    // the result carries just PIN_ENTERED false.
                    if (mPinEntered) {
                        putString(EDIT_BOX_PIN_RESULT, binding.pinEdit.text.toString())
                        putBoolean(PIN_ENTERED, mPinEntered)
                    } else {
                        putBoolean(PIN_ENTERED, false)
                    }
                }
                else -> {
                    // These two checks are independent. A pending request is abandoned with
                    // giveUp, and an unconfirmed PIN also calls giveUp and marks the result as
                    // having none. After a recreation that restored a pending request, mPinEntered
                    // is false, so both checks can pass.
                    if (!hasSavedState() && presenter.isWaitingForPinResult()) {
                        presenter.giveUp()
                    }
                    if (!hasSavedState() && !mPinEntered) {
                        presenter.giveUp()
                        putBoolean(COLLAB_PIN_ENTRY_NO_RESULT, true)
                    }
                }
            }
            // A result is published in every mode, even when the join path added nothing to the
            // bundle.
            publishResult(this)
        }
        super.onDestroy(isFinishing)
        // The presenter is destroyed only after super.onDestroy and after the result, which uses
        // it, has been built.
        destroyPresenter()
    }

    private fun gridButtonClicked(keyCode: Int) {
        // Only ACTION_DOWN is sent. KEYCODE_DEL removes the character before the cursor, or the
        // selection if there is one.
        binding.pinEdit.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, keyCode))
    }

    override fun onUserLeaveHint() {
        super.onUserLeaveHint()
        // Leaving the app keeps the screen alive; teardown and the result wait for the real destroy.
    }

    override fun onSaveState(stateBundle: Bundle) {
        super.onSaveState(stateBundle)
        with(binding.pinEdit) {
            stateBundle.putString(EDIT_BOX_PIN_TEXT, text.toString())
            stateBundle.putInt(EDIT_BOX_PIN_START_KEY, selectionStart)
            stateBundle.putInt(EDIT_BOX_PIN_END_KEY, selectionEnd)
            stateBundle.putInt(PIN_ENTRY_MODE, mPinEntryMode)
            // Saving the waiting flag lets consumeBundle keep the check button disabled and
            // restore the presenter flag for an unanswered request.
            stateBundle.putBoolean(PIN_REQUEST_SENT, presenter.isWaitingForPinResult())
        }
    }

    override fun onRestoreState(stateBundle: Bundle) {
        super.onRestoreState(stateBundle)
        consumeBundle(stateBundle)
    }

    private fun consumeBundle(bundle: Bundle?) {
        // Creation arguments and restored state both come through here. Keys that are absent leave
        // the mode and button state as they were.
        if (null != bundle) {
            if (bundle.containsKey(PIN_ENTRY_MODE)) {
                mPinEntryMode = bundle.getInt(PIN_ENTRY_MODE, CONFERENCE_SETTINGS_PIN_ENTRY_MODE)
            }
            if (bundle.containsKey(PIN_REQUEST_SENT)) {
                val sent = bundle.getBoolean(PIN_REQUEST_SENT)
                binding.pinButtonCheck.apply {
                    isEnabled = !sent
                    alpha = if (sent) ALPHA_SEMI else ALPHA_FULL
                }
                // Keeps the presenter flag in step with the button, since the text watcher also
                // reads it.
                presenter.setWaitingForPinResult(sent)
            }
            with(binding.pinEdit) {
                // The field is cleared first, so text that is missing or only whitespace leaves it
                // empty.
                setText("")
                bundle.getString(EDIT_BOX_PIN_TEXT, "")?.apply {
                    if (this.trim { it <= ' ' }.isNotEmpty()) {
                        setText(this)
                        // Inside apply, length is the restored string's length, so a missing
                        // selection puts the cursor at the end. For example, "123456" with no keys
                        // gives the selection 6 to 6.
                        val start: Int = bundle.getInt(EDIT_BOX_PIN_START_KEY, length)
                        val end: Int = bundle.getInt(EDIT_BOX_PIN_END_KEY, length)
                        setSelection(start, end)
                    }
                }
            }
        }
    }
}
