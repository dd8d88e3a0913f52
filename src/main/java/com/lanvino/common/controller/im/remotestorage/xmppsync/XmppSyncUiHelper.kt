/*
 * Tracks remote sync state per account for the UI. Each added account's state stream is
 * subscribed, and every value is both stored in accountStates and re-emitted on mergedState.
 * Observers of mergedState therefore see states from all accounts interleaved, without knowing
 * which account sent each one. getState reads the stored value, and anyConnectionFailing calls
 * getState for each qualifying account.
 */
package com.lanvino.common.controller.im.remotestorage.xmppsync

import com.lanvino.common.controller.accounts.core.Account
import com.lanvino.common.controller.accounts.core.IAccounts
import com.lanvino.common.controller.accounts.core.registration.ERegistrationState
import com.lanvino.common.controller.remotesync.ERemoteSyncState
import com.lanvino.common.controller.settings.EAccountSetting
import com.lanvino.common.controller.settings.branding.EAccountType
import com.lanvino.common.util.Log
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.processors.BehaviorProcessor
import io.reactivex.subjects.PublishSubject

class XmppSyncUiHelper : com.lanvino.common.controller.im.remotestorage.XmppSyncUiHelper {
    private val accountStates = HashMap<Account, ERemoteSyncState>()
    private val accountDisp = HashMap<Account, Disposable>()
    private val stateSub = PublishSubject.create<ERemoteSyncState>()
    // True only while the sync module fetches reactions (it sets it when it asks and clears it when done)
    val inProgressReactionFetch = BehaviorProcessor.createDefault(false).toSerialized()
    override val mergedState: Observable<ERemoteSyncState> = stateSub.toSerialized().hide()


    fun add(account: Account, state: Observable<ERemoteSyncState>) {
        // Seeds Disconnected so getState has a value before the stream first emits.
        accountStates[account] = ERemoteSyncState.Disconnected
        accountDisp[account] = state.subscribe({
            accountStates[account] = it
            stateSub.onNext(it)
        }, {
            // An error is only logged; the stream ends there and the last stored state stays.
            Log.e("Remote sync state error: ${it.message}")
        })
    }

    fun remove(account: Account) {
        // The entry is set to None rather than removed, so a registered account keeps reading None
        // after removal.
        accountStates[account] = ERemoteSyncState.None
        accountDisp[account]?.dispose()
    }

    /**
     * An unregistered account gives None whatever is stored, and an account never added gives
     * Failed. A disabled sync setting is only logged and does not change the result.
     */
    override fun getState(account: Account): ERemoteSyncState {
        if (!account.getBool(EAccountSetting.RemoteSyncEnabled)) {
            Log.e("Sync is not enabled for this account")
        }
        if(account.state == ERegistrationState.Unregistered) {
            return ERemoteSyncState.None
        }
        return accountStates[account] ?: ERemoteSyncState.Failed

    }

    /**
     * Returns false when no Xmpp account is registered with sync enabled. Otherwise it returns
     * true at the first such account whose state reads Failed, including one never passed to add.
     */
    override fun anyConnectionFailing(accounts: IAccounts) : Boolean {
        accounts.getAccounts {
            it.type == EAccountType.Xmpp && it.state == ERegistrationState.Registered && it.getBool(EAccountSetting.RemoteSyncEnabled)
        }.let {
            if(it.isEmpty()) {
                return false
            }
            it.forEach {
                if(getState(it) == ERemoteSyncState.Failed) {
                    return true
                }
            }
            return false
        }
    }
}
