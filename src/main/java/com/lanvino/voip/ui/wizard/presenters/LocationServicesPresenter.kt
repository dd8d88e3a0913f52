/*
 * Gives the wizard's location-services page its logo, texts and tSkip and tShow labels, and lets
 * that page record a "never show" choice in the settings object that BriaGraph provides.
 */
package com.lanvino.voip.ui.wizard.presenters

import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.ISettings
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.util.LocalString
import com.lanvino.voip.R

class LocationServicesPresenter : AbstractPermissionPresenter() {

	override val logo: Int
		get() = R.drawable.ic_wizzard_location

	override val title: String
		get() = getString(R.string.tLocationServices)

	override val description: String
		get() = LocalString.getExtStr(context, R.string.tLocationServicesDescription)

	override val labelLeft: String
		get() = getString(R.string.tSkip)

	override val labelRight: String
		get() = getString(R.string.tShow)

	/**
	 * Fetched from BriaGraph on every access instead of being held, so the presenter keeps no
	 * settings reference between calls.
	 */
	private val settings: ISettings<ESetting>
		get() = BriaGraph.getSettings()

	/**
	 * Only true is stored; passing false never clears an earlier "never show".
	 */
	fun storeNeverShowScreen(neverShowScreen: Boolean) {
		if (neverShowScreen) {
			settings.set(ESetting.LocationServicesNeverShow, true)
		}
	}
}
