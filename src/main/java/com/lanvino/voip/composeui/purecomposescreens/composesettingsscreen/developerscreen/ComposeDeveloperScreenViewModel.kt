package com.lanvino.voip.composeui.purecomposescreens.composesettingsscreen.developerscreen

import android.os.Build
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import com.lanvino.voip.composeui.purecomposescreens.mainscreenitems.ComposeMainViewModel
import kotlin.reflect.KFunction

/**
 * State of the Compose developer screen: which of its cards are expanded, the developer actions
 * (devItems, shown by name and run on a click) and the read-only device facts (items).
 */
class ComposeDeveloperScreenViewModel : ViewModel() {

    /** One read-only row of the developer screen. */
    data class Item(val id: Int, val title: String, val value: String)

    var expandedCardStateForDeviceType by mutableStateOf(false)
    var expandedCardStateForPhoneNav by mutableStateOf(false)
    var expandedCardStateForPhoneSideNav by mutableStateOf(false)
    var expandedCardStateForTabletNav by mutableStateOf(false)

    /** The main view model whose developer overrides the actions reset (set by the screen). */
    var composeMainViewModel: ComposeMainViewModel? = null

    val devItems: List<KFunction<*>> = listOf(::resetDeveloperOverrides, ::collapseAllCards)

    val items: List<Item> = listOf(
        Item(0, "Manufacturer", Build.MANUFACTURER ?: ""),
        Item(1, "Model", Build.MODEL ?: ""),
        Item(2, "Android SDK", Build.VERSION.SDK_INT.toString()),
    )

    /** Puts every developer override of the navigation back to "not forced". */
    fun resetDeveloperOverrides() {
        composeMainViewModel?.apply {
            devForceDeviceTypeStateFlow = com.lanvino.voip.composeui.DeviceType.Unknown
            devForceDrawerSharedFlow = false
            devForceDrawerBadgeVisibility = false
            devForceDrawerBadgeText = ""
            devForceShowTabletRailNavigationVisibility = false
            devForcePhoneNavigationVisibility = false
            devForcePhoneSideNavigation = false
        }
    }

    fun collapseAllCards() {
        expandedCardStateForDeviceType = false
        expandedCardStateForPhoneNav = false
        expandedCardStateForPhoneSideNav = false
        expandedCardStateForTabletNav = false
    }
}
