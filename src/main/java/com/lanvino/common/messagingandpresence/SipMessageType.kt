/*
 * Kinds of SIP message; each carries its header parameter value.
 */
package com.lanvino.common.messagingandpresence

enum class SipMessageType(
    val headerParameterValue: String
) {
    IM("IM"),
    Sms("SMS");
}
