/*
 * Converts raw provisioning strings into typed setting values, both for global settings (ESetting)
 * and per-account settings (EAccountSetting), and also provides a DOM helper that collects direct
 * child elements. Both parse overloads work the same way. First, for string-typed settings, they
 * substitute the login placeholders with the request's username and password. Then they switch on
 * the setting to apply its conversion: index-to-enum lookup, clamping, inverted booleans, list
 * splitting or text normalisation, or otherwise a plain assign. Any exception raised during
 * conversion is caught and logged with the setting name, and the method returns null; some
 * branches also log and return null explicitly.
 */
package com.lanvino.common.controller.provisioning.core.processors

import com.lanvino.common.controller.phone.callrecording.CallRecordingModule
import com.lanvino.common.controller.provisioning.core.ProvisioningRequest
import com.lanvino.common.controller.settings.EAccountSetting
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.ISettingsReader
import com.lanvino.common.controller.settings.branding.EAutoAcceptRequestType
import com.lanvino.common.controller.settings.branding.ECallRecordingNotificationType
import com.lanvino.common.controller.settings.branding.EDtmfType
import com.lanvino.common.controller.settings.branding.EEncryptAudio
import com.lanvino.common.controller.settings.branding.EHandoverMode
import com.lanvino.common.controller.settings.branding.EIpVersionType
import com.lanvino.common.controller.settings.branding.ELdapSearchScope
import com.lanvino.common.controller.settings.branding.ELoggingLevel
import com.lanvino.common.controller.settings.branding.EPrackMode
import com.lanvino.common.controller.settings.branding.EPublicPushType
import com.lanvino.common.controller.settings.branding.ERingbackToneType
import com.lanvino.common.controller.settings.branding.ESipTransportType
import com.lanvino.common.controller.settings.branding.ESslTransportType
import com.lanvino.common.controller.settings.branding.ETscfSocketTransportType
import com.lanvino.common.controller.settings.branding.ETsmTransportType
import com.lanvino.common.controller.settings.branding.EVideoQualityLevel
import com.lanvino.common.controller.settings.branding.Variant
import com.lanvino.common.controller.settings.core.types.AbstractSettingValue
import com.lanvino.common.controller.settings.core.types.SettingType
import com.lanvino.common.util.Log

import cz.msebera.android.httpclient.util.TextUtils

import java.util.ArrayList

import org.w3c.dom.Element
import org.w3c.dom.Node

object ProcessorUtils {

    /**
     * Placeholder tokens that replaceStringTags replaces with the request's login credentials; the
     * backslashes stop Kotlin from treating the dollar signs as string templates, so they stay
     * literal.
     */
    private const val LOGIN_USERNAME_TAG = "\$loginusername\$"
    private const val LOGIN_PASSWORD_TAG = "\$loginpassword\$"

    /**
     * Converts one global setting value. provName and settings are used only in the LoggingLevel
     * branch: the provisioning name "enableLogging" switches that branch to boolean handling,
     * which needs the current logging level.
     */
    fun parse(request: ProvisioningRequest, setting: ESetting, avalue: String,
              settings: ISettingsReader<ESetting>,
              provName: String? = null): AbstractSettingValue? {
        var value = avalue
        if (setting.type.baseType == SettingType.EBaseType.STR) {
            // handle login variables (e.g. sip server username, sip server password)
            value = replaceStringTags(request, value)
        }

        // fall back to the default push server url when none is provided
        if (setting == ESetting.PushServerUrl && TextUtils.isEmpty(value)) {
            // If the defaults hold no string for this setting, the value becomes empty, and the
            // default branch assigns that empty string.
            value = request.settingDefaults.getStr(setting) ?: ""
        }

        // A fresh value holder built from the setting's type; each branch assigns into it and
        // returns it.
        val res = setting.type.instance
        var exception: Exception? = null
        try {
            when (setting) {
                ESetting.VideoQualityMobile, ESetting.VideoQualityWifi -> {
                    // map the stored index to the active video quality level
                    res.assign(EVideoQualityLevel.values()[value.toInt()].mapToActive())
                    return res
                }
                ESetting.RingbackTone -> {
                    res.assign(ERingbackToneType.values()[value.toInt()]) // pos to enum
                    return res
                }
                ESetting.LdapSearchScope -> {
                    // Accepts either a numeric position or a name; for example "1" selects
                    // values()[1], while a non-numeric text is matched by name through
                    // valueOfIgnoreCase.
                    if(value.toIntOrNull() != null) {
                        res.assign(ELdapSearchScope.values()[value.toInt()]) // int to enum
                    } else {
                        res.assign(ELdapSearchScope.valueOfIgnoreCase(value)) // string to enum
                    }
                    return res
                }
                ESetting.CallRecordingNotification -> {
                    res.assign(ECallRecordingNotificationType.values()[value.toInt()]) // pos to enum
                    return res
                }
                ESetting.LogoutWhenChargingTimeInterval -> {
                    val tempValue = value.toInt()
                    // Clamps to 0..3600; for example "5000" stores 3600 and "-10" stores 0.
                    res.assign(when {
                        tempValue > 3600 -> 3600
                        tempValue < 0 -> 0
                        else -> tempValue
                    })
                    return res
                }
                ESetting.CallRecordingEnabled,
                ESetting.VerifyHttpsCert -> {
                    val variant = Variant(Variant.EVariantType.Boolean, value)
                    if (variant.isValid) {
                        // The stored value is the negation of the provisioned one, so "true"
                        // stores false. An unparsable value returns null directly instead of
                        // reaching the catch.
                        res.assign(!variant.boolean) //inverted boolean!
                        return res
                    } else {
                        Log.w("parse - invalid value for setting ${setting.name}: $value")
                        return null
                    }
                }
                ESetting.DeviceVendorAllowList,
                ESetting.DeviceVendorForbidList,
                ESetting.DeviceModelAllowList,
                ESetting.DeviceModelForbidList -> {
                    // Without this check, splitting "" would give a one-element array holding an
                    // empty string.
                    if (value.isEmpty()) {
                        res.assign(arrayOf<String>())
                        return res
                    }
                    // Only the whole string is trimmed, not each entry, so "a, b" yields "a" and "
                    // b".
                    res.assign(value.trim { it <= ' ' }.split(",".toRegex()).toTypedArray())
                    return res
                }
                ESetting.AutoAnswerTimer -> {
                    var tempValue = value.toLong()
                    // Clamps to 0..60000 milliseconds; for example "90000" stores 60000 and "-5"
                    // stores 0.
                    if (tempValue > 60 * 1000) tempValue = 60 * 1000L //max 60 sec
                    if (tempValue < 0) tempValue = 0
                    res.assign(tempValue)
                    return res
                }
                ESetting.LoggingLevel -> {
                    // The name is compared case-insensitively; a null provName never matches, so
                    // the index path below is used.
                    if ("enableLogging".equals(provName, true)) {
                        val variant = Variant(Variant.EVariantType.Boolean, value)
                        if (variant.isValid) {
                            val tempValue = variant.boolean
                            // Enabling logging raises Basic to Normal and keeps any other current
                            // level; disabling always stores Basic. For example, "true" with a
                            // current level of Basic stores Normal. A failing cast is caught below
                            // and gives null.
                            val oldSetting: ELoggingLevel = settings.getEnum(ESetting.LoggingLevel,ELoggingLevel::class.java) as ELoggingLevel
                            if (tempValue) {
                                if (oldSetting == ELoggingLevel.Basic)
                                    res.assign(ELoggingLevel.Normal)
                                else {
                                    res.assign(oldSetting)
                                }
                            } else {
                                res.assign(ELoggingLevel.Basic)
                            }
                            return res

                        } else {
                            Log.w("parse() - invalid value for setting ${setting.name}: $value")
                            return null
                        }
                    } else {
                        res.assign(ELoggingLevel.values()[value.toInt()])
                        return res
                    }

                }
                ESetting.CallRecordingAnnouncementLocale -> {
                    // Normalises a locale tag before matching it; for example "zh-CN" becomes
                    // "zh-Hans" and then "zh_Hans". The replacements apply wherever the substrings
                    // occur in the value.
                    value = value.replace("CN", "Hans")
                    value = value.replace("TW", "Hant")
                    value = value.replace("-", "_")
                    value = CallRecordingModule.matchRecordingAnnouncementLocale(value)
                    res.assign(value)
                    return res

                }

                else -> {
                    res.assign(value)
                    return res
                }
            }
        } catch (ex: Exception) {
            exception = ex
        }

        // Every branch above returns, so this point is reached only after a caught exception,
        // which is therefore non-null here.
        Log.w("parse - invalid value for setting ${setting.name}: $value, exception: $exception")
        return null
    }

    /**
     * Account-setting version of parse: it applies the same tag substitution and the same
     * catch-to-null handling, but has no default fallback and no provName handling.
     */
    fun parse(request: ProvisioningRequest, setting: EAccountSetting, avalue: String): AbstractSettingValue? {
        var value = avalue
        if (setting.getType().baseType == SettingType.EBaseType.STR) {
            // handle login variables (e.g. sip server username, sip server password)
            value = replaceStringTags(request, value)
        }

        val res = setting.getType().instance
        var exception: Exception? = null
        try {
            when (setting) {
                EAccountSetting.DtmfType -> {
                    res.assign(EDtmfType.values()[value.toInt()]) // pos to enum
                    return res
                }
                EAccountSetting.SipTransport -> {
                    res.assign(ESipTransportType.values()[value.toInt()]) // pos to enum
                    return res
                }
                EAccountSetting.EncryptAudio -> {
                    res.assign(EEncryptAudio.values()[value.toInt()])
                    return res
                }
                EAccountSetting.PrackMode -> {
                    res.assign(EPrackMode.values()[value.toInt()])
                    return res
                }
                EAccountSetting.TsmTransportAcc -> {

                    // The provisioned index is shifted by one, so "0" selects values()[1] and "-1"
                    // selects values()[0].
                    res.assign(ETsmTransportType.values()[value.toInt() + 1])
                    return res
                }
                EAccountSetting.TscfMediaTransportAcc -> {
                    res.assign(ETscfSocketTransportType.values()[value.toInt()])
                    return res
                }
                EAccountSetting.AutoAcceptSubscriptionRequests -> {
                    res.assign(EAutoAcceptRequestType.values()[value.toInt()]) // pos to enum
                    return res
                }
                EAccountSetting.NetworkChangeHandoverMode -> {
                    res.assign(EHandoverMode.values()[value.toInt()])
                    return res
                }
                EAccountSetting.SSlTransport -> {
                    val mappedValue = ESslTransportType.mapSdkValue(value.toInt())
                    // A null mapping or a deprecated type is rejected with null; otherwise the
                    // same input is mapped again and assigned.
                    if(mappedValue == null || mappedValue.isDeprecated) {
                        Log.w("parse - deprecated value for account setting ${setting.name}: $value")
                        return null
                    } else {
                        res.assign(ESslTransportType.mapSdkValue(value.toInt()))
                        return res
                    }
                }
                EAccountSetting.IpVersionTypeWifi, EAccountSetting.IpVersionTypeMobile -> {
                    // The first two positions are swapped, so "0" selects values()[1] and "1"
                    // selects values()[0]; any other index is used as given.
                    if(value.toInt() == 0) {
                        res.assign(EIpVersionType.values().get(1))
                    } else if(value.toInt() == 1) {
                        res.assign(EIpVersionType.values().get(0))
                    } else {
                        res.assign(EIpVersionType.values().get(value.toInt()))
                    }

                    return res
                }
                EAccountSetting.MTLSClientCertificatePEM,
                EAccountSetting.MTLSClientPrivateKeyPEM -> {
                    // Turns the two-character sequence backslash-n into a real newline. The next
                    // two lines restore the line breaks around the PEM markers, so "-----BEGIN
                    // CERTIFICATE----- MIIB" becomes "-----BEGIN CERTIFICATE-----" followed by a
                    // newline and "MIIB".
                    value = value.replace("\\n", "\n") // handle escapted new lines from xml
                    value = value.replace("--- ", "---\n") // handle spaces instead of new lines
                    value = value.replace(" ---", "\n---") // handle spaces instead of new lines

                    res.assign(value)
                    return res
                }
                EAccountSetting.PublicPushMode -> {
                    res.assign(EPublicPushType.values()[value.toInt()]) // pos to enum
                    return res
                }
                EAccountSetting.AdditionalCertPeerNames -> {
                    // Splits on commas with no trimming and no empty check, so "" yields a single
                    // empty entry and "a, b" yields "a" and " b".
                    res.assign(value.split(",").toTypedArray())
                    return res
                }
                else -> {
                    res.assign(value)
                    return res
                }
            }
        } catch (ex: Exception) {
            exception = ex
        }
        Log.w("parse - invalid value for account setting ${setting.name}: $value, exception: $exception")
        return null
    }

    private fun replaceStringTags(request: ProvisioningRequest, value: String): String {
        // Plain substring replacement of every occurrence, applied to the username tag first and
        // then to the password tag.
        return value.replace(LOGIN_USERNAME_TAG, request.username).replace(LOGIN_PASSWORD_TAG, request.password)
    }

    /**
     * Collects only direct children, in document order, whose node name equals name exactly; this
     * differs from Element.getElementsByTagName, which searches all descendants. Returns an empty
     * list when no child matches.
     */
    fun getChildrenByTagName(parent: Element, name: String): List<Element>
    {
        val nodeList = ArrayList<Element>()
        var child = parent.firstChild
        while (child != null) {
            if (child.nodeType == Node.ELEMENT_NODE && name == child.nodeName) {
                nodeList.add(child as Element)
            }
            child = child.nextSibling
        }
        return nodeList
    }
}
