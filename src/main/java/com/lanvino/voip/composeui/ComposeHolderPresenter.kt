package com.lanvino.voip.composeui

import android.content.res.Configuration
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.uiframework.presenters.AbstractPresenter
import com.lanvino.common.uiframework.screens.AbstractScreen
import com.lanvino.voip.composeui.purecomposescreens.mainscreenitems.ComposeMainViewModel
import com.lanvino.voip.composeui.theme.ColorPallet
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Keeps what the Compose holder screen (ComposeHolder) needs across rebuilds of its content: the
 * bundle and route it started with, the routes shown on each pane, the device kind and
 * orientation, the keyboard state, and hands the system back press on to the Compose navigation.
 */
class ComposeHolderPresenter : AbstractPresenter() {

    private var startingBundle: Bundle? = null
    private var startingScreen = ""
    private var primaryDestination = ""
    private var deviceType = DeviceType.Phone
    private var briaDetectedDeviceTypeIsPhone = true
    private var currentTheme = ColorPallet.BRIA_BRANDING
    private val deviceOrientationEventFlow = MutableStateFlow(Configuration.ORIENTATION_PORTRAIT)

    private var softKeyboardOpen = false
    private var softKeyboardHeightInPx = 0

    fun setNewStartingScreen(route: String) {
        startingScreen = route
    }

    fun saveStartingBundle(bundle: Bundle) {
        startingBundle = bundle
    }

    fun getStartingBundle(): Bundle? = startingBundle

    /** A route forced by the Compose navigation over the holder's start route: none is. */
    fun getCurrentJetpackComposeStartingScreen(): String = ""

    fun getCurrentJetpackComposePrimaryNavigationDestination(): String = primaryDestination

    fun setCurrentJetpackComposePrimaryNavigationDestination(route: String) {
        primaryDestination = route
    }

    fun getDeviceOrientationEventFlow(): MutableStateFlow<Int> = deviceOrientationEventFlow

    fun getDeviceOrientationFlow(): DeviceOrientation = when (deviceOrientationEventFlow.value) {
        Configuration.ORIENTATION_LANDSCAPE -> DeviceOrientation.Landscape
        Configuration.ORIENTATION_PORTRAIT -> DeviceOrientation.Portrait
        else -> DeviceOrientation.Unknown
    }

    fun setDeviceType(type: DeviceType) {
        deviceType = type
    }

    fun getDeviceType(): DeviceType = deviceType

    fun setBriaDetectedDeviceTypeIsPhone(phone: Boolean) {
        briaDetectedDeviceTypeIsPhone = phone
    }

    fun getCurrentTheme(): ColorPallet = currentTheme

    fun getCurrentThemeIsDarkMode(): Boolean = BriaGraph.theme.isDarkMode()

    fun setSoftKeyboardOpen(open: Boolean) {
        softKeyboardOpen = open
    }

    fun setSoftKeyboardHeightInPx(heightPx: Int) {
        softKeyboardHeightInPx = heightPx
    }

    /**
     * The system back press while Compose navigation is shown: the Compose screen goes back one
     * destination, or asks the holder to leave Compose at its start destination (ComposeMainScreen).
     */
    fun composeNavigateBack() {
        val activity = observers.filterIsInstance<AbstractScreen<*, *>>().firstOrNull()?.activity as? FragmentActivity ?: return
        ViewModelProvider(activity)[ComposeMainViewModel::class.java]
            .sendNewEvent(ComposeMainViewModel.JetpackComposeEventsInsideCompose.ToolbarNavigateBack(primaryDestination, startingBundle))
    }
}
