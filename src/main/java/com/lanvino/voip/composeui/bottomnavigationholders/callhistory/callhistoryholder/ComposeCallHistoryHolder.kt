/*
 * Hosts the call history screen inside a screen framework that is built on XML view binding, by
 * putting Compose content into the binding's Compose view during onCreate. The Compose tree builds
 * a nav controller and an activity-scoped ComposeMainViewModel, picks the theme, and starts the
 * shared primary nav host at the history route. The remaining overrides give the base screen its
 * title, menu, toolbar action and presenter class, and presenter events are only logged.
 */
package com.lanvino.voip.composeui.bottomnavigationholders.callhistory.callhistoryholder

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import androidx.activity.ComponentActivity
import androidx.compose.material.Scaffold
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.compose.rememberNavController
import com.lanvino.common.databinding.ComposeCallHistoryHolderBinding
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.uiframework.presenters.PresenterEvent
import com.lanvino.common.uiframework.screens.AbstractScreen
import com.lanvino.common.util.AndroidUtils
import com.lanvino.voip.R
import com.lanvino.voip.composeui.purecomposescreens.mainscreenitems.ComposeMainViewModel
import com.lanvino.voip.composeui.purecomposescreens.navigation.ComposeNavHostControllerPrimary
import com.lanvino.voip.composeui.purecomposescreens.navigation.ComposeScreens
import com.lanvino.voip.composeui.theme.ComposeBriaMaterialTheme

private const val TAG = "ComposeCallHistoryHolder"

class ComposeCallHistoryHolder : AbstractScreen<ComposeCallHistoryPresenter, ComposeCallHistoryHolderBinding>() {

    /**
     * Reads the global theme on each call, so every recomposition of the theme block checks it
     * again.
     */
    private fun isDarkMode(): Boolean {
        return BriaGraph.getTheme().isDarkMode()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This runs after super.onCreate, so binding must already be usable at that point.
        binding.callHistoryComposeView.setContent {
            val context = LocalContext.current
            val navHostController = rememberNavController()

            // Scoping the ViewModel to the activity shares one instance with other composables in
            // that activity; the cast throws if the context is not a ComponentActivity.
            val viewModel: ComposeMainViewModel = viewModel(
                viewModelStoreOwner = (LocalContext.current as ComponentActivity),
                extras =
                if (LocalContext.current is HasDefaultViewModelProviderFactory) {
                    (LocalContext.current as HasDefaultViewModelProviderFactory).defaultViewModelCreationExtras
                } else {
                    CreationExtras.Empty
                }
            )
            // Dark mode is on if any one of the three sources reports dark, and the palette always
            // comes from the presenter.
            ComposeBriaMaterialTheme(

                darkTheme = isDarkMode() || isDarkTheme() || presenter.getCurrentThemeIsDarkMode(),
                pallet = presenter.getCurrentTheme()
            ) {
                Scaffold{
                    // The nav host starts at the history route, and it gets the same coordinator
                    // as the screen.
                    ComposeNavHostControllerPrimary(
                        navHostController,
                        viewModel,
                        ComposeScreens.ComposeHistoryScreen.route,
                        null,
                        isDevicePhone = AndroidUtils.Screen.isPhone(context),
                        { },
                        { },
                        coordinator = coordinator
                    )

                }
            }


        }
    }

    override fun inflateLayoutAndGetBinding(inflater: LayoutInflater): ComposeCallHistoryHolderBinding {
        return ComposeCallHistoryHolderBinding.inflate(inflater)
    }

    override fun getTitle(): String {
        return activity.getString(R.string.tCallLog)
    }

    /**
     * Events cause no state change here; they are only logged.
     */
    override fun onPresenterEvent(event: PresenterEvent) {
        Log.d(TAG, "onPresenterEvent: ")
    }

    override fun getToolbarNavigationAction(): ToolbarNavigationAction {
        return ToolbarNavigationAction.Menu
    }

    override fun getMenuId(): Int {
        return R.menu.call_log_list_menu
    }

    override fun getPresenterClass(): Class<out ComposeCallHistoryPresenter> {
        return ComposeCallHistoryPresenter::class.java
    }
}
