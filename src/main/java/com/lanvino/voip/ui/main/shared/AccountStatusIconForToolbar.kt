/*
 * Picks the drawable resource id for the toolbar's status icon from the primary account's SIP
 * registration state. With no primary account, the disabled icon is used. A Registered account
 * whose SIP channel state equals RegisteredOutboundOnly gets the outgoing-only icon rather than
 * the full registered one.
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
import com.lanvino.common.util.AccountsFlowable
import com.lanvino.voip.R

fun getAccountStatusIconForToolbar(accountsData: AccountsFlowable.Data): Int {
    val primaryAccount = accountsData.primaryAccount
        ?: return R.drawable.account_status_disabled

    val primaryAccountSipState = primaryAccount.getSipState()

    // The when returns a value and has no else, so it must cover every ERegistrationState value;
    // adding a state to the enum fails compilation here until it is mapped.
    return when (primaryAccountSipState) {
        Unregistering, Unregistered -> R.drawable.account_status_disabled

        Registering -> R.drawable.account_status_trying_to_register

        Registered -> {
            // Registered is split into two icons by comparing the SIP channel state itself with
            // RegisteredOutboundOnly.
            val isOutgoingOnly = primaryAccount.getChannelState(ERegistrationChannel.Sip) ==
                    ESipRegistrationState.RegisteredOutboundOnly

            when (isOutgoingOnly) {
                true -> R.drawable.account_status_registred_outgoing

                false -> R.drawable.account_status_registred
            }
        }

        RegistrationFailed -> R.drawable.account_status_registration_failed
    }
}

/**
 * An account with isStrettoTunnelAccountEnabled always counts as Registered, whatever its SIP
 * channel reports. Otherwise the !! throws NullPointerException when the SIP channel has no state.
 */
private fun Account.getSipState(): ERegistrationState = if (isStrettoTunnelAccountEnabled)
    Registered
else
    getChannelState(ERegistrationChannel.Sip).state!!
