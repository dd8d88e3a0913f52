/*
 * Manages SDK recordings of a single call or a two-call conference. It starts, pauses, resumes and
 * destroys recorder objects from CpRecordingApi, and tracks each one as a CallRecordingsList
 * descriptor keyed by call ids. initialize must run first: it stores the SIP stack weakly and
 * subscribes to call-state and AutoRecordCalls changes, and every later SDK lookup goes through
 * that reference. Call-state changes pause recording on hold, resume it when the hold ends and
 * start auto-recording on confirmation, while user requests go through turnOnCallRecording and
 * turnOffCallRecording after a permission check. A watcher on the newest recording file stops
 * recording if that file is deleted, and stopRecordingAndGetRecordFileName ends a call by renaming
 * or discarding its temp file.
 */
package com.lanvino.common.controller.phone.callrecording

import android.content.pm.PackageManager
import android.os.Build
import com.lanvino.common.R
import com.lanvino.common.controller.phone.IPhoneCtrlEvents
import com.lanvino.common.controller.phone.PhoneController
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.branding.ECallRecordingNotificationType
import com.lanvino.common.controller.settings.core.ISettingsObserver
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.observers.ECallStates
import com.lanvino.common.observers.ICallStateObserver
import com.lanvino.common.permission.PermissionHandler
import com.lanvino.common.sdkwrapper.CallData
import com.lanvino.common.sdkwrapper.CallManager
import com.lanvino.common.sdkwrapper.SipStackManager
import com.lanvino.common.sdkwrapper.SoundManager
import com.lanvino.common.util.AndroidUtils
import com.lanvino.common.util.Log
import com.lanvino.common.util.SyncObservableDelegate
import com.rendator.sdk.CpRecordingApi
import com.rendator.sdk.SipConversation
import com.rendator.sdk.SipPhone
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.lang.ref.WeakReference
import java.util.EnumSet
import java.util.Locale

/**
 * Settings are read on each decision rather than cached, so a changed setting applies to the next
 * action without re-initialization.
 */
class CallRecordingModule(
    val settings: Settings,
    val phoneController: PhoneController
) : ICallRecordingModule {

    /**
     * Held weakly so this module does not keep the SIP stack alive; once the stack is gone,
     * callManager and soundManager return null and the methods that need them log and skip.
     */
    private var stackManagerRef: WeakReference<SipStackManager>? = null

    private val callManager: CallManager?
        get() = stackManagerRef?.get()?.callManager

    private val soundManager: SoundManager?
        get() = stackManagerRef?.get()?.soundManager

    /**
     * Resolved again on every access from the current SIP phone; the safe cast yields null when
     * the stack is gone or returns a different type, and that value is passed as-is to
     * CpRecordingApi.get.
     */
    private val sdkRecordingApi: CpRecordingApi
        get() {
            val sipPhone = stackManagerRef?.get()?.getSipPhone() as? SipPhone
            return CpRecordingApi.get(sipPhone)
        }


    /**
     * Must precede any recording action: until it runs callManager is null, so no call-state
     * changes arrive and both state-check methods return false or skip. Only AutoRecordCalls
     * changes are routed to settingsObserver.
     */
    fun initialize(stackManager: SipStackManager) {
        stackManagerRef = WeakReference(stackManager)

        callManager?.attachObserver(callStateObserver)

        settings.attachWeakObserver(settingsObserver, EnumSet.of(ESetting.AutoRecordCalls))

        logSupportedAnnouncementLocales()
    }

    /**
     * Reverses initialize and destroys every recorder, dropping all descriptors without the rename
     * step that stopRecordingAndGetRecordFileName performs.
     */
    fun destroy() {
        callManager?.detachObserver(callStateObserver)

        settings.detachObserver(settingsObserver)

        stopCallRecordingAll()
    }

    private val observers = SyncObservableDelegate<ICallRecordingObserver>()
    /**
     * Each descriptor ties one or two call ids to an SDK recording handle plus its pause state;
     * every recording operation finds its target through this list.
     */
    private val callRecordings = CallRecordingsList()

    /**
     * When AutoRecordCalls changes, confirmed calls that qualify start auto-recording at once.
     * isAutoRecordStarted is set first so canAutoRecordCall rejects the same call on later
     * changes. turnOnCallRecording acts on the currently eligible call ids, not on the loop's
     * call, so each qualifying call triggers one attempt against that same target.
     */
    private val settingsObserver = ISettingsObserver { changedSettings ->
        if (changedSettings.contains(ESetting.AutoRecordCalls)) {
            for (call in phoneController.callListCopy) {
                if (canAutoRecordCall(call) && call.callState == ECallStates.STATE_CONFIRMED) {
                    call.isAutoRecordStarted = true

                    turnOnCallRecording(ECallRecordingEvent.CALL_RECORDING_FROM_AUTO)
                }
            }
        }
    }

    /**
     * Trigger of a recording request waiting for runtime permissions. It is cleared on both grant
     * and denial, so a stale request cannot start recording later, and a newer request overwrites
     * an older one.
     */
    private var pendingRecordingRequest: ECallRecordingEvent? = null

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // 108 must equal the request code passed to PermissionHandler.notify in
        // turnOnCallRecording. notify receives only the first denied permission, so only
        // grantResults[0] is read. Below API level R two permissions may be denied; granting the
        // first re-enters turnOnCallRecording, which finds the second still denied and stores the
        // request again.
        if (grantResults.isNotEmpty() && requestCode == 108) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                pendingRecordingRequest?.let {
                    // Cleared before the retry because turnOnCallRecording may store it again when
                    // another permission is still denied.
                    pendingRecordingRequest = null
                    turnOnCallRecording(it)
                }
            } else {
                pendingRecordingRequest = null

                Log.w("onRequestPermissionsResult - call recording permission is denied")
            }
        }
    }

    override fun attachObserver(observer: ICallRecordingObserver) {
        observers.attachWeakObserver(observer)
    }

    override fun detachObserver(observer: ICallRecordingObserver) {
        observers.detachObserver(observer)
    }

    /**
     * Each call-state change runs two independent steps: it pauses or resumes an existing
     * recording that includes the call, then it may start auto-recording a newly confirmed call.
     */
    private val callStateObserver = object : ICallStateObserver {
        override fun onCallStateChange(callId: Int) {
            val callMgr = callManager
            if (callMgr == null) {
                Log.w("onCallStateChange - SIP stack not initialized")

                return
            }

            val callData = callMgr.getCall(callId)
            if (callData == null) {
                Log.e("onCallStateChange - could not find call data for call-id: $callId")

                return
            }

            val callState = callData.callState

            // Hold handling only applies while calls exist, the feature is enabled and this call
            // already belongs to a recording.
            if (phoneController.callCount > 0 &&
                isCallRecordingEnabled() &&
                isPartOfActiveCallRecording(callId)
            ) {
                if (callState == ECallStates.STATE_CONFIRMED || callState == ECallStates.STATE_ON_HOLD) {
                    val isOnHold = callData.onHold || callData.remoteHold

                    // A conference recording covers both calls, so it is paused only when both are
                    // held and resumed as soon as either is not; for example, call 4 held and call
                    // 7 active keeps the shared recording running.
                    if (phoneController.isConferenceCall) {
                        // The other call of the conference
                        val otherCall: CallData

                        val callList = phoneController.callListCopy
                        if (callList[0].callId == callData.callId) {
                            otherCall = callList[1]
                        } else {
                            otherCall = callList[0]
                        }

                        val isOtherCallOnHold = otherCall.onHold || otherCall.remoteHold

                        var callIds = intArrayOf(callId, otherCall.callId)

                        if (isCallRecordingActive(callIds)) {
                            if (isOnHold && isOtherCallOnHold) {
                                // true marks the pause as automatic, and only an automatic resume
                                // restarts it. resumeCallRecording requires the two flags to
                                // match, so a recording the user paused stays paused through hold
                                // changes.
                                pauseCallRecording(callIds, true)
                            } else {
                                // Resuming a recording that is already running only logs a
                                // warning, so this branch also runs on state changes that leave
                                // the hold state unchanged.
                                resumeCallRecording(callIds, true, shouldPlayRecordingTone())
                            }

                            fireCallRecordingEvent(ECallRecordingEvent.CALL_RECORDING_STATE_CHANGED)
                        }
                    } else {
                        val callIds = intArrayOf(callId)

                        if (isCallRecordingActive(callIds)) {
                            if (isOnHold) {
                                pauseCallRecording(callIds, true)
                            } else {
                                resumeCallRecording(callIds, true, shouldPlayRecordingTone())
                            }

                            fireCallRecordingEvent(ECallRecordingEvent.CALL_RECORDING_STATE_CHANGED)
                        }
                    }
                }
            }

            // Independent of the block above, so a call whose recording was just handled can still
            // start auto-recording if it has not been auto-recorded yet.
            if (callState == ECallStates.STATE_CONFIRMED && canAutoRecordCall(callData)) {
                callData.isAutoRecordStarted = true

                turnOnCallRecording(ECallRecordingEvent.CALL_RECORDING_FROM_AUTO)
            }
        }

        override fun onTransferStatus(callId: Int, statusCode: Int) {}
    }

    /**
     * True when eligible call ids exist and they have either no recording or a paused one.
     */
    override fun isTurnOnRecordingPossible(): Boolean {
        val aCallIds = getCallIdsForCallRecordingAction()
        if (aCallIds != null) {
            return isTurnOnRecordingPossible(aCallIds)
        }

        return false
    }

    /**
     * Also requires the call manager, so nothing can be turned off before initialize or after the
     * stack is gone.
     */
    override fun isTurnOffRecordingPossible(): Boolean {
        val aCallIds = getCallIdsForCallRecordingAction()
        if (aCallIds != null && callManager != null) {
            return isTurnOffRecordingPossible(aCallIds)
        }

        return false
    }

    /**
     * The trigger value only matters if the request must wait for a permission grant; the
     * recording itself is the same for every trigger.
     */
    override fun turnOnCallRecording() {
        turnOnCallRecording(ECallRecordingEvent.MINUS_ONE)

    }

    /**
     * triggeredFrom is used only to remember a pending request across the permission prompt.
     */
    override fun turnOnCallRecording(triggeredFrom: ECallRecordingEvent) {
        val perms = HashSet<String>()
        perms.add("android.permission.RECORD_AUDIO")

        // From API level R onward only microphone access is requested; earlier versions also need
        // storage write access.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            perms.add("android.permission.WRITE_EXTERNAL_STORAGE")
        }

        val deniedPerms = PermissionHandler.checkMultiplePermissions(BriaGraph.getApplication(), perms)

        if (deniedPerms.isNotEmpty()) {
            // Recording continues from onRequestPermissionsResult once the permission is granted
            pendingRecordingRequest = triggeredFrom

            // Only one denied permission is requested at a time, with the audio-recording string
            // as the explanation shown to the user.
            PermissionHandler.notify(deniedPerms.iterator().next(), 108, BriaGraph.getApplication().getString(R.string.tPermissionRecordAudio))
        } else {
            val aCallIds = getCallIdsForCallRecordingAction()

            if (aCallIds != null) {
                // Starts a recording when none exists for these ids, or resumes a paused one.
                // false makes it a manual resume, so a recording that was paused automatically is
                // not restarted here and keeps waiting for its hold to end.
                if (!isCallRecordingActive(aCallIds) || isCallRecordingPaused(aCallIds)) {
                    startOrResumeCallRecording(aCallIds, false, shouldPlayRecordingTone())

                    for (aCallId in aCallIds) {
                        // Each call covered by the ids is flagged as recorded.
                        phoneController.getCall(aCallId)?.setCallRecorded(true)
                    }

                    fireCallRecordingEvent(ECallRecordingEvent.CALL_RECORDING_STATE_CHANGED)
                } else {
                    Log.e("turnOnCallRecording - unexpected case - recording is already on")
                }
            } else {
                Log.e("turnOnCallRecording - unexpected case - invalid callIds")
            }
        }
    }

    /**
     * Pauses rather than destroys, with automatic resume disabled, so hold changes cannot restart
     * the recording and only turnOnCallRecording can; the file is finished later by
     * stopRecordingAndGetRecordFileName.
     */
    override fun turnOffCallRecording() {
        val aCallIds = getCallIdsForCallRecordingAction()

        if (aCallIds != null) {
            if (!isCallRecordingActive(aCallIds) || !isCallRecordingPaused(aCallIds)) {
                pauseCallRecording(aCallIds, false)

                fireCallRecordingEvent(ECallRecordingEvent.CALL_RECORDING_STATE_CHANGED)
            } else {
                Log.e("turnOffCallRecording - callRec is already paused, callIds=" + CallRecordingsList.getCallRecLogStr(aCallIds))
            }
        } else {
            Log.e("turnOffCallRecording - unexpected case - invalid callIds")
        }
    }

    // Returns the call ids (sorted ascending for a conference) the recording actions apply to,
    // or null when no call is eligible
    private fun getCallIdsForCallRecordingAction(): IntArray? {
        var aCallIds: IntArray? = null

        // A conference qualifies unless both calls are held. Its ids are ordered smaller first, so
        // calls 9 and 3 give [3, 9], and startOrResumeCallRecording stores a new double recording
        // under that same array.
        if (phoneController.isConferenceCall) {
            val callList = phoneController.callListCopy

            val call1 = callList[0]
            val call2 = callList[1]

            val isCallHeld = call1.onHold || call1.remoteHold
            val isCall2Held = call2.onHold || call2.remoteHold

            if (!isCallHeld || !isCall2Held) {
                aCallIds = intArrayOf(if (call1.callId < call2.callId) call1.callId else call2.callId, if (call1.callId < call2.callId) call2.callId else call1.callId)
            }
        } else {
            val call = phoneController.activeCall

            // A single call qualifies only while the phone is in a call and neither side has put
            // it on hold.
            if (phoneController.phoneState == IPhoneCtrlEvents.EPhoneState.eInCall && call != null && !call.onHold && !call.remoteHold) {
                aCallIds = intArrayOf(call.callId)
            }
        }

        return aCallIds
    }

    /**
     * Each call is checked on its own, so only per-call recordings are paused; false keeps later
     * hold changes from resuming them, while turning recording on for the conference extends or
     * resumes them.
     */
    fun pauseCallRecordingsBeforeConference() {
        for (call in phoneController.callListCopy) {
            val callInfoForRecorderAction = intArrayOf(call.callId)

            if (isCallRecordingActive(callInfoForRecorderAction)) {
                pauseCallRecording(callInfoForRecorderAction, false)
            }
        }
    }

    /**
     * Detaches the second call's stream so the descriptor covers only callId1, then pauses with
     * automatic resume disabled. When no descriptor matches the ids, only an error is logged.
     */
    fun splitAndPauseConferenceCallRecording(callIds: IntArray?) {
        val callRecDescr = callRecordings.getCallRecDescr(callIds)
        if (callRecDescr != null) {
            val mgr = sdkRecordingApi

            val callRecording = mgr.getRecording(callRecDescr.callRecordingHandle)

            callRecording.recorderRemoveConversation(callRecDescr.callId2)
            callRecDescr.callId2 = -1

            callRecording.recorderPause()
            callRecDescr.setCallRecordingPaused(true, false)
        } else
            Log.e("splitAndPauseConferenceCallRecording - call recording is not active for specified aCallIds=" + CallRecordingsList.getCallRecLogStr(callIds))
    }

    /**
     * Without auto-recording the tone always plays; with auto-recording it plays only if
     * PlayRecordingTone is set, so AutoRecordCalls=true and PlayRecordingTone=false gives false.
     */
    private fun shouldPlayRecordingTone(): Boolean =
        !settings.getBool(ESetting.AutoRecordCalls) || settings.getBool(ESetting.PlayRecordingTone)

    /**
     * Both feature flags must be on. When the BroadWorks module exists, its full mode disables
     * recording here; without that module only the two flags count.
     */
    override fun isCallRecordingEnabled(): Boolean {
        val isCallRecordingEnabled = settings.let {
            it.getBool(ESetting.FeatureCallRecording) && it.getBool(ESetting.CallRecordingEnabled)
        }
        return BriaGraph.getBroadWorksModule()?.let { broadWorksModule ->
            isCallRecordingEnabled && !broadWorksModule.isBroadworksFullEnabled()
        } ?: isCallRecordingEnabled
    }

    /**
     * Same gate as isCallRecordingEnabled plus AutoRecordCalls and the per-call
     * isAutoRecordStarted flag, which limits auto-recording to once per call.
     */
    private fun canAutoRecordCall(aCallData: CallData): Boolean {
        val canAutoRecordCall = settings.let {
            it.getBool(ESetting.FeatureCallRecording) && it.getBool(ESetting.CallRecordingEnabled) && it.getBool(ESetting.AutoRecordCalls) && !aCallData.isAutoRecordStarted
        }
        return BriaGraph.getBroadWorksModule()?.let { broadWorksModule ->
            canAutoRecordCall && !broadWorksModule.isBroadworksFullEnabled()
        } ?: canAutoRecordCall
    }

    private fun fireCallRecordingEvent(event: ECallRecordingEvent) {
        observers.notifyObservers { it.onCallRecordingEvent(event) }
    }

    private fun fireShowNotification(message: String) {
        observers.notifyObservers { it.onShowNotification(message) }
    }

    /**
     * The CallRecordingNotification setting chooses a tone or a spoken announcement; any other or
     * missing value plays nothing. A call id without a conversation is logged and skipped.
     */
    private fun playRecordingStartedNotification(nCallId: Int) {

        val conversation = callManager?.getConversation(nCallId) ?: run {
            Log.d("playRecordingStartedNotification - unable to find conversation for call id: $nCallId")

            return
        }

        val notificationType: ECallRecordingNotificationType? =
            settings.getEnum(ESetting.CallRecordingNotification, ECallRecordingNotificationType::class.java)

        Log.d("playRecordingStartedNotification - notification type: $notificationType")

        when (notificationType) {
            ECallRecordingNotificationType.Tone -> playRecordingStartedTone(conversation)
            ECallRecordingNotificationType.Announcement -> playRecordingStartedAnnouncement(conversation)
            else -> {}
        }

    }

    /**
     * The sound is sent into the conversation and also played through SoundManager on the phone's
     * current audio output. If SoundManager is unavailable, only the conversation playback happens
     * and a warning is logged.
     */
    private fun playRecordingStartedTone(conversation: SipConversation) {
        Log.d("playRecordingStartedTone - call id: ${conversation.handle()}")

        val uri = "android.resource://" + BriaGraph.getApplication().packageName + "/raw/rec_tone"
        conversation.playSound(uri, false)

        soundManager?.playSound(phoneController.phoneAudioOutput, 3, uri, false) ?: run {
            Log.w("playRecordingStartedTone - SoundManager not initialized")

            return
        }
    }

    /**
     * Builds an android.resource URI for the raw resource rec_announcement_<code>; for example,
     * locale de-AT with only rec_announcement_de bundled resolves to .../raw/rec_announcement_de.
     */
    private fun getRecordingAnnouncementResUri(announcementLocale: String? = null): String {
        val resId = "rec_announcement_" + matchRecordingAnnouncementLocale(announcementLocale)

        return "android.resource://" + BriaGraph.getApplication().packageName + "/raw/" + resId
    }

    /**
     * An empty locale setting makes the match fall back to the device locale and then to en.
     */
    private fun playRecordingStartedAnnouncement(conversation: SipConversation) {
        val language = settings.getStr(ESetting.CallRecordingAnnouncementLocale)
        Log.d("playRecordingStartedAnnouncement - call id: ${conversation.handle()}, locale: $language")

        val uri = getRecordingAnnouncementResUri(language)
        Log.d("playRecordingStartedAnnouncement - uri: $uri")
        conversation.playSound(uri, false)
        soundManager?.playSound(phoneController.phoneAudioOutput, 3, uri, false) ?: run {
            Log.w("playRecordingStartedAnnouncement - SoundManager not initialized")

            return
        }
    }

    private fun isPartOfActiveCallRecording(nCallIdInfoForRecorderAction: Int): Boolean {
        return callRecordings.isPartOfActiveCallRecording(nCallIdInfoForRecorderAction)
    }

    fun isCallRecordingActive(callIds: IntArray?): Boolean {
        return callRecordings.isCallRecordingActive(callIds)
    }

    private fun isCallRecordingPaused(aCallIds: IntArray): Boolean {
        return callRecordings.isCallRecordingPaused(aCallIds)
    }

    /**
     * Takes one of three paths for the ids: extend an existing recording of the first call with
     * the second call, create a new double or single recording, or resume the descriptor that
     * already matches. Only newly created recordings get a file-deletion watcher. For example,
     * after pauseCallRecordingsBeforeConference has paused call 3 manually, turning on for [3, 9]
     * adds call 9 to that recording, then resumes it manually because the pause flags match.
     */
    private fun startOrResumeCallRecording(aCallIds: IntArray, abResumedAutomatically: Boolean, playRecordingStartedTone: Boolean) {
        // -1 marks an absent call id both in these arrays and in a descriptor's callId2.
        if (aCallIds[0] == -1) {
            Log.w("startOrResumeCallRecording - #1 unexpected case: callIds[0] is invalid")

        } else {
            var callRecDescr = callRecordings.getCallRecDescr(aCallIds)

            var createRecordingForSingleCall = false
            var createRecordingForDoubleCall = false
            // Remains an empty string unless a temp path is obtained; only the create paths hand
            // it to the file watcher.
            var newRecordPath: String? = ""

            if (aCallIds.size > 1 && aCallIds[1] != -1) {
                if (callRecDescr == null) {
                    val mgr = sdkRecordingApi

                    // A single recording of the first call is extended with the second call's audio stream
                    val callRecDescrExisting = callRecordings.getCallRecDescr(intArrayOf(aCallIds[0]))
                    if (callRecDescrExisting != null) {
                        val callRecording = mgr.getRecording(callRecDescrExisting.callRecordingHandle)
                        callRecording.recorderAddConversation(aCallIds[1])
                        callRecDescrExisting.callId2 = aCallIds[1]

                        Log.d("startOrResumeCallRecording - new audio stream added to existing call recording"
                                + ", aCallId=" + aCallIds[1] + " new callRecDescr=" + callRecDescrExisting.dumpCallIds())

                        if (playRecordingStartedTone) {
                            playRecordingStartedNotification(aCallIds[1])
                        }

                        callRecDescr = callRecDescrExisting
                    } else {
                        // A null temp path means no file can be written, so the user gets a
                        // notification instead of a recording.
                        newRecordPath = CallRecordingsStorage.getTempFileAbsolutePath(BriaGraph.getApplication(), aCallIds[0])
                        if (newRecordPath != null) {
                            val callRecording = mgr.newRecording(newRecordPath)
                            callRecording.recorderAddConversation(aCallIds[0])
                            callRecording.recorderAddConversation(aCallIds[1])
                            callRecording.recorderStart()
                            // Registered under the same id array that later lookups use for this
                            // conference.
                            callRecordings.put(aCallIds, callRecording.handle())

                            Log.d("startOrResumeCallRecording - new double (InConference) call recording created and started, callIds=" + CallRecordingsList.getCallRecLogStr(aCallIds))

                            if (playRecordingStartedTone) {
                                playRecordingStartedNotification(aCallIds[0])
                                playRecordingStartedNotification(aCallIds[1])
                            }

                            createRecordingForDoubleCall = true
                        } else {
                            showErrorCannotStartRecording()
                        }
                    }
                }
            } else {
                // When a single recording already exists it falls through to the resume step
                // below.
                if (callRecDescr == null) {
                    newRecordPath = CallRecordingsStorage.getTempFileAbsolutePath(BriaGraph.getApplication(), aCallIds[0])
                    if (newRecordPath != null) {
                        val callRecording = sdkRecordingApi.newRecording(newRecordPath)
                        callRecording.recorderAddConversation(aCallIds[0])
                        callRecording.recorderStart()
                        callRecordings.put(intArrayOf(aCallIds[0]), callRecording.handle())

                        Log.d("startOrResumeCallRecording - new single call recording created and started, callIds=" + CallRecordingsList.getCallRecLogStr(aCallIds))

                        if (playRecordingStartedTone) {
                            playRecordingStartedNotification(aCallIds[0])
                        }

                        createRecordingForSingleCall = true
                    } else {
                        showErrorCannotStartRecording()
                    }
                }
            }

            if (createRecordingForSingleCall || createRecordingForDoubleCall) {
                startObserveRecordFileDeletion(newRecordPath, aCallIds)
            } else {
                if (callRecDescr != null) {
                    resumeCallRecording(callRecDescr, abResumedAutomatically, playRecordingStartedTone)
                }
            }
        }
    }

    /**
     * Resumes only when the pause kind matches the caller: automatic pauses need automatic resumes
     * and manual pauses need manual ones. A manual resume of an automatic pause logs an error,
     * while an automatic resume of a manual pause is ignored silently, which keeps a user's pause
     * in place after a hold ends.
     */
    private fun resumeCallRecording(callRecordingDescription: CallRecordingDescr, abResumedAutomatically: Boolean, playRecordingStartedTone: Boolean) {
        if (callRecordingDescription.isCallRecordingPaused) {
            val automaticResumePossible = callRecordingDescription.isAutomaticResumePossible
            if (automaticResumePossible == abResumedAutomatically) {
                val mgr = sdkRecordingApi

                val callRecording = mgr.getRecording(callRecordingDescription.callRecordingHandle)
                callRecording.recorderStart()
                callRecordingDescription.setCallRecordingPaused(false, false)

                Log.d("resumeCallRecording - callRecording resumed, callIds=" + callRecordingDescription.dumpCallIds() + " resumedAutomatically=" + abResumedAutomatically)

                if (playRecordingStartedTone) {
                    playRecordingStartedNotification(callRecordingDescription.callId1)
                    playRecordingStartedNotification(callRecordingDescription.callId2)
                }
            } else {
                if (automaticResumePossible)
                    Log.e("resumeCallRecording - unexpected case: call recording is automatically paused, and resumed not-automatically"
                            + ": bAutoResumeIsPossible=" + automaticResumePossible + " abResumedAutomatically=" + abResumedAutomatically)
            }
        } else {
            Log.w("resumeCallRecording - unexpected case - recording is already resumed; callIds=" + callRecordingDescription.dumpCallIds())
        }
    }

    /**
     * Looks up the descriptor by ids and logs an error when none exists.
     */
    fun resumeCallRecording(callIds: IntArray?, abResumedAutomatically: Boolean, playRecordingStartedTone: Boolean) {
        val callRecDescr = callRecordings.getCallRecDescr(callIds)
        if (callRecDescr != null)
            resumeCallRecording(callRecDescr, abResumedAutomatically, playRecordingStartedTone)
        else
            Log.e("resumeCallRecording - called resumeCallRecording() when recording is not active: callIds=" + CallRecordingsList.getCallRecLogStr(callIds))
    }

    /**
     * No descriptor means a new recording can start; a paused descriptor can be resumed.
     */
    private fun isTurnOnRecordingPossible(aCallIds: IntArray): Boolean {
        val callRecDescr = callRecordings.getCallRecDescr(aCallIds)

        return callRecDescr == null || callRecDescr.isCallRecordingPaused
    }

    /**
     * Possible only for an existing recording that is still running.
     */
    private fun isTurnOffRecordingPossible(aCallIds: IntArray): Boolean {
        val callRecDescr = callRecordings.getCallRecDescr(aCallIds)
            ?: return false

        return !callRecDescr.isCallRecordingPaused
    }

    /**
     * A repeated pause can only downgrade the flag: a manual pause over an automatic one clears
     * automatic resume so the recording stays paused after the hold ends, and an automatic pause
     * never changes a manual one.
     */
    fun pauseCallRecording(callIds: IntArray?, abPausedSoAutomaticResumeIsPossible: Boolean) {
        val callRecDescr = callRecordings.getCallRecDescr(callIds)
        if (callRecDescr != null) {
            if (!callRecDescr.isCallRecordingPaused) {
                val mgr = sdkRecordingApi
                val callRecording = mgr.getRecording(callRecDescr.callRecordingHandle)
                callRecording.recorderPause()

                callRecDescr.setCallRecordingPaused(true, abPausedSoAutomaticResumeIsPossible)

                Log.d("pauseCallRecording - callRecording paused"
                        + "; callIds=" + CallRecordingsList.getCallRecLogStr(callIds)
                        + " autoResume=" + abPausedSoAutomaticResumeIsPossible)
            } else {
                if (!abPausedSoAutomaticResumeIsPossible && callRecDescr.isAutomaticResumePossible) {
                    callRecDescr.setCallRecordingPaused(true, false)

                    Log.d("pauseCallRecording - existing callRecording is already paused, only its 'autoResume' flag is changed to 'false'"
                            + "; callIds=" + callRecDescr.dumpCallIds())
                } else
                    Log.d("pauseCallRecording - called pauseCallRecording() for call(s) whose callRecording is already paused. This call is ignored."
                            + " callIds=" + callRecDescr.dumpCallIds())
            }
        } else
            Log.e("pauseCallRecording - called pauseCallRecording() when recording is not active: aCallIds=" + CallRecordingsList.getCallRecLogStr(callIds))
    }

    // Returns true when a recording containing the call was destroyed
    private fun stopCallRecording(aCallId: Int): Boolean {
        // The file watcher is stopped whichever recording this id belongs to.
        stopObserveRecordFileDeletion()

        var ret = false
        val mgr = sdkRecordingApi

        // In a double recording the first call owns the file. Stopping callId1 destroys the whole
        // recording, while stopping callId2 only detaches its stream and leaves the recording
        // paused for callId1; with [3, 9], stopping 9 keeps the descriptor as [3, -1] and returns
        // false unless 9 also has a single recording.
        val callRecDescrDouble = callRecordings.getCallRecDescrWithTwoAudioStreams(aCallId)
        if (callRecDescrDouble != null) {

            val callRecording = mgr.getRecording(callRecDescrDouble.callRecordingHandle)
            if (callRecDescrDouble.callId1 == aCallId) {
                callRecording.recorderDestroy()
                callRecordings.remove(callRecDescrDouble)

                ret = true

                Log.d("stopCallRecording - aCallId=" + aCallId + "; double callRecording destroyed" + "; callIds=" + callRecDescrDouble.dumpCallIds())
            } else {
                callRecording.recorderRemoveConversation(aCallId)
                callRecDescrDouble.callId2 = -1
                callRecording.recorderPause()
                callRecDescrDouble.setCallRecordingPaused(true, false)

                ret = false

                Log.d("stopCallRecording - aCallId=" + aCallId + "; audio stream for specified call is removed from double call recording, and recording is paused so auto resume is NOT possible")
            }
        }

        // Checked even after the double case, so an id that also has its own single descriptor is
        // cleaned up in the same call.
        val callRecDescrSingle = callRecordings.getCallRecDescr(intArrayOf(aCallId))
        if (callRecDescrSingle != null) {
            val callRecording = mgr.getRecording(callRecDescrSingle.callRecordingHandle)
            callRecording.recorderDestroy()
            callRecordings.remove(callRecDescrSingle)

            ret = true

            Log.d("stopCallRecording - single callRecording destroyed; aCallId=" + aCallId)
        }

        if (callRecDescrDouble == null && callRecDescrSingle == null) {
            Log.e("stopCallRecording - called stopCallRecording() for callId whose call recording is not active: callId=$aCallId")
            ret = false
        }

        return ret
    }

    /**
     * Destroys each recorder by index and clears the list only afterwards, so the list is not
     * modified while it is iterated.
     */
    private fun stopCallRecordingAll() {
        Log.d("_stopCallRecordingAll - callRecordings cnt=" + callRecordings.size())

        val mgr = sdkRecordingApi
        for (nIdx in 0 until callRecordings.size()) {
            val callRecDescr = callRecordings.getAtIndex(nIdx)
            val callRecording = mgr.getRecording(callRecDescr.callRecordingHandle)
            callRecording.recorderDestroy()
        }

        callRecordings.removeAllCallRecDescr()

        stopObserveRecordFileDeletion()
    }

    /**
     * Only one file is watched at a time, the file of the most recently created recording.
     */
    private var fileObserverCompact: FileObserverCompact? = null
    private var fileObserverDisposable: Disposable? = null

    /**
     * filePath is non-null on every path that reaches here, because recordings are created only
     * after a non-null temp path. Deletion events are handled on an IO scheduler thread.
     */
    private fun startObserveRecordFileDeletion(filePath: String?, callIds: IntArray) {
        Log.d("startObserveRecordFileDeletion - filePath $filePath")

        stopObserveRecordFileDeletion()
        fileObserverCompact = FileObserverCompact(filePath!!)
        fileObserverDisposable = fileObserverCompact
                ?.flowableDeleted
                ?.observeOn(Schedulers.io())
                ?.subscribe({ handleRecordFileDeleted(callIds) }, { Log.e("startObserveRecordFileDeletion - error: ${it.message}") })
    }

    /**
     * Does nothing when nothing is watched; the fields keep their old objects after disposal until
     * the next start replaces them.
     */
    private fun stopObserveRecordFileDeletion() {
        Log.d("stopObserveRecordFileDeletion")

        fileObserverCompact?.stopWatching()
        fileObserverDisposable?.dispose()
    }

    /**
     * Stops every id in the array, so deleting a conference file destroys the double recording
     * through its first id; the second id then finds no recording and only logs.
     */
    private fun handleRecordFileDeleted(callIds: IntArray) {
        Log.d("handleRecordFileDeleted - stop recording")

        for(callId in callIds) {
            stopCallRecording(callId)
        }
    }

    /**
     * Returns the final file name, or an empty string when recording is disabled, the call is not
     * part of a recording, its recording survives the stop, the recording is shorter than
     * AutoDeleteRecordingsUnderS, or the rename fails. The start time is read before stopping
     * because stopCallRecording removes the descriptor.
     */
    override fun stopRecordingAndGetRecordFileName(callData: CallData): String {
        var fileName = ""

        if (isCallRecordingEnabled()) {
            val callIds = intArrayOf(callData.callId)
            val callRecDescr = callRecordings.getCallRecDescr(callIds)
            val startTime = callRecDescr?.callRecordingStartTime

            if (isPartOfActiveCallRecording(callData.callId)) {
                if (stopCallRecording(callData.callId)) {
                    fileName = CallRecordingsStorage.getFileName(callData, startTime)

                    val duration = CallRecordingsStorage.getDurationMillis(BriaGraph.getApplication(), CallRecordingsStorage.getTempFileName(callData.callId))
                    // Integer division truncates: 4999 ms gives 4 s, which falls below a threshold
                    // of 5 and deletes the file.
                    val durationSec = duration / 1000
                    Log.v("stopRecordingAndGetRecordFileName - file recording duration: $durationSec")
                    if (durationSec >= settings.getInt(ESetting.AutoDeleteRecordingsUnderS)) {
                        if (CallRecordingsStorage.renameTempFile(BriaGraph.getApplication(), callData.callId, fileName)) {
                            // The state-changed event fires only after a successful rename.
                            fireCallRecordingEvent(ECallRecordingEvent.CALL_RECORDING_STATE_CHANGED)
                        } else {
                            fileName = ""
                        }
                    } else {
                        fileName = ""

                        Log.d("stopRecordingAndGetRecordFileName - call recording is too short!")

                        if (CallRecordingsStorage.deleteTempFile(BriaGraph.getApplication(), callData.callId)) {
                            Log.d("stopRecordingAndGetRecordFileName - call recording is deleted successfully")
                        } else {
                            Log.e("stopRecordingAndGetRecordFileName - deleting of call recording failed!")
                        }
                    }
                }
            }
        }

        return fileName
    }

    private fun showErrorCannotStartRecording() {
        val message = BriaGraph.getApplication().getString(R.string.tCannotStartRecording)

        showNotification(message)
    }

    private fun showNotification(message: String) {
        Log.d("showNotification: $message")

        fireShowNotification(message)
    }

    /**
     * Runs once from initialize and logs each bundled announcement locale with its English name,
     * followed by the selected setting.
     */
    private fun logSupportedAnnouncementLocales() {
        val builder = StringBuilder("Supported announcement locales: ")

        getSupportedAnnouncementLocales().forEach { loc ->
            builder.append("\n > ").append(loc.toLanguageTag())
                    .append(" - ").append(loc.getDisplayName(Locale.ENGLISH))
        }

        builder.append("\nSelected announcement locale: ")
                .append(settings.getStr(ESetting.CallRecordingAnnouncementLocale))

        Log.d(builder.toString())
    }

    companion object {
        // Locales are derived from the names of the bundled "rec_announcement_*" raw resources
        @JvmStatic
        fun getSupportedAnnouncementLocales(): Array<Locale> {
            // Reads the generated R.raw fields by reflection, so only resources named
            // rec_announcement_* count; rec_announcement_pt_br becomes the tag pt-br, which is the
            // locale pt-BR.
            val rawResIds = R.raw::class.java.declaredFields

            return rawResIds.asSequence()
                    .map { it.name }
                    .filter { it.startsWith("rec_announcement_") }
                    .map { it.removePrefix("rec_announcement_") }
                    .map { Locale.forLanguageTag(it.replace('_', '-')) }
                    .toList()
                    .toTypedArray()
        }

        // Falls back to the language part of the code and then to "en"
        @JvmStatic
        fun matchRecordingAnnouncementLocale(announcementLocale: String?): String {
            // A null or empty setting falls back to the device locale. Codes are lowercased with
            // underscores before comparison against supported locales in the same form: setting
            // fr-CA with only rec_announcement_fr bundled becomes fr_ca, misses, shortens to fr
            // and matches, while a code with no match at all returns en.
            var langCode = announcementLocale ?: ""

            if (langCode.isEmpty()) {
                langCode = AndroidUtils.getCurrentLocale(BriaGraph.getApplication()).toLanguageTag() ?: ""

                Log.d("getRecordingAnnouncementResUri - langCode=$langCode")
            }

            if (langCode.isNotEmpty()) {
                langCode = langCode.lowercase().replace('-', '_')
            }

            val supportedLocales = getSupportedAnnouncementLocales().map {
                it.toLanguageTag().lowercase().replace("-", "_")
            }

            return when {
                langCode in supportedLocales -> langCode
                langCode.contains("_") -> {
                    val shortCode = langCode.substringBefore("_")

                    if (shortCode in supportedLocales) shortCode else "en"
                }
                else -> "en"
            }
        }
    }

}
