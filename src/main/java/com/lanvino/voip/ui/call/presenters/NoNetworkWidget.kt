/*
 * Shows a "no network" indicator on the call screen and copies the same state into a
 * ViewProperties object. onCreate must run before onStart, because the collector started in
 * onStart writes to the lateinit views it stores. getFlow merges the call-info stream (an RxJava
 * flowable turned into a Flow) with network events into a Descriptor. The indicator is visible
 * only while the quality-indicator setting is on, there is an active call that is not on hold, and
 * there is no network.
 */
package com.lanvino.voip.ui.call.presenters

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

import com.lanvino.common.controller.phone.callsapi.CallInfo
import com.lanvino.common.controller.phone.callsapi.CallsApiImpl
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.ISettingsReader
import com.lanvino.common.kotlin.collectOnStart
import com.lanvino.common.network.NetworkStateReceiver
import com.lanvino.common.ui.setVisible
import com.lanvino.voip.R
import com.lanvino.voip.ui.call.helpers.ViewProperties

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.reactive.asFlow

class NoNetworkWidget(
        private val settings: ISettingsReader<ESetting>,
        private val networkStateFlow: Flow<NetworkStateReceiver.NetworkEvent>,
        private val callsApi: CallsApiImpl
) {

	private lateinit var container: ViewGroup
	private lateinit var property: ViewProperties
	private lateinit var icon: ImageView
	private lateinit var text: TextView

	/**
	 * Hides both the container and the property until the flow reports otherwise; calling onStart
	 * first would throw on the uninitialised lateinit fields.
	 */
	fun onCreate(container: ViewGroup, property: ViewProperties) {
		this.container = container
		this.property = property
		icon = container.findViewById(R.id.call_screen_no_network_icon)
		text = container.findViewById(R.id.call_screen_no_network_text)
		container.setVisible(false)
		property.visibility = View.GONE
	}

	/**
	 * Each Descriptor is applied to the on-screen views and to property alike; property text is
	 * resolved through the TextView's context because Descriptor holds only resource ids.
	 */
	fun onStart(startStopScope: CoroutineScope) {
		getFlow().collectOnStart(startStopScope) {
			container.setVisible(it.visible)
			icon.setImageResource(it.icon)
			text.setText(it.text)
			property.visibility = if (it.visible) View.VISIBLE else View.GONE
			property.setImageResource(it.icon)
			property.text =  text.context.getString(it.text)
		}
	}

	/**
	 * combine emits nothing until both sources have produced a value, then re-evaluates whenever
	 * either of them emits.
	 */
	private fun getFlow(): Flow<Descriptor> = combine(
			callsApi.callInfoFlowable.asFlow(),
			this.networkStateFlow,
			{ activeCalls, networkState ->
				val showFeature = settings.getBool(ESetting.FeatureCallQualityIndicator)
				// The setting is read on every emission, so toggling it takes effect only at the
				// next call-info or network event.
				val visible = if (showFeature) {
					when (showFeature) {
						true -> {
							val activeCall = activeCalls.activeCall
							// Example: an ACTIVE call with no local or remote hold and hasNetwork
							// false gives true; the same call on hold gives false even while
							// offline.
							activeCall != null && !activeCall.isLocalHold && !activeCall.isRemoteHold && activeCall.state == CallInfo.ECallState.ACTIVE && !networkState.hasNetwork
						}
						false -> false
					}
				} else {
					false
				}

				// Icon and text never change, so distinctUntilChanged, using data-class equality,
				// only passes changes in visibility.
				Descriptor(visible, R.drawable.ic_red_circle_exclamation, R.string.tNoNetwork)
			}
	).distinctUntilChanged()

	private data class Descriptor(val visible: Boolean,
								  @DrawableRes val icon: Int,
								  @StringRes val text: Int
	) {
	}

}
