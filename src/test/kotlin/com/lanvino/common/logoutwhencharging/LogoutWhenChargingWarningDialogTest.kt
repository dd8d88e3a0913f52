/*
 * Drives the charging-logout warning dialog on a Robolectric test activity by sending battery and
 * power broadcasts, then checks whether the dialog shows. onStart takes a coroutine scope owned by
 * the test. The first test checks that the dialog shows while that scope lives and the device is
 * plugged in with the settings on. It also checks that the dialog hides on unplugging and on
 * cancelling the scope. After each broadcast or cancel the main looper is idled, so queued work
 * runs before isShowing is read.
 */
package com.lanvino.common.logoutwhencharging

import android.content.Intent
import android.os.BatteryManager
import android.os.Looper
import com.lanvino.common.BriaTestApplication
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.uiframework.TestShellActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = BriaTestApplication::class)
class LogoutWhenChargingWarningDialogTest {

    /**
     * Runs everything queued on the main looper, so broadcast receivers and posted dialog work
     * finish before an assertion reads isShowing.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun warnsWhilePluggedInWhenTheFeatureIsOn() {
        val activity = Robolectric.buildActivity(TestShellActivity::class.java).setup().get()
        val settings = BriaGraph.settings
        settings.set(ESetting.FeatureLogoutWhenCharging, true)
        settings.set(ESetting.LogoutWhenCharging, true)
        settings.set(ESetting.LogoutWhenChargingTimeInterval, 5)
        // A sticky broadcast is handed to receivers registered after it is sent, so the
        // USB-plugged state is already known when onStart registers for battery changes.
        activity.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB))

        val warning = BriaGraph.logoutWhenChargingWarningDialog(activity)
        // The test keeps this scope so it can cancel it later to stand for the screen stopping;
        // SupervisorJob keeps one failing child from cancelling the rest.
        val scope = CoroutineScope(SupervisorJob())
        warning.onStart(scope)
        idle()
        assertTrue(warning.isShowing)

        activity.sendBroadcast(Intent(Intent.ACTION_POWER_DISCONNECTED))
        idle()
        assertFalse("unplugged: no warning", warning.isShowing)

        activity.sendBroadcast(Intent(Intent.ACTION_POWER_CONNECTED))
        idle()
        assertTrue(warning.isShowing)
        scope.cancel()
        idle()
        assertFalse("the screen stopped: no warning", warning.isShowing)
    }

    @Test
    fun saysNothingWhenTheFeatureIsOff() {
        val activity = Robolectric.buildActivity(TestShellActivity::class.java).setup().get()
        // Only the user setting is turned off here, and AC power is plugged in, so the warning
        // stays hidden even though the device charges.
        BriaGraph.settings.set(ESetting.LogoutWhenCharging, false)
        activity.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC))
        val warning = BriaGraph.logoutWhenChargingWarningDialog(activity)
        warning.onStart(CoroutineScope(SupervisorJob()))
        idle()
        assertFalse(warning.isShowing)
    }
}
