/*
 * Serves the call-control routes of an XML request API and pushes status-change events back to API
 * clients. Each route handler first rejects a request that has no body with 400. Handlers that
 * read a body deserialize it with a Simple XML Persister. They then check the call, account or
 * setting against PhoneController and the settings store, act, and return a Response whose status
 * code carries the outcome. Independently of requests, the observers registered in init turn
 * setting changes and call-state changes into "/statusChange" events. Those events carry only a
 * name, so clients must query "/status/callOptions" or "/status/call" for the new values.
 */
package com.lanvino.common.briaapi.handlers.call

import android.content.Context

import com.lanvino.common.briaapi.EventHandler
import com.lanvino.common.briaapi.core.ApiEvent
import com.lanvino.common.briaapi.core.Header
import com.lanvino.common.briaapi.core.Header.StatusCode
import com.lanvino.common.briaapi.core.Request
import com.lanvino.common.briaapi.core.Response
import com.lanvino.common.briaapi.core.Response.Body
import com.lanvino.common.briaapi.core.Route
import com.lanvino.common.briaapi.handlers.Event
import com.lanvino.common.briaapi.handlers.HandlerBase
import com.lanvino.common.briaapi.handlers.call.dtos.AnswerCallRequest
import com.lanvino.common.briaapi.handlers.call.dtos.Call
import com.lanvino.common.briaapi.handlers.call.dtos.CallOptionsRequest
import com.lanvino.common.briaapi.handlers.call.dtos.CallOptionsResponse
import com.lanvino.common.briaapi.handlers.call.dtos.CallRequest
import com.lanvino.common.briaapi.handlers.call.dtos.DtmfRequest
import com.lanvino.common.briaapi.handlers.call.dtos.EndCallRequest
import com.lanvino.common.briaapi.handlers.call.dtos.HoldCallRequest
import com.lanvino.common.briaapi.handlers.call.dtos.Participant
import com.lanvino.common.briaapi.handlers.call.dtos.ResumeCallRequest
import com.lanvino.common.briaapi.handlers.call.dtos.StartCallRecording
import com.lanvino.common.briaapi.handlers.call.dtos.StateType
import com.lanvino.common.briaapi.handlers.call.dtos.StatusCallResponse
import com.lanvino.common.briaapi.handlers.call.dtos.StopCallRecording
import com.lanvino.common.briaapi.handlers.call.dtos.TransferCallRequest
import com.lanvino.common.briaapi.handlers.call.dtos.TransferType
import com.lanvino.common.controller.accounts.core.IAccounts
import com.lanvino.common.controller.phone.PhoneController
import com.lanvino.common.controller.phone.callrecording.CallRecordingsStorage
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.core.ISettingsObserver
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.observers.ECallStates
import com.lanvino.common.observers.ICallStateObserver
import com.lanvino.common.sdkwrapper.CallData
import com.lanvino.common.sdkwrapper.SipStackManager

import java.util.EnumSet

import org.simpleframework.xml.Serializer
import org.simpleframework.xml.core.Persister

/**
 * eventHandler is not kept as a property here: it goes to HandlerBase and to the PhoneListener.
 * The other injected objects are shared by every route handler and observer callback.
 */
class CallHandler(
    eventHandler: EventHandler,
    val phoneCtrl: PhoneController,
    val sipStackManager: SipStackManager,
    val accounts: IAccounts,
    val settings: Settings,
    val context: Context
) : HandlerBase(eventHandler), ISettingsObserver, ICallStateObserver {

    /**
     * Maps each request path to its handler; the lambda forwards the incoming Request. The two
     * "/status/..." routes are reads, yet their handlers still return 400 when the body is null,
     * even though they never look at the body.
     */
    override val routes = mutableListOf(
        Route("/status/callOptions") { getCallOptions(it) },
        Route("/callOptions") { setCallOptions(it) },
        Route("/call") { call(it) },
        Route("/status/call") { statusCall(it) },
        Route("/answer") { answer(it) },
        Route("/hold") { hold(it) },
        Route("/resume") { resume(it) },
        Route("/transferCall") { transfer(it) },
        Route("/endCall") { end(it) },
        Route("/dtmf") { dtmf(it) },
        Route("/startCallRecording") { startCallRecording(it) },
        Route("/stopCallRecording") { stopCallRecording(it) }
    )

    /**
     * The four settings behind the callOptions resource. They filter the settings observer in
     * init, are rechecked in onSettingsChanged, and are read and written by getCallOptions and
     * setCallOptions. A setting added to the resource has to be added in all four places.
     */
    private val callOptionsObservedSettings =
        EnumSet.of(
            ESetting.CallBlockingUnknownEnabled,
            ESetting.TurnLettersToNumbers,
            ESetting.AutoAnswerCalls,
            ESetting.DisableCallWaiting
        )

    /**
     * This field holds the strong reference to the listener, which is given to the phone
     * observable only through attachWeakObserver in init.
     */
    private val phoneListener = PhoneListener(eventHandler)
    /**
     * The twelve characters accepted by dtmf: the ten digits, star and hash. For example "5" or
     * "#" is sent, while "A", "12" or "" is rejected with 400.
     */
    private val dtmfDigits = arrayListOf('0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '*', '#')

    /**
     * Three registrations with different lifetimes. The phone listener is attached weakly. This
     * handler is attached to the call manager with attachObserver, without the weak variant. It is
     * also attached weakly to settings, filtered to the four call-option settings.
     */
    init {
        phoneCtrl.observable.attachWeakObserver(phoneListener)
        sipStackManager.callManager.attachObserver(this)
        settings.attachWeakObserver(this, callOptionsObservedSettings)
    }

    /**
     * A change to any of the four settings, or to several at once, yields a single "callOptions"
     * event. Changes to other settings in the same set are ignored.
     */
    override fun onSettingsChanged(changedSettings: Set<ESetting>) {
        if (changedSettings.contains(ESetting.CallBlockingUnknownEnabled) ||
            changedSettings.contains(ESetting.TurnLettersToNumbers) ||
            changedSettings.contains(ESetting.AutoAnswerCalls) ||
            changedSettings.contains(ESetting.DisableCallWaiting)
        ) {
            // The event names only the resource, not the new values.
            eventHandler.onNewEvent(
                ApiEvent(
                    Header(
                        Header.Method.POST,
                        "/statusChange"
                    ),
                    ApiEvent.Body(
                        Event("callOptions")
                    )
                )
            )
        }
    }

    /**
     * Every state change of any call produces the same "call" event; callId is not included.
     * Clients re-read "/status/call" to see which call changed and how.
     */
    override fun onCallStateChange(callId: Int) {
        eventHandler.onNewEvent(
            ApiEvent(
                Header(
                    Header.Method.POST,
                    "/statusChange"
                ),
                ApiEvent.Body(
                    Event("call")
                )
            )
        )
    }

    /**
     * Transfer progress produces no event.
     */
    override fun onTransferStatus(callId: Int, statusCode: Int) {}

    /**
     * The callWaiting value is the inverse of DisableCallWaiting. For example, DisableCallWaiting
     * = true is reported as callWaiting = disabled.
     */
    private fun getCallOptions(request: Request): Response {
        if (request.body == null) {
            return Response(
                Header(statusCode = StatusCode.BAD_REQUEST_400),
                Body("Body is null")
            )
        }

        return Response(
            Header(statusCode = StatusCode.OK_200),
            Body(
                CallOptionsResponse(
                    anonymous = getStateType(
                        settings.getBool(
                            ESetting.CallBlockingUnknownEnabled
                        )
                    ),
                    lettersToNumbers = getStateType(
                        settings.getBool(
                            ESetting.TurnLettersToNumbers
                        )
                    ),
                    autoAnswer = getStateType(
                        settings.getBool(
                            ESetting.AutoAnswerCalls
                        )
                    ),
                    callWaiting = getStateType(
                        !settings.getBool(
                            ESetting.DisableCallWaiting
                        )
                    )
                )
            )
        )
    }

    /**
     * All four settings are overwritten from the request, so a client changing one option must
     * send the current values of the other three. If the XML does not match CallOptionsRequest,
     * Persister.read throws, and nothing here catches it.
     */
    private fun setCallOptions(request: Request): Response {
        if (request.body == null) {
            return Response(
                Header(statusCode = StatusCode.BAD_REQUEST_400),
                Body("Body is null")
            )
        }

        val serializer: Serializer = Persister()
        val callOptionRequest = serializer.read(CallOptionsRequest::class.java, request.body.xml)

        settings.set(
            ESetting.CallBlockingUnknownEnabled,
            callOptionRequest.anonymous.getBooleanFromStateType()
        )
        settings.set(
            ESetting.TurnLettersToNumbers,
            callOptionRequest.lettersToNumbers.getBooleanFromStateType()
        )
        settings.set(
            ESetting.AutoAnswerCalls,
            callOptionRequest.autoAnswer.getBooleanFromStateType()
        )
        // Inverted to match getCallOptions: callWaiting = enabled stores DisableCallWaiting =
        // false.
        settings.set(
            ESetting.DisableCallWaiting,
            !callOptionRequest.callWaiting.getBooleanFromStateType()
        )

        return Response(
            Header(statusCode = StatusCode.OK_200),
            null
        )
    }

    /**
     * The inverse of getBooleanFromStateType. The pair converts between stored booleans and the
     * API's enabled/disabled values.
     */
    private fun getStateType(value: Boolean): StateType {
        return if (value) {
            StateType.enabled
        } else {
            StateType.disabled
        }
    }

    /**
     * The when has no else branch, so StateType has exactly these two values. A new value would
     * stop this from compiling until it is mapped.
     */
    private fun StateType.getBooleanFromStateType(): Boolean {
        return when (this) {
            StateType.disabled -> false
            StateType.enabled -> true
        }
    }

    /**
     * Resolves the account, validates the number, optionally suppresses the call UI, and waits
     * briefly for the account to become ready. It then dials by dialType. The caller's thread is
     * blocked for up to five seconds during the wait.
     */
    private fun call(request: Request): Response {
        if (request.body == null) {
            return Response(
                Header(statusCode = StatusCode.BAD_REQUEST_400),
                Body("Body is null")
            )
        }

        val serializer: Serializer = Persister()
        val callRequest = serializer.read(CallRequest::class.java, request.body.xml)

        // Without accountId the primary account is used, and its absence gives 503. With
        // accountId, the account id is compared as a string. If several accounts match, lastOrNull
        // takes the last one, and no match gives 400. The account is resolved before the number is
        // checked, so a bad account is reported even when the number is also missing.
        val account =
            if (callRequest.accountId == null) {
                accounts.primaryAccount
                    ?: return Response(
                        Header(statusCode = StatusCode.SERVICE_UNAVAILABLE_503),
                        Body("account is null")
                    )
            } else {
                accounts.accounts.lastOrNull { it.data.id.toString() == callRequest.accountId }
                    ?: return Response(
                        Header(statusCode = StatusCode.BAD_REQUEST_400),
                        Body("account is null")
                    )
            }

        // The condition is true both when number is null (null != false) and when it is empty.
        if (callRequest.number?.isEmpty() != false) {
            return Response(
                Header(statusCode = StatusCode.BAD_REQUEST_400),
                Body("call number is empty")
            )
        }

        // The setting is only ever set to true here; a request without suppressMainWindow leaves
        // any earlier value in place.
        if (callRequest.suppressMainWindow) {
            settings.set(ESetting.SuppressCallUI, true)
        }

        // Polls every 500 ms, at most ten times (5000 / 500), after asking the account to come to
        // the foreground. Readiness is read once more after the loop, so an account that becomes
        // ready on the last sleep still dials.
        var isReadyToPlaceCall = account.isReadyToPlaceCall
        if (!isReadyToPlaceCall) {

            account.forceForeground()

            // Wait up to 5 seconds for the account to become ready
            var timeout = 5000
            while (timeout > 0 && !account.isReadyToPlaceCall) {
                try {
                    // An exception from sleep is caught and ignored.
                    java.lang.Thread.sleep(500)
                    timeout -= 500
                } catch (e: Exception) {
                }
            }

            isReadyToPlaceCall = account.isReadyToPlaceCall
        }

        // The inner return sends 200 once a dial branch has run. A dialType other than video or
        // audio places no call and still returns 200.
        return if (isReadyToPlaceCall) {
            when (callRequest.dialType) {
                CallRequest.DialType.video -> {
                    // Video passes the number as received, including any "@" part.
                    phoneCtrl.callVideo(
                        callRequest.number,
                        account,
                        callRequest.displayName,
                        "external"
                    )
                }

                CallRequest.DialType.audio -> {
                    // The "!!" holds because of the empty check above. Audio keeps only the part
                    // before the first "@", for example "1234@host" becomes "1234"; a number
                    // without "@" is passed unchanged.
                    val cleanNum = callRequest.number!!.substringBefore("@")
                    phoneCtrl.call(
                        cleanNum,
                        account,
                        callRequest.displayName,
                        "external"
                    )
                }

                else -> {
                }
            }

            return Response(
                Header(statusCode = StatusCode.OK_200),
                null
            )
        } else {
            Response(
                Header(statusCode = StatusCode.SERVICE_UNAVAILABLE_503),
                Body("Account is not ready")
            )
        }
    }

    /**
     * Builds a snapshot from callListCopy. Each call yields one Call entry with exactly one
     * Participant, the remote user. An empty call list returns 200 with an empty list.
     */
    private fun statusCall(request: Request): Response {
        if (request.body == null) {
            return Response(
                Header(statusCode = StatusCode.BAD_REQUEST_400),
                Body("Body is null")
            )
        }

        val callList = arrayListOf<Call>()

        phoneCtrl.callListCopy.forEach { callData ->
            var callRecordingsStorage: String? = null
            // The recording file path is filled only for recorded calls; otherwise
            // callRecordingsStorage stays null.
            if (callData.isCallRecorded) {
                callRecordingsStorage =
                    CallRecordingsStorage.getTempFileAbsolutePath(context, callData.callId)
            }

            callList.add(
                Call(
                    callId = callData.callId.toString(),
                    holdStatus = getHoldStatus(callData),
                    recordingStatus = getRecordingStatus(callData),
                    callRecordingsStorage = callRecordingsStorage,
                    callStartTime = callData.callStartTimestamp,
                    direction = switchDirectionToEnum(callData.direction),
                    participant = arrayListOf(
                        Participant(
                            address = callData.remoteUser,
                            displayName = callData.contactDisplayName,
                            state = getCallStatus(callData)
                        )
                    )
                )
            )
        }

        return Response(
            Header(statusCode = StatusCode.OK_200),
            Body(
                StatusCallResponse(
                    callList = callList
                )
            )
        )
    }

    /**
     * 0 maps to outgoing and 1 to incoming. Any other value also falls back to outgoing.
     */
    fun switchDirectionToEnum(direction: Int): Call.DirectionStatus {
        return when (direction) {
            0 -> Call.DirectionStatus.outgoing
            1 -> Call.DirectionStatus.incoming
            else -> Call.DirectionStatus.outgoing
        }
    }

    /**
     * The callId text is parsed with Integer.parseInt, so a non-numeric id throws
     * NumberFormatException rather than returning 400.
     */
    private fun answer(request: Request): Response {
        if (request.body == null) {
            return Response(
                Header(statusCode = StatusCode.BAD_REQUEST_400),
                Body("Body is null")
            )
        }

        val serializer: Serializer = Persister()
        val answerCallRequest = serializer.read(AnswerCallRequest::class.java, request.body.xml)

        val tempCallId = phoneCtrl.getCall(Integer.parseInt(answerCallRequest.callId.callId))

        if (tempCallId == null) {
            return Response(
                Header(statusCode = StatusCode.BAD_REQUEST_400),
                Body("No call for this id, bad request")
            )
        } else {
            // The id is used only to confirm that the call exists. answer() receives no id, so
            // which call is answered is decided inside callsApi.
            phoneCtrl.callsApi.answer()

            return Response(
                Header(statusCode = StatusCode.OK_200),
                null
            )
        }
    }

    /**
     * Validates the id with getCall, then parses it again for hold. An unknown id gives 400, and a
     * non-numeric id throws.
     */
    private fun hold(request: Request): Response {
        if (request.body == null) {
            return Response(
                Header(statusCode = StatusCode.BAD_REQUEST_400),
                Body("Body is null")
            )
        }

        val serializer: Serializer = Persister()
        val holdCallRequest = serializer.read(HoldCallRequest::class.java, request.body.xml)

        val tempCallId = phoneCtrl.getCall(Integer.parseInt(holdCallRequest.callId.callId))

        if (tempCallId == null) {
            return Response(
                Header(statusCode = StatusCode.BAD_REQUEST_400),
                Body("No call for this id, bad request")
            )
        } else {
            phoneCtrl.hold(
                Integer.parseInt(holdCallRequest.callId.callId)
            )
        }

        return Response(
            Header(statusCode = StatusCode.OK_200),
            null
        )
    }

    /**
     * Same flow as hold, ending in resume. Only the existence of the call is checked here, not
     * whether it is actually held.
     */
    private fun resume(request: Request): Response {
        if (request.body == null) {
            return Response(
                Header(statusCode = StatusCode.BAD_REQUEST_400),
                Body("Body is null")
            )
        }

        val serializer: Serializer = Persister()
        val resumeCallRequest = serializer.read(ResumeCallRequest::class.java, request.body.xml)

        val tempCallId = phoneCtrl.getCall(Integer.parseInt(resumeCallRequest.callId.callId))

        if (tempCallId == null) {
            return Response(
                Header(statusCode = StatusCode.BAD_REQUEST_400),
                Body("No call for this id, bad request")
            )
        } else {
            phoneCtrl.resume(
                Integer.parseInt(
                    resumeCallRequest.callId.callId
                )
            )
        }

        return Response(
            Header(statusCode = StatusCode.OK_200),
            null
        )
    }

    /**
     * Only callId1 is checked against existing calls. BLIND sends callId1 to target, with null as
     * the third argument. Any other type replaces callId1 with callId2. In that case callId2 must
     * be present: the "!!" throws if it is null, and it is not looked up with getCall first.
     */
    private fun transfer(request: Request): Response {
        if (request.body == null) {
            return Response(
                Header(statusCode = StatusCode.BAD_REQUEST_400),
                Body("Body is null")
            )
        }

        val serializer: Serializer = Persister()

        val transferCallRequest =
            serializer.read(TransferCallRequest::class.java, request.body.xml)

        val transferType = transferCallRequest.type
        val transferCallId1 = transferCallRequest.callId1

        val transferCallId2 = transferCallRequest.callId2
        val transferTarget = transferCallRequest.target

        val tempCallId = phoneCtrl.getCall(Integer.parseInt(transferCallId1))

        if (tempCallId == null) {
            return Response(
                Header(statusCode = StatusCode.BAD_REQUEST_400),
                Body("No call for this request")
            )
        } else {
            if (transferType == TransferType.BLIND) {
                phoneCtrl.transfer(Integer.parseInt(transferCallId1), transferTarget, null)
            } else {
                phoneCtrl.transferReplace(
                    Integer.parseInt(transferCallId1),
                    Integer.parseInt(transferCallId2!!)
                )
            }
        }

        return Response(
            Header(statusCode = StatusCode.OK_200),
            null
        )
    }

    /**
     * Validates the id with getCall, then hangs up by the parsed id.
     */
    private fun end(request: Request): Response {
        if (request.body == null) {
            return Response(
                Header(statusCode = StatusCode.BAD_REQUEST_400),
                Body("Body is null")
            )
        }

        val serializer: Serializer = Persister()
        val endCallRequest = serializer.read(EndCallRequest::class.java, request.body.xml)

        val tempCallId = phoneCtrl.getCall(Integer.parseInt(endCallRequest.callId.callId))

        if (tempCallId == null) {
            return Response(
                Header(statusCode = StatusCode.BAD_REQUEST_400),
                Body("No call for this id, bad request")
            )
        } else {
            phoneCtrl.hangup(
                Integer.parseInt(
                    endCallRequest.callId.callId
                )
            )
        }

        return Response(
            Header(statusCode = StatusCode.OK_200),
            null
        )
    }

    /**
     * Tones always go to phoneCtrl.activeCall; the request carries no call id. The digit is
     * validated against dtmfDigits before control is examined.
     */
    private fun dtmf(request: Request): Response {
        if (request.body == null) {
            return Response(
                Header(statusCode = StatusCode.BAD_REQUEST_400),
                Body("Body is null")
            )
        }

        val serializer: Serializer = Persister()
        val dtmfRequest = serializer.read(DtmfRequest::class.java, request.body.xml)

        val digit = dtmfRequest.tone.digit
        val control = dtmfRequest.tone.control
        val call = phoneCtrl.activeCall

        if (call == null) {
            return Response(
                Header(statusCode = StatusCode.BAD_REQUEST_400),
                Body("No Activ call")
            )
        } else {
            if (digit.length == 1 && dtmfDigits.contains(digit[0])) {
                when (control) {
                    // Only the start control sends a tone. Any other control passes validation and
                    // returns 200 without sending anything.
                    DtmfRequest.Tone.ToneControl.start -> phoneCtrl.sendDtmf(call.callId, digit)
                    else -> {
                    }
                }
            } else {
                return Response(
                    Header(statusCode = StatusCode.BAD_REQUEST_400),
                    Body("digit is unsupported")
                )
            }
        }

        return Response(
            Header(statusCode = StatusCode.OK_200),
            null
        )
    }

    /**
     * The id only has to be present; it does not select a call, because turnOnCallRecording takes
     * no arguments. The result is 400 when the id is missing or when call recording is not
     * enabled, and 200 otherwise.
     */
    private fun startCallRecording(request: Request): Response {
        if (request.body == null) {
            return Response(
                Header(statusCode = StatusCode.BAD_REQUEST_400),
                Body("Body is null")
                )
        }

        val serializer: Serializer = Persister()
        val callID = serializer.read(StartCallRecording::class.java, request.body.xml).id

        var statusCode = StatusCode.BAD_REQUEST_400
        if (callID != null && phoneCtrl.callRecordingModule.isCallRecordingEnabled()) {
            phoneCtrl.callRecordingModule.turnOnCallRecording()
            statusCode = StatusCode.OK_200
        }

        return Response(
            Header(statusCode = statusCode),
            null
        )
    }

    /**
     * Mirrors startCallRecording with turnOffCallRecording. It has the same 400 cases, and the id
     * likewise does not select a call.
     */
    private fun stopCallRecording(request: Request): Response {
        if (request.body == null) {
            return Response(
                Header(statusCode = StatusCode.BAD_REQUEST_400),
                Body("Body is null")
            )
        }

        val serializer: Serializer = Persister()
        val callID = serializer.read(StopCallRecording::class.java, request.body.xml).id

        var statusCode = StatusCode.BAD_REQUEST_400
        if (callID != null && phoneCtrl.callRecordingModule.isCallRecordingEnabled()) {
            phoneCtrl.callRecordingModule.turnOffCallRecording()
            statusCode = StatusCode.OK_200
        }

        return Response(
            Header(statusCode = statusCode),
            null
        )
    }

    /**
     * Remote hold is tested first, so a call held at both ends reports remoteHold.
     */
    private fun getHoldStatus(callData: CallData): Call.HoldStatus {
        return when {
            callData.remoteHold -> {
                Call.HoldStatus.remoteHold
            }
            callData.onHold -> {
                Call.HoldStatus.localHold
            }
            else -> {
                Call.HoldStatus.offHold
            }
        }
    }

    /**
     * Uses the same isCallRecorded flag that decides whether statusCall fills in the recording
     * file path.
     */
    private fun getRecordingStatus(callData: CallData): Call.RecordingStatus {
        return if (callData.isCallRecorded) {
            Call.RecordingStatus.recordingInProgress
        } else {
            Call.RecordingStatus.notRecording
        }
    }

    private fun getCallStatus(callData: CallData): Participant.State {
        // A null state counts as STATE_NULL. Incoming maps to connecting, and on-hold counts as
        // connected. The when covers every ECallStates value, so a new value will not compile
        // until it is mapped here.
        return when (callData.callState ?: ECallStates.STATE_NULL) {
            ECallStates.STATE_NULL -> Participant.State.failed
            ECallStates.STATE_CALLING -> Participant.State.connecting
            ECallStates.STATE_INCOMING -> Participant.State.connecting
            ECallStates.STATE_EARLY -> Participant.State.connecting
            ECallStates.STATE_CONFIRMED -> Participant.State.connected
            ECallStates.STATE_CONNECTING -> Participant.State.connecting
            ECallStates.STATE_DISCONNECTED -> Participant.State.ended
            ECallStates.STATE_ON_HOLD -> Participant.State.connected
        }
    }
}
