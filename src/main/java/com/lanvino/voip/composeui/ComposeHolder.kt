/*
 * Hosts a Jetpack Compose navigation tree inside a screen of the app's own screen framework and
 * connects the two sides. When the content is built, the starting Compose route is chosen in this
 * order: an integer screen id in the incoming bundle, then the route saved on the last stop, then
 * the history route. setComposeContent passes that route, the bundle, the orientation flow and the
 * theme to ComposeMainScreen, which reports back through a flow of holder events.
 * processJetpackComposeEvents turns each event into coordinator navigation, a toast or a
 * bottom-sheet dialog built by createDialog. Keyboard changes and back presses are forwarded to
 * the presenter, and onDestroy removes the back-press observer and cancels the event collector.
 */
package com.lanvino.voip.composeui

import android.app.Dialog
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import androidx.activity.ComponentActivity
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.setViewTreeLifecycleOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import com.lanvino.common.databinding.ComposeScreenHolderBinding
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.uiframework.dialogs.ScreenHolderDialog
import com.lanvino.common.uiframework.keyboard.SoftKeyboard
import com.lanvino.common.uiframework.presenters.PresenterEvent
import com.lanvino.common.uiframework.screens.AbstractScreen
import com.lanvino.common.util.AndroidUtils
import com.lanvino.voip.R
import com.lanvino.voip.composeui.purecomposescreens.mainscreenitems.ComposeMainScreen
import com.lanvino.voip.composeui.purecomposescreens.mainscreenitems.ComposeMainViewModel
import com.lanvino.voip.composeui.purecomposescreens.navigation.ComposeScreens
import com.lanvino.voip.composeui.theme.ComposeBriaMaterialTheme
import com.lanvino.voip.ui.main.misc.EMainScreenList
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

/**
 * Log tag used by the debug lines in onCreate, setComposeContent and leaveCompose.
 */
private const val TAG = "ComposeHolder"

class ComposeHolder :
    AbstractScreen<ComposeHolderPresenter, ComposeScreenHolderBinding>(),
    SoftKeyboard.KeyboardListener{

    /**
     * Registered on the screen manager's back-pressed LiveData in onCreate; only a true value
     * triggers Compose back navigation, and false emissions do nothing. It is kept in a field so
     * onDestroy can remove this same instance.
     */
    private val observer = Observer<Boolean> { isDetected ->
        if (isDetected) {
            presenter.composeNavigateBack()
        }
    }

    /**
     * The super<SoftKeyboard.KeyboardListener> qualifier selects the interface's implementation of
     * these callbacks rather than one from the base screen.
     */
    override fun onClosed() {
        super<SoftKeyboard.KeyboardListener>.onClosed()
    }

    override fun onOpened(keyboardHeightPx: Int) {
        super<SoftKeyboard.KeyboardListener>.onOpened(keyboardHeightPx)
    }

    /**
     * One of three dark-mode sources that setComposeContent ORs together; this one reads the
     * global theme.
     */
    private fun isDarkMode(): Boolean {
        return BriaGraph.getTheme().isDarkMode()
    }

    /**
     * A non-null value registers this screen as a listener on the new keyboard, and null detaches
     * from the keyboard currently stored. The detach runs before field is reassigned because field
     * still holds the old keyboard at that point.
     */
    var keyboard: SoftKeyboard? = null
        set(newKeyboard) {
            when (newKeyboard == null) {
                true -> field?.detachListener(this)
                false -> newKeyboard?.attachListener(this)
            }
            field = newKeyboard
        }

    /**
     * Records the open state and pixel height in the presenter first, then lets the base screen
     * run its own handling.
     */
    override fun onSoftKeyboardOpen(keyboardHeightPx: Int) {
        presenter.setSoftKeyboardOpen(true)
        presenter.setSoftKeyboardHeightInPx(keyboardHeightPx)
        super.onSoftKeyboardOpen(keyboardHeightPx)
    }

    override fun onSoftKeyboardClosed() {
        presenter.setSoftKeyboardOpen(false)
        // The height is reset to 0 so the presenter never keeps a height for a keyboard that is
        // closed.
        presenter.setSoftKeyboardHeightInPx(0)
        super.onSoftKeyboardClosed()
    }


    override fun getPresenterClass(): Class<out ComposeHolderPresenter> {
        return ComposeHolderPresenter::class.java
    }

    override fun onCreate(savedStateBundle: Bundle?) {
        super.onCreate(savedStateBundle)
        Log.d(TAG, "onCreate: current parent $parent")
        // The orientation is emitted into the presenter's flow from a coroutine because emit is a
        // suspend call; setComposeContent hands that flow to ComposeMainScreen.
        val orientation = getResources().configuration.orientation
        scope.launch {
            presenter.getDeviceOrientationEventFlow().emit(orientation)
        }
        setComposeContent(savedStateBundle)
        // The device type is always set to Phone, while the detected phone-or-not result is stored
        // separately on the next lines.
        presenter.setDeviceType(DeviceType.Phone)
        val activity = getActivity()
        val phone = AndroidUtils.Screen.isPhone(activity)
        presenter.setBriaDetectedDeviceTypeIsPhone(phone)
        // The activity is the lifecycle owner here, so the observation lasts as long as the
        // activity; onDestroy removes it explicitly.
        screenManager.backIsPressedLiveData.observe(activity, observer)
    }

    override fun onBackPressed(stayInJetpackCompose: Boolean): Boolean {
        return super.onBackPressed(stayInJetpackCompose)
    }

    @OptIn(ExperimentalMaterialApi::class, ExperimentalComposeUiApi::class)
    fun setComposeContent(savedStateBundle: Bundle?) {
        // Null when there is no bundle; Bundle.getInt returns 0 when the key is missing, and 0
        // falls through to the else branch.
        val composeStartsWithScreenNumber = savedStateBundle?.getInt("composeStartsWithScreen")
        // Map the screen id from the bundle to the compose route to start with
        val startingString = when (composeStartsWithScreenNumber) {
            // Each recognised id records its route in the presenter as the new starting screen and
            // also yields that route. Several ids share a route: 34 and 35 both give add members,
            // while 33, 36 and 37 all give room members.
            6 -> {
                presenter.setNewStartingScreen(ComposeScreens.ComposeSettingsScreen.route)
                ComposeScreens.ComposeSettingsScreen.route
            }

            3 -> {
                presenter.setNewStartingScreen(ComposeScreens.ComposeInstantMessagingScreen.route)
                ComposeScreens.ComposeInstantMessagingScreen.route
            }

            34 -> {
                presenter.setNewStartingScreen(ComposeScreens.ComposeAddMembersScreen.route)
                ComposeScreens.ComposeAddMembersScreen.route
            }

            35 -> {
                presenter.setNewStartingScreen(ComposeScreens.ComposeAddMembersScreen.route)
                ComposeScreens.ComposeAddMembersScreen.route
            }

            36 -> {
                presenter.setNewStartingScreen(ComposeScreens.ComposeRoomMembersScreen.route)
                ComposeScreens.ComposeRoomMembersScreen.route
            }

            32 -> {
                presenter.setNewStartingScreen(ComposeScreens.ComposeCreateRoomScreen.route)
                ComposeScreens.ComposeCreateRoomScreen.route
            }

            31 -> {
                presenter.setNewStartingScreen(ComposeScreens.ComposeJoinRoomScreen.route)
                ComposeScreens.ComposeJoinRoomScreen.route
            }

            33, 37 -> {
                presenter.setNewStartingScreen(ComposeScreens.ComposeRoomMembersScreen.route)
                ComposeScreens.ComposeRoomMembersScreen.route
            }

            5 -> {
                presenter.setNewStartingScreen(ComposeScreens.ComposeAboutBriaEnterpriseScreen.route)
                ComposeScreens.ComposeAboutBriaEnterpriseScreen.route
            }

            51 -> {
                presenter.setNewStartingScreen(ComposeScreens.ComposeBrowseCallRecordings.route)
                ComposeScreens.ComposeBrowseCallRecordings.route
            }

            38 -> {
                presenter.setNewStartingScreen(ComposeScreens.ComposeShowImage.route)
                ComposeScreens.ComposeShowImage.route
            }

            39 -> {
                presenter.setNewStartingScreen(ComposeScreens.SingleUserCallHistory.route)
                ComposeScreens.SingleUserCallHistory.route
            }

            else -> {
            "" }
        }
        // The bundle is kept in the presenter only when it carries the screen id; onRestoreState
        // and saveCurrentStartingScreen read it back through getStartingBundle.
        if (savedStateBundle != null && savedStateBundle.containsKey("composeStartsWithScreen")) {
            presenter.saveStartingBundle(savedStateBundle)
        }
        var startingScreen = startingString
        var startingBundle = savedStateBundle
        // An empty string means no recognised id was supplied, so the route saved on the last stop
        // is used. A missing value or COMPOSE_UNKNOWN_SCREEN falls back to the history route; for
        // example, a null bundle gives a null id, then the else branch, then the saved route.
        if (startingString.isEmpty()) {
            startingScreen = restoreLayoutStartingScreen() ?: ""
            if (startingScreen == "COMPOSE_UNKNOWN_SCREEN" || startingScreen.isEmpty()) {
                startingScreen = ComposeScreens.ComposeHistoryScreen.route
            }
            // Replaces the starting bundle with one that has any saved screen id written back into
            // it, so a restored room-members or add-members screen gets its variant again.
            startingBundle = restoreLayoutVariationsForScreens(savedStateBundle)
        }
        // Gives the ComposeView the activity as its view-tree lifecycle owner before setContent,
        // so the composition can find an owner.
        binding.composeHolder.setViewTreeLifecycleOwner(activity)
        binding.composeHolder.setContent {
            // The content is dark if any of the global theme, the screen's own isDarkTheme, or the
            // presenter's current theme reports dark.
            val theme = isDarkMode() || isDarkTheme() || presenter.getCurrentThemeIsDarkMode()

            ComposeBriaMaterialTheme(darkTheme= theme,
                pallet = presenter.getCurrentTheme()) {
                Log.d(
                    TAG,
                    "setComposeContent: presenter:${presenter.getCurrentJetpackComposeStartingScreen()} startingString:$startingScreen"
                )
                val composeResultActivity = LocalContext.current as ComponentActivity
                // The view model is scoped to the activity through LocalContext, so it outlives
                // recreation of this screen's content.
                val composeMainViewModel : ComposeMainViewModel = viewModel(viewModelStoreOwner = composeResultActivity)
                val jetpackComposeStartingScreen =
                    presenter.getCurrentJetpackComposeStartingScreen()
                // A starting screen already held by the presenter takes priority; the route
                // resolved above is used only when the presenter's value is empty.
                val startWithString =  if (jetpackComposeStartingScreen.isEmpty()) startingScreen else jetpackComposeStartingScreen
                // Route changes are reported back through the destination lambda into the
                // presenter, and saveCurrentStartingScreen reads that value on stop. Holder events
                // arrive as a flow through the jetpackComposeEvents lambda.
                ComposeMainScreen(
                    viewModel = composeMainViewModel,
                    startWithString,
                    startingBundle,
                    presenter.getDeviceOrientationFlow(),
                    deviceType = presenter.getDeviceType(),
                    currentTheme = presenter.getCurrentTheme(),
                    isDarkMode = presenter.getCurrentThemeIsDarkMode(),
                    coordinator = coordinator,
                    currentJetpackComposePrimaryNavigationDestination = { place : String -> presenter.setCurrentJetpackComposePrimaryNavigationDestination(place) },
                    composeSetNewTheme = {},
                    composeNavigationController = {},
                    jetpackComposeEvents = { events -> processJetpackComposeEvents(events) }
                ) { }
            }
        }
    }
    /**
     * Dialog ids passed to showDialog and matched in createDialog; the regular-call and video-call
     * sheets share one id.
     */
    val phoneItemActionsDialog = 13631493
    val showBottomSheetCallDialog = 13631494
    val showBottomSheetSmsDialog = 11337729

    /**
     * Current collector of Compose events; it is replaced on each processJetpackComposeEvents call
     * and cancelled in onDestroy.
     */
    private var jetpackComposeEventsJob: Job? = null

    /**
     * Collection runs in the activity lifecycleScope, not this screen's, and each call cancels the
     * previous collector before starting one on the given flow.
     */
    internal fun processJetpackComposeEvents(jetpackComposeEvents: Flow<ComposeMainViewModel.JetpackComposeEventsForHolder>) {
        jetpackComposeEventsJob?.cancel()
        // launchWhenCreated suspends collection while the activity's lifecycle is below CREATED.
        jetpackComposeEventsJob = screenManager.activity.lifecycleScope.launchWhenCreated {
            jetpackComposeEvents.collect { event ->
                when (event) {
                    is ComposeMainViewModel.JetpackComposeEventsForHolder.NavigateToConversationWithBuddy -> {
                        // let { it } returns the event's bundle unchanged, so a fresh Bundle is
                        // created only when the event carries none.
                        val bundle: Bundle = event.bundle.let { it } ?: Bundle()
                        val composeResultBot = ComposeResult(
                            ResultFromComposeType.JOIN_CONVERSATION_1_ON_1,
                            PickedBuddies(event.buddies)
                        )
                        bundle.putParcelable("ComposeResult", composeResultBot)
                        sendMessageObject(bundle, EMainScreenList.CONVERSATION_LIST)
                        // The holder navigates back only after the result has been posted to the
                        // conversation list.
                        coordinator.flow().goBack()
                    }

                    is ComposeMainViewModel.JetpackComposeEventsForHolder.NavigateToConversationOneOnOneUsingBundle -> {
                        coordinator.flow(event.bundle).goTo(EMainScreenList.CONVERSATION)
                    }

                    is ComposeMainViewModel.JetpackComposeEventsForHolder.NavigateToRoomWhereId -> {
                        // Bundle(1) is sized for its single entry, the room id stored under
                        // CHAT_ROOM.
                        val conversationBundle = Bundle(1)
                        conversationBundle.putLong("CHAT_ROOM", event.id)
                        coordinator.flow()
                            .withBundle(conversationBundle)
                            .goTo(EMainScreenList.CONVERSATION)
                    }

                    is ComposeMainViewModel.JetpackComposeEventsForHolder.NavigateToRoomDetailsScreenWhereRoomId -> {
                        val conversationBundle = Bundle(1)
                        conversationBundle.putLong("CHAT_ROOM", event.id)
                        coordinator.flow()
                            .withBundle(conversationBundle)
                            .goTo(EMainScreenList.CHAT_ROOM_DETAILS_SCREEN)
                    }

                    is ComposeMainViewModel.JetpackComposeEventsForHolder.ShowShortToast -> toastShort(
                        event.msg
                    )

                    is ComposeMainViewModel.JetpackComposeEventsForHolder.ShowPhoneItemActionDialog -> {
                        val phoneBundle = event.bundle
                        // The phone action dialog receives the event's bundle as it is, through
                        // createDialog.
                        showDialog(phoneItemActionsDialog, event.bundle)
                    }


                    is ComposeMainViewModel.JetpackComposeEventsForHolder.ShowLongToast -> toastLong(
                        event.msg
                    )

                    is ComposeMainViewModel.JetpackComposeEventsForHolder.ShowBottomSheetDialogForSendingSms -> {
                        showDialog(showBottomSheetSmsDialog, event.bundle)
                    }

                    is ComposeMainViewModel.JetpackComposeEventsForHolder.ShowBottomSheetDialogForRegularCall -> {
                        showDialog(showBottomSheetCallDialog, event.bundle)
                    }

                    is ComposeMainViewModel.JetpackComposeEventsForHolder.ShowBottomSheetDialogForVideoCall -> {
                        showDialog(showBottomSheetCallDialog, event.bundle)
                    }

                    is ComposeMainViewModel.JetpackComposeEventsForHolder.LeaveCompose -> leaveCompose(event)

                    is ComposeMainViewModel.JetpackComposeEventsForHolder.OnNavigationBackPressForceStayInJetpackCompose -> {
                        // True pins back presses to Compose navigation; false releases that hold
                        // so the screen manager may leave Compose.
                        if (event.forceStay) {
                            screenManager.forceStayInComposeNavigation()
                        } else if (!event.forceStay) {
                            screenManager.canLeaveComposeNavigation()
                        }
                    }

                    is ComposeMainViewModel.JetpackComposeEventsForHolder.ForwardMessageTo -> {
                        // Whether one message or several are forwarded is carried only by the
                        // ComposeResult type; the picked buddies are the same in both cases.
                        val bundle = Bundle()
                        if (event.isItSingleMessage) {
                            val composeResultBot = ComposeResult(
                                ResultFromComposeType.FORWARD_SINGLE_MESSAGE_TO,
                                PickedBuddies(event.buddies)
                            )
                            bundle.putParcelable("ComposeResult", composeResultBot)
                        } else {
                            val composeResultBot = ComposeResult(
                                ResultFromComposeType.FORWARD_MESSAGES_TO,
                                PickedBuddies(event.buddies)
                            )
                            bundle.putParcelable("ComposeResult", composeResultBot)
                        }
                        // The result goes to the conversation screen before the holder navigates
                        // back.
                        sendMessageObject(bundle, EMainScreenList.CONVERSATION)
                        coordinator.flow().goBack()
                    }
                    else -> {}
                }
            }
        }
    }

    /**
     * The Compose back hold is released before the back press is issued, so a hold set earlier by
     * forceStayInComposeNavigation does not keep the press inside Compose.
     */
    internal fun leaveCompose(event: ComposeMainViewModel.JetpackComposeEventsForHolder.LeaveCompose) {
        Log.d(TAG, "leaveCompose: event $event")
        screenManager.canLeaveComposeNavigation()
        screenManager.onBackBackPressed()
    }

    /**
     * A new configuration rebuilds the Compose content from the supplied bundle before the base
     * handler runs.
     */
    override fun onNewConfig(bundle: Bundle?) {
        setComposeContent(bundle)
        super.onNewConfig(bundle)
    }

    /**
     * Rebuilds from the bundle the presenter saved in setComposeContent rather than from
     * stateBundle, so the original screen id is used again.
     */
    override fun onRestoreState(stateBundle: Bundle) {
        setComposeContent(presenter.getStartingBundle())
        super.onRestoreState(stateBundle)
    }

    /**
     * The back-press observer and the event collector are both tied to the activity, not to this
     * screen, so both are released here.
     */
    override fun onDestroy(closing: Boolean) {
        screenManager.backIsPressedLiveData.removeObserver(observer)
        jetpackComposeEventsJob?.cancel()
        jetpackComposeEventsJob = null
        super.onDestroy(closing)
    }

    override fun inflateLayoutAndGetBinding(inflater: LayoutInflater): ComposeScreenHolderBinding {
        return ComposeScreenHolderBinding.inflate(inflater)
    }

    override fun getTitle(): String {
        return getActivity().getString(R.string.tSettings)
    }

    override fun onPresenterEvent(evt: PresenterEvent) {}

    /**
     * Saves the current route before the base stop, so a later setComposeContent call without a
     * screen id can resume it.
     */
    override fun onStop(isOnPauseFollowing: Boolean) {
        saveCurrentStartingScreen()
        super.onStop(isOnPauseFollowing)
    }

    /**
     * Maps the presenter's current primary route to the value saved under
     * COMPOSE_RESTORE_STARTING_SCREEN. Most routes save themselves, and a route not listed saves
     * nothing, so any earlier saved value stays.
     */
    private fun saveCurrentStartingScreen() {
        val primaryString = presenter.getCurrentJetpackComposePrimaryNavigationDestination()
        if (primaryString ==  ComposeScreens.ComposeJoinRoomScreen.route) {
            save("COMPOSE_RESTORE_STARTING_SCREEN", ComposeScreens.ComposeJoinRoomScreen.route)
        } else if (primaryString ==  ComposeScreens.ComposeAddMembersScreen.route) {
            if (presenter.getStartingBundle() != null && presenter.getStartingBundle()!!.containsKey("composeStartsWithScreen")) {
                if (presenter.getStartingBundle()!!.getInt("composeStartsWithScreen") == 34) {
                    save("COMPOSE_RESTORE_STARTING_SCREEN", ComposeScreens.ComposeAddMembersScreen.route)
                    save("composeStartsWithScreen", 34)
                    return
                }
                if (presenter.getStartingBundle()!!.getInt("composeStartsWithScreen") == 36) {
                    save("COMPOSE_RESTORE_STARTING_SCREEN", ComposeScreens.ComposeRoomMembersScreen.route)
                    save("composeStartsWithScreen", 36)
                    return
                }
                if (presenter.getStartingBundle()!!.getInt("composeStartsWithScreen") == 35) {
                    save("COMPOSE_RESTORE_STARTING_SCREEN", ComposeScreens.ComposeRoomMembersScreen.route)
                    save("composeStartsWithScreen", 35)
                    return
                }
                save("COMPOSE_RESTORE_STARTING_SCREEN", ComposeScreens.ComposeCreateRoomScreen.route)
                return
            }
            save("COMPOSE_RESTORE_STARTING_SCREEN", ComposeScreens.ComposeCreateRoomScreen.route)
        } else if (primaryString ==  ComposeScreens.ComposeSettingsScreen.route) {
            save("COMPOSE_RESTORE_STARTING_SCREEN", ComposeScreens.ComposeSettingsScreen.route)
        } else if (primaryString ==  ComposeScreens.ComposeHistoryScreen.route) {
            save("COMPOSE_RESTORE_STARTING_SCREEN", ComposeScreens.ComposeHistoryScreen.route)
        } else if (primaryString ==  ComposeScreens.ComposeInstantMessagingScreen.route) {
            save("COMPOSE_RESTORE_STARTING_SCREEN", ComposeScreens.ComposeInstantMessagingScreen.route)
        } else if (primaryString ==  ComposeScreens.ComposeCreateRoomScreen.route) {
            save("COMPOSE_RESTORE_STARTING_SCREEN", ComposeScreens.ComposeCreateRoomScreen.route)
        } else if (primaryString ==  ComposeScreens.ComposeMessagingScreen.route) {
            save("COMPOSE_RESTORE_STARTING_SCREEN", ComposeScreens.ComposeMessagingScreen.route)
        } else if (primaryString ==  ComposeScreens.ComposeRoomMembersScreen.route) {
            // The starting id is saved so the room-members variant can be restored; getInt gives 0
            // if the bundle lacks the key.
            if (presenter.getStartingBundle() != null) {
                save("composeStartsWithScreen", presenter.getStartingBundle()!!.getInt("composeStartsWithScreen"))
            }
            save("COMPOSE_RESTORE_STARTING_SCREEN", ComposeScreens.ComposeRoomMembersScreen.route)
        } else if (primaryString ==  ComposeScreens.ComposeBrowseCallRecordings.route) {
            save("COMPOSE_RESTORE_STARTING_SCREEN", ComposeScreens.ComposeBrowseCallRecordings.route)
        } else if (primaryString ==  ComposeScreens.ComposeShowImage.route) {
            save("COMPOSE_RESTORE_STARTING_SCREEN", ComposeScreens.ComposeShowImage.route)
        } else if (primaryString ==  ComposeScreens.SingleUserCallHistory.route) {
            save("COMPOSE_RESTORE_STARTING_SCREEN", ComposeScreens.SingleUserCallHistory.route)
        }
    }

    /**
     * Returns null when nothing was saved; the cast expects the String written by
     * saveCurrentStartingScreen.
     */
    private fun restoreLayoutStartingScreen(): String? {
        return restore("COMPOSE_RESTORE_STARTING_SCREEN") as String?
    }

    /**
     * Writes the saved screen id into the given bundle and returns that same bundle. With a null
     * bundle it returns null, and with no saved id the bundle is returned unchanged.
     */
    private fun restoreLayoutVariationsForScreens(savedStateBundle: Bundle?): Bundle? {
        var startingBundle :Bundle? = null
        if (savedStateBundle != null && restore("composeStartsWithScreen") != null) {
            savedStateBundle.putInt("composeStartsWithScreen", restore("composeStartsWithScreen") as Int)
        }
        startingBundle = savedStateBundle
        return startingBundle
    }

    /**
     * All three ids build the same bottom-sheet holder for PHONE_ACTION_SELECT, and only the
     * passed bundle differs; any other id goes to the base screen.
     */
    override fun createDialog(dialogID: Int, bundle: Bundle?): Dialog? {

        if (dialogID == phoneItemActionsDialog) {
            return ScreenHolderDialog.builder(activity)
                .screen(EMainScreenList.PHONE_ACTION_SELECT)
                .bottomSheet()
                .bundle(bundle)
                .build()
        } else if (dialogID == showBottomSheetCallDialog) {
            return ScreenHolderDialog.builder(activity)
                .screen(EMainScreenList.PHONE_ACTION_SELECT)
                .bottomSheet()
                .bundle(bundle)
                .build()
        } else if (dialogID == showBottomSheetSmsDialog) {
            return ScreenHolderDialog.builder(activity)
                .screen(EMainScreenList.PHONE_ACTION_SELECT)
                .bottomSheet()
                .bundle(bundle)
                .build()
        }

        return super.createDialog(dialogID, bundle)
    }
}
