/*
 * Drives a one-line account label on the call screen from the call-info stream. The label is shown
 * only while some call is incoming or outgoing, more than one account exists and that call's
 * account has a non-empty name. onCreate must run before onStart: it stores the text view and view
 * properties in the lateinit fields and hides both. onStart applies the branded colours and
 * collects the derived descriptors, writing visibility and text to the TextView and the
 * ViewProperties together so the two stay in step.
 */
package com.lanvino.voip.ui.call.presenters

import android.view.View
import android.widget.TextView
import com.lanvino.common.controller.accounts.core.IAccounts
import com.lanvino.common.controller.phone.callsapi.CallInfo
import com.lanvino.common.controller.phone.callsapi.CallsApiImpl
import com.lanvino.common.controller.settings.EAccountSetting
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.ISettingsReader
import com.lanvino.common.kotlin.collectOnStart
import com.lanvino.common.ui.setVisible
import com.lanvino.common.uiframework.branding.colorBackgroundSolid
import com.lanvino.common.uiframework.branding.colorText
import com.lanvino.voip.ui.call.helpers.ViewProperties
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.reactive.asFlow

class AccountBarWidget(
    private val settings: ISettingsReader<ESetting>,
    private val accounts: IAccounts,
    private val callsApi: CallsApiImpl
) {
    private lateinit var textView: TextView
    private lateinit var property: ViewProperties

    // Shows the account name of a ringing call, only when more than one account exists
    private val flow: Flow<Descriptor>
        get() = callsApi.callInfoFlowable.asFlow().map { value ->
            val call = value.calls.firstOrNull {
                // Takes the first call in the list that is ringing in either direction; a call in
                // any other state is skipped even if it comes first.
                setOf(CallInfo.ECallState.INCOMING, CallInfo.ECallState.OUTGOING).contains(it.state)
            }
            // With zero or one account the name adds nothing, so the bar stays hidden; two
            // accounts and an incoming call whose account name is non-empty give Descriptor(true,
            // name).
            if (call != null && accounts.accounts.size > 1) {
                val accountName = call.account?.getStr(EAccountSetting.AccountName)
                if (!accountName.isNullOrEmpty()) {
                    return@map Descriptor(true, accountName)
                }
            }
            // Fallback for every other case. distinctUntilChanged relies on data-class equality,
            // so the views are rewritten only when visibility or text actually changes.
            Descriptor(false, "")
        }.distinctUntilChanged()

    fun onCreate(textView: TextView, property: ViewProperties) {
        this.textView = textView
        this.property = property
        textView.setVisible(false)
        property.visibility = View.GONE
    }

    fun onStart(startStopScope: CoroutineScope) {
        colorBackgroundSolid(textView, ESetting.ColorCallBackground, settings)
        colorText(textView, ESetting.ColorCallText, settings)

        // The getter builds a new flow on each read, so every onStart collects a fresh chain.
        flow.collectOnStart(startStopScope) {
            textView.setVisible(it.visible)
            textView.text = it.text
            property.visibility = if (it.visible) View.VISIBLE else View.GONE
            property.text = it.text
        }
    }

    private data class Descriptor(val visible: Boolean, val text: String)
}
