/*
 * Configures the call activity for the activity framework: its wrapper layout, its descriptor, its
 * branding, and which call coordinator screen it hosts.
 */
package com.lanvino.voip.ui.call

import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.uiframework.activities.AbstractActivity
import com.lanvino.common.uiframework.activities.IActivityEnum
import com.lanvino.common.uiframework.screens.IScreenBranding
import com.lanvino.common.uiframework.screens.IScreenEnum
import com.lanvino.common.util.AndroidUtils
import com.lanvino.voip.R
import com.lanvino.voip.ui.call.helpers.ECallScreenList
import com.lanvino.voip.ui.main.misc.EPhoneActivityList
import com.lanvino.voip.ui.main.misc.ScreenBrandingImpl

/**
 * The screens of the calls: the call coordinator for phones or tablets.
 */
class CallActivity : AbstractActivity() {

    override val layoutResourceId: Int
        get() = R.layout.activity_layout_wrapper_v2

    override val descriptor: IActivityEnum
        get() = EPhoneActivityList.CALL

    /**
     * A new ScreenBrandingImpl is built on every read of this property.
     */
    override val screenBranding: IScreenBranding
        get() = ScreenBrandingImpl(this, BriaGraph.settings)

    /**
     * Screens that AndroidUtils.Screen.isPhone accepts get the phone coordinator; all others get
     * the tablet coordinator.
     */
    override fun determineCoordinatorDescriptor(): IScreenEnum =
        if (AndroidUtils.Screen.isPhone(this)) ECallScreenList.CALL_COORDINATOR_PHONE else ECallScreenList.CALL_COORDINATOR_TABLET
}
