/*
 * Keeps a private clone of the BroadWorks always-forward settings, reads it for the screen, and on
 * each setter changes the clone and pushes the whole object to the module. Any item from the
 * module's error publisher replaces the clone with a fresh copy from the module and fires
 * UPDATE_UI so the screen redraws. The getters and setters assert the clone is non-null, so
 * onCreate or setNewTemp must run first.
 */
package com.lanvino.voip.ui.main.settings.bw

import com.lanvino.common.controller.broadworks.BroadworksModule
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.uiframework.presenters.AbstractPresenter
import com.lanvino.common.uiframework.presenters.IPresenterEventTypeEnum
import com.lanvino.common.util.Log
import com.lanvino.common.util.broadworks.`object`.CallForwardingAlways
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy

class BwAlwaysPresenter : AbstractPresenter() {

    private val broadworksModule: BroadworksModule?
        get() = BriaGraph.broadWorksModule

    /**
     * This is the working copy, cloned so that edits do not change the module's own object until
     * they are pushed. It is null until onCreate or setNewTemp runs. It stays null if the module
     * has no settings, and then every getter and setter throws.
     */
    private var tempCallForwardingAlways: CallForwardingAlways? = null

    fun setNewTemp(newItem: CallForwardingAlways) {
        this.tempCallForwardingAlways = newItem.clone()
    }

    fun isActivEnabled() = tempCallForwardingAlways!!.isActive

    fun isRingSplashEnabled() = tempCallForwardingAlways!!.isRingSplash

    fun getPhoneNumber() = tempCallForwardingAlways!!.getForwardToPhoneNumber()

    private var bwErrorDisposable: Disposable? = null

    override fun onCreate() {
        super.onCreate()
        with(broadworksModule!!) {
            tempCallForwardingAlways = callForwardingAlways?.clone()

            // Every item is treated as a cue to resync, not only errors. The clone is rebuilt from
            // the module, which drops any local change the module did not keep.
            bwErrorDisposable = bwErrorEventPublisher.subscribeBy(
                    onError = {
                        Log.e("onCreate:${it.message}")
                    },
                    onNext = {
                        tempCallForwardingAlways = broadworksModule!!.callForwardingAlways?.clone()
                        firePresenterEvent(Events.UPDATE_UI)
                    }
            )
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing stops resync callbacks from reaching a destroyed presenter.
        bwErrorDisposable?.dispose()
    }

    fun setActiveEnabled(value: Boolean) {
        tempCallForwardingAlways!!.setActive(value)
        broadworksModule!!.pushCallForwardingAlways(tempCallForwardingAlways!!)
    }

    fun setRingSplashEnabled(value: Boolean) {
        tempCallForwardingAlways!!.setRingSplash(value)
        broadworksModule!!.pushCallForwardingAlways(tempCallForwardingAlways!!)
    }

    fun setPhoneNumber(value: String) {
        tempCallForwardingAlways!!.setForwardToPhoneNumber(value)
        broadworksModule!!.pushCallForwardingAlways(tempCallForwardingAlways!!)
    }

    enum class Events : IPresenterEventTypeEnum {
        UPDATE_UI
    }
}
