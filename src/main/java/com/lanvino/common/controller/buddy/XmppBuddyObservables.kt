package com.lanvino.common.controller.buddy

import com.lanvino.common.controller.contacts.buddy.XmppBuddy

import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

/**
 * Singleton that takes care of objects, that are necessary for global communication of XmppBuddy Changes
 */
object XmppBuddyObservables{
    /**
     * Serialized so onNext may be called from several threads; late subscribers get only buddies
     * emitted after they subscribe.
     */
    private val publishSubject = PublishSubject.create<XmppBuddy>().toSerialized()

    fun notifyNewBuddy(xmppBuddy: XmppBuddy){
        publishSubject.onNext(xmppBuddy)
    }

    val observable:Subject<XmppBuddy> get() = publishSubject
}
