package com.lanvino.common.controller.phone

import com.lanvino.common.network.NetworkStateReceiver
import com.lanvino.common.observers.ECallStates
import com.lanvino.common.sdkwrapper.CallData
import com.lanvino.common.util.Log
import io.reactivex.disposables.Disposable

/**
 * Notes when the network changes (e.g. Wi-Fi to mobile) while calls are connected, so the logs
 * tell which calls went through a handover. PhoneController reports every call state change;
 * ensureStarted() begins watching the network (once).
 */
class TrackCallHandover(private val networkStateReceiver: NetworkStateReceiver) {

    /** Call id -> the network type the call was connected on (or last moved to). */
    private val connectedCalls = HashMap<Int, NetworkStateReceiver.ENetworkType>()
    private val handovers = HashMap<Int, Int>()
    private var disposable: Disposable? = null

    @Synchronized
    fun ensureStarted() {
        if (disposable != null) return
        disposable = networkStateReceiver.networkEventFlowable.subscribe({ onNetworkEvent(it) }, { Log.e("TrackCallHandover - network events failed", it) })
    }

    @Synchronized
    fun onCallStateChange(callData: CallData) {
        val callId = callData.callId
        when (callData.callState) {
            ECallStates.STATE_CONFIRMED -> if (!connectedCalls.containsKey(callId)) {
                connectedCalls[callId] = networkStateReceiver.activeNetworkEvent.networkType
            }
            ECallStates.STATE_DISCONNECTED -> {
                connectedCalls.remove(callId)
                val count = handovers.remove(callId) ?: 0
                if (count > 0) Log.i("TrackCallHandover - call $callId ended after $count network change(s)")
            }
            else -> Unit
        }
    }

    /** How many network changes the connected call went through so far. */
    @Synchronized
    fun getHandoverCount(callId: Int): Int = handovers[callId] ?: 0

    @Synchronized
    fun shutdown() {
        disposable?.dispose()
        disposable = null
        connectedCalls.clear()
        handovers.clear()
    }

    @Synchronized
    private fun onNetworkEvent(event: NetworkStateReceiver.NetworkEvent) {
        if (!event.hasNetwork) return
        for ((callId, type) in connectedCalls.entries) {
            if (type != event.networkType) {
                handovers[callId] = (handovers[callId] ?: 0) + 1
                connectedCalls[callId] = event.networkType
                Log.i("TrackCallHandover - call $callId moved from $type to ${event.networkType}")
            }
        }
    }
}
