/*
 * Supplies the text for the wizard's data collection dialog, with decline on the left and accept
 * on the right, and writes the user's answer to settings.
 */
package com.lanvino.voip.ui.wizard.presenters

import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.ISettings
import com.lanvino.common.modules.BriaGraph
import com.lanvino.voip.R

class WizardDataCollectionPresenter : AbstractWizardDialogPresenter() {

    private val settings: ISettings<ESetting> get() = BriaGraph.getSettings() as ISettings<ESetting>

    override fun getTitle(): String {
        return getString(R.string.tDataCollectionTittle)
    }

    override fun getDescription(): String {
        return getString(R.string.tDataCollectionDesc)
    }

    override fun getLabelLeft(): String {
        return getString(R.string.tDecline)
    }

    override fun getLabelRight(): String {
        return getString(R.string.tAccept)
    }

    /**
     * Stores only the analytics choice. The completed flag is written separately by
     * storeDataCollectionCompleted.
     */
    fun storeFeatureFirebaseAnalyticsEnabled(value: Boolean){
        settings[ESetting.FeatureFirebaseAnalyticsEnabled] = value
    }

    fun storeDataCollectionCompleted() {
        settings[ESetting.DataCollectionScreenComplete] = true
    }
}
