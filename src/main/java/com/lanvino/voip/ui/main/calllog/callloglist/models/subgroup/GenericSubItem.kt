/*
 * Builds the display model for one ordinary call-log row from a CallLogEntity, working out every
 * display choice once, at construction. The entity constructor reads the settings and computes the
 * shown call type, whether duration and forwarding info appear, whether the date is coloured, and
 * the forwarding label. The copy constructor copies those computed values as they are, so clone()
 * never reads the settings again. Both equality checks compare every field.
 */
package com.lanvino.voip.ui.main.calllog.callloglist.models.subgroup

import com.lanvino.common.controller.calllog.db.calllogtable.CallLogEntity
import com.lanvino.common.controller.calllog.getForwardingPartyNameStyled
import com.lanvino.common.controller.calllog.db.calllogtable.CallType
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.modules.BriaGraph
import com.lanvino.voip.ui.main.calllog.callloglist.models.CallLogItemBase

class GenericSubItem: MergedSubGroupItem {

    override fun createdAt(): Long = date

    val id: String
    val date: Long
    override val callType: CallType
    override val externalId: String?
    val deviceName: String?
    val remoteName: String
    val forwardedTo: String
    val durationSeconds: Int
    val isCallDateColored: Boolean
    val isCallDurationVisible: Boolean
    val isCallForwardedInfoVisible: Boolean
    val forwardinParty: String

    constructor(entity: CallLogEntity) {

        // Settings are read only here, so an item keeps the choices made when it was built until
        // it is rebuilt from its entity.
        val hideZeroDuration = BriaGraph.settings.getBool(ESetting.HideZeroDuration)
        val showAnsweredElseWhereAsAnswered = BriaGraph.settings.getBool(ESetting.ShowAnsweredElsewhereAsAnswered)
        id = entity.id.toString()
        date = entity.date
        // Only the stored callType is remapped; the visibility checks below still test
        // entity.callType, so a remapped row keeps the COMPLETED_ELSEWHERE duration rule.
        callType = if (showAnsweredElseWhereAsAnswered && entity.callType == CallType.COMPLETED_ELSEWHERE) CallType.INCOMING else entity.callType
        externalId = entity.externalId
        deviceName = entity.deviceName
        remoteName = entity.remoteName
        forwardedTo = entity.forwardedTo
        durationSeconds = entity.durationSeconds
        isCallForwardedInfoVisible = forwardedTo.isNotEmpty()

        // Example: with HideZeroDuration on, a 0-second call gives true and a 12-second call gives
        // false.
        val hideDurationBelowForThisItem = hideZeroDuration && durationSeconds == 0
        // Duration shows only when it is known (not -1), the call is not missed, blocked or
        // forwarded, and it is not a hidden zero. COMPLETED_ELSEWHERE also needs
        // FeatureRemoteSync. Example: INCOMING, 40 s, HideZeroDuration on gives visible.
        isCallDurationVisible =
            entity.durationSeconds != -1 &&
            entity.callType != CallType.MISSED &&
            entity.callType != CallType.BLOCKED &&
            entity.callType != CallType.FORWARDED &&
            if (entity.callType == CallType.COMPLETED_ELSEWHERE) (!hideDurationBelowForThisItem && BriaGraph.settings.getBool(ESetting.FeatureRemoteSync)) else !hideDurationBelowForThisItem
        // if enabled will display duration info for item if duration > 0

        isCallDateColored = entity.callType == CallType.MISSED || entity.callType == CallType.BLOCKED
        val forwardinParty = entity.forwardingParty

        // A null or empty forwardingParty gives an empty label; otherwise the styled name is built
        // with the application context.
        this.forwardinParty = if (forwardinParty != null && forwardinParty.isNotEmpty()) {
            entity.getForwardingPartyNameStyled(BriaGraph.application)
        } else {
            ""
        }
    }


    /**
     * Copies the computed flags as they stand, so a clone matches its source even if the settings
     * have changed since.
     */
    constructor(item: GenericSubItem) {
        id = item.id
        date = item.date
        callType = item.callType
        externalId = item.externalId
        deviceName = item.deviceName
        remoteName = item.remoteName
        forwardedTo = item.forwardedTo
        durationSeconds = item.durationSeconds
        isCallDateColored = item.isCallDateColored
        isCallDurationVisible = item.isCallDurationVisible
        isCallForwardedInfoVisible = item.isCallForwardedInfoVisible
        forwardinParty = item.forwardinParty
    }

    /**
     * Fixed at 3, which sets this row kind apart from RecordSubItem, which returns 5.
     */
    override val itemType: Int get() {
        return 3
    }

    override val uniqueIdentifier: String
        get() = id

    override fun equalsByFullDataSet(other: CallLogItemBase): Boolean {
        if (other !is GenericSubItem) {
            return false
        }

        // The forwarded-info flag is checked against this item's forwardedTo. Both constructors
        // set or copy that flag from forwardedTo, so the result is the same as comparing the
        // stored flags.
        return other.id == id &&
                other.date == date &&
                other.callType == callType &&
                other.externalId == externalId &&
                other.deviceName == deviceName &&
                other.remoteName == remoteName &&
                other.forwardedTo == forwardedTo &&
                other.durationSeconds == durationSeconds &&
                other.isCallForwardedInfoVisible == forwardedTo.isNotEmpty() &&
                other.isCallDateColored == isCallDateColored &&
                other.isCallDurationVisible == isCallDurationVisible &&
                other.forwardinParty == forwardinParty
    }

    /**
     * Every field is treated as immutable, so this is the same as the full comparison.
     */
    override fun equalsByImmutableDataSet(other: CallLogItemBase): Boolean = equalsByFullDataSet(other)
    override fun clone(): GenericSubItem = GenericSubItem(this)

}
