/*
 * Backs a menu of responses to a single buddy request. setConfiguration looks up the request by
 * URI in the shared BuddyRequests list and stores it. handleRequestResponse then passes that
 * stored request, with the chosen response type, to the same BuddyRequests object. If
 * setConfiguration has not succeeded first, buddyRequest is still null and null is what gets
 * passed on.
 */
package com.lanvino.voip.ui.main.contacts

import com.lanvino.common.controller.contacts.buddy.BuddyRequest
import com.lanvino.common.controller.contacts.buddy.BuddyRequests
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.uiframework.presenters.AbstractPresenter
import com.lanvino.common.uiframework.presenters.IPresenterEventTypeEnum
import com.lanvino.common.util.Log
import com.lanvino.voip.R

class BuddyRequestActionPresenter : AbstractPresenter() {
    /**
     * Menu entries in display order: Accept, Ignore, Block. The Block action is labelled with the
     * decline string.
     */
    val items = listOf(
            Item(BuddyRequest.EXmppResponseType.Accept, R.drawable.check_selected, R.string.tAccept),
            Item(BuddyRequest.EXmppResponseType.Ignore, R.drawable.check_box_unselected, R.string.tIgnore),
            Item(BuddyRequest.EXmppResponseType.Block, R.drawable.ic_offline, R.string.tDecline)
    )
    var buddyRequest: BuddyRequest? = null
        private set

    fun handleRequestResponse(response: BuddyRequest.EXmppResponseType) {
        buddyRequests.handleXmppResponse(buddyRequest, response)
    }

    /**
     * Returns false and leaves any earlier request in place when nothing matches. A null URI
     * matches only a request whose uri is also null.
     */
    fun setConfiguration(buddyRequestUri: String?): Boolean {
        val buddyRequest = buddyRequests.buddyRequestsList.firstOrNull { it.uri == buddyRequestUri }
        if (buddyRequest == null) {
            Log.e("setConfiguration - Could not find buddy request for $buddyRequestUri.")
            return false
        }
        this.buddyRequest = buddyRequest
        return true
    }

    data class Item(
            val action: BuddyRequest.EXmppResponseType,
            val icon: Int,
            val text: Int
    )

    enum class Events : IPresenterEventTypeEnum

//region Getters

    private val buddyRequests: BuddyRequests
        get() = BriaGraph.getBuddyRequests()

//endregion
}
