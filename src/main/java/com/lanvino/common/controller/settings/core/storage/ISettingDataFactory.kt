package com.lanvino.common.controller.settings.core.storage

/**
 * Makes the record objects the storage fills from its rows.
 */
fun interface ISettingDataFactory {
    fun createSettingDataRecord(): SettingDataRecord
}
