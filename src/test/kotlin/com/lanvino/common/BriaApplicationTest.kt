package com.lanvino.common

import androidx.test.core.app.ApplicationProvider
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.startup.MainActivityDependencies
import com.lanvino.common.util.Log
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = BriaApplication::class)
class BriaApplicationTest {

    @Test
    fun startBuildsTheGraphLogsToAFileAndPreparesMainActivity() {
        val app = ApplicationProvider.getApplicationContext<BriaApplication>()

        assertSame(app, BriaApplication.getInstance())
        assertSame(app, BriaGraph.application)
        assertSame(Settings.get(app), BriaGraph.settings)
        assertTrue(BriaGraph.settings.getBool(ESetting.FeatureImps))
        // the splash waits for this step
        assertEquals(MainActivityDependencies.STEPS,
            MainActivityDependencies.getStepsObservable().filter { it == MainActivityDependencies.STEPS }
                .timeout(10, TimeUnit.SECONDS).blockingFirst())

        Log.closeFile()
        assertTrue(File(app.filesDir, Log.getFileName()).readText().contains("onCreate"))
    }
}
