/*
 * Drives a padlock icon and its ViewProperties mirror from the calls API state stream, turned into
 * a coroutine Flow. onCreate stores the views and hides both, and onStart collects in the given
 * scope. Both views are toggled together, and repeated values are skipped.
 */
package com.lanvino.voip.ui.call.presenters

import android.view.View
import android.widget.ImageView
import com.lanvino.common.controller.accounts.core.IAccounts
import com.lanvino.common.controller.phone.callsapi.CallInfo
import com.lanvino.common.controller.phone.callsapi.CallsApiImpl
import com.lanvino.common.kotlin.collectOnStart
import com.lanvino.common.ui.setVisible
import com.lanvino.voip.ui.call.helpers.ViewProperties
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.reactive.asFlow

/**
 * The padlock shown while the audio of the active call is encrypted.
 */
class EncryptionSymbolWidget(
    private val callsApi: CallsApiImpl,
    private val accounts: IAccounts
) {
    private lateinit var icon: ImageView
    private lateinit var property: ViewProperties

    fun onCreate(icon: ImageView, property: ViewProperties) {
        this.icon = icon
        this.property = property
        icon.setVisible(false)
        property.visibility = View.GONE
    }

    fun onStart(startStopScope: CoroutineScope) {
        callsApi.callInfoFlowable.asFlow()
            .map { state ->
                val call = state.activeCall
                // The padlock shows only for an ACTIVE active call with encrypted audio whose
                // account is either absent or among the known accounts. A call in any other state,
                // such as INCOMING, hides it.
                call != null && call.state == CallInfo.ECallState.ACTIVE && call.isAudioEncrypted
                        && (call.account == null || accounts.accounts.contains(call.account))
            }
            .distinctUntilChanged()
            .collectOnStart(startStopScope) {
                icon.setVisible(it)
                property.visibility = if (it) View.VISIBLE else View.GONE
            }
    }
}
