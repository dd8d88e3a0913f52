/*
 * Keeps the call log groups as an accordion in which the expanded group's sub items appear in the
 * view list right after it. View positions from the list pass through adjustViewPointer to become
 * group indexes, so setFocus, removeFocus and the group getters all take view positions.
 * getRecordItemAt instead reads the view position directly against the expanded group's sub items.
 * Every focus change ends in updateViewList, which rebuilds the view list from the groups, and
 * setFocus keeps only one group expanded at a time.
 */
package com.lanvino.voip.ui.main.calllog.callloglist.list

import com.lanvino.voip.ui.main.calllog.callloglist.models.CallLogItemBase
import com.lanvino.voip.ui.main.calllog.callloglist.models.group.ConfGroupItem
import com.lanvino.voip.ui.main.calllog.callloglist.models.group.GroupItem
import com.lanvino.voip.ui.main.calllog.callloglist.models.group.SipGroupItem
import com.lanvino.voip.ui.main.calllog.callloglist.models.subgroup.RecordSubItem
import kotlin.math.abs

class ExpandableList() : ListContainer() {

    /**
     * Takes a view position. Tapping the expanded group collapses it, and tapping another group
     * collapses the previous one and expands the new one. A position on a sub item maps to
     * INVALID_INDEX and returns false with nothing changed.
     */
    override fun setFocus(position: Int): Boolean {
        val viewPointer = adjustViewPointer(position)
        if (interGroups.size == 0) return false
        if (viewPointer == INVALID_INDEX || viewPointer >= interGroups.size) return false

        if (viewPointer == focusPosition){ // toggle off
            interGroups[viewPointer].isExpanded = false
            focusPosition = INVALID_INDEX
        } else { // toggle on
            if (focusPosition != INVALID_INDEX) interGroups[focusPosition].isExpanded = false
            interGroups[viewPointer].isExpanded = true
            focusPosition = viewPointer
        }

        updateViewList()
        return true
    }

    override fun removeFocus(position: Int) : Boolean {
        val viewPointer = adjustViewPointer(position)
        // A sub item position maps to INVALID_INDEX, which getOrNull turns into a false return.
        val item = interGroups.getOrNull(viewPointer) ?: return false
        item.isExpanded = false
        focusPosition = INVALID_INDEX
        updateViewList()
        return true
    }

    override fun getGroupItemAt(position: Int): SipGroupItem? {
        val viewPointer = adjustViewPointer(position)
        if (viewPointer == INVALID_INDEX) return null
        if (interGroups.isEmpty()) return null
        if (viewPointer > interGroups.count() - 1) return null
        return interGroups.getOrNull(viewPointer) as? SipGroupItem
    }

    override fun getConfGroupItemAt(position: Int): ConfGroupItem? {
        val viewPointer = adjustViewPointer(position)
        if (viewPointer == INVALID_INDEX) return null
        if (viewPointer > interGroups.count() - 1) return null
        return interGroups[viewPointer] as? ConfGroupItem
    }

    /**
     * Sub items sit at view positions focusPosition + 1 onward, so with group 2 expanded, view
     * position 3 is sub item 0. Positions on groups give a negative or too large sub item index,
     * or a non-record item, and yield null.
     */
    override fun getRecordItemAt(position: Int): RecordSubItem? {
        if (position == INVALID_INDEX) return null
        if (position > innerViewList.count() - 1) return null
        if (focusPosition == INVALID_INDEX) return null

        return interGroups[focusPosition].subItems.getOrNull(position - focusPosition - 1) as? RecordSubItem
    }

    override fun getIGroupItemAt(position: Int): GroupItem? {
        val viewPointer = adjustViewPointer(position)
        if (viewPointer == INVALID_INDEX) return null
        if (viewPointer > interGroups.count() - 1) return null
        return interGroups[viewPointer]
    }

    /**
     * Copies the groups and inserts the expanded group's sub items after it. For example, groups
     * [A, B, C] with B expanded and sub items x, y give [A, B, x, y, C].
     */
    override fun updateViewList() {
        innerViewList.clear()
        if (focusPosition == INVALID_INDEX) {
            innerViewList.addAll(interGroups)
            return
        }
        val viewList = interGroups.toMutableList<CallLogItemBase>()
        val focusedItem = interGroups[focusPosition]
        viewList.addAll(focusPosition + 1, focusedItem.subItems)
        innerViewList.addAll(viewList)
    }

    // maps a view position to a group index, skipping the sub items of the expanded group
    private fun adjustViewPointer(position: Int): Int {
        return if ((focusPosition != INVALID_INDEX)
            && (position > focusPosition)) {
            // Example: group 1 expanded with 3 sub items, view position 5 maps to group 2.
            // Positions on the sub items themselves have no group index.
            if (position <= focusPosition + interGroups[focusPosition].subItems.count()) return INVALID_INDEX
            // Here the position lies past the sub items, so subtracting their count gives the
            // group index, and the result is never negative.
            abs(position - interGroups[focusPosition].subItems.count())
        } else {
            position
        }
    }
}
