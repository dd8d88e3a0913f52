package com.lanvino.common.controller.remotesync

/**
 * The state of a call history item packs the call type in bits 0-7 and the call's feature
 * utilization in bits 8-15 (the SDK reads the type back with GetCallHistoryTypeHelper).
 */
class CallHistoryBitsHelper {

    fun setCallHistoryTypeBitsHelper(type: Int, state: Int): Int = (state and 0xFF.inv()) or (type and 0xFF)

    fun setCallFeatureUtilizationBitsHelper(utilization: Int, state: Int): Int =
        (state and 0xFF00.inv()) or ((utilization and 0xFF) shl 8)
}
