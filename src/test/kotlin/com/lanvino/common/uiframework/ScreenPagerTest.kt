/*
 * Checks a coordinator whose screens are the pages of a ViewPager. ScreenPagerAdapter builds one
 * screen per tab constant through the screen manager. Both the page-change listener and onResume
 * call updateScreenStates with the current page, so only that page's screen is resumed. Navigation
 * selects the page that already holds the target constant; otherwise, and always for
 * goToReplaceTop, it puts the new screen on the current page, replacing the one there. Up and back
 * return false.
 */
package com.lanvino.common.uiframework

import android.os.Bundle
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.viewbinding.ViewBinding
import androidx.viewpager.widget.ViewPager
import com.lanvino.common.BriaTestApplication
import com.lanvino.common.uiframework.activities.AbstractActivity
import com.lanvino.common.uiframework.helpers.AbstractIntentHandler
import com.lanvino.common.uiframework.screens.AbstractScreen
import com.lanvino.common.uiframework.screens.AbstractScreen.EScreenState
import com.lanvino.common.uiframework.screens.DefaultScreenSet
import com.lanvino.common.uiframework.screens.ICoordinator
import com.lanvino.common.uiframework.screens.INavigationFlow
import com.lanvino.common.uiframework.screens.IScreenEnum
import com.lanvino.common.uiframework.screens.IScreenSetEnum
import com.lanvino.common.uireusable.ScreenPagerAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The tabs of a pager coordinator, as the phone coordinator's are. */
class TabsScreenList private constructor(
    private val name: String,
    private val screenClass: Class<out AbstractScreen<*, *>>,
) : IScreenEnum {
    /**
     * No constant has a parent. THIRD is not among the two pages the adapter starts with, so it
     * appears only when put onto a page.
     */
    companion object {
        val COORDINATOR = TabsScreenList("TABS_COORDINATOR", TabsCoordinatorScreen::class.java)
        val FIRST = TabsScreenList("FIRST", TestListScreen::class.java)
        val SECOND = TabsScreenList("SECOND", TestDetailScreen::class.java)
        val THIRD = TabsScreenList("THIRD", TestPickerScreen::class.java)
    }

    override fun name() = name
    override fun getScreenClass() = screenClass
    override fun getScreenSet(): IScreenSetEnum = DefaultScreenSet.NONE
    override fun getParent(): IScreenEnum? = null
    override fun toString() = name
}

class TabsCoordinatorScreen : AbstractScreen<TestCoordinatorPresenter, ViewBinding>(), ICoordinator {
    lateinit var pager: ViewPager
    lateinit var adapter: ScreenPagerAdapter

    override fun getPresenterClass() = TestCoordinatorPresenter::class.java

    override fun inflateLayoutAndGetBinding(inflater: LayoutInflater): ViewBinding {
        val root = FrameLayout(inflater.context)
        pager = ViewPager(inflater.context).apply { id = View.generateViewId() }
        root.addView(pager)
        return ViewBinding { root }
    }

    /**
     * The adapter is built after super.onCreate with pages FIRST and SECOND and an empty bundle.
     * The listener then keeps screen states in step with each page selection.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        adapter = ScreenPagerAdapter(mScreenManager, arrayOf(TabsScreenList.FIRST, TabsScreenList.SECOND), Bundle())
        pager.adapter = adapter
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = adapter.updateScreenStates(position)
        })
    }

    /**
     * Re-applies states for the current page on resume, when no page change fires the listener.
     */
    override fun onResume() {
        super.onResume()
        adapter.updateScreenStates(pager.currentItem)
    }

    private val navigation = object : INavigationFlow {
        override fun goTo(screenEnum: IScreenEnum, bundle: Bundle?) {
            // Searches every page for a descriptor equal to the target. If found, it selects that
            // page and the listener updates the states; if not, the target replaces the screen on
            // the current page. Example: goTo(SECOND) with pages [FIRST, SECOND] finds index 1 and
            // sets currentItem to 1.
            val index = adapter.count.let { n -> (0 until n).firstOrNull { adapter.getScreenDescriptor(it) == screenEnum } }
            if (index != null) pager.currentItem = index else adapter.putScreen(screenEnum, pager.currentItem, bundle)
        }
        override fun goUp(bundle: Bundle?) = false
        override fun goBack(bundle: Bundle?) = false
        override fun goToReplaceTop(screenEnum: IScreenEnum, bundle: Bundle?) = adapter.putScreen(screenEnum, pager.currentItem, bundle)
    }

    override fun flow() = INavigationFlow.NavigationProxy(navigation)
    override fun navigationFlow() = navigation
    /**
     * Only the screen the adapter reports as displayed counts as visible; null gives an empty set.
     */
    override fun getVisibleScreens(): MutableSet<IScreenEnum> = setOfNotNull(adapter.displayedScreen).toMutableSet()
    override fun getIntentHandler(): AbstractIntentHandler? = null
}

class TabsActivity : AbstractActivity() {
    override val layoutResourceId get() = com.lanvino.common.R.layout.activity_layout_wrapper_v2
    override fun determineCoordinatorDescriptor(): IScreenEnum = TabsScreenList.COORDINATOR
}

@RunWith(RobolectricTestRunner::class)
@Config(application = BriaTestApplication::class)
class ScreenPagerTest {

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Trace: at start, page 0 shows FIRST resumed, while SECOND is built beside it but only
     * STARTED. After goTo(SECOND), page 1 is current, SECOND is resumed and FIRST is PAUSED, not
     * stopped. goToReplaceTop(THIRD) then destroys SECOND and puts THIRD at index 1.
     */
    @Test
    fun eachTabIsAScreenAndOnlyTheTabShownIsResumed() {
        val controller = Robolectric.buildActivity(TabsActivity::class.java).setup()
        idle()
        val screens = controller.get().newScreenManager
        val coordinator = screens.coordinator as TabsCoordinatorScreen
        val first = screens.getScreen(TabsScreenList.FIRST)!!
        val second = screens.getScreen(TabsScreenList.SECOND)!!
        assertEquals(EScreenState.RESUMED, first.state)
        assertEquals("the page beside is built but not resumed", EScreenState.STARTED, second.state)
        assertSame(TabsScreenList.FIRST, coordinator.adapter.displayedScreen)

        coordinator.flow().goTo(TabsScreenList.SECOND)
        idle()
        assertEquals(1, coordinator.pager.currentItem)
        assertEquals(EScreenState.RESUMED, second.state)
        assertEquals(EScreenState.PAUSED, first.state)

        // another screen on the shown page replaces the one there
        coordinator.flow().goToReplaceTop(TabsScreenList.THIRD)
        idle()
        assertNull(screens.getScreen(TabsScreenList.SECOND))
        assertEquals(EScreenState.DESTROYED, second.state)
        assertEquals(EScreenState.RESUMED, screens.getScreen(TabsScreenList.THIRD)!!.state)
        assertSame(TabsScreenList.THIRD, coordinator.adapter.getScreenDescriptor(1))

        // Destroying the activity also ends the remaining page screens.
        controller.pause().stop().destroy()
        assertEquals(EScreenState.DESTROYED, first.state)
    }
}
