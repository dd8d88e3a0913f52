/*
 * Wraps an integer setting as a function that reads Settings again on every call and never caches
 * the value.
 */
package com.lanvino.common.util.rx

import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.core.Settings

internal class IntSettingGetter(private val settings: Settings, private val setting: ESetting) : () -> Int {
    override operator fun invoke(): Int {
        return settings.getInt(setting)
    }
}
