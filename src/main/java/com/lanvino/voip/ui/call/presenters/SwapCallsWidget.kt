/*
 * Shows a swap-calls icon while more than one call is ACTIVE and the calls are not in a
 * conference, and mirrors that visibility into a ViewProperties object. Tapping the icon calls
 * callsApi.swap(). onCreate must run before onStart, because the subscriber uses the lateinit icon
 * and property.
 */
package com.lanvino.voip.ui.call.presenters

import android.view.View
import android.widget.ImageView

import com.lanvino.common.controller.phone.callsapi.CallInfo
import com.lanvino.common.controller.phone.callsapi.CallsApiImpl
import com.lanvino.common.rx.subscribeOnStart
import com.lanvino.common.ui.onClick
import com.lanvino.common.ui.setVisible
import com.lanvino.voip.ui.call.helpers.ViewProperties

import io.reactivex.Flowable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class SwapCallsWidget(private val callsApi: CallsApiImpl) {
    private lateinit var icon: ImageView
    private lateinit var property: ViewProperties

    fun onCreate(icon: ImageView, property: ViewProperties) {
        this.icon = icon
		this.property = property
		icon.setVisible(false)
		property.visibility = View.GONE

        icon.onClick {
            callsApi.swap()
        }
    }

    fun onStart(startStopDisposables: CompositeDisposable) {
		getVisibleFlowable().subscribeOnStart(startStopDisposables) {
			icon.setVisible(it)
			property.visibility = if (it) View.VISIBLE else View.GONE
		}
	}

	/**
	 * onBackpressureLatest keeps only the newest call info if the map step falls behind, and the
	 * mapping runs on the computation scheduler.
	 */
	private fun getVisibleFlowable(): Flowable<Boolean> = callsApi.callInfoFlowable
			.onBackpressureLatest()
			.observeOn(Schedulers.computation())
			.map {
				val activeCalls = it.calls.filter { it.state == CallInfo.ECallState.ACTIVE }
				// Example: two ACTIVE calls outside a conference give true; one active call and
				// one held call give false.
				activeCalls.size > 1 && !callsApi.isConference
			}.distinctUntilChanged()
}
