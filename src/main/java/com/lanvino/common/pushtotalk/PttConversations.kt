/*
 * Runs one push-to-talk conversation at a time as a state machine, driving the SDK session, the
 * dialog and call-head UI, tones, vibration and microphone and speaker muting around it. The
 * current session is kept in a serialized BehaviorSubject that starts at None, and every
 * assignment through the pttSession property also emits into a shared flow. Subscriptions set up
 * in init react to each change: one closes an idle dialog after a timeout, and others toggle the
 * microphone mute, the audio output and the speaker mute. Public entry points post their work onto
 * the single-thread executor and then read and replace the session there; these cover opening a
 * dialog for a channel or contact, press and release of a talk control, the hard button,
 * termination and two-way calls. SDK callbacks move an Ongoing session through Idle, Initiated,
 * Active, Talking and Ending, and a native phone call or a new SIP call ends the session.
 */
package com.lanvino.common.pushtotalk

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import android.telephony.PhoneStateListener
import android.telephony.TelephonyCallback
import android.telephony.TelephonyManager
import androidx.core.content.ContextCompat
import com.lanvino.common.R
import com.lanvino.common.controller.accounts.core.IAccounts
import com.lanvino.common.controller.contacts.buddy.XmppBuddies
import com.lanvino.common.controller.im.ImpsUtils
import com.lanvino.common.controller.phone.PhoneController
import com.lanvino.common.controller.phone.callsapi.CallInfo
import com.lanvino.common.controller.phone.callsapi.CallsApiAdapter
import com.lanvino.common.controller.phone.callsapi.CallsApiImpl
import com.lanvino.common.controller.settings.EAccountSetting
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.branding.EAccountType
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.kotlin.MutableSharedFlowWithInitialValue
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.modules.ModuleClassFinder
import com.lanvino.common.modules.android.BackgroundOrForegroundObservable
import com.lanvino.common.modules.android.BackgroundOrForegroundState
import com.lanvino.common.modules.android.SystemServices
import com.lanvino.common.modules.android.Toaster
import com.lanvino.common.permission.PermissionChecker
import com.lanvino.common.pushtotalk.PttConversations.PttSession.None
import com.lanvino.common.pushtotalk.PttConversations.PttSession.Some
import com.lanvino.common.pushtotalk.PttConversations.PttSession.Some.Ongoing
import com.lanvino.common.pushtotalk.PttConversations.PttSession.Some.Ongoing.State
import com.lanvino.common.pushtotalk.PttConversations.PttSession.Some.SessionKind
import com.lanvino.common.pushtotalk.PttConversations.PttSession.Some.SessionKind.Channel
import com.lanvino.common.pushtotalk.PttConversations.PttSession.Some.SessionKind.OneToOne
import com.lanvino.common.pushtotalk.PttConversations.PttSession.Some.Tentative
import com.lanvino.common.pushtotalk.PttIdentity.Type
import com.lanvino.common.pushtotalk.PttService.ISessionCallbacks
import com.lanvino.common.sdkwrapper.CallData
import com.lanvino.common.sdkwrapper.SipStackManager
import com.lanvino.common.sdkwrapper.SoundManager
import com.lanvino.common.util.IObservable
import com.lanvino.common.util.Log
import com.lanvino.common.util.SyncObservableDelegate
import com.lanvino.common.util.ThreadExecutors
import com.lanvino.common.util.dumpToString
import com.rendator.sdk.CpPushToTalk
import com.rendator.sdk.pb.PushToTalk.PushToTalkEvents.PttIncomingCallEvent
import com.rendator.sdk.pb.PushToTalk.PushToTalkEvents.PttSessionErrorEvent
import com.rendator.sdk.pb.PushToTalk.PushToTalkEvents.PttSessionStateChangedEvent
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.Observables
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.Subject
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.asObservable

/**
 * Construction has side effects: init subscribes to the settings, calls, SIP stack, audio output
 * and service status streams and registers the SDK callback handler with pttService. destroy() is
 * the counterpart that disposes these subscriptions and unregisters the telephony listeners.
 */
class PttConversations(
    private val application: Application,
    private val scope: CoroutineScope,
    private val getString: (Int) -> String,
    private val pushToTalk: PushToTalk,
    sipStackManagerObservable: Observable<SipStackManager>,
    private val pttService: PttService,
    private val settings: Settings,
    private val permissionChecker: PermissionChecker,
    private val singleThreadExecutor: Executor,
    private val toaster: Toaster,
    private val phoneController: PhoneController,
    callsApiFlowable: Flowable<CallsApiImpl>,
    private val accounts: IAccounts,
    private val systemServices: SystemServices,
    private val pttChannels: PttChannels,
    private val pttMute: PttMute,
    private val backgroundOrForegroundObservable: BackgroundOrForegroundObservable,
    private val xmppBuddies: XmppBuddies
) {

    companion object {
        /**
         * Used as the debounce window when the PttSessionTimeout setting is below 1; a setting of
         * 0 or -5, for example, gives a 15 second timeout.
         */
        private const val CLOSE_TIMEOUT = 15L // 15 SECONDS
    }

    /**
     * Notified through showCallHeadsObservers whenever an incoming call, or a hard-button press
     * with no session, should show floating call heads instead of the activity.
     */
    interface IShowCallHead {
        fun showCallHeadRequested()
    }

    /**
     * Notified through closeDialogObservers when the timeout fires, on termination, when the
     * service disappears and after a two-way call is placed.
     */
    interface ICloseDialog {
        fun closeDialogRequested()
    }

    /**
     * Stays null until callsApiFlowable emits. It is kept only so that destroy() can remove
     * callsApiListener from the last instance received.
     */
    private var callsApi: CallsApiImpl? = null

    /**
     * Any new SIP call ends the push-to-talk session. terminateSession() posts its own work to the
     * executor, so the task queued here only hands the request on.
     */
    private val callsApiListener: CallsApiAdapter = object : CallsApiAdapter() {
        override fun onNewCall(newCall: CallInfo, first: Boolean) {
            Log.v("New sip call with id: " + newCall.callId + ", any active PTT session will be ended.")
            singleThreadExecutor.execute { terminateSession() }
        }
    }

    /**
     * Assigned inside the looper task scheduled once the SIP stack manager emits. It is registered
     * with the telephony manager only below Android 12, and destroy() passes it to listen() with
     * LISTEN_NONE on that path.
     */
    private lateinit var phoneStateListener: PhoneStateListener

    /**
     * Stays null unless the device runs Android 12 or later and the phone-state permission was
     * held when the SIP stack manager emitted; destroy() unregisters it only when it is non-null.
     */
    private var callStateListener: TelephonyCallback? = null

    /**
     * Holds the SIP stack, service status and speaker-mute subscriptions; destroy() clears it,
     * which disposes each of them.
     */
    private val compositeDisposable = CompositeDisposable()

    /**
     * Because a BehaviorSubject always holds a value, new subscribers receive the current session
     * at once. toSerialized() makes calls to onNext from the executor, the computation scheduler
     * and SDK callback threads serialized.
     */
    private val pttSessionSubject: Subject<PttSession> = BehaviorSubject.createDefault<PttSession>(None)
        .toSerialized()

    /**
     * Reading returns at once, because blockingFirst() on a BehaviorSubject gets the held value.
     * Writing pushes to the subject first, so subscribers without observeOn run inside the setter.
     * The flow emission is then launched in a coroutine, so sessionStateFlow may trail
     * sessionObservable. Assigning the same object again, as the state handlers do, still emits
     * and makes the subscribers recompute.
     */
    private var pttSession: PttSession
        get() {
            return pttSessionSubject.blockingFirst()
        }
        set(newValue) {
            pttSessionSubject.onNext(newValue)
            scope.launch {
                sessionMutableStateFlow.emit(newValue)
            }
            Log.v("Session: $newValue")
        }

    /**
     * Seeded with None in the given scope and exposed read-only as sessionStateFlow; it is written
     * only from the pttSession setter.
     */
    private val sessionMutableStateFlow: MutableSharedFlow<PttSession> = MutableSharedFlowWithInitialValue(
        scope, None
    )

    /**
     * Assigned in init to the subscription that closes a Tentative session after the configured
     * timeout.
     */
    private val sessionViewTimeoutDisposable: Disposable

    /**
     * Assigned in init to the subscription that mutes the microphone while an Ongoing session is
     * not in local talking.
     */
    private val microphoneMuteDisposable: Disposable

    /**
     * Assigned in init; it reacts to each session emission that is Ongoing or Tentative.
     */
    private val audioOutputDisposable: Disposable

    /**
     * Assigned in init; it reacts to system audio output changes while a session is Ongoing or
     * Tentative.
     */
    private val audioOutputChangeDisposable: Disposable

    /**
     * Assigned in init; each CallsApiImpl it receives gets callsApiListener attached.
     */
    private val callsApiDisposable: Disposable

    /**
     * Each registered IShowCallHead gets showCallHeadRequested() when notifyObservers is called.
     */
    private val showCallHeadsObservers: SyncObservableDelegate<IShowCallHead> = SyncObservableDelegate()

    private val closeDialogObservers: SyncObservableDelegate<ICloseDialog> = SyncObservableDelegate()

    /**
     * Taken from the SIP stack manager when it emits. Until then the speaker-mute subscription
     * calls through a null reference and does nothing.
     */
    private var soundManager: SoundManager? = null

    /**
     * Observer accessible publicly.
     */
    val showCallHeadsObservable: IObservable<IShowCallHead>
        get() = showCallHeadsObservers

    /**
     * Observer accessible publicly.
     */
    val closeDialogObservable: IObservable<ICloseDialog>
        get() = closeDialogObservers

    /**
     * Observable on the session subject, accessible publicly.
     */
    val sessionObservable: Observable<PttSession>
        get() = pttSessionSubject

    val sessionStateFlow: Flow<PttSession>
        get() = sessionMutableStateFlow

    /**
     * Tracks if user is still holding the tap down, i.e. if the control that was held is still being held,
     * and which one it was.
     */
    var userEngagementForm: UserEngagementForm? = null
        /**
         * Written only inside executor tasks: handleUserEngaged sets it, and handleUserDisengaged
         * and terminateSession clear it. The outgoing state handler reads it to decide whether to
         * start or end a talk spurt.
         */
        private set

    /**
     * Each callback logs the event and delegates to a handler. The object is handed to pttService
     * near the end of init, so events may arrive as soon as construction finishes.
     */
    private val mPushToTalkHandler: ISessionCallbacks = object : ISessionCallbacks {
        override fun onPttSessionStateChanged(
            cpPushToTalk: CpPushToTalk,
            data: PttSessionStateChangedEvent
        ) {
            val handle = cpPushToTalk.handle()
            // Both states are decoded only for the log line; handlePttSessionStateChanged decodes
            // them again from the event.
            val currentState = State.fromSdk(data.getCurrentState())
            val previousState = State.fromSdk(data.getPreviousState())
            val connectedCalls = data.getConnectedCalls()
            val totalCalls = data.getTotalCalls()
            val channelId = data.getChannelId()
            Log.v("h: $handle,  current state $currentState, previous state: $previousState,  connected calls: $connectedCalls, total calls: $totalCalls, channelId: $channelId")
            handlePttSessionStateChanged(cpPushToTalk, data)
        }

        override fun onPttIncomingCall(
            cpPushToTalk: CpPushToTalk,
            data: PttIncomingCallEvent
        ) {
            Log.v(data.dumpToString())
            handleIncomingCall(cpPushToTalk, data)
        }

        override fun onPttSessionError(
            cpPushToTalk: CpPushToTalk,
            data: PttSessionErrorEvent
        ) {
            Log.v("PttSessionErrorEvent")
            handleSessionError(cpPushToTalk, data)
        }
    }

    init {
        // switchMap restarts the inner chain on each settings-owner emission, so the timeout
        // setting is re-read only then. debounce passes a session on only after no other session
        // has been emitted for the whole window, and the filter keeps only Tentative ones. With a
        // setting of 30, a dialog opened with no talking closes 30 seconds later; a new emission
        // within the window, even another Tentative, restarts the count.
        sessionViewTimeoutDisposable = BriaGraph.getRxSettingsOwner().behaviorObservable.switchMap {
            pttSessionSubject.debounce((
                    if (settings.getInt(ESetting.PttSessionTimeout) < 1) {
                        Log.v("Timeout to close dialog is set to default 15s")
                        CLOSE_TIMEOUT
                    } else {
                        Log.v("Timeout to close dialog is set to: " + settings.getInt(ESetting.PttSessionTimeout))
                        settings.getInt(ESetting.PttSessionTimeout).toLong()
                    }), TimeUnit.SECONDS, Schedulers.computation()
            ).filter {
                it is Tentative
            }
        }.subscribe({
            Log.v(settings.getInt(ESetting.PttSessionTimeout).toString() + "s timeout, closing dialog.")
            // This runs on the computation scheduler, not on the executor. The session is set to
            // None before the dialog is told to close.
            pttSession = None
            closeDialogObservers.notifyObservers { it.closeDialogRequested() }
        }, { throwable: Throwable ->
            Log.e("Session view timeout error: $throwable")
        })

        // Ongoing sessions where the local user is not in outgoing Talking map to true; everything
        // else maps to false. For example, outgoing Active gives mute, outgoing Talking gives
        // unmute, and None gives unmute. distinctUntilChanged means phoneController is called only
        // when that value flips.
        microphoneMuteDisposable = pttSessionSubject.map { it is Some.Ongoing && !it.isLocalUserTalking() }
            .distinctUntilChanged()
            .observeOn(Schedulers.from(singleThreadExecutor))
            .subscribe({ shouldMuteMic ->
                phoneController.setMicrophoneMute(shouldMuteMic, false)
            }) { throwable ->
                Log.e("Microphone mute error: $throwable")
            }

        audioOutputDisposable = pttSessionSubject
            .observeOn(Schedulers.from(singleThreadExecutor))
            .subscribe({
                // Handles every emission, including repeats of the same session object that the
                // state handlers produce; None leaves the output untouched.
                if (it is Some.Ongoing || it is Tentative) {
                    setAudioOutputDevice()
                }
            }) { throwable: Throwable ->
                Log.e("Audio output error: $throwable")
            }

        // The 150 ms debounce merges a burst of output changes into one, and the session is read
        // afterwards on the executor.
        audioOutputChangeDisposable = SoundManager.getAudioOutputChangeObservable()
            .debounce(150, TimeUnit.MILLISECONDS, Schedulers.computation())
            .observeOn(Schedulers.from(singleThreadExecutor))
            .subscribe({
                Log.v("Detected change in audio output: " + phoneController.getPhoneAudioOutput())
                if (pttSession is Some.Ongoing || pttSession is Tentative) {
                    Log.v("Detected change in audio output, see if we need to set different output.")
                    setAudioOutputDevice()
                }
            }) { throwable: Throwable ->
                Log.e("Audio output error: $throwable")
            }

        // Each emitted instance gets the listener added, and only the most recent one is kept in
        // callsApi for removal.
        callsApiDisposable = callsApiFlowable.subscribe({
            callsApi = it
            callsApi!!.addListener(callsApiListener)
        }, {
            Log.e("Calls API error: $it")
        })

        // Handled on the executor, so soundManager is written there. The PhoneStateListener is
        // created inside the looper task because its no-argument constructor binds to the calling
        // thread's Looper.
        sipStackManagerObservable.observeOn(Schedulers.from(singleThreadExecutor)).subscribe({ sipStackManager ->
            soundManager = sipStackManager.soundManager
            ThreadExecutors.scheduleOnThreadWithLooper {
                // Created on a looper thread; the callback hands work over to the single thread executor.
                phoneStateListener = object : PhoneStateListener() {
                    // Ringing or off-hook both count as non-idle, so an incoming native call
                    // already ends the push-to-talk session.
                    override fun onCallStateChanged(state: Int, phoneNumber: String?) {
                        if (state != TelephonyManager.CALL_STATE_IDLE) {
                            singleThreadExecutor.execute { terminateSession() }
                        }
                    }
                }
                // Nothing is registered without READ_PHONE_STATE. On Android 12 and later a
                // TelephonyCallback is registered on the ThreadExecutors executor; below that the
                // legacy listener created above is used.
                if (permissionChecker.readPhoneState) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        object : TelephonyCallback(), TelephonyCallback.CallStateListener {
                            override fun onCallStateChanged(state: Int) {
                                if (state != TelephonyManager.CALL_STATE_IDLE) {
                                    // Called directly because terminateSession() posts its own
                                    // task to the single-thread executor.
                                    terminateSession()
                                }
                            }
                        }.let {
                            systemServices.telephonyManager.registerTelephonyCallback(ThreadExecutors.getExecutor(), it)
                            this.callStateListener = it
                        }
                    } else {
                        systemServices.telephonyManager.listen(
                            phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE
                        )
                    }
                }
            }
        }, { throwable: Throwable ->
            Log.e("Sip stack manager error: $throwable")
        }).addTo(compositeDisposable)

        // From here on, SDK session events reach mPushToTalkHandler.
        pttService.setSessionCallbackListener(mPushToTalkHandler)

        // Subscribes to the service status; its subscription is added to compositeDisposable
        // inside that method.
        terminateSessionWhenServiceDoesNotExist()

        // Links the speaker mute to the session and the mute status for the object's lifetime.
        ensureAudioStreamIsMutedWhenAppropriate().addTo(compositeDisposable)
    }

    /**
     * Disposes the reactive subscriptions before detaching the calls and telephony listeners, so
     * no more session changes trigger mute or output work. The permission is checked again here,
     * so the unregister branch matches registration only if the permission has not changed since
     * then.
     */
    fun destroy() {
        sessionViewTimeoutDisposable.dispose()
        microphoneMuteDisposable.dispose()
        audioOutputDisposable.dispose()
        audioOutputChangeDisposable.dispose()
        compositeDisposable.clear()
        callsApi?.removeListener(callsApiListener)
        callsApiDisposable.dispose()
        if (permissionChecker.readPhoneState) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                callStateListener?.let {
                    systemServices.telephonyManager.unregisterTelephonyCallback(it)
                }
            } else {
                systemServices.telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE)
            }
        }
    }

    /**
     * The checks run in a fixed order, and the first one that fails rejects the call through the
     * SDK without touching the session. The order is: SIP call in progress, native call in
     * progress, whether the feature for that kind is enabled, channel provisioned and not
     * disabled, and finally the current session. A null or empty channel id makes the call
     * one-to-one from the caller identity.
     */
    private fun handleIncomingCall(sdk: CpPushToTalk, data: PttIncomingCallEvent) {
        val identity = PttIdentity.fromSdkIdentity(data.getCallerIdentity(), xmppBuddies)
        val sessionKind = if (data.getChannelId().isNullOrEmpty()) OneToOne(identity) else Channel(data.getChannelId())

        Log.v("Incoming " + data.getChannelId() + ", " + identity + ".")

        if (twoWaySipCallIsInProgress) {
            Log.v("There are sip calls, so reject ptt call")
            sdk.reject()
            return
        }
        if (nativeCallIsInProgress) {
            Log.v("There is native call, so reject ptt call")
            sdk.reject()
            return
        }

        if (sessionKind is Channel) {
            if (!pushToTalk.areChannelsEnabled) {
                Log.v("Channels are not enabled so rejecting.")
                sdk.reject()
                return
            }
            if (!pttChannels.isProvisioned(data.getChannelId())) {
                Log.v("Channel ${data.getChannelId()} not among provisioned ones so rejecting.")
                sdk.reject()
                return
            } else if (pttChannels.isDisabled(data.getChannelId())) {
                Log.v("Channel ${data.getChannelId()} is disabled so rejecting.")
                sdk.reject()
                return
            }
        }
        if (sessionKind is OneToOne) {
            if (!pushToTalk.isOneToOneEnabled) {
                Log.v("One to one is not enabled so rejecting.")
                sdk.reject()
                return
            }
        }

        // A Tentative session accepts only an equal SessionKind; the kinds are data classes
        // compared by value. For example, Tentative(Channel("ops")) accepts an incoming call on
        // "ops" and rejects one on "sales". Any Ongoing session rejects.
        when (val currentSession = pttSession) {
            None -> {
                Log.v("Incoming ${data.getChannelId()}, $identity.")
                acceptIncomingCall(sessionKind, identity, sdk, data)
            }
            is Tentative -> {
                if (currentSession.sessionKind == sessionKind) {
                    Log.v("Same session kind, ok to accept.")
                    acceptIncomingCall(sessionKind, identity, sdk, data)
                } else {
                    Log.v("Different session kind, so rejecting. Incoming: ${data.getChannelId()}, $identity, current: ${currentSession.sessionKind}")
                    sdk.reject()
                }
            }
            is Some.Ongoing -> {
                Log.v("Incoming call during ongoing session. Rejecting. Incoming: ${data.getChannelId()} , caller: $identity, current: ${currentSession.sessionKind}")
                sdk.reject()
            }
        }
    }

    /**
     * The session is stored before sdk.accept(), so state events that follow match on this sdk
     * object in handlePttSessionStateChanged. The connected and total counts start at 0 until the
     * first state event.
     */
    private fun acceptIncomingCall(
        sessionKind: SessionKind,
        identity: PttIdentity,
        sdk: CpPushToTalk,
        data: PttIncomingCallEvent
    ) {
        pttSession = Some.Ongoing(
            sessionKind, Some.Ongoing.Direction.Incoming(identity), sdk, State.fromSdk(data.getCurrentState()), 0, 0
        )
        Log.v("Accepting call.")
        sdk.accept()
        playIncomingPttTone()
        showUiOnIncomingCall()
    }

    /**
     * Events are applied only when an Ongoing session holds the same sdk object, compared with
     * equals. Events for an object that was replaced, for example after openDialog ended it and
     * stored a Tentative, are logged and dropped.
     */
    private fun handlePttSessionStateChanged(sdk: CpPushToTalk, data: PttSessionStateChangedEvent) {
        when (val currentSession = pttSession) {
            None -> {
                Log.v("Not in session. Got ${sdk.handle()}")
            }
            is Tentative -> {
                Log.v("Not in session. Got ${sdk.handle()}")
            }
            is Some.Ongoing -> {
                if (currentSession.sdk != sdk) {
                    Log.v("Different SDK object. Not the current session. Current ${currentSession.sdk.handle()}, got ${sdk.handle()}")
                    return
                }
                when (currentSession.direction) {
                    Some.Ongoing.Direction.Outgoing -> {
                        handleOutgoingSessionStateChange(currentSession, data)
                    }
                    is Some.Ongoing.Direction.Incoming -> {
                        handleIncomingSessionStateChange(currentSession, data)
                    }
                }
            }
        }
    }

    /**
     * The session is updated in place with the event's state and counts, and the result is then
     * assigned back. Idle leads to None if ending was flagged, and otherwise to a Tentative of the
     * same kind that keeps the dialog open. Talking with no control held ends the spurt, which
     * covers a release that came before the SDK reached Talking. In Active, the previous state
     * picks the tone, then a flagged session is ended or a held control starts a spurt.
     */
    private fun handleOutgoingSessionStateChange(session: Some.Ongoing, data: PttSessionStateChangedEvent) {
        val previousState = State.fromSdk(data.getPreviousState())
        session.state = State.fromSdk(data.getCurrentState())
        session.connectedCalls = data.getConnectedCalls()
        session.totalCalls = data.getTotalCalls()
        pttSession = when (session.state) {
            State.Idle -> {
                if (session.shouldEnd) {
                    Log.v("Session ${session.sdk.handle()} was marked for ending.")
                    None
                } else {
                    Tentative(session.sessionKind)
                }
            }
            State.Initiated, State.Ending -> {
                Log.v("Transitioned to ${session.state}.")
                session
            }
            State.Talking -> {
                if (userEngagementForm != null) {
                    Log.v("Transitioned to Talking, button still held, we are fine.")
                    session
                } else {
                    Log.v("Button not held, ending spurt.")
                    session.sdk.endTalkSpurt()
                    session
                }
            }
            State.Active -> {
                // Example outgoing flow: a press in Tentative starts the SDK. Initiated then
                // Active (previous Initiated) plays the ready tone and, while the press is held,
                // starts a spurt. Talking follows, and a release ends the spurt. Active (previous
                // Talking) then plays the end tone and keeps the session open.
                when (previousState) {
                    State.Initiated -> {
                        playReadyTone()
                    }
                    State.Talking -> {
                        playEndPttTone()
                    }
                    State.Active, State.Ending, State.Idle -> {
                        Log.e("Unexpected transition to Active from $previousState.")
                    }
                }
                if (session.shouldEnd) {
                    Log.v("Ending session as it was marked for end.")
                    session.sdk.end()
                } else {
                    if (userEngagementForm != null) {
                        Log.v("Still holding, starting spurt.")
                        session.sdk.startTalkSpurt()
                    }
                }
                session
            }
        }
    }

    /**
     * Incoming sessions follow the remote talker, so no spurt is started or ended here. The only
     * actions are the end tone on Ending and the choice of next session when Idle is reached.
     */
    private fun handleIncomingSessionStateChange(session: Some.Ongoing, data: PttSessionStateChangedEvent) {
        val previousState = State.fromSdk(data.getPreviousState())
        session.state = State.fromSdk(data.getCurrentState())
        session.connectedCalls = data.getConnectedCalls()
        session.totalCalls = data.getTotalCalls()
        pttSession = when (session.state) {
            State.Idle -> {
                // A normal incoming session reaches Idle from Ending. Any other predecessor is
                // logged and still turns into a Tentative.
                if (previousState != State.Ending) {
                    Log.e("Unexpected previous state: $previousState")
                    Tentative(session.sessionKind)
                } else {
                    // Flagged by terminateSession, the session becomes None. Otherwise a Tentative
                    // keeps the dialog open for the same channel or contact, and the timeout can
                    // close it later.
                    if (session.shouldEnd) {
                        Log.v("Session: ${session.sdk.handle()} was marked for ending.")
                        None
                    } else {
                        Tentative(session.sessionKind)
                    }
                }
            }
            State.Ending -> {
                playEndPttTone()
                session
            }
            State.Initiated, State.Talking, State.Active -> {
                session
            }
        }
    }

    /**
     * Unknown error codes map to CallOverride. The error tone plays in every case, and the session
     * is left unchanged whatever its type.
     */
    private fun handleSessionError(sdk: CpPushToTalk, data: PttSessionErrorEvent) {
        val error = SessionError.fromSdkValue(data.getErrorCode())
        Log.w("Session: " + sdk.handle() + " error: " + error)

        playErrorTone()

        when (val currentSession = pttSession) {
            None -> {
                Log.e("Unexpected, in state $currentSession.")
            }
            is Tentative -> {
                Log.e("Unexpected, in state $currentSession.")
            }
            is Some.Ongoing -> {
                val errorMessage = "Session error: ${sdk.handle()} ${data.getErrorCode()}"
                Log.e(errorMessage)
            }
        }
    }

    /**
     * Matches the given id against channel names and takes the first match. An unknown id only
     * shows a toast.
     */
    fun openDialogForChannelId(channelId: String) {
        val channel = pttChannels.allChannels.firstOrNull { it.name == channelId }
        if (channel == null) {
            toaster.toastLongWhenInForeground(getString(R.string.tPttUnknownChannel))
            Log.v("Unknown channel: $channelId")
        } else {
            openDialogForChannel(channel)
        }
    }

    /**
     * The session read before posting is used only for the log; the decision uses the value read
     * again on the executor. The checks run in order: channels enabled, channel enabled, network
     * supports PTT, no native call, no SIP call. Each failure shows a toast and returns.
     */
    fun openDialogForChannel(channel: PttChannel) {
        val currentSession = pttSession
        Log.v("Got request to open dialog for channel: $channel. Current session: $currentSession")
        singleThreadExecutor.execute {
            if (!pushToTalk.areChannelsEnabled) {
                Log.w("Channels are not enabled. Aborting.")
                toaster.toastLongWhenInForeground(getString(R.string.tPttChannelsAreNotEnabled))
                return@execute
            }
            if (!channel.enabled) {
                Log.v("Tapped on disabled channel.")
                toaster.toastLongWhenInForeground(getString(R.string.tPttChannelIsDisabled))
                return@execute
            }
            val networkConnectionSupportsPtt = pushToTalk.getNetworkConnectionTypeSupportsPtt()
            if (networkConnectionSupportsPtt is PushToTalk.NetworkConnectionSupportsPtt.No) {
                Log.w("No connection. Aborting.")
                toaster.toastLongWhenInForeground(getString(networkConnectionSupportsPtt.messageId))
                return@execute
            }
            if (nativeCallIsInProgress) {
                Log.w("Native call in progress. Aborting.")
                toaster.toastLongWhenInForeground(getString(R.string.tPttATwoWayCallIsInProgress))
                return@execute
            }
            if (twoWaySipCallIsInProgress) {
                Log.w("Two way SIP call in progress. Aborting.")
                toaster.toastLongWhenInForeground(getString(R.string.tPttATwoWayCallIsInProgress))
                return@execute
            }
            when (val newCurrentSession = pttSession) {
                // A None or Tentative session becomes Tentative for this channel, which also
                // restarts the close timeout.
                None, is Tentative -> {
                    pttSession = Tentative(Channel(channel.name))
                    showActivity()
                }
                is Some.Ongoing -> {
                    val candidateSession = Channel(channel.name)
                    // The same channel as the Ongoing session only brings the activity forward. A
                    // different one is refused while the local user is talking; otherwise the SDK
                    // session is ended without flagging and replaced by a Tentative, so its later
                    // events are ignored.
                    if (newCurrentSession.sessionKind != candidateSession) {
                        if (newCurrentSession.isLocalUserTalking()) {
                            Log.w("Got request to open $channel, however already talking in $newCurrentSession")
                            toaster.toastLongWhenInBackgroundOrForeground(
                                String.format(
                                    getString(R.string.tPttAlreadyTalkingIn1),
                                    newCurrentSession.sessionKind.userFriendlyString
                                )
                            )
                            return@execute
                        } else {
                            Log.v("End current session.")
                            newCurrentSession.sdk.end()
                            pttSession = Tentative(candidateSession)
                        }
                    }
                    showActivity()
                }
            }
        }
    }

    /**
     * Like openDialogForChannel, but the network check comes first and there is no channel check.
     * Before the session is chosen, the identity may be rewritten.
     */
    fun openDialogForOneToOne(identity: PttIdentity) {
        val currentSession = pttSession
        Log.v("Got request to open dialog for: $identity. Current session: $currentSession")
        singleThreadExecutor.execute {
            var fixedIdentity = identity

            val networkConnectionSupportsPtt = pushToTalk.getNetworkConnectionTypeSupportsPtt()
            if (networkConnectionSupportsPtt is PushToTalk.NetworkConnectionSupportsPtt.No) {
                Log.w("No connection. Aborting.")
                toaster.toastLongWhenInForeground(getString(networkConnectionSupportsPtt.messageId))
                return@execute
            }

            if (!pushToTalk.isOneToOneEnabled) {
                Log.w("One to one is not enabled. Aborting.")
                toaster.toastLongWhenInForeground(getString(R.string.tPttOneToOneIsNotEnabled))
                return@execute
            }

            if (nativeCallIsInProgress) {
                Log.w("Native call in progress. Aborting.")
                toaster.toastLongWhenInForeground(getString(R.string.tPttATwoWayCallIsInProgress))
                return@execute
            }
            if (twoWaySipCallIsInProgress) {
                Log.w("Two way SIP call in progress. Aborting.")
                toaster.toastLongWhenInForeground(getString(R.string.tPttATwoWayCallIsInProgress))
                return@execute
            }
            // A SIP username without '@' gets '@' plus the Domain setting of the first SIP
            // account, passed through removePortFromDomain. With no SIP account the domain is null
            // and string concatenation inserts the text "null". Other identity types without '@'
            // are only logged and used unchanged.
            if (!identity.username.contains('@')) {
                if (identity.type == Type.Sip) {
                    val serviceDomain = accounts.accounts.firstOrNull { it.type == EAccountType.Sip }
                    val fixedSipUri = ImpsUtils.removePortFromDomain(
                        identity.username + "@" + serviceDomain?.getStr(EAccountSetting.Domain)
                    )
                    fixedIdentity = PttIdentity(identity.type, fixedSipUri, identity.displayName)
                    Log.w("No @ in SIP URI. Fixed to " + fixedIdentity.username)
                } else {
                    Log.e("No @ in JID. " + fixedIdentity + ".username")
                }
            }
            when (val newCurrentSession = pttSession) {
                None, is Tentative -> {
                    pttSession = Tentative(OneToOne(fixedIdentity))
                    showActivity()
                }
                is Some.Ongoing -> {
                    val candidateSession = OneToOne(fixedIdentity)
                    if (newCurrentSession.sessionKind != candidateSession) {
                        if (newCurrentSession.isLocalUserTalking()) {
                            Log.w("Got request to open $fixedIdentity, however already talking in $newCurrentSession")
                            toaster.toastLongWhenInBackgroundOrForeground(
                                String.format(
                                    getString(R.string.tPttAlreadyTalkingIn1),
                                    newCurrentSession.sessionKind.userFriendlyString
                                )
                            )
                            return@execute
                        } else {
                            Log.v("End current session.")
                            newCurrentSession.sdk.end()
                            pttSession = Tentative(OneToOne(fixedIdentity))
                        }
                    }
                    showActivity()
                }
            }
        }
    }

    /**
     * The whole body runs on the executor. Clearing the engagement first keeps the state handlers
     * from starting a new spurt, and the dialog is told to close whatever the session is. A
     * Tentative session drops straight to None. An Ongoing session is flagged, so the handlers
     * turn its next Idle into None and end it on Active.
     */
    fun terminateSession() {
        Log.v("Terminate ptt session and close ptt pop up.")
        singleThreadExecutor.execute {
            if (userEngagementForm != null) {
                userEngagementForm = null
                Log.w("Resetting user engagement.")
            }
            closeDialogObservers.notifyObservers { it.closeDialogRequested() }
            val localState = pttSession
            when (localState) {
                None -> {
                    Log.v("No session.")
                }
                is Tentative -> {
                    pttSession = None
                }
                is Some.Ongoing -> {
                    localState.flagSessionForEnding()
                    when (localState.direction) {
                        Some.Ongoing.Direction.Outgoing -> {
                            // Example outgoing Talking: endTalkSpurt leads to Active, where the
                            // flag triggers end(), then Ending, then Idle, which becomes None.
                            // Ending and Idle need no call, because their next Idle event already
                            // sees the flag.
                            when (localState.state) {
                                State.Initiated -> {
                                    Log.v("State is ${localState.state}, calling sdk end.")
                                    localState.sdk.end()
                                }
                                State.Talking -> {
                                    Log.v("Talking, must endTalkSpurt()")
                                    localState.sdk.endTalkSpurt()
                                }
                                State.Ending, State.Idle -> {
                                    Log.v("State is ${localState.state}, nothing to do.")
                                }
                                State.Active -> {
                                    Log.v("State is active. Ending.")
                                    localState.sdk.end()
                                }
                            }
                        }
                        is Some.Ongoing.Direction.Incoming -> {
                            // For incoming sessions, end() leads to Ending then Idle. Because the
                            // flag is set, that Idle becomes None instead of Tentative.
                            Log.v("Closing dialog on incoming session.")
                            localState.sdk.end()
                        }
                    }
                }
            }
        }
    }

    /**
     * Only one control can be engaged at a time, and a second press is ignored until the first is
     * released. Without microphone permission the form is not recorded, so its release is ignored
     * as well. Once recorded, the form stays set through the early returns below until it is
     * released or terminateSession runs.
     */
    fun handleUserEngaged(userEngagementForm: UserEngagementForm) {
        singleThreadExecutor.execute {
            if (this.userEngagementForm != null) {
                Log.w("User already engaged with ${this.userEngagementForm} but got $userEngagementForm. Ignoring.")
                return@execute
            }

            if (!permissionChecker.recordAudio) {
                toaster.toastLongWhenInBackgroundOrForeground(getString(R.string.tPermissionMicrophone))
                playErrorTone()
                return@execute
            }

            this.userEngagementForm = userEngagementForm
            Log.v("Tap holding, state : $pttSession, user engaged with: $userEngagementForm")

            // Called on every recorded engagement, before the session is examined.
            pttMute.unmute()

            when (val localState = pttSession) {
                None -> {
                    Log.e("Unexpected tap in None.")
                }
                is Tentative -> {
                    Log.v("In tentative session. Creating outgoing session.")
                    // The service must be ready and return a non-zero handle. In both failure
                    // cases the session stays Tentative and a toast asks the user to wait.
                    if (!pttService.serviceReady) {
                        Log.v("PTT service not started yet.")
                        toaster.toastLongWhenInBackgroundOrForeground(
                            getString(R.string.tPttPleaseWaitPttNotYetInitialized)
                        )
                        return@execute
                    }
                    val sdk = pttService.createPttSession()
                    if (sdk.handle() == 0) {
                        Log.w("Invalid handle returned - creation did not succeed.")
                        playErrorTone()
                        toaster.toastLongWhenInBackgroundOrForeground(
                            getString(R.string.tPttPleaseWaitPttNotYetInitialized)
                        )
                        return@execute
                    }
                    // The session is stored as outgoing Idle before start(), so events the SDK
                    // raises match this sdk object. When Active later arrives, the Active branch
                    // of the outgoing handler starts the spurt, because the form is still
                    // recorded.
                    pttSession = Some.Ongoing(
                        localState.sessionKind, Some.Ongoing.Direction.Outgoing, sdk, State.Idle, 0, 0
                    )
                    // A channel session sets the channel id before start(), and a one-to-one
                    // session adds the converted recipient before start().
                    when (val sessionKind = localState.sessionKind) {
                        is Channel -> {
                            Log.v("setChannel: ${sessionKind.channelId}")
                            sdk.setChannel(sessionKind.channelId)
                            sdk.start()
                        }
                        is OneToOne -> {
                            val recipient = sessionKind.identity.toSdkIdentity()
                            Log.v("addRecipient(), ${recipient.nano.identityType} ${recipient.nano.userName} ${recipient.nano.displayName}")
                            sdk.addRecipient(recipient.nano)
                            sdk.start()
                        }
                    }
                }
                is Some.Ongoing -> {
                    when (localState.direction) {
                        Some.Ongoing.Direction.Outgoing -> {
                            when (localState.state) {
                                // A press while Initiated is only logged. The recorded form makes
                                // the Active handler start the spurt once the SDK reaches Active.
                                State.Initiated -> {
                                    Log.w("Tapped while initiating. Ignoring.")
                                }
                                State.Idle -> {
                                    Log.e("State is $localState. Should not allow tapping.")
                                }
                                State.Active -> {
                                    Log.v("Tap while active. Start spurt.")
                                    localState.sdk.startTalkSpurt()
                                }
                                State.Talking -> {
                                    Log.e("Talking, lets just ignore this.")
                                }
                                State.Ending -> {
                                    Log.e("Ending, button should be disabled.")
                                }
                            }
                        }
                        is Some.Ongoing.Direction.Incoming -> {
                            Log.w("Tap on incoming - unsupported.")
                        }
                    }
                }
            }
        }
    }

    /**
     * The release must match the form that was recorded. For example, a PhoneHardButton release
     * while SoftTap is held is ignored and SoftTap stays engaged. The form is cleared before the
     * session is examined.
     */
    fun handleUserDisengaged(userEngagementForm: UserEngagementForm) {
        singleThreadExecutor.execute {
            if (this.userEngagementForm == null) {
                Log.w("User was not engaged, but got $userEngagementForm. Ignoring.")
                return@execute
            }

            if (this.userEngagementForm != userEngagementForm) {
                Log.w("User was engaged with ${this.userEngagementForm}, but got $userEngagementForm. Ignoring.")
                return@execute
            }

            this.userEngagementForm = null

            Log.v("Tap release, state : $pttSession, disengaged from $userEngagementForm")
            when (val localState = pttSession) {
                None, is Tentative -> {
                    // No SDK session to end.
                }
                is Some.Ongoing -> {
                    when (localState.direction) {
                        is Some.Ongoing.Direction.Incoming -> {
                            Log.w("Unexpected direction: $localState")
                        }
                        Some.Ongoing.Direction.Outgoing -> {
                            // Releasing before the SDK reaches Talking ends the whole outgoing
                            // session; this applies in Initiated, Idle and Active. Releasing while
                            // Talking only ends the spurt, which leaves the session Active for the
                            // next press.
                            when (localState.state) {
                                State.Initiated -> {
                                    Log.v("Ending session.")
                                    localState.sdk.end()
                                }
                                State.Idle -> {
                                    Log.v("Ending session.")
                                    localState.sdk.end()
                                }
                                State.Active -> {
                                    Log.v("Ending session.")
                                    localState.sdk.end()
                                }
                                State.Talking -> {
                                    Log.v("Talking. Ending spurt.")
                                    localState.sdk.endTalkSpurt()
                                }
                                State.Ending -> {
                                    Log.d("Ending, no need to end.")
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The setting holds the name of a raw resource. getIdentifier returns 0 when no such resource
     * exists, and playTone checks for that.
     */
    private fun playReadyTone() {
        if (pttMute.isMuted) return
        val pttToneSetting = settings.getStr(ESetting.StartPttTone)
        Log.v(
            "ptt tone playReadyTone pttToneSetting: " + pttToneSetting + " , output: " + phoneController.phoneAudioOutput
        )
        playTone(
            application.resources.getIdentifier(pttToneSetting, "raw", application.packageName)
        )
    }

    /**
     * Played when the outgoing handler sees Active after Talking and when an incoming session
     * reaches Ending.
     */
    private fun playEndPttTone() {
        if (pttMute.isMuted) return
        val pttToneSetting = settings.getStr(ESetting.EndPttTone)
        Log.v("ptt tone playEndPttTone pttToneSetting: " + pttToneSetting + " , output: " + phoneController.phoneAudioOutput)
        playTone(
            application.resources.getIdentifier(
                pttToneSetting, "raw", application.packageName
            )
        )
    }

    /**
     * Reuses the StartPttTone setting and adds a 500 ms vibration at default amplitude when
     * VibratePtt is on. Android 12 and later use the default vibrator from VibratorManager; older
     * versions use the Vibrator service, skipped if it is null.
     */
    private fun playIncomingPttTone() {
        if (pttMute.isMuted) return
        val pttToneSetting = settings.getStr(ESetting.StartPttTone)
        Log.v("ptt tone playIncomingPttTone pttToneSetting: " + pttToneSetting + " , output: " + phoneController.phoneAudioOutput)
        playTone(
            application.resources.getIdentifier(pttToneSetting, "raw", application.packageName)
        )
        if (settings.getBool(ESetting.VibratePtt)) {
            val duration = 500L
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                val vibratorManager = application.getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as VibratorManager
                val vibrator = vibratorManager.defaultVibrator
                vibrator.vibrate(VibrationEffect.createOneShot(duration, VibrationEffect.DEFAULT_AMPLITUDE))
            } else {
                @Suppress("DEPRECATION")
                ContextCompat.getSystemService(application, Vibrator::class.java)?.vibrate(
                    VibrationEffect.createOneShot(duration, VibrationEffect.DEFAULT_AMPLITUDE)
                )
            }
        }
    }

    /**
     * Played for SDK session errors, a missing microphone permission on press and a failed SDK
     * session creation.
     */
    private fun playErrorTone() {
        if (pttMute.isMuted) return
        val pttToneSetting = settings.getStr(ESetting.ErrorPttTone)
        Log.v("ptt tone ErrorPttTone pttToneSetting: " + pttToneSetting + " , output: " + phoneController.phoneAudioOutput)
        playTone(
            application.resources.getIdentifier(
                pttToneSetting, "raw", application.packageName
            )
        )
    }

    /**
     * The checks run in order: mute state, missing resource (id 0), then the PlayPttTone setting.
     * Each logs its own reason and returns.
     */
    private fun playTone(id: Int) {
        if (pttMute.isMuted) {
            Log.v("ptt tone is muted")
            return
        }
        if (id == 0) {
            Log.v("ptt tone is none")
            return
        }
        if (!settings.getBool(ESetting.PlayPttTone)) {
            Log.v("ptt tone is off")
            return
        }
    }

    /**
     * The target depends on the session. A channel with no known talker shows a toast, namely a
     * Tentative channel or an outgoing channel session. An incoming channel session calls the
     * speaker, and a one-to-one session calls the contact. A live SDK session is ended first, and
     * Talking first ends its spurt. The session itself is not reassigned here; later SDK events
     * and terminateSession move it on.
     */
    fun startTwoWayCall(sipUri: String) {
        Log.v("Two way call requested. State: $pttSession")
        singleThreadExecutor.execute {
            when (val cs = pttSession) {
                None -> {
                    Log.e("Unexpected call.")
                }
                is Tentative -> {
                    when (val candidateSessionKind = cs.sessionKind) {
                        is Channel -> {
                            toaster.toastLongWhenInBackgroundOrForeground(
                                getString(R.string.tPttThereIsNoOneToCall)
                            )
                        }
                        is OneToOne -> {
                            placeTwoWayCall(sipUri, candidateSessionKind.identity)
                        }
                    }
                }
                is Some.Ongoing -> {
                    when (val sessionKind = cs.sessionKind) {
                        is Channel -> {
                            when (cs.direction) {
                                Some.Ongoing.Direction.Outgoing -> {
                                    toaster.toastLongWhenInBackgroundOrForeground(
                                        getString(R.string.tPttThereIsNoOneToCall)
                                    )
                                }
                                is Some.Ongoing.Direction.Incoming -> {
                                    when (cs.state) {
                                        State.Idle, State.Ending -> {
                                            placeTwoWayCall(sipUri, cs.direction.identity)
                                        }
                                        State.Initiated, State.Talking, State.Active -> {
                                            cs.sdk.end()
                                            placeTwoWayCall(sipUri, cs.direction.identity)
                                        }
                                    }
                                }
                            }
                        }
                        is OneToOne -> {
                            when (cs.state) {
                                State.Idle, State.Ending -> {
                                    placeTwoWayCall(sipUri, sessionKind.identity)
                                }
                                State.Initiated, State.Active -> {
                                    cs.sdk.end()
                                    placeTwoWayCall(sipUri, sessionKind.identity)
                                }
                                State.Talking -> {
                                    Log.v("end spurt")
                                    cs.sdk.endTalkSpurt()
                                    cs.sdk.end()
                                    placeTwoWayCall(sipUri, sessionKind.identity)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * phoneController.call returning false shows the last error's description, or an empty toast
     * when there is none. Success asks the dialog to close.
     */
    private fun placeTwoWayCall(sipUri: String, identity: PttIdentity) {
        if (!phoneController.call(
            sipUri, null, identity.displayName, CallData.ECallType.Generic, "ptt"
        )) {
            val error = phoneController.lastError?.description
                toaster.toastLongWhenInBackgroundOrForeground(error ?: "")
        } else {
            closeDialogObservers.notifyObservers { it.closeDialogRequested() }
        }
    }

    /**
     * In the background, call heads are requested if allowed, and otherwise a notification is
     * built from the current session. In the foreground, call heads take priority and the activity
     * is the fallback.
     */
    private fun showUiOnIncomingCall() {
        Log.v("Showing UI on incoming call.")

        if (backgroundOrForegroundObservable.currentState == BackgroundOrForegroundState.Background) {
            if (pushToTalk.canShowCallHeads) {
                Log.v("Call heads allowed and permission present, trying to show overlay.")
                showCallHeadsObservers.notifyObservers { it.showCallHeadRequested() }
            } else {
                Log.v("No permission or not allowed. Showing notification.")
                BriaGraph.notificationPtt.showNotification(pttSession)
            }
        } else {
            Log.v("In foreground.")
            if (pushToTalk.canShowCallHeads) {
                Log.v("Requesting to show call heads.")
                showCallHeadsObservers.notifyObservers { it.showCallHeadRequested() }
                return
            }
            Log.v("Showing activity.")
            showActivity()
        }
    }

    /**
     * Started from the Application context, which requires FLAG_ACTIVITY_NEW_TASK.
     */
    private fun showActivity() {
        application.startActivity(
            Intent(application, ModuleClassFinder.instance.pttActivityClass)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("AVOID_WIZARD", true)
        )
    }

    /**
     * Only forms with hardButton set pass. A missing microphone permission only resets
     * MicrophonePermissionNeverShow to false and carries on; handleUserEngaged then refuses with
     * its own toast and error tone.
     */
    fun handleHardButtonHold(userEngagementForm: UserEngagementForm) {
        if (!userEngagementForm.hardButton) {
            Log.e("Hard button expected. Got $userEngagementForm")
            return
        }

        Log.v("Hard button pressed. $pttSession, button: $userEngagementForm")

        singleThreadExecutor.execute {

            if (!permissionChecker.recordAudio) {
                Log.w("Record audio permission missing and hard button used.")
                settings.set(ESetting.MicrophonePermissionNeverShow, false)
            }

            if (nativeCallIsInProgress) {
                Log.w("Native call in progress. Aborting.")
                toaster.toastLongWhenInForeground(getString(R.string.tPttATwoWayCallIsInProgress))
                return@execute
            }
            if (twoWaySipCallIsInProgress) {
                Log.w("Two way SIP call in progress. Aborting.")
                toaster.toastLongWhenInForeground(getString(R.string.tPttATwoWayCallIsInProgress))
                return@execute
            }
            // With no session, the press opens the default channel after the enablement,
            // default-present, enabled and network checks. When a session exists, those checks are
            // skipped and the press goes straight to engagement.
            if (pttSession is None) {
                // If no session, check that channels are enabled and configured.
                if (!pushToTalk.areChannelsEnabled) {
                    Log.w("Channels are not available. Ignoring hard button.")
                    return@execute
                }
                val default = pttChannels.getDefaultChannel()
                if (default == null) {
                    Log.w("No default channel. Ignoring hard button.")
                    return@execute
                }
                if (!default.enabled) {
                    Log.w("Default channel is disabled. Ignoring hard button.")
                    toaster.toastLongWhenInForeground(getString(R.string.tPttChannelIsDisabled))
                    return@execute
                }
                val networkConnectionSupportsPtt = pushToTalk.getNetworkConnectionTypeSupportsPtt()
                if (networkConnectionSupportsPtt is PushToTalk.NetworkConnectionSupportsPtt.No) {
                    Log.w("No connection. Aborting.")
                    toaster.toastLongWhenInForeground(getString(networkConnectionSupportsPtt.messageId))
                    return@execute
                }
                pttSession = Tentative(Channel(default.name))
                Log.v("Showing UI for hard button.")
                if (pushToTalk.canShowCallHeads) {
                    Log.v("Requesting to show call heads.")
                    showCallHeadsObservers.notifyObservers { it.showCallHeadRequested() }
                } else {
                    Log.v("Showing activity.")
                    showActivity()
                }

                // handleUserEngaged posts a new task, so it runs after this one and already sees
                // the Tentative set above, which it turns into an outgoing session.
                handleUserEngaged(userEngagementForm)
            } else {
                handleUserEngaged(userEngagementForm)
            }
        }
    }

    /**
     * The hardButton flag separates physical buttons from the on-screen control. Engagement and
     * release are matched by constant, so each button must be released with the same value it was
     * pressed with.
     */
    enum class UserEngagementForm(val hardButton: Boolean) {
        SoftTap(false),
        PhoneHardButton(true),
        AinaHardButton(true);
    }

    /**
     * Whether the speaker should be muted for the given session and mute status.
     * Only relevant on Android 12 and higher.
     */
    private fun shouldMuteAudioStream(triple: Pair<PttSession, MuteStatus?>): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            Log.v("SDK version is below 31 so not relevant.")
            return false
        }

        // The check order sets the result. Below Android 12 the result is false. Muting for focus
        // loss gives true whatever the session is. Otherwise only an Ongoing session can give
        // true, and only with MutedByApplicationAsTwoWayCallIsInProgress. For example, Tentative
        // with that status gives false, while Ongoing with it gives true.
        if (triple.second?.isMutedByFocusLossApplication() == true) {
            Log.v("Stream is muted due to focus loss, mute.")
            return true
        }
        when (triple.first) {
            is Tentative -> {
                Log.v("Application shows UI without active session. Not muting.")
                return false
            }
            None -> {
                Log.v("No active PTT session. Not muting.")
                return false
            }
            is Some.Ongoing -> {
                // Do nothing.
            }
        }

        if (triple.second == MuteStatus.MutedByApplicationAsTwoWayCallIsInProgress) {
            Log.v("Muted by application, because of native or two way call in progress.")
            return true
        }
        return false
    }

    /**
     * combineLatest emits only after both the session subject and the mute status have emitted,
     * then again on each change of either. distinctUntilChanged means the speaker mute is set only
     * when the result flips, and nothing happens while soundManager is still null.
     */
    private fun ensureAudioStreamIsMutedWhenAppropriate(): Disposable {
        return Observables.combineLatest(
            pttSessionSubject, pttMute.muteStatusStateFlow.asObservable()
        ).map {
            shouldMuteAudioStream(it)
        }.distinctUntilChanged()
            .observeOn(Schedulers.from(singleThreadExecutor))
            .subscribe({
                Log.v("set speaker mute to $it ")
                if (it) soundManager?.setSpeakerMute(true) else soundManager?.setSpeakerMute(false)
            }) { throwable: Throwable ->
                Log.e("Audio stream mute error: $throwable")
            }
    }

    /**
     * Without READ_PHONE_STATE this returns false, so native calls never block push-to-talk in
     * that case. Ringing and off-hook both count as in progress.
     */
    private val nativeCallIsInProgress: Boolean
        get() {
            if (permissionChecker.readPhoneState) {
                val callState = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    systemServices.telephonyManager.callStateForSubscription
                } else {
                    systemServices.telephonyManager.callState
                }
                Log.v("telephony.callState : $callState")
                return callState != TelephonyManager.CALL_STATE_IDLE
            } else {
                Log.e("No phone state permission.")
                return false
            }
        }

    /**
     * True when phoneController reports one or more calls; push-to-talk is then refused or
     * rejected.
     */
    private val twoWaySipCallIsInProgress: Boolean
        get() {
            return phoneController.callCount > 0
        }

    /**
     * Every status other than DoesNotExist maps to true. Without distinctUntilChanged, each
     * DoesNotExist emission repeats the teardown. The None assignment is posted after
     * terminateSession's task, so it runs second and forces None even for an Ongoing session whose
     * end events have not arrived. Any such events are then dropped.
     */
    private fun terminateSessionWhenServiceDoesNotExist() {
        pttService.serviceStatusStateFlow.asObservable().map {
            it != PttService.ServiceStatus.DoesNotExist
        }.observeOn(Schedulers.from(singleThreadExecutor))
            .subscribe({
                if (!it) {
                    Log.w("Service does not exist, terminating session.")
                    terminateSession()
                    closeDialogObservers.notifyObservers { it.closeDialogRequested() }
                    singleThreadExecutor.execute { pttSession = None }
                }
            }) { throwable: Throwable ->
                Log.e("Service status error: $throwable")
            }.addTo(compositeDisposable)
    }

    private fun setAudioOutputDevice() {
    }

    /**
     * Three shapes exist: None, Tentative (dialog shown with no SDK session) and Ongoing (an SDK
     * session). toString gives the simple class name, which subclasses extend.
     */
    sealed class PttSession {
        override fun toString(): String {
            return javaClass.simpleName
        }

        /**
         * A one-to-one session yields its contact; an incoming channel session yields the caller
         * carried in Incoming. None, a Tentative channel and an outgoing channel session yield
         * null.
         */
        val remoteIdentity: PttIdentity?
            get() {
                when (this) {
                    None -> return null
                    is Some -> {
                        when (val kind = this.sessionKind) {
                            is OneToOne -> {
                                return kind.identity
                            }
                            is Channel -> {
                                when (this) {
                                    is Tentative -> {
                                        return null
                                    }
                                    is Ongoing -> {
                                        when (this.direction) {
                                            Ongoing.Direction.Outgoing -> {
                                                return null
                                            }
                                            is Ongoing.Direction.Incoming -> {
                                                return this.direction.identity
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

        /**
         * True only for an outgoing session in Talking. It drives the microphone mute and the
         * refusal to switch sessions while speaking.
         */
        fun isLocalUserTalking(): Boolean {
            return when (this) {
                is Ongoing -> {
                    this.direction == Ongoing.Direction.Outgoing
                        && this.state == Ongoing.State.Talking
                }
                else -> false
            }
        }

        /**
         * Both direction cases are checked, so this is true for any Ongoing session in Talking,
         * whoever is speaking.
         */
        fun isPttSessionActive(): Boolean {
            return when (this) {
                is Ongoing -> {
                    (this.direction == Ongoing.Direction.Outgoing
                        && this.state == Ongoing.State.Talking) ||
                        (this.direction is Ongoing.Direction.Incoming
                            && this.state == Ongoing.State.Talking)
                }
                else -> {
                    false
                }
            }
        }

        /**
         * Holds the channel or contact the conversation is about; both subclasses carry it, and it
         * is compared by value when sessions are switched or incoming calls are judged.
         */
        sealed class Some(val sessionKind: SessionKind) : PttSession() {

            override fun toString(): String {
                return super.toString() + " " + sessionKind
            }

            /**
             * The state and the two counts change in place from SDK events; direction and sdk are
             * fixed. The handlers find the session by comparing sdk with equals.
             */
            class Ongoing(
                sessionKind: SessionKind,
                val direction: Direction,
                val sdk: CpPushToTalk,
                var state: State,
                var connectedCalls: Int,
                var totalCalls: Int
            ) : Some(sessionKind) {

                override fun toString(): String {
                    val handle = sdk.handle()
                    return "${super.toString()}, $state, $direction, h:$handle"
                }

                /**
                 * A one-way flag: it is set only by flagSessionForEnding and never cleared, so it
                 * decides how the next Idle and Active events are handled.
                 */
                private var aborted: Boolean = false

                val shouldEnd: Boolean
                    get() {
                        return aborted
                    }

                fun flagSessionForEnding() {
                    aborted = true
                }

                /**
                 * Incoming carries the caller identity used for remoteIdentity and for two-way
                 * calls. Outgoing is a single object compared with ==.
                 */
                sealed class Direction {
                    data class Incoming(
                        val identity: PttIdentity
                    ) : Direction()

                    object Outgoing : Direction() {
                        override fun toString(): String {
                            return javaClass.simpleName
                        }
                    }
                }

                /**
                 * Each constant stores the integer the SDK reports for it.
                 */
                enum class State(private val sdkValue: Int) {
                    Idle(0),
                    Initiated(1),
                    Active(2),
                    Talking(3),
                    Ending(4);

                    companion object {
                        /**
                         * Unknown values are logged and treated as Idle; for example 7 maps to
                         * Idle, while 3 maps to Talking.
                         */
                        fun fromSdk(sdkValue: Int): State {
                            val state = values().firstOrNull { it.sdkValue == sdkValue }
                            return if (state == null) {
                                Log.e("Unknown value: $sdkValue")
                                Idle
                            } else {
                                state
                            }
                        }
                    }
                }

            }

            /**
             * Created when a dialog opens, when an Ongoing session returns to Idle without being
             * flagged, or by the hard button. It has no SDK object, and the close timeout applies
             * only to this type.
             */
            class Tentative(sessionKind: SessionKind) : Some(sessionKind)

            /**
             * Channel and OneToOne are data classes, so two instances are equal when their channel
             * id or identity is equal. userFriendlyString fills the "already talking in" toast.
             */
            sealed class SessionKind {
                abstract val userFriendlyString: String

                data class Channel(val channelId: String) : SessionKind() {
                    override val userFriendlyString: String
                        get() = channelId
                }

                data class OneToOne(val identity: PttIdentity) : SessionKind() {
                    override val userFriendlyString: String
                        get() = identity.resolvedNameForDisplay
                }
            }
        }

        /**
         * The starting value of the subject and the flow, and the state after termination, timeout
         * or loss of the service.
         */
        object None : PttSession()
    }

    /**
     * Each constant stores the integer error code the SDK reports.
     */
    enum class SessionError(val sdkValue: Int) {
        SetupTimeout(1),
        ConnectionTimeout(2),
        CallOverride(3),
        ChannelOverride(4),
        OfferResponseTimeout(5);

        companion object {
            /**
             * Unknown codes are logged and reported as CallOverride; for example 9 maps to
             * CallOverride, while 2 maps to ConnectionTimeout.
             */
            fun fromSdkValue(sdkValue: Int): SessionError {
                val error = values().firstOrNull { it.sdkValue == sdkValue }
                return if (error == null) {
                    Log.e("Unknown value: $sdkValue")
                    CallOverride
                } else {
                    error
                }
            }
        }
    }
}
