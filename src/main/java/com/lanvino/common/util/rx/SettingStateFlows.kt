package com.lanvino.common.util.rx

import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.core.ISettingsObserver
import com.lanvino.common.controller.settings.core.Settings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExperimentalForInheritanceCoroutinesApi
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * One setting as a StateFlow: it holds the setting's current value and takes each new value when
 * the settings report a change of that setting (also when the settings owner changes). The
 * settings hold the observer weakly: the instance holds it, and the flow holds the instance, so it
 * follows the setting as long as either is used.
 */
open class SettingStateFlow<T>(
    @Suppress("unused") protected val scope: CoroutineScope,
    private val settings: Settings,
    private val setting: ESetting,
    private val read: (Settings, ESetting) -> T,
) {
    private val mutableStateFlow = MutableStateFlow(read(settings, setting))

    @OptIn(ExperimentalForInheritanceCoroutinesApi::class)
    val stateFlow: StateFlow<T> = object : StateFlow<T> by mutableStateFlow {
        @Suppress("unused") private val owner = this@SettingStateFlow
    }

    private val observer = ISettingsObserver { changed ->
        if (changed.contains(setting))
            mutableStateFlow.value = read(settings, setting)
    }

    init {
        settings.attachWeakObserver(observer, setOf(setting))
    }

    /** The current value. */
    val value: T get() = stateFlow.value
}

class BoolSettingStateFlow(scope: CoroutineScope, settings: Settings, setting: ESetting) :
    SettingStateFlow<Boolean>(scope, settings, setting, { s, e -> s.getBool(e) })

class IntSettingStateFlow(scope: CoroutineScope, settings: Settings, setting: ESetting) :
    SettingStateFlow<Int>(scope, settings, setting, { s, e -> s.getInt(e) })

class StringSettingStateFlow(scope: CoroutineScope, settings: Settings, setting: ESetting) :
    SettingStateFlow<String>(scope, settings, setting, { s, e -> s.getStr(e) ?: "" })

class EnumSettingStateFlow<E : Enum<*>>(scope: CoroutineScope, settings: Settings, setting: ESetting, enumClass: Class<E>) :
    SettingStateFlow<E>(scope, settings, setting, { s, e -> s.getEnum<E>(e, enumClass) })
