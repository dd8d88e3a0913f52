/*
 * Creates, reconfigures and shuts down the SDK push-to-talk service as the SIP phone, the enabled
 * flag, the watched settings and the accounts change, all combined in one stream handled on a
 * single thread. Each change shuts the current service down and starts a new one on the latest
 * phone, so the handle in `service` always names the live service or is 0. Service events are
 * matched against that handle and feed serviceStatusStateFlow and PttDebug. Session events are
 * passed on unfiltered to the callbacks set with setSessionCallbackListener. destroy undoes the
 * subscriptions and stops the service.
 */
package com.lanvino.common.pushtotalk

import com.lanvino.common.R
import com.lanvino.common.controller.accounts.core.IAccounts
import com.lanvino.common.controller.accounts.core.IAccountsChangeObserver
import com.lanvino.common.controller.contacts.buddy.XmppBuddies
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.core.ISettingsObserver
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.rx.GenericSignal
import com.lanvino.common.util.Log
import com.rendator.sdk.CpPushToTalk
import com.rendator.sdk.CpPushToTalkApi
import com.rendator.sdk.SipPhone
import com.rendator.sdk.handler.CpPushToTalkHandler
import com.rendator.sdk.pb.PushToTalk.PushToTalkEvents.PttEndpointListEvent
import com.rendator.sdk.pb.PushToTalk.PushToTalkEvents.PttIncomingCallEvent
import com.rendator.sdk.pb.PushToTalk.PushToTalkEvents.PttServiceStartedEvent
import com.rendator.sdk.pb.PushToTalk.PushToTalkEvents.PttServiceStatusChangedEvent
import com.rendator.sdk.pb.PushToTalk.PushToTalkEvents.PttSessionErrorEvent
import com.rendator.sdk.pb.PushToTalk.PushToTalkEvents.PttSessionStateChangedEvent
import com.rendator.sdk.pb.PushToTalk.PushToTalkIpAddressRange
import com.rendator.sdk.pb.PushToTalk.PushToTalkServiceSettings
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.rx2.asObservable
import java.util.EnumSet
import com.rendator.sdk.pb.PushToTalk as SdkPushToTalk

/**
 * The SDK's push-to-talk service of this device: it exists while push-to-talk is on and the SIP
 * stack is up, with the enabled SIP and XMPP accounts as its identities, and is set up anew when
 * they or the push-to-talk settings change. Sessions (channel or one-to-one) are made on it, and
 * their events go to the session callbacks.
 */
class PttService(
    sipPhoneObservable: Observable<SipPhone>,
    private val settings: Settings,
    pushToTalk: PushToTalk,
    private val accounts: IAccounts,
    private val xmppBuddies: XmppBuddies,
    private val pttDebug: PttDebug
) {
    /**
     * Set through setSessionCallbackListener; without it, session events are dropped.
     */
    interface ISessionCallbacks {
        fun onPttSessionStateChanged(cpPushToTalk: CpPushToTalk, data: PttSessionStateChangedEvent)
        fun onPttIncomingCall(cpPushToTalk: CpPushToTalk, data: PttIncomingCallEvent)
        fun onPttSessionError(cpPushToTalk: CpPushToTalk, data: PttSessionErrorEvent)
    }

    /**
     * The states the SDK reports for the service, each with its text for the user.
     */
    enum class Status(private val sdkValue: Int, val stringRes: Int) {
        Disabled(SdkPushToTalk.PttServiceStatus_Disabled, R.string.tPttStatusDisabled),
        Connecting(SdkPushToTalk.PttServiceStatus_Connecting, R.string.tPttStatusConnecting),
        Authenticating(SdkPushToTalk.PttServiceStatus_Authenticating, R.string.tPttStatusAuthenticating),
        Connected(SdkPushToTalk.PttServiceStatus_Connected, R.string.tPttStatusConnected),
        Ready(SdkPushToTalk.PttServiceStatus_Ready, R.string.tPttStatusReady),
        Disconnecting(SdkPushToTalk.PttServiceStatus_Disconnecting, R.string.tPttStatusDisconnecting),
        Disconnected(SdkPushToTalk.PttServiceStatus_Disconnected, R.string.tPttStatusDisconnected),
        Failure(SdkPushToTalk.PttServiceStatus_Failure, R.string.tPttStatusFailure);

        companion object {
            /** An unknown value is logged and read as Failure. */
            fun fromSdkValue(sdkValue: Int): Status =
                values().firstOrNull { it.sdkValue == sdkValue } ?: Failure.also { Log.e("Unknown value: $sdkValue") }
        }
    }

    /**
     * DoesNotExist while push-to-talk is off or the SIP stack is not up; Exists with the last
     * state the SDK reported (and its event, once there is one) otherwise.
     */
    sealed class ServiceStatus {
        abstract val status: Status

        object DoesNotExist : ServiceStatus() {
            /**
             * Reads as Disabled, so callers can compare status without first checking whether the
             * service exists.
             */
            override val status: Status get() = Status.Disabled

            override fun toString() = "DoesNotExist"
        }

        /**
         * event is null right after start, until the SDK reports the first status change.
         */
        data class Exists(override val status: Status, val event: PttServiceStatusChangedEvent?) : ServiceStatus()
    }

    private val mutableServiceStatusStateFlow = MutableStateFlow<ServiceStatus>(ServiceStatus.DoesNotExist)

    val serviceStatusStateFlow: StateFlow<ServiceStatus> = mutableServiceStatusStateFlow

    /** Sessions can be made now. */
    val serviceReady: Boolean
        get() = serviceStatusStateFlow.value.status == Status.Ready

    /**
     * Only one listener is kept; a new one replaces the old.
     */
    private var sessionCallbacks: ISessionCallbacks? = null

    /**
     * The API of the phone the service was last started on; used by shutdown and queries.
     */
    private var api: CpPushToTalkApi? = null

    /** The SDK handle of the service; 0 while there is none. */
    @Volatile
    private var service = 0

    private val handler = object : CpPushToTalkHandler {
        override fun onPttServiceStartedEvent(service: Int, event: PttServiceStartedEvent) {
            // Events from a service already shut down or replaced carry an old handle and are
            // ignored here.
            if (service != this@PttService.service) return
            Log.v("Service started: ${event.startupSuccessful}, endpoints: ${event.endpointsDiscovered}")
            pttDebug.serviceStartedEvent = event
        }

        override fun onPttServiceStatusChangedEvent(service: Int, event: PttServiceStatusChangedEvent) {
            if (service != this@PttService.service) return
            val status = Status.fromSdkValue(event.serviceStatus)
            Log.v("Service status: $status")
            pttDebug.serviceStatusEvent = event
            // Status changes of the live service set Exists together with the event, which
            // PttConnectionStatus shows on tap.
            mutableServiceStatusStateFlow.value = ServiceStatus.Exists(status, event)
        }

        override fun onPttEndpointListEvent(service: Int, event: PttEndpointListEvent) {
            if (service != this@PttService.service) return
            pttDebug.handlePttEndpointListEvent(event)
        }

        // Session events are not filtered by service handle.
        override fun onPttSessionStateChangedEvent(session: CpPushToTalk, event: PttSessionStateChangedEvent) {
            sessionCallbacks?.onPttSessionStateChanged(session, event)
        }

        override fun onPttIncomingCallEvent(session: CpPushToTalk, event: PttIncomingCallEvent) {
            sessionCallbacks?.onPttIncomingCall(session, event)
        }

        override fun onPttSessionErrorEvent(session: CpPushToTalk, event: PttSessionErrorEvent) {
            sessionCallbacks?.onPttSessionError(session, event)
        }
    }

    /**
     * Starts with a value, so combineLatest emits as soon as the phone and the enabled flag have
     * values, without waiting for a change.
     */
    private val configurationChanged = BehaviorSubject.createDefault(GenericSignal)

    /**
     * Any change of the watched settings makes the service restart with new settings.
     */
    private val settingsObserver = ISettingsObserver { configurationChanged.onNext(GenericSignal) }

    private val accountsChangeObserver = IAccountsChangeObserver { configurationChanged.onNext(GenericSignal) }

    private val serviceDisposable: Disposable

    init {
        // Only the port, the IP ranges and keep-alive are watched.
        settings.attachWeakObserver(
            settingsObserver,
            EnumSet.of(ESetting.PttUnicastPort, ESetting.PttUnicastIpRanges, ESetting.PttKeepAlive)
        )
        // Accounts matter because the enabled ones become the service's local identities.
        accounts.attachChangeObserver(accountsChangeObserver)
        serviceDisposable = Observable.combineLatest(
            sipPhoneObservable,
            pushToTalk.isEnabledStateFlow.asObservable(),
            configurationChanged
        ) { sipPhone, enabled, _ -> Pair(sipPhone, enabled) }
            .observeOn(Schedulers.single())
            .subscribe({ (sipPhone, enabled) ->
                if (enabled) start(sipPhone) else shutdown()
            }, { Log.e("Push-to-talk service error", it) })
    }

    fun setSessionCallbackListener(callbacks: ISessionCallbacks) {
        sessionCallbacks = callbacks
    }

    /** A new outgoing session; its handle is 0 when the service cannot make one. */
    fun createPttSession(): CpPushToTalk =
        (api ?: throw IllegalStateException("No push-to-talk service")).createPttSession(service)

    /** Asks the service for the other endpoints it found (the answer goes to PttDebug). */
    fun queryEndpoints() {
        if (service != 0) api?.queryEndpointList(service, 0, 0)
    }

    private fun start(sipPhone: SipPhone) {
        // When the phone offers no push-to-talk API, the call logs and returns, leaving the
        // current service as it is.
        val api = CpPushToTalkApi.get(sipPhone) ?: return Log.e("No push-to-talk API.")
        // The handler moves to the new API only when the phone gave a different instance, so it is
        // never added twice to the same one.
        if (api !== this.api) {
            this.api?.removeHandler(handler)
            api.addHandler(handler)
        }
        // Runs before api is replaced, so the old service is shut down through the API that
        // created it.
        shutdown()
        this.api = api
        val serviceSettings = createServiceSettings()
        pttDebug.pushToTalkServiceSettings = serviceSettings
        pttDebug.operationMode = PttOperationMode.Lan
        val service = api.createService()
        // Stored before configure and start, so the SDK's first events for the new handle pass the
        // filter in the handler.
        this.service = service
        // Overrides the DoesNotExist that shutdown just set, until the SDK reports a status.
        mutableServiceStatusStateFlow.value = ServiceStatus.Exists(Status.Disabled, null)
        Log.d("Starting the push-to-talk service $service.")
        api.configureService(service, serviceSettings)
        api.startService(service)
    }

    private fun shutdown() {
        val service = this.service
        if (service != 0) {
            Log.d("Shutting down the push-to-talk service $service.")
            // Cleared before the SDK call, so events the old service still sends are dropped.
            this.service = 0
            api?.shutdownService(service)
        }
        mutableServiceStatusStateFlow.value = ServiceStatus.DoesNotExist
    }

    private fun createServiceSettings(): PushToTalkServiceSettings {
        val serviceSettings = PushToTalkServiceSettings()
            .setServiceType(SdkPushToTalk.PttServiceType_LAN)
            .setUnicastPort(settings.getInt(ESetting.PttUnicastPort))
            .setKeepAliveEnabled(settings.getBool(ESetting.PttKeepAlive))
        accounts.accounts
            .filter { it.isEnabled }
            .mapNotNull { PttIdentity.fromAccount(it, xmppBuddies) }
            .forEach { serviceSettings.addLocalIdentities(it.toSdkIdentity()) }
        // Each stored range becomes one unicast IP range of the service.
        settings.getList<PttUnicastIpRange>(ESetting.PttUnicastIpRanges, PttUnicastIpRange::class.java).forEach {
            serviceSettings.addUnicastIpRanges(PushToTalkIpAddressRange().setIpAddrStart(it.start).setIpAddrEnd(it.end))
        }
        return serviceSettings
    }

    fun destroy() {
        // Disposed first so that no emission starts a new service during the teardown.
        serviceDisposable.dispose()
        settings.detachObserver(settingsObserver)
        accounts.detachChangeObserver(accountsChangeObserver)
        api?.removeHandler(handler)
        shutdown()
    }
}
