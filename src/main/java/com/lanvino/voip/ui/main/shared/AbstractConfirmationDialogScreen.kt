/*
 * Binds the confirmation dialog layout to a presenter derived from
 * AbstractConfirmationDialogPresenter. On start the screen subscribes to the presenter and hands
 * its start arguments to setupConfiguration. The UPDATE_UI event that follows makes updateUI copy
 * the title, description and button labels into the views and show one of the two button rows.
 * updateUI also runs in onCreate and onResume, so the views match the presenter's state without
 * waiting for an event. The subscription ends in onStop.
 */
package com.lanvino.voip.ui.main.shared

import android.os.Bundle
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import com.lanvino.common.uiframework.presenters.PresenterEvent
import com.lanvino.common.uiframework.screens.AbstractScreen
import com.lanvino.voip.databinding.ConfirmationBrandedDialogLayoutBinding

abstract class AbstractConfirmationDialogScreen<Presenter : AbstractConfirmationDialogPresenter> : AbstractScreen<Presenter, ConfirmationBrandedDialogLayoutBinding>() {

    /**
     * The presenter looks up these Bundle keys in the onStart arguments, so callers put the title,
     * description and single-button flag under them.
     */
    companion object {
        val CONFIRMATION_TITLE = "CONFIRMATION_TITLE"
        val CONFIRMATION_DESC = "CONFIRMATION_DESC"
        val CONFIRMATION_SINGLE_BUTTON_MODE = "CONFIRMATION_SINGLE_BUTTON_MODE"
    }

    override fun inflateLayoutAndGetBinding(inflater: LayoutInflater): ConfirmationBrandedDialogLayoutBinding
            = ConfirmationBrandedDialogLayoutBinding.inflate(inflater)

    /**
     * Returns no screen title; the dialog shows its heading in the title TextView instead.
     */
    override fun getTitle(): String? = null

    val title: TextView
        get() = binding.confirmationDialogTitle
    val desc: TextView
        get() = binding.confirmationDialogDesc

    val doubleLeftButton: LinearLayout
        get() = binding.confirmationButtonLeft
    val doubleRightButton: LinearLayout
        get() = binding.confirmationButtonRight
    val doubleRightButtonTv: TextView
        get() = binding.confirmationDialogRightTv
    val doubleLeftButtonTv: TextView
        get() = binding.confirmationLeftTv
    val doubleButtonLayoutRoot: LinearLayout
        get() = binding.doubleButtonRoot
    val singleButtonLayoutRoot: LinearLayout
        get() = binding.singleButtonRoot
    val singleButtonTv: TextView
        get() = binding.singleButtonConfirmationTv

    override fun onPresenterEvent(event: PresenterEvent) {
        when (event.type) {
            AbstractConfirmationDialogPresenter.Events.UPDATE_UI -> updateUI()
        }
    }

    private fun updateUI() {
        presenter.apply {
            when {
                // Exactly one of the two button rows is visible at a time, and only that row's
                // labels are written.
                singleButtonMode -> {
                    singleButtonLayoutRoot.isVisible = true
                    doubleButtonLayoutRoot.isVisible = false
                    singleButtonTv.text = labelSingleButton
                }
                else -> {
                    singleButtonLayoutRoot.isVisible = false
                    doubleButtonLayoutRoot.isVisible = true
                    doubleLeftButtonTv.text = labelDoubleLeft
                    doubleRightButtonTv.text = labelDoubleRight

                }
            }
            // Inside presenter.apply, bare title and desc resolve to the presenter's strings, so
            // the qualified receiver is needed to reach this screen's TextViews.
            this@AbstractConfirmationDialogScreen.title.text = title
            this@AbstractConfirmationDialogScreen.desc.text = desc
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        updateUI()
    }

    override fun onStart(args: Bundle?) {
        super.onStart(args)
        presenter.apply {
            // Subscribing before setupConfiguration ensures that the UPDATE_UI event it fires
            // reaches this screen.
            subscribe(this@AbstractConfirmationDialogScreen)
            setupConfiguration(args)
        }
    }

    override fun onResume() {
        super.onResume()
        updateUI()
    }

    override fun onStop(isFinishing: Boolean) {
        super.onStop(isFinishing)
        // Without this, a stopped screen would keep receiving UPDATE_UI events and touch views
        // that may be gone.
        presenter.unsubscribe(this)
    }
}
