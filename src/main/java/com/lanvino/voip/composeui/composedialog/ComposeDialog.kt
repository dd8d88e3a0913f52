/*
 * Shows a Compose main screen inside a DialogFragment and turns events from that screen into
 * dismissal, toasts, navigation or result bundles. onCreateDialog inflates the holder layout,
 * builds a plain Dialog, registers it with ComposeDialogCreator and sizes its window from the
 * composeDialogSize argument. onCreateView runs afterwards and fills the ComposeView found in that
 * same inflated layout. ComposeMainScreen receives two callbacks that hand it event flows, and
 * each flow is collected in the fragment's lifecycleScope. Picked-buddy results leave through
 * ComposeDialogCreator.resultFlow under the ComposeResult key, while room navigation goes through
 * ComposeDialogCreator.coordinator after the dialog is dismissed.
 */
package com.lanvino.voip.composeui.composedialog

import android.app.Dialog
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Toast
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewmodel.compose.viewModel
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.util.AndroidUtils
import com.lanvino.voip.R
import com.lanvino.voip.composeui.ComposeResult
import com.lanvino.voip.composeui.DeviceType
import com.lanvino.voip.composeui.PickedBuddies
import com.lanvino.voip.composeui.ResultFromComposeType
import com.lanvino.voip.composeui.purecomposescreens.mainscreenitems.ComposeMainScreen
import com.lanvino.voip.composeui.purecomposescreens.mainscreenitems.ComposeMainViewModel
import com.lanvino.voip.composeui.theme.ColorPallet
import com.lanvino.voip.composeui.theme.ComposeBriaMaterialTheme
import com.lanvino.voip.ui.main.misc.EMainScreenList
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * Layout and background come from the composeDialogSize string in the fragment arguments, so that
 * key must be set before the dialog is shown; the same arguments are also passed unchanged to
 * ComposeMainScreen.
 */
class ComposeDialog: DialogFragment() {
    /**
     * Assigned in onCreateDialog and read in onCreateView; because it is lateinit, reading it
     * before onCreateDialog has run would throw.
     */
    private lateinit var dialogView : View
    /**
     * Evaluated once when the fragment object is constructed, so a theme change after that is not
     * seen by this instance; the one value feeds both ComposeBriaMaterialTheme and
     * ComposeMainScreen.
     */
    val isDarkTheme = BriaGraph.theme.isDarkMode()

    internal val dialogCurrentDestination = MutableStateFlow("")

    /**
     * The background is chosen first and the window size second; a missing or unrecognised size
     * leaves the window at the dialog's default layout.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val layoutInflater = LayoutInflater.from(context)
        // Inflated with no parent, so the view stays detached until setContentView below puts it
        // into the new dialog.
        dialogView = layoutInflater.inflate(R.layout.compose_fragment_holder, null)

        // A plain Dialog built on the fragment's context, not the default one DialogFragment would
        // create.
        val newDialog= Dialog(requireContext())
        // The dialog is handed to ComposeDialogCreator before any content, background or size is
        // applied to it.
        ComposeDialogCreator.saveCurrentComposeDialogShowing(newDialog)

        newDialog.setContentView(dialogView)

        val args = arguments
        // Only FULL_SCREEN gets the full-screen background; null arguments, a missing key and
        // every other size value fall to the default background.
        if (args?.getString( "composeDialogSize") == "FULL_SCREEN") {
            newDialog.window?.setBackgroundDrawable(requireContext().getDrawable(R.drawable.compose_dialog_background_full_screen))
        } else {
            newDialog.window?.setBackgroundDrawable(requireContext().getDrawable(R.drawable.compose_dialog_background))
        }

        if (args != null && args.containsKey("composeDialogSize")) {
            when (args.getString("composeDialogSize")) {
                "FIXED_SIZE" -> {
                    // Window.setLayout takes pixels, so this is 480 by 720 physical pixels
                    // whatever the screen density.
                    newDialog.window?.setLayout(480, 720)
                }

                "DEFAULT" -> {
                    // DO NOTHING
                }
                "WRAP_CONTENT" -> {
                    // Width and height follow the content measured in the holder layout.
                    newDialog.window?.setLayout(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                }

                "MIN_HEIGHT_MAX_WIDTH" -> {
                    // Full width of the screen, height only as tall as the content.
                    newDialog.window?.setLayout(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                }

                "FULL_SCREEN" -> {
                    newDialog.window?.setLayout(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT
                    )
                }


                "HALF_SCREEN_SIZE" -> {
                    //Half screens size (x,y)
                    val displayMetrics: DisplayMetrics? = requireActivity().resources?.displayMetrics
                    // Uses the activity's display metrics; when they are null the window keeps its
                    // default size. Integer division truncates, so a 1080 by 2341 display gives
                    // 540 by 1170.
                    if (displayMetrics != null) {
                        val halfScreenWidth = displayMetrics.widthPixels / 2
                        val halfScreenHeight = displayMetrics.heightPixels / 2

                        newDialog.window?.setLayout(halfScreenWidth, halfScreenHeight)
                    }
                }

                "SEVENTY_PERCENT_SCREEN_SIZE" -> {
                    val displayMetrics: DisplayMetrics? = requireActivity().resources?.displayMetrics
                    if (displayMetrics != null) {
                        // Computed as Double and truncated by toInt below: 1080 by 2340 gives
                        // 756.0 and 1638.0, so 756 by 1638, while a width of 1081 gives 756.7 and
                        // still 756.
                        val seventyScreenWidth = displayMetrics.widthPixels * 0.7
                        val seventyScreenHeight = displayMetrics.heightPixels * 0.7

                        newDialog.window?.setLayout(seventyScreenWidth.toInt(), seventyScreenHeight.toInt())
                    }
                }


                "MAX_HEIGHT_MIN_WIDTH" -> {
                    // Mirror of MIN_HEIGHT_MAX_WIDTH: width follows the content, height fills the
                    // screen.
                    newDialog.window?.setLayout(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.MATCH_PARENT
                    )
                }
                "FULL_SCREEN_TABLET_WITH_PADDING" -> {
                    val displayMetrics: DisplayMetrics? = requireActivity().resources?.displayMetrics
                    if (displayMetrics != null) {
                        // The list_item_left_padding dimension is subtracted twice on each axis,
                        // leaving that margin on both sides; a 1600 by 2560 display with a 32
                        // pixel dimension gives a 1536 by 2496 window.
                        val fullTabletWidth = (displayMetrics.widthPixels - 2 * requireActivity().resources.getDimensionPixelSize(R.dimen.list_item_left_padding))
                        val fullTabletHeight = (displayMetrics.heightPixels - 2 * requireActivity().resources.getDimensionPixelSize(R.dimen.list_item_left_padding))

                        newDialog.window?.setLayout(fullTabletWidth, fullTabletHeight)
                    }
                }

                else -> {
                    //NOTHING
                }
            }

        }
        return newDialog
    }

    /**
     * Fills the ComposeView inside the view inflated in onCreateDialog instead of inflating from
     * this method's inflater; DialogFragment calls onCreateDialog first, so dialogView is already
     * set here.
     */
    @OptIn(ExperimentalMaterialApi::class, ExperimentalComposeUiApi::class)
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val composeView = dialogView.findViewById<ComposeView>(R.id.cfh_compose_holder)
        // The composition is disposed when this view leaves its window, which follows the dialog
        // window closing rather than the fragment's view lifecycle.
        composeView.setViewCompositionStrategy(
            ViewCompositionStrategy.DisposeOnDetachedFromWindow
        )
        composeView.setContent {
            // Created inside setContent from the owner the composition provides and passed to
            // ComposeMainScreen as its view model.
            val mainViewModel: ComposeMainViewModel = viewModel()
            ComposeBriaMaterialTheme(
                pallet = ColorPallet.BRIA_BRANDING,
                darkTheme = isDarkTheme
            ) {

                    // Fallback for holder events: the collector below sends every event type it
                    // does not handle itself to this lambda, such as SwitchMediaFromCompose, which
                    // only dismisses the dialog.
                    val leaveCompose: (ComposeMainViewModel.JetpackComposeEventsForHolder) -> Unit = { jetpackComposeEventsForHolder ->

                        when(jetpackComposeEventsForHolder){
                            is ComposeMainViewModel.JetpackComposeEventsForHolder.LeaveCompose -> {
                                dismiss()

                            }
                            is ComposeMainViewModel.JetpackComposeEventsForHolder.NavigateToRoomWhereId ->{
                                // The dialog is dismissed first, then the coordinator opens the
                                // conversation screen with the room id under CHAT_ROOM; when
                                // coordinator is null no navigation happens.
                                dismiss()
                                val bundle = Bundle()
                                bundle.putLong("CHAT_ROOM", jetpackComposeEventsForHolder.id)


                                ComposeDialogCreator.coordinator?.flow()?.withBundle(bundle)?.goTo(EMainScreenList.CONVERSATION)
                            }
                            is ComposeMainViewModel.JetpackComposeEventsForHolder.OnNavigationBackPressForceStayInJetpackCompose -> {
                                //Do nothing for dialog
                            }
                            is ComposeMainViewModel.JetpackComposeEventsForHolder.NavigateToConversationWithBuddy -> {
                                // Reuses the bundle carried by the event when it has one, so its
                                // extras reach the receiver together with the ComposeResult entry
                                // added next.
                                val bundle = jetpackComposeEventsForHolder.bundle ?: Bundle()

                                bundle.putParcelable("ComposeResult", ComposeResult(ResultFromComposeType.JOIN_CONVERSATION_1_ON_1, PickedBuddies(jetpackComposeEventsForHolder.buddies)))
                                // tryEmit is used because this lambda is not a suspend function;
                                // its Boolean result is ignored, and the dialog is dismissed only
                                // after the result has been offered.
                                ComposeDialogCreator.resultFlow.tryEmit(bundle)

                                dismiss()
                            }
                            is ComposeMainViewModel.JetpackComposeEventsForHolder.SwitchMediaFromCompose -> {
                                dismiss()
                            }
                            is ComposeMainViewModel.JetpackComposeEventsForHolder.ForwardMessageTo ->
                            {
                                val bundle = Bundle()
                                // Single and multiple forwarding differ only in the result type;
                                // both carry the picked buddies under the same ComposeResult key.
                                if(jetpackComposeEventsForHolder.isItSingleMessage) {
                                    bundle.putParcelable(
                                        "ComposeResult",
                                        ComposeResult(
                                            ResultFromComposeType.FORWARD_SINGLE_MESSAGE_TO,
                                            PickedBuddies(jetpackComposeEventsForHolder.buddies)
                                        )
                                    )
                                }
                                else
                                {
                                    bundle.putParcelable(
                                        "ComposeResult",
                                        ComposeResult(
                                            ResultFromComposeType.FORWARD_MESSAGES_TO,
                                            PickedBuddies(jetpackComposeEventsForHolder.buddies)
                                        )
                                    )
                                }
                                ComposeDialogCreator.resultFlow.tryEmit(bundle)

                                dismiss()
                            }
                            is ComposeMainViewModel.JetpackComposeEventsForHolder.NavigateToRegistrationScreen ->
                            {
                                TODO("MDS")
                            }
                            else -> {}
                        }

                    }

                // Shows the route held in ComposeDialogCreator.currentComposeDialogRouteShowing
                // with phone or large-tablet layout; theme, navigation-controller and destination
                // callbacks are empty lambdas, so those requests have no effect inside this
                // dialog.
                ComposeMainScreen(
                    mainViewModel,
                    ComposeDialogCreator.currentComposeDialogRouteShowing,
                    arguments,
                    deviceType = if(AndroidUtils.Screen.isPhone(requireContext())){ DeviceType.Phone }else{ DeviceType.LargeTablet },
                    isDarkMode = isDarkTheme,
                    coordinator = ComposeDialogCreator.coordinator,
                    composeSetNewTheme = {},
                    composeNavigationController = {},
                    currentJetpackComposePrimaryNavigationDestination = { name -> Unit },
                    jetpackComposeEvents = { flow: Flow<ComposeMainViewModel.JetpackComposeEventsForHolder> ->
                        lifecycleScope.launch {
                            // Each call of this callback starts a new collector in the fragment's
                            // lifecycleScope, cancelled when the fragment is destroyed; events
                            // matched here never reach leaveCompose.
                            flow.collect { holderEvents ->
                                when (holderEvents) {
                                    is ComposeMainViewModel.JetpackComposeEventsForHolder.ForwardMessageTo -> {
                                        val bundle = Bundle()
                                        if (holderEvents.isItSingleMessage) {
                                            bundle.putParcelable(
                                                "ComposeResult",
                                                ComposeResult(
                                                    ResultFromComposeType.FORWARD_SINGLE_MESSAGE_TO,
                                                    PickedBuddies(holderEvents.buddies)
                                                )
                                            )
                                        } else {
                                            bundle.putParcelable(
                                                "ComposeResult",
                                                ComposeResult(
                                                    ResultFromComposeType.FORWARD_MESSAGES_TO,
                                                    PickedBuddies(holderEvents.buddies)
                                                )
                                            )
                                        }
                                        // emit suspends the collector until the result flow takes
                                        // the bundle, and only then is the dialog dismissed.
                                        ComposeDialogCreator.resultFlow.emit(bundle)

                                        dismiss()
                                    }
                                    is ComposeMainViewModel.JetpackComposeEventsForHolder.LeaveCompose -> dismiss()
                                    is ComposeMainViewModel.JetpackComposeEventsForHolder.NavigateToRoomWhereId -> {
                                        dismiss()
                                        // Capacity hint of one for the single CHAT_ROOM entry; as
                                        // in the fallback, the dialog is dismissed before the
                                        // coordinator navigates.
                                        val bundle = Bundle(1)
                                        bundle.putLong("CHAT_ROOM", holderEvents.id)


                                        ComposeDialogCreator.coordinator?.flow()?.withBundle(bundle)?.goTo(EMainScreenList.CONVERSATION)
                                    }

                                    is ComposeMainViewModel.JetpackComposeEventsForHolder.OnNavigationBackPressForceStayInJetpackCompose -> {
                                        //Do nothing for dialog
                                        holderEvents.forceStay
                                    }
                                    is ComposeMainViewModel.JetpackComposeEventsForHolder.NavigateToConversationWithBuddy -> {
                                        // Same result as the fallback handler, but sent with the
                                        // suspending emit, so dismissal waits for delivery.
                                        val bundle = holderEvents.bundle ?: Bundle()

                                        bundle.putParcelable("ComposeResult", ComposeResult(ResultFromComposeType.JOIN_CONVERSATION_1_ON_1, PickedBuddies(holderEvents.buddies)))
                                        ComposeDialogCreator.resultFlow.emit(bundle)

                                        dismiss()

                                    }

                                    else -> leaveCompose(holderEvents)
                                }
                            }
                        }
                    },
                    jetpackComposeDialogEvents = { flow: Flow<ComposeMainViewModel.JetpackComposeEventsForDialog> ->
                        lifecycleScope.launch {
                            // Dialog events arrive on a second flow with their own event types and
                            // their own collector in lifecycleScope.
                            flow.collect { dialogEvents ->
                                when (dialogEvents) {
                                    is ComposeMainViewModel.JetpackComposeEventsForDialog.LeaveCompose -> dismiss()
                                    is ComposeMainViewModel.JetpackComposeEventsForDialog.ShowLongToast -> {
                                        // requireContext throws if the fragment is no longer
                                        // attached when a toast event arrives.
                                        Toast.makeText(
                                            requireContext(),
                                            dialogEvents.msg,
                                            Toast.LENGTH_LONG
                                        ).show()
                                    }

                                    is ComposeMainViewModel.JetpackComposeEventsForDialog.ShowShortToast -> {
                                        Toast.makeText(
                                            requireContext(),
                                            dialogEvents.msg,
                                            Toast.LENGTH_SHORT
                                        ).show()
                                    }
                                    is ComposeMainViewModel.JetpackComposeEventsForDialog.NavigateToRoomWhereId -> {
                                        dismiss()

                                        // Tablets get a second entry,
                                        // SELECT_ROOM_CONV_IN_ROOMS_LIST, so the capacity hint is
                                        // 2 there and 1 on phones.
                                        val isItTablet = AndroidUtils.Screen.isTablet(requireContext())
                                        val bundle = Bundle(if (isItTablet) 2 else 1)
                                        bundle.putLong(
                                            "CHAT_ROOM",
                                            dialogEvents.id
                                        )
                                        if (isItTablet) {
                                            bundle.putBoolean("SELECT_ROOM_CONV_IN_ROOMS_LIST", true)
                                        }
                                        // Navigation runs after dismiss and is skipped when
                                        // coordinator is null.
                                        ComposeDialogCreator.coordinator?.flow()?.withBundle(bundle)
                                            ?.goTo(EMainScreenList.CONVERSATION)
                                    }

                                    else -> {
                                    }
                                }
                            }
                        }
                    },
                )
            }


        }


        // With the no-argument DialogFragment constructor no layout id is set, so the default
        // returns null and the dialog keeps the content view set in onCreateDialog, which already
        // holds the ComposeView filled above.
        return super.onCreateView(inflater, container, savedInstanceState)
    }
}
