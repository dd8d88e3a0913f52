/*
 * Simple XML model for the status reply: a status root holding an inline list of account entries
 * plus a fixed type attribute.
 */
package com.lanvino.common.briaapi.handlers.accounts.dtos

import org.simpleframework.xml.Attribute
import org.simpleframework.xml.Element
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

@Root(name = "status")
data class AccountsResponse(
    @param:ElementList(entry = "account", inline = true) @field:ElementList(entry = "account", inline = true)
    var accounts: List<AccountXml> = emptyList()
) {
    /**
     * Each field carries both param and field annotations. Simple XML can then bind through the
     * field or the constructor, since type, enabled and registered have no defaults.
     */
    data class AccountXml(
        @param:Element(name = "accountName", required = true) @field:Element(name = "accountName", required = true) var accountName: String = "",
        @param:Element(name = "accountId", required = true) @field:Element(name = "accountId", required = true) var accountId: String = "",
        @param:Element(name = "type", required = true) @field:Element(name = "type", required = true) var type: AccountType,
        @param:Element(name = "enabled", required = true) @field:Element(name = "enabled", required = true) var enabled: Boolean,
        @param:Element(name = "registered", required = true) @field:Element(name = "registered", required = true) var registered: Boolean,
    )

    /**
     * The value is constant, so every serialized root carries type="account" whichever account
     * type was requested.
     */
    @field:Attribute(name = "type")
    private var type = "account"
}
