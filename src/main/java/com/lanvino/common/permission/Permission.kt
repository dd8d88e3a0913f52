/*
 * Maps each supported permission to its Android manifest string. fromCode does the reverse lookup
 * and never returns null.
 */
package com.lanvino.common.permission

import android.Manifest

import com.lanvino.common.util.Log

/**
 * All Android permissions we support
 * @param code Android permission
 */
enum class Permission(val code: String) {
    RecordAudio(Manifest.permission.RECORD_AUDIO),
    AccessFineLocation(Manifest.permission.ACCESS_FINE_LOCATION),
    AccessCoarseLocation(Manifest.permission.ACCESS_COARSE_LOCATION),
    WriteExternalStorage(Manifest.permission.WRITE_EXTERNAL_STORAGE),
    ReadExternalStorage(Manifest.permission.READ_EXTERNAL_STORAGE),
    ReadContacts(Manifest.permission.READ_CONTACTS),
    WriteContacts(Manifest.permission.WRITE_CONTACTS),
    Camera(Manifest.permission.CAMERA),
    ReadPhoneState(Manifest.permission.READ_PHONE_STATE),
    ReadPhoneNumbers(Manifest.permission.READ_PHONE_NUMBERS),
    CallPhone(Manifest.permission.CALL_PHONE),
    GetAccounts(Manifest.permission.GET_ACCOUNTS),
    /**
     * Both Bluetooth entries and PostNotification exist only on newer API levels;
     * PermissionChecker treats them as granted below those levels.
     */
    BluetoothConnect(Manifest.permission.BLUETOOTH_CONNECT),
    BluetoothScan(Manifest.permission.BLUETOOTH_SCAN),
    PostNotification(Manifest.permission.POST_NOTIFICATIONS);

    companion object {
        /**
         * Does a linear search over all entries. For example, fromCode(Manifest.permission.CAMERA)
         * returns Camera. An unknown code is logged and falls back to RecordAudio, so the result
         * cannot tell an unknown code from a real RECORD_AUDIO.
         */
        fun fromCode(code: String): Permission {
            val permission = values().firstOrNull { it.code == code }
            if (permission == null) {
                Log.e("Permission", "Unexpected code: $code")
                return RecordAudio
            }
            return permission
        }
    }
}
