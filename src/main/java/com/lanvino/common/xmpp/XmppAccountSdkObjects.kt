package com.lanvino.common.xmpp

import com.rendator.sdk.XmppAccount
import com.rendator.sdk.XmppPush

/**
 * The SDK objects made for one XMPP account when its SDK account is created; the XMPP
 * registration channel keeps them as its ERegistrationChannelData.XmppSdkObjects.
 */
class XmppAccountSdkObjects(
    val xmppAccount: XmppAccount,
    val xmppPush: XmppPush?
)
