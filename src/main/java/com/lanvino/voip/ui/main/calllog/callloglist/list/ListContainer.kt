/*
 * Holds the state shared by both list modes: the groups, the flattened view list shown on screen
 * and the focused group index. Subclasses decide, through updateViewList, how focus shapes the
 * view list. replaceWith merges a fresh group list into the current one, reusing unchanged group
 * instances and carrying focus over by entity id. copyTo moves the groups and the focus into
 * another container.
 */
package com.lanvino.voip.ui.main.calllog.callloglist.list

import com.lanvino.voip.ui.main.calllog.callloglist.models.CallLogItemBase
import com.lanvino.voip.ui.main.calllog.callloglist.models.group.ConfGroupItem
import com.lanvino.voip.ui.main.calllog.callloglist.models.group.GroupItem
import com.lanvino.voip.ui.main.calllog.callloglist.models.group.SipGroupItem
import com.lanvino.voip.ui.main.calllog.callloglist.models.subgroup.RecordSubItem
import java.util.concurrent.CopyOnWriteArrayList

abstract class ListContainer() {
    /**
     * Copy-on-write lists let readers iterate a stable snapshot while the lists are cleared and
     * refilled.
     */
    protected val interGroups: CopyOnWriteArrayList<GroupItem> = CopyOnWriteArrayList()
    protected val innerViewList: CopyOnWriteArrayList<CallLogItemBase> = CopyOnWriteArrayList()

    /**
     * Group index of the focused group, or INVALID_INDEX when no group has focus.
     */
    var focusPosition: Int = INVALID_INDEX
        protected set

    /**
     * Returns the live list itself, so callers see every later rebuild.
     */
    fun getViewList(): List<CallLogItemBase> {
        return innerViewList
    }

    abstract fun setFocus(position: Int): Boolean

    abstract fun removeFocus(position: Int): Boolean

    abstract fun getGroupItemAt(position: Int): SipGroupItem?

    abstract fun getConfGroupItemAt(position: Int): ConfGroupItem?

    abstract fun getRecordItemAt(position: Int): RecordSubItem?

    abstract fun getIGroupItemAt(position: Int): GroupItem?

    fun clear() {
        interGroups.clear()
        focusPosition = INVALID_INDEX
        updateViewList()
    }

    fun empty() : Boolean = interGroups.isEmpty()

    fun isNotEmpty() : Boolean = !empty()

    val groups: List<GroupItem> get() = interGroups

    fun replaceWith(new: List<GroupItem>) {

        if (new.isEmpty()) {
            interGroups.clear()
            focusPosition = INVALID_INDEX
            updateViewList()
            return
        }

        if (interGroups.isEmpty()) {
            interGroups.addAll(new)
            updateViewList()
            return
        }

        val newList = new.toMutableList()
        // The focused group is remembered by entity id, since its index may shift in the new list.
        val focusedGroupEntityId = (if (focusPosition != INVALID_INDEX) interGroups[focusPosition].entityId else null)

        // keep the existing item instance where its immutable data is unchanged
        val positions = newList.withIndex().associate { (position, item) -> item.uniqueIdentifier to position }
        // If two new items share an identifier, the map keeps the later one's index. Reusing an
        // old instance keeps its isExpanded or isSelected state.
        for (i in interGroups) {
            val oldItemPosition = positions[i.uniqueIdentifier]
            if (oldItemPosition != null) {
                val j = newList[oldItemPosition]
                if (j.equalsByImmutableDataSet(i)) {
                    newList[oldItemPosition] = i
                }
            }
        }

        interGroups.clear()
        interGroups.addAll(newList)

        // seek focused item pos and set focus
        focusPosition = INVALID_INDEX
        if (focusedGroupEntityId != null) {
            val pos = interGroups.indexOfFirst { it.entityId == focusedGroupEntityId }
            if (pos != INVALID_INDEX) {
                setFocus(pos)
            } else {
                focusPosition = INVALID_INDEX
            }
        }
        updateViewList()
    }

    /**
     * The focused group's flag is cleared before the handover, and the other container then
     * focuses the same index. The other container receives these same group objects unless it
     * already holds an equal one.
     */
    fun copyTo(other: ListContainer) {
        val focusedPosition = focusPosition
        if (focusedPosition != INVALID_INDEX) removeFocus(focusedPosition)
        other.replaceWith(interGroups)
        if (focusedPosition != INVALID_INDEX) other.setFocus(focusedPosition)
    }

    protected abstract fun updateViewList()

    companion object {
        const val INVALID_INDEX = -1
    }
}
