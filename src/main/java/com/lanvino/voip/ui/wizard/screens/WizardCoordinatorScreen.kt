/*
 * Hosts the setup wizard as a pager of screens and completes it by launching the next activity.
 * onCreate builds the page list from the presenter, restores the page index when one was saved,
 * and installs a Navigation instance that every child screen reaches through flow(). Navigation
 * moves the pager forward or back, and on the final step it records completion and starts either
 * the saved original intent or the main activity. The presenter is subscribed between onStart and
 * onStop, and its events can restart or close the hosting activity.
 */
package com.lanvino.voip.ui.wizard.screens

import android.content.Intent
import android.graphics.Insets
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.customelements.internal.views.AxisViewPager
import com.lanvino.common.databinding.WizardCoordinatorScreenContainerBinding
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.modules.ModuleClassFinder
import com.lanvino.common.uiframework.branding.Branding
import com.lanvino.common.uiframework.helpers.AbstractIntentHandler
import com.lanvino.common.uiframework.presenters.PresenterEvent
import com.lanvino.common.uiframework.screens.AbstractScreen
import com.lanvino.common.uiframework.screens.ICoordinator
import com.lanvino.common.uiframework.screens.INavigationFlow
import com.lanvino.common.uiframework.screens.IScreenEnum
import com.lanvino.common.uireusable.ScreenPagerAdapter
import com.lanvino.common.util.Log
import com.lanvino.voip.ui.wizard.WizardActivity
import com.lanvino.voip.ui.wizard.misc.EWizardScreenList
import com.lanvino.voip.ui.wizard.presenters.WizardCoordinatorPresenter
import com.lanvino.voip.ui.wizard.presenters.WizardCoordinatorPresenter.Events

/**
 * Implements ICoordinator, so pages hosted in the pager call back into this screen for navigation.
 */
class WizardCoordinatorScreen : AbstractScreen<WizardCoordinatorPresenter, WizardCoordinatorScreenContainerBinding>(), ICoordinator {
    companion object {
        /**
         * Bundle key for the pager's current index, written in onSaveState and read back in
         * onCreate.
         */
        private const val KEY_INDEX_PAGE = "KEY_INDEX_PAGE"
    }

    private var mNavigation: Navigation? = null
    /**
     * Intent to launch once the wizard finishes. It is taken from saved state or from the
     * activity's "ORIGINAL_INTENT" extra, and it is null when neither has one.
     */
    private var mPendingIntent: Intent?= null
    private lateinit var screenPagerAdapter: ScreenPagerAdapter

    private val viewPager: AxisViewPager
        get() = binding.wizardPagerContainer
    private val mContentRoot: ViewGroup
        get() = binding.wizardCordinatorRoot

    override fun getPresenterClass(): Class<out WizardCoordinatorPresenter> {
        return WizardCoordinatorPresenter::class.java
    }

    override fun getIntentHandler(): AbstractIntentHandler? {
        return null
    }

    override fun inflateLayoutAndGetBinding(inflater: LayoutInflater): WizardCoordinatorScreenContainerBinding {
        return WizardCoordinatorScreenContainerBinding.inflate(inflater)
    }

    override fun onPresenterEvent(event: PresenterEvent) {
        // An event whose type is not an Events value fails this cast with a ClassCastException.
        when (event.type as Events) {
            Events.RESTART_ACTIVITY -> {
                // Restarts by opening a fresh WizardActivity and then finishing the current one,
                // so the wizard starts again from a new activity instance.
                val intent = Intent(this.activity, WizardActivity::class.java)
                Log.v("onPresenterEvent- Starting activity: " + WizardActivity::class.java)
                this.activity.startActivity(intent)
                this.activity.finish()
            }
            Events.CLOSE_ACTIVITY -> {
                this.activity.finish()
            }
            else -> {

            }
        }
    }

    protected override fun getTitle(): String? {
        return null
    }


    override fun flow(): INavigationFlow.NavigationProxy {
        // mNavigation is set in onCreate, so calling flow() or navigationFlow() before then throws
        // NullPointerException.
        return INavigationFlow.NavigationProxy(mNavigation!!)
    }

    override fun navigationFlow(): INavigationFlow {
        return mNavigation!!
    }

    /**
     * Same as flow(), but the proxy also carries the given bundle into the next navigation call.
     */
    override fun flow(bundle: Bundle?): INavigationFlow.NavigationProxy {
        return flow().withBundle(bundle)
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        restoreOriginalIntent(bundle)
        var currentPageIndex = 0
        // Only a saved bundle carrying the index skips reinitialising the screen list, so a
        // restored index such as 2 points into the same list that was showing before recreation; a
        // fresh start begins at page 0.
        if (bundle != null && bundle.containsKey(KEY_INDEX_PAGE)) {
            currentPageIndex = bundle.getInt(KEY_INDEX_PAGE)
        } else {
            presenter.reInitListOfWizardScreens()
        }
        val wizardScreenList = presenter.getWizardList()

        mNavigation = Navigation()
        // The saved bundle is passed on so the adapter can restore its pages' state.
        screenPagerAdapter = ScreenPagerAdapter(mScreenManager, wizardScreenList.toTypedArray(), bundle)
        viewPager.setPageTransformer(false, AxisViewPager.DefaultTransformer())
        // Keeps every other page alive beside the current one, e.g. 4 pages gives a limit of 3, so
        // moving between pages does not recreate them.
        viewPager.offscreenPageLimit = screenPagerAdapter.count - 1
        viewPager.adapter = screenPagerAdapter
        viewPager.currentItem = currentPageIndex
    }

    override fun onStart(bundle: Bundle?) {
        super.onStart(bundle)
        presenter.subscribe(this)
        // Runs on each start, after the presenter subscription.
        calculateNavigationBarAndStatusBarPadding()
    }

    fun calculateNavigationBarAndStatusBarPadding(){
        // Inset padding is applied only on API 36 and above; on older versions the root keeps its
        // layout padding.
        if(Build.VERSION.SDK_INT >= 36){
            ViewCompat.setOnApplyWindowInsetsListener(binding.root,
                OnApplyWindowInsetsListener { view: View, windowInsets: WindowInsetsCompat ->
                    val imeInsets: Insets = windowInsets.getInsets(WindowInsetsCompat.Type.ime()).toPlatformInsets()
                    val systemBarInsets: Insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars()).toPlatformInsets()
                    val navigationBarInsets: Insets = windowInsets.getInsets(WindowInsetsCompat.Type.navigationBars()).toPlatformInsets()

                    // The bottom padding is the larger of the keyboard and navigation bar insets.
                    // For example, a 900px keyboard over a 60px bar gives 900, and with the
                    // keyboard hidden (0) the padding is 60.
                    view.setPadding(0, systemBarInsets.top, 0, Integer.max(imeInsets.bottom, navigationBarInsets.bottom))
                    // CONSUMED: the insets have been consumed, the descendant views will not
                    // receive the consumed insets
                    WindowInsetsCompat.CONSUMED
                })
        }
    }

    override fun recolorViews(branding: Branding) {
        super.recolorViews(branding)
        // Paints the root with the nav-bar colour setting after the base branding pass.
        branding.colorBackgroundSolid(mContentRoot, ESetting.ColorNavBar)
    }

    override fun onSaveState(stateBundle: Bundle) {
        stateBundle.putInt(KEY_INDEX_PAGE, viewPager.currentItem)
        // Stores the pending intent with the index so a recreated screen can still launch it after
        // finishing.
        stateBundle.putParcelable("ORIGINAL_INTENT", mPendingIntent)
        super.onSaveState(stateBundle)
    }

    override fun onResume() {
        super.onResume()
        // Tells the adapter which page is current, so page states match the restored or current
        // position.
        screenPagerAdapter.updateScreenStates(viewPager.currentItem)
    }

    override fun onStop(finishing: Boolean) {
        super.onStop(finishing)
        presenter.unsubscribe(this)
    }

    override fun onDestroy(finishing: Boolean) {
        super.onDestroy(finishing)
        // The presenter is destroyed only when no state was saved. When state was saved, it is
        // kept for the recreated screen.
        if (!hasSavedState()) {
            destroyPresenter()
        }
    }

    private fun restoreOriginalIntent(bundle: Bundle?) {
        // Saved state takes priority. The activity's own "ORIGINAL_INTENT" extra is read only when
        // the saved bundle gave no intent.
        if (bundle != null && hasSavedState()) {
            // API 33 (TIRAMISU) added the typed getParcelable overload; older versions use the
            // deprecated untyped call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                mPendingIntent = bundle.getParcelable("ORIGINAL_INTENT",
                    Intent::class.java)
            } else {
                @Suppress("DEPRECATION")
                mPendingIntent = bundle.getParcelable("ORIGINAL_INTENT")
            }
        }
        if (mPendingIntent == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                mPendingIntent = this.activity.intent.getParcelableExtra("ORIGINAL_INTENT", Intent::class.java)
            } else {
                @Suppress("DEPRECATION")
                mPendingIntent = this.activity.intent.getParcelableExtra("ORIGINAL_INTENT")
            }
        }
    }

    override fun onBackPressed(willGoToParent: Boolean): Boolean {
        // Back is routed through the same Navigation.goBack used by child screens.
        return flow().goBack()
    }

    /**
     * Returns this coordinator's descriptor plus the descriptor of the page shown now. The page is
     * left out when the adapter has no descriptor for the current index.
     */
    override fun getVisibleScreens(): Set<IScreenEnum> {
        val screens = HashSet<IScreenEnum>()
        screens.add(mDescriptor)
        val visibleScreen = screenPagerAdapter.getScreenDescriptor(viewPager.currentItem)
        if (visibleScreen != null) {
            screens.add(visibleScreen)
        }
        return screens
    }

    // =========================================================================================
    // Navigation class
    // =========================================================================================

    inner class Navigation : INavigationFlow {
        override fun goTo(screenEnum: IScreenEnum, bundle: Bundle?) {
            // Any screen enum that is not an EWizardScreenList value throws a ClassCastException
            // here.
            when (screenEnum as EWizardScreenList) {
                EWizardScreenList.PAGE_NEXT -> {
                    // This counts as the last step when the next index equals the pager's child
                    // view count.
                    val isLastStep = viewPager.currentItem + 1 == viewPager.childCount
                    val isWizardTweakActivated = presenter.isWizardTweakActivated()
                    val isPermissionsGranted = (BriaGraph.getPermissionChecker().isPermissionGranted(android.Manifest.permission.READ_PHONE_STATE))
                    // Finishes the wizard on the last step, or earlier from any page when the
                    // tweak is on and READ_PHONE_STATE is already granted. Otherwise it advances
                    // one page.
                    if (isLastStep || (isWizardTweakActivated && isPermissionsGranted)) {
                        // store the showed revision of the wizard
                        presenter.storeWhatsNewCompleteRevision()
                        presenter.storeWizardCompleted()
                        val intent =
                            mPendingIntent ?: Intent(this@WizardCoordinatorScreen.activity, ModuleClassFinder.getInstance().mainActivityClass)
                        // An ACTION_CALL intent needs CALL_PHONE to start. Without that permission
                        // it is switched to ACTION_VIEW so launching it does not fail on the
                        // permission check.
                        if (intent.action == Intent.ACTION_CALL && !BriaGraph.getPermissionChecker().isPermissionGranted(android.Manifest.permission.CALL_PHONE)) {
                            intent.action = Intent.ACTION_VIEW
                        }
                        // The "AVOID_WIZARD" extra is set on every intent launched from here, both
                        // the pending intent and the new main-activity intent.
                        intent.putExtra("AVOID_WIZARD", true)
                        Log.d("goTo- Starting activity: $intent")
                        this@WizardCoordinatorScreen.activity.startActivity(intent)
                        this@WizardCoordinatorScreen.activity.finish()
                    } else {
                        viewPager.currentItem = viewPager.currentItem + 1
                    }
                }
                EWizardScreenList.PAGE_KILL -> presenter.killApplication()
                else -> {
                }
            }
        }

        /**
         * Replacing the top has no separate meaning in a pager, so it behaves exactly like goTo.
         */
        override fun goToReplaceTop(screenEnum: IScreenEnum, bundle: Bundle?) {
            goTo(screenEnum, bundle)
        }

        /**
         * The current page gets the back press first. Only when it does not handle it does the
         * pager step back one page.
         */
        override fun goBack(bundle: Bundle?): Boolean {
            val handled = try {
                var screenHandled = false
                val currentScreen = screenPagerAdapter.getScreenDescriptor(viewPager.currentItem)
                if (currentScreen != null) {
                    val screen = mScreenManager!!.getScreen(currentScreen)
                    if (screen != null) {
                        screenHandled = screen.onBackPressed(true)
                    } else {
                        Log.e("goBack- No screen for $currentScreen.")
                    }
                } else {
                    Log.e("goBack- No screen descriptor for " + viewPager.currentItem + ".")
                }
                screenHandled
            } catch (e: Exception) {
                Log.e("goBack- Exception")
                false
            }
            // On page 0 nothing moves and the page's own result is returned. For example, on page
            // 2 with an unhandled back press, the pager goes to page 1 and returns true.
            return if (!handled && viewPager.currentItem > 0) {
                viewPager.currentItem = viewPager.currentItem - 1
                true
            } else {
                handled
            }
        }

        /**
         * There is no parent level within the wizard, so up navigation is never handled here.
         */
        override fun goUp(bundle: Bundle?): Boolean {
            return false
        }
    }
}
