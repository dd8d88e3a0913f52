/*
 * Turns PTT call-log entities into list group items, each with a header built from one entity and
 * a sub item for every entity it holds. mapToGroupItem puts all entities into one expanded group
 * with the call button shown. mapToGroupList splits the input into runs of adjacent entities that
 * share a session type and remote id, making one group per run.
 */
package com.lanvino.voip.ui.main.calllog.callloglist.mappers

import com.lanvino.common.controller.calllog.db.pttcalllogtable.PttCallLogEntity
import com.lanvino.voip.ui.main.calllog.callloglist.models.group.GroupItem
import com.lanvino.voip.ui.main.calllog.callloglist.models.group.PttGroupItem
import com.lanvino.voip.ui.main.calllog.callloglist.models.subgroup.PttSubItem

object PttLogMapper {

    /**
     * Builds one expanded group from the entities in reversed order, or null if there are none.
     */
    fun mapToGroupItem(entities: List<PttCallLogEntity>): PttGroupItem? {
        var group: PttGroupItem? = null

        // Walking the reversed view makes the last input entity the header. For example, [a, b, c]
        // yields a header from c with sub items c, b, a. An empty list never creates a group, so
        // the method returns null.
        for (i in entities.asReversed().indices) {
            val entity = entities.asReversed()[i]
            if (group == null) {
                group = PttGroupItem(pttEntity = entity).apply {
                    isExpanded = true
                    isCallButtonVisible = true
                    addContentItem(PttSubItem(pttEntity = entity))
                }
            } else {
                group.addContentItem(PttSubItem(pttEntity = entity))
            }
        }

        return group
    }


    /**
     * Groups consecutive entities that share the session type and remote id.
     */
    fun mapToGroupList(newEntityList: List<PttCallLogEntity>, callButtonVisible: Boolean): List<GroupItem> {
        val newGroupItemList = mutableListOf<GroupItem>()
        var groupItem: PttGroupItem? = null
        var previousCallLogEntity: PttCallLogEntity? = null

        for (newEntity in newEntityList) {
            // Only the first entity of a new group is stored as the previous one, and every later
            // entity is compared against it.
            if (groupItem == null || previousCallLogEntity == null) {
                groupItem = PttGroupItem(pttEntity = newEntity).apply {
                    addContentItem(PttSubItem(pttEntity = newEntity))
                }
                newGroupItemList.add(groupItem)
                previousCallLogEntity = newEntity
            } else {
                // Only adjacent runs merge. For example, sessions keyed A, A, B, A give three
                // groups: [A, A], [B] and [A].
                if (previousCallLogEntity.sessionType == newEntity.sessionType &&
                    previousCallLogEntity.remoteId == newEntity.remoteId
                ) {
                    groupItem.addContentItem(PttSubItem(pttEntity = newEntity))
                } else {
                    groupItem = PttGroupItem(pttEntity = newEntity).apply {
                        addContentItem(PttSubItem(pttEntity = newEntity))
                    }
                    newGroupItemList.add(groupItem)
                    previousCallLogEntity = newEntity
                }
            }

            // This is set on every pass, so each group ends up with the caller's value whether it
            // was just created or extended.
            groupItem.isCallButtonVisible = callButtonVisible
        }

        return newGroupItemList
    }

}
