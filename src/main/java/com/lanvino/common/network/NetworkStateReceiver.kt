/*
 * Tracks the device's default network and republishes each change as a NetworkEvent on two Rx
 * streams. Construction registers a default-network callback, whose events are mapped to a
 * transport type and passed to the synchronized updateNetwork. That method drops repeats, stores
 * the event as activeNetworkEvent, emits it to a replaying BehaviorProcessor and a non-replaying
 * PublishSubject, and can send an analytics event. destroy unregisters the callback.
 */
package com.lanvino.common.network

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest

import com.lanvino.common.analytics.FirebaseAnalyticsModule
import com.lanvino.common.modules.android.SystemServices
import com.lanvino.common.util.Log

import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.processors.BehaviorProcessor
import io.reactivex.processors.FlowableProcessor
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

class NetworkStateReceiver(val systemServices: SystemServices) {

    enum class ENetworkType {
        WIFI,
        MOBILE,
        ETHERNET,
        VPN,
        BLUETOOTH,
        NONE
    }

    /**
     * The default NetworkEvent() is (hasNetwork=false, NONE); it is the starting state emitted
     * from init.
     */
    data class NetworkEvent(
        val hasNetwork: Boolean = false,
        val networkType: ENetworkType = ENetworkType.NONE
    )

    /**
     * Replays the latest event to each new subscriber, so late subscribers still get the current
     * state; toSerialized lets callback and caller threads emit safely.
     */
    private val networkBehaviorProcessor: FlowableProcessor<NetworkEvent> = BehaviorProcessor.create<NetworkEvent>().toSerialized()
    /**
     * A PublishSubject has no replay: subscribers get only events emitted after they subscribe.
     */
    private val networkSubjectProcessor: Subject<NetworkEvent> = PublishSubject.create<NetworkEvent>().toSerialized()
    var activeNetworkEvent = NetworkEvent()
        private set
    /**
     * Lazy so the same callback instance is used both to register in init and to unregister in
     * destroy.
     */
    private val networkCallBack: ConnectivityManager.NetworkCallback by lazy {
        object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                super.onAvailable(network)
                availableNetwork(network)
            }

            override fun onLost(network: Network) {
                super.onLost(network)
                lostNetwork()
            }

            override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
                // Unlike the other two overrides this one does not call super, and it uses the
                // capabilities it is given rather than querying them.
                capabilitiesChanged(networkCapabilities)
            }
        }
    }

    val connectivityManager
        get() = systemServices.connectivityManager

    init {
        try {
            // A SecurityException is only logged, so the receiver still works but stays at the
            // initial no-network event.
            connectivityManager.registerDefaultNetworkCallback(networkCallBack)
        } catch (securityException: SecurityException) {
            Log.e("Init - security exception while register to networking callback$securityException")
        }
        // Seeds the behavior stream so its subscribers get a value even if no callback ever fires.
        networkBehaviorProcessor.onNext(activeNetworkEvent)
        networkSubjectProcessor.onNext(activeNetworkEvent)
    }

    val networkEventFlowable: Flowable<NetworkEvent>
        get() = networkBehaviorProcessor.hide()
    val networkEventPublisher: Observable<NetworkEvent>
        get() = networkSubjectProcessor.hide()

    /**
     * Synchronized so the repeat check, the state write and both emissions happen as one step when
     * system callbacks and other callers overlap.
     */
    @Synchronized
    fun updateNetwork(networkEvent: NetworkEvent, reportAnalytics: Boolean = true) {
        // For example, two WIFI callbacks in a row give one emission, because the second matches
        // activeNetworkEvent.
        if (activeNetworkEvent.isSame(networkEvent)) return
        Log.i("updateNetwork[hasNetwork=" + networkEvent.hasNetwork + ", networkType=" + networkEvent.networkType.name + "]")
        // State is written before emitting so a subscriber that reads activeNetworkEvent sees the
        // new value.
        activeNetworkEvent = networkEvent
        networkBehaviorProcessor.onNext(networkEvent)
        networkSubjectProcessor.onNext(networkEvent)
        // Every call made inside this class uses the default true, so each real change is
        // reported.
        if (reportAnalytics)
            reportStateToAnalytics(networkEvent)
    }

    private fun reportStateToAnalytics(networkEvent: NetworkEvent) {
        FirebaseAnalyticsModule.send("connection_changed", "state", networkEvent.networkType.name)
    }

    /**
     * Builds a request for internet-capable networks on any of the five listed transports.
     */
    fun getNetworkRequest(): NetworkRequest {
        val builder = NetworkRequest.Builder()
        builder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        builder.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
        builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        builder.addTransportType(NetworkCapabilities.TRANSPORT_VPN)
        builder.addTransportType(NetworkCapabilities.TRANSPORT_ETHERNET)
        builder.addTransportType(NetworkCapabilities.TRANSPORT_BLUETOOTH)
        return builder.build()
    }

    fun availableNetwork(network: Network) {
        // If the system no longer knows the network, its capabilities are null and nothing is
        // updated.
        val networkCapabilities = connectivityManager.getNetworkCapabilities(network) ?: return
        // The first matching transport wins. For example, a network reporting both WIFI and VPN
        // becomes WIFI, and one with only an unlisted transport becomes (false, NONE).
        when {
            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> {
                updateNetwork(NetworkEvent(networkType = ENetworkType.WIFI, hasNetwork = true))
            }
            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> {
                updateNetwork(NetworkEvent(networkType = ENetworkType.MOBILE, hasNetwork = true))
            }
            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> {
                updateNetwork(NetworkEvent(networkType = ENetworkType.ETHERNET, hasNetwork = true))
            }
            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN) -> {
                updateNetwork(NetworkEvent(networkType = ENetworkType.VPN, hasNetwork = true))
            }
            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH) -> {
                updateNetwork(NetworkEvent(networkType = ENetworkType.BLUETOOTH, hasNetwork = true))
            }
            else -> {
                updateNetwork(NetworkEvent(networkType = ENetworkType.NONE, hasNetwork = false))
            }
        }
    }

    fun lostNetwork() {
        // Called when the default network is lost, so the state falls back to (false, NONE)
        // whatever its type was.
        updateNetwork(NetworkEvent(networkType = ENetworkType.NONE, hasNetwork = false))
    }

    /**
     * Uses the same transport order as availableNetwork, so a capability change can switch the
     * type, e.g. from MOBILE to WIFI.
     */
    fun capabilitiesChanged(networkCapabilities: NetworkCapabilities) {
        when {
            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> {
                updateNetwork(NetworkEvent(networkType = ENetworkType.WIFI, hasNetwork = true))
            }
            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> {
                updateNetwork(NetworkEvent(networkType = ENetworkType.MOBILE, hasNetwork = true))
            }
            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> {
                updateNetwork(NetworkEvent(networkType = ENetworkType.ETHERNET, hasNetwork = true))
            }
            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN) -> {
                updateNetwork(NetworkEvent(networkType = ENetworkType.VPN, hasNetwork = true))
            }
            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH) -> {
                updateNetwork(NetworkEvent(networkType = ENetworkType.BLUETOOTH, hasNetwork = true))
            }
            else -> {
                updateNetwork(NetworkEvent(networkType = ENetworkType.NONE, hasNetwork = false))
            }
        }
    }

    fun destroy() {
        // After this call no more system callbacks arrive, and the streams keep their last event.
        connectivityManager.unregisterNetworkCallback(networkCallBack)
    }
}
