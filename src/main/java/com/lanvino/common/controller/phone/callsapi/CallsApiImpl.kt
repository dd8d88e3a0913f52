/*
 * Turns phone, video, call-manager and call-recording events into ICallsApiListener callbacks and
 * a Flowable of CallsState. Most events only call scheduleRefresh, which posts at most one pending
 * refresh to the main looper. refresh rebuilds a CallInfo map from phoneController.callListCopy,
 * diffs it against lastCalls, and reports changes to listeners. It then pushes the result into the
 * BehaviorProcessor. The init block attaches the phone and video observers, initialize adds the
 * call-manager and recording observers once the stack exists, and destroy detaches them all.
 */
package com.lanvino.common.controller.phone.callsapi

import android.os.Handler
import android.os.Looper
import com.lanvino.common.controller.accounts.core.Account
import com.lanvino.common.controller.accounts.core.IAccounts
import com.lanvino.common.controller.license.features.EFeature
import com.lanvino.common.controller.phone.EPhoneAudioOutput
import com.lanvino.common.controller.phone.IPhoneCtrlEvents.EPhoneState
import com.lanvino.common.controller.phone.PhoneController
import com.lanvino.common.controller.phone.adapter.PhoneObserverAdapter
import com.lanvino.common.controller.phone.callrecording.ECallRecordingEvent
import com.lanvino.common.controller.phone.callrecording.ICallRecordingObserver
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.controller.video.IVideoCtrlObserver
import com.lanvino.common.controller.video.VideoController
import com.lanvino.common.controller.video.VideoData
import com.lanvino.common.javashims.JavaFunction1
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.observers.ICallStateObserver
import com.lanvino.common.sdkwrapper.CallData
import com.lanvino.common.sdkwrapper.CallManager
import com.lanvino.common.sdkwrapper.ICallManagerObserver
import com.lanvino.common.util.Log
import com.rendator.sdk.pb.Conversation
import io.reactivex.Flowable
import io.reactivex.processors.BehaviorProcessor
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The calls of the phone controller as the UI uses them: CallInfo snapshots, the call actions of
 * the call screens, and ICallsApiListener events (new call, updated, ended, active call changed,
 * audio output, recording). Every change of a call, from any source, rebuilds the snapshots on the
 * main thread and tells the listeners what differs.
 */
class CallsApiImpl(
    private val settings: Settings,
    private val accounts: IAccounts,
    private val videoController: VideoController,
    private val canUseVideoWithAccount: JavaFunction1<Account, Boolean>,
    private val phoneController: PhoneController
) : ICallsApi {

    /**
     * The calls at one moment, as callInfoFlowable emits them.
     */
    data class CallsState(val calls: List<CallInfo>, val activeCall: CallInfo?)

    /**
     * This handler is bound to the main looper, so refresh and all listener callbacks run on the
     * UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * The list is copy-on-write, so forEach iterates a stable copy even if a listener adds or
     * removes listeners during a callback.
     */
    private val listeners = CopyOnWriteArrayList<ICallsApiListener>()
    /**
     * The processor starts with an empty state so a subscriber gets a value before the first
     * refresh. It replays the latest CallsState to each new subscriber.
     */
    private val processor: BehaviorProcessor<CallsState> = BehaviorProcessor.createDefault(CallsState(emptyList(), null))

    /**
     * This holds the previous refresh's snapshot keyed by call id, which refresh diffs against. It
     * is read and written only on the main thread.
     */
    private var lastCalls: Map<Int, CallInfo> = emptyMap()
    /**
     * These are the CallData objects behind lastCalls, kept so an ended call's CallInfo can be
     * rebuilt after the call leaves the call list.
     */
    private var lastCallData: Map<Int, CallData> = emptyMap()
    /**
     * This is the id last reported through onActiveCallChanged, or -1 when there was no call.
     */
    private var lastMostImportantId = -1
    /**
     * It is null while there are no calls, so the first refresh that has a call always reports the
     * output.
     */
    private var lastOutput: EPhoneAudioOutput? = null
    /**
     * This flag is set while a refresh is posted and collapses a burst of events into one refresh.
     * It is guarded by synchronized(this) because observers may fire on other threads.
     */
    private var refreshPosted = false
    /**
     * initialize compares against this manager, so calling initialize again with the same one
     * attaches nothing twice.
     */
    private var callManager: CallManager? = null

    /**
     * Emits the current calls at once and again after every change.
     */
    val callInfoFlowable: Flowable<CallsState>
        get() = processor

    /**
     * Every event except an id change only schedules a refresh.
     */
    private val phoneObserver = object : PhoneObserverAdapter() {
        override fun onPhoneStateChanged(newState: EPhoneState?, callData: CallData?) = scheduleRefresh()
        override fun OnCallDataUpdated(callData: CallData?) = scheduleRefresh()
        // An id change is applied right away instead of scheduled. The cached snapshot moves to
        // the new id before refresh runs, so refresh sees one updated call, not an end and a new
        // call. For example, when id 5 becomes 8, lastCalls {5} becomes {8}, listeners get
        // onCallIdUpdated(5, 8), and refresh then compares against key 8.
        override fun OnCallIdUpdated(oldCallId: Int, newCallId: Int) {
            runOnMain {
                lastCalls[oldCallId]?.let { old ->
                    lastCalls = lastCalls - oldCallId + (newCallId to old)
                }
                lastCallData[oldCallId]?.let { old ->
                    lastCallData = lastCallData - oldCallId + (newCallId to old)
                }
                // This keeps onActiveCallChanged from firing only because the id changed.
                if (lastMostImportantId == oldCallId) {
                    lastMostImportantId = newCallId
                }
                listeners.forEach { it.onCallIdUpdated(oldCallId, newCallId) }
                refresh()
            }
        }
        override fun OnAudioOutputChanged() = scheduleRefresh()
        override fun onCallStarted(numberOfCalls: Int) = scheduleRefresh()
        override fun onCallConnected(numberOfCalls: Int) = scheduleRefresh()
        override fun onCallEnded(numberOfCalls: Int) = scheduleRefresh()
    }

    private val callStateObserver = object : ICallStateObserver {
        override fun onCallStateChange(callId: Int) = scheduleRefresh()
        override fun onTransferStatus(callId: Int, statusCode: Int) = scheduleRefresh()
    }

    private val callManagerObserver = object : ICallManagerObserver {
        override fun onCallListChanged(callId: Int, change: ICallManagerObserver.ECallListChangeType) = scheduleRefresh()
        // This is ignored here; id changes are handled in phoneObserver.OnCallIdUpdated.
        override fun onCallIdChanged(oldCallId: Int, newCallId: Int) {}
        override fun onMediaStatusUpdated(callId: Int, type: ICallManagerObserver.EMediaType) = scheduleRefresh()
        override fun onCallStatisticsUpdated(callId: Int, statistics: Conversation.ConversationStatistics) {}
    }

    private val videoObserver = object : IVideoCtrlObserver {
        override fun onVideoStateChanged(state: VideoData.EVideoState, data: VideoData) = scheduleRefresh()
        override fun onCaptureDevicesListUpdated() {}
        override fun onDeviceOrientationChanged(orientation: VideoData.EOrientation) {}
    }

    private val recordingObserver = object : ICallRecordingObserver {
        // Recording events go straight to listeners without a refresh. Any event other than
        // CALL_RECORDING_STATE_CHANGED is reported as a start request.
        override fun onCallRecordingEvent(event: ECallRecordingEvent) {
            runOnMain {
                if (event == ECallRecordingEvent.CALL_RECORDING_STATE_CHANGED) {
                    listeners.forEach { it.onCallRecordingStatusChanged() }
                } else {
                    listeners.forEach { it.onCallRecordingStartRequested() }
                }
            }
        }

        override fun onShowNotification(text: String) {
            runOnMain { listeners.forEach { it.onCallRecordingNotification(text) } }
        }
    }

    /**
     * The call-manager and recording observers are attached later in initialize, because they need
     * the SIP stack.
     */
    init {
        phoneController.observable.attachWeakObserver(phoneObserver)
        videoController.observable.attachWeakObserver(videoObserver)
    }

    /**
     * Starts following the call manager; called once the SIP stack is up.
     */
    override fun initialize() {
        // This returns quietly when there is no stack or call manager yet, so initialize can be
        // called again later.
        val manager = phoneController.stackManager?.callManager ?: return
        if (callManager === manager) {
            return
        }
        callManager = manager
        manager.attachObserver(callStateObserver)
        manager.attachWeakObserver(callManagerObserver)
        phoneController.callRecordingModule?.attachObserver(recordingObserver)
        // The refresh picks up calls that already existed before the manager observers were
        // attached.
        scheduleRefresh()
    }

    override fun destroy() {
        phoneController.observable.detachObserver(phoneObserver)
        videoController.observable.detachObserver(videoObserver)
        callManager?.detachObserver(callStateObserver)
        callManager?.detachObserver(callManagerObserver)
        callManager = null
        phoneController.callRecordingModule?.detachObserver(recordingObserver)
        // This removes refreshes and runOnMain blocks that are still queued.
        handler.removeCallbacksAndMessages(null)
        listeners.clear()
    }

    override fun addListener(listener: ICallsApiListener) {
        // A listener that is already registered is ignored, so it is not called twice per event.
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    override fun removeListener(listener: ICallsApiListener) {
        listeners.remove(listener)
    }

    /**
     * The block runs inline when already on the main thread, keeping it in order with the caller;
     * otherwise it is posted to the main looper.
     */
    private fun runOnMain(block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            block()
        } else {
            handler.post(block)
        }
    }

    private fun scheduleRefresh() {
        synchronized(this) {
            // A refresh is already queued, and it will read the newest call list anyway, so this
            // event needs no refresh of its own.
            if (refreshPosted) {
                return
            }
            refreshPosted = true
        }
        handler.post {
            // The flag is cleared before refresh runs, so an event arriving during refresh posts a
            // new refresh instead of being lost.
            synchronized(this) { refreshPosted = false }
            refresh()
        }
    }

    /**
     * Video state comes from the video controller by call id; a call may have none.
     */
    private fun toCallInfo(callData: CallData): CallInfo = CallInfo(callData, videoController.getVideoData(callData.callId))

    /**
     * Compares the calls with the last snapshot and tells the listeners: ended calls first, then
     * new and updated calls, then a change of the most important call and of the audio output.
     */
    private fun refresh() {
        // LinkedHashMap keeps the call list order, which sets the order of onNewCall callbacks and
        // which call selectMostImportant finds first.
        val current = LinkedHashMap<Int, CallInfo>()
        val currentData = HashMap<Int, CallData>()
        for (callData in phoneController.callListCopy) {
            current[callData.callId] = toCallInfo(callData)
            currentData[callData.callId] = callData
        }
        val previous = lastCalls
        val previousData = lastCallData
        // The new snapshot is stored before any listener runs, so a listener that causes another
        // refresh is diffed against this one.
        lastCalls = current
        lastCallData = currentData

        for ((id, old) in previous) {
            if (!current.containsKey(id)) {
                // The CallData holds the call's final state and status.
                val ended = previousData[id]?.let { toCallInfo(it) } ?: old
                // This is true when no call remains. When two calls end in one refresh, both get
                // last = true.
                val last = current.isEmpty()
                Log.d("refresh - call ended: $ended, last: $last")
                listeners.forEach { it.onCallEnded(ended, last) }
            }
        }
        for ((id, info) in current) {
            val old = previous[id]
            if (old == null) {
                // This is true only when there was no call before. Two calls appearing in one
                // refresh both get first = true.
                val first = previous.isEmpty()
                Log.d("refresh - new call: $info, first: $first")
                listeners.forEach { it.onNewCall(info, first) }
            } else if (old != info) {
                listeners.forEach { it.onCallUpdated(info) }
            }
        }

        val mostImportant = selectMostImportant(current.values.toList())
        val mostImportantId = mostImportant?.callId ?: -1
        // This is sent only when the most important call becomes a different call. When all calls
        // end nothing is sent, but the id resets to -1 so the next call is reported.
        if (mostImportant != null && mostImportantId != lastMostImportantId) {
            listeners.forEach { it.onActiveCallChanged(mostImportant) }
        }
        lastMostImportantId = mostImportantId

        // The output is reported only while calls exist; with none, it is cleared so the next call
        // reports its output even if unchanged.
        if (current.isNotEmpty()) {
            val output = phoneController.phoneAudioOutput
            if (output != lastOutput) {
                lastOutput = output
                listeners.forEach { it.onOutputChanged(output) }
            }
        } else {
            lastOutput = null
        }

        // activeCall here is a fresh CallInfo of the phone controller's active call, not the most
        // important call.
        processor.onNext(CallsState(current.values.toList(), activeCall))
    }

    /**
     * Incoming first, then outgoing, then the active call, then any call.
     */
    private fun selectMostImportant(calls: List<CallInfo>): CallInfo? =
        calls.firstOrNull { it.state == CallInfo.ECallState.INCOMING }
            ?: calls.firstOrNull { it.state == CallInfo.ECallState.OUTGOING }
            ?: activeCall
            ?: calls.firstOrNull()

    private fun callInfoOf(callData: CallData?): CallInfo? = callData?.let { toCallInfo(it) }

    override fun getIncomingCall(): CallInfo? = callInfoOf(phoneController.incomingCall)

    override fun getOutgoingCall(): CallInfo? = callInfoOf(phoneController.outgoingCall)

    override fun getActiveCall(): CallInfo? = callInfoOf(phoneController.activeCall)

    /**
     * This builds fresh snapshots from the current call list instead of reading the last refresh.
     */
    override fun getMostImportantCall(): CallInfo? = selectMostImportant(calls)

    override fun getCalls(): List<CallInfo> = phoneController.callListCopy.map { toCallInfo(it) }

    override fun isConference(): Boolean = phoneController.isConferenceCall

    /**
     * Calls without an account are skipped; no calls, or all calls on one account, gives true.
     */
    override fun isUsingOneAccount(): Boolean = phoneController.callListCopy.mapNotNull { it.account }.distinct().size <= 1

    /**
     * Calls the uri from the account with that id, or from the primary account when there is no
     * such account.
     */
    override fun call(uri: String, accountId: Int) {
        val account = accounts.getAccount(accountId)
        // The call is placed with an empty display name, the generic call type and "api" as its
        // source path.
        phoneController.call(uri, account, "", CallData.ECallType.Generic, "api")
    }

    override fun hangup(callId: Int) {
        phoneController.hangup(callId)
    }

    /**
     * Answers the incoming call; a call in progress is put on hold first.
     */
    override fun answer() {
        val incoming = phoneController.incomingCall ?: return
        // Only an active call that is not already held counts. When one exists, its id is passed
        // along with the incoming call's id.
        val active = phoneController.callListCopy.firstOrNull {
            it.callId != incoming.callId && CallInfo.toState(it) == CallInfo.ECallState.ACTIVE && !it.onHold
        }
        if (active != null) {
            phoneController.incomingVoipCallAccepted(incoming.callId, active.callId)
        } else {
            phoneController.incomingVoipCallAccepted(incoming.callId)
        }
    }

    override fun setMicMuteState(state: Boolean) {
        phoneController.setMicrophoneMute(state)
    }

    override fun setOutputDevice(output: EPhoneAudioOutput) {
        setOutputDevice(output, false)
    }

    /**
     * @param listenToSCActions the user chose the output, so it is kept for the call
     */
    override fun setOutputDevice(output: EPhoneAudioOutput?, listenToSCActions: Boolean) {
        if (listenToSCActions) {
            // The active call is marked as changed by the user only when the choice came from the
            // user.
            phoneController.activeCall?.setIsUserChangedSpeakerMode(true)
        }
        phoneController.setPhoneAudioOutput(output)
        // The refresh makes listeners get onOutputChanged if the output really changed.
        scheduleRefresh()
    }

    override fun toggleSpeaker() {
        phoneController.toggleSpeakerphone()
        scheduleRefresh()
    }

    /**
     * The user pressed the speaker button.
     */
    fun toggleSpeakerByUser() {
        // The flag is set before toggling, so the change is already marked as the user's when the
        // output switches.
        phoneController.activeCall?.setIsUserChangedSpeakerMode(true)
        toggleSpeaker()
    }

    override fun sendDtmf(message: String) {
        // DTMF goes only to the active call; with no active call the digits are dropped.
        val call = phoneController.activeCall ?: return
        phoneController.sendDtmf(call.callId, message)
    }

    override fun hold() {
        val call = phoneController.activeCall ?: return
        phoneController.hold(call.callId)
    }

    /**
     * Resumes the held call (the active one when it is itself held).
     */
    override fun resume() {
        // When the active call is not held, the first held call is resumed instead; with neither,
        // nothing happens.
        val call = phoneController.activeCall?.takeIf { it.onHold }
            ?: phoneController.heldCalls.firstOrNull()
            ?: return
        phoneController.resume(call.callId)
    }

    override fun swap() {
        phoneController.swap()
    }

    override fun merge() {
        phoneController.conference()
    }

    override fun split() {
        phoneController.splitConference()
    }

    override fun transferTo(destination: String) {
        // This is a blind transfer of the active call, or of the first call when none is active,
        // using that call's own account.
        val call = phoneController.activeCall ?: phoneController.callListCopy.firstOrNull() ?: return
        phoneController.transfer(call.callId, destination, call.account)
    }

    /**
     * Transfers the held call to the other (consultation) call.
     */
    override fun attendedTransfer() {
        val calls = phoneController.callListCopy
        // Exactly two calls are needed: the one being transferred and the consultation call.
        if (calls.size != 2) {
            Log.w("attendedTransfer - needs two calls, has ${calls.size}")
            return
        }
        // With no held call, the first call is taken. For example, with A held and B active, this
        // calls transferReplace(A, B).
        val held = calls.firstOrNull { it.onHold } ?: calls[0]
        // This compares by identity; with exactly two calls it always picks the other one.
        val other = calls.first { it !== held }
        phoneController.transferReplace(held.callId, other.callId)
    }

    override fun silenceRingtone() {
        phoneController.muteRingtone()
    }

    /**
     * Video needs the licence, the video setting and an account that can use video.
     */
    override fun isVideoEnabled(): Boolean {
        if (!BriaGraph.licenseController.checkFeature(EFeature.Video) || !settings.getBool(ESetting.VideoEnabled)) {
            return false
        }
        // The account comes from the active call, else the first call; with no call, video counts
        // as off.
        val account = (phoneController.activeCall ?: phoneController.callListCopy.firstOrNull())?.account ?: return false
        // The == true check treats a null result as false.
        return canUseVideoWithAccount.apply(account) == true
    }

    override fun canStartVideo(): Boolean {
        val call = phoneController.activeCall ?: return false
        val state = videoController.getVideoData(call.callId)?.state
        // Starting is also refused while either side holds, in a conference, or when the video
        // state is Started or Inited.
        return isVideoEnabled() && CallInfo.toState(call) == CallInfo.ECallState.ACTIVE && !call.onHold && !call.remoteHold
                && !call.inConference && state != VideoData.EVideoState.Started && state != VideoData.EVideoState.Inited
    }

    override fun canStopVideo(): Boolean {
        val call = phoneController.activeCall ?: return false
        val state = videoController.getVideoData(call.callId)?.state
        // Stopping is offered in exactly the two video states that block starting.
        return state == VideoData.EVideoState.Started || state == VideoData.EVideoState.Inited
    }

    /**
     * This and the video actions below act on the active call only and do nothing when there is
     * none.
     */
    override fun startVideo() {
        val call = phoneController.activeCall ?: return
        videoController.addVideo(call.callId)
    }

    override fun stopVideo() {
        val call = phoneController.activeCall ?: return
        videoController.removeVideo(call.callId)
    }

    override fun swapCamera() {
        val call = phoneController.activeCall ?: return
        videoController.swapCapturingDevice(call.callId)
    }

    override fun startCapture() {
        val call = phoneController.activeCall ?: return
        videoController.startCapturing(call.callId)
    }

    override fun stopCapture() {
        val call = phoneController.activeCall ?: return
        videoController.stopCapturing(call.callId)
    }
}
