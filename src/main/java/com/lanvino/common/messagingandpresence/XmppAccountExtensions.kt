package com.lanvino.common.messagingandpresence

import com.lanvino.common.controller.im.ImpsUtils
import com.rendator.sdk.XmppAccount

/**
 * The user@domain of an SDK XMPP account, as the app's accounts and buddy keys write it (no
 * port).
 */
val XmppAccount.userAtDomain: String
    get() = settings.username + "@" + ImpsUtils.removePortFromDomain(settings.domain)

@JvmName("userAtDomainOf")
fun XmppAccount.getUserAtDomain(): String = userAtDomain
