/*
 * Removes, from the cloud XMPP phone, any XMPP account whose handle matches no local XMPP account
 * that has push notifications on. Construction attaches a weak observer to the cloud services
 * manager without connecting, and adds the JSON API handler. Each time the connection comes up,
 * the handler is re-added if it is missing, and the proxy is asked for the state of all accounts.
 * The resulting state event reaches purgeAccounts. It compares the reported account handles with
 * the local push handles and disables, then destroys, a proxy for each reported account that has
 * no match.
 */
package com.lanvino.common.controller.accounts.core.registration.channels.xmpp_jsonproxy

import com.lanvino.common.controller.accounts.core.IAccounts
import com.lanvino.common.controller.accounts.core.cloudconnector.CloudServicesManager
import com.lanvino.common.controller.accounts.core.utils.AccountsLog
import com.lanvino.common.controller.settings.EAccountSetting
import com.lanvino.common.controller.settings.branding.EAccountType
import com.lanvino.common.util.Log
import com.lanvino.common.util.dumpToString
import com.rendator.sdk.XmppAccount
import com.rendator.sdk.XmppAccountJsonApiProxy
import com.rendator.sdk.handler.XmppAccountJsonApiHandler
import com.rendator.sdk.pb.Xmpp.XmppAccountJsonApiEvents.XmppAccountStateEvent

/**
 * Observes Cloud Services Proxy and acts on Xmpp Accounts that don't match local Accounts
 *
 * Note: Uses a dependency on IAccounts to get the list of locally created Xmpp Accounts. Is this okay?
 */
internal class XmppProxyAccounts(private val accounts: IAccounts, private val cloudServicesManager: CloudServicesManager) {

    companion object {
        private const val TAG = "XmppProxyAccounts"
    }

    private val xmppAccountJsonApiHandler = object : XmppAccountJsonApiHandler() {
        override fun onAccountStateEvent(connectionHandle: Int, msg: XmppAccountStateEvent) {
            Log.d(TAG, "onAccountStateEvent connectionHandle: $connectionHandle, stateEvent: ${dumpToString(msg)}")

            purgeAccounts(msg)
        }
    }

    private val cloudServicesObserver = object: CloudServicesManager.ICloudServicesObserver {
        override fun endpointIdArrived() {
            // Not needed
        }

        override fun onConnected() {
            // The handler is added only when the phone's handler list lacks it, so a reconnect
            // does not register it a second time; a null list also counts as missing.
            if (XmppAccount.getXmppAccountJsonApiHandlers(cloudServicesManager.cloudXmppPhone)?.contains(xmppAccountJsonApiHandler) != true) {
                XmppAccount.addXmppAccountJsonApiHandler(cloudServicesManager.cloudXmppPhone, xmppAccountJsonApiHandler)
            }

            // The reply comes back as onAccountStateEvent on the handler above, which is what
            // drives purgeAccounts.
            XmppAccountJsonApiProxy.requestStateAllAccounts(cloudServicesManager.cloudXmppPhone!!.handle())
        }

        override fun onConnectionFailure() {
            // Not needed
        }
    }

    init {
        cloudServicesManager.attachWeakObserverButDoNotConnect(cloudServicesObserver)
        XmppAccount.addXmppAccountJsonApiHandler(cloudServicesManager.cloudXmppPhone, xmppAccountJsonApiHandler)
    }

    private fun purgeAccounts(msg: XmppAccountStateEvent) {
        // Only XMPP accounts with push notifications enabled count as local here, so a local
        // account with push turned off does not protect its cloud counterpart.
        val localVoipPushAccounts = accounts.accounts.filter {
            it.type == EAccountType.Xmpp }.filter {
            it.getBool(EAccountSetting.UsePushNotifications)
        }

        // -1 marks an account without a push handle
        val xmppAccountsStateHandles = localVoipPushAccounts.map {
            it.getInt(EAccountSetting.XmppPushAccountHandle)
        }.filter {
            it != -1
        }.toSet()

        // Example: local handles {3, 7} and reported accounts 3, 5 and 7 leave only 5 to purge.
        // With no local push accounts, every reported account is purged.
        val orphanedXmppAccounts = msg.xmppAccountStateList.filterNot {
            xmppAccountsStateHandles.contains(it.account)
        }

        orphanedXmppAccounts.forEach { removeMe ->
            AccountsLog.i(TAG, "Purging account not present locally ${dumpToString(removeMe)}")
            // Each orphan gets its own proxy, built from the settings and handle the event
            // reported, and that proxy is disabled before it is destroyed.
            val xmppAccountJsonApiProxy = XmppAccountJsonApiProxy.create(cloudServicesManager.cloudXmppPhone,
                    removeMe.accountSettings, removeMe.account)
            xmppAccountJsonApiProxy.disable()
            xmppAccountJsonApiProxy.destroy()
        }
    }

    fun start() {

    }
}
