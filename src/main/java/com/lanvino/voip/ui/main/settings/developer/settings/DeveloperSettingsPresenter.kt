/*
 * Lists application settings for a developer screen and lets the user edit them. The items flow
 * turns every GenericSignal on a shared flow into a freshly read, sorted list of Item rows, each
 * holding the current value and the default as text. saveSettingValue parses typed text into the
 * setting's type, and setBoolSetting writes booleans. Both then emit a signal on the presenter
 * scope, so collectors of items receive a new list. Values come from BriaGraph.settings on each
 * access, and defaults come from SettingDefaults with the presenter context.
 */
package com.lanvino.voip.ui.main.settings.developer.settings

import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.controller.settings.core.defaults.SettingDefaults
import com.lanvino.common.controller.settings.core.types.SettingType
import com.lanvino.common.kotlin.MutableSharedFlowWithInitialValue
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.rx.GenericSignal
import com.lanvino.common.uiframework.presenters.AbstractPresenter
import com.lanvino.common.util.Utils
import java.util.Locale
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

class DeveloperSettingsPresenter : AbstractPresenter() {

    /**
     * One row of the list; currentBoolValue is read from settings only for Boolean settings and
     * stays false for every other type.
     */
    class Item(
        val settingName: String,
        var currentValue: String,
        val currentBoolValue: Boolean,
        val defaultValue: String?,
        val setting: ESetting
    )

    /**
     * Emissions carry no data; each one only makes items re-read every setting and rebuild the
     * list.
     */
    private val manualSignalMutableStateFlow: MutableSharedFlow<GenericSignal> =
        MutableSharedFlowWithInitialValue(scope, GenericSignal)

    /**
     * A getter, so the settings object is looked up again on every use rather than held by the
     * presenter.
     */
    private val settings: Settings get() = BriaGraph.settings

    // The setting types a value can be shown and typed for
    private val supportedSettingTypes = listOf(
        SettingType.String(), SettingType.EncryptedString(), SettingType.Integer(), SettingType.Long(),
        SettingType.Float(), SettingType.Boolean()
    )

    // Rebuilt on every signal: supported, non-feature settings in sorted order
    val items: Flow<List<Item>>
        get() = manualSignalMutableStateFlow.map {
            ESetting.values()
                .filter { supportedSettingTypes.contains(it.type) }
                .filterNot { it.name.startsWith("feature", ignoreCase = true) }
                .sortedBy { it.name }
                .map { mapToItem(it) }
        }

    private fun mapToItem(setting: ESetting): Item {
        val settingName = Utils.Text.splitCamelCase(setting.name)
        val currentValue = getSettingValue(setting)
        val defaultValue = getDefaultValue(setting)

        var currentBoolValue = false
        if (setting.type == SettingType.Boolean()) {
            currentBoolValue = settings.getBool(setting)
        }

        return Item(settingName, currentValue, currentBoolValue, defaultValue, setting)
    }

    /**
     * Public so the view can read a single setting as text; a Boolean comes out upper-cased, so
     * true becomes TRUE, while getDefaultValue shows the same setting's default as ON or OFF.
     */
    fun getSettingValue(setting: ESetting): String = when (setting.type) {
        SettingType.String(), SettingType.EncryptedString() -> settings.getStr(setting).toString()
        SettingType.Integer() -> settings.getInt(setting).toString()
        SettingType.Long() -> settings.getLong(setting).toString()
        SettingType.Float() -> settings.getFloat(setting).toString()
        SettingType.Boolean() -> settings.getBool(setting).toString().uppercase(Locale.ROOT)
        else -> throw IllegalArgumentException("Unknown setting type: ${setting.type} for setting ${setting.name}")
    }

    /**
     * The return type is nullable because string defaults are passed through unconverted, while
     * every other type is turned into text.
     */
    private fun getDefaultValue(setting: ESetting): String? = when (setting.type) {
        SettingType.String(), SettingType.EncryptedString() -> SettingDefaults.get(context).getStr(setting)
        SettingType.Integer() -> SettingDefaults.get(context).getInt(setting).toString()
        SettingType.Long() -> SettingDefaults.get(context).getLong(setting).toString()
        SettingType.Float() -> SettingDefaults.get(context).getFloat(setting).toString()
        SettingType.Boolean() -> if (SettingDefaults.get(context).getBool(setting)) "ON" else "OFF"
        else -> throw IllegalArgumentException("Unknown setting type: ${setting.type} for setting ${setting.name}")
    }

    /**
     * The text is parsed by the setting's type before it is stored, so for an Integer setting "42"
     * is stored as 42. A null value or text like "4x" throws before the emit, so no refresh
     * happens. Boolean settings reach the else branch and throw; they are written with
     * setBoolSetting instead.
     */
    fun saveSettingValue(setting: ESetting, value: String?) {
        when (setting.type) {
            SettingType.String(), SettingType.EncryptedString() -> settings.set(setting, value)
            SettingType.Integer() -> settings.set(setting, value!!.toInt())
            SettingType.Long() -> settings.set(setting, value!!.toLong())
            SettingType.Float() -> settings.set(setting, value!!.toFloat())
            else -> throw IllegalArgumentException("Unknown setting type: ${setting.type} for setting ${setting.name}")
        }

        // Notify view
        scope.launch { manualSignalMutableStateFlow.emit(GenericSignal) }
    }

    /**
     * The value is written without parsing, and then the same refresh signal is emitted.
     */
    fun setBoolSetting(setting: ESetting, value: Boolean) {
        settings.set(setting, value)

        // Notify view
        scope.launch { manualSignalMutableStateFlow.emit(GenericSignal) }
    }
}
