/*
 * Decides whether a call log entry should be shown. It first checks the entry's call type against
 * a filter category, then, if a search query is set, matches that text against the number or
 * remote name. The copy methods return new filters with one field changed, so the object itself
 * never changes.
 */
package com.lanvino.voip.ui.main.calllog

import com.lanvino.common.controller.calllog.db.calllogtable.CallLogEntity
import com.lanvino.common.controller.calllog.db.calllogtable.CallType
import com.lanvino.voip.R

class CallLogFilter(val type: FilterType, val query: String? = null) {

    companion object {
        const val FILTER_CALL_TYPE = "FILTER_CALL_TYPE"
    }

    enum class FilterType(val nameResId: Int) {
        ALL(R.string.tCallLogFilterAll),
        MISSED(R.string.tCallLogFilterMissed),
        CONFERENCE(R.string.tCallLogFilterConference)
    }

    /**
     * For example, a MISSED filter with query "555" accepts a BLOCKED entry whose number is
     * "5551234", but rejects an incoming call with that number.
     */
    fun filter(entity: CallLogEntity): Boolean  {
        if (!callTypeFilterTypeComparator(entity.callType, type)) {
            return false
        }

        // A null query means no text search, so every entry that passed the type check is kept.
        if (query == null) {
            return true
        }

        // String.contains without ignoreCase is case-sensitive, so "ann" does not match a remote
        // name "Ann".
        return entity.run { number.contains(query) || remoteName.contains(query) }
    }

    private fun callTypeFilterTypeComparator(entityType: CallType, filterType: FilterType): Boolean {
        return when (filterType) {
            FilterType.ALL -> true
            // Blocked calls are counted as missed.
            FilterType.MISSED -> entityType == CallType.MISSED || entityType == CallType.BLOCKED
            FilterType.CONFERENCE -> entityType == CallType.CONFERENCE || entityType == CallType.CONFERENCE_HOSTED

        }
    }

    /**
     * Keeps the current type, so changing the search text keeps the chosen category.
     */
    fun copyWithQuery(query: String): CallLogFilter {
        return CallLogFilter(type, query)
    }

    fun copyWithType(type: FilterType): CallLogFilter {
        return CallLogFilter(type, query)
    }
}
