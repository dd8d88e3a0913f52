package com.lanvino.common.sdkwrapper

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.lanvino.common.controller.settings.core.Settings
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog

/** The app's SDK phone manager on the SDK stand-in (README: SDK stand-in). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SipPhoneAndroidManagerTest {

    @Test
    fun createsThePhoneWithItsManagersAndForwardsSdkLogLinesUntilDestroyed() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val phone = SipPhoneAndroidManager.create(app, Settings.get(app))
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(phone.isBackgroundingSupportEnabled)
        assertTrue(phone.isNetworkChangeManagerEnabled)
        // the SDK's log events reach the app log with the "[subsystem] [file, line]" tag
        assertTrue(ShadowLog.getLogs().any { it.tag.startsWith("[PHONE]") && it.msg.contains("backgrounding support enabled") })

        SipPhoneAndroidManager.destroy(phone)
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(phone.isBackgroundingSupportEnabled)
        assertFalse(phone.isNetworkChangeManagerEnabled)
        assertTrue(phone.isEnded)
        // logged while ending, before the manager removed its handler
        assertTrue(ShadowLog.getLogs().any { it.tag.startsWith("[PHONE]") && it.msg.contains("end - phone ${phone.handle()}") })
    }
}
