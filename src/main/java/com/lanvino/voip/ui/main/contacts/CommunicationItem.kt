package com.lanvino.voip.ui.main.contacts

import com.lanvino.common.controller.calllog.db.calllogtable.CallType

/**
 * Holds one call history row: the last call type, a preformatted date and duration, and whether
 * the duration is shown.
 */
class CommunicationItem(

    val lastCallType: CallType,
    val date : String,
    val duration : String,
    val isDurationVisible: Boolean
) {

}
