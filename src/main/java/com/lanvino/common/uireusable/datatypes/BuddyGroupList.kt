/*
 * A titled group of buddy items that acts as an expandable-list parent, whose child list can be
 * replaced and which always starts collapsed.
 */
package com.lanvino.common.uireusable.datatypes

import com.bignerdranch.expandablerecyclerview.model.Parent

class BuddyGroupList(var title: String?, private var childList: List<BuddyGroupItem?>?) : Parent<BuddyGroupItem?> {
    override fun getChildList(): List<BuddyGroupItem?>? {
        return childList
    }

    fun setChildList(childList: List<BuddyGroupItem?>) {
        this.childList = childList
    }

    override fun isInitiallyExpanded(): Boolean {
        return false
    }
}
