/*
 * Session kind kept on each call log row: one-to-one or one-to-many.
 */
package com.lanvino.common.controller.calllog.db.pttcalllogtable

enum class PttSessionType {
    ONE_TO_ONE,
    ONE_TO_MANY
}
