/*
 * Lists the four kinds of custom dialog: success, error, info and basic.
 */
package com.lanvino.voip.composeui.accessories.dialogs

enum class BriaCustomDialogType {
    SUCCESS,
    ERROR,
    INFO,
    BASIC
}
