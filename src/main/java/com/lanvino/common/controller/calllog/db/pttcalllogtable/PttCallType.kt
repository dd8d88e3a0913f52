/*
 * Call direction or outcome kept on each call log row; repository queries filter on it.
 */
package com.lanvino.common.controller.calllog.db.pttcalllogtable

enum class PttCallType {
    INCOMING,
    OUTGOING,
    MISSED
}
