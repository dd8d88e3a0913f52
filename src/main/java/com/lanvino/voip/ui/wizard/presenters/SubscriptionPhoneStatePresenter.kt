/*
 * Backs the phone-state step of the wizard: it forwards device registration to the onboarding
 * module and keeps a settings flag noting that the permission request was already shown.
 */
package com.lanvino.voip.ui.wizard.presenters

import com.lanvino.common.controller.onboarding.OnboardingModule
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.ISettings
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.uiframework.presenters.AbstractPresenter
import com.lanvino.common.util.LocalString
import com.lanvino.voip.R

class SubscriptionPhoneStatePresenter : AbstractPresenter() {
    private val onboardingModule: OnboardingModule
        get() = BriaGraph.onboardingModule
    private val settings: ISettings<ESetting>
        get() = BriaGraph.settings

    fun registerOnboardingDevice() {
        onboardingModule.registerDevice()
    }

    /**
     * Returns true once storeRequestPermission has run, so a caller can avoid prompting twice; it
     * says nothing about whether the permission was granted.
     */
    fun permissionPresented(): Boolean {
        return settings.getBool(ESetting.PhoneStateRequestPermission)
    }

    fun storeRequestPermission() {
        settings.set(ESetting.PhoneStateRequestPermission, true)
    }

    /**
     * The text comes through LocalString.getExtStr rather than plain getString.
     */
    fun getDescription(): String {
        return LocalString.getExtStr(getContext(), R.string.tPhoneStateDescription)
    }
}
