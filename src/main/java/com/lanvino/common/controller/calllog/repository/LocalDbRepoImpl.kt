/*
 * Provides call-log storage on top of two DAOs, with most reads, writes and deletes limited to the
 * current owner from settings. Each insert goes through baseDao, then deleteDao.deleteRest trims
 * the owner's log with a limit of 500. Rx results are subscribed on the io scheduler, while
 * coroutine Flow queries are returned as the DAO gives them. getAll and getUnreadMissedCalls
 * follow owner changes from rxSettingsOwner; the other owner-scoped methods read settings.owner
 * once, when they are called.
 */
package com.lanvino.common.controller.calllog.repository

import com.lanvino.common.controller.calllog.db.calllogtable.CallLogBaseDao
import com.lanvino.common.controller.calllog.db.calllogtable.CallLogEntity
import com.lanvino.common.controller.calllog.db.calllogtable.CallType
import com.lanvino.common.controller.calllog.db.calllogtable.DeleteDao
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.util.SipAddressUtils
import com.lanvino.common.util.rx.RxSettingsOwner

import io.reactivex.BackpressureStrategy
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow

open class LocalDbRepoImpl(protected val baseDao: CallLogBaseDao,
                           protected val deleteDao: DeleteDao,
                           protected val settings: Settings,
                           protected val rxSettingsOwner: RxSettingsOwner) : CallLogApi {

    override fun destroy() {
    }

    /**
     * Emits the insert's id, not the deleteRest result; trimming runs only after the insert
     * succeeds, and an exception from deleteRest fails the whole Single.
     */
    override fun put(entity: CallLogEntity): Single<Long> {
        return baseDao.put(entity).flatMap {
            Single.fromCallable {
                deleteDao.deleteRest(500, settings.owner)
            }.map { _ -> it }
        }.subscribeOn(Schedulers.io())
    }

    override fun put(entities: List<CallLogEntity>): Single<List<Long>> {
        // doOnSuccess trims after the batch insert; if deleteRest throws, the Single errors even
        // though the rows were already inserted.
        return baseDao.put(entities).doOnSuccess { deleteDao.deleteRest(500, settings.owner) }.subscribeOn(Schedulers.io())
    }

    override fun updateRecordFileName(id: Long, fileName: String): Single<Int> {
        return baseDao.updateRecordFileName(id, fileName).subscribeOn(Schedulers.io())
    }

    override fun get(id: Long): Maybe<CallLogEntity> {
        return baseDao.get(id, settings.owner).subscribeOn(Schedulers.io())
    }

    override fun getLast(callType: CallType): Maybe<CallLogEntity> {
        return baseDao.getLast(callType, settings.owner).subscribeOn(Schedulers.io())
    }

    override fun getAll(): Flowable<List<CallLogEntity>> {
        // LATEST keeps only the newest owner under backpressure, and switchMap drops the previous
        // owner's DAO stream, so rows of an old owner stop arriving after a switch.
        return rxSettingsOwner.behaviorObservable.toFlowable(BackpressureStrategy.LATEST).switchMap {
            baseDao.callLogChanges(it)
        }.subscribeOn(Schedulers.io())
    }

    /**
     * Unlike the Rx methods, these three Flow queries trim whitespace from the owner and apply no
     * scheduler, so the collector's context decides where they run.
     */
    override fun getAllNewImpl(): Flow<List<CallLogEntity>> {
        return baseDao.getAllAsFlow(settings.owner.trim())
    }

    override fun getAllMissedNewImpl(): Flow<List<CallLogEntity>> {
        return baseDao.getAllMissedAsFlow(settings.owner.trim())
    }

    override fun getAllConferencesNewImpl(): Flow<List<CallLogEntity>> {
        return baseDao.getAllConferenceAsFlow(settings.owner.trim())
    }

    override fun getAllCallLogsForSingleUserAsFlowImpl(
        contactNumbers: List<String>,
        collabLink: String
    ): Flow<List<CallLogEntity>> {

        // Spaces are removed before removeDomain runs, so "+1 555 0100@host" is passed on as
        // "+15550100@host".
        val formattedSipAddresses = contactNumbers.map {
            SipAddressUtils.removeDomain(it.replace(" ", ""))
        }

        // A blank owner reaches the DAO as null through takeIf; a non-blank collab link picks the
        // query that also matches that link.
        return if (collabLink.isNotBlank()) {
            baseDao.getAllCallLogsIncludingCollabForSingleUserAsFlow(
                settings.owner.takeIf { it.isNotBlank() },
                formattedSipAddresses,
                collabLink
            )
        } else {
            baseDao.getAllCallLogsForSingleUserAsFlow(
                settings.owner.takeIf { it.isNotBlank() },
                formattedSipAddresses
            )
        }
    }

    override fun getAllConferencesForSingleUser(collabLink: String): Flow<List<CallLogEntity>> {
        // A blank link returns an empty flow without querying; here the owner is passed untrimmed
        // and never turned into null.
        if (collabLink.isBlank()) {
            return emptyFlow()
        }
        return baseDao.getAllConferencesForSingleUser(
            settings.owner,
            collabLink
        )
    }


    /**
     * Only the ids of the given entities are passed on to deleteDao.
     */
    override fun delete(entities: List<CallLogEntity>): Single<Unit> {
        return Single.fromCallable { deleteDao.delete(entities.map { it.id }) }.subscribeOn(Schedulers.io())
    }

    override fun delete(entity: CallLogEntity): Single<Unit> {
        return Single.fromCallable { deleteDao.delete(entity.id) }.subscribeOn(Schedulers.io())
    }

    override fun delete(vararg callTypes: CallType): Single<Unit> {
        return Single.fromCallable { deleteDao.delete(callTypes, settings.owner) }.subscribeOn(Schedulers.io())
    }

    override fun deleteAll(): Single<Unit> {
        return Single.fromCallable { deleteDao.deleteAll(settings.owner) }.subscribeOn(Schedulers.io())
    }

    override fun markAllRead(): Completable {
        return baseDao.markAllRead(settings.owner).subscribeOn(Schedulers.io())
    }

    override fun getCountOfUnreadMissedCalls(): Flowable<Int> {
        return baseDao.countOfUnreadMissedCallsChanges(settings.owner).subscribeOn(Schedulers.io())
    }

    /**
     * Queries the owner given by the caller rather than settings.owner, and applies no scheduler.
     */
    override fun getCountOfUnreadMissedCallsFlow(owner: String): Flow<Int> {
        return baseDao.countOfUnreadMissedCallsChangesFlow(owner)
    }

    override fun getUnreadMissedCalls(): Flowable<List<CallLogEntity>> {
        // Uses the same owner-switching as getAll; distinctUntilChanged then drops a list equal to
        // the one emitted just before it.
        return rxSettingsOwner.behaviorObservable.toFlowable(BackpressureStrategy.LATEST).switchMap {
            baseDao.countUnreadMissedCallsChanges(it)
        }.distinctUntilChanged().subscribeOn(Schedulers.io())
    }

    override fun getCount(): Single<Int> {
        return baseDao.getCount(settings.owner).subscribeOn(Schedulers.io())
    }
}
