package com.lanvino.voip.ui.main.coordinator

import com.lanvino.common.controller.settings.branding.EAccountType
import com.lanvino.common.network.NetworkStateReceiver
import com.lanvino.common.util.AccountsFlowable
import com.lanvino.voip.ui.main.shared.getAccountStatusIconForToolbar
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function

/** The toolbar icon of the primary account's registration state. */
internal object AccountStatusIconFunction : Function<AccountsFlowable.Data, Int> {
    override fun apply(data: AccountsFlowable.Data): Int = getAccountStatusIconForToolbar(data)
}

/** Pairs the accounts with the latest network event, so a network change refreshes the status. */
internal object AccountStatusFunction :
    BiFunction<AccountsFlowable.Data, NetworkStateReceiver.NetworkEvent, Pair<AccountsFlowable.Data, NetworkStateReceiver.NetworkEvent>> {
    override fun apply(data: AccountsFlowable.Data, event: NetworkStateReceiver.NetworkEvent) = Pair(data, event)
}

/** The primary account can be chosen only when more than one enabled account can call. */
internal object PrimaryAccountSelectorVisibleFunction : Function<AccountsFlowable.Data, Boolean> {
    override fun apply(data: AccountsFlowable.Data): Boolean =
        data.accounts.count { it != null && it.isEnabled && it.type == EAccountType.Sip } > 1
}
