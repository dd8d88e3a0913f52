/*
 * Models one push-to-talk call log group row. It is built from a log entity and holds identity
 * fields, a list of PttSubItem entries and a contact-match state that matchWithContact moves from
 * Matching to Matched, DoesNotExist or back to NotMatched. The copy constructor and clone carry
 * sub-items, expansion and selection into a new instance with a given contact state. The two
 * equality methods let callers tell identity changes apart from display-state changes. call and
 * delete hand work to the PTT controller and the repository, and entityId needs at least one
 * sub-item to have been added first.
 */
package com.lanvino.voip.ui.main.calllog.callloglist.models.group

import android.os.Bundle
import com.lanvino.common.controller.accounts.core.IAccounts
import com.lanvino.common.controller.calllog.db.pttcalllogtable.PttCallLogEntity
import com.lanvino.common.controller.calllog.db.pttcalllogtable.PttSessionType
import com.lanvino.common.controller.calllog.repository.PttCallLogRepo
import com.lanvino.common.controller.contacts.buddy.Buddies
import com.lanvino.common.controller.contacts.buddy.Buddy
import com.lanvino.common.controller.contacts.local.FindContactResult
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.pushtotalk.PttConversations
import com.lanvino.common.pushtotalk.PttIdentity
import com.lanvino.common.util.Result
import com.lanvino.common.util.SipAddressUtils
import com.lanvino.voip.ui.main.calllog.callloglist.models.CallLogItemBase
import com.lanvino.voip.ui.main.calllog.callloglist.models.subgroup.PttSubItem
import com.lanvino.voip.ui.main.calllog.callloglist.models.subgroup.SubGroupItem
import com.lanvino.voip.ui.main.contacts.ContactDisplayScreen
import io.reactivex.Completable
import io.reactivex.Maybe

class PttGroupItem : GroupItem {

    val id: String
    private val name: String
    val date: Long
    private val number: String
    val session: PttSessionType
    private val relativeElapsedDate: String
    private val remoteDomain: String

    private var internalContact: GroupContact = GroupContact.NotMatched()

    override var isCallButtonVisible: Boolean = true

    override var isExpanded: Boolean = false

    override var isSelected: Boolean = false

    val items: MutableList<PttSubItem> = mutableListOf()

    constructor(entity: PttCallLogEntity) {
        this.id = GroupItem.createUniqueId(entity)
        this.number = entity.remoteId
        this.date = entity.createdAt
        this.session = entity.sessionType
        this.relativeElapsedDate = GroupItem.formatDate(date)

        // For one-to-one sessions the remote id is an address, so the domain is the text after the
        // first '@'; "alice@host" gives "host", and an id without '@' yields the whole id. An
        // empty display name falls back to the remote id. Group sessions use the id as the name
        // and keep no domain.
        if (entity.sessionType == PttSessionType.ONE_TO_ONE) {
            remoteDomain = entity.remoteId.substringAfter('@')
            name = entity.remoteDisplayName.ifEmpty { entity.remoteId }
        } else {
            remoteDomain = ""
            name = entity.remoteId
        }
    }

    /**
     * Rebuilds the immutable fields through the private constructor, which recomputes the relative
     * date text from date, so it can differ from the source's text. It then installs the given
     * contact state and copies the sub-item references and the expanded and selected flags.
     * isCallButtonVisible is not copied and starts as true.
     */
    constructor(item: PttGroupItem, contact: GroupContact): this(
        id = item.id,
        number = item.number,
        name = item.name,
        date = item.date,
        session = item.session,
        remoteDomain = item.remoteDomain
    ) {
        this.internalContact = contact

        this.items.addAll(item.items)
        this.isExpanded = item.isExpanded
        this.isSelected = item.isSelected
    }

    private constructor (id: String,
                         number: String,
                         name: String,
                         date: Long,
                         session: PttSessionType,
                         remoteDomain: String) {
        this.id = id
        this.name = name
        this.date = date
        this.number = number
        this.session = session
        this.remoteDomain = remoteDomain
        this.relativeElapsedDate = GroupItem.formatDate(date)
    }

    override val itemType: Int get() {
        return 2
    }

    override val uniqueIdentifier: String get() {
        return id
    }

    fun getName(): String {
        return name
    }

    override fun createdAt(): Long {
        return date
    }

    fun getNumber(): String {
        return number
    }

    fun getRemoteDomain(): String {
        return remoteDomain
    }

    override val type: GroupItem.GroupType get() {
        // This is exhaustive over both session types, so adding a session type forces a new branch
        // here.
        return when (session) {
            PttSessionType.ONE_TO_ONE -> GroupItem.GroupType.PTT_ONE_TO_ONE
            PttSessionType.ONE_TO_MANY -> GroupItem.GroupType.PTT_ONE_TO_MANY
        }
    }

    fun getRelativeElapsedDate(): String {
        return relativeElapsedDate
    }

    /**
     * A lookup that returns null makes the Maybe complete empty, which records DoesNotExist, while
     * a found contact records Matched. Dispose and error reset the state only while it is still
     * Matching, so a finished result is never overwritten by a late dispose.
     */
    override fun matchWithContact(buddies: Buddies, accounts: IAccounts): Maybe<FindContactResult> {
        return Maybe.fromCallable {
            val domain = SipAddressUtils.getAddress(number, remoteDomain)
            BriaGraph.findContactByNumber(domain)
        }.doOnSubscribe {
            internalContact = GroupContact.Matching()
        }.doOnSuccess { result ->
            internalContact = GroupContact.Matched(result)
        }.doOnComplete {
            internalContact = GroupContact.DoesNotExist()
        }.doOnDispose {
            if (internalContact.isMatching()) internalContact = GroupContact.NotMatched()
        }.doOnError {
            if (internalContact.isMatching()) internalContact = GroupContact.NotMatched()
        }
    }

    /**
     * Returning to NotMatched lets a later matchWithContact run the lookup again.
     */
    override fun markContactInfoAsDeprecated() {
        internalContact = GroupContact.NotMatched()
    }

    override val subItems: List<SubGroupItem> get() {
        return items
    }

    fun addContentItem(item: PttSubItem) {
        items.add(item)
    }

    /**
     * This uses the last sub-item's identifier parsed as a Long. It throws NoSuchElementException
     * when items is empty and NumberFormatException when the identifier is not numeric.
     */
    override val entityId: Long get() {
        return items.last().uniqueIdentifier.toLong()
    }

    override val contact: GroupContact get() {
        return internalContact
    }

    override val buddy: Buddy? get() {
        return when(val result = internalContact.matched()) {
            is FindContactResult.LocalContact -> result.sipBuddy
            is FindContactResult.Xmpp -> result.buddy
            else -> null
        }
    }

    fun getBuddyDetailsBundle(): Result<Bundle, String> {
        val result = internalContact.matched()
        val buddy = when(result) {
            is FindContactResult.LocalContact -> result.sipBuddy
            is FindContactResult.Xmpp -> result.buddy
            else -> null
        }

        // The two failures tell "no match" apart from "a match of a kind other than LocalContact
        // or Xmpp, or one without a buddy".
        return when {
            result == null -> Result.Failure("Contact is missing")
            buddy == null -> Result.Failure("Buddy is missing")
            else -> Result.Success(ContactDisplayScreen.bundleForRosterContact(buddy.buddyKey))
        }
    }

    override fun clone(): CallLogItemBase {
        return PttGroupItem(this, internalContact.clone())
    }

    /**
     * Adds the contact state and the UI flags on top of the immutable comparison.
     * isCallButtonVisible is checked in both methods.
     */
    override fun equalsByFullDataSet(other: CallLogItemBase): Boolean {
        if (other !is PttGroupItem) return false
        return equalsByImmutableDataSet(other) &&
                internalContact == other.contact &&
                isCallButtonVisible == other.isCallButtonVisible &&
                isExpanded == other.isExpanded &&
                isSelected == other.isSelected
    }

    override fun equalsByImmutableDataSet(other: CallLogItemBase): Boolean {
        if (other !is PttGroupItem) return false
        return id == other.id &&
                date == other.date &&
                type == other.type &&
                number == other.number &&
                remoteDomain == other.remoteDomain &&
                SubGroupItem.isEqual(items, other.items) &&
                relativeElapsedDate == other.relativeElapsedDate && isCallButtonVisible == other.isCallButtonVisible
    }

    fun call(ctrl: PttConversations) {
        if (session == PttSessionType.ONE_TO_ONE) {
            // "sip:alice@host" becomes a Sip identity "alice@host". Any other number is treated as
            // Xmpp, and substringAfter drops text up to the first colon, or keeps the whole number
            // when there is none.
            val type = if (number.startsWith("sip:")) PttIdentity.Type.Sip else PttIdentity.Type.Xmpp
            ctrl.openDialogForOneToOne(PttIdentity(type, number.substringAfter(':'),  name))
        } else {
            ctrl.openDialogForChannelId(number)
        }
    }

    /**
     * Each sub-item's delete runs as its own Completable and they are merged. The result completes
     * once all have completed, fails on the first error, and completes at once when items is
     * empty.
     */
    fun delete(repo: PttCallLogRepo): Completable = Completable.merge(items.map { it.delete(repo) })
}
