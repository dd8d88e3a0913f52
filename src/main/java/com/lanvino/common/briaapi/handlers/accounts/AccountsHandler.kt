/*
 * Connects the account and provisioning controllers to the API. It subscribes to account changes,
 * registration state and provisioning, and turns each notification into a POST /statusChange event
 * whose body names "account" or "authentication". Clients learn only the category, not the
 * details. It also serves /status/account, which reads an XML request, picks accounts of the
 * requested type and returns them as a status XML document.
 */
package com.lanvino.common.briaapi.handlers.accounts

import com.lanvino.common.briaapi.EventHandler
import com.lanvino.common.briaapi.core.ApiEvent
import com.lanvino.common.briaapi.core.Header
import com.lanvino.common.briaapi.core.Request
import com.lanvino.common.briaapi.core.Response
import com.lanvino.common.briaapi.core.Route
import com.lanvino.common.briaapi.handlers.Event
import com.lanvino.common.briaapi.handlers.HandlerBase
import com.lanvino.common.briaapi.handlers.accounts.dtos.AccountType
import com.lanvino.common.briaapi.handlers.accounts.dtos.AccountsRequest
import com.lanvino.common.briaapi.handlers.accounts.dtos.AccountsResponse
import com.lanvino.common.controller.accounts.core.Account
import com.lanvino.common.controller.accounts.core.AccountsChangeInfo
import com.lanvino.common.controller.accounts.core.IAccounts
import com.lanvino.common.controller.accounts.core.IAccountsChangeObserver
import com.lanvino.common.controller.accounts.core.IAccountsStateObserver
import com.lanvino.common.controller.accounts.core.filters.AccountsFilter
import com.lanvino.common.controller.accounts.core.filters.IAccountsFilter
import com.lanvino.common.controller.accounts.core.registration.AbstractRegistrationManager
import com.lanvino.common.controller.accounts.core.registration.ERegistrationState
import com.lanvino.common.controller.accounts.core.registration.channels.IRegistrationChannelState
import com.lanvino.common.controller.provisioning.core.EProvisioningState
import com.lanvino.common.controller.provisioning.core.IProvisioningObserver
import com.lanvino.common.controller.provisioning.core.Provisioning
import com.lanvino.common.controller.provisioning.core.ProvisioningError
import com.lanvino.common.controller.settings.EAccountSetting

import org.simpleframework.xml.core.Persister

class AccountsHandler(
    eventHandler: EventHandler,
    val iAccounts: IAccounts,
    val iProvisioning: Provisioning,
) : HandlerBase(eventHandler), IAccountsChangeObserver, IAccountsStateObserver,
    IProvisioningObserver {
    /**
     * The only route served here; the lambda passes the incoming Request straight to
     * statusAccount.
     */
    override val routes: MutableList<Route> = mutableListOf(
        Route("/status/account") { statusAccount(it) })

    /**
     * Attaching in init means callbacks can arrive as soon as construction finishes, with no
     * separate start call.
     */
    init {
        iAccounts.attachChangeObserver(this)
        iAccounts.attachStateObserver(this)
        iProvisioning.attachObserver(this)
    }

    override fun onProvisioningStateChanged() {
        // Only the two settled login states raise an event; any other loginState value is dropped
        // silently.
        if (iProvisioning.loginState == EProvisioningState.LoggedIn || iProvisioning.loginState == EProvisioningState.LoggedOut) {
            eventHandler.onNewEvent(
                ApiEvent(
                    Header(Header.Method.POST, "/statusChange"),
                    ApiEvent.Body(Event("authentication"))
                )
            )
        }
    }

    /**
     * Provisioning errors produce no API event.
     */
    override fun onProvisioningError(error: ProvisioningError) = Unit

    /**
     * The change info is not forwarded; the event only says "account", so clients must call
     * /status/account to see what changed.
     */
    override fun onAccountsChanged(changes: AccountsChangeInfo) {
        eventHandler.onNewEvent(
            ApiEvent(
                Header(Header.Method.POST, "/statusChange"),
                ApiEvent.Body(Event("account"))
            )
        )
    }

    /**
     * Same "account" event as onAccountsChanged; the account and its new registration state are
     * not included.
     */
    override fun onStateChanged(account: Account, state: ERegistrationState) {
        eventHandler.onNewEvent(
            ApiEvent(
                Header(Header.Method.POST, "/statusChange"),
                ApiEvent.Body(Event("account"))
            )
        )
    }

    /**
     * Channel-level changes also collapse into the generic "account" event, so one account update
     * may produce several identical events.
     */
    override fun onChannelStateChanged(
        account: Account,
        channel: AbstractRegistrationManager.RegistrationChannelId,
        state: IRegistrationChannelState
    ) {
        eventHandler.onNewEvent(
            ApiEvent(
                Header(Header.Method.POST, "/statusChange"),
                ApiEvent.Body(Event("account"))
            )
        )
    }

    private fun statusAccount(request: Request): Response {
        // A missing body is rejected with 400 before any XML parsing.
        if (request.body == null) {
            return Response(Header(statusCode = Header.StatusCode.BAD_REQUEST_400), null)
        }

        // Persister.read throws if the XML does not match AccountsRequest, and nothing here
        // catches that.
        val accountsRequestDto =
            Persister().read(AccountsRequest::class.java, request.body!!.xml)

        val result: MutableList<AccountsResponse.AccountXml> = mutableListOf()

        // Only accounts matching the requested type's filter are listed; an empty result still
        // returns 200 with an empty status element.
        iAccounts.getAccounts(switchAccountTypeFilter(accountsRequestDto.accountType))
            .forEach {
                // The !! means a matched account without an AccountName setting aborts the request
                // with a NullPointerException.
                AccountsResponse.AccountXml(
                    accountName = it.data.getStr(EAccountSetting.AccountName)!!,
                    accountId = it.id.toString(),
                    type = accountsRequestDto.accountType,
                    enabled = it.isEnabled,
                    registered = it.isActive || it.isPushRegistered
                ).run { result.add(this) }
            }

        // The response body wraps the collected entries in the same order that getAccounts
        // returned them.
        return Response(
            Header(statusCode = Header.StatusCode.OK_200),
            Response.Body(AccountsResponse(result))
        )

    }

    /**
     * The when is exhaustive over AccountType, so adding a constant makes this fail to compile
     * until a filter is mapped.
     */
    private fun switchAccountTypeFilter(accountType: AccountType): IAccountsFilter {
        return when (accountType) {
            AccountType.sip -> AccountsFilter.SIP
            AccountType.xmpp -> AccountsFilter.XMPP
        }
    }
}
