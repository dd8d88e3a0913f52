/*
 * Drives the screen framework inside a Robolectric activity. TestShellActivity names a coordinator
 * screen, the coordinator shows LIST in its single container on creation, and its INavigationFlow
 * replaces whatever is shown there. Each screen list constant maps to a screen class and an
 * optional parent, which goUp follows. Tests check presenter events, a presenter surviving its
 * screen, results published from a dialog screen, the placeholder for an unbuilt screen, and the
 * refusal of a dialog with no screen. Every test builds its own activity, idles the main looper
 * before reading posted results, and destroys the activity at the end.
 */
package com.lanvino.common.uiframework

import android.os.Bundle
import android.os.Looper
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.lanvino.common.uiframework.activities.AbstractActivity
import com.lanvino.common.uiframework.dialogs.ScreenHolderDialog
import com.lanvino.common.uiframework.helpers.AbstractIntentHandler
import com.lanvino.common.uiframework.presenters.AbstractPresenter
import com.lanvino.common.uiframework.presenters.IMayHaveUnfinishedBusiness
import com.lanvino.common.uiframework.presenters.IPresenterEventTypeEnum
import com.lanvino.common.uiframework.presenters.PresenterEvent
import com.lanvino.common.uiframework.screens.AbstractScreen
import com.lanvino.common.uiframework.screens.AbstractScreen.EScreenState
import com.lanvino.common.uiframework.screens.DefaultScreenSet
import com.lanvino.common.uiframework.screens.ICoordinator
import com.lanvino.common.uiframework.screens.INavigationFlow
import com.lanvino.common.uiframework.screens.IScreenEnum
import com.lanvino.common.uiframework.screens.IScreenSetEnum
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import com.lanvino.common.BriaTestApplication
import org.robolectric.Shadows.shadowOf

/** A screen list as the app's E*ScreenList enums are: each constant names a screen class and a parent. */
class TestScreenList private constructor(
    private val name: String,
    private val screenClass: Class<out AbstractScreen<*, *>>,
    private val parent: TestScreenList?,
) : IScreenEnum {
    /**
     * These are companion vals, not enum entries, so a parent must be declared before its
     * children. DETAIL and NOT_BUILT point at LIST, which is already set. These two are the only
     * constants with a parent, so goUp from COORDINATOR, LIST or PICKER has nowhere to go.
     */
    companion object {
        val COORDINATOR = TestScreenList("COORDINATOR", TestCoordinatorScreen::class.java, null)
        val LIST = TestScreenList("LIST", TestListScreen::class.java, null)
        val DETAIL = TestScreenList("DETAIL", TestDetailScreen::class.java, LIST)
        val PICKER = TestScreenList("PICKER", TestPickerScreen::class.java, null)
        /**
         * The placeholder test expects this constant to show a screen whose text names the
         * constant.
         */
        val NOT_BUILT = TestScreenList("NOT_BUILT", com.lanvino.common.uiframework.screens.UnavailableScreen::class.java, LIST)
    }

    override fun name() = name
    override fun getScreenClass() = screenClass
    override fun getScreenSet(): IScreenSetEnum = DefaultScreenSet.NONE
    override fun getParent(): IScreenEnum? = parent
    override fun toString() = name
}

/**
 * Has no behaviour; it exists because AbstractScreen is typed by its presenter class.
 */
class TestCoordinatorPresenter : AbstractPresenter()

class TestListPresenter : AbstractPresenter() {
    enum class Events : IPresenterEventTypeEnum { LOADED }

    /**
     * Counts onCreate calls, so the navigation test can prove one presenter was created once and
     * then reused by a second screen instance.
     */
    var creations = 0
    override fun onCreate() {
        creations++
    }

    /**
     * LOADED carries a string payload; subscribed screens get it in onPresenterEvent only after
     * the main looper is idled.
     */
    fun load() = firePresenterEvent(Events.LOADED, "three items")
}

class TestPickerPresenter : AbstractPresenter(), IMayHaveUnfinishedBusiness {
    var busy = false
    /**
     * While true, the picker's dialog refuses to close on cancel, as the result test shows.
     */
    override fun getIHaveUnfinishedBusiness() = busy
}

/**
 * Builds a layout with one TextView in code, without resources; the ViewBinding lambda hands back
 * that root.
 */
private fun textLayout(inflater: LayoutInflater, text: String): ViewBinding {
    val root = FrameLayout(inflater.context)
    root.addView(TextView(inflater.context).apply { this.text = text })
    return ViewBinding { root }
}

/** A coordinator as the main shell's are: it shows one screen at a time in its container and keeps the stack. */
class TestCoordinatorScreen : AbstractScreen<TestCoordinatorPresenter, ViewBinding>(), ICoordinator {
    /**
     * goTo reads this container, so the layout must be inflated before onCreate's first goTo, or
     * the lateinit read throws.
     */
    lateinit var container: FrameLayout
    /**
     * The coordinator's own back stack, newest last; getVisibleScreens reports only its last
     * entry.
     */
    val stack = ArrayList<IScreenEnum>()

    override fun getPresenterClass() = TestCoordinatorPresenter::class.java

    override fun inflateLayoutAndGetBinding(inflater: LayoutInflater): ViewBinding {
        val root = FrameLayout(inflater.context)
        container = FrameLayout(inflater.context)
        root.addView(container)
        return ViewBinding { root }
    }

    /**
     * goTo pushes the screen, then shows it synchronously into the one container. The screen shown
     * there before is therefore ended during the call, and the first test checks this with no
     * idle.
     */
    private val navigation = object : INavigationFlow {
        override fun goTo(screenEnum: IScreenEnum, bundle: Bundle?) {
            stack.add(screenEnum)
            mScreenManager.synchronousShow(screenEnum, container, null, bundle)
        }

        override fun goUp(bundle: Bundle?): Boolean {
            // goUp pops the top, removes any earlier entry of the parent so it is not held twice,
            // then goes to the parent. Example: [LIST, DETAIL] becomes [] and then [LIST]. A
            // second goUp finds that LIST has no parent and returns false without touching the
            // stack.
            val parent = stack.lastOrNull()?.parent ?: return false
            stack.removeAt(stack.size - 1)
            stack.remove(parent)
            goTo(parent, bundle)
            return true
        }

        // Back is the same as up in this coordinator.
        override fun goBack(bundle: Bundle?) = goUp(bundle)

        // Needs a non-empty stack: the top entry is dropped before the new screen is pushed and
        // shown.
        override fun goToReplaceTop(screenEnum: IScreenEnum, bundle: Bundle?) {
            stack.removeAt(stack.size - 1)
            goTo(screenEnum, bundle)
        }
    }

    /**
     * super.onCreate runs first, then LIST is shown, so every test starts with LIST on the stack
     * and in the container.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        flow().goTo(TestScreenList.LIST)
    }

    /**
     * flow() wraps the navigation object in a new NavigationProxy on each call, while
     * navigationFlow() returns the object itself; the tests navigate through flow().
     */
    override fun flow() = INavigationFlow.NavigationProxy(navigation)
    override fun navigationFlow() = navigation
    override fun getVisibleScreens(): MutableSet<IScreenEnum> = stack.takeLast(1).toMutableSet()
    override fun getIntentHandler(): AbstractIntentHandler? = null
}

/**
 * Open, so TestDetailScreen can reuse this presenter, the subscription pairing and the recording
 * lists with another layout.
 */
open class TestListScreen : AbstractScreen<TestListPresenter, ViewBinding>() {
    val events = ArrayList<PresenterEvent>()
    val messages = ArrayList<Pair<Bundle, IScreenEnum>>()

    override fun getPresenterClass() = TestListPresenter::class.java
    override fun inflateLayoutAndGetBinding(inflater: LayoutInflater) = textLayout(inflater, "list")

    /**
     * Subscribing in onStart and unsubscribing in onStop, before super, ties the subscription to
     * the started period; an ended list is therefore unsubscribed, as the navigation test checks.
     */
    override fun onStart(savedInstanceState: Bundle?) {
        super.onStart(savedInstanceState)
        presenter.subscribe(this)
    }

    override fun onStop(finishing: Boolean) {
        presenter.unsubscribe(this)
        super.onStop(finishing)
    }

    override fun onPresenterEvent(event: PresenterEvent) {
        events.add(event)
    }

    /**
     * Records each result delivered to this screen together with the constant of the screen that
     * sent it.
     */
    override fun onNewMessage(message: Bundle, sender: IScreenEnum) {
        messages.add(message to sender)
    }
}

class TestDetailScreen : TestListScreen() {
    override fun inflateLayoutAndGetBinding(inflater: LayoutInflater) = textLayout(inflater, "detail")
}

class TestPickerScreen : AbstractScreen<TestPickerPresenter, ViewBinding>() {
    override fun getPresenterClass() = TestPickerPresenter::class.java
    override fun inflateLayoutAndGetBinding(inflater: LayoutInflater) = textLayout(inflater, "picker")

    /**
     * Publishes the bundle to the screen that showed this one for a result, then dismisses the
     * holding dialog; both are seen after one idle.
     */
    fun pick(value: String) {
        publishResult(Bundle().apply { putString("picked", value) })
        dismissScreenHolderDialog()
    }
}

/**
 * Supplies the common wrapper layout and the coordinator constant; everything else comes from
 * AbstractActivity.
 */
class TestShellActivity : AbstractActivity() {
    override val layoutResourceId get() = com.lanvino.common.R.layout.activity_layout_wrapper_v2
    override fun determineCoordinatorDescriptor(): IScreenEnum = TestScreenList.COORDINATOR
}

/** The common application: the framework needs no app module (activities, services) to run. */
@RunWith(RobolectricTestRunner::class)
@Config(application = BriaTestApplication::class)
class ScreenFrameworkTest {

    /**
     * Runs queued main-looper work, such as presenter event delivery and dialog show and dismiss,
     * so assertions see its results.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun theActivityShowsItsCoordinatorWhichOpensScreensThroughTheList() {
        // setup() takes the activity through create, start and resume, so the coordinator and LIST
        // are expected resumed after the idle.
        val controller = Robolectric.buildActivity(TestShellActivity::class.java).setup()
        idle()
        val screens = controller.get().newScreenManager
        val coordinator = screens.coordinator as TestCoordinatorScreen
        assertEquals(EScreenState.RESUMED, coordinator.state)

        val list = screens.getScreen(TestScreenList.LIST) as TestListScreen
        assertEquals(EScreenState.RESUMED, list.state)
        assertTrue(list.layout.isShown)
        assertSame(coordinator, list.coordinator)

        // presenter events reach the subscribed screen on the main thread
        list.presenter.load()
        idle()
        assertEquals(TestListPresenter.Events.LOADED, list.events.single().type)
        assertEquals("three items", list.events.single().data)

        // going to another screen in the same container ends the one shown there
        coordinator.flow().goTo(TestScreenList.DETAIL)
        // Right after goTo the list is destroyed and unsubscribed, and LIST no longer resolves to
        // a screen, since the container holds one screen.
        assertEquals(EScreenState.DESTROYED, list.state)
        assertFalse(list.presenter.isSubscribed)
        val detail = screens.getScreen(TestScreenList.DETAIL) as TestDetailScreen
        assertEquals(EScreenState.RESUMED, detail.state)
        assertNull(screens.getScreen(TestScreenList.LIST))

        // up goes to the parent the list names; the presenter outlives the screen instance
        assertTrue(coordinator.flow().goUp())
        // goUp builds a new list instance but hands it the same presenter, and creations stays 1,
        // so onCreate ran once across both instances.
        val listAgain = screens.getScreen(TestScreenList.LIST) as TestListScreen
        assertNotSame(list, listAgain)
        assertSame(list.presenter, listAgain.presenter)
        assertEquals(1, listAgain.presenter.creations)
        // The stack is now [LIST], and LIST has no parent.
        assertFalse("a top screen has no parent to go up to", coordinator.flow().goUp())

        // The focused activity follows resume and pause: set while resumed, null once paused.
        assertSame(controller.get(), AbstractActivity.getFocusedActivity())
        controller.pause()
        assertNull("a paused activity is not the one the user sees", AbstractActivity.getFocusedActivity())
        // Destroying the activity destroys every screen still held, the coordinator included.
        controller.stop().destroy()
        assertEquals(EScreenState.DESTROYED, listAgain.state)
        assertEquals(EScreenState.DESTROYED, coordinator.state)
    }

    @Test
    fun aScreenShownForResultAnswersTheScreenThatShowedIt() {
        val controller = Robolectric.buildActivity(TestShellActivity::class.java).setup()
        idle()
        val screens = controller.get().newScreenManager
        val list = screens.getScreen(TestScreenList.LIST) as TestListScreen

        // The picker opens inside a ScreenHolderDialog once the looper is idled, and
        // shouldPublishResult is true only for the screen opened for a result.
        list.showScreenForResult(TestScreenList.PICKER, Bundle())
        idle()
        val picker = screens.getScreen(TestScreenList.PICKER) as TestPickerScreen
        assertTrue(picker.isInsideDialog)
        assertTrue("shown for a result", picker.shouldPublishResult())
        assertFalse("the list was not", list.shouldPublishResult())
        assertEquals(EScreenState.RESUMED, picker.state)
        val dialog = picker.screenHolderDialog!!

        // a presenter with unfinished business keeps its dialog open
        picker.presenter.busy = true
        // A cancel is refused while the presenter is busy: after idling, the dialog is still
        // showing.
        dialog.cancel()
        idle()
        assertTrue(dialog.isShowing)

        picker.presenter.busy = false
        // With busy cleared, pick publishes and dismisses. The list gets exactly one message,
        // carrying the bundle with PICKER as sender, and PICKER no longer resolves to a screen.
        picker.pick("Alice")
        idle()
        assertFalse(dialog.isShowing)
        assertEquals("Alice", list.messages.single().first.getString("picked"))
        assertSame(TestScreenList.PICKER, list.messages.single().second)
        assertNull("the dialog's screen is gone with it", screens.getScreen(TestScreenList.PICKER))
        controller.pause().stop().destroy()
    }

    @Test
    fun aConstantWhoseScreenIsNotBuiltShowsThePlaceholder() {
        val controller = Robolectric.buildActivity(TestShellActivity::class.java).setup()
        idle()
        val screens = controller.get().newScreenManager
        (screens.coordinator as TestCoordinatorScreen).flow().goTo(TestScreenList.NOT_BUILT)
        idle()
        // A constant backed by UnavailableScreen still yields a resumed screen. Its first child is
        // a TextView naming the constant, and its LIST parent lets goUp succeed.
        val placeholder = screens.getScreen(TestScreenList.NOT_BUILT)!!
        assertEquals(EScreenState.RESUMED, placeholder.state)
        val text = (placeholder.layout.getChildAt(0) as TextView).text.toString()
        assertEquals("NOT_BUILT is not available in this build.", text)
        assertTrue((screens.coordinator as TestCoordinatorScreen).flow().goUp())
        controller.pause().stop().destroy()
    }

    @Test
    fun aDialogOfAnUnknownScreenIsRefused() {
        val controller = Robolectric.buildActivity(TestShellActivity::class.java).setup()
        idle()
        // A builder given only the activity is expected to fail at build(); runCatching keeps the
        // failure as a value for the assertion.
        val builder = ScreenHolderDialog.builder(controller.get())
        val refused = runCatching { builder.build() }
        assertTrue("a dialog needs a screen", refused.isFailure)
        controller.pause().stop().destroy()
    }
}
