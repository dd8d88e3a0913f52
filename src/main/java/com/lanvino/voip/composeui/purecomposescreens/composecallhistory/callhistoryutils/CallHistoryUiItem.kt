/*
 * Holds one call-history row for the UI: name, numbers, last call type, duration and whether to
 * show it, date, avatar, presence and account data.
 */
package com.lanvino.voip.composeui.purecomposescreens.composecallhistory.callhistoryutils

import android.graphics.Bitmap
import com.lanvino.common.controller.calllog.db.calllogtable.CallType
import com.lanvino.common.controller.contacts.local.FindContactResult
import java.io.Serializable

data class CallHistoryUiItem(
    val name: String,
    val numbers: List<String>,
    val remoteName: String,
    val lastCallType: CallType,
    val durationInSeconds: Int,
    val isDurationVisible: Boolean,
    val date: Long,
    val avatarBitmap: Bitmap?,
    val presenceId: Int,
    val numberForContacts: String,
    val logicalAccountId: String,
    val accountDomain: String,
    var contact: FindContactResult? = null,
    ) : Serializable
