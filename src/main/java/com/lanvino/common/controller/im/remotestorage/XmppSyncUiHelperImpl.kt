/*
 * Keeps the last remote sync state for each account. add subscribes to an account's state stream,
 * and each value it emits updates accountStates and is forwarded to mergedState. remove resets the
 * account to None and disposes that subscription.
 */
package com.lanvino.common.controller.im.remotestorage

import com.lanvino.common.controller.accounts.core.Account
import com.lanvino.common.controller.accounts.core.IAccounts
import com.lanvino.common.controller.accounts.core.registration.ERegistrationState
import com.lanvino.common.controller.remotesync.ERemoteSyncState
import com.lanvino.common.controller.settings.EAccountSetting
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.util.CrashInDebug
import com.lanvino.common.util.Log
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject

class XmppSyncUiHelperImpl : XmppSyncUiHelper {
    private val TAG = "XmppSyncUiHelperImpl"

    private val accountStates: MutableMap<Account, ERemoteSyncState> = HashMap()
    private val accountDisp: MutableMap<Account, Disposable> = HashMap()
    private val stateSub = PublishSubject.create<ERemoteSyncState>()
    /**
     * toSerialized makes values from several account streams reach subscribers one at a time, and
     * hide keeps callers from using the subject directly.
     */
    override val mergedState: Observable<ERemoteSyncState> = stateSub.toSerialized().hide()

    fun add(account: Account, state: Observable<ERemoteSyncState>) {
        // The account reads as Disconnected until its stream first emits.
        accountStates[account] = ERemoteSyncState.Disconnected
        val disposable = state
            .subscribe({ v: ERemoteSyncState ->
                accountStates[account] = v
                stateSub.onNext(v)
            }) { e: Throwable? -> Log.d(TAG, "Error occurred on state stream for acc: " + account.identifier) }
        accountDisp[account] = disposable
    }

    override fun anyConnectionFailing(accounts: IAccounts): Boolean {
        val accs = accounts.getAccounts { it.getBool(EAccountSetting.RemoteSyncEnabled) }
        // Only accounts with RemoteSyncEnabled are checked, and having none yields false.
        if (accs.isEmpty()) return false
        return accs.any { getState(it) == ERemoteSyncState.Failed }
    }

    override fun getState(account: Account): ERemoteSyncState {
        if (!account.getBool(EAccountSetting.RemoteSyncEnabled))
            // The state is still computed after this signal.
            CrashInDebug.with(TAG, "Sync is not enabled for this account")
        // An Unregistered account reports None whatever is stored, and a registered account that
        // was never added reports Failed.
        return when (account.state) {
            ERegistrationState.Unregistered -> ERemoteSyncState.None
            else -> accountStates[account] ?: ERemoteSyncState.Failed
        }
    }

    fun remove(account: Account) {
        // The entry is set to None rather than deleted, and disposing stops further updates for
        // this account.
        accountStates[account] = ERemoteSyncState.None
        accountDisp[account]?.dispose()
    }
}
