package com.lanvino.voip.ui.login.screens

import android.os.Bundle
import com.lanvino.common.uiframework.presenters.PresenterEvent
import com.lanvino.voip.R
import com.lanvino.voip.ui.main.settings.webview.generic.AbstractWebViewScreen

/**
 * The login activity's onboarding page: the brand's onboarding web page in a web view; when it
 * hands over the provisioning credentials the login starts and the login coordinator moves on.
 */
class OnboardingScreen : AbstractWebViewScreen<OnboardingScreenPresenter>() {

    override fun getPresenterClass(): Class<out OnboardingScreenPresenter> = OnboardingScreenPresenter::class.java

    override fun getTitle(): String = getString(R.string.tOnboarding)

    override fun handle(arguments: Bundle?) {
        if (arguments?.containsKey(LINK_TO_OPEN) == true) {
            super.handle(arguments)
        } else if (!presenter.loadLink(mWebView, presenter.onboardingUrl)) {
            toastShort("Invalid URL provided")
        }
    }

    override fun onPresenterEvent(event: PresenterEvent) {
        if (event.type == OnboardingScreenPresenter.OnboardingEvents.ACTIVATION_FAILED) {
            toastLong(R.string.tOnboardingFailed)
            return
        }
        super.onPresenterEvent(event)
    }
}
