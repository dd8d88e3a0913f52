/*
 * Exposes the contact display-order and sort-order settings as Rx streams and as current values,
 * and builds CommonNameFormatter instances from them. The two IntSettingStateFlow wrappers are
 * created lazily in the given scope on first stream access, and each getter read returns a new
 * Observable. commonNameFormatter combines the latest arrangement and sort field, so it emits once
 * both have a value and again on each change. contactNamesArrangementCurrent,
 * contactsSortByCurrent and current read the settings directly, with no subscription.
 */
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
  private val contactDisplayOrderSetting: IntSettingStateFlow by lazy {
    IntSettingStateFlow(scope, settings, ESetting.ContactDisplayOrder)
  }
  private val contactSortOrderSetting: IntSettingStateFlow by lazy {
    IntSettingStateFlow(scope, settings, ESetting.ContactSortOrder)
  }

  val contactNamesArrangement: Observable<ContactNamesArrangement> get() = contactDisplayOrderSetting.stateFlow.asObservable()
    .map { ContactNamesArrangement.fromRawIntValue(it) }

  val contactNamesArrangementCurrent get() =
    ContactNamesArrangement.fromRawIntValue(settings.getInt(ESetting.ContactDisplayOrder))

  val contactsSortBy: Observable<ContactsSortBy> get() = contactSortOrderSetting.stateFlow.asObservable()
    .map { ContactsSortBy.fromRawIntValue(it) }

  val contactsSortByCurrent get() =
    ContactsSortBy.fromRawIntValue(settings.getInt(ESetting.ContactSortOrder))

  val commonNameFormatter: Observable<CommonNameFormatter> get() =
    Observables.combineLatest(contactNamesArrangement, contactsSortBy)
      .map { (arrangement, sortBy) -> CommonNameFormatter(arrangement, sortBy) }

  val current get() =
    CommonNameFormatter(contactNamesArrangementCurrent, contactsSortByCurrent)
}
