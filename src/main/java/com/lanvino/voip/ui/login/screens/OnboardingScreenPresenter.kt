package com.lanvino.voip.ui.login.screens

import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.lanvino.common.controller.onboarding.OnboardingData
import com.lanvino.common.controller.provisioning.core.Provisioning
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.uiframework.presenters.IPresenterEventTypeEnum
import com.lanvino.common.util.Log
import com.lanvino.voip.ui.main.settings.webview.generic.AbstractWebViewPresenter

/**
 * The onboarding (FeatureOnboarding): the brand's onboarding page (UrlToOnboardingWebPage, told
 * the device's phone id) signs the user up; its last step opens an address carrying the
 * provisioning user name and password ("username", "password", and "wipe=true" to start clean),
 * which ends the onboarding: the credentials go to the onboarding data and the provisioning login
 * starts with them. An address under ProvisionOnBoardActivationFailureUrl is a failed activation.
 */
class OnboardingScreenPresenter : AbstractWebViewPresenter() {

    enum class OnboardingEvents : IPresenterEventTypeEnum {
        ACTIVATION_FAILED
    }

    private val settings: Settings
        get() = BriaGraph.settings

    private val provisioning: Provisioning
        get() = BriaGraph.provisioning

    private val onboardingData: OnboardingData
        get() = BriaGraph.onboardingModule.onboardingData

    /** The onboarding page, with the device's phone id when it registered one. */
    val onboardingUrl: String
        get() {
            val url = settings.getStr(ESetting.UrlToOnboardingWebPage) ?: ""
            val phoneId = onboardingData.phoneId ?: return url
            return Uri.parse(url).buildUpon().appendQueryParameter("phoneId", phoneId).build().toString()
        }

    private val mWebViewClient = object : AbstractCpcWebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean =
            handleUrl(request.url.toString())
    }

    override fun getWebViewClient(): WebViewClient = mWebViewClient

    /** True when the address ends the onboarding (and is not to be loaded). */
    fun handleUrl(url: String): Boolean {
        val failureUrl = settings.getStr(ESetting.ProvisionOnBoardActivationFailureUrl)
        if (!failureUrl.isNullOrEmpty() && url.startsWith(failureUrl)) {
            Log.w("onboarding - activation failed")
            onboardingData.isSuccess = false
            firePresenterEvent(OnboardingEvents.ACTIVATION_FAILED)
            return true
        }
        val uri = Uri.parse(url)
        if (uri.isOpaque) return false
        val username = uri.getQueryParameter("username")
        val password = uri.getQueryParameter("password")
        if (username.isNullOrEmpty() || password.isNullOrEmpty()) return false
        onboardingData.provisioningUserName = username
        onboardingData.provisioningPassword = password
        onboardingData.isWipe = uri.getBooleanQueryParameter("wipe", false)
        onboardingData.isSuccess = true
        Log.i("onboarding - done, logging in")
        provisioning.logIn(username, password, settings.getStr(ESetting.ProvisioningServerUrl) ?: "",
            settings.getBool(ESetting.ProvisioningRememberLogin))
        return true
    }
}
