package com.lanvino.voip.ui.login

import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.uiframework.activities.AbstractActivity
import com.lanvino.common.uiframework.activities.IActivityEnum
import com.lanvino.common.uiframework.screens.IScreenBranding
import com.lanvino.common.uiframework.screens.IScreenEnum
import com.lanvino.voip.R
import com.lanvino.voip.ui.login.misc.ELoginScreenList
import com.lanvino.voip.ui.login.misc.LoginScreenBrandingImpl
import com.lanvino.voip.ui.main.misc.EPhoneActivityList

/**
 * Login of provisioned builds; its coordinator shows the login and onboarding screens and then
 * starts the main activity.
 */
class LoginActivity : AbstractActivity() {

    override val layoutResourceId: Int
        get() = R.layout.activity_layout_wrapper_v2

    override val descriptor: IActivityEnum
        get() = EPhoneActivityList.LOGIN

    override val screenBranding: IScreenBranding
        get() = LoginScreenBrandingImpl(this, BriaGraph.settings)

    /**
     * The coordinator constant is looked up by name: the login area brings its screens (and the
     * constant) into ELoginScreenList later, and the application names this activity before that.
     */
    override fun determineCoordinatorDescriptor(): IScreenEnum = ELoginScreenList.valueOf("LOGIN_COORDINATOR")
}
