package com.lanvino.common.controller.settings.core.storage

import com.lanvino.common.controller.settings.ESetting

/**
 * Persistent store of setting records, one per setting and owner.
 */
interface ISettingsStorage {
    /** From now on writes and deletes are queued and done in batches on a thread of their own. */
    fun enableWriteCache()

    /** Writes what is queued and goes back to writing at once. */
    fun disableWriteCache()

    fun destroy()

    fun <T : SettingDataRecord> read(setting: ESetting, owner: String): T?

    /** The records of the owner, and those of the application ("") when includeAppSettings. */
    fun <T : SettingDataRecord?> read(owner: String, includeAppSettings: Boolean): MutableList<T>

    fun <T : SettingDataRecord?> readAll(): MutableList<T>

    fun <T : SettingDataRecord> write(data: T)

    fun <T : SettingDataRecord> write(data: List<T>)

    fun <T : SettingDataRecord> delete(data: T)

    fun <T : SettingDataRecord> delete(data: List<T>)

    fun deleteAll()

    /** Every owner that has records, "" included. */
    fun getOwners(): MutableSet<String>

    fun ownerExists(owner: String?): Boolean
}
