/*
 * Three call history categories, each holding its label string as typeOfCall.
 */
package com.lanvino.voip.composeui.purecomposescreens.composecallhistory

enum class CallHistoryTypes(val typeOfCall:String) {
    ALL("ALL"),
    MISSED("MISSED"),
    CONFERENCE("CONFERENCE")
}
