/*
 * Holds a cloned working copy of the do-not-disturb setting from the BroadworksModule and sends it
 * back with pushDnd whenever the active or ring-splash flag changes. onCreate takes the first
 * clone and subscribes to bwErrorEventPublisher. Each emission reloads the clone and fires
 * UPDATE_UI for the listening screen, and onDestroy disposes that subscription. Getters and
 * setters dereference the copy with !!, so they need a non-null value from onCreate or setNewTemp.
 */
package com.lanvino.voip.ui.main.settings.bw

import com.lanvino.common.controller.broadworks.BroadworksModule
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.uiframework.presenters.AbstractPresenter
import com.lanvino.common.uiframework.presenters.IPresenterEventTypeEnum
import com.lanvino.common.util.Log
import com.lanvino.common.util.broadworks.`object`.DoNotDisturb
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy

class BwDndPresenter : AbstractPresenter() {

    /**
     * Cloned, so edits change only this object until it is pushed. It stays null if the module has
     * no value.
     */
    private var tempDnd : DoNotDisturb? = null
    private var bwErrorDisposable: Disposable? = null

    private val broadworksModule: BroadworksModule?
        get() = BriaGraph.broadWorksModule

    override fun onCreate() {
        super.onCreate()

        tempDnd = broadworksModule!!.dnd?.clone()
        bwErrorDisposable = broadworksModule!!.bwErrorEventPublisher
            .subscribeBy(
                onNext = {
                    tempDnd = broadworksModule!!.dnd?.clone()
                    firePresenterEvent(Events.UPDATE_UI)
                },
                onError = {
                    Log.e("onCreate:" + it.message)
                }
            )
    }

    override fun onDestroy() {
        super.onDestroy()
        bwErrorDisposable?.dispose()
    }

    fun setNewTemp(newItem : DoNotDisturb) {
        tempDnd = newItem.clone()
    }

    val isActivEnabled: Boolean
        get() = tempDnd!!.isActive

    fun setActiveEnabled(value: Boolean) {
        tempDnd!!.isActive = value
        // The whole copy is pushed, so the ring-splash flag is sent again even when only the
        // active flag changed.
        broadworksModule!!.pushDnd(tempDnd!!)
    }

    val isRingSplashEnabled: Boolean
        get() = tempDnd!!.isRingSplash

    fun setRingSplashEnabled(value: Boolean) {
        tempDnd!!.isRingSplash = value
        // As with the active flag, both flags go out in one push.
        broadworksModule!!.pushDnd(tempDnd!!)
    }


    enum class Events : IPresenterEventTypeEnum {
        UPDATE_UI
    }
}
