/*
 * Turns the remote sync client's call log callbacks into Rx streams. Each handled callback wraps
 * the SDK event in an app-level event, or in a CallLogItemUpdate or CallLogEntity for items, and
 * pushes it into a private PublishSubject. The public observables re-emit these on the scheduler
 * given to the constructor and hide the subject, so subscribers cannot push into it. Nothing is
 * replayed, so a subscriber sees only events that arrive after it subscribes. The latest timestamp
 * delta is also kept in a readable property.
 */
package com.lanvino.common.controller.calllog.remote

import com.lanvino.common.controller.calllog.db.calllogtable.CallLogEntity
import com.lanvino.common.controller.remotesync.ConnectionStateUpdate
import com.lanvino.common.controller.remotesync.ErrorEvent
import com.lanvino.common.controller.remotesync.FetchRangeCompleteEvent
import com.lanvino.common.controller.remotesync.ItemsUpdatedEvent
import com.lanvino.common.controller.remotesync.SetAccountsEvent
import com.lanvino.common.controller.remotesync.SyncHandler
import com.lanvino.common.controller.remotesync.TimestampDeltaUpdate
import com.lanvino.common.controller.remotesync.UpdateItemsCompeteEvent
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.util.Log
import com.rendator.sdk.SipRemoteSync
import com.rendator.sdk.pb.Remotesync.RemoteSyncEvents
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

/**
 * settings and deviceHash are used only to convert fetched range items into CallLogEntity rows,
 * and scheduler only decides which thread subscribers are called on.
 */
class CallLogSyncHandler(private val settings: Settings, private val deviceHash: String, scheduler: Scheduler) :
    SyncHandler() {

    /**
     * Holds the delta from the most recent onTimestampDelta event and stays 0 until one arrives;
     * only this class can change it.
     */
    var timestampDelta: Long = 0
        private set

    /**
     * toSerialized lets a subject take onNext calls from several threads at once without breaking
     * the observable contract for its subscribers.
     */
    private val syncSubject: Subject<CallLogItemUpdate> = PublishSubject.create<CallLogItemUpdate>().toSerialized()
    private val updateItemSubject: Subject<CallLogItemUpdate> = PublishSubject.create<CallLogItemUpdate>().toSerialized()
    private val updateItemsSubject = PublishSubject.create<UpdateItemsCompeteEvent>()
    private val setAccountSubject = PublishSubject.create<SetAccountsEvent>().toSerialized()
    private val errorSubject = PublishSubject.create<ErrorEvent>().toSerialized()
    private val fetchRangeSubject = PublishSubject.create<FetchRangeCompleteEvent<CallLogEntity>>().toSerialized()
    private val connectionSubject = PublishSubject.create<ConnectionStateUpdate>().toSerialized()
    private val timestampDeltaSubject = PublishSubject.create<TimestampDeltaUpdate>()
    private val notifUpdateSubject = PublishSubject.create<ItemsUpdatedEvent>()
    private val notifUpdatesSubject = PublishSubject.create<ItemsUpdatedEvent>()

    /**
     * observeOn hands each emission to the constructor's scheduler, so subscriber code runs there
     * and not on the SDK callback thread; hide stops callers from casting the stream back to a
     * Subject.
     */
    val syncItemCompleted: Observable<CallLogItemUpdate> = syncSubject.observeOn(scheduler).hide()
    val updateItemCompleted: Observable<CallLogItemUpdate> = updateItemSubject.observeOn(scheduler).hide()
    val updateItemsCompleted: Observable<UpdateItemsCompeteEvent> = updateItemsSubject.observeOn(scheduler).hide()
    val accountsSet: Observable<SetAccountsEvent> = setAccountSubject.observeOn(scheduler).hide()
    val fetchRangeCompleted: Observable<FetchRangeCompleteEvent<CallLogEntity>> =
        fetchRangeSubject.observeOn(scheduler).hide()
    val error: Observable<ErrorEvent> = errorSubject.observeOn(scheduler).hide()
    val notificationUpdate: Observable<ItemsUpdatedEvent> = notifUpdateSubject.observeOn(scheduler).hide()
    val connection: Observable<ConnectionStateUpdate> = connectionSubject.observeOn(scheduler).hide()
    val notificationUpdates: Observable<ItemsUpdatedEvent> = notifUpdatesSubject.observeOn(scheduler).hide()

    // Events from the remote sync client

    override fun onSyncItemsComplete(sync: SipRemoteSync, event: RemoteSyncEvents.SyncItemsCompleteEvent) {
        // Emits one CallLogItemUpdate per item, in list order, and tags each with the batch's
        // revision. For example, three items at revision 7 give three emissions that all carry 7,
        // and an empty list emits nothing.
        event.itemsList.map { CallLogItemUpdate(sync, it, event.revision) }.forEach { syncSubject.onNext(it) }
    }

    override fun onConnectionState(sync: SipRemoteSync, event: RemoteSyncEvents.ConnectionStateEvent) {
        // The base class handling runs first, and only then are subscribers notified.
        super.onConnectionState(sync, event)
        connectionSubject.onNext(ConnectionStateUpdate(event))
    }

    override fun onSetAccounts(sync: SipRemoteSync, event: RemoteSyncEvents.SetAccountsEvent) {
        setAccountSubject.onNext(SetAccountsEvent(event))
    }

    override fun onUpdateItemsComplete(sync: SipRemoteSync, event: RemoteSyncEvents.UpdateItemsCompleteEvent) {
        updateItemsSubject.onNext(UpdateItemsCompeteEvent(event))
    }

    override fun onNotificationUpdate(sync: SipRemoteSync, event: RemoteSyncEvents.NotificationUpdateEvent) {
        notifUpdateSubject.onNext(ItemsUpdatedEvent(event))
    }

    override fun onUpdateItemComplete(sync: SipRemoteSync, event: RemoteSyncEvents.UpdateItemCompleteEvent) {
        // A single-item update is wrapped in the same CallLogItemUpdate type as syncItemCompleted,
        // built from the event's delta and revision.
        updateItemSubject.onNext(CallLogItemUpdate(sync, event.delta, event.revision))
    }

    override fun onError(sync: SipRemoteSync, event: RemoteSyncEvents.OnErrorEvent) {
        errorSubject.onNext(ErrorEvent(event))
    }

    override fun onTimestampDelta(sync: SipRemoteSync, event: RemoteSyncEvents.TimestampDeltaEvent) {
        // The property is written before the event is published, so code that reads timestampDelta
        // after this point gets the new value.
        timestampDelta = event.timestampDelta
        timestampDeltaSubject.onNext(TimestampDeltaUpdate(event))
    }

    override fun onFetchRangeComplete(sync: SipRemoteSync, event: RemoteSyncEvents.FetchRangeCompleteEvent) {
        // Each item is converted to a CallLogEntity here using this handler's settings and
        // deviceHash. The request id, offset and count pass through unchanged so a subscriber can
        // tell which fetch this list answers.
        val list = event.itemsList
            .map { it.toCallLogEntity(sync, settings, deviceHash, 0) }
        fetchRangeSubject.onNext(FetchRangeCompleteEvent(event.requestID, event.requestOffset, event.requestCount, list))
    }

    override fun onItemsUpdated(sync: SipRemoteSync, event: RemoteSyncEvents.ItemsUpdatedEvent) {
        notifUpdatesSubject.onNext(ItemsUpdatedEvent(event))
    }

    /**
     * These overrides receive message, reaction and conversation events, which this handler does
     * not publish; they either do nothing or only log.
     */
    override fun onMessageCount(sync: SipRemoteSync, event: RemoteSyncEvents.MessageCountEvent) {}

    override fun onMessageReactions(sync: SipRemoteSync?, event: RemoteSyncEvents.MessageReactionsEvent?) {
        Log.d("onMessageReaction triggered")
    }

    override fun onFetchMessagesReactionsComplete(
        sync: SipRemoteSync?,
        event: RemoteSyncEvents.FetchMessagesReactionsCompleteEvent?
    ) {
        Log.d("onFetchMessagesReactionsComplete")
    }

    override fun onConversationUpdated(sync: SipRemoteSync, event: RemoteSyncEvents.ConversationUpdatedEvent) {}

    override fun onFetchConversationComplete(sync: SipRemoteSync, event: RemoteSyncEvents.FetchConversationsCompleteEvent) {}
}
