/*
 * Merges the XMPP and SIP buddy sources into one list and one observer stream. At construction it
 * attaches weak observers to both sources and forwards each of their callbacks to its own
 * observers, with the buddy passed on as the common Buddy type. allBuddies is rebuilt on each
 * read, XMPP buddies first and SIP ones after, and key lookup scans that list.
 */
package com.lanvino.common.controller.contacts.buddy

import com.lanvino.common.util.IObservable
import com.lanvino.common.util.SyncObservableDelegate

/**
 * XMPP and SIP buddies together, for those that don't care which kind a buddy is.
 */
class Buddies(
    private val xmppBuddies: XmppBuddies,
    private val sipBuddies: SipBuddies
) {
    interface IObserver {
        fun onBuddyListUpdated()
        fun onBuddyRemoved(buddy: Buddy)
        fun onBuddyPresenceChanged(buddy: Buddy)
    }

    private val observers = SyncObservableDelegate<IObserver>()

    val observable: IObservable<IObserver>
        get() = observers

    val allBuddies: List<Buddy>
        get() = xmppBuddies.allBuddies + sipBuddies.allBuddies

    /**
     * This is kept in a field because the source attaches it only weakly; a local object could be
     * collected, and forwarding would then stop.
     */
    private val xmppObserver = object : XmppBuddies.IObserver {
        override fun onBuddyListUpdated() = observers.notifyObservers { it.onBuddyListUpdated() }
        override fun onBuddyRemoved(buddy: XmppBuddy) = observers.notifyObservers { it.onBuddyRemoved(buddy) }
        override fun onBuddyPresenceChanged(buddy: XmppBuddy) = observers.notifyObservers { it.onBuddyPresenceChanged(buddy) }
    }

    private val sipObserver = object : SipBuddies.IObserver {
        override fun onBuddyListUpdated() = observers.notifyObservers { it.onBuddyListUpdated() }
        override fun onBuddyRemoved(buddy: SipBuddy) = observers.notifyObservers { it.onBuddyRemoved(buddy) }
        override fun onBuddyPresenceChanged(buddy: SipBuddy) = observers.notifyObservers { it.onBuddyPresenceChanged(buddy) }
    }

    init {
        xmppBuddies.observable.attachWeakObserver(xmppObserver)
        sipBuddies.observable.attachWeakObserver(sipObserver)
    }

    /**
     * The buddy known by this buddy key ("TYPE|account|address"), null when there is none.
     */
    fun getBuddyByNewKey(key: String?): Buddy? {
        // A null or empty key returns null without scanning.
        if (key.isNullOrEmpty()) return null
        // The scan is linear over a freshly built list, and the first buddy with an equal key
        // wins.
        return allBuddies.firstOrNull { it.buddyKey == key }
    }
}
