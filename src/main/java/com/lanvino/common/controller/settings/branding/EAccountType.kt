/*
 * Ties each account type to two fixed lists of settings: the settings that identify an account and
 * the settings that must be filled in. It also builds an identity string for an account from its
 * settings. Both getIdentifier overloads follow the same steps, one reading a map and one reading
 * an ISettingsReader. Each reads Type, turns it into a constant and then appends the identifier
 * fields. The two lists are built on first access and cached in the fields of each constant.
 */
package com.lanvino.common.controller.settings.branding

import com.lanvino.common.controller.settings.EAccountSetting
import com.lanvino.common.controller.settings.ISettingsReader
import com.lanvino.common.controller.settings.core.types.AbstractSettingValue
import com.lanvino.common.util.Log

enum class EAccountType {

    Sip, Xmpp, SmsApi;

    /**
     * Both caches stay null until their getter first runs, and after that they hold the array
     * built for this constant.
     */
    private var mIdentifierFields: Array<EAccountSetting>? = null
    private var mMandatoryFields: Array<EAccountSetting>? = null

    val identifierFields: Array<EAccountSetting>
        get() {
            if (mIdentifierFields == null) {
                // The when covers all three constants, so the cache is always set before the
                // non-null assertion below.
                mIdentifierFields = when (this) {
                    // Only Sip adds OutProxy, so two Sip accounts that differ only in proxy get
                    // different identifiers.
                    Sip -> arrayOf(EAccountSetting.UserName, EAccountSetting.Domain, EAccountSetting.OutProxy)
                    Xmpp -> arrayOf(EAccountSetting.UserName, EAccountSetting.Domain)
                    SmsApi -> arrayOf(EAccountSetting.UserName, EAccountSetting.Domain)
                }
            }
            return mIdentifierFields!!
        }

    public val mandatoryFields: Array<EAccountSetting>
        get() {
            if (mMandatoryFields == null) {
                mMandatoryFields = when (this) {
                    Sip -> arrayOf(
                            EAccountSetting.AccountName, EAccountSetting.UserName,
                            EAccountSetting.Password, EAccountSetting.Domain
                    )
                    Xmpp -> arrayOf(
                            EAccountSetting.AccountName, EAccountSetting.UserName,
                            EAccountSetting.Password, EAccountSetting.Domain
                    )
                    SmsApi -> arrayOf(
                            EAccountSetting.AccountName, EAccountSetting.UserName,
                            EAccountSetting.RemoteSyncServer, EAccountSetting.RemoteSyncPassword
                    )
                }
            }
            return mMandatoryFields!!
        }

    companion object {

        @JvmStatic
        fun getIdentifier(accountSettings: Map<EAccountSetting, AbstractSettingValue>): String {
            // A missing Type is logged and gives an empty string instead of an exception, so
            // callers must treat "" as an account that cannot be identified.
            var settingValue: AbstractSettingValue? = accountSettings[EAccountSetting.Type]
            if (settingValue == null) {
                Log.e("getIdentifier - account type is not defined")
                return ""
            }
            // The cast throws ClassCastException if convert returns anything other than an
            // EAccountType.
            val type = settingValue.convert(null, EAccountType::class.java) as EAccountType
            val identifier = StringBuilder()
            identifier.append(type.name)

            // Empty or absent values are skipped along with their separator. For example, a Sip
            // account with UserName "u1", Domain "host" and no OutProxy gives "Sip|u1|host".
            for (setting in type.identifierFields) {
                settingValue = accountSettings[setting]
                val value = if (settingValue == null) "" else settingValue.convert(null, String::class.java) as String
                if (value.isNotEmpty()) {
                    identifier.append('|')
                    identifier.append(value)
                }
            }
            return identifier.toString()
        }

        @JvmStatic
        fun getIdentifier(accountSettings: ISettingsReader<EAccountSetting>): String {
            // This overload mirrors the map-based one step for step, so any change to the
            // identifier format must be made in both.
            var settingValue: AbstractSettingValue? = accountSettings.getSettingValue(EAccountSetting.Type)
            if (settingValue == null) {
                Log.e("getIdentifier - account type is not defined")
                return ""
            }

            val type = settingValue.convert(null, EAccountType::class.java) as EAccountType
            val identifier = StringBuilder()
            identifier.append(type.name)
            for (setting in type.identifierFields) {
                settingValue = accountSettings.getSettingValue(setting)
                val value = if (settingValue == null) "" else settingValue.convert(null, String::class.java) as String
                if (value.isNotEmpty()) {
                    identifier.append('|')
                    identifier.append(value)
                }
            }
            return identifier.toString()
        }

        @JvmStatic
        fun valueOfIgnoreCase(name: String?): EAccountType {
            requireNotNull(name)
            for (enumConst in EAccountType.values()) {
                if (enumConst.name.equals(name, ignoreCase = true)) {
                    return enumConst
                }
            }
            throw IllegalArgumentException()
        }
    }
}
