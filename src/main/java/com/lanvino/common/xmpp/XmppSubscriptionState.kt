package com.lanvino.common.xmpp

/**
 * Presence subscription between the user and one roster item (RFC 6121 section 2.1.2): Out means
 * the user sees the item's presence ("to"), In means the item sees the user's ("from"); a Pending
 * part is a request not answered yet. The order is the SDK's subscription code (RosterItem
 * subscription 0..8).
 */
enum class XmppSubscriptionState {
    None,
    None_OutPending,
    None_InPending,
    None_InOutPending,
    Out,
    Out_InPending,
    In,
    In_OutPending,
    InOut;

    companion object {
        /**
         * An unknown code is treated as None.
         */
        fun fromSdkValue(value: Int): XmppSubscriptionState = values().getOrElse(value) { None }
    }
}
