/*
 * Provides the data-collection consent page's texts, icon and button labels, and writes the user's
 * answer and a completion flag to settings.
 */
package com.lanvino.voip.ui.wizard.screens

import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.ISettings
import com.lanvino.common.modules.BriaGraph
import com.lanvino.voip.R
import com.lanvino.voip.ui.wizard.presenters.AbstractPermissionPresenter

class DataCollectionPresenter : AbstractPermissionPresenter() {
    private val settings: ISettings<ESetting>
        get() = BriaGraph.settings

    public override val title: String
        get() = getString(R.string.tDataCollectionTittle)
    public override val description: String
        get() = getString(R.string.tDataCollectionDesc)
    public override val logo: Int
        get() = R.drawable.ic_wizzard_data_collection
    public override val labelLeft: String
        get() = getString(R.string.tDecline)
    public override val labelRight: String
        get() = getString(R.string.tAccept)

    /**
     * DataCollectionScreen passes false on Decline and true on Accept, so the analytics flag is
     * written explicitly whichever button is pressed.
     */
    fun storeFeatureFirebaseAnalyticsEnabled(value: Boolean) {
        settings.set(ESetting.FeatureFirebaseAnalyticsEnabled, value)
    }

    /**
     * Marks the page as done whatever the answer was; it is called right after the analytics flag,
     * before the screen navigates away.
     */
    fun storeCompleteDataCollection() {
        settings.set(ESetting.DataCollectionScreenComplete, true)
    }
}
