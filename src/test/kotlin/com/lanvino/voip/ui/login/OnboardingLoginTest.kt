package com.lanvino.voip.ui.login

import android.net.Uri
import android.os.Looper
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
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.net.InetSocketAddress

/**
 * The onboarding (FeatureOnboarding) through the login activity: the onboarding page of a server on this
 * machine is shown; when it hands over the provisioning credentials, the provisioning login runs with them
 * and the main activity follows.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BriaTestApplication::class)
class OnboardingLoginTest {

    private val rig = CallRig()
    private lateinit var server: HttpServer
    private val requests = mutableListOf<String>()

    @Before
    fun start() {
        BriaGraph.settings.set(ESetting.FeatureProvisioning, true)
        BriaGraph.settings.set(ESetting.FeatureOnboarding, true)
        rig.start()
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/provisioning") { exchange ->
            requests.add(exchange.requestBody.readBytes().toString(Charsets.UTF_8))
            val bytes = """<?xml version="1.0" encoding="UTF-8"?><cpc_mobile><message success="1">Welcome</message></cpc_mobile>""".toByteArray()
            exchange.sendResponseHeaders(200, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
        val base = "http://127.0.0.1:${server.address.port}"
        BriaGraph.settings.set(ESetting.ProvisioningServerUrl, "$base/provisioning")
        BriaGraph.settings.set(ESetting.UrlToOnboardingWebPage, "$base/onboarding")
    }

    @After
    fun stop() {
        server.stop(0)
        rig.stop()
    }

    private fun await(what: String, check: () -> Boolean) = rig.await(what, check)

    @Test
    fun theOnboardingPageHandsOverTheCredentialsAndTheLoginRuns() {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val page = activity.newScreenManager.getScreen(ELoginScreenList.ONBOARDING_SCREEN)!!.layout
        val web = page.findViewById<WebView>(R.id.webview_screen_main_webview)
        assertEquals(BriaGraph.settings.getStr(ESetting.UrlToOnboardingWebPage), shadowOf(web).lastLoadedUrl)

        // an ordinary link of the page is loaded as usual
        val client = shadowOf(web).webViewClient
        assertEquals(false, client.shouldOverrideUrlLoading(web, request("http://127.0.0.1:1/next")))
        // the page's last step carries the credentials
        assertTrue(client.shouldOverrideUrlLoading(web, request("http://127.0.0.1:1/done?username=gina&password=s3cret")))
        await("logged in") { BriaGraph.provisioning.loginState == EProvisioningState.LoggedIn }
        assertTrue(requests.last().contains("gina"))
        assertEquals("gina", BriaGraph.onboardingModule.onboardingData.provisioningUserName)
        await("the main activity follows") { shadowOf(activity).nextStartedActivity?.component?.className == MainActivity::class.java.name }
    }

    private fun request(url: String) = object : WebResourceRequest {
        override fun getUrl(): Uri = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders(): Map<String, String> = emptyMap()
    }
}
