/*
 * Enumerates four states: uninitiated, success, error and loading.
 */
package com.lanvino.voip.composeui.accessories

enum class Status {
    UNINITIATED,
    SUCCESS,
    ERROR,
    LOADING
}
