/*
 * Hosts the PTT screens in a single wrapper layout, starting on the PTT call screen and applying
 * PTT branding.
 */
package com.lanvino.voip.ui.ptt

import android.os.Bundle
import com.lanvino.common.uiframework.activities.AbstractActivity
import com.lanvino.common.uiframework.screens.IScreenBranding
import com.lanvino.common.uiframework.screens.IScreenEnum
import com.lanvino.voip.R

class PttActivity : AbstractActivity() {

    override val layoutResourceId = R.layout.activity_layout_wrapper_v2

    /**
     * Passes the restored bundle to the screen manager instead of the superclass.
     */
    override fun onRestoreInstanceState(restoredState: Bundle) {
        newScreenManager.onActivityRestoringState(restoredState)
    }

    override fun determineCoordinatorDescriptor(): IScreenEnum? = EPttScreenList.PTT_CALL_SCREEN

    /**
     * Returns a new branding instance on every read.
     */
    override val screenBranding: IScreenBranding get() = PttScreenBrandingImpl()

}
