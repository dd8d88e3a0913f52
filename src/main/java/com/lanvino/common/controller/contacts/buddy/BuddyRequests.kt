package com.lanvino.common.controller.contacts.buddy

import com.lanvino.common.controller.presence.IBuddyRequestNumberObserver
import com.lanvino.common.controller.settings.branding.EAccountType
import com.lanvino.common.util.IObservable
import com.lanvino.common.util.Log
import com.lanvino.common.util.SyncObservableDelegate
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The pending presence requests of all accounts. XMPP requests are answered through the roster;
 * SIP ones (a watcher subscribing to the user's presence) through the handler given with them.
 */
class BuddyRequests {

    /**
     * Answers one SIP request; given by whoever added it.
     */
    fun interface ISipResponder {
        fun respond(request: BuddyRequest, accept: Boolean)
    }

    private val requests = CopyOnWriteArrayList<BuddyRequest>()
    private val sipResponders = HashMap<BuddyRequest, ISipResponder>()
    private val numberObservers = SyncObservableDelegate<IBuddyRequestNumberObserver>()
    private var xmppBuddiesProvider: (() -> XmppBuddies)? = null

    val buddyRequestsList: List<BuddyRequest>
        get() = requests.toList()

    val buddyRequestNumberObservable: IObservable<IBuddyRequestNumberObserver>
        get() = numberObservers

    /**
     * XmppBuddies is built after this class, so it is reached through the provider when needed.
     */
    fun additionalInit(xmppBuddiesProvider: () -> XmppBuddies) {
        this.xmppBuddiesProvider = xmppBuddiesProvider
    }

    /**
     * A second request from the same address to the same account replaces the first.
     */
    fun addBuddyRequest(request: BuddyRequest, sipResponder: ISipResponder? = null) {
        val before = requests.size
        val replaced = requests.filter { it.uri == request.uri && it.account.identifier == request.account.identifier }
        requests.removeAll(replaced)
        synchronized(sipResponders) { replaced.forEach { sipResponders.remove(it) } }
        requests.add(request)
        sipResponder?.let { synchronized(sipResponders) { sipResponders[request] = it } }
        Log.d("addBuddyRequest - ${request.uri} for ${request.account.identifier}")
        fireNumberChanged(before)
    }

    /**
     * Drops the requests from this address to this account, e.g. when the requester withdraws.
     */
    fun removeBuddyRequest(uri: String, accountIdentifier: String) {
        val before = requests.size
        val removed = requests.filter { it.uri == uri && it.account.identifier == accountIdentifier }
        if (removed.isEmpty()) return
        requests.removeAll(removed)
        synchronized(sipResponders) { removed.forEach { sipResponders.remove(it) } }
        fireNumberChanged(before)
    }

    /**
     * Drops every request of an account, e.g. when it unregisters.
     */
    fun removeBuddyRequestsOf(accountIdentifier: String) {
        requests.filter { it.account.identifier == accountIdentifier }.forEach { removeBuddyRequest(it.uri, accountIdentifier) }
    }

    /**
     * A null request (one no longer in the list) is ignored.
     */
    fun handleXmppResponse(request: BuddyRequest?, response: BuddyRequest.EXmppResponseType) {
        if (request == null) {
            Log.e("handleXmppResponse - No request.")
            return
        }
        if (!requests.contains(request)) {
            Log.w("handleXmppResponse - Request no longer pending: ${request.uri}")
            return
        }
        when (request.type) {
            EAccountType.Xmpp -> {
                val xmppBuddies = xmppBuddiesProvider?.invoke()
                if (xmppBuddies == null) {
                    Log.e("handleXmppResponse - XmppBuddies not ready.")
                    return
                }
                when (response) {
                    BuddyRequest.EXmppResponseType.Accept -> xmppBuddies.acceptBuddyRequest(request)
                    BuddyRequest.EXmppResponseType.Block -> xmppBuddies.rejectBuddyRequest(request)
                    BuddyRequest.EXmppResponseType.Ignore -> Unit
                }
            }
            else -> {
                val responder = synchronized(sipResponders) { sipResponders[request] }
                when (response) {
                    BuddyRequest.EXmppResponseType.Accept -> responder?.respond(request, true)
                    BuddyRequest.EXmppResponseType.Block -> responder?.respond(request, false)
                    BuddyRequest.EXmppResponseType.Ignore -> Unit
                }
            }
        }
        removeBuddyRequest(request.uri, request.account.identifier)
    }

    fun acceptAllBuddyRequests() {
        buddyRequestsList.forEach { handleXmppResponse(it, BuddyRequest.EXmppResponseType.Accept) }
    }

    fun declineAllBuddyRequests() {
        buddyRequestsList.forEach { handleXmppResponse(it, BuddyRequest.EXmppResponseType.Block) }
    }

    private fun fireNumberChanged(before: Int) {
        val now = requests.size
        numberObservers.notifyObservers { it.onBuddyRequestNumberChanged(now, before) }
    }
}
