/*
 * A presenter that holds an editable clone of the BroadWorks remote-office setting. Each setter
 * changes the clone and pushes it to the module straight away. Events from bwErrorEventPublisher
 * replace the clone with a fresh copy and fire UPDATE_UI; the subscription is disposed in
 * onDestroy.
 */
package com.lanvino.voip.ui.main.settings.bw

import com.lanvino.common.controller.broadworks.BroadworksModule
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.uiframework.presenters.AbstractPresenter
import com.lanvino.common.uiframework.presenters.IPresenterEventTypeEnum
import com.lanvino.common.util.Log
import com.lanvino.common.util.broadworks.`object`.RemoteOffice
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy

class BwRemotePresenter : AbstractPresenter() {

    enum class Events : IPresenterEventTypeEnum {
        UPDATE_UI
    }

    private val broadworksModule: BroadworksModule? get() = BriaGraph.getBroadWorksModule()

    private var bwErrorDisposable: Disposable? = null
    /**
     * Null until onCreate or setNewTemp runs, or when the module has no remote office; the getters
     * and setters force-unwrap it, so they throw in that case.
     */
    var tempRemoteOffice: RemoteOffice? = null

    fun setNewTemp(newItem: RemoteOffice) {
        tempRemoteOffice = newItem.clone()
    }

    fun isActivEnabled(): Boolean {
        return tempRemoteOffice!!.isActive
    }

    fun getPhoneNumber(): String {
        return tempRemoteOffice!!.remoteOfficeNumber
    }

    override fun onCreate() {
        super.onCreate()

        tempRemoteOffice = broadworksModule!!.remoteOffice?.clone()
        // Any event value from the error publisher throws away local edits, re-cloning the
        // module's remote office before asking the screen to update.
        bwErrorDisposable = broadworksModule!!.bwErrorEventPublisher.subscribeBy(
                onError = { e ->
                    Log.e("onCreate:" + e.message)
                },
                onNext = {
                    tempRemoteOffice = broadworksModule!!.remoteOffice?.clone()
                    firePresenterEvent(Events.UPDATE_UI)
                }
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        bwErrorDisposable?.dispose()
    }

    fun setActiveEnabled(value: Boolean) {
        tempRemoteOffice!!.isActive = value
        broadworksModule!!.pushRemoteOffice(tempRemoteOffice!!)
    }

    fun setPhoneNumber(value: String) {
        tempRemoteOffice!!.remoteOfficeNumber = value
        broadworksModule!!.pushRemoteOffice(tempRemoteOffice!!)
    }
}
