/*
 * Checks that GuiVisibilityStore reads element visibilities from the GuiVisibilities setting of a
 * Settings instance: nothing set gives null, a map written back to the setting shows at once
 * through both the plain getter and the element's state flow, and a second Settings over the same
 * database reads the same value.
 */
package com.lanvino.common.controller.settings.branding

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.core.SettingData
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.controller.settings.core.storage.SettingsStorageSQLite
import com.lanvino.common.controller.settings.gui.EGuiElement
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.EnumMap

/**
 * A plain Application is enough here, since only Settings and its database are used.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GuiVisibilityStoreTest {

    @Test
    fun followsTheVisibilitiesSettingAsProvisioningChangesIt() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val settings = Settings.get(app)
        val store = GuiVisibilityStore(settings)
        // Before any visibility is written, an element has none.
        assertNull(store.getGuiVisibility(EGuiElement.ExitMenuItem))

        // as the provisioning's GUI processors write it: read the map, change it, set it back
        val visibilities = EnumMap(settings.getMap<EGuiElement, EGuiVisibility>(
            ESetting.GuiVisibilities, EGuiElement::class.java, EGuiVisibility::class.java)!!)
        // The map was copied into an EnumMap, so the change is made on the copy and only takes
        // effect through set.
        visibilities[EGuiElement.ExitMenuItem] = EGuiVisibility.Hidden
        settings.set(ESetting.GuiVisibilities, visibilities)

        // The store reflects the set at once, with no restart or wait.
        assertEquals(EGuiVisibility.Hidden, store.getGuiVisibility(EGuiElement.ExitMenuItem))
        assertEquals(EGuiVisibility.Hidden, runBlocking { store.guiVisibilityStateFlowFor(EGuiElement.ExitMenuItem).first() })
        // and it is kept (a visibilities map is stored as JSON of element names)
        val restarted = Settings(app, SettingsStorageSQLite(app) { SettingData() })
        // The fresh Settings reads the stored record from the same database, so the value comes
        // from storage rather than from the first instance.
        assertEquals(EGuiVisibility.Hidden, GuiVisibilityStore(restarted).getGuiVisibility(EGuiElement.ExitMenuItem))
    }
}
