/*
 * Coordinates the setup wizard's screen flow. On request it copies the wizard manager's ordered
 * screen list and maps each entry to this module's screen enum for the hosting view. It also
 * records completion flags in settings. While subscribed, it listens for coordinated events and
 * asks the view to restart when subscription licensing is on without a license.
 */
package com.lanvino.voip.ui.wizard.presenters

import com.lanvino.common.BriaApplication
import com.lanvino.common.controller.billing.BillingCtrl
import com.lanvino.common.controller.coordinatedevents.CoordinatedEventListener
import com.lanvino.common.controller.coordinatedevents.CoordinatedEventType
import com.lanvino.common.controller.license.LicenseController
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.ISettings
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.uiframework.presenters.AbstractPresenter
import com.lanvino.common.uiframework.presenters.IPresenterEventTypeEnum
import com.lanvino.common.uiframework.screens.IScreenEnum
import com.lanvino.common.util.Utils
import com.lanvino.common.wizard.WizardManager
import com.lanvino.voip.ui.wizard.misc.EWizardScreenList

class WizardCoordinatorPresenter : AbstractPresenter() {

    /**
     * Each of these getters calls BriaGraph on every read, so no controller reference is held
     * between calls.
     */
    private val settings: ISettings<ESetting> get() = BriaGraph.getSettings() as ISettings<ESetting>
    private val billingCtrl: BillingCtrl get() = BriaGraph.getBillingCtrl()
    private val licenseController: LicenseController get() = BriaGraph.getLicenseController()
    private val wizardManager: WizardManager get() = BriaGraph.getWizardManager()
    /**
     * Stays empty until reInitListOfWizardScreens runs, so getWizardList returns an empty list
     * before that.
     */
    private var listOfWizardScreens: List<WizardManager.Screen> = emptyList()

    override fun onCreate() {
        super.onCreate()
    }

    /**
     * Replaces the cached list with the manager's current screens. Call it before getWizardList
     * whenever the set of screens may have changed.
     */
    fun reInitListOfWizardScreens() {
        listOfWizardScreens = wizardManager.getScreens()
    }

    override fun onSubscribe() {
        super.onSubscribe()
        // The same listener instance is removed in onUnsubscribe, so events reach this presenter
        // only between the two calls.
        BriaGraph.getCoordinatedEventAggregatorListenerSide().setCoordinatedEventListener(mCoordinatedEventListener)
    }

    override fun onUnsubscribe() {
        super.onUnsubscribe()
        BriaGraph.getCoordinatedEventAggregatorListenerSide().removeCoordinatedEventListener(mCoordinatedEventListener)
    }

    /**
     * Keeps the cached order and returns one screen enum per manager screen, duplicates included.
     */
    fun getWizardList(): List<IScreenEnum> {
        return listOfWizardScreens.map {
            findScreenEnum(it)
        }
    }

    /**
     * The when has no else branch, so any new manager screen value needs a mapping here for this
     * to compile.
     */
    private fun findScreenEnum(screen: WizardManager.Screen): EWizardScreenList {
        return when (screen) {
            WizardManager.Screen.WIZARD_WELCOME -> EWizardScreenList.WIZARD_WELCOME
            WizardManager.Screen.WIZARD_CENTRAL -> EWizardScreenList.WIZARD_CENTRAL_ROOT
            WizardManager.Screen.WIZARD_PHONE_STATE -> EWizardScreenList.PHONE_STATE
            WizardManager.Screen.WIZARD_LOCATION_PERMISSION -> EWizardScreenList.LOCATION_PERMISSION
            WizardManager.Screen.WIZARD_LOCATION_SERVICES -> EWizardScreenList.LOCATION_SERVICES
            WizardManager.Screen.WIZARD_DOZE -> EWizardScreenList.DOZE_MODE
            WizardManager.Screen.WIZARD_CALL_HEAD -> EWizardScreenList.CALL_HEAD
            WizardManager.Screen.WIZARD_MICROPHONE_PERMISSION -> EWizardScreenList.MICROPHONE_PERMISSION
            WizardManager.Screen.WIZARD_BLUETOOTH_PERMISSIONS -> EWizardScreenList.BLUETOOTH_PERMISSIONS
            WizardManager.Screen.WIZARD_NOTIFICATION_PERMISSIONS -> EWizardScreenList.POST_NOTIFICATION_PERMISSIONS
            WizardManager.Screen.WHATS_NEW -> EWizardScreenList.WHATS_NEW
            WizardManager.Screen.WIZARD_SUBSCRIPTION_INTRO -> EWizardScreenList.SUBSCRIPTION_INTRO
            WizardManager.Screen.WIZARD_SUBSCRIPTION -> EWizardScreenList.SUBSCRIPTION
        }
    }

    /**
     * Events the hosting view reacts to. Only RESTART_ACTIVITY is fired in this class.
     */
    enum class Events : IPresenterEventTypeEnum {
        CLOSE_ACTIVITY,
        RESTART_ACTIVITY
    }

    /**
     * Ignores every event type except the subscription state change, and never reads args.
     */
    private val mCoordinatedEventListener =
            CoordinatedEventListener { eventType, args ->
                when (eventType) {
                    CoordinatedEventType.COORDINATED_SUBSCRIPTION_STATE_CHANGED -> {
                        if (billingCtrl.isSubscriptionLicensingEnabled && !licenseController.isLicensed) {
                            // subscription licensing is on but no license is held, so run the wizard again
                            firePresenterEvent(Events.RESTART_ACTIVITY)
                        }
                    }

                }
            }

    fun killApplication() {
        // Runs the shutdown through post rather than inline, using the application context cast to
        // BriaApplication.
        post {
            val app: BriaApplication = context.applicationContext as BriaApplication
            app.die()
        }
    }

    fun storeWhatsNewCompleteRevision() {
        // Records the installed build's version code as the revision whose what's new screen was
        // completed.
        settings[ESetting.WhatsNewRevision] = Utils.Build.getVersionCode(context)
    }

    fun storeWizardCompleted() {
        settings[ESetting.WizardCompleted] = true
    }

    fun isWizardTweakActivated(): Boolean {
        return settings.getBool(ESetting.WizardTweak)
    }
}
