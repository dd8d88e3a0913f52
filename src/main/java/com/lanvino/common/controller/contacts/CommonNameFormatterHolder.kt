package com.lanvino.common.controller.contacts

import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.util.rx.IntSettingStateFlow
import io.reactivex.Observable
import io.reactivex.rxkotlin.Observables
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.rx2.asObservable

// Note, this creates a new instance of CommonNameFormatter for each combination of settings emitted.
class CommonNameFormatterHolder(
  private val scope: CoroutineScope,
  private val settings: Settings,
) {
  /**
   * Lazy, so the flows are only created in scope once an observable is first requested. The
   * *Current getters read settings directly and never create them.
   */
  private val contactDisplayOrderSetting: IntSettingStateFlow by lazy {
    IntSettingStateFlow(scope, settings, ESetting.ContactDisplayOrder)
  }
  private val contactSortOrderSetting: IntSettingStateFlow by lazy {
    IntSettingStateFlow(scope, settings, ESetting.ContactSortOrder)
  }

  fun getContactNamesArrangement(): Observable<ContactNamesArrangement> = contactDisplayOrderSetting.stateFlow.asObservable()
    .map { ContactNamesArrangement.fromRawIntValue(it) }

  /**
   * Reads the setting once. Unlike getContactNamesArrangement, it does not follow later changes.
   */
  fun getContactNamesArrangementCurrent() =
    ContactNamesArrangement.fromRawIntValue(settings.getInt(ESetting.ContactDisplayOrder))

  fun getContactsSortBy(): Observable<ContactsSortBy> = contactSortOrderSetting.stateFlow.asObservable()
    .map { ContactsSortBy.fromRawIntValue(it) }

  fun getContactsSortByCurrent() =
    ContactsSortBy.fromRawIntValue(settings.getInt(ESetting.ContactSortOrder))

  /**
   * combineLatest waits until both settings have emitted, then builds a new formatter whenever
   * either one changes.
   */
  fun getCommonNameFormatter(): Observable<CommonNameFormatter> =
    Observables.combineLatest(getContactNamesArrangement(), getContactsSortBy())
      .map { (arrangement, sortBy) -> CommonNameFormatter(arrangement, sortBy) }

  fun getCurrent() =
    CommonNameFormatter(getContactNamesArrangementCurrent(), getContactsSortByCurrent())
}
