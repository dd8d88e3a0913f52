/*
 * Turns the call list from the calls API into one status line and copies it to a TextView and to a
 * ViewProperties holder. onCreate must run before onStart, because onStart and stateText read the
 * lateinit views it sets. The subscription goes into the disposables passed to onStart, and the
 * text is mapped on the computation scheduler. Repeated texts are dropped before they reach the
 * views.
 */
package com.lanvino.voip.ui.call.presenters

import android.view.View
import android.widget.TextView
import com.lanvino.common.controller.phone.callsapi.CallInfo
import com.lanvino.common.controller.phone.callsapi.CallsApiImpl
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.ISettingsReader
import com.lanvino.common.rx.subscribeOnStart
import com.lanvino.common.uiframework.branding.colorText
import com.lanvino.voip.R
import com.lanvino.voip.ui.call.helpers.ViewProperties
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * Shows the state of the call the screen is about: calling, ringing, connected, on hold.
 */
class CallStateWidget(
    private val settings: ISettingsReader<ESetting>,
    private val callsApi: CallsApiImpl
) {
    private lateinit var textView: TextView
    private lateinit var property: ViewProperties

    fun onCreate(textView: TextView, property: ViewProperties) {
        this.textView = textView
        this.property = property
    }

    fun onStart(startStopDisposables: CompositeDisposable) {
        colorText(textView, ESetting.ColorCallText, settings)
        // The call to describe is picked in this order: incoming, then outgoing, then the active
        // call, then the first call. For example, a held call plus a ringing one shows the
        // incoming text. With no calls and no active call the result is null, which gives an empty
        // string.
        callsApi.callInfoFlowable
            .onBackpressureLatest()
            .observeOn(Schedulers.computation())
            .map { state -> stateText(state.calls.firstOrNull { it.state == CallInfo.ECallState.INCOMING }
                ?: state.calls.firstOrNull { it.state == CallInfo.ECallState.OUTGOING }
                ?: state.activeCall
                ?: state.calls.firstOrNull()) }
            .distinctUntilChanged()
            .subscribeOnStart(startStopDisposables) {
                textView.text = it
                // An empty string hides the view rather than leaving an empty line.
                textView.visibility = if (it.isEmpty()) View.GONE else View.VISIBLE
                property.text = it
                // This copies the visibility set above, so it must stay after that line.
                property.visibility = textView.visibility
            }
    }

    private fun stateText(call: CallInfo?): String {
        val context = textView.context
        // Branch order matters: ringing, calling and ended win over hold, and a local hold wins
        // over a remote one. The conference text appears only for a call in none of those states.
        return when {
            call == null -> ""
            call.state == CallInfo.ECallState.INCOMING ->
                context.getString(if (call.isIncomingVideoCall) R.string.tIncomingVideoCall else R.string.tIncomingAudioCall)
            call.state == CallInfo.ECallState.OUTGOING -> context.getString(R.string.tCalling)
            call.state == CallInfo.ECallState.ENDED -> context.getString(R.string.tCallEnded)
            call.isLocalHold -> context.getString(R.string.tOnHold)
            call.isRemoteHold -> context.getString(R.string.tRemoteHold)
            // isConference is read from callsApi whenever a state arrives, not from the emitted
            // state.
            callsApi.isConference -> context.getString(R.string.tConferenceCallInProgress)
            else -> context.getString(R.string.tCallInProgress)
        }
    }
}
