/*
 * Lists the kinds of settings GUI element, each flagged as either a group or a single entry.
 */
package com.lanvino.common.controller.settings.gui

enum class EGuiElementType(private val isGroup: Boolean) {
    AccountSetting(false), AccountSettingGroup(true), GlobalSetting(false), GlobalSettingGroup(
        true
    ),
    GenericElement(false), GenericGroup(true);

    fun isGroup(): Boolean {
        return isGroup
    }
}
