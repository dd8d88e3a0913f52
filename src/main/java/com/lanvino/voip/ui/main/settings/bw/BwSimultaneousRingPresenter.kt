/*
 * Backs a simultaneous-ring settings screen with a working copy of the module's
 * SimultaneousRingPersonal. onCreate clones the module's value and subscribes to its error
 * publisher, and onDestroy disposes that subscription. Each edit method changes the copy in place
 * and then pushes the whole copy to the module. onCreate must run first, because the other methods
 * dereference the copy with !!.
 */
package com.lanvino.voip.ui.main.settings.bw

import com.lanvino.common.controller.broadworks.BroadworksModule
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.uiframework.presenters.AbstractPresenter
import com.lanvino.common.uiframework.presenters.IPresenterEventTypeEnum
import com.lanvino.common.util.Log
import com.lanvino.common.util.broadworks.`object`.SimRingLocation
import com.lanvino.common.util.broadworks.`object`.SimultaneousRingPersonal
import com.lanvino.voip.R
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy

class BwSimultaneousRingPresenter : AbstractPresenter() {

    private var bwErrorDisposable: Disposable? = null

    private val broadworksModule: BroadworksModule?
        get() = BriaGraph.broadWorksModule

    var tempSimultaneousRing: SimultaneousRingPersonal? = null

    enum class Events : IPresenterEventTypeEnum {
        UPDATE_UI
    }

    fun data(): List<BwSimultaneousRingScreen.BwSimultaneousAdapterItem> {
        val list = ArrayList<BwSimultaneousRingScreen.BwSimultaneousAdapterItem>()
        // Builds one adapter item per location in list order, carrying only the address.
        tempSimultaneousRing!!.simRingLocations!!.simRinglocationList.forEach { simultaneousItem ->
            list.add(BwSimultaneousRingScreen.BwSimultaneousAdapterItem(simultaneousItem.address))
        }
        return list
    }

    fun setNewTemp(newItem: SimultaneousRingPersonal) {
        tempSimultaneousRing = newItem.clone()
    }

    fun isActivEnabled(): Boolean {
        return tempSimultaneousRing!!.isActive
    }

    fun isDoNotRingEnabled(): Boolean {
        // The setting is stored as resource text, so only an exact match with the do-not-ring
        // string reads as true.
        return tempSimultaneousRing!!.incomingCalls == getString(R.string.t_do_not_ring_if_i_am_already_on_call)
    }


    override fun onCreate() {
        super.onCreate()
        tempSimultaneousRing = broadworksModule!!.simultaneousRingPersonal?.clone()
        // On every error event, the copy is replaced by a fresh clone of the module's value, and
        // UPDATE_UI tells the screen to redraw.
        bwErrorDisposable = broadworksModule!!.bwErrorEventPublisher.subscribeBy(
                onError = { throwable ->
                    Log.e("onCreate:" + throwable.message)
                },
                onNext = {
                    tempSimultaneousRing = broadworksModule!!.simultaneousRingPersonal?.clone()
                    firePresenterEvent(Events.UPDATE_UI)
                })

    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing stops error events from reaching this presenter after it is destroyed.
        bwErrorDisposable?.dispose()
    }

    fun setActiveEnabled(value: Boolean) {
        tempSimultaneousRing!!.isActive = value
        broadworksModule!!.pushSimultaneousRingPersonal(tempSimultaneousRing!!)
    }

    fun setDoNotRingEnabled(value: Boolean) {
        // True stores the do-not-ring text and false the ring-for-all text, which is the value
        // isDoNotRingEnabled compares against.
        val stringValue = if(value) getString(R.string.t_do_not_ring_if_i_am_already_on_call)!! else getString(R.string.t_ring_for_all_incoming_calls)!!
        tempSimultaneousRing!!.incomingCalls = stringValue
        broadworksModule!!.pushSimultaneousRingPersonal(tempSimultaneousRing!!)
    }

    fun addSimultaneousPhoneItem(value: String) {
        // Duplicate addresses are not checked, so the same number can be added twice.
        tempSimultaneousRing!!.simRingLocations!!.simRinglocationList.add(SimRingLocation(value, false))
        broadworksModule!!.pushSimultaneousRingPersonal(tempSimultaneousRing!!)
    }

    fun removeSimultaneousItem(value: String) {
        // Removes only the first matching address; if none matches, nothing is pushed.
        tempSimultaneousRing!!.simRingLocations!!.simRinglocationList.firstOrNull { it.address == value }?.let {
            tempSimultaneousRing?.simRingLocations?.simRinglocationList?.remove(it)
            broadworksModule?.pushSimultaneousRingPersonal(tempSimultaneousRing!!)
        }
    }

    fun modifyAnywhereItem(simultaneousAdapterItem: BwSimultaneousRingScreen.BwSimultaneousAdapterItem?, newPhoneNumber: String) {
        // Replaces the first match at the same index, keeping order: [A, B] with B changed to C
        // becomes [A, C].
        tempSimultaneousRing!!.simRingLocations!!.simRinglocationList.firstOrNull { it.address == simultaneousAdapterItem!!.phoneNumber }?.let {
            val index = tempSimultaneousRing!!.simRingLocations!!.simRinglocationList.indexOf(it)
            tempSimultaneousRing!!.simRingLocations!!.simRinglocationList[index] = SimRingLocation(newPhoneNumber, false)
            broadworksModule!!.pushSimultaneousRingPersonal(tempSimultaneousRing!!)
        }
    }
}
