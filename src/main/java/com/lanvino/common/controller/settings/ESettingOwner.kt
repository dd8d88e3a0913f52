/*
 * Enumerates the two possible owners of a setting: Application and User.
 */
package com.lanvino.common.controller.settings

enum class ESettingOwner {
    Application,
    User
}
