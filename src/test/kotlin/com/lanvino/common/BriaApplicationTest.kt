package com.lanvino.common

import android.Manifest
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.permission.PhoneStatePermissionObservable
import com.lanvino.common.sdkwrapper.SipStackManagerInstanceObservable
import com.lanvino.common.util.Log
import com.lanvino.voip.BriaSmartphoneApplication
import com.lanvino.voip.ui.main.MainActivity
import com.lanvino.voip.ui.shared.SplashActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.util.concurrent.TimeUnit

/** The program's own start: the manifest's application, the splash, the controllers and the SIP stack. */
@RunWith(RobolectricTestRunner::class)
class BriaApplicationTest {

    @After
    fun endTheStart() {
        ControllerAndSipStackInitializer.destroy()
        // the start's threads end before the next test's application exists (but for an SDK thread of an
        // earlier application that still waits for its phone-state permission)
        Thread.getAllStackTraces().keys.filter { it.name == "Controller-init-thread" || it.name == "SDK-init-thread" }
            .filter { thread -> thread.stackTrace.none { it.methodName == "blockingFirst" } }
            .forEach { it.join(20_000) }
    }

    @Test
    fun splashWaitsForTheControllersThenTheSipStackStartsOnThePhoneStatePermission() {
        val app = ApplicationProvider.getApplicationContext<BriaApplication>()
        assertTrue(app is BriaSmartphoneApplication)
        assertSame(app, BriaApplication.getInstance())
        assertSame(app, BriaGraph.application)
        assertSame(Settings.get(app), BriaGraph.settings)
        assertTrue(BriaGraph.settings.getBool(ESetting.FeatureImps))

        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        var next = shadowOf(splash).nextStartedActivity
        repeat(1500) {
            if (next != null) return@repeat
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
            next = shadowOf(splash).nextStartedActivity
        }
        assertEquals(MainActivity::class.java.name, next?.component?.className)
        assertTrue(ControllerAndSipStackInitializer.controllersCreated)
        assertTrue(splash.isFinishing)

        // the SDK thread waits for READ_PHONE_STATE (the wizard reports the grant)
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        PhoneStatePermissionObservable.setNewValue(true)
        assertEquals(ControllerAndSipStackInitializer.SDK_INIT_STEPS, ControllerAndSipStackInitializer.sdkInitStepsObservable
            .filter { it == ControllerAndSipStackInitializer.SDK_INIT_STEPS }.timeout(30, TimeUnit.SECONDS).blockingFirst())
        assertTrue(SipStackManagerInstanceObservable.getObservable().timeout(1, TimeUnit.SECONDS).blockingFirst().sipPhone != null)

        Log.closeFile()
        assertTrue(File(app.filesDir, Log.getFileName()).readText().contains("onCreate"))
    }
}
