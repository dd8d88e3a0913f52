package com.lanvino.common.controller.remotesync

import com.rendator.sdk.SipRemoteSync
import com.rendator.sdk.SipRemoteSyncApi
import com.rendator.sdk.handler.SipRemoteSyncHandler
import com.rendator.sdk.pb.Remotesync
import com.rendator.sdk.pb.WebSocketSettings

/**
 * One session with a remote sync server: its events go to the handler; configure gives it the
 * server, the credentials and the accounts whose history it carries.
 */
class RemoteSyncConnection<H : SipRemoteSyncHandler>(api: SipRemoteSyncApi, val handler: H) {

    /** The server (web socket), this device, the sync password and the accounts. */
    class Settings(
        val webSocketSettings: WebSocketSettings,
        val deviceInfo: Remotesync.ClientDeviceInfo,
        val password: String,
        val accounts: List<SyncAccount>
    )

    private val sync: SipRemoteSync = api.create().also { it.addHandler(handler) }

    /** Packs call history states (call type and feature bits) as the server reads them. */
    val historyBitsHelper = CallHistoryBitsHelper()
    private var settings: Settings? = null

    /** The accounts the session carries. */
    var accounts: List<SyncAccount> = emptyList()
        private set

    fun configure(settings: Settings) {
        this.settings = settings
        accounts = settings.accounts
        val sdkSettings = Remotesync.RemoteSyncSettings()
            .setWsSettings(settings.webSocketSettings)
            .setPassword(settings.password)
            .setClientDeviceInfo(settings.deviceInfo)
        accounts.forEach { sdkSettings.addAccounts(it.syncName) }
        sync.configureSettings(sdkSettings)
    }

    fun connect() = sync.connect()

    fun disconnect() = sync.disconnect()

    fun dispose() {
        sync.removeHandler(handler)
        sync.destroy()
    }

    fun send(request: SyncRequest): Long = request.send(sync)

    fun isSameUrl(url: String): Boolean = settings?.webSocketSettings?.webSocketURL == url

    fun addAccounts(added: List<SyncAccount>) {
        accounts = (accounts + added).distinct()
        sync.setAccounts(accounts.map { it.syncName })
    }

    fun removeAccount(removed: List<SyncAccount>) {
        accounts = accounts - removed.toSet()
        sync.setAccounts(accounts.map { it.syncName })
    }
}
