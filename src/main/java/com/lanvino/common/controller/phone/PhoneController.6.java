package com.lanvino.common.controller.phone;
import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.lanvino.common.R;
import com.lanvino.common.controller.accounts.core.Account;
import com.lanvino.common.controller.accounts.core.IAccounts;
import com.lanvino.common.controller.license.features.EFeature;
import com.lanvino.common.controller.phone.callrecording.CallRecordingModule;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.branding.EDtmfType;
import com.lanvino.common.controller.settings.core.Settings;
import com.lanvino.common.controller.video.IVideoCtrlObserver;
import com.lanvino.common.modules.BriaGraph;
import com.lanvino.common.modules.ModuleClassFinder;
import com.lanvino.common.modules.android.BackgroundOrForegroundState;
import com.lanvino.common.observers.ECallStates;
import com.lanvino.common.observers.ICallStateObserver;
import com.lanvino.common.permission.PermissionHandler;
import com.lanvino.common.sdkwrapper.CallData;
import com.lanvino.common.sdkwrapper.ICallManagerObserver;
import com.lanvino.common.sdkwrapper.SipStackManager;
import com.lanvino.common.sdkwrapper.telephony.event.CallFeatureEvent;
import com.lanvino.common.sdkwrapper.telephony.listener.CallFeatureListener;
import com.lanvino.common.sip.SipResponseCode;
import com.lanvino.common.tapi.ITAPISessionObserver;
import com.lanvino.common.util.BriaError;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.SyncObservableDelegate;
import com.lanvino.common.util.phone.PhoneNumberUtils;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.StringTokenizer;

public class PhoneController implements ICallStateObserver, ITAPISessionObserver, ICallManagerObserver, IVideoCtrlObserver
{

    /**
     * Order matters: an entry's index is the integer code used for local tones.
     */
    private static final String[] ARRAY_DTMF = {
            "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "*", "#", "A", "B", "C", "D"
    };

    protected BriaError mBriaError;

    /**
     * Iteration over this list must hold the list's own lock.
     */
    protected final List<CallData> mCalls = Collections.synchronizedList(new ArrayList<CallData>());

    private IPhoneCtrlEvents.EPhoneState mPhoneState;

    protected IAccounts mAccounts;

    private CallRecordingModule mCallRecordingModule;

    private boolean mSwapCall;

    private int MAX_CALLS;

    private boolean mInternalMicState;

    private EPhoneAudioOutput mPhoneAudioOutput = EPhoneAudioOutput.eHandsetEarpiece;

    private String mSavedDialerNumber; // last number entered in the dialer, used for saving/restoring its state

    protected Settings mSettings;

    private volatile boolean mNativeCallInProgress;

    private DialData mDialData;

    private final SyncObservableDelegate<IPhoneCtrlObserver> mObservers = new SyncObservableDelegate<>();

    /**
     * Transfers a call (blind transfer). The call is held first if it is not already on hold.
     *
     * @param callId
     *         Call to transfer.
     * @param sipUri
     *         The destination to transfer to.
     * @param account
     *         Account to send Refer from, or null to use the primary account.
     */
    public void transfer(final int callId, String sipUri, Account account)
    {
        Log.d("transfer - initiating transfer to " + sipUri);
        // Failures are reported by setting mBriaError, not by throwing.
        if (TextUtils.isEmpty(sipUri))
        {
            Log.e("transfer - failure (target uri is empty)");
            final String msg = getContext().getString(R.string.msgTransferError);
            mBriaError = new BriaError(msg);
            return;
        }
        // A null account falls back to the primary account; with neither, the transfer stops with
        // an error.
        if (account == null)
            account = mAccounts.getPrimaryAccount();
        if (account == null)
        {
            Log.e("transfer - failure (account is null)");
            final String msg = getContext().getString(R.string.tNoSipActiveAccount);
            mBriaError = new BriaError(msg);
            return;
        }

        // Letters are converted before the DTMF branch so both transfer methods receive the digit
        // form.
        if (mSettings.getBool(ESetting.TurnLettersToNumbers))
            sipUri = PhoneNumberUtils.convertedLettersToNumbers(sipUri);

        if (mSettings.getBool(ESetting.FeatureUseDtmfTransfer))
        {
            dtmfTransfer(callId, sipUri, false);
            return;
        }

        final String domain = account.getStr(EAccountSetting.Domain);
        final String transferUri = normalizeSipUri(sipUri, account, domain);

        final SipStackManager stackRef = getStackManager();
        final CallFeatureListener l = new CallFeatureListener()
        {
            @Override
            public void featureCompleted(CallFeatureEvent e)
            {
                CallFeatureListener transferFeatureListener = new CallFeatureListener()
                {
                    @Override
                    public void featureCompleted(CallFeatureEvent event)
                    {
                        Log.i("transfer - TransferFeature completed");
                        CallData callData = getCall(callId);
                        if (callData != null)
                            callData.setBlindTransferInited(false);
                        if (event != null)
                        {
                            // Any status other than 200 is a failure; the call is resumed only if
                            // this transfer put it on hold, and its transfer status is reset to 0.
                            if (event.getStatusCode() != SipResponseCode.SC_OK.getCode())
                            { // Resume current session
                                Log.i("transfer - failure (blind transfer failed for call-id " + callId + ")");
                                if (callData != null
                                        && callData.getForcedHoldByVOIPCall()
                                        && callData.getForcedHoldByVOIPCallId() == callId)
                                {
                                    Log.i("transfer - failure (blind transfer failed, resume the held call " + callId + ")");
                                    callData.setForcedHoldByVOIPCall(false);
                                    callData.setForcedHoldByVOIPCallId(-1);
                                    resume(callId);
                                }
                                if (callData != null)
                                    callData.setTransferStatus(0);
                            }
                            else
                                Log.i("transfer - success (blind transfer completed for call-id " + callId + ")");
                        }
                    }
                };

                CallData callData = getCall(callId);
                // Forced-hold flags are set only when a hold was actually performed (non-null
                // event); they store the call's own id so a failed transfer resumes exactly this
                // call.
                if (callData != null && e != null)
                { // Set the calls "forced onHold" attributes..
                    callData.setForcedHoldByVOIPCall(true);
                    // This only tracks the call-ID for a potential Resume..
                    callData.setForcedHoldByVOIPCallId(callId); // Store the call-id to be transfered.
                }

                // blind transfer current call
                if (stackRef != null && !stackRef.getCallManager().transferCall(callId, transferUri, transferFeatureListener))
                {
                    final String msg = getContext().getString(R.string.tPhoneTabTransferNotPossible);
                    mBriaError = new BriaError(msg);
                    Log.e("transfer - failure (unable to transfer to " + transferUri + ")");
                }
            }
        };

        // blindTransferInited is set before the hold and cleared when the transfer completes,
        // whatever the outcome.
        CallData callData = getCall(callId);
        if (callData != null)
            callData.setBlindTransferInited(true);
        // The call is held first and the transfer runs from the hold callback; a call already on
        // hold, or not in the list, goes straight to the transfer with a null event.
        if (callData != null && !callData.getOnHold())
        {
            if (stackRef != null)
                stackRef.getCallManager().hold(callId, l);
        }
        else
            l.featureCompleted(null);
    }

    private void dtmfTransfer(final int callId, final String sipUri, final boolean attendedTransfer)
    {
        Log.d("dtmfTransfer - callId = " + callId + ", sipUri = " + sipUri + ", attendedTransfer = " + attendedTransfer);
        // DTMF transfer always uses the primary account, even when transfer() was given another
        // one; a DTMF type other than SIP only logs a warning.
        Account account = mAccounts.getPrimaryAccount();

        if (account != null)
        {
            EDtmfType dtmfType = (EDtmfType) account.getEnum(EAccountSetting.DtmfType, EDtmfType.class);
            if (dtmfType != EDtmfType.SIP)
                Log.w("dtmfTransfer - DTMF type is [" + dtmfType + "] but it should be SIP INFO, so transfer can be failed");
        }

        String dtmfTransferFormattedNumber = prepareNumberForNativeDialer(sipUri);

        if (TextUtils.isEmpty(dtmfTransferFormattedNumber))
        {
            Log.e("dtmfTransfer - failure(target uri is empty)");
            final String msg = getContext().getString(R.string.msgTransferError);
            mBriaError = new BriaError(msg);
            return;
        }

        // The DtmfTransferSequence setting is a format string, and the prepared number fills its
        // placeholder.
        final String dtmfTransferSequence = String.format(mSettings.getStr(ESetting.DtmfTransferSequence), dtmfTransferFormattedNumber);
        Log.d("dtmfTransfer - dtmfTransferFormattedNumber = " + dtmfTransferSequence);
        Runnable sendDtmfTask = () ->
        {
            // Delimiters come back as tokens, so each comma is a 250 ms pause and each run between
            // commas is sent as one DTMF string; "*2,123#" sends "*2", waits 250 ms, then sends
            // "123#".
            StringTokenizer dtmfTokenizer = new StringTokenizer(dtmfTransferSequence, ",", true);

            while (dtmfTokenizer.hasMoreTokens())
            {
                String dtmf = dtmfTokenizer.nextToken();
                if (",".equals(dtmf))
                {
                    Log.d("dtmfTransfer - PAUSE 250ms");
                    try
                    {
                        // The sleeps are why the sequence runs on its own thread rather than the
                        // caller's.
                        Thread.sleep(250);
                    }
                    catch (InterruptedException e)
                    {
                        // An interrupt only cuts that pause short; the rest of the sequence is
                        // still sent.
                        Log.e("dtmfTransfer - exception: " + e.toString());
                    }
                }
                else
                {
                    // sendDtmf also plays the tone locally; a multi-character token has no local
                    // tone code and maps to -1.
                    sendDtmf(callId, dtmf);
                }
            }
        };

        if (attendedTransfer)
        {
            Log.d("dtmfTransfer - attach observer for call ended event");
            // Detaching first keeps the call-ended observer registered once when attended DTMF
            // transfers repeat.
            mObservers.detachObserver(mDtmfTransferCallEndedObserver);
            mObservers.attachWeakObserver(mDtmfTransferCallEndedObserver);
        }
        new Thread(sendDtmfTask, "DtmfTransferThread").start();
    }

    /**
     * Issues attended transfer command.
     *
     * @param callId1 call to transfer
     * @param callId2 call to receive transferred call
     */
    public void transferReplace(final int callId1, final int callId2)
    {
        if (mSettings.getBool(ESetting.FeatureUseDtmfTransfer))
        {
            // In DTMF mode the digits go out on callId2, and the target is callId1's remote URI.
            dtmfTransfer(callId2, getCall(callId1).getRemoteUri(), true /*attended transfer*/);
            return;
        }

        SipStackManager stackRef = getStackManager();
        if (stackRef == null)
        {
            return; // Destroyed
        }

        CallFeatureListener l = event -> Log.i("transferReplace - call-id " + callId1 + ", " + callId2 + ", attended transfer completed");
        stackRef.getCallManager().transferWithReplaces(callId1, callId2, l);
    }

    /**
     * Splits conference call into separate calls.
     */
    public void splitConference()
    {
        SipStackManager stackRef = getStackManager();
        if (stackRef == null)
        {
            return; // Destroyed
        }

        Log.d("splitConference");

        // Every current call is treated as a conference member.
        int[] conferenceCallIds = new int[mCalls.size()];
        for (int i = 0; i < mCalls.size(); i++)
            conferenceCallIds[i] = mCalls.get(i).getCallId();

        // Recording that covers these calls is split and paused before the conference itself is
        // split.
        if (mCallRecordingModule.isCallRecordingActive(conferenceCallIds))
            mCallRecordingModule.splitAndPauseConferenceCallRecording(conferenceCallIds);

        CallFeatureListener l = new CallFeatureListener()
        {
            @Override
            public void featureCompleted(CallFeatureEvent e)
            {
                Log.i("splitConference - success");
            }
        };
        stackRef.getCallManager().splitConference(l);
    }

    //*** Tones

    /**
     * Sends Dual-Tone Multiple Frequency (DTMF) to a call and plays it locally.
     */
    public void sendDtmf(int callId, String digits)
    {
        playDtmfLocally(findDtmfToIntCode(digits), true);
        sendDtmfWithoutSound(callId, digits);

    }

    /**
     * Sends Dual-Tone Multiple Frequency (DTMF) to a call
     * without sound being played.
     *
     * @param aCallId
     *         The call-id of the call to use.
     * @param aDigits
     *         The DTMF digits. e.g. "{@code 1}" or "{@code ***}" or "{@code A}". Legal DTMF digits are: 0-9 * # A B C and D
     */
    public void sendDtmfWithoutSound(int aCallId, String aDigits)
    {
        SipStackManager stackRef = getStackManager();
        if (stackRef != null)
            stackRef.getCallManager().sendDtmf(aCallId, aDigits);
    }

    /**
     * @param aDigits
     *         A valid DTMF code. String for example "A","1","0","*","#"
     * @return index of the code in the DTMF table, or -1 if not found
     */
    private int findDtmfToIntCode(String aDigits)
    {
        int CODE_DTMF = -1;

        // The code is the index in ARRAY_DTMF, matched ignoring case: "5" gives 5, "*" 10, "#" 11,
        // "a" 12, "D" 15; anything else, including multi-digit strings, gives -1.
        for (int i = 0; i < ARRAY_DTMF.length; i++)
        {
            if (ARRAY_DTMF[i].equalsIgnoreCase(aDigits))
            {
                CODE_DTMF = i;
                break;
            }
        }
        return CODE_DTMF;
    }

    /**
     * Returns current phone state.
     */
    public IPhoneCtrlEvents.EPhoneState getPhoneState()
    {
        return mPhoneState;
    }

    /**
     * Plays given Dual-Tone Multiple Frequency (DTMF) to a call, without actually sending it to remote
     * party.
     */
    public void playDtmf(int aDigit)
    {
        playDtmfLocally(aDigit, false);
    }

    public boolean isConferenceCall()
    {
        // A conference needs between two and MAX_CALLS calls while the phone is in a call, and
        // every call must carry the conference flag.
        if (mCalls.size() > MAX_CALLS || mCalls.size() < 2 || mPhoneState != IPhoneCtrlEvents.EPhoneState.eInCall)
            return false;
        for (CallData call : mCalls)
            if (!call.getInConference())
                return false;
        return true; // All attached calls have conference flag; this should be a conference then.
    }

    //*** Audio

    /**
     * Remembers the last number of the dialer.
     */
    public void setSavedDialerNumber(final String number)
    {
        mSavedDialerNumber = number;
    }

    public String getSavedDialerNumber()
    {
        return mSavedDialerNumber;
    }

    public void setMicrophoneMute(boolean aOnOff)
    {
        Log.d("setMicrophoneMute - mute: " + aOnOff);
        SipStackManager ref = getStackManager();
        if (ref != null)
        {
            ref.getSoundManager().setMicrophoneMute(aOnOff);
        }
    }

    /**
     * If aFireEvent value is true then the microphone mute event will be fired
     * else not fired.
     */
    public void setMicrophoneMute(boolean aOnOff, boolean aFireEvent)
    {
        Log.d("setMicrophoneMute - mute: " + aOnOff);
        SipStackManager ref = getStackManager();
        if (ref != null)
        {
            ref.getSoundManager().setMicrophoneMute(aOnOff, aFireEvent);
        }
    }

    private void saveInternalMicrophoneState(final boolean aOnOff)
    {
        Log.d("saveInternalMicrophoneState - mute: " + aOnOff);
        mInternalMicState = aOnOff;
    }

    private void restoreInternalMicrophoneState()
    {
        Log.d("restoreInternalMicrophoneState - mute: " + mInternalMicState);
        setMicrophoneMute(mInternalMicState);
    }

    private void restoreInternalPhoneOutputState()
    {
        Log.d("restoreInternalPhoneOutputState - output state: " + mPhoneAudioOutput);
        setPhoneAudioOutput(mPhoneAudioOutput);
    }

    public boolean isMicrophoneMuted()
    {
        SipStackManager ref = getStackManager();
        // Without a stack the microphone is reported as muted.
        if (ref == null)
            return true;
        return ref.getSoundManager().isMicrophoneMuted();
    }

    public boolean isNativeCallInProgress()
    {
        return mNativeCallInProgress;
    }

    public void swap()
    {
        Log.d("swap");

        // Exactly two calls are required, and a swap still waiting for its hold or resume
        // callbacks blocks a new one.
        if (mCalls.size() != 2 || mSwapCall)
        {
            Log.e("swap - failure(call size " + mCalls.size() + " swap in progress = " + mSwapCall + ")");
            // Can only swap when two calls are in progress..
            return;// Not allowed
        }

        try
        {
            boolean incomingCallFound = false, outgoingCallFound = false;
            CallData callToResume = null, callToHold = null;
            synchronized (mCalls)
            {
                for (CallData c : mCalls)
                {
                    // A held call becomes the hold side and a confirmed call the resume side; a
                    // ringing incoming or calling outgoing call takes the resume side only if no
                    // earlier call in the list already did.
                    if (c.getCallState() == ECallStates.STATE_ON_HOLD)
                        callToHold = c;
                    else if (c.getCallState() == ECallStates.STATE_CONFIRMED)
                        callToResume = c;
                    else if ((c.getCallState() == ECallStates.STATE_INCOMING || c.getCallState() == ECallStates.STATE_EARLY)
                            && c.getDirection() == 1 // incoming
                            && callToResume == null)
                    {
                        incomingCallFound = true;
                        callToResume = c;
                    }
                    else if ((c.getCallState() == ECallStates.STATE_CALLING || c.getCallState() == ECallStates.STATE_EARLY)
                            && c.getDirection() == 0 // outgoing
                            && callToResume == null)
                    {
                        outgoingCallFound = true;
                        callToResume = c;
                    }
                }
            }
            if (callToResume == null && callToHold == null)
            {
                Log.e("swap - failure (calls have to be in confirmed state to swap)");
                return;// Not allowed..
            }

            // Only one side was found, so the other of the two calls takes the remaining role by
            // its position in the list.
            if (callToResume == null)
            { // Make an assumption on the after state..
                if (mCalls.get(0).getCallId() == callToHold.getCallId())
                    callToResume = mCalls.get(1);
                else
                    callToResume = mCalls.get(0);
            }
            else
            // Make an assumption on the after state..
            {
                if (mCalls.get(0).getCallId() == callToResume.getCallId())
                    callToHold = mCalls.get(1);
                else
                    callToHold = mCalls.get(0);
            }

            // Put the call with focus on hold and resume other one.
            if (!callToResume.getForcedHoldByVOIPCall() && (getRequestedCallId() == -1
                    || getRequestedCallId() == callToResume.getCallId()
                    || getRequestedCallId() != callToHold.getCallId()))
            {
                // The two calls trade roles unless the call picked to resume is already force-held
                // or the requested (focus) call is callToHold, so the call that currently has
                // focus is the one that gets held.
                CallData reserve = callToResume;
                callToResume = callToHold;
                callToHold = reserve;
            }
            // After any exchange, callToResume is the call that gains focus; its id becomes the
            // requested call id once the resume completes.
            final int oldActiveCallId = callToResume.getCallId();
            final int oldHoldCallId = callToHold.getCallId();

            final CallData cancelledCall = callToResume;
            final SipStackManager stackSync = getStackManager();
            CallFeatureListener resumeFeatureListener = new CallFeatureListener()
            {
                @Override
                public void featureCompleted(CallFeatureEvent event)
                {
                    if (event != null && event.getStatusCode() != SipResponseCode.SC_OK.getCode())
                    {
                        mSwapCall = false;
                        Log.e("swap - failure (cannot swap calls, hold failed)");
                        return;
                    }

                    CallFeatureListener resumeListener = new CallFeatureListener()
                    {
                        @Override
                        public void featureCompleted(CallFeatureEvent event)
                        {
                            mSwapCall = false;
                            Log.d("swap - success");

                            // Requested CallId is always the one with focus, so update it if it differs
                            if (getRequestedCallId() != oldActiveCallId)
                                setRequestedCallId(oldActiveCallId);
                        }
                    };

                    // Resume orig onHold call
                    if (cancelledCall.getForcedHoldByVOIPCall() && cancelledCall.getForcedHoldByVOIPCallId() == oldHoldCallId)
                    {
                        // Only a hold placed by a swap or by accepting another call, and recorded
                        // with the id of the call now giving way, is undone here; a hold the user
                        // placed is left alone.
                        Log.i("swap - active call held, resuming held call");
                        cancelledCall.setForcedHoldByVOIPCall(false);
                        cancelledCall.setForcedHoldByVOIPCallId(-1);
                        if (stackSync != null)
                            if (!stackSync.getCallManager().resume(cancelledCall.getCallId(), resumeListener))
                            {
                                Log.e("swap - unable to execute resume");
                                // A resume that cannot start still runs the listener with null, so
                                // mSwapCall is cleared and the requested call id is updated.
                                resumeListener.featureCompleted(null);// Mark as if we completed
                            }
                        return;
                    }
                    else
                        Log.d("swap - call to be resumed was actively held by the user");
                    // No resume is sent on this path, so completion is signalled directly.
                    resumeListener.featureCompleted(null);
                    onCallStateChange(cancelledCall.getCallId());
                }
            };

            // The hold counts as forced, pointing at the call being resumed, only for a plain
            // active call; a later swap back then resumes it automatically.
            boolean holdby486 = false;
            if (!incomingCallFound && !outgoingCallFound && !callToHold.getOnHold())
            {
                holdby486 = true;
            }

            if (incomingCallFound)
            { // Do a "fake hold", that is just ignore
              // the press, until the incoming call is removed.
                Log.d("swap - skipping call hold on the incoming call");
                // mSwapCall is set before the listener runs, so the listener's own reset is the
                // value that remains.
                mSwapCall = true;
                resumeFeatureListener.featureCompleted(null);
            }
            else if (outgoingCallFound)
            { // Cancel the outgoing call instead of holding it
                // An outgoing call that is not yet answered is not held; it is marked cancelled
                // and hung up instead.
                callToHold.setCallCancelled(true);
                updateCallDataAsync(callToHold.getRemoteUri(), callToHold, callToHold.getRemoteDisplayName());
                Log.d("swap - cancelling the outgoing call");
                if (stackSync != null)
                    stackSync.getCallManager().hangupCall(callToHold.getCallId());
                mSwapCall = true;
                resumeFeatureListener.featureCompleted(null);
            }
            else if (!callToHold.getOnHold())
            { // Hold current call
                // Forced-hold flags and mSwapCall are set only when the hold request is accepted;
                // if hold returns false nothing changes and no swap is pending.
                if (stackSync == null || stackSync.getCallManager().hold(callToHold.getCallId(), resumeFeatureListener))
                {
                    callToHold.setForcedHoldByVOIPCall(holdby486);
                    callToHold.setForcedHoldByVOIPCallId(holdby486 ? callToResume.getCallId() : -1);
                    mSwapCall = true;
                }
            }
            else
            {
                Log.d("swap - Current call already on hold");
                mSwapCall = true;
                resumeFeatureListener.featureCompleted(null);
            }
        }
        catch (Exception ex)
        {
            // Any exception clears mSwapCall so later swaps are not refused.
            Log.e("swap - exception: " + ex, ex);
            mSwapCall = false;
        }
    }

    public boolean isSwapInProgress()
    {
        return mSwapCall;
    }

    public boolean microphonePermissionResult(final int requestCode, String permissions[], int[] grantResults)
    {
        final SipStackManager ref = getStackManager();
        // The SIP phone receives the permission result before the pending dial is handled.
        if (ref != null)
            ref.getSipPhone().onRequestPermissionsResult(requestCode, permissions, grantResults);

        // An empty result means the request was cancelled
        final boolean result = (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
        if (result)
        {
            // A dial deferred for the microphone permission is placed only once the permission is
            // granted.
            if (mDialData != null)
            {
                call(mDialData.contact, mDialData.account, mDialData.contactDisplayName, mDialData.offerVideo, mDialData.forGrab, mDialData.callType,
                        mDialData.isPrefixCall, mDialData.isVccs, "other");
            }
        }

        // The pending dial is dropped whether or not permission was granted, so it is never
        // retried later.
        mDialData = null;
        return result;
    }

    public void incomingVoipCallAccepted(int callId)
    {
        incomingVoipCallAccepted(callId, false);
    }

    public void incomingVoipCallAccepted(int callId, boolean forceCallUi)
    {
        final SipStackManager ref = getStackManager();
        if (ref != null)
        {
            Log.d("incomingVoipCallAccepted - call: " + callId);
            stopRingtone();

            boolean videoEnabled = false;
            boolean alwaysOfferVideo = false;
            boolean muteCall = false;

            // Video is offered only if the feature is licensed, enabled globally and enabled on
            // the call's account.
            boolean isLicensed = BriaGraph.INSTANCE.getLicenseController().checkFeature(EFeature.Video);
            final boolean systemVideoEnabled = isLicensed && mSettings.getBool(ESetting.VideoEnabled);
            CallData call = null;
            synchronized (mCalls)
            {
                for (CallData c : mCalls)
                    if (c.getCallId() == callId)
                    {
                        call = c;
                        break;
                    }
            }

            if (call != null)
            {
                Account account = call.getAccount();
                if (systemVideoEnabled && account != null)
                {
                    videoEnabled = account.getBool(EAccountSetting.VideoEnabled);
                    alwaysOfferVideo = account.getBool(EAccountSetting.AlwaysOfferVideo);
                }
                // Without RECORD_AUDIO the call is answered muted and the microphone is not
                // unmuted afterwards.
                muteCall = !PermissionHandler.checkPermission(getContext(), Manifest.permission.RECORD_AUDIO);
                if (muteCall)
                    Log.d("incomingVoipCallAccepted - no record audio permission, mute the call");
            }

            // A call that is missing or already disconnected is not answered; the ringtone has
            // already been stopped.
            if (call == null || call.getCallState() == ECallStates.STATE_DISCONNECTED)
            {
                Log.d("incomingVoipCallAccepted - " + ((call == null) ? "unable to find call" : "call being accepted has been disconnected"));
                return;
            }

            // Bring the call UI to front when the call uses the native dialer UI and the app is in background
            if (call.isUsingNativeDialerUi() &&
                    BriaGraph.INSTANCE.getBackgroundOrForegroundObservable().getCurrentState() == BackgroundOrForegroundState.Background)
            {

                Intent view = new Intent(getContext(), ModuleClassFinder.instance.getCallActivityClass());
                // NEW_TASK allows the start from a non-activity context; CLEAR_TOP brings an
                // existing call screen forward instead of stacking another.
                view.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                view.setAction(Intent.ACTION_VIEW);
                view.putExtra("AVOID_WIZARD", true);
                view.putExtra("CALL_ACTIVITY_ORIGIN", "native dialer + background");

                getContext().startActivity(view);
            }

            // The saved output route is applied before answering; audio focus is requested only
            // after the answer.
            ref.getSoundManager().setAudioOutput(mPhoneAudioOutput);

            ref.getCallManager().answerCall(callId, videoEnabled, alwaysOfferVideo, muteCall);
            ref.getSoundManager().requestAudioFocus();
            if (!muteCall)
                ref.getSoundManager().setMicrophoneMute(false);

            if (forceCallUi)
                fireOnForceCallUi();
        }
    }


    public void incomingVoipCallAccepted(final int callId, final int holdCallId)
    {
        Log.d("incomingVoipCallAccepted - with hold call: " + holdCallId);
        SipStackManager ref = getStackManager();
        if (ref == null)
            return; // Destroyed

        final CallFeatureListener l = new CallFeatureListener()
        {
            @Override
            public void featureCompleted(CallFeatureEvent e)
            {
                incomingVoipCallAccepted(callId);
            }
        };
        // holdCallId of -1 means no other call has to be put on hold.
        if (holdCallId == -1)
        {
            l.featureCompleted(null);
        }
        else if (ref.getCallManager().hold(holdCallId, l))
        {
            // The held call records the incoming call's id as its forced hold, so a later swap
            // back resumes it.
            CallData call = getCall(holdCallId);
            call.setForcedHoldByVOIPCall(true);
            call.setForcedHoldByVOIPCallId(callId);
        }
        else
        {
            // If the hold cannot start, the incoming call is left unanswered and an error is set.
            Log.e("incomingVoipCallAccepted - unable to hold call: " + holdCallId);
            final String msg = getContext().getString(R.string.tErrorOnCall);
            mBriaError = new BriaError(msg);
        }
    }
}
