/*
 * Keeps the badge in a StateFlow, computed at construction and again each time the listener
 * adapter reports BadgeId.SETTINGS; other badge ids are ignored.
 */
package com.lanvino.common.uireusable

import androidx.annotation.DrawableRes
import com.lanvino.common.R
import com.lanvino.common.controller.accounts.core.IAccounts
import com.lanvino.common.controller.accounts.core.registration.ERegistrationState
import com.lanvino.common.controller.contacts.buddy.BuddyRequests
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.controller.ssm.SsmController
import com.lanvino.common.uiframework.helpers.badges.BadgeId
import com.lanvino.common.uiframework.helpers.badges.BadgeUpdateListenerAdapter
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * The badge of the settings entry (drawer, dialer menu button): a warning icon while an enabled
 * account fails to register, the forward sign while calls are forwarded, nothing otherwise.
 */
class SettingsBadge(
    private val settings: Settings,
    private val accounts: IAccounts,
    buddyRequests: BuddyRequests,
    ssmController: SsmController,
    private val getString: (Int) -> String,
) {
    sealed class Descriptor {
        object None : Descriptor()
        class Icon(@DrawableRes val icon: Int, val contentDescription: String) : Descriptor()
        class Text(val text: String, val contentDescription: String) : Descriptor()
    }

    /**
     * Declared before updates, so state exists by the time the adapter is built.
     */
    private val state = MutableStateFlow(compute())

    /**
     * Icon and Text are not data classes, so every recompute that gives one emits anew; None is a
     * single object and is not re-emitted.
     */
    val flow: StateFlow<Descriptor> get() = state

    /**
     * Kept in a field so the adapter lives as long as this badge.
     */
    @Suppress("unused")
    private val updates = BadgeUpdateListenerAdapter({ badgeId ->
        if (badgeId == BadgeId.SETTINGS) state.value = compute()
    }, settings, accounts, buddyRequests, ssmController)

    /**
     * The account check comes first: an enabled failing account wins over forwarding, a disabled
     * one is ignored, and ForwardCalls on with a null or empty number gives None.
     */
    private fun compute(): Descriptor = when {
        accounts.accounts.any { it.isEnabled && it.state == ERegistrationState.RegistrationFailed } ->
            Descriptor.Icon(R.drawable.ic_settings_badge_warning, getString(R.string.tSettingsBadgeAccountProblem))
        settings.getBool(ESetting.ForwardCalls) && !settings.getStr(ESetting.ForwardToNumber).isNullOrEmpty() ->
            Descriptor.Text("→", getString(R.string.tSettingsBadgeCallsForwarded))
        else -> Descriptor.None
    }
}
