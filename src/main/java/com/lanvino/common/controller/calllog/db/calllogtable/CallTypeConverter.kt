package com.lanvino.common.controller.calllog.db.calllogtable

import androidx.room.TypeConverter

/**
 * Stores a CallType as its name (the calllog table's callType TEXT column).
 */
class CallTypeConverter {

    @TypeConverter
    fun fromCallType(callType: CallType): String = callType.name

    @TypeConverter
    fun toCallType(value: String): CallType = CallType.valueOf(value)
}
