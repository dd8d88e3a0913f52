/*
 * Shows a merge button, and a ViewProperties mirror of it, while more than one call exists and
 * they are not yet a conference. onCreate must run first: it stores the views, hides them and
 * wires the click to callsApi.merge. onStart tints the icon and subscribes to call state into the
 * given disposables, so the button stays hidden until a state arrives.
 */
package com.lanvino.voip.ui.call.presenters

import android.view.View
import android.widget.ImageView
import com.lanvino.common.controller.phone.callsapi.CallsApiImpl
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.ISettingsReader
import com.lanvino.common.rx.subscribeOnStart
import com.lanvino.common.ui.onClick
import com.lanvino.common.ui.setVisible
import com.lanvino.common.uiframework.coloring.Coloring
import com.lanvino.voip.ui.call.helpers.ViewProperties
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * The merge button: shown with two or more calls that are not a conference yet; merges them.
 */
class MergeCallsWidget(
    private val settings: ISettingsReader<ESetting>,
    private val coloring: Coloring,
    private val callsApi: CallsApiImpl
) {
    private lateinit var button: ImageView
    private lateinit var property: ViewProperties

    /**
     * Stays hidden until the first call state arrives.
     */
    fun onCreate(button: ImageView, property: ViewProperties) {
        this.button = button
        this.property = property
        button.setVisible(false)
        property.visibility = View.GONE
        button.onClick {
            callsApi.merge()
        }
    }

    fun onStart(startStopDisposables: CompositeDisposable) {
        // mutate() keeps the tint from spreading to other users of the same drawable. The tint
        // comes from the call text colour setting on every onStart, and a button with no drawable
        // is left as it is.
        button.drawable?.let {
            button.setImageDrawable(coloring.colorDrawable(it.mutate(), Coloring.decodeColor(settings.getStr(ESetting.ColorCallText))))
        }
        // The button shows for two or more calls while callsApi is not in a conference. A single
        // call, or two calls already merged, hides it.
        callsApi.callInfoFlowable
            .onBackpressureLatest()
            .observeOn(Schedulers.computation())
            .map { it.calls.size > 1 && !callsApi.isConference }
            .distinctUntilChanged()
            .subscribeOnStart(startStopDisposables) {
                button.setVisible(it)
                property.visibility = if (it) View.VISIBLE else View.GONE
            }
    }
}
