/*
 * Models one conference row in the call log, built from a conference-type CallLogEntity and then
 * filled with merged sub-items through addContentItem and addRecordItem. Its id, name, number and
 * date come from that first entity, while entityId reads the last added sub-item, so at least one
 * sub-item must be added before entityId is read. Contact matching is switched off: there is no
 * buddy, matchWithContact gives an empty Maybe and the contact is always DoesNotExist. The hosted
 * flag, set for CONFERENCE_HOSTED entities, decides which conference check passes and how
 * startConference joins. delete turns the sub-items back into entities for the repository,
 * optionally removing recordings first.
 */
package com.lanvino.voip.ui.main.calllog.callloglist.models.group

import android.content.Context
import android.net.Uri
import com.lanvino.common.controller.accounts.core.IAccounts
import com.lanvino.common.controller.calllog.db.calllogtable.CallLogEntity
import com.lanvino.common.controller.calllog.db.calllogtable.CallType
import com.lanvino.common.controller.calllog.repository.CallLogRepository
import com.lanvino.common.controller.collaboration.CollaborationController
import com.lanvino.common.controller.contacts.buddy.Buddies
import com.lanvino.common.controller.contacts.buddy.Buddy
import com.lanvino.common.controller.contacts.local.FindContactResult
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.voip.ui.main.calllog.callloglist.models.CallLogItemBase
import com.lanvino.voip.ui.main.calllog.callloglist.models.subgroup.GenericSubItem
import com.lanvino.voip.ui.main.calllog.callloglist.models.subgroup.MergedSubGroupItem
import com.lanvino.voip.ui.main.calllog.callloglist.models.subgroup.RecordSubItem
import com.lanvino.voip.ui.main.calllog.callloglist.models.subgroup.SubGroupItem
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.rxkotlin.subscribeBy

class ConfGroupItem : GroupItem {

    /**
     * isExpanded and isSelected are compared only by equalsByFullDataSet, while
     * isCallButtonVisible is compared by both equality checks.
     */
    override var isExpanded: Boolean = false
    override var isCallButtonVisible: Boolean = true
    override val type = GroupItem.GroupType.CONF
    override val itemType: Int
        get() = CallLogItemBase.TYPE_ITEM_CONF_GROUP

    val id: String
    val createdAt: Long
    val relativeElapsedDate: String
    val name: String
    val number: String

    val hosted: Boolean

    val items: MutableList<MergedSubGroupItem>
    /**
     * Set only by addRecordItem or copied by the copy constructor, and it never goes back to
     * false; it is part of equalsByImmutableDataSet.
     */
    var hasRecordItem: Boolean = false
        private set

    override var isSelected: Boolean = false

    /**
     * last() throws on an empty items list, and toLong throws if the last sub-item's identifier is
     * not numeric.
     */
    override val entityId: Long
        get() = items.last().uniqueIdentifier.toLong()

    override val buddy: Buddy?
        get() = null

    override fun markContactInfoAsDeprecated() {}

    constructor(entity: CallLogEntity) {
        // Only CONFERENCE and CONFERENCE_HOSTED are accepted; any other call type throws
        // IllegalArgumentException before a field is set.
        val isConferenceEntity = setOf(CallType.CONFERENCE_HOSTED, CallType.CONFERENCE)
                .contains(entity.callType)

        if (!isConferenceEntity) {
            throw IllegalArgumentException("Only conference entities expected!")
        }

        // An entity with id 42 gives the id g42.
        this.id = GroupItem.createUniqueId(entity)
        this.createdAt = entity.date
        // The relative date text is fixed at construction time and does not change as time passes.
        this.relativeElapsedDate = GroupItem.formatDate(entity.date)
        this.name = entity.remoteName
        this.number = entity.number

        this.hosted = (entity.callType == CallType.CONFERENCE_HOSTED)
        this.items = mutableListOf()
    }

    /**
     * The items list is stored by reference, not copied.
     */
    private constructor(
        id: String,
        createdAt: Long,
        name: String,
        number: String,
        hosted: Boolean,
        items: MutableList<MergedSubGroupItem>
    ) {
        this.id = id
        this.name = name
        this.items = items
        this.number = number
        this.hosted = hosted

        this.createdAt = createdAt
        this.relativeElapsedDate = GroupItem.formatDate(createdAt)
    }

    /**
     * The items list is handed over as the same object, so a copy and its original share sub-items
     * and later additions; the private constructor also recomputes relativeElapsedDate from the
     * current time.
     */
    constructor(item: ConfGroupItem) : this(item.id, item.createdAt, item.name, item.number, item.hosted, item.items) {
        isSelected = item.isSelected
        isExpanded = item.isExpanded
        hasRecordItem = item.hasRecordItem
        isCallButtonVisible = item.isCallButtonVisible
    }

    override val subItems: List<SubGroupItem>
        get() = items as List<SubGroupItem>

    override fun matchWithContact(buddies: Buddies, accounts: IAccounts): Maybe<FindContactResult> {
        return Maybe.empty()
    }

    override fun createdAt(): Long {
        return createdAt
    }

    override val uniqueIdentifier: String
        get() = id

    override fun clone(): CallLogItemBase {
        return ConfGroupItem(this)
    }

    /**
     * Adds isExpanded and isSelected on top of the immutable comparison.
     */
    override fun equalsByFullDataSet(other: CallLogItemBase): Boolean {
        return other is ConfGroupItem
                && this.equalsByImmutableDataSet(other)
                && isExpanded == other.isExpanded
                && isSelected == other.isSelected
                && this.isCallButtonVisible == other.isCallButtonVisible
    }

    /**
     * Sub-items are compared through SubGroupItem.isEqual; the relative date string is compared
     * too, so two copies made at different times can differ once that text changes.
     */
    override fun equalsByImmutableDataSet(other: CallLogItemBase): Boolean {
        return other is ConfGroupItem
                && id == other.id
                && name == other.name
                && type == other.type
                && number == other.number
                && createdAt == other.createdAt
                && hasRecordItem == other.hasRecordItem
                && SubGroupItem.isEqual(items, other.items)
                && relativeElapsedDate == other.relativeElapsedDate
                && this.isCallButtonVisible == other.isCallButtonVisible
    }

    override val contact: GroupContact
        get() = GroupContact.DoesNotExist()

    fun addContentItem(item: GenericSubItem) {
        items.add(item)
    }

    fun addRecordItem(item: RecordSubItem) {
        hasRecordItem = true
        items.add(item)
    }

    fun delete(repo: CallLogRepository, context: Context, settings: Settings, withRecordings: Boolean): Completable {
        // Each sub-item becomes a CallLogEntity with only its numeric id, callType and externalId,
        // where a null externalId becomes an empty string.
        val list = items.map {
            CallLogEntity(it.uniqueIdentifier.toLong(), callType = it.callType, externalId = it.externalId.orEmpty())
        }

        return if (withRecordings) {
            // Every sub-item's onDeleteRequested runs merged; the rows are deleted only after all
            // of them complete, and any error skips the row deletion and reaches the caller.
            val deleteItems = items
                .map { it.onDeleteRequested(context, settings) }
                .let { Completable.merge(it) }

            deleteItems.andThen(
                repo.delete(list)
                    .ignoreElement()
            )
        } else {
            // The delete is subscribed inside the callable with errors ignored, so the returned
            // Completable completes once that subscription is made, not once the rows are gone.
            Completable.fromCallable {
                repo.delete(list)
                    .ignoreElement()
                    .subscribeBy(onError = { }, onComplete = { })
            }
        }
    }

    fun isConfCallEnabled(ctrl: CollaborationController): Boolean {
        // The two checks are exclusive: with collaboration available, exactly one is true,
        // depending on hosted.
        return ctrl.isCollabAvailable && !hosted
    }

    fun isHostedConfCallEnabled(ctrl: CollaborationController): Boolean {
        return ctrl.isCollabAvailable && hosted
    }

    /**
     * A hosted conference joins with a null Uri, and any other parses the stored number as a Uri;
     * both pass history as the source.
     */
    fun startConference(ctrl: CollaborationController) {
        if (hosted) {
            ctrl.tryToJoinCollabConference(null, "history");
        } else {
            ctrl.tryToJoinCollabConference(Uri.parse(number), "history");
        }
    }
}
