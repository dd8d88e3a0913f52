/*
 * Builds the ordered list of setup-wizard screens the UI should show, from stored settings,
 * runtime permission state, device checks and billing state. getScreens is the entry point: once
 * the wizard is completed or tweaked it returns at most the phone-state screen. Otherwise it
 * chains welcome/central, permission, subscription and what's-new screens in that order. Each
 * visibility check reads current state on every call, and getScreens may write EulaAccepted as a
 * side effect.
 */
package com.lanvino.common.wizard

import android.Manifest.permission.BLUETOOTH_CONNECT
import android.Manifest.permission.READ_PHONE_STATE
import android.Manifest.permission.RECORD_AUDIO
import android.Manifest.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS
import android.content.Context
import android.os.Build
import android.text.TextUtils
import com.lanvino.common.R
import com.lanvino.common.controller.billing.BillingUtils
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.ISettings
import com.lanvino.common.feature.AddGpsSipHeader
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.permission.Permission
import com.lanvino.common.permission.PermissionChecker
import com.lanvino.common.util.AndroidUtils
import com.lanvino.common.util.Utils

class WizardManager(private val context: Context,
                    private val settings: ISettings<ESetting>,
                    private val permissionChecker: PermissionChecker,
                    private val addGpsSipHeader: AddGpsSipHeader) {
    /**
     * Display order comes from the order getScreens adds them, not from enum order.
     */
    enum class Screen {
        WIZARD_WELCOME,
        WIZARD_CENTRAL,
        WIZARD_SUBSCRIPTION_INTRO,
        WIZARD_SUBSCRIPTION,
        WHATS_NEW,
        WIZARD_DOZE,
        WIZARD_CALL_HEAD,
        WIZARD_LOCATION_PERMISSION,
        WIZARD_LOCATION_SERVICES,
        WIZARD_PHONE_STATE,
        WIZARD_MICROPHONE_PERMISSION,
        WIZARD_BLUETOOTH_PERMISSIONS,
        WIZARD_NOTIFICATION_PERMISSIONS
    }

    fun getScreens(): List<Screen> {
        val result = mutableListOf<Screen>()

        // After completion, only a still-missing phone-state permission brings a screen back;
        // everything else is skipped.
        if (isWizardCompleted() || isWizardTweak()) {
            if (isPhoneStateScreenVisible())
                result.add(Screen.WIZARD_PHONE_STATE)
            return result
        }


        // an empty EULA counts as accepted
        if (AndroidUtils.isRawResourceEmpty(context, R.raw.eula)) {
            settings.set(ESetting.EulaAccepted, true)
        }

        // Computed before the welcome check because adding the central screen depends on it.
        val permissionsScreens = getPermissionScreens()

        if (isCentralAndWelcomeScreenVisible()) {
            result.add(Screen.WIZARD_WELCOME)
            // The central screen is only shown when at least one permission screen follows it.
            if (permissionsScreens.isNotEmpty())
                result.add(Screen.WIZARD_CENTRAL)
        }

        result += permissionsScreens

        if (isSubscriptionScreenVisible()) {
            result.add(Screen.WIZARD_SUBSCRIPTION_INTRO)
            result.add(Screen.WIZARD_SUBSCRIPTION)
        }

        if (isWhatsNewScreenVisible())
            result.add(Screen.WHATS_NEW)

        return result
    }

    /**
     * Each screen is added only while its permission or service is still missing, so a fully
     * granted device yields an empty list.
     */
    fun getPermissionScreens(): List<Screen> {
        val result = mutableListOf<Screen>()

        if (isPhoneStateScreenVisible())
            result.add(Screen.WIZARD_PHONE_STATE)

        if (isNotificationScreenVisible())
            result.add(Screen.WIZARD_NOTIFICATION_PERMISSIONS)

        if (isMicScreenVisible())
            result.add(Screen.WIZARD_MICROPHONE_PERMISSION)

        if (isCallHeadScreenVisible())
            result.add(Screen.WIZARD_CALL_HEAD)

        if (isBatteryScreenVisible())
            result.add(Screen.WIZARD_DOZE)

        if (isBluetoothScreenVisible())
            result.add(Screen.WIZARD_BLUETOOTH_PERMISSIONS)

        if (isLocationPermissionScreenVisible())
            result.add(Screen.WIZARD_LOCATION_PERMISSION)

        if (isLocationServiceScreenVisible())
            result.add(Screen.WIZARD_LOCATION_SERVICES)

        return result
    }

    fun isWizardCompleted(): Boolean {
        return settings.getBool(ESetting.WizardCompleted)
    }

    fun isCentralAndWelcomeScreenVisible(): Boolean {
        // An accepted EULA hides both welcome and central screens whatever their flags say;
        // otherwise they show until both completion flags are set.
        if (settings.getBool(ESetting.EulaAccepted)) return false
        return !settings.getBool(ESetting.WizardWelcomeScreenCompleted) || !settings.getBool(ESetting.WizardCentralScreenCompleted)
    }

    fun isPhoneStateScreenVisible(): Boolean {
        return !permissionChecker.isPermissionGranted(READ_PHONE_STATE)
    }

    fun isNotificationScreenVisible(): Boolean {
        return !permissionChecker.postNotification
    }

    fun isMicScreenVisible(): Boolean {
        return !permissionChecker.isPermissionGranted(RECORD_AUDIO)
    }

    fun isCallHeadScreenVisible(): Boolean {
        return !permissionChecker.specialPermissions.canDrawOverlays()
                && !com.lanvino.common.util.Utils.System.isChromebook(context)
    }

    /**
     * Shown only when the battery-optimization exemption permission is granted and the app is not
     * on the doze whitelist.
     */
    fun isBatteryScreenVisible(): Boolean {
        return permissionChecker.isPermissionGranted(REQUEST_IGNORE_BATTERY_OPTIMIZATIONS)
                && !AndroidUtils.checkDozeModeWhitelist(context)
    }

    fun isLocationPermissionScreenVisible(): Boolean {
        // Location screens need Play Services and the GPS SIP header feature; this one shows only
        // when neither fine nor coarse location is granted.
        if (!AndroidUtils.isGooglePlayServicesAvailable(context)) return false
        return addGpsSipHeader.featureEnabled
                && (!permissionChecker.isPermissionGranted(Permission.AccessFineLocation) && !permissionChecker.isPermissionGranted(Permission.AccessCoarseLocation))
    }

    fun isLocationServiceScreenVisible(): Boolean {
        if (!AndroidUtils.isGooglePlayServicesAvailable(context)) return false
        return addGpsSipHeader.featureEnabled && !permissionChecker.specialPermissions.locationServicesEnabled
    }

    /**
     * Needs billing available, subscription licensing on, no active license and no past
     * subscription.
     */
    fun isSubscriptionScreenVisible(): Boolean {
        val isAvailable = BillingUtils.isBillingAvailable()
                && settings.getBool(ESetting.FeatureSubscriptionLicensing)

        val wasSubscribed = settings.getBool(ESetting.BillingWasSubscribed)
        return isAvailable
                && !BriaGraph.licenseController.isLicensed()
                && !wasSubscribed
    }

    fun isWizardTweak(): Boolean {
        return settings.getBool(ESetting.WizardTweak)
    }

    fun isBluetoothScreenVisible(): Boolean {
        // Bluetooth connect is a runtime permission only from API 31, so older devices never see
        // this screen.
        return if (Build.VERSION.SDK_INT >= 31) {
            !permissionChecker.isPermissionGranted(BLUETOOTH_CONNECT)
        } else false
    }

    fun isWhatsNewScreenVisible(): Boolean {
        val whatsNewAvailable = settings.getBool(ESetting.WhatsNewFeature)
        // Shown once per version for the retail brand: the stored revision must differ from the
        // current version code and at least one title string must be non-empty.
        return (whatsNewAvailable && Utils.Brands.isOurRetailBrand(context)) &&
                (Utils.Build.getVersionCode(context) != settings.getStr(ESetting.WhatsNewRevision)
                        && context.resources.getStringArray(R.array.whats_new_title_array).any { !TextUtils.isEmpty(it) })
    }
}
