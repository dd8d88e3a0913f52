/*
 * Wraps the parsed provisioning response in inline value classes, one per level of the expected
 * tree: cpc_mobile root, branding, settings_data, core_data_list, then data entries carrying name
 * and value attributes. Navigation starts from the cpcMobile extension on ProvisioningRequest,
 * which reads its responseDoc. Each step returns null, or an empty list for data entries, when the
 * expected child is absent, so callers chain with safe calls.
 */
package com.lanvino.common.controller.provisioning.core

import com.lanvino.common.xml.childElements
import com.lanvino.common.xml.findChildElement
import org.w3c.dom.Element

/**
 * This allows to easily parse the xml response using functional style calls.
 */
object ProvisioningResponseXml {
    private const val TAG_CPC_MOBILE = "cpc_mobile"
    const val TAG_BRANDING = "branding"
    const val TAG_SETTINGS_DATA = "settings_data"
    const val TAG_CORE_DATA_LIST = "core_data_list"
    const val TAG_DATA = "data"
    const val ATTRIBUTE_NAME = "name"
    const val ATTRIBUTE_VALUE = "value"

    @JvmInline
    value class CpcMobile(val element: Element) {
        private val brandingElements: List<Element>
            get() = element.childElements()
                .filter { it.tagName == TAG_BRANDING }
        /**
         * The first branding child is the template branding and the second the user-settings
         * branding; any further ones are ignored, and with only one present brandingUserSettings
         * is null.
         */
        val brandingFromTemplate: Branding?
            get() {
                return brandingElements.firstOrNull()?.let { Branding(it) }
            }
        val brandingUserSettings: Branding?
            get() {
                return brandingElements.drop(1).firstOrNull()?.let { Branding(it) }
            }
    }

    @JvmInline
    value class Branding(val element: Element) {
        fun getSettingsData(): SettingsData? {
            return element.findChildElement(TAG_SETTINGS_DATA)?.let { SettingsData(it) }
        }
    }

    @JvmInline
    value class SettingsData(val element: Element) {
        fun getCoreData(): CoreData? {
            return element.findChildElement(TAG_CORE_DATA_LIST)?.let { CoreData(it) }
        }
    }

    @JvmInline
    value class CoreData(val element: Element) {
        /**
         * Only direct children named data are kept; other elements in the list are skipped.
         */
        fun getData(): List<Data> {
            return element.childElements()
                .filter { it.tagName == TAG_DATA }
                .map { Data(it) }
        }
    }

    @JvmInline
    value class Data(val element: Element) {
        /**
         * The DOM getAttribute result is non-null even when the attribute is missing, so name and
         * value never come back null.
         */
        val name: String
            get() = element.getAttribute(ATTRIBUTE_NAME)

        val value: String
            get() = element.getAttribute(ATTRIBUTE_VALUE)
    }

    val ProvisioningRequest.cpcMobile: CpcMobile?
        get() {
            return responseDoc?.findChildElement(TAG_CPC_MOBILE)?.let { CpcMobile(it) }
        }
}
