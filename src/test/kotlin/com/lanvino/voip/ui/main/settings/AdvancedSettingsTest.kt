package com.lanvino.voip.ui.main.settings

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.provider.OpenableColumns
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import androidx.preference.EditTextPreference
import androidx.preference.ListPreference
import androidx.preference.TwoStatePreference
import com.lanvino.common.BriaTestApplication
import com.lanvino.common.controller.phone.CallRig
import com.lanvino.common.controller.phone.clearFileProviderRoots
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.branding.ECodecType
import com.lanvino.common.controller.settings.branding.ELoggingLevel
import com.lanvino.common.controller.settings.gui.EGuiElement
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.uiframework.activities.AbstractActivity
import com.lanvino.common.util.ScreenRecorder
import com.lanvino.voip.R
import com.lanvino.voip.ui.main.PhoneShell
import com.lanvino.voip.ui.main.misc.EMainScreenList
import com.lanvino.voip.ui.main.settings.advanced.AdvancedSettingsScreen
import com.lanvino.voip.ui.main.settings.advanced.MicrophoneGainScreen
import com.lanvino.voip.ui.main.settings.core.CpcPreferenceFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

/**
 * Advanced settings (with the call stack started as the app starts it): a preference changed on the screen is written to the settings store and is
 * shown again when the screen opens anew; a value out of range is refused. From the main shell, codecs are switched off and
 * moved up on their pages and the microphone level is changed; a finished screen recording is handed to a video player.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BriaTestApplication::class, qualifiers = "w360dp-h640dp")
class AdvancedSettingsTest {

    private val rig = CallRig()
    @get:Rule
    val shell = PhoneShell(settleMs = 300) { rig.stop() }

    @Before
    fun start() = rig.start()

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

    /** The advanced settings, as the drawer's Settings and its Advanced row open them. */
    private fun advancedSettings(): AbstractActivity = shell.start().also { shell.openSettingsPage(R.string.tAdvancedSettings) }

    /** The titles of the open page's rows, in the order shown. */
    private fun AbstractActivity.rowTitles(): List<String> {
        val list = supportFragmentManager.fragments.filterIsInstance<CpcPreferenceFragment>().single().listView
        list.measure(0, 0)
        list.layout(0, 0, 1000, 4000)
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(android.R.id.title).text.toString() }
    }

    @Test
    fun codecsAreSwitchedOffAndMovedUpOnTheirPages() {
        val activity = advancedSettings()
        activity.pref(EGuiElement.CellCodecsScreen).performClick()
        shell.idle()
        val g711uCell = activity.pref(EGuiElement.G711uCell) as TwoStatePreference
        assertTrue(g711uCell.isChecked)
        g711uCell.performClick()
        assertFalse(BriaGraph.settings.getBool(ESetting.G711uCell))

        // G.722 moved up, above G.711 u-law (the codecs with no priority yet are in title order)
        val g722 = activity.getString(R.string.tCodecG722)
        val g711u = activity.getString(R.string.tCodecG711u)
        val before = activity.rowTitles()
        assertEquals(before.indexOf(g711u) + 1, before.indexOf(g722))
        val list = activity.supportFragmentManager.fragments.filterIsInstance<CpcPreferenceFragment>().single().listView
        list.getChildAt(before.indexOf(g722)).findViewById<View>(R.id.preference_move_up).performClick()
        shell.idle()
        assertEquals(activity.rowTitles().indexOf(g711u) - 1, activity.rowTitles().indexOf(g722))
        val priorities = BriaGraph.settings.getMap<ECodecType, Int>(ESetting.CodecPrioritiesCell, ECodecType::class.java, Int::class.javaObjectType)!!
        assertTrue(priorities[ECodecType.G722]!! > priorities[ECodecType.G711u]!!)

        activity.onBackPressed()
        shell.idle()
        activity.pref(EGuiElement.VideoCodecsScreen).performClick()
        (activity.pref(EGuiElement.H264) as TwoStatePreference).performClick()
        assertFalse(BriaGraph.settings.getBool(ESetting.H264))
    }

    @Test
    fun theMicrophoneLevelIsChanged() {
        // the microphone level is offered with software gain control
        BriaGraph.settings.set(ESetting.ForceSoftwareAGC, true)
        val activity = advancedSettings()
        activity.pref(EGuiElement.AudioGainDialog).performClick()
        shell.idle()
        val screen = activity.newScreenManager.getScreen(EMainScreenList.MICROPHONE_GAIN) as MicrophoneGainScreen
        val gain = screen.layout.findViewById<SeekBar>(R.id.microphone_gain_seekbar)
        assertEquals(10, gain.progress)
        gain.progress = 5
        shadowOf(gain).onSeekBarChangeListener.onProgressChanged(gain, 5, true)
        assertEquals(0.5f, BriaGraph.settings.getFloat(ESetting.MicrophoneGain), 0f)
    }

    @Test
    fun aFinishedScreenRecordingIsPreviewedThroughTheFileProvider() {
        val activity = advancedSettings()
        clearFileProviderRoots()
        val recording = File(ScreenRecorder.getRecordingFilePath()).apply { writeText("video bytes") }
        val player = ComponentName("org.example.player", "org.example.player.PlayActivity")
        shadowOf(activity.packageManager).addActivityIfNotPresent(player)
        shadowOf(activity.packageManager).addIntentFilterForActivity(player,
            IntentFilter(Intent.ACTION_VIEW, "video/mp4").apply { addCategory(Intent.CATEGORY_DEFAULT) })
        // The preview row is not on this page (and is offered only up to Android 13): the screen's presenter previews as the row does.
        val screen = activity.newScreenManager.getScreen(EMainScreenList.ADVANCED_SETTINGS) as AdvancedSettingsScreen
        assertTrue(screen.presenter.previewScreenRecording(activity))
        val uri = shadowOf(activity).nextStartedActivity.data!!
        assertEquals("content", uri.scheme)
        activity.contentResolver.query(uri, null, null, null, null)!!.use {
            assertTrue(it.moveToFirst())
            assertEquals(recording.name, it.getString(it.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)))
            assertEquals(recording.length(), it.getLong(it.getColumnIndexOrThrow(OpenableColumns.SIZE)))
        }
    }
}
