/*
 * Holds the optional remote call history sync Module and routes call log changes to it. Settings
 * changes, account additions or removals, and SIP phone readiness all call invalidate. That builds
 * a Module once sync is enabled with a URL and password, a SIP account exists and the
 * SipRemoteSyncApi is available, and disposes it when sync is turned off or no SIP account
 * remains. While a Module exists, its state stream is relayed into stateSub and the add,
 * markAsSeen and delete calls go straight to it. Otherwise those calls are written to the sync
 * table as SyncEntity rows tagged with an Action.
 */
package com.lanvino.common.controller.calllog.remote

import android.content.Context

import com.lanvino.common.controller.accounts.core.AccountsChangeInfo
import com.lanvino.common.controller.accounts.core.IAccounts
import com.lanvino.common.controller.accounts.core.IAccountsChangeObserver
import com.lanvino.common.controller.calllog.db.calllogtable.CallLogBaseDao
import com.lanvino.common.controller.calllog.db.calllogtable.HardDelete
import com.lanvino.common.controller.calllog.db.synctable.Action
import com.lanvino.common.controller.calllog.db.synctable.SyncDao
import com.lanvino.common.controller.calllog.db.synctable.SyncEntity
import com.lanvino.common.controller.remotesync.ERemoteSyncState
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.branding.EAccountType
import com.lanvino.common.controller.settings.core.ISettingsObserver
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.modules.android.BackgroundOrForegroundObservable
import com.lanvino.common.util.Log
import com.rendator.sdk.SipRemoteSyncApi
import com.rendator.sdk.android.SipPhoneAndroid

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject

class CallLogRemoteStorage(
        private val settings: Settings,
        private val accounts: IAccounts,
        private val baseDao: CallLogBaseDao,
        private val hardDelete: HardDelete,
        private val syncDao: SyncDao,
        private val context: Context,
        private val bacForObs: BackgroundOrForegroundObservable,
) : ISettingsObserver, IAccountsChangeObserver {

    /**
     * Set only by onSipPhoneReady; until then createModule leaves module null.
     */
    private var api: SipRemoteSyncApi? = null
    private var module: Module? = null
    private var stateDisposable: Disposable? = null

    /**
     * Starts as Disconnected so that a value exists before any Module does; the non-null assertion
     * in currentState relies on this default.
     */
    private val stateSub: BehaviorSubject<ERemoteSyncState> = BehaviorSubject.createDefault(ERemoteSyncState.Disconnected)
    val state: Observable<ERemoteSyncState> = stateSub.toSerialized().hide()
    val currentState: ERemoteSyncState
        get() = stateSub.value!!

//region init/destroy

    init {
        // Only these settings trigger onSettingsChanged, and they are exactly the four values that
        // canUseSync reads.
        settings.attachWeakObserver(this, mutableSetOf(
                ESetting.FeatureRemoteSync,
                ESetting.UseCallHistoryStrettoSync,
                ESetting.CallHistoryStrettoSyncUrl,
                ESetting.CallHistoryStrettoSyncPassword))
        accounts.attachChangeObserver(this)
    }

    /**
     * A Module can only be built once the API exists, so this re-runs invalidate to create one
     * that earlier calls could not.
     */
    fun onSipPhoneReady(phone: SipPhoneAndroid) {
        api = SipRemoteSyncApi.get(phone)
        invalidate()
    }

    override fun onSettingsChanged(changedSettings: Set<ESetting>) {
        invalidate()
    }

    override fun onAccountsChanged(changes: AccountsChangeInfo) {
        // Account changes that neither add nor remove accounts leave the module as it is.
        if (!changes.hasAddedAccounts() && !changes.hasRemovedAccounts()) return
        invalidate()
    }

    /**
     * Creation is checked first, so at most one of the two actions runs per call; when neither
     * condition holds, nothing changes.
     */
    private fun invalidate() {
        when {
            shouldCreateModule() -> createModule()
            shouldDestroyModule() -> disposeModule()
        }
    }

    private fun shouldCreateModule() = module == null && canUseSync() && getSipAcc().isNotEmpty()
    /**
     * True whenever no SIP account exists, even if no module exists, in which case disposeModule
     * has no live module to release.
     */
    private fun shouldDestroyModule() = (module != null && !canUseSync()) || getSipAcc().isEmpty()
    private fun getSipAcc() = accounts.getAccounts { acc -> acc.type == EAccountType.Sip }

    /**
     * Sync is usable only with both switches on and a non-empty URL and password; the non-null
     * assertions expect both string settings to be present.
     */
    private fun canUseSync() =
            settings.getBool(ESetting.FeatureRemoteSync)
                    && settings.getBool(ESetting.UseCallHistoryStrettoSync)
                    && settings.getStr(ESetting.CallHistoryStrettoSyncUrl)!!.isNotEmpty()
                    && settings.getStr(ESetting.CallHistoryStrettoSyncPassword)!!.isNotEmpty()


    /**
     * When api is still null, module stays null and the next invalidate, such as the one from
     * onSipPhoneReady, tries again.
     */
    private fun createModule() {
        // Need sip Login - so wait for onSipPhoneReady and don't proceed until it will come.
        module = api?.let { api -> Module(api, bacForObs, accounts, settings, baseDao, hardDelete, syncDao, context) }

        if(module == null) { Log.d("createModule - SipRemoteSyncApi is null")
        } else { Log.d("createModule - Module created successfully")}

        // Relays each Module state into stateSub, so subscribers of state keep one stream across
        // module re-creation; errors are only logged.
        stateDisposable = module?.state?.subscribe({ stateSub.onNext(it) }, { Log.w("createModule - state error: $it") })
    }

    /**
     * Disposes the module before dropping the reference, then stops relaying its state.
     */
    private fun disposeModule() {
        module?.dispose()
        module = null
        stateDisposable?.dispose()
    }

    /**
     * Also detaches both observers, so no later setting or account change can re-create the
     * module.
     */
    fun destroy() {
        disposeModule()
        settings.detachObserver(this)
        accounts.detachChangeObserver(this)
    }

//endregion

//region interface

    fun add(id: Long) {
        // Reads the field once so that the null check and the call use the same instance. With no
        // module, the request is stored as a SYNC_ITEM row instead.
        val module = module
        if (module == null) {
            syncDao.put(SyncEntity(entityId = id, action = Action.SYNC_ITEM))
            return
        }
        module.add(id)
    }

    /**
     * Batch form: with no module, each id becomes its own SyncEntity row.
     */
    fun add(id: List<Long>) {
        val module = module
        if (module == null) {
            id.forEach { syncDao.put(SyncEntity(entityId = it, action = Action.SYNC_ITEM)) }
            return
        }
        module.add(id)
    }

    fun markAsSeen(id: Long) {
        val module = module
        if (module == null) {
            syncDao.put(SyncEntity(entityId = id, action = Action.MARK_AS_SEEN))
            return
        }
        module.markAsSeen(id)
    }

    fun markAsSeen(ids: List<Long>) {
        val module = module
        if (module == null) {
            ids.forEach { syncDao.put(SyncEntity(entityId = it, action = Action.MARK_AS_SEEN)) }
            return
        }
        module.markAsSeen(ids)
    }

    /**
     * Same fallback pattern as the other calls, queuing DELETE_ITEM rows, just as markAsSeen
     * queues MARK_AS_SEEN rows.
     */
    fun deleteEntity(id: Long) {
        val module = module
        if (module == null) {
            syncDao.put(SyncEntity(entityId = id, action = Action.DELETE_ITEM))
            return
        }
        module.remove(id)
    }

    fun deleteEtities(ids: List<Long>) {
        val module = module
        if (module == null) {
            ids.forEach { syncDao.put(SyncEntity(entityId = it, action = Action.DELETE_ITEM)) }
            return
        }
        module.remove(ids)
    }

//endregion
}
