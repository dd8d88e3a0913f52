/*
 * Opens single settings pages in SettingsHostActivity, each with an optional argument bundle, and
 * checks them through their RecyclerView rows, started intents, dialogs and the settings store.
 * Values a page depends on are written to BriaGraph.settings before it opens, so the page reads
 * them during setup. The list helper lays a RecyclerView out so its rows exist as child views,
 * which are then clicked or read by index. Web and colour checks drive the views through
 * Robolectric shadows: the web view's last loaded URL and a seek bar's listener.
 */
package com.lanvino.voip.ui.main.settings

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.lanvino.common.BriaTestApplication
import com.lanvino.common.controller.billing.EBillingItem
import com.lanvino.common.controller.phone.CallRig
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.network.NetworkStateReceiver
import com.lanvino.common.uiframework.activities.AbstractActivity
import com.lanvino.common.uiframework.coloring.Coloring
import com.lanvino.common.uiframework.screens.AbstractScreen
import com.lanvino.common.uiframework.screens.IScreenEnum
import com.lanvino.voip.R
import com.lanvino.voip.ui.main.misc.EMainScreenList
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
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * The smaller settings pages: about (its rows and links), premium features (the purchase check
 * stays: billing answers unpaid), the colour picker (a picked colour is stored, reset restores
 * the defaults) and the web view of a custom web tab (a page on this machine).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BriaTestApplication::class)
class SettingsPagesTest {

    /**
     * The CallRig rule; its idle() runs queued work after each page opens and after each click.
     */
    @get:Rule
    val rig = CallRig()

    /**
     * The bundle travels with the page in SettingsHost.next; null means the page gets no
     * arguments.
     */
    private fun open(page: IScreenEnum, bundle: Bundle? = null): AbstractActivity {
        SettingsHost.next = page to bundle
        val activity = Robolectric.buildActivity(SettingsHostActivity::class.java).setup().get()
        rig.idle()
        return activity
    }

    /**
     * Lays the list out into a 1000 by 4000 pixel box so its rows exist as children, then reads
     * the TextView with the given id from each row.
     */
    private fun RecyclerView.texts(id: Int): List<String> {
        measure(0, 0); layout(0, 0, 1000, 4000)
        return (0 until childCount).map { getChildAt(it).findViewById<TextView>(id).text.toString() }
    }

    @Test
    fun aboutShowsTheVersionAndOpensTheBrandsLink() {
        // Set before the page opens, so the about list includes this address as one of its rows.
        BriaGraph.settings.set(ESetting.AboutUrl0, "http://127.0.0.1:8080/terms")
        val activity = open(EMainScreenList.PTT_ONLY_ABOUT_SCREEN)
        val list = activity.findViewById<RecyclerView>(R.id.about_screen_recycler)
        val rows = list.texts(R.id.about_item_id)
        assertEquals(activity.getString(R.string.app_name), rows.first())
        assertTrue(rows.any { it.startsWith(activity.getString(R.string.tAboutVersion)) })
        // Clicking the address row starts an ACTION_VIEW intent, which the shadow activity records
        // instead of opening.
        list.getChildAt(rows.indexOf("http://127.0.0.1:8080/terms")).performClick()
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("http://127.0.0.1:8080/terms", opened.dataString)
    }

    @Test
    fun premiumFeaturesStayUnpaid() {
        val activity = open(EMainScreenList.PREMIUM_FEATURES)
        val list = activity.findViewById<RecyclerView>(R.id.premium_features_list)
        val rows = list.texts(R.id.premium_features_item_text)
        // indexOf gives -1 when no row has the video title, which the next assert rules out.
        val video = rows.indexOf(activity.getString(R.string.tVideoFeature))
        assertTrue(video >= 0)
        list.getChildAt(video).performClick()
        rig.idle()
        // the billing stand-in never reports support or a purchase
        assertEquals(activity.getString(R.string.tInAppBillingNotSupported), ShadowToast.getTextOfLatestToast())
        // The click leaves the video feature unpurchased.
        assertFalse(BriaGraph.billingCtrl.isPurchased(EBillingItem.VideoFeature))
    }

    @Test
    fun aPickedColourIsStoredAndResetRestoresTheDefault() {
        // The default is kept for two comparisons: after the pick and after the reset.
        val default = BriaGraph.settings.getStr(ESetting.ColorBrandDefault)
        val activity = open(EMainScreenList.COLOR_PICKER)
        val list = activity.findViewById<RecyclerView>(R.id.color_picker_screen_list)
        list.measure(0, 0); list.layout(0, 0, 1000, 4000)
        // The first row opens the single colour picker dialog used below.
        list.getChildAt(0).performClick()
        rig.idle()
        val dialog = ShadowDialog.getLatestDialog()
        val red = dialog.findViewById<SeekBar>(R.id.single_color_picker_red)
        red.progress = 0
        // The listener is called directly with fromUser set to true, as a drag by the user would
        // report it, so the dialog takes the new red value.
        shadowOf(red).onSeekBarChangeListener.onProgressChanged(red, 0, true)
        dialog.findViewById<View>(R.id.single_color_picker_ok).performClick()
        rig.idle()
        val picked = BriaGraph.settings.getStr(ESetting.ColorBrandDefault)
        assertEquals(0, android.graphics.Color.red(Coloring.decodeColor(picked)))
        // Masking with 0x00FFFF keeps only green and blue; for example 0xFF3366CC and 0xFF0066CC
        // both give 0x0066CC, so the pick changed red alone.
        assertEquals(Coloring.decodeColor(default) and 0x00FFFF, Coloring.decodeColor(picked) and 0x00FFFF)

        // The menu click goes straight to the screen; RoboMenuItem carries only the reset item's
        // id.
        val screen = activity.newScreenManager.getScreen(EMainScreenList.COLOR_PICKER) as AbstractScreen<*, *>
        screen.onMenuItemClick(RoboMenuItem(R.id.miResetColors))
        rig.idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        rig.idle()
        assertEquals(default, BriaGraph.settings.getStr(ESetting.ColorBrandDefault))
    }

    @Test
    fun aWebTabLoadsItsPageFromThisMachine() {
        // Clear-text traffic is allowed here because the page below is loaded over plain http.
        BriaGraph.settings.set(ESetting.FeaturePermitClearTextTraffic, true)
        // Wi-Fi is reported as connected before the page opens.
        BriaGraph.networkStateReceiver.updateNetwork(NetworkStateReceiver.NetworkEvent(true, NetworkStateReceiver.ENetworkType.WIFI))
        val activity = open(EMainScreenList.WEBVIEW, Bundle().apply {
            // The address is given without a scheme.
            putString("WEB_VIEW_URL", "127.0.0.1:8080/portal")
            putString("WEB_VIEW_TITLE", "Portal")
            putString("WEB_VIEW_PARAM", "")
        })
        val web = activity.findViewById<android.webkit.WebView>(R.id.web_view)
        assertEquals("http://127.0.0.1:8080/portal", shadowOf(web).lastLoadedUrl)
    }
}
