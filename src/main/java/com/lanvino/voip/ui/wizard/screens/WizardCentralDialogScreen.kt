/*
 * Shows a wizard step inside a dialog, listing the presenter's data in a vertical list. The right
 * button marks the welcome and central screens as seen, advances the wizard flow and dismisses the
 * dialog that hosts this screen. If the presenter has no data, the same exit runs through the
 * foreground scheduler, so the step skips itself. The Back key is consumed, so the button or that
 * automatic skip is the only exit.
 */
package com.lanvino.voip.ui.wizard.screens

import android.os.Bundle
import android.view.LayoutInflater
import androidx.recyclerview.widget.LinearLayoutManager
import com.lanvino.common.ui.onClick
import com.lanvino.common.uiframework.presenters.PresenterEvent
import com.lanvino.common.uiframework.screens.AbstractScreen
import com.lanvino.common.uireusable.PatchedLinearLayoutManager
import com.lanvino.common.util.ThreadExecutors
import com.lanvino.voip.databinding.WizardCentralDialogLayoutBinding
import com.lanvino.voip.ui.main.settings.about.WizardCentralDialogAdapter
import com.lanvino.voip.ui.wizard.misc.EWizardScreenList
import com.lanvino.voip.ui.wizard.presenters.WizardCentralDialogPresenter

class WizardCentralDialogScreen : AbstractScreen<WizardCentralDialogPresenter, WizardCentralDialogLayoutBinding>() {

	private val rightButton get() = binding.wizardCentralDialogRightButton
	private val recycler get() = binding.wizardCentralDialogRecycler

	override fun getPresenterClass() = WizardCentralDialogPresenter::class.java
	override fun getTitle(): String? = null

	override fun inflateLayoutAndGetBinding(inflater: LayoutInflater): WizardCentralDialogLayoutBinding =
		WizardCentralDialogLayoutBinding.inflate(inflater)

	/**
	 * These are assigned only when the data is non-empty. In the empty case they stay
	 * uninitialized, and reading them would throw UninitializedPropertyAccessException.
	 */
	private lateinit var layoutManager: PatchedLinearLayoutManager
	private lateinit var adapter: WizardCentralDialogAdapter

	override fun onPresenterEvent(event: PresenterEvent) {
		TODO("Not yet implemented")
	}

	override fun onCreate(savedState: Bundle?) {
		super.onCreate(savedState)

		rightButton.onClick {
			goToNextScreen()
		}

		val data = presenter.data()
		if (data.isEmpty()) {
			// With nothing to show, the step leaves through the scheduler instead of directly
			// inside onCreate, and the list is never set up.
			ThreadExecutors.scheduleForegroundWork {
				goToNextScreen()
			}
		} else {

			// Tells RecyclerView that changes to the adapter's contents do not change its own
			// size, so it can skip a full layout pass.
			recycler.setHasFixedSize(true)
			layoutManager = PatchedLinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
			recycler.layoutManager = layoutManager
			adapter = WizardCentralDialogAdapter()
			adapter.setData(data)
			recycler.adapter = adapter
		}

	}

	override fun onBackPressed(willGoToParent: Boolean): Boolean {
		/**
		 * BACK button shouldn't do anything in the WizardCentralDialog window
		 * so we will return 'true' here to prevent default Back Button behavior
		 */
		return true
	}

	/**
	 * Go to the next screen and mark Welcome and Central dialogs as seen.
	 */
	private fun goToNextScreen() {
		// Both seen flags are written before navigating and before the hosting dialog is
		// dismissed.
		presenter.storeWelcomeScreen()
		presenter.storeCentralScreen()

		coordinator.flow().goTo(EWizardScreenList.PAGE_NEXT)

		dismissScreenHolderDialog()
	}
}
