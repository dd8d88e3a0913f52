package com.lanvino.voip.ui.main.calllog.callloglist

import android.app.Activity
import android.content.Intent
import android.os.Looper
import androidx.core.content.FileProvider
import com.lanvino.common.BriaTestApplication
import com.lanvino.common.controller.phone.callrecording.CallRecordingsStorage
import com.lanvino.common.modules.BriaGraph
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The recordings browser lists the call recordings kept on the device, shares one through the
 * system's share sheet, and deleting one removes the file and drops it from the list.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BriaTestApplication::class)
class BrowseCallRecordingsTest {

    private fun await(what: String, check: () -> Boolean) {
        repeat(1000) {
            shadowOf(Looper.getMainLooper()).idle()
            if (check()) return
            Thread.sleep(10)
        }
        assertTrue(what, check())
    }

    @Test
    fun aRecordingIsListedSharedAndDeleted() {
        BriaGraph.phoneCtrl.onStartCtrl() // the start's step that makes the call recording module
        // FileProvider keeps its roots in a static cache that outlives each test's own files dir
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val name = CallRecordingsStorage.getFileName("bob")
        val file = CallRecordingsStorage.getFile(activity, name)!!
        file.parentFile!!.mkdirs()
        file.writeBytes(ByteArray(44))

        val browser = BriaGraph.presenterManager.getOrCreate("recordings", BrowseCallRecordingsPresenter::class.java)
        assertEquals(listOf("bob" to name), browser.data.map { it.title to it.fileName })

        browser.share(name, activity)
        val shared = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, shared.action)
        assertEquals(Intent.ACTION_SEND, shared.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!.action)

        browser.deleteSingleItem(name)
        await("the recording is deleted and gone from the list") { !file.exists() && browser.data.isEmpty() }
        assertFalse(CallRecordingsStorage.getAllRecordingFileNames(activity).contains(name))
    }
}
