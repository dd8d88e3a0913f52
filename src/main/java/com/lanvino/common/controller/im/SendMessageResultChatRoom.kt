/*
 * Lists the outcomes of sending a message to a chat room and maps each one to a localized string
 * resource for display.
 */
package com.lanvino.common.controller.im

import android.content.Context
import com.lanvino.common.R

enum class SendMessageResultChatRoom {
    SUCCEEDED,
    ERROR_ACCOUNT_IS_NOT_ACTIVE,
    ERROR_NO_ACCOUNT_FOR_IM,
    ERROR_IMPS_FOR_ACCOUNT_DISABLED,
    ERROR_IMPS_DISABLED,
    ERROR_NO_ACCOUNT_FOR_SMS,
    ERROR_OTHER;

    fun getErrorMessage(context: Context): String {
        // The when covers every constant with no else branch, so adding a constant forces a new
        // branch here; SUCCEEDED also maps to a message, the sent confirmation.
        return when (this) {
            SUCCEEDED -> context.getString(R.string.tMessageSent)
            ERROR_ACCOUNT_IS_NOT_ACTIVE -> context.getString(R.string.tNoAccountActive)
            ERROR_NO_ACCOUNT_FOR_IM -> context.getString(R.string.tNoBuddiesToastAccountsIM)
            ERROR_NO_ACCOUNT_FOR_SMS -> context.getString(R.string.tNoBuddiesToastAccountsSMS)
            ERROR_IMPS_FOR_ACCOUNT_DISABLED -> context.getString(R.string.tSMSandIMDisabled)
            ERROR_IMPS_DISABLED -> context.getString(R.string.tIMDisabled)
            ERROR_OTHER -> context.getString(R.string.tSomethingWrongTryAgain)
        }
    }

    /**
     * True for SUCCEEDED and also for ERROR_NO_ACCOUNT_FOR_IM; every other constant, including
     * ERROR_NO_ACCOUNT_FOR_SMS, gives false.
     */
    fun isAbleToSent(): Boolean {
        return this == SUCCEEDED || this == ERROR_NO_ACCOUNT_FOR_IM
    }
}
