/*
 * Contract for top-level call-log group rows, adding the backing entity id, group kind, optional
 * buddy, sub-items, contact state and the expand, select and call-button flags to CallLogItemBase.
 * The companion builds group ids and relative date labels shared by implementations.
 */
package com.lanvino.voip.ui.main.calllog.callloglist.models.group

import android.text.format.DateUtils
import com.lanvino.common.controller.accounts.core.IAccounts
import com.lanvino.common.controller.calllog.db.calllogtable.CallLogEntity
import com.lanvino.common.controller.contacts.buddy.Buddies
import com.lanvino.common.controller.contacts.buddy.Buddy
import com.lanvino.common.controller.contacts.local.FindContactResult
import com.lanvino.voip.ui.main.calllog.callloglist.models.CallLogItemBase
import com.lanvino.voip.ui.main.calllog.callloglist.models.subgroup.SubGroupItem
import io.reactivex.Maybe

interface GroupItem : CallLogItemBase {

    val entityId: Long

    val type: GroupType

    val buddy: Buddy?

    val subItems: List<SubGroupItem>

    val contact: GroupContact

    var isExpanded: Boolean
    var isSelected: Boolean

    var isCallButtonVisible: Boolean

    fun matchWithContact(buddies: Buddies, accounts: IAccounts): Maybe<FindContactResult>

    fun markContactInfoAsDeprecated()

    enum class GroupType {
        DEFAULT, CONF
    }

    companion object {
        /**
         * Prefixes the entity id with g, so id 42 gives g42.
         */
        internal fun createUniqueId(entity: CallLogEntity): String {
            return "g" + entity.id
        }

        /**
         * Formats the time relative to now in abbreviated form at minute resolution, so the result
         * depends on when it is called.
         */
        fun formatDate(date: Long): String {
            val flags = DateUtils.FORMAT_ABBREV_RELATIVE
            return DateUtils.getRelativeTimeSpanString(date, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS, flags).toString()
        }
    }
}
