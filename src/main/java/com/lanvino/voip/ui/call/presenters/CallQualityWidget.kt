/*
 * Shows a call quality icon and label that follow both the call state and a stream of quality
 * values. The two streams are combined into one descriptor of visibility, icon and label, and a
 * descriptor equal to the previous one is dropped. onCreate must run before onStart, because the
 * lateinit views and properties it sets are used while collecting. Each descriptor is applied both
 * to the widget's own views and to the shared ViewProperties object.
 */
package com.lanvino.voip.ui.call.presenters

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.lanvino.common.controller.phone.CallQuality
import com.lanvino.common.controller.phone.callsapi.CallInfo
import com.lanvino.common.controller.phone.callsapi.CallsApiImpl
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.ISettingsReader
import com.lanvino.common.kotlin.collectOnStart
import com.lanvino.common.ui.setVisible
import com.lanvino.voip.R
import com.lanvino.voip.ui.call.helpers.ViewProperties

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.reactive.asFlow

class CallQualityWidget(
    private val settings: ISettingsReader<ESetting>,
    private val callQualityFlow: Flow<CallQuality>,
    private val callsApi: CallsApiImpl,
) {

    private lateinit var container: ViewGroup
    private lateinit var icon: ImageView
    private lateinit var text: TextView
    /**
     * Mirrors the visibility, icon and resolved label that are applied to the views, so code
     * reading these properties sees the same state.
     */
    private lateinit var property: ViewProperties

    /**
     * The widget starts hidden and is only shown once a descriptor arrives that marks it visible.
     */
    fun onCreate(container: ViewGroup, property: ViewProperties) {
        this.container = container
        this.property = property

        icon = container.findViewById(R.id.call_screen_call_quality_icon)
        text = container.findViewById(R.id.call_screen_call_quality_text)
        container.setVisible(false)
        property.visibility = View.GONE
    }

    /**
     * Collection happens in the scope the caller passes in, so its lifetime is bound to that
     * scope.
     */
    fun onStart(startStopScope: CoroutineScope) {
        getFlow().collectOnStart(startStopScope) { state ->
            container.setVisible(state.visible)
            icon.setImageResource(state.icon)
            text.setText(state.text)

            property.visibility =
                if (state.visible) View.VISIBLE else View.GONE
            property.setImageResource(state.icon)
            // The TextView takes the string resource id, while the properties receive the resolved
            // string, looked up through the TextView's context.
            property.setText(text.context.getString(state.text))
        }
    }

    private fun getFlow(): Flow<Descriptor> {
        // The Rx stream is converted to a Flow so it can be combined with the quality Flow.
        val callInfoFlow = callsApi.callInfoFlowable.asFlow()
        // combine emits only after both streams have produced a value, and then again each time
        // either one changes. distinctUntilChanged relies on Descriptor being a data class, so an
        // update that leaves all three fields the same does not reach the views.
        return combine(
            callInfoFlow,
            callQualityFlow
        ) { mInfo, quality ->
            val isVisible = when (settings.getBool(ESetting.FeatureCallQualityIndicator)) {
                false -> false
                true -> {
                    // The widget is visible only when an active call exists, is not held locally
                    // or remotely, and is in the ACTIVE state; a call held on either side hides
                    // it.
                    val info = mInfo.activeCall
                    info != null &&
                            !info.isLocalHold &&
                            !info.isRemoteHold &&
                            info.state == CallInfo.ECallState.ACTIVE
                }
            }
            val icon = when (quality) {
                CallQuality.Unknown -> R.drawable.ic_connectionhealth_unknown
                CallQuality.Good -> R.drawable.ic_connectionhealth_good
                CallQuality.Fair -> R.drawable.ic_connectionhealth_fair
                CallQuality.Poor -> R.drawable.ic_connectionhealth_poor
            }
            val text = when (quality) {
                CallQuality.Unknown -> R.string.tCallQualityUnknown
                CallQuality.Good -> R.string.tCallQualityGood
                CallQuality.Fair -> R.string.tCallQualityFair
                CallQuality.Poor -> R.string.tCallQualityPoor
            }
            Descriptor(isVisible, icon, text)
        }.distinctUntilChanged()
    }

    private data class Descriptor(
        val visible: Boolean,
        val icon: Int,
        val text: Int,
    )
}
