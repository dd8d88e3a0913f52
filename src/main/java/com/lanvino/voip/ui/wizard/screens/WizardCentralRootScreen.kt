/*
 * Serves as the root wizard screen behind the central dialog. It sets the app-name colour by brand
 * and gives the top description auto-sized, branded text. On every resume it either advances the
 * flow, when the presenter reports the wizard tweak active, or opens the central dialog.
 * showDialog passes the dialog id to createDialog. That builds a ScreenHolderDialog that cannot be
 * cancelled and hosts WizardCentralDialogScreen. That screen closes the dialog itself through
 * dismissScreenHolderDialog. Back is consumed here as well.
 */
package com.lanvino.voip.ui.wizard.screens

import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import androidx.core.widget.TextViewCompat
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.uiframework.dialogs.ScreenHolderDialog
import com.lanvino.common.uiframework.presenters.PresenterEvent
import com.lanvino.common.uiframework.screens.AbstractScreen
import com.lanvino.common.util.Utils
import com.lanvino.voip.R
import com.lanvino.voip.databinding.WizardCentralScreenBinding
import com.lanvino.voip.ui.wizard.misc.EWizardScreenList
import com.lanvino.voip.ui.wizard.misc.WizardBrandedString
import com.lanvino.voip.ui.wizard.presenters.WizardCentralRootPresenter

class WizardCentralRootScreen : AbstractScreen<WizardCentralRootPresenter, WizardCentralScreenBinding>() {

	private val descTop get() = binding.wizardCentralDescription
	private val appName get() = binding.wizardCentralAppName
	private val settings: Settings get() = BriaGraph.getSettings()

	/**
	 * This screen id doubles as the dialog key: showDialog passes it, and createDialog matches it.
	 */
	protected val WIZARD_CENTAR_DIALOG = R.id.ScreenId_Wizard_Central_Menu

	override fun getPresenterClass() = WizardCentralRootPresenter::class.java
	override fun getTitle(): String? = null

	override fun inflateLayoutAndGetBinding(inflater: LayoutInflater): WizardCentralScreenBinding =
		WizardCentralScreenBinding.inflate(inflater)

	override fun onPresenterEvent(event: PresenterEvent) {
		TODO("Not yet implemented")
	}

	override fun onCreate(savedState: Bundle?) {
		super.onCreate(savedState)

		// Bria Mobile shows the app name in white
		if (Utils.Brands.isBriaMobile(activity)) {
			appName.setTextColor(Color.WHITE)
		}

		// Text shrinks uniformly to fit the view, from 24sp down to 1sp in 1sp steps. Text that
		// fits at 24sp stays at 24sp, and longer text steps down until it fits.
		TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(descTop, 1, 24, 1, TypedValue.COMPLEX_UNIT_SP)
		descTop.text = WizardBrandedString.getTopDesc(activity, settings)
	}

	override fun onResume() {
		super.onResume()

		// Runs on every resume, not only at creation, so the choice between advancing and showing
		// the dialog is made again each time the screen returns to the foreground.
		presenter.let {

			if (it.isWizardTweakActivated()) {
				coordinator.flow().goTo(EWizardScreenList.PAGE_NEXT)
			} else {
				// we show the WizardCentralDialog dialog
				showDialog(WIZARD_CENTAR_DIALOG)
			}
		}
	}

	override fun onBackPressed(willGoToParent: Boolean): Boolean {
		/**
		 * BACK button shouldn't do anything in the Wizard Central Dialog window
		 * so we will return 'true' here to prevent default Back Button behavior
		 */
		return true
	}

	override fun createDialog(which: Int, data: Bundle?): Dialog? {
		if (which == WIZARD_CENTAR_DIALOG) {
			// Not cancellable, so neither Back nor a tap outside closes the dialog. It closes only
			// through the hosted screen's own dismiss call.
			return ScreenHolderDialog.builder(activity)
				.screen(EWizardScreenList.WIZARD_CENTRAL_DIALOG_SCREEN)
				.style(11)
				.setCancelable(false)
				.bundle(data)
				.build()
		}
		// Any other dialog id goes to the base class.
		return super.createDialog(which, data)
	}

}
