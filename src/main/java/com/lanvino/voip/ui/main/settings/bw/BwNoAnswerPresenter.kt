/*
 * Keeps a working clone of the BroadWorks call-forwarding-no-answer settings for a screen to read
 * and edit. Each setter changes one field on the clone and pushes the whole object back to the
 * module. When the module's bwErrorEventPublisher emits, the clone is replaced from the module's
 * current value and UPDATE_UI is fired, so unsent local changes are dropped.
 */
package com.lanvino.voip.ui.main.settings.bw

import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.uiframework.presenters.AbstractPresenter
import com.lanvino.common.uiframework.presenters.IPresenterEventTypeEnum
import com.lanvino.common.util.broadworks.`object`.CallForwardingNoAnswer
import com.lanvino.common.util.Log
import com.lanvino.voip.R
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy

class BwNoAnswerPresenter(): AbstractPresenter() {
    private var tempCallForwardingNoAnswer: CallForwardingNoAnswer? = null
    private var bwErrorDisposable: Disposable? = null
    private val broadworksModule
        get() = BriaGraph.getBroadWorksModule()

    enum class Events(): IPresenterEventTypeEnum{
        UPDATE_UI,
    }

    fun setNewTemp(newItem: CallForwardingNoAnswer) {
        tempCallForwardingNoAnswer = newItem.clone()
    }
    /**
     * These accessors and the setters below use !!, so they throw until onCreate or setNewTemp has
     * set a non-null copy; onCreate leaves it null when the module has none.
     */
    fun isActivEnabled(): Boolean = tempCallForwardingNoAnswer!!.isActive
    fun getPhoneNumber(): String = tempCallForwardingNoAnswer!!.forwardToPhoneNumber
    fun numberOfRings(): String{
        // A ring count of "0" is shown as the tNone text; any other value, such as "3", is
        // returned as is.
        if (tempCallForwardingNoAnswer!!.numberOfRings == "0")
            return getString(R.string.tNone)
        return tempCallForwardingNoAnswer!!.numberOfRings
    }

    override fun onCreate() {
        super.onCreate()
        tempCallForwardingNoAnswer = broadworksModule!!.callForwardingNoAnswer?.clone()
        broadworksModule!!.bwErrorEventPublisher.subscribeBy (
            onNext = {_ ->
                tempCallForwardingNoAnswer = broadworksModule!!.callForwardingNoAnswer?.clone()
                firePresenterEvent(Events.UPDATE_UI)
            },
            onError = {
                Log.e("onCreate:" + it.message)
            }
        ).let {
            bwErrorDisposable = it
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the error subscription so it no longer replaces the copy or fires events after the
        // presenter is destroyed.
        bwErrorDisposable?.dispose()
    }

    fun setActiveEnabled(value: Boolean) {
        tempCallForwardingNoAnswer!!.isActive = value
        broadworksModule!!.pushCallForwardingNoAnswer(tempCallForwardingNoAnswer!!)
    }

    fun setPhoneNumber(value: String){
        tempCallForwardingNoAnswer!!.forwardToPhoneNumber = value
        broadworksModule!!.pushCallForwardingNoAnswer(tempCallForwardingNoAnswer!!)
    }

    fun setRing(value: String){
        tempCallForwardingNoAnswer!!.numberOfRings = value
        broadworksModule!!.pushCallForwardingNoAnswer(tempCallForwardingNoAnswer!!)
    }
}
