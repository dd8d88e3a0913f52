package com.lanvino.common.messagingandpresence

import com.lanvino.common.controller.accounts.core.Account
import com.lanvino.common.controller.im.ImpsUtils
import com.lanvino.common.controller.settings.EAccountSetting
import com.rendator.sdk.XmppAccount

/**
 * The user@domain an account is known by in buddy keys and conversations: its user name at its
 * domain, without a port ("alice@example.com" for domain "example.com:5222").
 */
val Account.userAtDomain: String
    get() = (getStr(EAccountSetting.UserName) ?: "") + "@" + ImpsUtils.removePortFromDomain(getStr(EAccountSetting.Domain))

@JvmName("userAtDomainOfAccount")
fun Account.getUserAtDomain(): String = userAtDomain

/**
 * The user@domain of an SDK XMPP account, the same form as Account.userAtDomain.
 */
val XmppAccount.userAtDomain: String
    get() = settings.username + "@" + ImpsUtils.removePortFromDomain(settings.domain)

@JvmName("userAtDomainOfXmppAccount")
fun XmppAccount.getUserAtDomain(): String = userAtDomain

@JvmName("userAtDomainOf")
fun getUserAtDomain(account: XmppAccount): String = account.userAtDomain
