/*
 * Tracks one login or refresh provisioning request from creation to finish: credentials and
 * request payload go in, state changes, the HTTP response and the parsed document come back. Each
 * state change stores a timestamp per state, and requestInfo copies the fields into a
 * ProvisioningRequestInfo snapshot with passwords masked. Assigning settings also rebuilds the
 * account templates provider, and cleanup drops the context, settings and document once the
 * request is done.
 */
package com.lanvino.common.controller.provisioning.core

import android.content.Context
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.ISettings
import com.lanvino.common.controller.settings.ISettingsReader
import com.lanvino.common.controller.settings.acctemplates.AccountTemplatesProvider
import com.lanvino.common.controller.settings.branding.ProvisioningRequestInfo
import com.lanvino.common.controller.settings.core.defaults.SettingDefaults
import java.util.AbstractMap
import java.util.EnumMap
import org.w3c.dom.Document

class ProvisioningRequest(
    val type: ERequestType,
    val id: Int,
    val serverUrl: String,
    val username: String,
    val password: String,
    val requestData: String,
    context: Context
) {
    var state: ERequestState? = null
        set(value) {
            if (field != value) {
                // remember when each state was first entered
                if (value != null) {
                    // Setting the current state again stores nothing, but returning to a state
                    // after leaving it overwrites its earlier time with the later one.
                    stateTimestamps[value] = System.currentTimeMillis()
                }
                field = value
            }
        }
    /**
     * One timestamp slot per state; an EnumMap iterates in the enum's declaration order.
     */
    private val stateTimestamps: AbstractMap<ERequestState, Long> = EnumMap(
        ERequestState::class.java
    )
    var context: Context?
        private set
    val settingDefaults: ISettingsReader<ESetting> =
        SettingDefaults.get(context)
    var responseData: String? = null
    var httpResponseCode = 0
    var responseDoc: Document? = null

    var isResponseSuccess = false
    var responseMessage: String? = null
    var settings: ISettings<ESetting>? = null
        set(settings) {
            field = settings
            // Keeps the templates provider in step with the settings, so clearing settings clears
            // the provider too.
            accountTemplatesProvider = if (null != settings) AccountTemplatesProvider(settings) else null
        }
    var accountTemplatesProvider: AccountTemplatesProvider? = null
        private set
    val error: ProvisioningError

    /**
     * Property initializers and init blocks run in declaration order, so this block must stay
     * below stateTimestamps; otherwise the state setter would write into a map that is not yet
     * created.
     */
    init {
        state = ERequestState.Started
        this.context = context
        error = ProvisioningError(this.id)
    }

    /**
     * requestInfo reads none of these three fields, so it still works after cleanup.
     */
    fun cleanup() {
        context = null
        settings = null
        responseDoc = null
    }

    val requestInfo: ProvisioningRequestInfo
        get() {
            val pri = ProvisioningRequestInfo()
            pri.type = type
            pri.time = stateTimestamps[ERequestState.Started] ?: 0L
            pri.state = state
            pri.username = username
            pri.serverUrl = serverUrl
            pri.requestData = ProvisioningUtils.hidePasswords(requestData)
            pri.responseData = ProvisioningUtils.hidePasswords(responseData)
            pri.httpResponseCode = httpResponseCode
            pri.error = if (error.isError) {
                // For example, ErrorFromServer with reason Unauthorized gives "ErrorFromServer
                // (Unauthorized)", with no reason just "ErrorFromServer", and no error gives an
                // empty string.
                error.error.toString() + if (null == error.reason) "" else " (" + error.reason + ")"
            } else ""
            pri.errorMessage = error.message
            pri.stateTimestamps = stateTimestamps
            return pri
        }

    enum class ERequestState {
        Started, SendingRequest, WaitingNetwork, WaitingCallEnd,
        ProcessingResponse, ApplyingData,
        FinishedFail, FinishedFailInGracePeriod, FinishedFailButNotLoggedOut, FinishedFailLoginOnceSkip,
        FinishedSuccess
    }

    enum class ERequestType {
        Login, Refresh
    }

}
