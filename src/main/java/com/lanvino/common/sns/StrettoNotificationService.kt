/*
 * Keeps a notification channel from the SDK's notification service API in step with the app
 * settings. Setting values exposed as state flows feed two streams: a boolean saying whether the
 * web socket should be connected, and a ChannelSettings object built from the username, group, web
 * socket URL and push token. These are combined with the latest SipStackManager and debounced. On
 * each emission the subscriber creates the API once, registering a handler that forwards
 * notifications to the command handler. It then either replaces, configures and connects the
 * channel, or disconnects the current one. The api and channel fields are assigned only inside
 * that subscriber.
 */
package com.lanvino.common.sns

import android.content.Context

import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.ISettingsReader
import com.lanvino.common.controller.settings.branding.ESnsType
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.rx.combineLatest
import com.lanvino.common.sdkwrapper.SipStackManager
import com.lanvino.common.util.Log
import com.lanvino.common.util.rx.BoolSettingStateFlow
import com.lanvino.common.util.rx.EnumSettingStateFlow
import com.lanvino.common.util.rx.RxSettingsOwner
import com.lanvino.common.util.rx.StringSettingStateFlow
import com.rendator.sdk.SipPhone
import com.rendator.sdk.StrettoNotificationChannel
import com.rendator.sdk.StrettoNotificationServiceApi
import com.rendator.sdk.handler.StrettoNotificationServiceHandler
import com.rendator.sdk.pb.NotificationService.ChannelSettings
import com.rendator.sdk.pb.NotificationService.NotificationHandlerEvents.OnChannelStateChangedEvent
import com.rendator.sdk.pb.NotificationService.NotificationHandlerEvents.OnNotificationEvent
import com.rendator.sdk.pb.NotificationService.NotificationHandlerEvents.onErrorEvent
import com.rendator.sdk.pb.WebSocketSettings

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.Flowables
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.reactive.asFlow
import kotlinx.coroutines.rx2.asFlowable

/**
 * Returns "BRIX" when the FeatureX setting is true and "BRIA" otherwise.
 */
private fun getProductCode(settings: ISettingsReader<ESetting>): String {
    val isXBrand = settings.getBool(ESetting.FeatureX)
    return when {
        isXBrand -> "BRIX"
        else -> "BRIA"
    }
}

/**
 * Builds the full channel configuration from auth, build and push info, plus the device UUID and
 * the given web socket settings. The password comes from the ProvisioningPassword setting, and the
 * push type is a fixed 0.
 */
private fun createChannelSettings(
    context: Context,
    provisionedSnsGroup: String,
    username: String,
    settings: ISettingsReader<ESetting>,
    webSocketSettings: WebSocketSettings,
    pushToken: String
): ChannelSettings {

    // The group name is derived from both the provisioned group and the username, so a change to
    // either gives a different group.
    val groupName = SnsShared.calcStrettoNotificationServiceGroupName(provisionedSnsGroup, username)
    val authInfo = ChannelSettings.AuthInfo().apply {
        this.groupName = groupName
        this.userName = username
        this.password = settings.getStr(ESetting.ProvisioningPassword)
    }
    val applicationId = SnsShared.getApplicationId(context)
    val licenseKey = SnsShared.getLicenseKey(settings)

    val buildInfo = ChannelSettings.BuildInfo().apply {
        this.productCode = getProductCode(settings)
        this.licenseKey = licenseKey
        this.locale = SnsShared.getLocale(context)
        this.applicationID = applicationId
    }

    val deviceUUID = SnsShared.getDeviceUuid(context)
    val pushInfo = ChannelSettings.PushInfo().apply {
        this.pushType = 0
        this.pushToken = pushToken
    }

    return ChannelSettings().apply {
        this.authInfo = authInfo
        this.buildInfo = buildInfo
        this.deviceUUID = deviceUUID
        this.webSocketSettings = webSocketSettings
        this.pushInfo = pushInfo
    }
}

/**
 * The work starts in the constructor, because webSocketDisposable subscribes during property
 * initialization. Initializers run in declaration order, so the state flows and apiHandler must
 * stay declared above webSocketDisposable; otherwise they would still be null when the streams are
 * built.
 */
class StrettoNotificationService(
        private val context: Context,
        private val scope: CoroutineScope,
        sipStackManagerObservable: Observable<SipStackManager>,
        private val settings: Settings,
        private val rxSettingsOwner: RxSettingsOwner,
        private val snsCommandHandler: SnsCommandHandler) {

    /**
     * Created on the first emission that can reach an SDK phone, then reused for the life of this
     * object.
     */
    private var api: StrettoNotificationServiceApi? = null
    /**
     * Replaced by a new channel on every emission that asks for a connection.
     */
    private var channel: StrettoNotificationChannel? = null

    fun ensureServiceStarted() {

    }

    /**
     * Maps the SDK's integer channel states, which arrive in OnChannelStateChangedEvent, to named
     * values used only for logging.
     */
    enum class ChannelState(val sdkValue: Int) {
        Disconnected(0),
        Connecting(1),
        Connected(2),
        Failed(3);

        companion object {
            /**
             * Unknown values are reported as a bug and treated as Disconnected, so callers always
             * get a value. For example, 2 gives Connected and 7 gives Disconnected.
             */
            fun fromSdkValue(sdkValue: Int): ChannelState {
                val retval = values().firstOrNull() { it.sdkValue == sdkValue }
                if (retval == null) {
                    Log.bug("ChannelState", "Unknown value: $sdkValue")
                    return Disconnected
                }
                return retval
            }
        }
    }

    /**
     * Each field wraps one setting as a state flow tied to scope. The push token is read from the
     * GcmRegistrationId setting.
     */
    private val featureSnsStateFlow = BoolSettingStateFlow(scope, settings, ESetting.FeatureStrettoNotificationService)
    private val snsEnabledStateFlow = BoolSettingStateFlow(scope, settings, ESetting.StrettoNotificationServiceEnabled)
    private val snsTypeStateFlow = EnumSettingStateFlow(scope, settings, ESetting.SnsType, ESnsType::class.java)
    private val snsGroupStateFlow = StringSettingStateFlow(scope, settings, ESetting.SnsGroup)
    private val snsWebSocketUrlStateFlow = StringSettingStateFlow(scope, settings, ESetting.SnsWebSocketUrl)
    private val pushTokenStateFlow = StringSettingStateFlow(scope, settings, ESetting.GcmRegistrationId)

    /**
     * Produces a fresh WebSocketSettings object for every URL value.
     */
    private fun getWebSocketSettingsStateFlow(): Flow<WebSocketSettings> {
        return snsWebSocketUrlStateFlow.stateFlow.map { url ->
            WebSocketSettings().apply { this.webSocketURL = url }
        }
    }

    private fun getChannelSettingsStateFlow(): Flow<ChannelSettings> {

        // Emits nothing until all four sources have emitted. After that, any change rebuilds the
        // whole ChannelSettings. A null group or push token becomes an empty string, while a null
        // username throws. flowOn moves the building onto Dispatchers.Default.
        return combine(
                rxSettingsOwner.behaviorObservable
                        .toFlowable(BackpressureStrategy.LATEST)
                        .asFlow(),
                snsGroupStateFlow.stateFlow,
                getWebSocketSettingsStateFlow(),
                pushTokenStateFlow.stateFlow
        ) { username, provisionedSnsGroup, webSocketSettings, pushToken ->
            createChannelSettings(context,
                    provisionedSnsGroup ?: "",
                    username!!,
                    settings,
                    webSocketSettings,
                    pushToken ?: "")
        }
                .flowOn(Dispatchers.Default)
    }

    @Suppress("DuplicatedCode")
    private fun getWebSocketShouldBeConnectedFlowable(): Flowable<Boolean> {
        return combineLatest(
                featureSnsStateFlow.stateFlow.asFlowable(),
                snsEnabledStateFlow.stateFlow.asFlowable(),
                snsTypeStateFlow.stateFlow.asFlowable(),
                snsWebSocketUrlStateFlow.stateFlow.asFlowable()
        )
                .observeOn(Schedulers.computation())
                .map { tuple ->
                    val (featureOn, snsOn, type, url) = tuple
                    // The result is true only when all four conditions hold. For example, feature
                    // on, SNS enabled, type WebSocket but an empty URL gives false. A null URL
                    // throws instead.
                    featureOn && snsOn && type == ESnsType.WebSocket && url!!.isNotEmpty()
                }
    }

    /**
     * Notifications go to snsCommandHandler with their type and data. State changes and errors are
     * only logged.
     */
    private val apiHandler = object : StrettoNotificationServiceHandler() {
        override fun onNotification(channel: StrettoNotificationChannel, evt: OnNotificationEvent) {

            Log.d("onNotification" +
                    " - type: " + evt.eventType +
                    ", data: " + evt.eventData)
            snsCommandHandler.handleNotification(evt.eventType, evt.eventData)
        }

        override fun onChannelStateChanged(channel: StrettoNotificationChannel, evt: OnChannelStateChangedEvent) {

            val newState = ChannelState.fromSdkValue(evt.newState)
            val oldState = ChannelState.fromSdkValue(evt.oldState)

            Log.d("onChannelStateChanged" +
                    " - new state: " + newState +
                    ", old state: " + oldState)
        }

        override fun onError(channel: StrettoNotificationChannel, evt: onErrorEvent) {

            Log.d("onError" +
                    " - error number: " + evt.errNum +
                    ", message: " + evt.errorText)
        }
    }

    /**
     * Debouncing means a burst of setting changes within 100 ms yields one reconnect, using the
     * last combined values. Any error reaching the error callback ends the subscription, so later
     * setting changes are then ignored.
     */
    val webSocketDisposable: Disposable = Flowables.combineLatest(
                    sipStackManagerObservable.toFlowable(BackpressureStrategy.LATEST),
                    getWebSocketShouldBeConnectedFlowable(),
                    getChannelSettingsStateFlow().asFlowable())
            .debounce(100L, TimeUnit.MILLISECONDS, Schedulers.computation())
            .observeOn(Schedulers.computation())
            .subscribe({ tuple ->

                val sipStackManager = tuple.first
                val shouldBeConnected = tuple.second
                val channelSettings = tuple.third

                // Only the SipStackManager from the first successful creation is used. A later
                // emission with a different manager keeps the existing api. When creation returns
                // null, this emission is dropped and the next one retries.
                if (api == null) {
                    Log.d("webSocketDisposable - api does not exist. Creating...")
                    api = StrettoNotificationServiceApi.get((sipStackManager.sipPhone as SipPhone?))?.also { it.addHandler(apiHandler) }
                    if (api == null) {
                        Log.e("webSocketDisposable - API could not be created.")
                        return@subscribe
                    }
                }

                val isStarted = shouldBeConnected

                // Every true emission tears down and rebuilds the channel, even when only one
                // value changed. For example, a new push token alone causes a full disconnect and
                // reconnect.
                if (isStarted) {

                    Log.d("webSocketDisposable - connecting to SNS...")

                    if (channel != null) {

                        Log.d("webSocketDisposable - channel exists: " + channel?.handle() + ", disconnecting...")
                        channel!!.Disconnect()
                    }

                    Log.d("webSocketDisposable - creating channel...")

                    // api is non-null here because the block above returns when creation fails.
                    channel = api!!.createChannel()

                    Log.d("webSocketDisposable - configure channel " + channel?.handle() + ".")

                    // The settings must be applied before Connect so that the connection uses the
                    // current auth, build and push info.
                    channel!!.ConfigureChannelSettings(channelSettings)

                    Log.d("webSocketDisposable - connect to " + channel?.handle() + ".")

                    channel!!.Connect()
                } else {

                    Log.d("webSocketDisposable - web socket should not be connected.")

                    // The field still refers to the channel after Disconnect. A later connect
                    // emission therefore calls Disconnect on it again before replacing it.
                    if (channel != null) {

                        Log.d("webSocketDisposable - disconnecting channel " + channel?.handle() + "...")

                        channel!!.Disconnect()
                    }
                }
            }, { throwable ->
                Log.e("webSocketDisposable - error: " + throwable?.toString(), throwable)
            })
}
