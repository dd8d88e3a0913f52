/*
 * Records a single provisioning request: its type, start time, user, server, request and response
 * bodies, HTTP code, errors, current state and the time it reached each state. Each field is
 * public to Java through JvmField and tagged with a SettingTypeId string that gives its value
 * type. toString(title, prefix, ...) builds a multi-line text report. Boolean flags choose which
 * sections appear, and every line begins with the bracketed prefix.
 */
package com.lanvino.common.controller.settings.branding

import android.text.TextUtils
import com.lanvino.common.controller.provisioning.core.ProvisioningRequest.ERequestState
import com.lanvino.common.controller.provisioning.core.ProvisioningRequest.ERequestType
import com.lanvino.common.controller.settings.core.types.SettingTypeId
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.AbstractMap

class ProvisioningRequestInfo {
    @JvmField
    @SettingTypeId("ENUM<com.lanvino.common.controller.provisioning.core.ProvisioningRequest\$ERequestType>")
    var type: ERequestType? = null
    @JvmField
    @SettingTypeId("LONG")
    var time = 0L
    @JvmField
    @SettingTypeId("STR")
    var username: String? = null
    @JvmField
    @SettingTypeId("STR")
    var serverUrl: String? = null
    @JvmField
    @SettingTypeId("STR")
    var requestData: String? = null
    @JvmField
    @SettingTypeId("STR")
    var responseData: String? = null
    @JvmField
    @SettingTypeId("INT")
    var httpResponseCode = 0
    @JvmField
    @SettingTypeId("STR")
    var error: String? = null
    @JvmField
    @SettingTypeId("STR")
    var errorMessage: String? = null
    @JvmField
    @SettingTypeId("ENUM<com.lanvino.common.controller.provisioning.core.ProvisioningRequest\$ERequestState>")
    var state: ERequestState? = null
    /**
     * Maps each request state to the time it was reached. Only the debug section of toString reads
     * this map, and it walks the states in enum order.
     */
    @JvmField
    @SettingTypeId("EMAP<com.lanvino.common.controller.provisioning.core.ProvisioningRequest\$ERequestState,LONG>")
    var stateTimestamps: AbstractMap<ERequestState, Long>? = null

    /**
     * JvmOverloads gives Java callers overloads that drop flags from the end, which then default
     * to true. For example, toString(title, prefix, false) leaves out only the request type line.
     */
    @JvmOverloads
    fun toString(
        title: String?, prefix: String?, addType: Boolean = true,
        addTime: Boolean = true,
        addState: Boolean = true,
        addUsername: Boolean = true,
        addServer: Boolean = true,
        addRequest: Boolean = true,
        addResponse: Boolean = true,
        addHttpCode: Boolean = true,
        addError: Boolean = true,
        addErrorMessage: Boolean = true,
        addDebugInfo: Boolean = true
    ): String {
        val sb = StringBuilder()
        // A title line is written only when the title is non-empty. A null prefix is written as
        // the text "null".
        if (!TextUtils.isEmpty(title)) {
            sb.append("[").append(prefix).append("] ").append(title).append("\n")
        }
        if (addType) {
            sb.append("[").append(prefix).append("] Request type         : ").append(type)
        }
        if (addTime) {
            // Adds a newline only when something is already in the builder, so that sections are
            // separated. When this is the first section, no leading newline is written.
            if (sb.length > 0) sb.append("\n")
            sb.append("[").append(prefix).append("] Request time         : ").append(
                DateFormatter.format(time)
            )
        }
        if (addState) {
            if (sb.length > 0) sb.append("\n")
            sb.append("[").append(prefix).append("] Request state        : ").append(state)
        }
        if (addUsername) {
            if (sb.length > 0) sb.append("\n")
            sb.append("[").append(prefix).append("] Username             : ").append(username)
        }
        if (addServer) {
            if (sb.length > 0) sb.append("\n")
            sb.append("[").append(prefix).append("] Server               : ").append(serverUrl)
        }
        if (addHttpCode) {
            if (sb.length > 0) sb.append("\n")
            sb.append("[").append(prefix).append("] Http response code   : ").append(
                httpResponseCode
            )
        }
        // The error and error message sections are skipped when their text is null or empty, even
        // if their flag is set.
        if (addError && !TextUtils.isEmpty(error)) {
            if (sb.length > 0) sb.append("\n")
            sb.append("[").append(prefix).append("] Error                : ").append(error)
        }
        if (addErrorMessage && !TextUtils.isEmpty(errorMessage)) {
            if (sb.length > 0) sb.append("\n")
            sb.append("[").append(prefix).append("] Error message        : ").append(
                errorMessage
            )
        }
        // The debug line lists the states in declaration order, not in the order of their
        // timestamps. An arrow goes before every state except Started, so a map without Started
        // begins the list with an arrow.
        if (addDebugInfo && stateTimestamps != null && !stateTimestamps!!.isEmpty()) {
            if (sb.length > 0) sb.append("\n")
            sb.append("[").append(prefix).append("] Debug info           : ")
            for (state in ERequestState.entries) {
                val timestamp: Long? = stateTimestamps!![state]
                if (timestamp != null) {
                    if (state !== ERequestState.Started) sb.append(" -> ")
                    sb.append(state).append("(")
                        .append(TimeFormatter.format(timestamp)).append(")")
                }
            }
        }
        // The request and response bodies come last, each starting on the line after its label.
        if (addRequest && !TextUtils.isEmpty(requestData)) {
            if (sb.length > 0) sb.append("\n")
            sb.append("[").append(prefix).append("] Request              :\n").append(requestData)
        }
        if (addResponse && !TextUtils.isEmpty(responseData)) {
            if (sb.length > 0) sb.append("\n")
            sb.append("[").append(prefix).append("] Response             :\n").append(
                responseData
            )
        }
        return sb.toString()
    }

    companion object {
        /**
         * Both formatters use the default locale and time zone and are shared by every instance.
         * The first prints the full date and time, and the second prints only the time of day,
         * with milliseconds.
         */
        private val DateFormatter: DateFormat = SimpleDateFormat("dd.MM.yyyy, HH:mm:ss.SSS")
        private val TimeFormatter: DateFormat = SimpleDateFormat("HH:mm:ss.SSS")
    }
}
