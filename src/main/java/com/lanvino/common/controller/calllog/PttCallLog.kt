/*
 * Wraps the push-to-talk call log DAO of CallLogDatabase in RxJava types, with the work scheduled
 * on the io scheduler. Writes and most one-shot queries are built with fromCallable, so the
 * database is touched only when the result is subscribed. Queries scoped to an owner read it from
 * settings.getOwner(). The two live streams instead follow the owner emitted by
 * BriaGraph.rxSettingsOwner and move to the new owner's DAO stream whenever that owner changes.
 */
package com.lanvino.common.controller.calllog

import com.lanvino.common.controller.calllog.db.CallLogDatabase
import com.lanvino.common.controller.calllog.db.pttcalllogtable.PttCallLogEntity
import com.lanvino.common.controller.calllog.db.pttcalllogtable.PttCallType
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.util.rx.RxSettingsOwner
import io.reactivex.BackpressureStrategy
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers.io

class PttCallLog(private val db: CallLogDatabase,
                 val settings: Settings,
                 rxSettingsOwner: RxSettingsOwner) {

    /**
     * Emits whatever the DAO put returns for the single entity; nothing is written until
     * subscription.
     */
    fun add(entity: PttCallLogEntity): Single<Long> = Single.fromCallable {
        db.pttCallLogDao().put(entity)
    }.subscribeOn(io())


    fun add(entities: List<PttCallLogEntity>): Single<List<Long>> = Single.fromCallable {
        db.pttCallLogDao().put(entities)
    }.subscribeOn(io())

    /**
     * switchMap cancels the previous owner's DAO stream each time a new owner is emitted, so only
     * the current owner's entries flow downstream. LATEST backpressure keeps just the newest owner
     * if emissions outpace the DAO side.
     */
    fun changes(): Flowable<List<PttCallLogEntity>> = BriaGraph.rxSettingsOwner
            .behaviorObservable
            .observeOn(io())
            .subscribeOn(io())
            .toFlowable(BackpressureStrategy.LATEST)
            .switchMap { db.pttCallLogDao().changesBy(it) }


    /**
     * Uses the same owner-switching chain as changes(), but emits the DAO's unseen missed-log
     * count for the current owner.
     */
    fun countOfUnseenMissedLogs(): Flowable<Int> = BriaGraph.rxSettingsOwner
            .behaviorObservable
            .observeOn(io())
            .subscribeOn(io())
            .toFlowable(BackpressureStrategy.LATEST)
            .switchMap { db.pttCallLogDao().countOfUnseenMissedLogs(it) }!!

    fun delete(entity: PttCallLogEntity): Completable = Completable.fromCallable {
        db.pttCallLogDao().delete(entity)
    }.subscribeOn(io())!!

    fun delete(entities: List<PttCallLogEntity>): Completable = Completable.fromCallable {
        db.pttCallLogDao().delete(entities)
    }.subscribeOn(io())!!


    /**
     * settings.getOwner() is called inside the callable, so the owner used is the one current at
     * subscription time.
     */
    fun deleteAll(): Completable = Completable
            .fromCallable { db.pttCallLogDao().deleteAll(settings.getOwner()) }
            .observeOn(io())
            .subscribeOn(io())

    /**
     * blockingGet holds the io thread that runs this callable until the owner's entries of the
     * given type are loaded. They are then passed to the list delete in a single call.
     */
    fun deleteAllByType(type: PttCallType): Completable = Completable.fromCallable {
        db.pttCallLogDao().delete(db.pttCallLogDao().getAllByOwnerAndType(settings.getOwner(), type).blockingGet())
    }.subscribeOn(io())

    fun deleteById(id: Long): Completable = Completable
            .fromCallable { db.pttCallLogDao().deleteById(id, settings.getOwner()) }
            .observeOn(io())
            .subscribeOn(io())

    /**
     * Unlike the fromCallable methods, settings.getOwner() is evaluated when this method is
     * called, not when the Single is subscribed.
     */
    fun getAllByType(type: PttCallType): Single<List<PttCallLogEntity>> = db.pttCallLogDao()
            .getAllByOwnerAndType(settings.getOwner(), type)
            .observeOn(io())
            .subscribeOn(io())

    fun markAllAsSeen(): Completable = Completable.fromCallable {
        db.pttCallLogDao().markAllAsSeen(settings.getOwner())
    }.observeOn(io()).subscribeOn(io())

    fun update(entity: PttCallLogEntity): Single<Int> = Single.fromCallable {
        db.pttCallLogDao().update(entity)
    }.subscribeOn(io())!!

    fun update(entities: List<PttCallLogEntity>): Single<Int> = Single.fromCallable {
        db.pttCallLogDao().update(entities)
    }.subscribeOn(io())
}
