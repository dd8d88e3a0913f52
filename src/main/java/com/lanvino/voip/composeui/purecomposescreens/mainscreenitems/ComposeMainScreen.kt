/*
 * Builds the root Compose screen. It hands the view model's event flows to the host through
 * callbacks and copies orientation, device type, theme and dark mode into the view model on each
 * composition. It then lays out a scaffold whose row holds optional navigation rails, a phone pane
 * driven by the primary NavHostController and, for large tablets, a pane driven by a second
 * controller. Toolbar back events from the view model either pop the primary back stack or, at the
 * start destination, become a LeaveCompose event for the host. The phone pane offers a drawer only
 * on routes flagged for all three navigation styles, unless a view-model flag forces it.
 */
package com.lanvino.voip.composeui.purecomposescreens.mainscreenitems

import android.os.Bundle
import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Scaffold
import androidx.compose.material.ScaffoldState
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.navigation.NavHostController
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import com.lanvino.common.uiframework.screens.ICoordinator
import com.lanvino.voip.composeui.DeviceOrientation
import com.lanvino.voip.composeui.DeviceType
import com.lanvino.voip.composeui.purecomposescreens.mainscreenitems.ComposeMainViewModel.JetpackComposeEventsForDialog
import com.lanvino.voip.composeui.purecomposescreens.mainscreenitems.ComposeMainViewModel.JetpackComposeEventsForHolder
import com.lanvino.voip.composeui.purecomposescreens.mainscreenitems.ComposeMainViewModel.JetpackComposeEventsInsideCompose.ToolbarNavigateBack
import com.lanvino.voip.composeui.purecomposescreens.navigation.ComposeBottomNavigation
import com.lanvino.voip.composeui.purecomposescreens.navigation.ComposeMainDrawer
import com.lanvino.voip.composeui.purecomposescreens.navigation.ComposeNavHostControllerPrimary
import com.lanvino.voip.composeui.purecomposescreens.navigation.ComposeNavHostControllerSecondary
import com.lanvino.voip.composeui.purecomposescreens.navigation.ComposeScreens
import com.lanvino.voip.composeui.purecomposescreens.navigation.jetpackComposeListOfScreens
import com.lanvino.voip.composeui.theme.ColorPallet
import com.lanvino.voip.composeui.theme.ComposeApplicationTheme
import com.google.accompanist.insets.ProvideWindowInsets
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

/**
 * Computed once, on first use, and used only to label the debug log of toolbar back events.
 */
private val TAG by lazy { tag() }

/**
 * startDestination serves two roles: it is the primary controller's first route, and it is the
 * route at which toolbar back stops popping and leaves Compose instead.
 */
@ExperimentalMaterialApi
@ExperimentalComposeUiApi
@Composable
fun ComposeMainScreen(viewModel: ComposeMainViewModel,
                      startDestination: String, startBundle: Bundle?,
                      currentOrientation: DeviceOrientation = DeviceOrientation.Portrait,
                      deviceType: DeviceType = DeviceType.Phone,
                      orionDetectedDeviceType: DeviceType = DeviceType.Phone,
                      currentTheme: ColorPallet = ColorPallet.BRIA_BRANDING,
                      composeSetNewTheme: (theme: ColorPallet) -> Unit,
                      isDarkMode: Boolean = false,
                      coordinator: ICoordinator?,
                      composeNavigationController: (navigationController: NavHostController) -> Unit,
                      currentJetpackComposePrimaryNavigationDestination: (currentDestination: String) -> Unit,
                      jetpackComposeEvents: (events: Flow<JetpackComposeEventsForHolder>) -> Unit,
                      jetpackComposeDialogEvents: (events: Flow<JetpackComposeEventsForDialog>) -> Unit) {

    // Both controllers are remembered across recompositions; the primary one backs the bottom bar,
    // the rails and the phone pane, while the secondary one backs only the tablet pane.
    val navHostControllerPrimary = rememberNavController()
    val navHostControllerSecondary = rememberNavController()

    // Keyed on a constant, so each of these effects runs once while the screen stays in
    // composition, and the host gets each flow a single time.
    LaunchedEffect(true){
        jetpackComposeEvents.invoke(viewModel.composeHolderEventsFlow)
    }
    LaunchedEffect(true) {
        jetpackComposeDialogEvents.invoke(viewModel.composeDialogEventsFlow)
    }

    // Called directly in the composable body rather than in an effect, so the detected type is
    // pushed again on every recomposition.
    viewModel.setOrionDeviceTypeFlow(deviceType = orionDetectedDeviceType)

    ProvideWindowInsets(consumeWindowInsets = false, windowInsetsAnimationsEnabled = true) {
        // Read as state, so each navigation on the primary controller recomposes this block and
        // the rails, top bar and phone pane receive the new route.
        val currentPrimaryJetpackComposeNavigationEntry by navHostControllerPrimary.currentBackStackEntryAsState()

        // Runs on every recomposition of this block, so the host may receive the same controller
        // many times.
        composeNavigationController.invoke(navHostControllerPrimary)

       //GetJetpackComposeEvents
        LaunchedEffect(true) {
            // collect suspends for as long as the effect lives, so events are handled until the
            // screen leaves composition; only ToolbarNavigateBack is acted on.
            viewModel.jetpackComposeEventsFlow.collect { event ->
                when(event){
                    is ToolbarNavigateBack ->{
                        Log.d(TAG, "ComposeMainScreen: current destination ${navHostControllerPrimary.currentDestination?.route}")
                        // Nothing happens when the primary controller has no destination. For
                        // example, with start "a" and current "b" the stack is popped; with
                        // current "a" the event's bundle is forwarded to the holder flow as
                        // LeaveCompose.
                        navHostControllerPrimary.currentDestination?.let {
                            if (startDestination != it.route) {
                                navHostControllerPrimary.popBackStack()
                            } else {
                                viewModel.sendNewEventToHolder(event = JetpackComposeEventsForHolder.LeaveCompose(bundle = event.bundle))
                            }
                        }
                    }
                    else -> {}
                }
            }
        }

        LaunchedEffect(key1 = viewModel.currentDeviceDestination) {
        }

        // These writes run on every recomposition, so the view model mirrors the latest arguments;
        // deviceType is stored both as the current type and as the remembered one.
        viewModel.currentDeviceOrientation = currentOrientation
        viewModel.deviceTypeStateFlow = deviceType
        viewModel.rememberLastDeviceDevForcedType = deviceType

        // Primary colour pallet of the application; dark mode is set separately below.
        viewModel.currentTheme = currentTheme

        // Keyed on the pallet just written, so the callback is stored and invoked only when the
        // pallet changes, not on every recomposition.
        LaunchedEffect(key1 = viewModel.currentTheme) {
            viewModel.composeSetNewTheme = composeSetNewTheme
            viewModel.composeSetNewTheme.invoke(currentTheme)
        }
        viewModel.isDarkMode = isDarkMode

        // The outer scaffold supplies only the bottom navigation: its top bar and drawer are empty
        // and drawer gestures are off, so any drawer comes from the phone pane's own scaffold.
        Scaffold(topBar = {
        }, bottomBar = {
            ComposeBottomNavigation(navHostControllerPrimary, viewModel)
        }, drawerContent = {
        }, drawerGesturesEnabled = false) {

            // Children are placed left to right: tablet rail, phone rail, phone pane, then the
            // tablet pane.
            Row(modifier = Modifier.fillMaxSize(),
                    horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {

                if (viewModel.devForceShowTabletRailNavigationVisibility) {
                    // The rail highlights the primary controller's route, which its selections
                    // navigate.
                    ComposeTabletNavigationRail(viewModel, currentPrimaryJetpackComposeNavigationEntry?.destination?.route
                            ?: "") {
                        navHostControllerPrimary.navigate(it)
                    }
                }

                // The phone rail appears for a phone in landscape with the rail flag set, or
                // whenever devForcePhoneSideNavigation is true; the == true test treats a null
                // value as false.
                if ((viewModel.deviceTypeStateFlow == DeviceType.Phone &&
                        viewModel.devForcePhoneNavigationVisibility &&
                        viewModel.currentDeviceOrientation == DeviceOrientation.Landscape) || viewModel.devForcePhoneSideNavigation == true) {
                    ComposePhoneNavigationRail(viewModel,
                            currentPrimaryJetpackComposeNavigationEntry?.destination?.route
                                    ?: "") {
                        navHostControllerPrimary.navigate(it)
                    }
                }

                // A forced type other than Unknown overrides the detected one. For example, forced
                // Unknown with detected Unknown gives true, while forced LargeTablet gives false
                // and halves the phone pane's width.
                val phone = if (viewModel.devForceDeviceTypeStateFlow == DeviceType.Unknown) {
                    viewModel.deviceTypeStateFlow == DeviceType.Phone || viewModel.deviceTypeStateFlow == DeviceType.Unknown
                } else {
                    viewModel.devForceDeviceTypeStateFlow == DeviceType.Phone
                }

                // The phone pane is always composed; the phone flag only sets whether it takes the
                // full width or half of it.
                DeviceIsPhone(phone,
                        navHostControllerPrimary = navHostControllerPrimary,
                        currentDestination = currentPrimaryJetpackComposeNavigationEntry?.destination?.route
                                ?: "",
                        startDestination = startDestination,
                        startBundle = startBundle,
                        viewModel = viewModel,
                        currentJetpackComposePrimaryNavigationDestination = {
                            currentJetpackComposePrimaryNavigationDestination.invoke(it)
                        },
                        coordinator = coordinator)

                // Either the detected or the forced type can add this pane, which is measured
                // after the phone pane and so fills whatever width the row has left.
                if (viewModel.deviceTypeStateFlow == DeviceType.LargeTablet || viewModel.devForceDeviceTypeStateFlow == DeviceType.LargeTablet) {
                    DeviceIsTablet(viewModel = viewModel,
                            navHostControllerSecondary = navHostControllerSecondary)
                }
            }
        }

        // Reruns whenever the forced type changes. A null or Unknown value (no override) skips it. If the primary
        // controller has no destination, the secondary opens on the keypad dialer route.
        LaunchedEffect(key1 = viewModel.devForceDeviceTypeStateFlow) {
            if (viewModel.devForceDeviceTypeStateFlow.let { it != null && it != DeviceType.Unknown }) {
                navHostControllerSecondary.navigate(navHostControllerPrimary.currentDestination?.route ?: ComposeScreens.PHONE_KEY_PAD_DIALER.route)
            }
        }
    }
}

// Moves the current destination of the secondary controller to the primary controller
private fun switchNavigationToPhone(navHostControllerSecondary: NavHostController, navHostControllerPrimary: NavHostController) {
    // When the secondary controller has no route, the primary one is left unchanged.
    navHostControllerSecondary.currentDestination?.route?.let { route -> navHostControllerPrimary.navigate(route) }
}

// Moves the current destination of the primary controller to the secondary controller
private suspend fun switchNavigationToTablet(navHostControllerPrimary: NavHostController, navHostControllerSecondary: NavHostController) {
    // The route is captured before the pop, because popBackStack changes currentDestination.
    val currentDestination = navHostControllerPrimary.currentDestination?.route
    navHostControllerPrimary.popBackStack()

    // Suspends for 500 ms between the pop and the secondary navigation, so this helper can only be
    // called from a coroutine.
    delay(500)

    if (currentDestination != null) {
        navHostControllerSecondary.navigate(currentDestination)
    }
}

/**
 * Builds the filtered route list on every call, and DeviceIsPhone calls it three times per
 * composition; a route is accepted only if its screen is flagged for portrait bottom, tablet and
 * landscape side navigation alike.
 */
fun shouldDrawerBeShown(currentDestination: String): Boolean {
    val containDestination = jetpackComposeListOfScreens.filter { screen ->
        screen.showInPortraitBottomNavigation && screen.showInTabletNavigation && screen.showInLandscapeSideNavigation
    }.map { screen -> screen.route }.contains(currentDestination)

    return containDestination
}

/**
 * Hosts the top app bar, the optional drawer and the primary navigation graph. The default
 * scaffoldState is remembered per call site, so the drawer's open state survives recomposition.
 */
@Composable
private fun DeviceIsPhone(isDeviceTypePhone: Boolean, scaffoldState: ScaffoldState = rememberScaffoldState(), navHostControllerPrimary: NavHostController, currentDestination: String, startDestination: String, startBundle: Bundle?, viewModel: ComposeMainViewModel,
        currentJetpackComposePrimaryNavigationDestination: (screen: String) -> Unit,
        coordinator: ICoordinator?) {
    // The scope is tied to this composable, so a pending drawer open is cancelled if the pane
    // leaves composition.
    val coroutineScope = rememberCoroutineScope()
    Scaffold(modifier = Modifier
            .fillMaxHeight()
            .fillMaxWidth(if (isDeviceTypePhone) 1.0f else 0.5f),
            scaffoldState = scaffoldState,
            topBar = {
                ComposeMainTopAppBar(viewModel, startBundle, navHostControllerPrimary, currentDestination, startDestination) {
                    // Uses the same condition as drawerContent and drawerGesturesEnabled, so the
                    // top bar callback does nothing on routes that have no drawer.
                    if (shouldDrawerBeShown(currentDestination) || viewModel.devForceDrawerSharedFlow) {
                        coroutineScope.launch {
                            scaffoldState.drawerState.open()
                        }
                    }
                }
            },
            drawerContent = {
                if (shouldDrawerBeShown(currentDestination) || viewModel.devForceDrawerSharedFlow) {
                    // Drawer selections navigate the primary controller, which updates the
                    // observed route and closes the loop back to this pane.
                    ComposeMainDrawer(currentDestination = currentDestination) {
                        navHostControllerPrimary.navigate(it)
                    }
                }
            },
            drawerGesturesEnabled = shouldDrawerBeShown(currentDestination) || viewModel.devForceDrawerSharedFlow,
            backgroundColor = ComposeApplicationTheme.colors.background) {

        // The nav host's own destination callback goes to viewModel.setDestination, while its
        // navigateSecondaryNavControllerTo callback is forwarded to the host's destination
        // callback with the target's route.
        ComposeNavHostControllerPrimary(navHostController = navHostControllerPrimary, mainViewModel = viewModel, startDestination = startDestination, bundle = startBundle, isDevicePhone = isDeviceTypePhone,
                currentJetpackComposePrimaryNavigationDestination = {
                    viewModel.setDestination(it)
                },
                navigateSecondaryNavControllerTo = {
                    currentJetpackComposePrimaryNavigationDestination.invoke(it.route)
                }, coordinator = coordinator)
    }
}

/**
 * Hosts the secondary navigation graph in a scaffold with empty bars and a blue background behind
 * its content.
 */
@Composable
private fun DeviceIsTablet(scaffoldState: ScaffoldState = rememberScaffoldState(), viewModel: ComposeMainViewModel, navHostControllerSecondary: NavHostController) {

    val percentScreenWidth = 1.0f
    Scaffold(modifier = Modifier
            .fillMaxHeight()
            .fillMaxWidth(percentScreenWidth)
            .background(Color.Blue),
            scaffoldState = scaffoldState,
            topBar = {
            },
            bottomBar = {
            }) {

        // Secondary destinations are reported to viewModel.setDestination, the same view-model
        // call that the phone pane uses for primary destinations.
        ComposeNavHostControllerSecondary(navHostControllerSecondary = navHostControllerSecondary, composeMainViewModel = viewModel, currentJetpackComposeSecondaryNavigationDestination = {
            viewModel.setDestination(it)
        }, currentJetpackComposePrimaryNavigationDestination = {
            TODO()
        })
    }
}
