/*
 * Hosts push-to-talk screens in a single frame, keeping its own back stack of screen and bundle
 * pairs and a side drawer that handles logout and exit. Each goTo pushes an entry and shows the
 * branded screen synchronously, while goBack, goUp and goToReplaceTop pop or swap the top entry
 * and show whatever ends up on top. On save the stack reference is handed to the presenter.
 * onCreate builds the drawer first and then either restores that stack or opens the channel list.
 * The drawer's account-list expansion is saved and read back through the same bundle.
 */
package com.lanvino.voip.ui.main.coordinator

import android.os.Bundle
import android.view.LayoutInflater

import androidx.drawerlayout.widget.DrawerLayout

import com.lanvino.common.BriaApplication
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.uiframework.activities.EActivityState
import com.lanvino.common.uiframework.activities.Orion
import com.lanvino.common.uiframework.helpers.AbstractIntentHandler
import com.lanvino.common.uiframework.presenters.PresenterEvent
import com.lanvino.common.uiframework.screens.AbstractScreen
import com.lanvino.common.uiframework.screens.ICoordinator
import com.lanvino.common.uiframework.screens.INavigationFlow
import com.lanvino.common.uiframework.screens.IScreenEnum
import com.lanvino.common.util.CustomWebTab
import com.lanvino.common.util.Log
import com.lanvino.common.util.LogoutByUserAction
import com.lanvino.voip.databinding.PttOnlyCoordinatorScreenBinding
import com.lanvino.voip.ui.main.coordinator.PushToTalkCoordinatorPresenter.ScreenStack
import com.lanvino.voip.ui.main.misc.EMainScreenList
import com.lanvino.voip.ui.main.misc.EPhoneActivityList
import com.lanvino.voip.ui.main.shared.IDrawerNavigationEvents
import com.lanvino.voip.ui.main.shared.MainDrawer

import io.reactivex.disposables.CompositeDisposable

import kotlinx.coroutines.CoroutineScope

class PushToTalkCoordinatorScreen : AbstractScreen<PushToTalkCoordinatorPresenter, PttOnlyCoordinatorScreenBinding>(), ICoordinator {

    /**
     * Lazy, so the dialog is built from the activity only when onStartOnWorkerThread first uses
     * it.
     */
    private val logoutWhenChargingWarningDialog by lazy {
        BriaGraph.logoutWhenChargingWarningDialog(activity)
    }

    private val drawerNavigationEventsHandler = object : IDrawerNavigationEvents {

        override fun goToPresenceChangeScreen() {
            flow().goTo(EMainScreenList.PRESENCE_CHANGE)
        }

        override fun onMenuItemClick(
            item: IDrawerNavigationEvents.DrawerMenuItem,
            customWebTab: CustomWebTab?
        ) {

            when (item) {
                IDrawerNavigationEvents.DrawerMenuItem.LOG_OUT -> {
                    LogoutByUserAction.note()
                    logOut()
                }

                IDrawerNavigationEvents.DrawerMenuItem.EXIT ->
                    post {
                        (activity.applicationContext as BriaApplication).die()
                    }

                IDrawerNavigationEvents.DrawerMenuItem.SETTINGS ->
                    TODO()

                IDrawerNavigationEvents.DrawerMenuItem.WEBVIEW_LINK ->
                    TODO()

                IDrawerNavigationEvents.DrawerMenuItem.COMPOSE_SETTINGS ->
                    TODO()
            }
        }
    }

    private val mainDrawer = MainDrawer()

    private val drawer: DrawerLayout
        get() = binding.pttOnlyCoordinatorRoot
        
    private val mNavigation = Navigation()

    // ================================================================================================================

    override fun getTitle(): String? {
        return null
    }

    override fun inflateLayoutAndGetBinding(inflater: LayoutInflater): PttOnlyCoordinatorScreenBinding {
        return PttOnlyCoordinatorScreenBinding.inflate(inflater)
    }

    override fun getPresenterClass(): Class<PushToTalkCoordinatorPresenter> {
        return PushToTalkCoordinatorPresenter::class.java
    }

    override fun getIntentHandler(): AbstractIntentHandler? {
        return null
    }

    override fun flow(): INavigationFlow.NavigationProxy {
        return INavigationFlow.NavigationProxy(mNavigation)
    }

    override fun flow(args: Bundle?): INavigationFlow.NavigationProxy {
        return flow().withBundle(args)
    }

    override fun navigationFlow(): INavigationFlow {
        return mNavigation
    }

    /**
     * Only the coordinator's own descriptor is reported, not the screen currently shown in its
     * frame.
     */
    override fun getVisibleScreens(): MutableSet<IScreenEnum> {
        return HashSet<IScreenEnum>().also {
            it.add(mDescriptor)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        createMainDrawer(savedInstanceState)

        resolveState(savedInstanceState)
    }

    override fun onBackPressed(willGoToParent: Boolean): Boolean {

        // An open drawer takes the back press first; navigation steps back only when close()
        // returns false.
        if (mainDrawer.close()) {
            return true
        }

        return flow().goBack()
    }

    override fun onSaveState(state: Bundle) {
        // Written under the same key that createMainDrawer reads, so the account list reopens
        // expanded after recreation.
        state.putBoolean("KEY_ACCOUNT_LIST_EXTENDED", mainDrawer.isAccountListVisible())

        super.onSaveState(state)

        // Store the stack as it will be needed to recreate the coordinator.
        presenter.stack = mNavigation.stack
    }

    override fun onPresenterEvent(event: PresenterEvent) {
        Log.d("onPresenterEvent - event: $event")
    }

    override fun onStart(savedInstanceState: Bundle?) {
        super.onStart(savedInstanceState)

        mainDrawer.onStart(startStopScope)
    }

    override fun onStartOnWorkerThread(disposables: CompositeDisposable, scope: CoroutineScope) {
        super.onStartOnWorkerThread(disposables, scope)

        logoutWhenChargingWarningDialog.onStart(scope)
    }

    override fun openDrawer() {
        mainDrawer.open()
    }

    // ================================================================================================================

    private fun createMainDrawer(savedInstanceState: Bundle?) {
        // openAccountList is false on a fresh start or when the key is absent; containsKey is
        // checked before getBoolean.
        mainDrawer.onCreate(
            activity = activity,
            drawerLayout = drawer,
            eventHandler = drawerNavigationEventsHandler,
            openAccountList = savedInstanceState?.run { containsKey("KEY_ACCOUNT_LIST_EXTENDED") && getBoolean("KEY_ACCOUNT_LIST_EXTENDED") } ?: false,
        )
    }

    private fun logOut() {
        // The password is overwritten only when the feature setting is on, in its own transaction
        // committed before provisioning logout starts.
        if (BriaGraph.settings.getBool(ESetting.FeatureClearPasswordOnProvLogout)) {
            val transaction = BriaGraph.settings.startTransaction()
            transaction.set(ESetting.ProvisioningPassword, "")
            transaction.commitUpdates()
        }

        BriaGraph.provisioning.logOut()

        Bundle().let { bundle ->
            bundle.putBoolean("AVOID_WIZARD", true)
            Orion.get().showActivity(activity, EPhoneActivityList.LOGIN, bundle)
        }
    }

    /**
     * Restores the navigation stack kept by the presenter when a saved state is present,
     * otherwise opens the channel list.
     */
    private fun resolveState(savedInstanceState: Bundle?) {
        // True only when a saved bundle exists and holds KEY_SAVED_STATE set to true; a null
        // bundle or a missing key both lead to the channel list.
        val isNotConfigurationChange = savedInstanceState?.getBoolean("KEY_SAVED_STATE", false) ?: false

        when {
            isNotConfigurationChange ->
                presenter.stack.apply {
                    // overrideBundles gives every stored entry the whole saved bundle in place of
                    // its own args, so a stack [A, B] comes back as two entries that both carry
                    // savedInstanceState.
                    val newStack = overrideBundles(savedInstanceState!!)

                    // Inside apply, this is the old stack, so the presenter's container is reset
                    // while the work continues on newStack.
                    presenter.stack = ScreenStack()
                    // An empty stored stack shows nothing here; the channel list is opened only in
                    // the else branch.
                    if (newStack.isNotEmpty()) {
                        val lastItem = newStack.peek()
                        mNavigation.stack = newStack
                        // goToReplaceTop pops the restored top and goTo pushes it again, so the
                        // depth stays the same and only the top screen is actually shown.
                        mNavigation.goToReplaceTop(lastItem.screen, lastItem.bundle)
                    }
                }

            else ->
                flow().goTo(EMainScreenList.PTT_ONLY_CHANNELS)
        }
    }

    // ================================================================================================================

    inner class Navigation : INavigationFlow {
        /**
         * Each entry pairs a screen enum with the args it was opened with; the top entry is the
         * screen in the frame.
         */
        var stack: ScreenStack = ScreenStack()

        override fun goBack(args: Bundle?): Boolean {

            if (stack.empty()) {
                return false
            }

            val last = stack.peek()
            val lastScreen = mScreenManager.getScreen(last.screen)

            // Try to go back within the last screen, if it's possible.
            if (lastScreen!=null && lastScreen.onBackPressed(true)) {
                return true
            }

            // Nothing more to step back, so correct the stack and load the previous screen...
            stack.pop()

            // The stack is never left empty: the last entry is pushed back and false lets the
            // caller handle back elsewhere. E.g. with [A], A is popped, pushed again, and false is
            // returned.
            if (stack.isEmpty()) {
                stack.push(last)
                return false
            }

            val item = stack.peek()
            // The previous entry is shown again through goToReplaceTop, which pops it and pushes
            // it back with args in place of its stored bundle: [A, B] becomes [A], and then [A]
            // with the new args.
            goToReplaceTop(item.screen, args)

            return true
        }

        override fun goTo(screenEnum: IScreenEnum, args: Bundle?) {
            // Both the coordinator and the activity must still be alive; otherwise nothing is
            // pushed and the activity is finished.
            if (state !== AbstractScreen.EScreenState.DESTROYED
                && mScreenManager.activityState !== EActivityState.DESTROYED
            ) {
                val screen = screenManager.screenBranding.brand(screenEnum)

                // The branded enum is what gets pushed, not the one that was requested.
                stack.push(ScreenStack.Item(screen!!, args))
                screenManager.synchronousShow(screen, binding.pttOnlyCoordinatorFrame, null, args)
            } else {
                Log.w("goTo - Coordinator navigation failed. Screen state: " + state + ", activity state: " + mScreenManager.activityState)
                activity.finish()
            }
        }

        override fun goToReplaceTop(screenEnum: IScreenEnum, args: Bundle?) {
            // On an empty stack nothing is popped, so goToReplaceTop then acts as a plain goTo.
            if (stack.isNotEmpty()) {
                stack.pop()
            }

            goTo(screenEnum, args)
        }

        override fun goUp(args: Bundle?): Boolean {

            if (stack.empty()) {
                return false
            }

            val last = stack.peek()
            // A declared parent wins: the top entry is replaced by the parent, so the depth stays
            // the same rather than shrinking.
            val parent = last.screen.parent

            if (parent != null) {
                goToReplaceTop(parent, args)
                return true
            }

            stack.pop()
            // Without a parent this steps back like goBack, but the top screen is not first
            // offered the back press.
            val previous = if (stack.isEmpty()) null else stack.peek()

            if (previous == null) {
                stack.push(last)
                return false
            }

            goToReplaceTop(previous.screen, args)

            return true
        }
    }
}
