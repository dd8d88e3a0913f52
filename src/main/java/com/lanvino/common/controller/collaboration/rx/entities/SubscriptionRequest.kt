package com.lanvino.common.controller.collaboration.rx.entities

/**
 * What a subscription to a conference sends: who subscribes (sipAddress, appId, capabilities,
 * participantType, lang), to which conference (subscriptionCode, bridgeSip) and with which PIN.
 */
data class SubscriptionRequest(
        val accountId: Int,
        val capabilities: Int,
        val appId: String,
        val pinCode: String,
        val bridgeSip: String?,
        val subscriptionCode: String,
        val participantType: Int,
        val sipAddress: String,
        val lang: String
)
