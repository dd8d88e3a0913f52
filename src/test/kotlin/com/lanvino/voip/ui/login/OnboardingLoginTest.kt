/*
 * Runs the onboarding flow in LoginActivity against a LocalProvisioningServer. The test checks
 * that the onboarding screen's WebView loads the configured page. It then calls the WebView
 * client's shouldOverrideUrlLoading directly with made-up requests, so no page is ever fetched. A
 * URL that carries the credentials starts a provisioning login. The server records the login
 * request, and the test awaits the logged-in state and then the MainActivity intent.
 */
package com.lanvino.voip.ui.login

import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import com.lanvino.common.BriaTestApplication
import com.lanvino.common.controller.phone.CallRig
import com.lanvino.common.controller.provisioning.core.EProvisioningState
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.modules.BriaGraph
import com.lanvino.voip.R
import com.lanvino.voip.ui.login.misc.ELoginScreenList
import com.lanvino.voip.ui.main.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The onboarding (FeatureOnboarding) through the login activity: the onboarding page of a server on this
 * machine is shown; when it hands over the provisioning credentials, the provisioning login runs with them
 * and the main activity follows.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BriaTestApplication::class)
class OnboardingLoginTest {

    private val rig = CallRig()

    /**
     * As a JUnit rule the server starts before start() and stops after the test; it binds port 0,
     * so its address is known only once it exists.
     */
    @get:Rule
    val server = LocalProvisioningServer()

    @Before
    fun start() {
        BriaGraph.settings.set(ESetting.FeatureProvisioning, true)
        BriaGraph.settings.set(ESetting.FeatureOnboarding, true)
        rig.start()
        // The URLs are taken from the rule's server, which already has its port when start() runs.
        BriaGraph.settings.set(ESetting.ProvisioningServerUrl, server.url)
        BriaGraph.settings.set(ESetting.UrlToOnboardingWebPage, "${server.base}/onboarding")
    }

    @After
    fun stop() = rig.stop()

    @Test
    fun theOnboardingPageHandsOverTheCredentialsAndTheLoginRuns() {
        val activity = startLoginActivity()
        val page = activity.newScreenManager.getScreen(ELoginScreenList.ONBOARDING_SCREEN)!!.layout
        val web = page.findViewById<WebView>(R.id.webview_screen_main_webview)
        // The onboarding screen must load exactly the URL held in UrlToOnboardingWebPage.
        assertEquals(BriaGraph.settings.getStr(ESetting.UrlToOnboardingWebPage), shadowOf(web).lastLoadedUrl)

        // an ordinary link of the page is loaded as usual
        val client = shadowOf(web).webViewClient
        // False means the WebView loads the link itself; port 1 is never contacted, because only
        // the client's decision is checked.
        assertEquals(false, client.shouldOverrideUrlLoading(web, request("http://127.0.0.1:1/next")))
        // the page's last step carries the credentials
        assertTrue(client.shouldOverrideUrlLoading(web, request("http://127.0.0.1:1/done?username=gina&password=s3cret")))
        // Provisioning takes the username from the query string and posts it to the rule's server,
        // whose welcome reply logs the user in.
        rig.await("logged in") { BriaGraph.provisioning.loginState == EProvisioningState.LoggedIn }
        assertTrue(server.requests.last().contains("gina"))
        assertEquals("gina", BriaGraph.onboardingModule.onboardingData.provisioningUserName)
        rig.await("the main activity follows") { shadowOf(activity).nextStartedActivity?.component?.className == MainActivity::class.java.name }
    }

    /**
     * The smallest WebResourceRequest that shouldOverrideUrlLoading accepts: a main-frame GET with
     * a gesture and no headers.
     */
    private fun request(url: String) = object : WebResourceRequest {
        override fun getUrl(): Uri = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders(): Map<String, String> = emptyMap()
    }
}
