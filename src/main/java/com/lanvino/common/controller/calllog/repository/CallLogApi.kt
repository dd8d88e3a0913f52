package com.lanvino.common.controller.calllog.repository

import com.lanvino.common.controller.calllog.db.calllogtable.CallLogEntity
import com.lanvino.common.controller.calllog.db.calllogtable.CallType
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Single
import kotlinx.coroutines.flow.Flow

/**
 * A store of the call log of the current settings owner: the local database, the remote-synced
 * one, or BroadWorks' server log.
 */
interface CallLogApi {

    fun destroy()

    /** Emits the new entry's id. */
    fun put(entity: CallLogEntity): Single<Long>

    fun put(entities: List<CallLogEntity>): Single<List<Long>>

    fun updateRecordFileName(id: Long, fileName: String): Single<Int>

    fun get(id: Long): Maybe<CallLogEntity>

    /** The newest entry of the type, if any. */
    fun getLast(callType: CallType): Maybe<CallLogEntity>

    /** All entries, newest first, now and after every change. */
    fun getAll(): Flowable<List<CallLogEntity>>

    fun getAllNewImpl(): Flow<List<CallLogEntity>>

    fun getAllMissedNewImpl(): Flow<List<CallLogEntity>>

    fun getAllConferencesNewImpl(): Flow<List<CallLogEntity>>

    /** The calls with any of these numbers (and, given a link, that conference's calls). */
    fun getAllCallLogsForSingleUserAsFlowImpl(contactNumbers: List<String>, collabLink: String): Flow<List<CallLogEntity>>

    fun getAllConferencesForSingleUser(collabLink: String): Flow<List<CallLogEntity>>

    fun delete(entities: List<CallLogEntity>): Single<Unit>

    fun delete(entity: CallLogEntity): Single<Unit>

    fun delete(vararg callTypes: CallType): Single<Unit>

    fun deleteAll(): Single<Unit>

    fun markAllRead(): Completable

    fun getCountOfUnreadMissedCalls(): Flowable<Int>

    fun getCountOfUnreadMissedCallsFlow(owner: String): Flow<Int>

    fun getUnreadMissedCalls(): Flowable<List<CallLogEntity>>

    fun getCount(): Single<Int>
}
