package com.lanvino.common.nativecontacts

import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.ISettingsReader

/**
 * Whether the app shows and uses the device address book: the brand must offer it and the user
 * must have it on.
 */
class NativeContacts(private val settings: ISettingsReader<ESetting>) {
    val enabled: Boolean
        get() = settings.getBool(ESetting.FeatureNativeContacts) && settings.getBool(ESetting.NativeContactsEnabled)
}
