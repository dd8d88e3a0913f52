package com.lanvino.common.messagingandpresence

import com.lanvino.common.controller.accounts.core.Account
import com.rendator.sdk.pb.Account.SipHeader

/**
 * The kind of an incoming SIP MESSAGE: the message type it carries is the header parameter value
 * the sender gave it (SendSipMessageOverSip sends "IM" or "SMS"); anything else is an IM.
 */
fun resolveIncomingSipMessageType(account: Account, messageType: String, sipHeaders: List<SipHeader>): SipMessageType =
    SipMessageType.values().firstOrNull { it.headerParameterValue.equals(messageType, ignoreCase = true) } ?: SipMessageType.IM
