package com.lanvino.voip.composeui.accessories

/**
 * One state of a screen's data for the Compose screens: its [status], the [data] once there is
 * some, and a [message] for the user when loading failed.
 */
data class UiStatesResult<out T>(val status: Status, val data: T?, val message: String?) {
    companion object {
        fun <T> notInitiated(): UiStatesResult<T> = UiStatesResult(Status.UNINITIATED, null, null)

        fun <T> loading(data: T?): UiStatesResult<T> = UiStatesResult(Status.LOADING, data, null)

        fun <T> success(data: T): UiStatesResult<T> = UiStatesResult(Status.SUCCESS, data, null)

        fun <T> error(message: String, data: T? = null): UiStatesResult<T> = UiStatesResult(Status.ERROR, data, message)
    }
}
