package com.lanvino.voip.ui.login

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.lanvino.common.BriaTestApplication
import com.lanvino.common.controller.phone.CallRig
import com.lanvino.common.controller.provisioning.core.EProvisioningState
import com.lanvino.common.controller.provisioning.core.ProvisioningRequest
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.modules.android.BackgroundOrForegroundState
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
 * The provisioning login through the login activity (call stack started as the app starts it) against a provisioning server on this machine
 * (the setting ProvisioningServerUrl points at it): a refused login shows the server's text; an
 * accepted one applies the settings the server returns and moves on to the main activity.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BriaTestApplication::class)
class ProvisioningLoginTest {

    private val rig = CallRig()

    @get:Rule
    val server = LocalProvisioningServer { body ->
        if (body.contains("s3cret"))
            """<?xml version="1.0" encoding="UTF-8"?><cpc_mobile><message success="1">Welcome</message>""" +
                """<branding><settings_data><core_data_list><data name="AutoAnswerTimer" value="7"/></core_data_list></settings_data></branding></cpc_mobile>"""
        else
            """<?xml version="1.0" encoding="UTF-8"?><cpc_mobile><message success="0">Wrong password</message></cpc_mobile>"""
    }

    @Before
    fun start() {
        // a provisioned build: its users log in before the main activity
        BriaGraph.settings.set(ESetting.FeatureProvisioning, true)
        rig.start()
        BriaGraph.settings.set(ESetting.ProvisioningServerUrl, server.url)
    }

    @After
    fun stop() = rig.stop()

    @Test
    fun aProvisioningLoginAppliesTheServersSettings() {
        val activity = startLoginActivity()
        val login = activity.newScreenManager.getScreen(ELoginScreenList.LOGIN_SCREEN)!!.layout
        // the server field comes from the setting
        assertEquals(BriaGraph.settings.getStr(ESetting.ProvisioningServerUrl), login.findViewById<EditText>(R.id.login_server).text.toString())

        login.findViewById<EditText>(R.id.login_username).setText("frank")
        login.findViewById<EditText>(R.id.login_password).setText("nope")
        login.findViewById<View>(R.id.login_button).performClick()
        rig.await("the refusal is shown") { login.findViewById<TextView>(R.id.login_error).text.toString() == "Wrong password" }
        assertEquals(EProvisioningState.LoggedOut, BriaGraph.provisioning.loginState)

        login.findViewById<EditText>(R.id.login_password).setText("s3cret")
        login.findViewById<View>(R.id.login_button).performClick()
        rig.await("logged in") { BriaGraph.provisioning.loginState == EProvisioningState.LoggedIn }
        assertTrue(server.requests.last().contains("frank"))
        // the state turns LoggedIn just before the server's settings are committed
        rig.await("the server's settings are applied") { BriaGraph.settings.getLong(ESetting.AutoAnswerTimer) == 7L }
        rig.await("the main activity follows") { shadowOf(activity).nextStartedActivity?.component?.className == MainActivity::class.java.name }
    }

    @Test
    fun aLoginWithNoRefreshTimeIsNotRedoneWhenTheAppComesToTheForeground() {
        BriaGraph.provisioning.logIn("frank", "s3cret", server.url, false)
        rig.await("the server's settings are applied") { BriaGraph.settings.getLong(ESetting.AutoAnswerTimer) == 7L }
        BriaGraph.backgroundOrForegroundObservable.notify(BackgroundOrForegroundState.Foreground)
        // the change reaches the provisioning after a second
        Thread.sleep(1500)
        rig.idle()
        assertEquals(ProvisioningRequest.ERequestType.Login, BriaGraph.provisioning.lastRequest?.type)
    }
}
