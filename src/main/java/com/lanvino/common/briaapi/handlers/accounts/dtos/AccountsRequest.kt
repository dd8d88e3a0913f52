package com.lanvino.common.briaapi.handlers.accounts.dtos

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * The body of "/status/account": which accounts to list, e.g.
 * <status type="account"><accountType>sip</accountType></status>.
 */
@Root(name = "status", strict = false)
class AccountsRequest {
    @field:Element(name = "accountType")
    var accountType: AccountType = AccountType.sip
}
