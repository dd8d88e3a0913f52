/*
 * Looks up a buddy by its chat participant key, either among the XMPP buddies or among the SIP
 * buddies, and gathers its phone numbers with duplicates removed so a chooser screen can list
 * them. `init` must return true before `buddyKey`, `buddy` or `numbers` are read, because the two
 * `lateinit` fields throw until it has set them. The companion functions keep no state; the screen
 * also calls `getPhoneNumber` to turn a chosen string back into a `PhoneNumber`.
 */
package com.lanvino.voip.ui.main.contacts

import com.lanvino.common.controller.contacts.buddy.Buddy
import com.lanvino.common.controller.contacts.buddy.SipBuddies
import com.lanvino.common.controller.contacts.buddy.SipBuddy
import com.lanvino.common.controller.contacts.buddy.XmppBuddies
import com.lanvino.common.controller.contacts.buddy.XmppBuddy
import com.lanvino.common.controller.contacts.local.Contact
import com.lanvino.common.controller.contacts.local.data.PhoneNumber
import com.lanvino.common.controller.im.ChatParticipantKey
import com.lanvino.common.controller.im.SipChatParticipantKey
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.modules.android.Toaster
import com.lanvino.common.uiframework.presenters.AbstractPresenter
import com.lanvino.common.util.Log
import com.lanvino.voip.R

class ChooseNumberOfBuddyPresenter : AbstractPresenter() {
    private var contact : Contact? = null

    lateinit var buddyKey: ChatParticipantKey
    lateinit var buddy : Buddy

    /**
     * These getters fetch from `BriaGraph` on every access rather than caching the result.
     */
    private val xmppBuddies : XmppBuddies get() = BriaGraph.getXmppBuddies()
    private val sipBuddies : SipBuddies get() = BriaGraph.getSipBuddies()
    private val toaster : Toaster get() = BriaGraph.getToaster()

    var numbers: List<String> = emptyList()

    companion object {
        // XMPP buddies give their vCard phones, then a non-blank softphone; SIP buddies give
        // softphones before phones; any other buddy type gives an empty list. `distinct` keeps the
        // first occurrence, so phones ["100","200"] plus softphone "100" yield ["100","200"].
        fun getNumbers(buddy: Buddy): List<String> {
            val result = mutableListOf<String>()

            // Collect numbers from the buddy's vCard or contact
            if (buddy is XmppBuddy) {
                val vCard = buddy.vCard
                result.addAll(vCard.phoneList.map { it.number })

                val softphone = vCard.softphone
                if (!softphone.isNullOrBlank()) {
                    result.add(softphone)
                }
            } else if (buddy is SipBuddy) {
                val contact: Contact = buddy.contact
                result.addAll(contact.softphones.map { it.number })
                result.addAll(contact.phones.map { it.number })
            }

            // remove duplicated numbers
            val filtered = result.distinct()

            return filtered
        }

        // Returns null when nothing matches or the buddy is neither SIP nor XMPP. XMPP buddies
        // always get a newly built `PhoneNumber`, so their result is never null.
        fun getPhoneNumber(number: String, buddy: Buddy): PhoneNumber? {
            var result : PhoneNumber? = null

            if (buddy is SipBuddy) {
                val c = buddy.contact
                val allPhones = c.softphones
                // Softphones are searched before phones, so when both hold the same number the
                // softphone entry wins.
                allPhones.addAll(c.phones)
                allPhones.firstOrNull { it.number == number }?.let {
                    result = it
                }
            } else if (buddy is XmppBuddy) {
                result = PhoneNumber(PhoneNumber.MainType.PHONE_NUMBER, 2, number)
            }

            return result
        }
    }



    fun getContact(): Contact? = contact

    /**
     * Returns false for a null key, an unknown buddy, or a buddy with no numbers; only the last
     * case shows a toast. With `isSipBuddy` true, a key that is not a `SipChatParticipantKey`
     * throws at the cast.
     */
    fun init(chatParticipantKey: ChatParticipantKey?, isSipBuddy: Boolean): Boolean {

        if (chatParticipantKey == null) {
            Log.e("init - chatParticipantKey is null.")
            return false
        }

        var b : Buddy? = null
        if (!isSipBuddy) {
            b = xmppBuddies.getAllBuddies().find { it.key == chatParticipantKey }
        } else {
            b = sipBuddies.getBuddy((chatParticipantKey as SipChatParticipantKey))
        }

        if (b == null) {
            return false
        } else {
           buddy = b
        }
        // The key is stored only after a buddy is found, so a failed first call leaves `buddyKey`
        // unset.
        buddyKey = chatParticipantKey
        numbers = getNumbers(buddy)

        if (numbers.isEmpty()) {
            Log.e("init - No numbers for buddy.")
            toaster.toastLongWhenInForeground(getString(R.string.tBuddyHasNoNumbers))
            return false
        }

        return true
    }

}
