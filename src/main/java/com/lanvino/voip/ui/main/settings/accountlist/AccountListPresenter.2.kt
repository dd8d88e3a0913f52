package com.lanvino.voip.ui.main.settings.accountlist

import com.lanvino.common.controller.accounts.core.registration.channels.ERegistrationChannel

/**
 * Maps each registration channel to a short label shown to the user.
 */
internal fun getChannelDisplayName(channel: ERegistrationChannel): String {
    return when (channel) {
        ERegistrationChannel.Sip -> "SIP"
        ERegistrationChannel.Xmpp -> "XMPP"
        ERegistrationChannel.XmppPush -> "Push"
        ERegistrationChannel.RemoteSync -> "Sync"
        // XmppPush and PublicPush share the label "Push", so a label cannot identify its channel.
        ERegistrationChannel.PublicPush -> "Push"
        ERegistrationChannel.StrettoTunnel -> "Tunnel"
        else -> ""
    }
}
