package com.lanvino.common.pushtotalk

import com.lanvino.common.BriaTestApplication
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.strettosettings.StrettoSettings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** What provisioning fixes about the push-to-talk channels, and what the user may change over it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = BriaTestApplication::class)
class PttChannelsTest {

    private val settings get() = BriaGraph.settings

    private fun PttChannels.channel(name: String) = allChannels.single { it.name == name }

    @Test
    fun theUserChoosesOverProvisioningExceptWhereItLocks() {
        settings.set(ESetting.PttChannels, listOf("ops", "sales", "night"))
        settings.set(ESetting.PttAlwaysOnChannels, listOf("ops"))
        settings.set(ESetting.PttDisabledChannels, listOf("night"))
        settings.set(ESetting.PttDefaultChannel, "sales")
        settings.set(ESetting.PttDefaultChannelLocked, true)
        val channels = PttChannels(BriaGraph.appScope, settings, StrettoSettings(settings))

        assertFalse(channels.channel("night").enabled)
        assertTrue(channels.channel("ops").enabledLocked)
        assertTrue(channels.channel("sales").default && channels.channel("sales").defaultLocked)

        // the user turns on what provisioning turned off; a locked default stays
        channels.toggleEnabledState(channels.channel("night"))
        channels.setDefaultChannel(channels.channel("night"))
        assertTrue(channels.channel("night").enabled)
        assertEquals("sales", channels.defaultChannel!!.name)

        // "disable all" leaves the channels that are locked on
        channels.disableAllChannels()
        assertEquals(listOf("ops", "sales"), channels.allChannels.filter { it.enabled }.map { it.name })

        // forgetting the user's choices gives provisioning's state again
        channels.restoreDefaults()
        assertEquals(listOf("ops", "sales"), channels.allChannels.filter { it.enabled }.map { it.name })
        channels.enableAllChannels()
        assertTrue(channels.allChannels.all { it.enabled })
    }
}
