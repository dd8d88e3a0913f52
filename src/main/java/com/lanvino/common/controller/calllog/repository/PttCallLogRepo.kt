/*
 * Wraps the call log DAO for the PTT call log table and scopes most reads and bulk deletes to the
 * owner taken from Settings. Every Rx method both subscribes and emits on the io scheduler, so
 * callers that need the main thread must switch there themselves. Both add methods call deleteRest
 * with a limit of 200 after a successful insert. The changes and countOfUnseenMissedLogs methods
 * start a fresh DAO query each time RxSettingsOwner emits a value.
 */
package com.lanvino.common.controller.calllog.repository

import com.lanvino.common.controller.calllog.db.CallLogDatabase
import com.lanvino.common.controller.calllog.db.pttcalllogtable.PttCallLogEntity
import com.lanvino.common.controller.calllog.db.pttcalllogtable.PttCallType
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.util.rx.RxSettingsOwner
import io.reactivex.BackpressureStrategy
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.flow.Flow

class PttCallLogRepo(
    private val db: CallLogDatabase,
    private val settings: Settings,
    private val rxSettingsOwner: RxSettingsOwner
){

    /**
     * deleteRest sits in doOnSuccess, so it runs only after the insert succeeds and before the new
     * row id reaches the subscriber. settings.owner is read at that moment, not when add is
     * called.
     */
    fun add(entity: PttCallLogEntity): Single<Long> =
        db.pttCallLogDao().put(entity)
            .doOnSuccess {
                db.pttCallLogDao().deleteRest(200,settings.owner)
            }
            .observeOn(Schedulers.io())
            .subscribeOn(Schedulers.io())

    /**
     * Works like the single add, but deleteRest runs once after the whole batch is inserted rather
     * than once per row.
     */
    fun add(entity: List<PttCallLogEntity>): Single<List<Long>> =
        db.pttCallLogDao().put(entity)
            .doOnSuccess {
                db.pttCallLogDao().deleteRest(200,settings.owner)
            }
            .observeOn(Schedulers.io())
            .subscribeOn(Schedulers.io())

    /**
     * The entity is updated as passed in; unlike getById, no owner filter is applied here.
     */
    fun update(entity: PttCallLogEntity): Single<Int> =
        db.pttCallLogDao().update(entity)
            .observeOn(Schedulers.io())
            .subscribeOn(Schedulers.io())

    fun update(entity: List<PttCallLogEntity>): Single<Int> =
        db.pttCallLogDao().update(entity)
            .observeOn(Schedulers.io())
            .subscribeOn(Schedulers.io())

    fun delete(entity: PttCallLogEntity): Completable =
        db.pttCallLogDao().delete(entity)
            .observeOn(Schedulers.io())
            .subscribeOn(Schedulers.io())

    fun delete(entity: List<PttCallLogEntity>): Completable =
        db.pttCallLogDao().delete(entity)
            .observeOn(Schedulers.io())
            .subscribeOn(Schedulers.io())

    /**
     * settings.owner is read when this method is called, not on subscription, so a Maybe built
     * before an owner switch still queries the old owner.
     */
    fun getById(id: Long): Maybe<PttCallLogEntity> =
        db.pttCallLogDao().getByLocalId(id,settings.owner)
            .observeOn(Schedulers.io())
            .subscribeOn(Schedulers.io())

    fun getAllByType(type: PttCallType): Single<List<PttCallLogEntity>> =
        db.pttCallLogDao().getAllByOwnerAndType(settings.owner, type)
            .observeOn(Schedulers.io())
            .subscribeOn(Schedulers.io())

    fun deleteById(id: Long): Completable =
        db.pttCallLogDao().deleteById(id,settings.owner)
            .observeOn(Schedulers.io())
            .subscribeOn(Schedulers.io())

    fun deleteAll(): Completable =
        db.pttCallLogDao().deleteAll(settings.owner)
            .observeOn(Schedulers.io())
            .subscribeOn(Schedulers.io())

    /**
     * Reads the owner's rows of that type once, then deletes exactly that list. Rows of the same
     * type inserted between the read and the delete are kept.
     */
    fun deleteAllByType(type: PttCallType): Completable =
        db.pttCallLogDao().getAllByOwnerAndType(settings.owner, type)
            .flatMapCompletable { db.pttCallLogDao().delete(it) }
            .observeOn(Schedulers.io())
            .subscribeOn(Schedulers.io())

    /**
     * switchMap drops the DAO stream for the previous value whenever a new value arrives, so every
     * emitted list belongs to the latest one. LATEST keeps only the newest upstream value when
     * downstream lags.
     */
    fun changes(): Flowable<List<PttCallLogEntity>> =
        rxSettingsOwner.getBehaviorObservable()
            .observeOn(Schedulers.io())
            .subscribeOn(Schedulers.io())
            .toFlowable(BackpressureStrategy.LATEST)
            .switchMap { db.pttCallLogDao().changesBy(it) }


    /**
     * Applies to the owner current at call time; rows of other owners keep their seen flag.
     */
    fun markAllAsSeen(): Completable =
        db.pttCallLogDao().markAllAsSeen(settings.owner)
            .observeOn(Schedulers.io())
            .subscribeOn(Schedulers.io())

    /**
     * Follows the same switchMap pattern as changes, so the count restarts from a new query on
     * each emission.
     */
    fun countOfUnseenMissedLogs(): Flowable<Int> =
        rxSettingsOwner.getBehaviorObservable()
            .observeOn(Schedulers.io())
            .subscribeOn(Schedulers.io())
            .toFlowable(BackpressureStrategy.LATEST)
            .switchMap { db.pttCallLogDao().countOfUnseenMissedLogs(it) }

    /**
     * Unlike the Rx methods, this one takes the owner explicitly and applies no scheduler here, so
     * it does not follow owner changes.
     */
    fun countOfUnseenMissedLogsFlow(owner: String): Flow<Int> =
        db.pttCallLogDao().countOfUnseenMissedLogsFlow(owner)
}
