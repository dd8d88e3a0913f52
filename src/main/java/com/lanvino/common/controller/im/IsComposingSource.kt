/*
 * Tracks the typing state of each conversation and publishes every change as an Event on a
 * BehaviorSubject, so a new subscriber first receives the latest event. setIsComposing lazily
 * creates one Holder per conversation. Each Holder owns a 20-second timer that emits a false event
 * unless a later update for that conversation cancels it first.
 */
package com.lanvino.common.controller.im

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.Subject
import java.util.concurrent.TimeUnit

class IsComposingSource {
    data class Event(val conversationId: ConversationId, val isComposing: Boolean)

    /**
     * Entries are never removed, so one Holder stays for each conversation ever seen.
     */
    private val holders = mutableMapOf<ConversationId, Holder>()
    /**
     * Serialized because the timer fires on the computation scheduler while setIsComposing may be
     * called from other threads, and onNext calls must not overlap.
     */
    internal val subject: Subject<Event> = BehaviorSubject.create<Event>().toSerialized()
    val observable: Observable<Event> = subject

    fun setIsComposing(conversationId: ConversationId, isComposing: Boolean) {
        var holder: Holder? = holders[conversationId]
        if (holder == null) {
            holder = Holder()
            holders[conversationId] = holder
        }
        holder.setIsComposing(conversationId, isComposing)

        subject.onNext(Event(conversationId, isComposing))
    }

    private inner class Holder {
        private var delayedTypingDisposable: Disposable? = null

        fun setIsComposing(conversationId: ConversationId, isComposing: Boolean) {
            // The pending timeout is disposed first, so a false update cancels the auto-clear and
            // a repeated true restarts the full 20 seconds.
            delayedTypingDisposable?.dispose()
            if (isComposing) {
                // Clears the composing state when no new update arrives within 20 seconds
                delayedTypingDisposable = Observable.timer(20, TimeUnit.SECONDS, Schedulers.computation())
                    .subscribe({ subject.onNext(Event(conversationId, false)) }, { })
            }
        }
    }
}
