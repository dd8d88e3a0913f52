package com.lanvino.common.util.rx

import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.core.ISettingsObserver
import com.lanvino.common.controller.settings.core.Settings
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

/**
 * One setting as an Observable: a subscriber gets the current value at once, then each new value
 * when the settings report a change of that setting. A null read (e.g. an unset list) is not
 * emitted. The instance holds its observer, so the values flow as long as the instance lives.
 */
open class SettingRxObservable<T : Any>(
    settings: Settings,
    private val setting: ESetting,
    private val read: () -> T?,
) {
    private val subject: BehaviorSubject<T> = BehaviorSubject.create()

    private val observer = ISettingsObserver { changed ->
        if (changed.contains(setting)) read()?.let { subject.onNext(it) }
    }

    init {
        read()?.let { subject.onNext(it) }
        settings.attachWeakObserver(observer, setOf(setting))
    }

    val observable: Observable<T> = subject.distinctUntilChanged()
}

class BoolSettingRxObservable(settings: Settings, setting: ESetting) :
    SettingRxObservable<Boolean>(settings, setting, { settings.getBool(setting) })

class IntSettingRxObservable(settings: Settings, setting: ESetting) :
    SettingRxObservable<Int>(settings, setting, { settings.getInt(setting) })

class StringSettingRxObservable(settings: Settings, setting: ESetting) :
    SettingRxObservable<String>(settings, setting, { settings.getStr(setting) ?: "" })
