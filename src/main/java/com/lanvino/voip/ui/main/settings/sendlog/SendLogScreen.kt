/*
 * Drives a dialog that walks the user through sending a log: a confirmation step, a description
 * step, a progress step, and then a success, error or canceled result. SendLogPresenter holds the
 * state, and refresh() redraws every view from presenter.state. onStart subscribes to the
 * presenter, and each REFRESH event redraws the views again. onSaveState stores the checkbox and
 * description values in presenter fields, and the next onStart restores them once and then clears
 * them.
 */
package com.lanvino.voip.ui.main.settings.sendlog

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.view.isVisible
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.databinding.SendLogBinding
import com.lanvino.common.ui.onClick
import com.lanvino.common.uiframework.branding.Branding
import com.lanvino.common.uiframework.presenters.IPresenterObserver
import com.lanvino.common.uiframework.presenters.PresenterEvent
import com.lanvino.common.uiframework.screens.AbstractScreen
import com.lanvino.common.util.Log
import com.lanvino.voip.R

class SendLogScreen : AbstractScreen<SendLogPresenter, SendLogBinding>(), IPresenterObserver {
    /**
     * Each view property reads from binding on every access instead of caching the view, so it
     * only works while the binding exists.
     */
    private val titleView: TextView get() = binding.sendLogTitle
    private val messageContainer: LinearLayout get() = binding.sendLogMessageContainer
    private val message: TextView get() = binding.sendLogMessage
    private val refId: TextView get() = binding.sendLogRefId

    private val description: EditText get() = binding.sendLogDescription
    private val screenRec: CheckBox get() = binding.sendLogScreenrec
    private val progressContainer: LinearLayout get() = binding.sendLogProgressContainer
    private val progressMessage: TextView get() = binding.sendLogProgressMessage
    private val progressBar: ProgressBar get() = binding.sendLogProgressBar
    private val yesBtn: TextView get() = binding.sendLogButtonsYes
    private val noBtn: TextView get() = binding.sendLogButtonsNo
    private val cancelBtn: TextView get() = binding.sendLogButtonsCancel
    private val shareBtn: TextView get() = binding.sendLogButtonsShare
    private val okBtn: TextView get() = binding.sendLogButtonsOk
    private val continueBtn: TextView get() = binding.sendLogButtonsContinue

    override fun getPresenterClass() = SendLogPresenter::class.java

    override fun inflateLayoutAndGetBinding(inflater: LayoutInflater) = SendLogBinding.inflate(inflater)

    override fun onCreate(savedInstanceState: Bundle?) {
        Log.v("onCreate");

        super.onCreate(savedInstanceState);

        // Yes moves the presenter to the description step, while No closes the dialog without
        // calling the presenter.
        yesBtn.onClick { presenter.enterDescription() }
        noBtn.onClick { dismissScreenHolderDialog() }
        continueBtn.onClick { continueClicked() }
        okBtn.onClick { okClicked() }
        cancelBtn.onClick { presenter.cancelSendLog() }
        shareBtn.onClick { shareClicked() }
    }

    override fun recolorViews(branding: Branding) {
        super.recolorViews(branding)

        branding.colorText(titleView, ESetting.ColorBlack);

        branding.colorProgressBar(progressBar, ESetting.ColorBrandTint);

        branding.colorText(yesBtn, ESetting.ColorBrandTint);
        branding.rippleOnTouchBounded(yesBtn, ESetting.ColorSelection);
        branding.colorText(noBtn, ESetting.ColorBrandTint);
        branding.rippleOnTouchBounded(noBtn, ESetting.ColorSelection);
        branding.colorText(cancelBtn, ESetting.ColorBrandTint);
        branding.rippleOnTouchBounded(cancelBtn, ESetting.ColorSelection);
        branding.colorText(shareBtn, ESetting.ColorBrandTint);
        branding.rippleOnTouchBounded(shareBtn, ESetting.ColorSelection);
        branding.colorText(okBtn, ESetting.ColorBrandTint);
        branding.rippleOnTouchBounded(okBtn, ESetting.ColorSelection);
        branding.colorText(continueBtn, ESetting.ColorBrandTint);
        branding.rippleOnTouchBounded(continueBtn, ESetting.ColorSelection);
    }

    override fun onStart(savedInstanceState: Bundle?) {
        Log.v("onStart");
        super.onStart(savedInstanceState);

        // Subscribing before the first refresh means state changes made from now on arrive as
        // REFRESH events, and onStop undoes this with unsubscribe.
        presenter.subscribe(this);
        refresh();

        // refresh() has just set visibility, so this check follows the current state: the checkbox
        // is shown only in Confirmation, and only when canPreviewScreenRecording() is true.
        if(screenRec.visibility != View.GONE) {

            // A saved value wins once and is then cleared, so later starts fall back to the
            // default. For example, a saved false checks nothing and sets the field to null, and
            // the next start uses canPreviewScreenRecording() instead.
            val checked = presenter.screenRecCheckboxValue?.let { presenter.screenRecCheckboxValue = null; return@let it } ?: presenter.canPreviewScreenRecording()
            screenRec.isChecked = checked
        }

        // An empty string counts as nothing saved, and restored text is consumed so it is applied
        // only once.
        if(description.visibility != View.GONE && presenter.descriptionEditTextValue != "") {
            description.setText(presenter.descriptionEditTextValue)
            presenter.descriptionEditTextValue = ""
        }
    }

    override fun onStop(isFinish: Boolean) {
        Log.v("onStop");

        presenter.unsubscribe(this);

        super.onStop(isFinish)
    }

    override fun onPresenterEvent(event: PresenterEvent) {
        if (SendLogPresenter.Events.REFRESH == event.type) {
            refresh();
        }
    }

    /**
     * Shared defaults are reset first, and then each state turns on only what it needs. Yes, No,
     * Ok, Cancel and Share are set in every named branch, while Continue is shown only in
     * Description. A state that matches no branch keeps the button visibility it had before.
     */
    private fun refresh() {
        Log.v("refresh");

        titleView.setText(R.string.tSendingLogTitle);

        progressContainer.isVisible = false;
        messageContainer.isVisible = true;
        message.text = presenter.message;
        // presenter.progressMessage is used as a string resource id.
        progressMessage.text = getString(presenter.progressMessage);
        refId.isVisible = false;
        description.isVisible = false;
        screenRec.isVisible = false;
        continueBtn.isVisible = false;

        // Making the dialog non-cancelable leaves the No and Ok buttons as the only ways to close
        // it.
        screenHolderDialog?.setCancelable(false)

        when (presenter.state) {

            SendLogPresenter.ESendLogState.Confirmation -> {

                if(presenter.canPreviewScreenRecording()) {
                    screenRec.isVisible = true;
                }

                yesBtn.isVisible = true;
                noBtn.isVisible = true;
                okBtn.isVisible = false;
                cancelBtn.isVisible = false;
                shareBtn.isVisible = false;
            }
            SendLogPresenter.ESendLogState.Description -> {

                description.isVisible = true;
                yesBtn.isVisible = false;
                noBtn.isVisible = false;
                okBtn.isVisible = false;
                cancelBtn.isVisible = true;
                shareBtn.isVisible = false;
                continueBtn.isVisible = true;
            }
            // While sending, the message area is swapped for the progress area, and Cancel routes
            // to presenter.cancelSendLog().
            SendLogPresenter.ESendLogState.Progress -> {

                progressContainer.isVisible = true;
                messageContainer.isVisible = false;
                yesBtn.isVisible = false;
                noBtn.isVisible = false;
                okBtn.isVisible = false;
                cancelBtn.isVisible = true;
                shareBtn.isVisible = false;

            }
            SendLogPresenter.ESendLogState.Canceled -> {
                yesBtn.isVisible = false;
                noBtn.isVisible = false;
                okBtn.isVisible = true;
                cancelBtn.isVisible = false;
                shareBtn.isVisible = false;
            }
            SendLogPresenter.ESendLogState.Error -> {
                titleView.setText(R.string.tSendingLogFailureTitle);

                yesBtn.isVisible = false;
                noBtn.isVisible = false;
                okBtn.isVisible = true;
                cancelBtn.isVisible = false;
                shareBtn.isVisible = false;
            }
            // Only the success state shows the reference id and the Share button, which sends that
            // same id.
            SendLogPresenter.ESendLogState.Success -> {
                titleView.setText(R.string.tSendingLogSuccessTitle);

                refId.isVisible = true;
                refId.text = presenter.refId;
                yesBtn.isVisible = false;
                noBtn.isVisible = false;
                okBtn.isVisible = true;
                cancelBtn.isVisible = false;
                shareBtn.isVisible = true;
            }
            else -> {}
        }
    }

    override fun getTitle(): String {
        return getString(R.string.tSendingLogTitle)
    }

    /**
     * The presenter is finished before the dialog is dismissed.
     */
    private fun okClicked() {

        presenter.finish();

        dismissScreenHolderDialog()
    }

    /**
     * Shares presenter.refId as plain text through the system chooser with no chooser title, and
     * adds a boolean extra set to true under the key "ACTION_SEND_VALID".
     */
    private fun shareClicked() {

        val shareIntent = Intent()
        shareIntent.action = Intent.ACTION_SEND
        shareIntent.type = "text/plain"

        shareIntent.putExtra(Intent.EXTRA_TEXT, presenter.refId)
        shareIntent.putExtra("ACTION_SEND_VALID", true)

        activity.startActivity(Intent.createChooser(shareIntent, null))
    }

     /**
      * The checkbox is hidden in the Description state, but it keeps the checked value set during
      * Confirmation, and that value is what gets sent here. The text is read before the keyboard
      * is hidden.
      */
     private fun continueClicked() {

         val text = description.text.toString()
         hideKeyboard();
         presenter.sendLog(screenRec.isChecked, text)

    }

    /**
     * Only views visible in the current state are saved. onStart writes them back into the views
     * after refresh() has applied the state again.
     */
    override fun onSaveState(outState: Bundle) {
        Log.v("onSaveState");

        super.onSaveState(outState)

        if(screenRec.visibility != View.GONE) {
            Log.v("mScreenRec.isChecked = " + screenRec.isChecked)
            presenter.screenRecCheckboxValue = screenRec.isChecked
        }

        if(description.visibility != View.GONE) {
            Log.v("mDescription.text = " + description.text)
            presenter.descriptionEditTextValue = description.text.toString()
        }
    }
}
