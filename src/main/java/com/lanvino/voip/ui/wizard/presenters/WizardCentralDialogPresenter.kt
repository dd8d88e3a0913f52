/*
 * Turns the wizard manager's permission screens into the items shown on the central wizard dialog,
 * each with an icon, a title and a branded description. It also marks the welcome and central
 * screens as completed through boolean settings. The presenter keeps no state of its own: settings
 * and the wizard manager are looked up in BriaGraph on each access, and data rebuilds its list on
 * every call.
 */
package com.lanvino.voip.ui.wizard.presenters

import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.ISettings
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.uiframework.presenters.AbstractPresenter
import com.lanvino.common.util.LocalString
import com.lanvino.common.wizard.WizardManager
import com.lanvino.voip.R
import com.lanvino.voip.ui.wizard.misc.WizardCentralItem

class WizardCentralDialogPresenter : AbstractPresenter() {

    private val settings: ISettings<ESetting>
        private get() = BriaGraph.getSettings()

    private val wizardManager: WizardManager
        private get() = BriaGraph.getWizardManager()

    /**
     * Sets WizardWelcomeScreenCompleted to true in settings.
     */
    fun storeWelcomeScreen() {
        settings.set(ESetting.WizardWelcomeScreenCompleted, true)
    }

    /**
     * Sets WizardCentralScreenCompleted to true in settings.
     */
    fun storeCentralScreen() {
        settings.set(ESetting.WizardCentralScreenCompleted, true)
    }

    /**
     * Items follow the order in which getPermissionScreens returns the screens. A screen listed
     * twice produces two identical items, and an empty screen list produces an empty result.
     */
    fun data(): List<WizardCentralItem> {
        val items: MutableList<WizardCentralItem> = ArrayList()
        for (screen in wizardManager.getPermissionScreens()) {
            // Screens are matched by their name string, and any name not listed below is skipped
            // without adding an item. Both location screens share the same system location icon
            // but use different titles and descriptions. Titles are plain strings, while every
            // description goes through LocalString.getBrandedString.
            when (screen.name) {
                "WIZARD_BLUETOOTH_PERMISSIONS" -> items.add(
                    WizardCentralItem(
                        R.drawable.ic_wizard_bluetooth,
                        getString(R.string.tWizardBluetooth),
                        LocalString.getBrandedString(context, getString(R.string.tWizardBluetoothDesc), false)
                    )
                )
                "WIZARD_MICROPHONE_PERMISSION" -> items.add(
                    WizardCentralItem(
                        R.drawable.ic_wizard_mic,
                        getString(R.string.tWizardMic),
                        LocalString.getBrandedString(context, getString(R.string.tWizardMicDesc), false)
                    )
                )
                "WIZARD_NOTIFICATION_PERMISSIONS" -> items.add(
                    WizardCentralItem(
                        R.drawable.ic_wizard_notification,
                        getString(R.string.tWizardNotification),
                        LocalString.getBrandedString(
                            context,
                            getString(R.string.tWizardNotificationDesc),
                            false
                        )
                    )
                )
                "WIZARD_LOCATION_SERVICES" -> items.add(
                    WizardCentralItem(
                        R.drawable.ic_wizard_location_system,
                        getString(R.string.tLocationServicesTitle),
                        LocalString.getBrandedString(
                            context,
                            getString(R.string.tWizardLocationServiceDesc),
                            false
                        )
                    )
                )
                "WIZARD_PHONE_STATE" -> items.add(
                    WizardCentralItem(
                        R.drawable.ic_wizard_phone,
                        getString(R.string.tWizardPhone),
                        LocalString.getBrandedString(
                            context,
                            getString(R.string.tWizardPhoneDesc),
                            false
                        )
                    )
                )
                "WIZARD_DOZE" ->  items.add(
                    WizardCentralItem(
                        R.drawable.ic_wizard_battery,
                        getString(R.string.tWizardBattery),
                        LocalString.getBrandedString(
                            context,
                            getString(R.string.tWizardBatteryDesc),
                            false
                        )
                    )
                )
                "WIZARD_CALL_HEAD" -> items.add(
                    WizardCentralItem(
                        R.drawable.ic_wizard_call_head,
                        getString(R.string.tCallHeadsTitle),
                        LocalString.getBrandedString(
                            context,
                            getString(R.string.tWizardCallHeadDesc),
                            false
                        )
                    )
                )
                "WIZARD_LOCATION_PERMISSION" -> items.add(
                    WizardCentralItem(
                        R.drawable.ic_wizard_location_system,
                        getString(R.string.tLocationPermissionTitle),
                        LocalString.getBrandedString(
                            context,
                            getString(R.string.tWizardLocationDesc),
                            false
                        )
                    )
                )
            }
        }
        // The returned list holds one item per recognized screen, in the order the screens were
        // listed.
        return items
    }
}
