/*
 * Keeps the call log groups as a plain list in which one group at a time is marked selected and no
 * sub items are shown, so view positions equal group indexes. setFocus and removeFocus flip
 * isSelected and record focusPosition, then rebuild the view list as a copy of the groups.
 */
package com.lanvino.voip.ui.main.calllog.callloglist.list

import com.lanvino.voip.ui.main.calllog.callloglist.models.group.ConfGroupItem
import com.lanvino.voip.ui.main.calllog.callloglist.models.group.GroupItem
import com.lanvino.voip.ui.main.calllog.callloglist.models.group.SipGroupItem
import com.lanvino.voip.ui.main.calllog.callloglist.models.subgroup.RecordSubItem

class FlatList() : ListContainer() {

    /**
     * Unlike the expandable list, a second tap on the selected group keeps it selected and skips
     * the rebuild.
     */
    override fun setFocus(position: Int): Boolean {
        if (interGroups.size == 0) return false
        if (position == INVALID_INDEX || position >= interGroups.size) return false
        if (position == focusPosition) return true // the selected record is not deselected again

        if (focusPosition != INVALID_INDEX) interGroups[focusPosition].isSelected = false
        interGroups[position].isSelected = true
        focusPosition = position
        updateViewList()
        return true
    }

    /**
     * Clears the flag at the given index whichever group holds focus, and always drops
     * focusPosition.
     */
    override fun removeFocus(position: Int): Boolean {
        if (position == INVALID_INDEX || position >= interGroups.size) return false
        interGroups[position].isSelected = false
        focusPosition = INVALID_INDEX
        updateViewList()
        return true
    }

    override fun getGroupItemAt(position: Int): SipGroupItem? {
        if (position == INVALID_INDEX) return null
        if (position > interGroups.count() - 1) return null
        return interGroups[position] as? SipGroupItem
    }

    override fun getConfGroupItemAt(position: Int): ConfGroupItem? {
        if (position == INVALID_INDEX) return null
        if (position > interGroups.count() - 1) return null
        return interGroups[position] as? ConfGroupItem
    }

    /**
     * Sub items never enter the view list, so no position holds a record.
     */
    override fun getRecordItemAt(position: Int): RecordSubItem? {
        return null
    }

    override fun getIGroupItemAt(position: Int): GroupItem? {
        if (position == INVALID_INDEX) return null
        if (position > interGroups.count() - 1) return null
        return interGroups[position]
    }

    override fun updateViewList() {
        innerViewList.clear()
        innerViewList.addAll(interGroups.toList())
    }
}
