/*
 * Turns call log database entities into group items for the call log list. mapToGroupList walks
 * the entities in order and starts a new group whenever an entity does not match the first entity
 * of the current group. It then builds a SipGroupItem or ConfGroupItem from each run, with every
 * entity as a sub item. mapToGroupItem builds one group from a list of entities. Both go through
 * the addContentItem overloads, which split entities into record and plain sub items by whether a
 * record file name is present.
 */
package com.lanvino.voip.ui.main.calllog.callloglist.mappers

import android.content.Context
import com.lanvino.common.controller.accounts.core.IAccounts
import com.lanvino.common.controller.calllog.db.calllogtable.CallLogEntity
import com.lanvino.common.controller.calllog.db.calllogtable.CallType
import com.lanvino.common.controller.calllog.compareNumber
import com.lanvino.common.controller.calllog.getRemoteDomain
import com.lanvino.common.util.Validator
import com.lanvino.voip.ui.main.calllog.callloglist.models.group.ConfGroupItem
import com.lanvino.voip.ui.main.calllog.callloglist.models.group.GroupItem
import com.lanvino.voip.ui.main.calllog.callloglist.models.group.SipGroupItem
import com.lanvino.voip.ui.main.calllog.callloglist.models.subgroup.GenericSubItem
import com.lanvino.voip.ui.main.calllog.callloglist.models.subgroup.RecordSubItem

object DefaultLogMapper {

    fun mapToGroupList(
        newEntityList: List<CallLogEntity>,
        accounts: IAccounts,
        context: Context,
        callButtonVisible: Boolean
    ) : List<GroupItem> {

        // Only neighbouring entities are merged: for A, A, B, A the result is three groups, [A,
        // A], [B] and [A].
        val tmpStorage = mutableListOf<MutableList<CallLogEntity>>()
        // storageIndex always equals the last index of tmpStorage, so adding at that index
        // appends.
        var storageIndex = -1
        newEntityList.forEach { entity ->

            if (tmpStorage.isEmpty()) {
                storageIndex += 1
                tmpStorage.add(storageIndex, mutableListOf(entity))
                return@forEach
            }

            val firstInGroup = tmpStorage[storageIndex].first()
            // Each entity is compared with its group's first entity, not its last.
            val equal = if (firstInGroup.callType == CallType.CONFERENCE_HOSTED &&
                entity.callType == CallType.CONFERENCE_HOSTED) {
                // Any two hosted conferences in a row merge.
                true
            } else if (firstInGroup.callType == CallType.CONFERENCE && entity.callType == CallType.CONFERENCE) {
                // Conferences compare the part after "//". substringAfter returns the whole string
                // when there is no "//".
                firstInGroup.number.substringAfter("//") == entity.number.substringAfter("//")
            } else if (Validator.isValidIpAddress(entity.getRemoteDomain()) ||
                Validator.isValidIpAddress(firstInGroup.getRemoteDomain())
            ) {
                // When either side has an IP address as its domain, the number and the account
                // must match exactly rather than through compareNumber.
                firstInGroup.accountUsername == entity.accountUsername &&
                        firstInGroup.number == entity.number
            } else {
                firstInGroup.compareNumber(entity) && firstInGroup.accountUsername == entity.accountUsername
            }

            if (equal) {
                tmpStorage[storageIndex].add(entity)
            } else {
                storageIndex += 1
                tmpStorage.add(storageIndex, mutableListOf(entity))
            }
        }

        return tmpStorage.map { listInGroup ->
            val first = listInGroup.first()
            // The first entity's call type picks the group class. Later entities in the run become
            // sub items whatever their own type.
            val groupItem = when(first.callType) {
                CallType.INCOMING, CallType.OUTGOING, CallType.MISSED, CallType.COMPLETED_ELSEWHERE,
                CallType.FORWARDED, CallType.BLOCKED, CallType.VOICE_MAIL -> {
                    // The first entity serves as the header and is also added as the first sub
                    // item.
                    SipGroupItem(listInGroup.first(), accounts).apply {
                        listInGroup.forEach {
                            addContentItem(this, it)
                        }
                    }
                }
                CallType.CONFERENCE, CallType.CONFERENCE_HOSTED -> {
                    ConfGroupItem(first).apply {
                        listInGroup.forEach {
                            addContentItem(this, it)
                        }
                    }
                }
            }

            groupItem.isCallButtonVisible = callButtonVisible
            return@map groupItem
        }
    }

    /**
     * Returns null on an empty list. Entities are walked in reverse, so the last entity of the
     * input becomes the group header and is added as the first sub item.
     */
    fun mapToGroupItem(entities: List<CallLogEntity>, accounts: IAccounts) : GroupItem? {

        when(entities.firstOrNull()?.callType ?: return null) {
            CallType.INCOMING, CallType.OUTGOING, CallType.MISSED, CallType.COMPLETED_ELSEWHERE,
            CallType.FORWARDED, CallType.BLOCKED, CallType.VOICE_MAIL -> {
                var itemHolder : SipGroupItem? = null
                entities.reversed().forEach {
                    if (itemHolder == null) {
                        itemHolder = SipGroupItem(it, accounts).apply {
                            // Only the SIP group is created expanded with its call button shown.
                            // The conference group keeps its defaults.
                            isExpanded = true
                            isCallButtonVisible = true
                            addContentItem(this, it)
                        }
                    } else {
                        // itemHolder is a captured var, so it cannot be smart cast inside the
                        // lambda. The elvis never fires once the first entity has set it.
                        addContentItem(itemHolder ?: return@forEach, it)
                    }
                }
                return itemHolder
            }
            CallType.CONFERENCE, CallType.CONFERENCE_HOSTED -> {
                var itemHolder : ConfGroupItem? = null
                entities.reversed().forEach {
                    if (itemHolder == null) {
                        itemHolder = ConfGroupItem(it).apply {
                            addContentItem(this, it)
                        }
                    } else {
                        addContentItem(itemHolder ?: return@forEach, it)
                    }
                }
                return itemHolder
            }
        }
    }

    private fun addContentItem(sipItem: SipGroupItem, entity: CallLogEntity) {
        // An entity with a record file name becomes a RecordSubItem, which getRecordItemAt can
        // later return. Any other entity becomes a GenericSubItem.
        if (entity.recordFileName.isNotEmpty()) {
            sipItem.addRecordItem(RecordSubItem(entity))
        } else {
            sipItem.addContentItem(GenericSubItem(entity))
        }
    }

    private fun addContentItem(confItem: ConfGroupItem, entity: CallLogEntity) {
        // Same split as the SIP overload, applied to conference groups.
        if (entity.recordFileName.isNotEmpty()) {
            confItem.addRecordItem(RecordSubItem(entity))
        } else {
            confItem.addContentItem(GenericSubItem(entity))
        }
    }
}
