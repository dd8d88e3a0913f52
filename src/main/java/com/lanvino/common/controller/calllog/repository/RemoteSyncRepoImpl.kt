/*
 * Wraps the local call-log repository so that successful local writes, deletes and read-marking
 * are mirrored to a remote store. Each override calls the parent and then forwards ids to the
 * remote on the io scheduler. Bulk deletes and read-marking first read the owner's affected rows.
 * On construction a background pass walks the owner's stored entries, keeps valid, not-yet-synced
 * ones and hands each to removeStale. destroy must be called to dispose that pass.
 */
package com.lanvino.common.controller.calllog.repository

import com.lanvino.common.controller.calllog.db.CallLogDatabase
import com.lanvino.common.controller.calllog.db.calllogtable.CallLogEntity
import com.lanvino.common.controller.calllog.db.calllogtable.CallType
import com.lanvino.common.controller.calllog.db.calllogtable.DeleteDao
import com.lanvino.common.controller.calllog.remote.CallLogRemoteStorage
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.util.Log
import com.lanvino.common.util.rx.RxSettingsOwner
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class RemoteSyncRepoImpl(
    db: CallLogDatabase,
    private val remote: CallLogRemoteStorage,
    settings: Settings,
    rxSettingsOwner: RxSettingsOwner
) : LocalDbRepoImpl(db.callLogDao(), db.softDeleteDao() as DeleteDao, settings, rxSettingsOwner) {
    /**
     * Holds the subscription of the construction-time clean-up pass so that destroy can stop it.
     */
    private val disposable: Disposable;

    /**
     * Runs at construction, so the clean-up starts before any put or delete. Each entry goes
     * through toMaybe, and entries for which it yields nothing are dropped by flatMapMaybe.
     */
    init {
        Log.d("Created");

        // Pre-sync clean-up of the owner's stored entries
        disposable = baseDao.getAll(settings.owner)
            .subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
            .toObservable()
            .flatMapIterable { it }
            .filter { isValidItem(it) }
            .flatMapMaybe { item -> toMaybe(db, item) }
            .filter { isNotSynced(it) }
            .map(::toEntity)
            .doOnSubscribe { logSubscribe(it) }
            .doOnComplete { Log.d("init- Pre sync item clean-up: Completed."); }
            .subscribe({ removeStale(db, it) }, ::logError)
    }

    override fun put(entity: CallLogEntity): Single<Long> {
        // With DisableLocalCallHistory set, nothing is stored or sent to the remote and 0 is
        // returned.
        if (settings.getBool(ESetting.DisableLocalCallHistory))
            return Single.fromCallable { 0L }

        // remote.add receives the Long emitted by the parent put, not the entity, and only after
        // the local put succeeds.
        return super.put(entity)
            .observeOn(Schedulers.io())
            .doOnSuccess(remote::add)
    }

    override fun put(entities: List<CallLogEntity>): Single<List<Long>> {
        // This is the same switch as the single put, and callers get an empty list.
        if (settings.getBool(ESetting.DisableLocalCallHistory))
            return Single.fromCallable { emptyList<Long>() }

        return super.put(entities)
            .observeOn(Schedulers.io())
            .doOnSuccess(remote::add)
    }

    override fun delete(entities: List<CallLogEntity>): Single<Unit> {
        // The remote delete runs only after the local delete succeeds, so a local error skips it.
        return super.delete(entities)
            .observeOn(Schedulers.io())
            .doOnSuccess { remote.deleteEtities(entities.map { it.id }) }
    }

    override fun delete(entity: CallLogEntity): Single<Unit> {
        return super.delete(entity)
            .observeOn(Schedulers.io())
            .doOnSuccess { remote.deleteEntity(entity.id) }
    }

    override fun delete(vararg callTypes: CallType): Single<Unit> {
        // The matching rows are fetched first so their ids are still known after the parent's list
        // delete removes them. Because the parent overload is called, this class's delete(List)
        // does not also notify the remote.
        return baseDao.getAllByCallTypes(arrayOf(*callTypes), settings.owner)
            .subscribeOn(Schedulers.io())
            .flatMap { entities ->
                super.delete(entities)
                    .map { entities }
            }.doOnSuccess { remote.deleteEtities(it.map { it.id }) }
            .map { Unit }
    }

    override fun deleteAll(): Single<Unit> {
        // The owner's rows are read before super.deleteAll so their ids can be sent afterwards.
        // With no rows, the remote gets an empty id list.
        return baseDao.getAll(settings.owner)
            .subscribeOn(Schedulers.io())
            .flatMap { entities ->
                super.deleteAll()
                    .map { entities }
            }.doOnSuccess { remote.deleteEtities(it.map { it.id }) }
            .map { Unit }
    }

    override fun markAllRead(): Completable {
        // Here the remote markAsSeen runs on the unread ids before the parent marks them read
        // locally, the reverse order of the other overrides.
        return baseDao.getAllUnread(settings.owner)
            .subscribeOn(Schedulers.io())
            .doOnSuccess { entities -> remote.markAsSeen(entities.map { it.id }) }
            .flatMapCompletable { super.markAllRead() }
    }

    override fun destroy() {
        // Parent teardown runs first, then the clean-up subscription is disposed.
        super.destroy()
        disposable.dispose()
        Log.d("Destroyed");
    }
}
