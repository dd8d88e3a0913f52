/*
 * Drives WizardActivity under Robolectric, starting from the settings, permissions and installed
 * packages each test sets beforehand. start() builds the activity. Each step then clicks a view on
 * a screen taken from the activity's screen manager, answers the last permission request through
 * the activity's own dispatch, or returns from a system page, and idles the main looper so posted
 * work and page changes run. currentPage() maps the coordinator's pager position onto the
 * presenter's wizard list. The class table set before each test lets the wizard and the main
 * screen start each other.
 */
package com.lanvino.voip.ui.wizard

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.test.core.app.ApplicationProvider
import com.lanvino.common.BriaApplication
import com.lanvino.common.BriaTestApplication
import com.lanvino.common.controller.billing.EBillingItem
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.modules.ModuleClassFinder
import com.lanvino.common.uiframework.screens.AbstractScreen
import com.lanvino.common.uiframework.screens.IScreenEnum
import com.lanvino.common.wizard.WizardManager
import com.lanvino.voip.R
import com.lanvino.voip.ui.main.MainActivity
import com.lanvino.voip.ui.wizard.misc.EWizardScreenList
import com.lanvino.voip.ui.wizard.screens.WizardCoordinatorScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSettings
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = BriaTestApplication::class)
class WizardTest {

    /**
     * Set only by start(); activity, coordinator and the helpers built on them throw if a test
     * uses them before start() has run.
     */
    private lateinit var controller: ActivityController<WizardActivity>
    private val activity: WizardActivity get() = controller.get()
    private val app: Application get() = ApplicationProvider.getApplicationContext()

    /** What BriaSmartphoneApplication names when its class loads (this test runs on BriaTestApplication): the wizard hands on to MainActivity. */
    @Before
    fun classes() {
        // Runs before each test, so every test sees the same table: MainActivity and
        // WizardActivity in their places, and the remaining slots filled with plain Activity,
        // BroadcastReceiver and Service classes.
        ModuleClassFinder.init(ModuleClassFinder(Activity::class.java, MainActivity::class.java, Activity::class.java,
            Activity::class.java, WizardActivity::class.java, android.content.BroadcastReceiver::class.java, android.app.Service::class.java, Activity::class.java))
    }

    /**
     * Advances the paused main looper's clock by 1.5 s and runs every task due by then, delayed
     * posts included; work delayed longer stays queued.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))

    private fun start() {
        // setup() takes the activity through create, start and resume to visible, so the first
        // page is laid out when idle() lets its posted work run.
        controller = Robolectric.buildActivity(WizardActivity::class.java).setup()
        idle()
    }

    private val coordinator get() = activity.newScreenManager.coordinator as WizardCoordinatorScreen

    /**
     * The pager's index into the wizard list: index 2 of the list checked in the first test is
     * PHONE_STATE.
     */
    private fun currentPage(): IScreenEnum = coordinator.presenter.getWizardList()[coordinator.binding.wizardPagerContainer.currentItem]

    private fun screen(page: IScreenEnum): AbstractScreen<*, *> = activity.newScreenManager.getScreen(page)!!

    private fun click(page: IScreenEnum, id: Int) {
        // Both !! make a missing layout or view fail the test instead of silently skipping the
        // click.
        screen(page).layout!!.findViewById<View>(id)!!.performClick()
        idle()
    }

    /** The system's answer to the last permission request. */
    private fun answer(permission: String, granted: Boolean, rationale: Boolean = false) {
        val request = shadowOf(activity).lastRequestedPermission
        // single() also fails when the request asked for more than one permission, or none.
        assertEquals(permission, request.requestedPermissions.single())
        // Granted before the result is dispatched, so a permission check made while the wizard
        // handles the result already sees the grant.
        if (granted) shadowOf(app).grantPermissions(permission)
        // Set on every answer, so the rationale query reports what this call says; the phone state
        // and notification steps show that true brings an explanation dialog on the next ask.
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(permission, rationale)
        // as the system answers: through the activity's own dispatch, which also ends the request
        val result = Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, arrayOf(permission))
            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, intArrayOf(if (granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED))
        // The method is hidden, hence the reflective call; the request code comes from the
        // recorded request, so the result matches what the activity asked with.
        ReflectionHelpers.callInstanceMethod<Any>(activity, "dispatchRequestPermissionsResult",
            ClassParameter.from(Int::class.javaPrimitiveType, request.requestCode), ClassParameter.from(Intent::class.java, result))
        idle()
    }

    /** The system page the wizard opened for a result, and the user coming back from it. */
    private fun returnFrom(action: String) {
        // Taking the started activity removes it from the shadow's queue, so each call sees the
        // next one; the assertion fails if the wizard opened a page with another action.
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(action, started.intent.action)
        // Comes back cancelled with no data; the test expects the wizard to move on anyway.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null)
        idle()
    }

    private fun latestDialog() = ShadowDialog.getLatestDialog() as AlertDialog

    private fun dialogMessage() = latestDialog().findViewById<TextView>(android.R.id.message)!!.text.toString()

    @Test
    fun firstStartWalksEveryPageAndOpensTheMainScreen() {
        // the battery page shows when the app may ask to leave battery optimization
        shadowOf(app).grantPermissions(Manifest.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS)
        start()
        // With default settings and only the battery permission granted, no EULA, data collection
        // or subscription pages appear.
        assertEquals(listOf(EWizardScreenList.WIZARD_WELCOME, EWizardScreenList.WIZARD_CENTRAL_ROOT, EWizardScreenList.PHONE_STATE,
            EWizardScreenList.POST_NOTIFICATION_PERMISSIONS, EWizardScreenList.MICROPHONE_PERMISSION, EWizardScreenList.CALL_HEAD,
            EWizardScreenList.DOZE_MODE, EWizardScreenList.BLUETOOTH_PERMISSIONS), coordinator.presenter.getWizardList())

        // ShowEula is not set here, so the welcome button accepts the EULA directly; the second
        // test shows that with ShowEula set it does not.
        click(EWizardScreenList.WIZARD_WELCOME, R.id.get_started)
        assertTrue(BriaGraph.settings.getBool(ESetting.EulaAccepted))
        // the central page lists what the next pages ask for, in a dialog
        assertEquals(EWizardScreenList.WIZARD_CENTRAL_ROOT, currentPage())
        // The dialog screen is clicked by its own page id while the pager stays on
        // WIZARD_CENTRAL_ROOT; its right button moves on to the first permission page.
        click(EWizardScreenList.WIZARD_CENTRAL_DIALOG_SCREEN, R.id.wizard_central_dialog_right_button)

        assertEquals(EWizardScreenList.PHONE_STATE, currentPage())
        click(EWizardScreenList.PHONE_STATE, R.id.wizard_button_right)
        // A decline with a rationale leaves the page in place.
        answer(Manifest.permission.READ_PHONE_STATE, granted = false, rationale = true)
        assertEquals(EWizardScreenList.PHONE_STATE, currentPage())
        // asked again after a decline: the explanation comes first, its OK asks the system
        click(EWizardScreenList.PHONE_STATE, R.id.wizard_button_right)
        // The explanation is tPhoneStateDescription with %product% replaced by app_name, matched
        // in full.
        assertEquals(activity.getString(R.string.tPhoneStateDescription).replace("%product%", activity.getString(R.string.app_name)),
            dialogMessage())
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        answer(Manifest.permission.READ_PHONE_STATE, granted = true)

        // notifications: declined, then asked again from the page's button with its explanation
        assertEquals(EWizardScreenList.POST_NOTIFICATION_PERMISSIONS, currentPage())
        // No click comes first: the request is already pending when the page shows, as answer()
        // asserts.
        answer(Manifest.permission.POST_NOTIFICATIONS, granted = false, rationale = true)
        assertEquals(EWizardScreenList.POST_NOTIFICATION_PERMISSIONS, currentPage())
        click(EWizardScreenList.POST_NOTIFICATION_PERMISSIONS, R.id.wizard_button_right)
        assertTrue(dialogMessage().contains("notifications"))
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        answer(Manifest.permission.POST_NOTIFICATIONS, granted = true)

        assertEquals(EWizardScreenList.MICROPHONE_PERMISSION, currentPage())
        // A grant answered the same way moves straight on, with no dialog.
        answer(Manifest.permission.RECORD_AUDIO, granted = true)

        // call heads and battery: the system page opens; coming back moves on
        assertEquals(EWizardScreenList.CALL_HEAD, currentPage())
        // The action check tells the overlay and battery system pages apart.
        returnFrom(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION)
        assertEquals(EWizardScreenList.DOZE_MODE, currentPage())
        returnFrom(android.provider.Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS)

        // Bluetooth, the last page: skipped with its left button
        assertEquals(EWizardScreenList.BLUETOOTH_PERMISSIONS, currentPage())
        // The left button skips without a permission request; as the last page, this ends the
        // wizard.
        click(EWizardScreenList.BLUETOOTH_PERMISSIONS, R.id.wizard_button_left)

        assertTrue(BriaGraph.settings.getBool(ESetting.WizardCompleted))
        val main = shadowOf(activity).nextStartedActivity
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        // The extra defaults to false, so the check fails when MainActivity is started without it.
        assertTrue(main.getBooleanExtra("AVOID_WIZARD", false))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun eulaAndDataCollectionDialogsStoreTheAnswers() {
        // Both flags are set before start(), so the wizard built at start includes the EULA and
        // data collection pages used below.
        BriaGraph.settings.set(ESetting.ShowEula, true)
        BriaGraph.settings.set(ESetting.FeatureFirebaseAnalytics, true)
        start()
        click(EWizardScreenList.WIZARD_WELCOME, R.id.get_started)
        // With ShowEula set, the welcome button leaves the EULA unaccepted; only the EULA page's
        // right button accepts it.
        assertFalse(BriaGraph.settings.getBool(ESetting.EulaAccepted))
        click(EWizardScreenList.WIZARD_EULA, R.id.wizard_dialog_right_button)
        assertTrue(BriaGraph.settings.getBool(ESetting.EulaAccepted))
        // then the consent to usage data, declined
        click(EWizardScreenList.WIZARD_DATA_COLLECTION, R.id.wizard_dialog_left_button)
        // The left button declines, so analytics stays off, yet the data collection step still
        // counts as done.
        assertFalse(BriaGraph.settings.getBool(ESetting.FeatureFirebaseAnalyticsEnabled))
        assertTrue(BriaGraph.settings.getBool(ESetting.DataCollectionScreenComplete))
        assertEquals(EWizardScreenList.WIZARD_CENTRAL_ROOT, currentPage())
    }

    @Test
    fun decliningTheEulaEndsTheApp() {
        BriaGraph.settings.set(ESetting.ShowEula, true)
        start()
        click(EWizardScreenList.WIZARD_WELCOME, R.id.get_started)
        // Declining the EULA puts the application into shutdown and leaves EulaAccepted false.
        click(EWizardScreenList.WIZARD_EULA, R.id.wizard_dialog_left_button)
        assertTrue(BriaApplication.getInstance().isApplicationShuttingDown())
        assertFalse(BriaGraph.settings.getBool(ESetting.EulaAccepted))
    }

    @Test
    fun theMainScreenSendsAUserWhoHasNotAcceptedTheEulaToTheWizard() {
        // Default settings leave EulaAccepted false, so the main screen, once idle, starts
        // WizardActivity and finishes itself.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        assertEquals(WizardActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        assertTrue(main.isFinishing)
        assertFalse(BriaGraph.settings.getBool(ESetting.EulaAccepted))
    }

    @Test
    fun subscriptionPageStaysUnpaidUntilBillingReportsTheSubscription() {
        BriaGraph.settings.set(ESetting.FeatureSubscriptionLicensing, true)
        BriaGraph.settings.set(ESetting.EulaAccepted, true)
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.android.vending" })
        // Every permission the wizard asks for is granted and overlays are allowed, so only the
        // two subscription pages remain in the list.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.POST_NOTIFICATIONS,
            Manifest.permission.RECORD_AUDIO, Manifest.permission.BLUETOOTH_CONNECT)
        ShadowSettings.setCanDrawOverlays(true)
        start()
        assertEquals(listOf(EWizardScreenList.SUBSCRIPTION_INTRO, EWizardScreenList.SUBSCRIPTION), coordinator.presenter.getWizardList())
        click(EWizardScreenList.SUBSCRIPTION_INTRO, R.id.wizard_button_right)

        assertEquals(EWizardScreenList.SUBSCRIPTION, currentPage())
        click(EWizardScreenList.SUBSCRIPTION, R.id.subscription_button_monthly)
        // no store answer: nothing is bought, the page stays
        assertFalse(BriaGraph.billingCtrl.isSubscribed())
        assertEquals(EWizardScreenList.SUBSCRIPTION, currentPage())

        // The purchase is reported to the billing controller directly, as the store would: a
        // monthly subscription, purchased, at time 0.
        BriaGraph.billingCtrl.onItemPurchasedStateChange(EBillingItem.SubscriptionLicenseMonthly, true, 0L)
        idle()
        assertTrue(BriaGraph.settings.getBool(ESetting.WizardCompleted))
        // the page goes on to the main screen (and, the licence server refusing, the wizard also starts over)
        val started = generateSequence { shadowOf(activity).nextStartedActivity }.map { it.component!!.className }.toList()
        assertTrue(started.toString(), MainActivity::class.java.name in started)
    }

    @Test
    fun aCompletedWizardComesBackOnlyForAMissingPhonePermission() {
        val wizardManager = BriaGraph.wizardManager
        BriaGraph.settings.set(ESetting.WizardCompleted, true)
        // With the wizard completed, a missing READ_PHONE_STATE still brings back the phone state
        // screen; once it is granted, no screen remains.
        assertEquals(listOf(WizardManager.Screen.WIZARD_PHONE_STATE), wizardManager.getScreens())
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        assertEquals(emptyList<WizardManager.Screen>(), wizardManager.getScreens())
    }

    @Test
    fun aSubscriptionChangeWhileUnlicensedStartsTheWizardOver() {
        start()
        // subscription licensing off: nothing happens
        BriaGraph.billingCtrl.onItemPurchasedStateChange(EBillingItem.SubscriptionLicenseMonthly, true, 0L)
        idle()
        // Licensing is off at this point, so the purchase change starts nothing and the queue
        // stays empty.
        assertNull(shadowOf(activity).nextStartedActivity)

        BriaGraph.settings.set(ESetting.FeatureSubscriptionLicensing, true)
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.android.vending" })
        BriaGraph.billingCtrl.onItemPurchasedStateChange(EBillingItem.SubscriptionLicenseMonthly, false, 0L)
        // The refusal comes through the main looper, so the checks below need this idle() first.
        idle()
        // the licence server refuses, so the app is not licensed: the wizard starts again
        assertEquals(WizardActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }
}
