/*
 * Holds the Compose state shared by the screens as snapshot-backed properties, so composables that
 * read them recompose when they change, and three one-way event streams. Each stream is a
 * MutableSharedFlow with no replay and 16 extra buffer slots, exposed read-only as a Flow. The
 * send methods launch the emit in viewModelScope, so callers never suspend. An event sent while
 * nothing collects its stream is dropped, so the main screen, the holder or the dialog must
 * already collect before events are sent.
 */
package com.lanvino.voip.composeui.purecomposescreens.mainscreenitems

import android.os.Bundle
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lanvino.common.controller.contacts.buddy.Buddy
import com.lanvino.voip.composeui.DeviceOrientation
import com.lanvino.voip.composeui.DeviceType
import com.lanvino.voip.composeui.theme.ColorPallet
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

/**
 * The state shared by every Compose screen of one holder (or dialog): the device kind and
 * orientation, the toolbar title, the developer overrides of the navigation, and three event
 * streams: events handled inside Compose, events for the hosting holder screen and events for the
 * hosting dialog.
 */
class ComposeMainViewModel : ViewModel() {

    /** Handled by ComposeMainScreen itself (toolbar back). */
    sealed class JetpackComposeEventsInsideCompose {
        /**
         * Both fields default to null, so a bare ToolbarNavigateBack() carries no destination name
         * and no arguments.
         */
        class ToolbarNavigateBack(val name: String? = null, val bundle: Bundle? = null) : JetpackComposeEventsInsideCompose()
    }

    /** Handled by the holder screen around Compose (ComposeHolder). */
    sealed class JetpackComposeEventsForHolder {
        class LeaveCompose(val bundle: Bundle? = null) : JetpackComposeEventsForHolder()
        class NavigateToRoomWhereId(val id: Long) : JetpackComposeEventsForHolder()
        class NavigateToRoomDetailsScreenWhereRoomId(val id: Long) : JetpackComposeEventsForHolder()
        class NavigateToConversationWithBuddy(val buddies: List<Buddy>, val bundle: Bundle? = null) : JetpackComposeEventsForHolder()
        class NavigateToConversationOneOnOneUsingBundle(val bundle: Bundle) : JetpackComposeEventsForHolder()
        class NavigateToRegistrationScreen(val bundle: Bundle? = null) : JetpackComposeEventsForHolder()
        class ForwardMessageTo(val buddies: List<Buddy>, val isItSingleMessage: Boolean) : JetpackComposeEventsForHolder()
        class OnNavigationBackPressForceStayInJetpackCompose(val forceStay: Boolean) : JetpackComposeEventsForHolder()
        class SwitchMediaFromCompose(val bundle: Bundle? = null) : JetpackComposeEventsForHolder()
        class ShowShortToast(val msg: String) : JetpackComposeEventsForHolder()
        class ShowLongToast(val msg: String) : JetpackComposeEventsForHolder()
        class ShowPhoneItemActionDialog(val bundle: Bundle) : JetpackComposeEventsForHolder()
        class ShowBottomSheetDialogForSendingSms(val bundle: Bundle) : JetpackComposeEventsForHolder()
        class ShowBottomSheetDialogForRegularCall(val bundle: Bundle) : JetpackComposeEventsForHolder()
        class ShowBottomSheetDialogForVideoCall(val bundle: Bundle) : JetpackComposeEventsForHolder()
    }

    /** Handled by the dialog around Compose (ComposeDialog). */
    sealed class JetpackComposeEventsForDialog {
        class LeaveCompose(val bundle: Bundle? = null) : JetpackComposeEventsForDialog()
        class NavigateToRoomWhereId(val id: Long) : JetpackComposeEventsForDialog()
        class ShowShortToast(val msg: String) : JetpackComposeEventsForDialog()
        class ShowLongToast(val msg: String) : JetpackComposeEventsForDialog()
    }

    /**
     * With no replay, emit returns at once and drops the event when there is no subscriber. With
     * subscribers, emit suspends only once 16 events are already waiting for a slow collector.
     */
    private val insideEvents = MutableSharedFlow<JetpackComposeEventsInsideCompose>(extraBufferCapacity = 16)
    private val holderEvents = MutableSharedFlow<JetpackComposeEventsForHolder>(extraBufferCapacity = 16)
    private val dialogEvents = MutableSharedFlow<JetpackComposeEventsForDialog>(extraBufferCapacity = 16)

    /**
     * The getters hand out the mutable flows typed as Flow, so other code can collect events but
     * can only send them through the send methods below.
     */
    val jetpackComposeEventsFlow: Flow<JetpackComposeEventsInsideCompose> get() = insideEvents
    val composeHolderEventsFlow: Flow<JetpackComposeEventsForHolder> get() = holderEvents
    val composeDialogEventsFlow: Flow<JetpackComposeEventsForDialog> get() = dialogEvents

    /**
     * The emit runs in viewModelScope, so after the view model is cleared the scope is cancelled
     * and later sends are never emitted.
     */
    fun sendNewEvent(event: JetpackComposeEventsInsideCompose) {
        viewModelScope.launch { insideEvents.emit(event) }
    }

    fun sendNewEventToHolder(event: JetpackComposeEventsForHolder) {
        viewModelScope.launch { holderEvents.emit(event) }
    }

    fun sendNewEventToDialog(event: JetpackComposeEventsForDialog) {
        viewModelScope.launch { dialogEvents.emit(event) }
    }

    /**
     * The state stays private and is read through a getter, so reads during composition are still
     * tracked while writes go only through setToolbarTitle.
     */
    private val toolbarTitleState = mutableStateOf("")
    val toolbarTitle: String get() = toolbarTitleState.value

    fun setToolbarTitle(title: String) {
        toolbarTitleState.value = title
    }

    /** The bundle the holder opened Compose with (it names the start screen). */
    private val navigationBundleState = mutableStateOf<Bundle?>(null)
    val navigationBundle: Bundle? get() = navigationBundleState.value

    /**
     * Takes a non-null bundle, but the state starts as null, so readers see null until the holder
     * calls this.
     */
    fun setNavigationBundle(bundle: Bundle) {
        navigationBundleState.value = bundle
    }

    private val currentDeviceDestinationState = mutableStateOf("")
    val currentDeviceDestination: String get() = currentDeviceDestinationState.value

    /**
     * This and setDestination write the same state, so either call has the same effect on
     * currentDeviceDestination.
     */
    fun setCurrentDeviceDestination(destination: String) {
        currentDeviceDestinationState.value = destination
    }

    fun setDestination(destination: String) {
        currentDeviceDestinationState.value = destination
    }

    // Device
    private val orionDeviceTypeState = mutableStateOf(DeviceType.Phone)
    /**
     * A plain getter of the snapshot state, not a Flow; it starts as Phone.
     */
    val orionDeviceTypeFlow: DeviceType get() = orionDeviceTypeState.value

    fun setOrionDeviceTypeFlow(deviceType: DeviceType) {
        // Writes only when the kind differs, so setting the same DeviceType again leaves the state
        // untouched.
        if (orionDeviceTypeState.value != deviceType) orionDeviceTypeState.value = deviceType
    }

    /**
     * This state is separate from orionDeviceTypeState, and nothing in this class copies one into
     * the other.
     */
    var deviceTypeStateFlow by mutableStateOf(DeviceType.Phone)
    var currentDeviceOrientation by mutableStateOf(DeviceOrientation.Portrait)
    var rememberLastDeviceDevForcedType by mutableStateOf(DeviceType.Unknown)

    // Theme
    var currentTheme by mutableStateOf(ColorPallet.BRIA_BRANDING)
    /**
     * A no-op until the host assigns it; calling it does not change currentTheme by itself.
     */
    var composeSetNewTheme: (theme: ColorPallet) -> Unit = {}
    var isDarkMode by mutableStateOf(false)

    // Sizes
    var iconSizeStateFlow: Dp by mutableStateOf(24.dp)
    /**
     * Both badge sizes are in Dp, including the text size, so callers convert them if they need
     * sp.
     */
    var badgeSize: Dp by mutableStateOf(16.dp)
    var badgeTextSize: Dp by mutableStateOf(10.dp)

    // Drawer badge
    var drawerBadgeVisibility by mutableStateOf(false)
    var drawerBadgeText by mutableStateOf("")

    /** Whether the navigation bars show their labels. */
    var showTextUnderNavigationIcons by mutableStateOf(ShowTextUnderNavigationIcons.SHOW_ALL_TIME)

    // Developer overrides (developer screen); Unknown = no forced device type
    var devForceDeviceTypeStateFlow: DeviceType? by mutableStateOf(DeviceType.Unknown)
    /**
     * Together with the type override above, these are the values the developer screen's
     * resetDeveloperOverrides writes back. Unknown or false means not forced. The device type and
     * phone side navigation overrides are nullable, so readers must also handle null.
     */
    var devForceDrawerSharedFlow by mutableStateOf(false)
    var devForceDrawerBadgeVisibility by mutableStateOf(false)
    var devForceDrawerBadgeText by mutableStateOf("")
    var devForceShowTabletRailNavigationVisibility by mutableStateOf(false)
    var devForcePhoneNavigationVisibility by mutableStateOf(false)
    var devForcePhoneSideNavigation: Boolean? by mutableStateOf(false)
    /**
     * These card flags are separate from the flags with the same names in
     * ComposeDeveloperScreenViewModel; collapseAllCards there does not touch these.
     */
    var expandedCardStateForDeviceType by mutableStateOf(false)
    var expandedCardStateForPhoneNav by mutableStateOf(false)
    var expandedCardStateForPhoneSideNav by mutableStateOf(false)
    var expandedCardStateForTabletNav by mutableStateOf(false)
}
