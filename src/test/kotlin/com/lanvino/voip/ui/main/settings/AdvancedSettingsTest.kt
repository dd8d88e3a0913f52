package com.lanvino.voip.ui.main.settings

import androidx.preference.EditTextPreference
import androidx.preference.ListPreference
import androidx.preference.TwoStatePreference
import com.lanvino.common.BriaTestApplication
import com.lanvino.common.controller.phone.CallRig
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.branding.ELoggingLevel
import com.lanvino.common.controller.settings.gui.EGuiElement
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.uiframework.activities.AbstractActivity
import com.lanvino.voip.ui.main.misc.EMainScreenList
import com.lanvino.voip.ui.main.settings.core.CpcPreferenceFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Advanced settings (with the call stack started as the app starts it): a preference changed on the screen is written to the settings store and is
 * shown again when the screen opens anew; a value out of range is refused.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BriaTestApplication::class)
class AdvancedSettingsTest {

    @get:Rule
    val rig = CallRig()

    private fun open(): AbstractActivity {
        SettingsHost.next = EMainScreenList.PTT_ONLY_ADVANCED_SETTINGS_SCREEN to null
        val activity = Robolectric.buildActivity(SettingsHostActivity::class.java).setup().get()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        return activity
    }

    private fun AbstractActivity.pref(ge: EGuiElement) =
        supportFragmentManager.fragments.filterIsInstance<CpcPreferenceFragment>().single().findPreference(ge)!!.preference

    @Test
    fun aChangedPreferenceIsKeptAndAWrongValueRefused() {
        val settings = BriaGraph.settings
        val activity = open()
        val qos = activity.pref(EGuiElement.Qos) as TwoStatePreference
        val wasOn = settings.getBool(ESetting.Qos)
        assertEquals(wasOn, qos.isChecked)
        qos.performClick()
        assertEquals(!wasOn, settings.getBool(ESetting.Qos))

        val level = activity.pref(EGuiElement.LoggingLevel) as ListPreference
        // Basic can be kept but not newly chosen
        assertFalse(level.entryValues.contains("Basic"))
        if (level.callChangeListener("Verbose")) level.value = "Verbose"
        assertEquals(ELoggingLevel.Verbose, settings.getEnum(ESetting.LoggingLevel, ELoggingLevel::class.java))

        val dscp = activity.pref(EGuiElement.QosSipDscpValue) as EditTextPreference
        assertTrue(dscp.callChangeListener("46"))
        assertFalse(dscp.callChangeListener("57"))
        assertEquals(46, settings.getInt(ESetting.QosSipDscpValue))

        // opened again, the screen shows what was kept
        val again = open()
        assertEquals(!wasOn, (again.pref(EGuiElement.Qos) as TwoStatePreference).isChecked)
        assertEquals("Verbose", (again.pref(EGuiElement.LoggingLevel) as ListPreference).value)
    }
}
