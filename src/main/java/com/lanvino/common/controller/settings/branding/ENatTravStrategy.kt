/*
 * Ties each NAT traversal strategy to a setting holding a map of ENatTravStrategyElem flags to
 * booleans. determineStrategy asks every strategy whether an account's flags agree with its map
 * and collects the matches, so an account can match several strategies or none. applyStrategy goes
 * the other way and writes a strategy's flags into the account. Both read the map through getMap
 * and assert it is non-null, so a missing map throws.
 */
package com.lanvino.common.controller.settings.branding

import com.lanvino.common.controller.settings.EAccountSetting
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.ISettings
import com.lanvino.common.controller.settings.ISettingsReader
import java.util.EnumSet

enum class ENatTravStrategy(
        private val mValuesSetting: ESetting) {
    Application(ESetting.NatTravStrategyApp),
    Server(ESetting.NatTravStrategyServer),
    Custom(ESetting.NatTravStrategyCustom),
    Tsm(ESetting.NatTravStrategyTsm);


    companion object {
        /**
         * Returns the matching strategies in declaration order; e.g. if the Server and Custom maps
         * hold the same flags as the account, both are returned.
         */
        @JvmStatic
        fun determineStrategy(account: ISettings<EAccountSetting>, settings: ISettingsReader<ESetting>): EnumSet<ENatTravStrategy> {
            val result = EnumSet.noneOf(ENatTravStrategy::class.java);
            for (strategy in values()) {
                if (strategy.isMatchingStrategy(account, settings)) {
                    result.add(strategy);
                }
            }
            return result;
        }

        fun valueOfIgnoreCase(name: String?):ENatTravStrategy{
            requireNotNull(name)
            return values().firstOrNull { it.name.equals(name, ignoreCase = true) } ?: throw IllegalArgumentException()
        }
    }

    fun isMatchingStrategy(account: ISettings<EAccountSetting>, settings: ISettingsReader<ESetting>): Boolean {
        val strategyValues: Map<ENatTravStrategyElem, Boolean>
        strategyValues = settings.getMap(mValuesSetting, ENatTravStrategyElem::class.java, Boolean::class.javaPrimitiveType)!!;

        for ((key, settingValue) in strategyValues) {
            // Only keys present in the map are compared, so an empty map matches any account.
            if (settingValue != account.getBool(key.setting)) {
                return false; //no match
            }
        }
        return true; //match found
    }

    fun applyStrategy(account: ISettings<EAccountSetting>, settings: ISettings<ESetting>) {
        //take all values of this strategy and apply them to account
        val strategyValues: Map<ENatTravStrategyElem, Boolean>
        strategyValues = settings.getMap(mValuesSetting, ENatTravStrategyElem::class.java, Boolean::class.javaPrimitiveType)!!;

        for ((key, settingValue) in strategyValues) {
            // Account flags absent from the map keep their current values.
            account.set(key.setting, settingValue);
        }
    }
}
