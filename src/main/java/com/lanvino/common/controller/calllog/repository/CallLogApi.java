package com.lanvino.common.controller.calllog.repository;

import com.lanvino.common.controller.calllog.db.calllogtable.CallLogEntity;
import com.lanvino.common.controller.calllog.db.calllogtable.CallType;

import java.util.List;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Maybe;
import io.reactivex.Single;
import kotlin.Unit;
import kotlinx.coroutines.flow.Flow;

/**
 * A store of the call log of the current settings owner: the local database, the remote-synced
 * one, or BroadWorks' server log. (Java, so Kotlin callers may read the getters as properties:
 * repo.all, repo.unreadMissedCalls, repo.countOfUnreadMissedCalls.)
 */
public interface CallLogApi {

	void destroy();

	/** Emits the new entry's id. */
	Single<Long> put(CallLogEntity entity);

	Single<List<Long>> put(List<CallLogEntity> entities);

	Single<Integer> updateRecordFileName(long id, String fileName);

	Maybe<CallLogEntity> get(long id);

	/** The newest entry of the type, if any. */
	Maybe<CallLogEntity> getLast(CallType callType);

	/** All entries, newest first, now and after every change. */
	Flowable<List<CallLogEntity>> getAll();

	Flow<List<CallLogEntity>> getAllNewImpl();

	Flow<List<CallLogEntity>> getAllMissedNewImpl();

	Flow<List<CallLogEntity>> getAllConferencesNewImpl();

	/** The calls with any of these numbers (and, given a link, that conference's calls). */
	Flow<List<CallLogEntity>> getAllCallLogsForSingleUserAsFlowImpl(List<String> contactNumbers, String collabLink);

	Flow<List<CallLogEntity>> getAllConferencesForSingleUser(String collabLink);

	Single<Unit> delete(List<CallLogEntity> entities);

	Single<Unit> delete(CallLogEntity entity);

	Single<Unit> delete(CallType... callTypes);

	Single<Unit> deleteAll();

	Completable markAllRead();

	Flowable<Integer> getCountOfUnreadMissedCalls();

	Flow<Integer> getCountOfUnreadMissedCallsFlow(String owner);

	Flowable<List<CallLogEntity>> getUnreadMissedCalls();

	Single<Integer> getCount();
}
