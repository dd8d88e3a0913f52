/*
 * Turns a parsed remote debug "call" message into phone actions and sends a text reply through
 * RemoteDebugController. providePattern supplies the regular expression the message must match.
 * execute switches on the second token of mCommandToExecute, using the third as the callee for
 * audio and video. Call control goes through PhoneController, while statistics and voice quality
 * reports come from the CallManager of the weakly held SipStackManager. Failures the console
 * should see as a status are also posted through statusChanged with an UNDEFINED connection
 * status.
 */
package com.lanvino.common.controller.remotedebug.command;

import android.content.Context;
import android.text.TextUtils;

import com.lanvino.common.R;
import com.lanvino.common.controller.phone.PhoneController;
import com.lanvino.common.controller.phone.callrecording.ECallRecordingEvent;
import com.lanvino.common.controller.remotedebug.EHdaConnectionStatus;
import com.lanvino.common.controller.remotedebug.RemoteDebugController;
import com.lanvino.common.controller.remotedebug.RemoteDebugException;
import com.lanvino.common.controller.remotedebug.RemoteDebugStatusMessage;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.ISettings;
import com.lanvino.common.observers.ECallStates;
import com.lanvino.common.sdkwrapper.CallData;
import com.lanvino.common.sdkwrapper.CallManager;
import com.lanvino.common.sdkwrapper.SipStackManager;
import com.lanvino.common.util.AndroidUtils;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.Validator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Class for parsing incoming call message and basic validation of its content according to predefined pattern.
 * <p/>
 * Note: in most cases "content" means message body.
 * <p/>
 * What can you get from this command: <br>
 * 1) Initiate an audio call to wanted number ("call audio #3534" message has been received); <br>
 * 2) Initiate a video call to wanted user ("call video #3535" message has been received); <br>
 * 3) Handle active call termination ("call terminate" message has been received); <br>
 * 4) Handle incoming call answering ("call answer" message has been received);<br>
 * 5) Handle call recording action: turn recording on if possible, otherwise turn it off if possible ("call record" message has been received); <br>
 * 6) Get call statistics of the current calls, or of the last call if there are none ("call stats" message has been received);
 * 7) Get the voice quality monitor report ("call vqmon" message has been received).
 */
public class CallCommand extends RemoteDebugCommand {
    /**
     * These words are compared with mCommandToExecute[1] in execute. All except audio and video
     * are also spliced into the pattern, so renaming one changes what the console must type.
     */
    private static final String AUDIO_COMMAND = "audio";
    private static final String VIDEO_COMMAND = "video";
    private static final String TERMINATE_COMMAND = "terminate";
    private static final String ANSWER_COMMAND = "answer";
    private static final String RECORD_COMMAND = "record";
    private static final String STATS_COMMAND = "stats";
    private static final String VQMON_COMMAND = "vqmon";
    /**
     * Held weakly, so this command does not keep the stack manager alive. It is read only when
     * building statistics and voice quality reports.
     */
    private final WeakReference<SipStackManager> mSipStackManagerWeakReference;
    private final PhoneController mPhoneController;

    public CallCommand(SipStackManager ssm, ISettings<ESetting> settings, Context context, RemoteDebugController remoteDebugController, PhoneController phoneController) {
        super(settings, context, remoteDebugController);
        mSipStackManagerWeakReference = new WeakReference<SipStackManager>(ssm);
        mPhoneController = phoneController;
    }

    /**
     * Possible hda messages with call command:<br>
     * Initiate an audio call to wanted number: <br>
     * <li><b>call audio #number</b></li>
     * <p/>
     * Initiate a video call to wanted user: <br>
     * <li><b>call video #user_name</b></li>
     * <p/>
     * Terminate&#160;active call: <br>
     * <li><b>call terminate</b> </li>
     * <p/>
     * Answer&#160;incoming call: <br>
     * <li><b>call answer</b> </li>
     * <p/>
     * Record the call: <br>
     * <li><b>call record</b> </li>
     * <p/>
     * Get call stats: <br>
     * <li><b>call stats</b></li>
     * <p/>
     * Get voice quality monitor report: <br>
     * <li><b>call vqmon</b></li>
     * <p/>
     */
    @Override
    protected void providePattern() {
        // audio and video need one non-whitespace argument after them, so "call audio 3534"
        // matches while "call audio" alone does not. The other subcommands take no argument.
        mPattern = "call\\s+(audio\\s+\\S+|video\\s+\\S+|" + ANSWER_COMMAND + "|" + TERMINATE_COMMAND + "|" + RECORD_COMMAND + "|" +
                STATS_COMMAND + "|" + VQMON_COMMAND + ")";
    }

    @Override
    public void execute() throws RemoteDebugException {
        switch (mCommandToExecute[1]) {
            case AUDIO_COMMAND:
                // Index 2 holds the callee; the pattern supplies a third token only for audio and
                // video.
                handleAudioCall(mContextRef.get(), mCommandToExecute[2]);
                break;
            case VIDEO_COMMAND:
                handleVideoCall(mContextRef.get(), mCommandToExecute[2]);
                break;
            case ANSWER_COMMAND:
                handleCallAnswering();
                break;
            case TERMINATE_COMMAND:
                handleCallTermination(mContextRef.get());
                break;
            case RECORD_COMMAND:
                handleCallRecording();
                break;
            case STATS_COMMAND:
                handleStats(mContextRef.get());
                break;
            case VQMON_COMMAND:
                handleVoiceQualityMonReport(mContextRef.get());
                break;
            default:
                Log.e("execute - Wrong command: " + mCommandToExecute[1]);
                break;
        }
    }

    private void handleAudioCall(Context context, final String callee) {
        handleCall(context, callee, false);
    }

    private void handleVideoCall(Context context, final String callee) {
        handleCall(context, callee, true);
    }

    /**
     * Only failures are reported from here: a valid callee whose call starts gets no reply.
     * Responses go through sendResponseNewThread, and send errors are only logged, since this
     * method declares no RemoteDebugException.
     */
    private void handleCall(Context context, String callee, boolean isVideoCall) {
        if (Validator.isValidUserName(callee) || Validator.isValidPhoneNumber(callee)) {
            PhoneController phoneController = mPhoneController;
            // Video calls use callVideo and everything else a generic call. Both pass
            // "remote_debug" as the last argument, and a false return means the call did not
            // start.
            boolean isResult = (isVideoCall) ? phoneController.callVideo(callee, null, false, "remote_debug")
                    : phoneController.call(callee, null, "", CallData.ECallType.Generic, "remote_debug");
            if (!isResult) {
                String result = "";
                // The controller's last error description, when present, comes before the fixed
                // failure line.
                if (phoneController.getLastError() != null) {
                    result += phoneController.getLastError().getDescription() + "\n";
                }
                result += "Call failed to start\n";
                try {
                    mRemoteDebugController.sendResponseNewThread(result);
                } catch (RemoteDebugException e) {
                    Log.d("handleCall - Send response error: ", e);
                }
            }
        } else {
            try {
                // An invalid callee still gets a dialing, started and finished transcript, for
                // example "Call status Dialing\nVideo call started\nCall Finished\n" for video. A
                // warning status built from the incorrect-number string follows.
                String result = String.format("Call status Dialing\n%s started\nCall Finished\n", (isVideoCall) ? "Video call" : "Call");
                mRemoteDebugController.sendResponseNewThread(result);
            } catch (RemoteDebugException e) {
                Log.d("handleCall - Send response error: ", e);
            }
            // The resource text is passed through AndroidUtils.getHtml and converted to a plain
            // string for the status message.
            String callStatus = AndroidUtils.getHtml(context.getString(R.string.tDialNumberIncorrect1)).toString();
            RemoteDebugStatusMessage message = new RemoteDebugStatusMessage(callStatus, RemoteDebugStatusMessage.ECategory.PHONE, RemoteDebugStatusMessage.EType.WARNING);
            mRemoteDebugController.statusChanged(message, EHdaConnectionStatus.UNDEFINED);
        }
    }

    /**
     * Answers only when exactly one call exists and it is waiting to be answered. No calls,
     * several calls, or a single call in another state all reply "No incoming call".
     */
    private void handleCallAnswering() throws RemoteDebugException {
        CallData call;

        PhoneController phoneController = mPhoneController;
        ArrayList<CallData> callList = phoneController.getCallListCopy();

        if (!callList.isEmpty()) {
            if (callList.size() == 1) {
                call = callList.get(0);
                // && binds tighter than ||, so a call is rejected when it is null, or when it is
                // neither STATE_INCOMING nor STATE_EARLY with direction 1. An incoming call is
                // accepted in either direction.
                if (call == null || call.getCallState() != ECallStates.STATE_INCOMING && (call.getCallState() != ECallStates.STATE_EARLY || call.getDirection() != 1)) {
                    Log.e("handleCallAnswering - The call is null, or it's not in STATE_INCOMING/STATE_EARLY.");
                    mRemoteDebugController.sendResponse("No incoming call\n");
                    return;
                }
            }
            else {
                Log.w("handleCallAnswering - Other types of calls are not supported.");
                mRemoteDebugController.sendResponse("No incoming call\n");
                return;
            }
        }
        else {
            mRemoteDebugController.sendResponse("No incoming call\n");
            return;
        }

        // A failure to accept is only logged, and "Call answered" is sent either way.
        try {
            phoneController.incomingVoipCallAccepted(call.getCallId(), true);
        } catch (Throwable e) {
            Log.fail("handleCallAnswering - Unable to handle user action: ", e);
        }
        mRemoteDebugController.sendResponse("Call answered\n");
    }

    /**
     * Chooses one target: a present incoming call is declined, otherwise the active call is hung
     * up, and with no active call a conference is hung up entirely. Any failure posts an error
     * status, yet once at least one call exists the reply is always "Call terminated".
     */
    private void handleCallTermination(Context context) throws RemoteDebugException {
        PhoneController phoneController = mPhoneController;
        if (phoneController.getCallCount() > 0) {
            boolean success = true;
            // Both the in-progress flag and a non-null incoming call are needed; otherwise the
            // active call is used.
            boolean incomingCall = phoneController.isIncomingCallInProgress() && phoneController.getIncomingCall() != null;//Is incoming call active
            CallData call = (incomingCall) ? phoneController.getIncomingCall() : phoneController.getActiveCall();
            if (call != null) {
                if (!incomingCall) {
                    success = phoneController.hangup(call.getCallId());
                } else {
                    try {
                        phoneController.incomingVoipCallDeclined(call.getCallId());
                        // Marked cancelled only after the decline returned without throwing.
                        call.setCallCancelled(true);
                    } catch (Throwable e) {
                        Log.fail("handleCallTermination - Incoming call decline error - ", e);
                        success = false;
                    }
                }
            } else {
                // No single target was found, so only a conference can still be ended; otherwise
                // the attempt counts as failed.
                if (phoneController.getCallsApi().isConference()) {
                    success = phoneController.hangupAll();
                } else {
                    success = false;
                }
            }
            if (!success) {
                String callStatus = context.getString(R.string.tPhoneTabCallError);
                RemoteDebugStatusMessage message = new RemoteDebugStatusMessage(callStatus, RemoteDebugStatusMessage.ECategory.PHONE, RemoteDebugStatusMessage.EType.ERROR);
                mRemoteDebugController.statusChanged(message, EHdaConnectionStatus.UNDEFINED);
            }
            mRemoteDebugController.sendResponse("Call terminated\n");
        } else {
            mRemoteDebugController.sendResponse("No active calls\n");
        }
    }

    /**
     * Toggles recording: it turns recording on when possible, otherwise off when possible, and
     * sends an error only when neither is possible. The FeatureCallRecording setting must be true
     * first, and a successful toggle sends no reply from this method.
     */
    private void handleCallRecording() throws RemoteDebugException {
        ISettings<ESetting> settings = mSettings;
        if (!settings.getBool(ESetting.FeatureCallRecording)) {
            Log.d("handleCallRecording - Recording is not supported in current build");
            mRemoteDebugController.sendResponse("Recording is not supported in current build\n");
            return;
        }

        PhoneController phoneController = mPhoneController;
        if (phoneController.getCallRecordingModule().isTurnOnRecordingPossible()) {
            phoneController.getCallRecordingModule().turnOnCallRecording(ECallRecordingEvent.CALL_RECORDING_FROM_CALL_COMMAND);
        } else {
            if (phoneController.getCallRecordingModule().isTurnOffRecordingPossible()) {
                phoneController.getCallRecordingModule().turnOffCallRecording();
            } else {
                Log.d("handleCallRecording - Turning on/off call recording is not possible. Call(s) are on local or remote hold.");
                mRemoteDebugController.sendError("The call is already being recorded, or there are no active calls\n");
            }
        }
    }

    private void handleStats(Context context) throws RemoteDebugException {
        mRemoteDebugController.sendResponse(getCallStatsString(context));
    }

    private void handleVoiceQualityMonReport(Context context) throws RemoteDebugException {
        mRemoteDebugController.sendResponse(getVoiceQualityMonitorReport(context));
    }

    /**
     * Prefixes a header, and falls back to the tHdaVoiceQualityReportError string when CallManager
     * returns an empty report.
     */
    private String getVoiceQualityMonitorReport(Context context) {
        StringBuilder result = new StringBuilder("\nVoice quality monitor report\n\n");
        CallManager callManager = mSipStackManagerWeakReference.get().getCallManager();
        String voiceQualityMonitorReport = callManager.getVoiceQualityMonitorReport();
        if (voiceQualityMonitorReport.isEmpty()) {
            result.append(context.getString(R.string.tHdaVoiceQualityReportError));
        } else {
            result.append(voiceQualityMonitorReport);
        }
        return result.toString();
    }

    /**
     * With calls present, statistics are collected per call. With none, getCallStatistics(-1) is
     * asked for statistics, and an empty answer leads to the tHdaCallStatsError string.
     */
    private String getCallStatsString(Context context) {
        String info;
        CallManager callManager = mSipStackManagerWeakReference.get().getCallManager();

        PhoneController phoneController = mPhoneController;
        ArrayList<CallData> callList = phoneController.getCallListCopy();
        if (!callList.isEmpty()) {
            info = extractCallStatsFromCurrentCalls(callManager, callList);
        } else {
            String callStatistics = callManager.getCallStatistics(-1);
            // null here lets the check below substitute the error text.
            info = !TextUtils.isEmpty(callStatistics) ? "\nCall statistics\n\n" + callStatistics : null;
        }
        // Only the no-call branch can reach this with empty text, because the per-call builder
        // always appends at least one header for a non-empty list.
        if (TextUtils.isEmpty(info)) {
            info = context.getString(R.string.tHdaCallStatsError);
        }
        return info;
    }

    /**
     * Numbers calls from 1 in list order, counting null entries too. For [A, null] it yields a
     * "Call 1 statistics:" block with A's statistics, then "Call 2 is null. No stats to retrieve".
     */
    private String extractCallStatsFromCurrentCalls(CallManager callManager, Iterable<CallData> callList) {
        int positionInList = 0;
        StringBuilder callsStatisticsInformation = new StringBuilder();
        for (CallData call : callList) {
            positionInList++;
            if (call != null) {
                callsStatisticsInformation.append(String.format(Locale.getDefault(), "\n\nCall %d statistics:\n", positionInList));
                callsStatisticsInformation.append(callManager.getCallStatistics(call.getCallId()));
            } else {
                callsStatisticsInformation.append(String.format(Locale.getDefault(), "\n\nCall %d is null. No stats to retrieve", positionInList));
            }
        }
        return callsStatisticsInformation.toString();
    }
}
