/*
 * Sub-group items that carry a call type and an optional externalId. By default, a delete request
 * finishes at once with nothing to do; RecordSubItem overrides this to remove its recording file.
 */
package com.lanvino.voip.ui.main.calllog.callloglist.models.subgroup

import android.content.Context

import com.lanvino.common.controller.calllog.db.calllogtable.CallType
import com.lanvino.common.controller.settings.core.Settings

import io.reactivex.Completable

interface MergedSubGroupItem: SubGroupItem {
    val externalId: String?
    val callType: CallType
    fun onDeleteRequested(context: Context, settings: Settings): Completable = Completable.complete()
}
