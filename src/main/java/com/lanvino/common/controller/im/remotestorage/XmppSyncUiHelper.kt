/*
 * Exposes remote sync state to UI code: a combined state stream, per-account state and a failure
 * check. The defaults read the account's RemoteSyncEnabled flag and the global FeatureRemoteSync
 * setting, so implementers only need to supply the state logic.
 */
package com.lanvino.common.controller.im.remotestorage

import com.lanvino.common.controller.accounts.core.Account
import com.lanvino.common.controller.accounts.core.IAccounts
import com.lanvino.common.controller.remotesync.ERemoteSyncState
import com.lanvino.common.controller.settings.EAccountSetting
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.core.Settings
import io.reactivex.Observable

interface XmppSyncUiHelper {
    val mergedState: Observable<ERemoteSyncState>
    fun anyConnectionFailing(accounts: IAccounts): Boolean
    fun getState(account: Account): ERemoteSyncState
    fun isSyncEnabledFor(account: Account): Boolean {
        return account.data.getBool(EAccountSetting.RemoteSyncEnabled)
    }
    fun isSyncFeatureOn(settings: Settings): Boolean {
        return settings.getBool(ESetting.FeatureRemoteSync)
    }
}
