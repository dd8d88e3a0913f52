/*
 * Room generates these queries over CallLogEntity rows, and the return type decides how each one
 * runs. Single and Maybe run once when subscribed. Flowable and Flow run the query again after
 * each change of the calllog table. The Blocking methods and getById run on the calling thread, so
 * Room refuses them on the main thread unless the database allows it. Writes by id (put, update,
 * updateRecordFileName) do not check the owner, unlike the reads. Removing rows goes through
 * HardDelete or SoftDelete instead.
 */
package com.lanvino.common.controller.calllog.db.calllogtable

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Single
import kotlinx.coroutines.flow.Flow

/**
 * Reads and writes of the calllog table. Every read is for one settings owner (provisioningUser)
 * and leaves out soft-deleted rows unless it says otherwise; lists are newest first.
 */
@Dao
interface CallLogBaseDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun put(entity: CallLogEntity): Single<Long>

    /**
     * Room inserts the whole list in one transaction and emits the row ids in list order.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun put(entities: List<CallLogEntity>): Single<List<Long>>

    /**
     * Matches by primary key id only and emits how many rows changed. It emits 0 when no row has
     * that id, for example an entity never put (id 0).
     */
    @Update
    fun update(entity: CallLogEntity): Single<Int>

    /**
     * Emits the number of rows changed over the whole list.
     */
    @Update
    fun update(entities: List<CallLogEntity>): Single<Int>

    /**
     * Any owner, deleted or not. autoDeleteRecordings passes an empty fileName here to clear a
     * recording reference.
     */
    @Query("UPDATE calllog SET recordFileName = :fileName WHERE id = :id")
    fun updateRecordFileName(id: Long, fileName: String): Single<Int>

    /**
     * Completes empty, without error, when the row is missing, belongs to another owner or is
     * soft-deleted.
     */
    @Query("SELECT * FROM calllog WHERE id = :id AND provisioningUser = :owner AND deleted = 0")
    fun get(id: Long, owner: String): Maybe<CallLogEntity>

    /**
     * When includeDeleted is true the deleted filter drops out, so soft-deleted rows are found
     * too. When it is false this behaves like get(id, owner).
     */
    @Query("SELECT * FROM calllog WHERE id = :id AND provisioningUser = :owner AND (deleted = 0 OR :includeDeleted)")
    fun get(id: Long, owner: String, includeDeleted: Boolean): Maybe<CallLogEntity>

    /**
     * Runs on the calling thread and returns null in every case where get completes empty.
     */
    @Query("SELECT * FROM calllog WHERE id = :id AND provisioningUser = :owner AND deleted = 0")
    fun getBlocking(id: Long, owner: String): CallLogEntity?

    @Query("SELECT * FROM calllog WHERE id = :id AND provisioningUser = :owner AND (deleted = 0 OR :includeDeleted)")
    fun getBlocking(id: Long, owner: String, includeDeleted: Boolean): CallLogEntity?

    /** Any owner, deleted or not. */
    @Query("SELECT * FROM calllog WHERE id = :id")
    fun getById(id: Long): CallLogEntity?

    @Query("SELECT * FROM calllog WHERE serverId = :serverId AND provisioningUser = :owner")
    fun getByServerId(serverId: Long, owner: String): Maybe<CallLogEntity>

    /**
     * A one-time snapshot, unlike callLogChanges and getAllAsFlow, which run the same query again
     * after each table change.
     */
    @Query("SELECT * FROM calllog WHERE provisioningUser = :owner AND deleted = 0 ORDER BY date DESC")
    fun getAll(owner: String): Single<List<CallLogEntity>>

    /**
     * Unread entries of every call type, not only missed ones.
     */
    @Query("SELECT * FROM calllog WHERE provisioningUser = :owner AND deleted = 0 AND unread = 1 ORDER BY date DESC")
    fun getAllUnread(owner: String): Single<List<CallLogEntity>>

    /**
     * The callTypes are bound as their names through CallTypeConverter. An empty array matches no
     * rows.
     */
    @Query("SELECT * FROM calllog WHERE provisioningUser = :owner AND deleted = 0 AND callType IN (:callTypes) ORDER BY date DESC")
    fun getAllByCallTypes(callTypes: Array<CallType>, owner: String): Single<List<CallLogEntity>>

    /**
     * Empty when the owner has no entry of that type. If two entries share the newest date, either
     * one may come back.
     */
    @Query("SELECT * FROM calllog WHERE provisioningUser = :owner AND deleted = 0 AND callType = :callType ORDER BY date DESC LIMIT 1")
    fun getLast(callType: CallType, owner: String): Maybe<CallLogEntity>

    /** The owner's entries now and after every change of the table. */
    @Query("SELECT * FROM calllog WHERE provisioningUser = :owner AND deleted = 0 ORDER BY date DESC")
    fun callLogChanges(owner: String): Flowable<List<CallLogEntity>>

    /**
     * Same rows as callLogChanges, but as a coroutine Flow.
     */
    @Query("SELECT * FROM calllog WHERE provisioningUser = :owner AND deleted = 0 ORDER BY date DESC")
    fun getAllAsFlow(owner: String): Flow<List<CallLogEntity>>

    /**
     * The type names are SQL literals here, so they must equal the CallType names that
     * CallTypeConverter stores, or rows stop matching.
     */
    @Query("SELECT * FROM calllog WHERE provisioningUser = :owner AND deleted = 0 AND callType IN ('MISSED', 'BLOCKED') ORDER BY date DESC")
    fun getAllMissedAsFlow(owner: String): Flow<List<CallLogEntity>>

    @Query("SELECT * FROM calllog WHERE provisioningUser = :owner AND deleted = 0 AND callType IN ('CONFERENCE', 'CONFERENCE_HOSTED') ORDER BY date DESC")
    fun getAllConferenceAsFlow(owner: String): Flow<List<CallLogEntity>>

    /** A null owner matches every owner. Numbers are compared without their domain. */
    @Query("SELECT * FROM calllog WHERE (:owner IS NULL OR provisioningUser = :owner) AND deleted = 0 AND number IN (:numbers) ORDER BY date DESC")
    fun getAllCallLogsForSingleUserAsFlow(owner: String?, numbers: List<String>): Flow<List<CallLogEntity>>

    /** As above, plus the conference calls of the given conference (its link is the entry's forwardedTo). */
    @Query("SELECT * FROM calllog WHERE (:owner IS NULL OR provisioningUser = :owner) AND deleted = 0 AND (number IN (:numbers) OR (callType IN ('CONFERENCE', 'CONFERENCE_HOSTED') AND (number = :collabLink OR forwardedTo = :collabLink))) ORDER BY date DESC")
    fun getAllCallLogsIncludingCollabForSingleUserAsFlow(owner: String?, numbers: List<String>, collabLink: String): Flow<List<CallLogEntity>>

    /**
     * Unlike the two queries above, owner is required here. The link may sit in number or in
     * forwardedTo, and either match counts.
     */
    @Query("SELECT * FROM calllog WHERE provisioningUser = :owner AND deleted = 0 AND callType IN ('CONFERENCE', 'CONFERENCE_HOSTED') AND (number = :collabLink OR forwardedTo = :collabLink) ORDER BY date DESC")
    fun getAllConferencesForSingleUser(owner: String, collabLink: String): Flow<List<CallLogEntity>>

    /**
     * Has no deleted filter, so soft-deleted rows are marked read too. The Completable finishes
     * once the update has run.
     */
    @Query("UPDATE calllog SET unread = 0 WHERE provisioningUser = :owner AND unread = 1")
    fun markAllRead(owner: String): Completable

    /**
     * Counts MISSED and BLOCKED together and emits again after each table change. For example, 3
     * unread missed and 1 unread blocked give 4.
     */
    @Query("SELECT COUNT(*) FROM calllog WHERE provisioningUser = :owner AND deleted = 0 AND unread = 1 AND callType IN ('MISSED', 'BLOCKED')")
    fun countOfUnreadMissedCallsChanges(owner: String): Flowable<Int>

    /**
     * Same count as a coroutine Flow.
     */
    @Query("SELECT COUNT(*) FROM calllog WHERE provisioningUser = :owner AND deleted = 0 AND unread = 1 AND callType IN ('MISSED', 'BLOCKED')")
    fun countOfUnreadMissedCallsChangesFlow(owner: String): Flow<Int>

    /** The unread missed (or blocked) calls themselves, now and after every change. */
    @Query("SELECT * FROM calllog WHERE provisioningUser = :owner AND deleted = 0 AND unread = 1 AND callType IN ('MISSED', 'BLOCKED') ORDER BY date DESC")
    fun countUnreadMissedCallsChanges(owner: String): Flowable<List<CallLogEntity>>

    /**
     * Soft-deleted rows are left out, so this can be lower than the row count that
     * HardDelete.deleteRest trims to.
     */
    @Query("SELECT COUNT(*) FROM calllog WHERE provisioningUser = :owner AND deleted = 0")
    fun getCount(owner: String): Single<Int>

    /**
     * If several entries name the same file, only one of them is returned.
     */
    @Query("SELECT * FROM calllog WHERE provisioningUser = :owner AND deleted = 0 AND recordFileName = :fileName LIMIT 1")
    fun getByRecordFileName(fileName: String, owner: String): Maybe<CallLogEntity>
}
