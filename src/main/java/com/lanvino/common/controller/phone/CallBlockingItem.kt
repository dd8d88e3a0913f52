package com.lanvino.common.controller.phone

import com.lanvino.common.controller.settings.core.types.SettingTypeId

/**
 * One entry of the call blocking list (ESetting.CallBlockingList): a number whose calls are
 * rejected, and whether it came from provisioning rather than from the user.
 */
class CallBlockingItem() : java.io.Serializable {
    @JvmField
    @SettingTypeId("STR")
    var number: String = ""
    @JvmField
    @SettingTypeId("BOOL")
    var provisionable: Boolean = false

    constructor(number: String, provisionable: Boolean) : this() {
        this.number = number
        this.provisionable = provisionable
    }

    // Java callers read them as getters.
    fun getNumber(): String = number

    fun getProvisionable(): Boolean = provisionable

    override fun equals(other: Any?): Boolean =
        other is CallBlockingItem && other.number == number && other.provisionable == provisionable

    override fun hashCode(): Int = number.hashCode() * 31 + provisionable.hashCode()

    override fun toString(): String = "CallBlockingItem($number, provisionable=$provisionable)"
}
