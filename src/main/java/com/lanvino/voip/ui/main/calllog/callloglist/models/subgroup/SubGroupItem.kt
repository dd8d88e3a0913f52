package com.lanvino.voip.ui.main.calllog.callloglist.models.subgroup

import com.lanvino.voip.ui.main.calllog.callloglist.models.CallLogItemBase

/**
 * A row under a call log group: one call of the group (or its recording).
 */
interface SubGroupItem : CallLogItemBase {

    companion object {
        /**
         * Same size and, position by position, equal by their full data set.
         */
        fun isEqual(first: List<SubGroupItem>, second: List<SubGroupItem>): Boolean {
            if (first.size != second.size) return false
            return first.indices.all { first[it].equalsByFullDataSet(second[it]) }
        }
    }
}
