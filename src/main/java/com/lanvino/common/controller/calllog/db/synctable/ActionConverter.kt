package com.lanvino.common.controller.calllog.db.synctable

import androidx.room.TypeConverter

/** Stores an Action as its name (remote_sync_requests.action TEXT). */
class ActionConverter {

    @TypeConverter
    fun fromAction(action: Action): String = action.name

    @TypeConverter
    fun toAction(value: String): Action = Action.valueOf(value)
}
