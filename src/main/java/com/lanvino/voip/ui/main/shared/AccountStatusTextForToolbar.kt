/*
 * Builds the toolbar status sentence for the primary account. It uses the getString lookup passed
 * in, so the caller supplies the resource access. The states map to messages much as in
 * getAccountStatusIconForToolbar. Two extra cases need the whole account list: a missing primary
 * account, and a primary that is registered for outbound calls only.
 */
package com.lanvino.voip.ui.main.shared

import com.lanvino.common.controller.accounts.core.Account
import com.lanvino.common.controller.accounts.core.registration.ERegistrationState
import com.lanvino.common.controller.accounts.core.registration.ERegistrationState.Registered
import com.lanvino.common.controller.accounts.core.registration.ERegistrationState.Registering
import com.lanvino.common.controller.accounts.core.registration.ERegistrationState.RegistrationFailed
import com.lanvino.common.controller.accounts.core.registration.ERegistrationState.Unregistered
import com.lanvino.common.controller.accounts.core.registration.ERegistrationState.Unregistering
import com.lanvino.common.controller.accounts.core.registration.channels.ERegistrationChannel
import com.lanvino.common.controller.accounts.core.registration.channels.sip.ESipRegistrationState
import com.lanvino.common.controller.settings.branding.EAccountType
import com.lanvino.common.util.AccountsFlowable
import com.lanvino.voip.R

fun getAccountStatusTextForToolbar(getString: (Int) -> String, accountsData: AccountsFlowable.Data): String {
    // With no primary account, the text tells apart two cases, ignoring null entries: no SIP
    // accounts at all, or SIP accounts that exist without any being primary.
    val primaryAccount = accountsData.primaryAccount
        ?: return when (accountsData.accounts.filterNotNull().filter { it.type == EAccountType.Sip }.isEmpty()) {
            true -> getString(R.string.tNoSipActiveAccount)

            false -> getString(R.string.tPrimarySipAccountDisabled)
        }

    val primaryAccountSipState = primaryAccount.getSipState()

    return when (primaryAccountSipState) {
        Unregistering, Unregistered ->
            getString(R.string.tPrimaryAccountDisabled)

        Registering ->
            getString(R.string.tPrimaryAccountTryingToRegister)

        Registered -> {
            val isPrimaryAccountOutgoingOnly = primaryAccount.getChannelState(ERegistrationChannel.Sip) ==
                    ESipRegistrationState.RegisteredOutboundOnly

            when {
                isPrimaryAccountOutgoingOnly -> {
                    // For example, if the primary SIP channel is RegisteredOutboundOnly and
                    // another SIP account's channel is Registered, the plain registered text is
                    // shown. If no SIP account's channel is fully Registered, the outbound-only
                    // text is shown.
                    val isAnyAccountRegistered = accountsData.accounts
                        .filterNotNull()
                        .filter { it.type == EAccountType.Sip }
                        .map { it.getChannelState(ERegistrationChannel.Sip) }
                        .any { it == ESipRegistrationState.Registered }

                    when {
                        isAnyAccountRegistered -> getString(R.string.tPrimaryAccountRegistered)

                        else -> getString(R.string.tPrimaryAccountRegisteredOutbound)
                    }
                }

                else -> getString(R.string.tPrimaryAccountRegistered)
            }

        }

        RegistrationFailed ->
            getString(R.string.tPrimaryAccountRegistrationFailed)
    }
}

/**
 * This private helper is a separate copy of the one beside the icon function, with the same rules:
 * a tunnel-enabled account counts as Registered, and the !! throws when the SIP channel has no
 * state.
 */
private fun Account.getSipState(): ERegistrationState = if (isStrettoTunnelAccountEnabled)
    Registered
else
    getChannelState(ERegistrationChannel.Sip).state!!
