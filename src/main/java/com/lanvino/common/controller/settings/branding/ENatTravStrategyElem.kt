/*
 * Names each NAT traversal flag and the boolean account setting it stands for, so a strategy can
 * be kept as a map keyed by these short names. The companion builds views over those settings: an
 * array and an EnumSet of all of them, and a map of each element to the account's current value.
 */
package com.lanvino.common.controller.settings.branding

import com.lanvino.common.controller.settings.EAccountSetting
import com.lanvino.common.controller.settings.ISettings
import java.util.Collections
import java.util.EnumMap
import java.util.EnumSet

enum class ENatTravStrategyElem(val setting: EAccountSetting) {
    RPortW(EAccountSetting.RPortWifi),
    RPortM(EAccountSetting.RPortMobile),
    ConnReuseW(EAccountSetting.ConnectionReuseWifi),
    ConnReuseM(EAccountSetting.ConnectionReuseMobile),
    StunSipW(EAccountSetting.UseStunSipWifi),
    StunSipM(EAccountSetting.UseStunSipMobile),
    DnsSrv(EAccountSetting.UseDnsSrv),
    StunW(EAccountSetting.UseStunWifi),
    StunM(EAccountSetting.UseStunMobile),
    IceW(EAccountSetting.UseIceWifi),
    IceM(EAccountSetting.UseIceMobile),
    TurnW(EAccountSetting.UseTurnWifi),
    TurnM(EAccountSetting.UseTurnMobile),
    Tsm(EAccountSetting.UseTsmAcc);

    companion object {

        fun valueOfIgnoreCase(name: String?):ENatTravStrategyElem{
            requireNotNull(name)
            return values().firstOrNull { it.name.equals(name, ignoreCase = true) } ?: throw IllegalArgumentException()
        }


        /**
         * Built afresh on each read, with one entry per element in declaration order.
         */
        val allSettings: Array<EAccountSetting>
            get() {
                val values = ENatTravStrategyElem.values();
                return Array( values.size) { i -> values[i].setting }
            }

        /**
         * Also rebuilt on each read; as an EnumSet it iterates in EAccountSetting order rather
         * than element order.
         */
        val allSettingsSet: Set<EAccountSetting>
            get() {
                val values = allSettings;
                val result = EnumSet.noneOf(EAccountSetting::class.java);
                Collections.addAll(result, *values);
                return result;
            }


        /**
         * Always holds all 14 elements, each read with getBool on its linked account setting.
         */
        fun getValuesMap(settings: ISettings<EAccountSetting>): Map<ENatTravStrategyElem, Boolean> {
            val result = EnumMap<ENatTravStrategyElem, Boolean>(ENatTravStrategyElem::class.java);
            for (elem in values()) {
                result.put(elem, settings.getBool(elem.setting))
            }
            return result;
        }
    }
}
