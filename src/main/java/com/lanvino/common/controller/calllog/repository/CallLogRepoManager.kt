/*
 * Picks one call log backend at runtime and forwards every CallLogRepo call to it. When BroadWorks
 * is fully enabled it uses BwCallLogDao. Otherwise, if the remote sync feature and the call
 * history sync setting are both on, it uses RemoteSyncRepoImpl, and if not, LocalDbRepoImpl. A
 * change to any of four watched settings destroys the current backend and builds a new one, so
 * callers keep holding this manager while the implementation underneath is swapped. Each build
 * also starts a background purge of conference logs from the local database when collaboration is
 * not fully enabled.
 */
package com.lanvino.common.controller.calllog.repository

import android.content.Context
import com.lanvino.common.controller.broadworks.BroadworksModule
import com.lanvino.common.controller.bw.BWServiceMgtController
import com.lanvino.common.controller.calllog.db.CallLogDatabase
import com.lanvino.common.controller.calllog.db.calllogtable.CallLogEntity
import com.lanvino.common.controller.calllog.db.calllogtable.CallType
import com.lanvino.common.controller.calllog.remote.CallLogRemoteStorage
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.core.ISettingsObserver
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.util.Log
import com.lanvino.common.util.rx.RxSettingsOwner
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers.io
import java.util.EnumSet

class CallLogRepoManager(
        context: Context,
        private val settings: Settings,
        private val broadWorksModule: BroadworksModule,
        private val bwServiceMgtController: BWServiceMgtController,
        private val rxSettingsOwner: RxSettingsOwner,
        private val remote: CallLogRemoteStorage) : CallLogRepo, ISettingsObserver {
    private val TAG = "CallLogRepoManager"
    private val db = CallLogDatabase.get(context)
    /**
     * Holds the collaboration purge subscriptions started by alignDataWithSettings; destroy()
     * clears it.
     */
    private val composite = CompositeDisposable()

    /**
     * This initializer calls create(), which uses db, composite and TAG, so those properties must
     * stay declared above it. Otherwise they would still be null when create() runs during
     * construction.
     */
    private var repo: CallLogRepo = create()

    /**
     * Only these four settings trigger a rebuild. FeatureCollaboration and CollaborationEnabled
     * are not in the set, so changing them alone does not rerun the conference purge.
     */
    init {
        settings.attachWeakObserver(this, EnumSet.of(ESetting.BroadWorksEnabled,
                ESetting.BroadWorksEnterpriseCallLog,
                ESetting.FeatureRemoteSync,
                ESetting.UseCallHistoryStrettoSync))
    }

    /**
     * Returns at once when both collaboration flags are true. Otherwise it loads the owner's
     * CONFERENCE and CONFERENCE_HOSTED logs off the main thread and hard-deletes them by id. The
     * filter drops an empty result, so no delete or log happens when there is nothing to purge.
     */
    private fun alignDataWithSettings() {
        if (settings.getBool(ESetting.FeatureCollaboration) && settings.getBool(ESetting.CollaborationEnabled)) {
            return
        }

        Log.d(TAG, "Collaboration is off delete all collaboration history from local database.")
        db.callLogDao()
                .getAllByCallTypes(arrayOf(CallType.CONFERENCE, CallType.CONFERENCE_HOSTED), settings.getOwner())
                .observeOn(io())
                .subscribeOn(io())
                .filter { it.isNotEmpty() }
                .subscribe({ entities ->
                    db.hardDeleteDao()
                            .delete(entities.map { it.id })
                    Log.d(TAG, "Deleted ${entities.size} collaboration logs from db.")
                }, { e -> Log.e(TAG, "Error occurred while deleting collaboration history", e) })
                .addTo(composite)
    }

    private fun create(): CallLogRepo {
        Log.d(TAG, "Creating repo instance")

        // Branch order sets the priority. With BroadWorks fully enabled and both sync settings on,
        // BwCallLogDao is chosen and remote sync is ignored.
        val repo: CallLogRepo = when {
            isBwOn() -> BwCallLogDao(settings, broadWorksModule, bwServiceMgtController)
            isSyncOn() -> RemoteSyncRepoImpl(db, remote, settings, rxSettingsOwner)
            else -> LocalDbRepoImpl(db.callLogDao(), db.hardDeleteDao(), settings, rxSettingsOwner)
        }

        alignDataWithSettings()
        Log.d(TAG, repo::class.java.name + " repo impl created")
        return repo
    }

    private fun isBwOn(): Boolean = broadWorksModule.isBroadworksFullEnabled()
    private fun isSyncOn(): Boolean = settings.getBool(ESetting.FeatureRemoteSync) && settings.getBool(ESetting.UseCallHistoryStrettoSync)

    /**
     * Each forwarding call reads repo when it is made. A Flowable or Single obtained earlier stays
     * bound to the instance that produced it, even after a settings change replaces repo.
     */
    override fun delete(entity: CallLogEntity): Single<Unit> = repo.delete(entity)

    override fun delete(entities: List<CallLogEntity>): Single<Unit> = repo.delete(entities)

    override fun delete(vararg callTypes: CallType): Single<Unit> = repo.delete(*callTypes)

    override fun deleteAll(): Single<Unit> = repo.deleteAll()

    /**
     * Pending purge subscriptions are cleared before the current backend is destroyed.
     */
    override fun destroy() {
        composite.clear()
        return repo.destroy()
    }

    override fun get(id: Long): Maybe<CallLogEntity> = repo.get(id)

    override fun getAll(): Flowable<List<CallLogEntity>> = repo.getAll()

    override fun getCount(): Single<Int> = repo.getCount()

    override fun getCountOfUnreadMissedCalls(): Flowable<Int> = repo.getCountOfUnreadMissedCalls()

    override fun getLast(callType: CallType): Maybe<CallLogEntity> = repo.getLast(callType)

    override fun getUnreadMissedCalls(): Flowable<List<CallLogEntity>> = repo.getUnreadMissedCalls()

    override fun markAllRead(): Single<Unit> = repo.markAllRead()

    /**
     * The set of changed settings is not inspected. Any watched change destroys the old backend
     * before the new one is created and assigned, which also reruns the collaboration purge.
     */
    override fun onSettingsChanged(changedSettings: Set<ESetting>) {
        repo.destroy()
        repo = create()
    }

    override fun put(entity: CallLogEntity): Single<Long> = repo.put(entity)

    override fun put(entities: List<CallLogEntity>): Single<List<Long>> = repo.put(entities)

    override fun update(entity: CallLogEntity): Single<Int> = repo.update(entity)

    override fun update(entities: List<CallLogEntity>): Single<Int> = repo.update(entities)
}
