/*
 * Keeps a cloned working copy of the busy call-forwarding setting from the BroadworksModule and
 * sends it back through pushCallForwardingBusy. Both setters, phoneNumber and setActiveEnabled,
 * push it. onCreate takes the first clone and subscribes to bwErrorEventPublisher; each emission
 * replaces the copy with a fresh clone and fires UPDATE_UI so the screen re-reads it. Getters
 * dereference the copy with !!, so onCreate or setNewTemp must have given it a non-null value
 * first.
 */
package com.lanvino.voip.ui.main.settings.bw

import com.lanvino.common.controller.broadworks.BroadworksModule
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.uiframework.presenters.AbstractPresenter
import com.lanvino.common.uiframework.presenters.IPresenterEventTypeEnum
import com.lanvino.common.util.Log
import com.lanvino.common.util.broadworks.`object`.CallForwardingBusy
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy

class BwBusyPresenter : AbstractPresenter() {

    /**
     * Cloned, so edits change only this object until it is pushed. It stays null if the module has
     * no value.
     */
    private var tempCallForwardingBusy : CallForwardingBusy? = null
    private var bwErrorDisposable: Disposable? = null

    private val broadworksModule: BroadworksModule?
        get() = BriaGraph.broadWorksModule

    override fun onCreate() {
        super.onCreate()

        tempCallForwardingBusy = broadworksModule!!.callForwardingBusy?.clone()
        bwErrorDisposable = broadworksModule!!.bwErrorEventPublisher
            .subscribeBy(
                onNext = {
                    tempCallForwardingBusy = broadworksModule!!.callForwardingBusy?.clone()
                    firePresenterEvent(Events.UPDATE_UI)
                },
                onError = {
                    Log.e("onCreate:" + it.message)
                }
            )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Ends the onCreate subscription, so later emissions no longer replace the copy or fire
        // events.
        bwErrorDisposable?.dispose()
    }

    fun setNewTemp(newItem : CallForwardingBusy) {
        tempCallForwardingBusy = newItem.clone()
    }

    val isActivEnabled: Boolean
        get() = tempCallForwardingBusy!!.isActive

    var phoneNumber: String
        get() = tempCallForwardingBusy!!.forwardToPhoneNumber
        set(value) {
            tempCallForwardingBusy!!.forwardToPhoneNumber = value
            // The whole copy is pushed, so the active flag goes along with the new number.
            broadworksModule!!.pushCallForwardingBusy(tempCallForwardingBusy!!)
        }

    fun setActiveEnabled(value: Boolean) {
        tempCallForwardingBusy!!.isActive = value
        broadworksModule!!.pushCallForwardingBusy(tempCallForwardingBusy!!)
    }

    enum class Events : IPresenterEventTypeEnum {
        UPDATE_UI
    }
}
