package com.lanvino.common.controller.phone;
import android.Manifest;
import android.media.AudioManager;
import android.text.TextUtils;
import android.util.SparseIntArray;

import com.lanvino.common.R;
import com.lanvino.common.analytics.FirebaseEventsExecutor;
import com.lanvino.common.controller.accounts.core.Account;
import com.lanvino.common.controller.accounts.core.IAccounts;
import com.lanvino.common.controller.accounts.core.registration.ERegistrationState;
import com.lanvino.common.controller.collaboration.utils.SimpleVccsConference;
import com.lanvino.common.controller.phone.telecom.actions.IOutgoingCallActions;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.branding.EAccountType;
import com.lanvino.common.controller.settings.core.Settings;
import com.lanvino.common.controller.video.IVideoCtrlObserver;
import com.lanvino.common.modules.BriaGraph;
import com.lanvino.common.network.NetworkStateReceiver;
import com.lanvino.common.observers.ECallStates;
import com.lanvino.common.observers.ICallStateObserver;
import com.lanvino.common.permission.PermissionHandler;
import com.lanvino.common.sdkwrapper.CallData;
import com.lanvino.common.sdkwrapper.CallManager;
import com.lanvino.common.sdkwrapper.ICallManagerObserver;
import com.lanvino.common.sdkwrapper.SipStackManager;
import com.lanvino.common.sdkwrapper.telephony.event.CallFeatureEvent;
import com.lanvino.common.sdkwrapper.telephony.features.OutgoingCallFeature;
import com.lanvino.common.sdkwrapper.telephony.listener.CallFeatureListener;
import com.lanvino.common.tapi.ITAPISessionObserver;
import com.lanvino.common.util.AndroidUtils;
import com.lanvino.common.util.BriaError;
import com.lanvino.common.util.DeviceFeatures;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.Validator;
import com.lanvino.common.util.device.Device;
import com.lanvino.common.util.phone.PhoneNumberUtils;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class PhoneController implements ICallStateObserver, ITAPISessionObserver, ICallManagerObserver, IVideoCtrlObserver {
    /**
     * This is static, so the parked emergency number is shared by all instances until it is
     * consumed.
     */
    protected static String mCleanNumberToBeCalledWithNativeDialer;
    private int MAX_CALLS;
    protected IAccounts mAccounts;
    protected BriaError mBriaError;
    private DialData mDialData;
    protected List<String> mEmergencyNumberList;
    /**
     * volatile so that a change made on another thread is seen by the check before dialing.
     */
    private volatile boolean mNativeCallInProgress;
    private IPhoneCtrlEvents.EPhoneState mPhoneState;
    /**
     * Cleared at the start of each attempt. It is set only on the held-call path, and it decides
     * which dial the listener performs.
     */
    OutgoingCallFeature preparedDial;
    /**
     * Callers iterating this list must synchronize on it.
     */
    protected final List<CallData> mCalls = Collections.synchronizedList(new ArrayList<>());
    protected String mLastGoodDialledUri = "";
    /**
     * Written by rearrangeCallingString and read right after it and in the dial listener.
     */
    protected String lNormalizedNumber = "";
    protected String lOutUri = "";
    private EPhoneAudioOutput mPhoneAudioOutput = EPhoneAudioOutput.eHandsetEarpiece;
    protected Settings mSettings;
    private final DeviceFeatures mDeviceFeatures;
    private final AudioManager mAudioManager;
    private final Device mDevice;
    protected NetworkStateReceiver mNetworkStateReceiver;

    /**
     * Returns false only after setting mBriaError. True does not mean a VoIP call was dialed: it
     * is also returned when the request is parked for a permission prompt, handed to the native
     * dialer, sent as a BroadWorks enterprise call, or passed to the telecom framework, which may
     * still decline it.
     */
    protected boolean callWithDialData(DialData data) {
        //check SipStackManager availability
        SipStackManager stack = getStackManager();
        if (stack == null) {
            mBriaError = new BriaError(getContext().getString(R.string.msgNoSipStackAvailable));
            mDialData = data;
            return false;
        }
        BriaGraph.INSTANCE.getAddGpsSipHeader().updateLocation();

        data.contact = Validator.cleanSipAsPrefix(data.contact);

        Log.d("callWithDialData - call " + data.contact + " using " + data.account +(TextUtils.isEmpty(data.contactDisplayName) ? "" : " "+ data.contactDisplayName));
        Log.d("callWithDialData - offerVideo " + data.offerVideo + " forGrab=" + data.forGrab);

        // Analytics is sent before letters are turned into digits, so it sees the contact as
        // typed.
        FirebaseEventsExecutor.INSTANCE.sendOutgoingCallAnalyticsTrack(data, getCollaborationController(), mSettings, getCallCount() == 0);

        if(mSettings.getBool(ESetting.TurnLettersToNumbers)){
            data.contact = PhoneNumberUtils.convertedLettersToNumbers(data.contact);
        }

        // Checking microphone permissions is common to all call scenarios including native
        if (!PermissionHandler.checkPermission(getContext(), Manifest.permission.RECORD_AUDIO)) {
            Log.w("callWithDialData - missing microphone permission.");
            PermissionHandler.notify(Manifest.permission.RECORD_AUDIO, 120,
                    getContext().getString(R.string.tPermissionMicrophone));
            mDialData = data;
            return true;
        }

        // Only the part before the first '@' is matched against the emergency list, so a number
        // with a domain still counts as emergency.
        String cleanContact = data.contact;
        if (cleanContact.contains("@"))
            cleanContact = cleanContact.substring(0, cleanContact.indexOf("@"));

        boolean isEmergencynumber = Validator.isEmergencyNumber(mEmergencyNumberList, cleanContact);
        if (isEmergencynumber) {

            Log.d("callWithDialData - " + data.contact + " is emergency number. " + mDeviceFeatures.getHasTelephony());

            // Native routing applies only when filtering is on, the device has telephony, and the
            // E911 enhancement is off. In every other case an emergency number continues over VoIP
            // with isEmergencynumber still true.
            if(mSettings.getBool(ESetting.EmergencyNumbersFiltering)){
                if (mDeviceFeatures.getHasTelephony() && !mSettings.getBool(ESetting.FeatureE911Enhancement)) {
                    Log.d("callWithDialData - broadcasting intent ACTION_CALL number is " + data.contact);

                    // Without CALL_PHONE, the number is parked in the static field until the
                    // permission prompt is answered. In both branches the method returns true
                    // without a VoIP call.
                    if (!PermissionHandler.checkPermission(getContext(), Manifest.permission.CALL_PHONE))   {
                        mCleanNumberToBeCalledWithNativeDialer = data.contact;
                        PermissionHandler.notify(Manifest.permission.CALL_PHONE, 107, getContext().getString(R.string.tCallPhonePermMissingExpl));
                    }
                    else    {
                        FirebaseEventsExecutor.INSTANCE.sendEmergencyNumberTrack(data.contact, getContext());
                        directCallToNative(data.contact, true);
                    }
                    return true;
                }
                Log.d("callWithDialData - processing Emergency call over VoIP");
                FirebaseEventsExecutor.INSTANCE.sendEmergencyNumberTrack(data.contact, getContext());
            }
        }
        Account selectedPrimary = mAccounts.getPrimaryAccount();
        Account broadWorksAccount = mAccounts.getAccount(mSettings.getStr(ESetting.BroadWorksAccountId));
        // The enterprise path skips every check below: the call limit, the native-call block, hold
        // handling, and account choice. A contact without '@' gets the primary account's domain
        // appended. Any exception becomes a BriaError and returns false.
        if (getBroadworksModule() != null &&
                getBroadworksModule().isBroadworksFullEnabled() &&
                selectedPrimary != null &&
                broadWorksAccount != null &&
                selectedPrimary.getIdentifier().equals(broadWorksAccount.getIdentifier()) &&
                mSettings.getBool(ESetting.BroadWorksEnterpriseCall)) {
            try {

                String dialPlanString = data.contact;

                if (!dialPlanString.contains("@")) {

                    dialPlanString += "@" + selectedPrimary.getStr(EAccountSetting.Domain);
                }
                getBroadworksModule().callEnterpriseNumber(dialPlanString);
            } catch (Exception e) {
                mBriaError = new BriaError(getContext().getString(R.string.tBroadWorksServerIsBroken) + "\n" + getContext().getString(R.string.tBroadWorksEnterpriseCallCannotBeCompleted));
                return false;
            }
        } else {
            // Check the max number of calls
            Log.d("callWithDialData - mCalls size " + mCalls.size());
            // Every entry in mCalls counts toward the limit, whatever its state.
            if (mCalls.size() >= MAX_CALLS) {
                Log.d("callWithDialData - too many calls");
                mBriaError = new BriaError(getContext().getString(R.string.msgTooManyCalls));
                return false;
            }

            // A native call blocks VoIP only when the telecom framework is off.
            if (!isTelecomFrameworkEnabled() && mNativeCallInProgress) {
                mBriaError = new BriaError(getContext().getString(R.string.msgNativeCallInProgress));
                Log.w("callWithDialData - can not proceed with the call! Native call is in progress.");
                return false;
            }

            int heldCallId = -1;
            // Iterating a synchronizedList needs a manual lock on the list. If the loop returns
            // early for a pending outbound call, it returns inside this lock.
            synchronized (mCalls) {
                // The last confirmed call that is not on hold becomes heldCallId. Any outbound
                // attempt still in CALLING, or EARLY with direction 0, aborts the new call.
                // Incoming INCOMING or EARLY calls are rejected as busy.
                for (Iterator<CallData> it = mCalls.iterator(); it.hasNext();) {
                    CallData call = it.next();
                    if (call.getCallState() == ECallStates.STATE_CONFIRMED) {
                        if (!call.getOnHold()) {
                            heldCallId = call.getCallId();
                            Log.d("callWithDialData - call-id " + heldCallId + " is currently active, need to hold before making a new call");
                        }
                    }
                    else if (call.getCallState() == ECallStates.STATE_CALLING || (call.getCallState() == ECallStates.STATE_EARLY && call.getDirection() == 0)) {
                        Log.d("callWithDialData - ignoring outbound attempt while one is pending");
                        mBriaError = new BriaError(getContext().getString(R.string.tOutgoingCallInProgress));
                        return false;
                    } else if (call.getDirection() == 1 && (call.getCallState() == ECallStates.STATE_INCOMING || call.getCallState() == ECallStates.STATE_EARLY)) {
                        Log.d("callWithDialData - rejecting incoming call, since we are placing an outbound call");
                        stack.getCallManager().hangupCallBusy(call.getCallId());
                    }
                }
            }

            // Account order is: the requested account if it can take calls, then the selected
            // primary, then the first enabled SIP account. The last case also makes that account
            // the primary as a side effect, without checking that it can take calls; the check
            // further down covers it.
            Account lPrimaryAccount = data.account;
            if (lPrimaryAccount != null && !lPrimaryAccount.isCallCapable()) {
                lPrimaryAccount = null;
            }

            if (lPrimaryAccount == null) {
                if (selectedPrimary != null && selectedPrimary.isCallCapable()) {
                    lPrimaryAccount = selectedPrimary;
                } else {
                    //Use first enabled SIP account
                    List<Account> accounts = mAccounts.getAccounts(account -> account.getType() == EAccountType.Sip
                            && account.getBool(EAccountSetting.Enabled));

                    if (!accounts.isEmpty()) {
                        lPrimaryAccount = accounts.get(0);
                        mAccounts.setPrimaryAccount(lPrimaryAccount);
                        Log.i("callWithDialData - " + lPrimaryAccount.getIdentifier() + " is now the Primary Account");
                    }
                }
            }

            // Prefer a registered hardwired SIP account over the chosen one when the contact is in its domain
            if (lPrimaryAccount != null && mSettings.getBool(ESetting.FeatureX)) {
                List<Account> hardWiredAccounts = mAccounts.getAccounts(account -> account.getType() == EAccountType.Sip &&
                        account.getBool(EAccountSetting.Hardwired) &&
                        account.getState() == ERegistrationState.Registered);

                if (!hardWiredAccounts.isEmpty()) {
                    Account hardWiredAccount = hardWiredAccounts.get(0);
                    if (hardWiredAccount.getId() != lPrimaryAccount.getId()) {
                        if (data.contact.endsWith(hardWiredAccount.getStr(EAccountSetting.Domain))) {
                            lPrimaryAccount = hardWiredAccount;
                        }
                    }
                }
            }

            //check if account is valid
            if (null == lPrimaryAccount || !lPrimaryAccount.isCallCapable()) {
                Log.e("callWithDialData - primary account not found/not registered!");
                // Fall back to the native dialer when that feature is on
                if (mSettings.getBool(ESetting.FeatureNativeDialerFallback) && mDeviceFeatures.getHasTelephony()) {
                    Log.d("callWithDialData - featureNativeDialerFallback is true");
                    String cleanedNumber = prepareNumberForNativeDialer(data.contact);
                    Log.d("callWithDialData - number for native dialler prepared, original [" + data.contact + "] converted to [" + cleanedNumber + "]");
                    if (TextUtils.isEmpty(cleanedNumber)) {
                        Log.d("callWithDialData - unable to dial [" + data.contact + "] natively");
                    } else {
                        fireFallbackCallToNativeEvent(cleanedNumber);
                        return true;
                    }
                }
                mBriaError = new BriaError(getContext().getString(R.string.tNoSipActiveAccount));
                return false;
            }

            //check cell connection
            if (mNetworkStateReceiver.getActiveNetworkEvent().getNetworkType() == NetworkStateReceiver.ENetworkType.MOBILE) { //Using cell network connection
                // On mobile data, if the chosen account may not use VoIP, a different registered
                // primary account is tried once. If the global AllowVoipCalls setting is off,
                // switching accounts cannot help.
                boolean vopNotAllowed = (!stack.getCallManager().getAllowVoipCallAcc(lPrimaryAccount) || !mSettings.getBool(ESetting.AllowVoipCalls));

                if (vopNotAllowed
                        && selectedPrimary != null
                        && !lPrimaryAccount.getIdentifier().equals(selectedPrimary.getIdentifier())
                        && selectedPrimary.getState() == ERegistrationState.Registered) {
                    Log.i("callWithDialData - primary account registered and not the same as the account specified for calling");
                    lPrimaryAccount = selectedPrimary;
                    vopNotAllowed = ((!stack.getCallManager().getAllowVoipCallAcc(lPrimaryAccount)) || !mSettings.getBool(ESetting.AllowVoipCalls));
                }

                if (vopNotAllowed) {
                    mBriaError = new BriaError(getContext().getString(R.string.msgVoipCallsNotAllowed));
                    Log.w("callWithDialData - can not proceed with the call! No VoIP calls over cell data network are allowed.");
                    return false;
                }
            }

            // Rearrange the calling string
            rearrangeCallingString(data.contact, lPrimaryAccount, data.isPrefixCall);
            Log.d("callWithDialData - rearrangeCallingString: lNormalizedNumber: " + lNormalizedNumber + " lOutUri: " + lOutUri);

            final Account lAccount = lPrimaryAccount;
            // Snapshot of lOutUri for the listener, which runs later, possibly after another dial
            // has rewritten the field.
            final String lOutUri2 = lOutUri;
            final String tempContact = data.contact;
            final boolean isVccs = data.isVccs;
            final boolean suppressCallUI = data.suppressCallUI;
            final boolean featureCollabInCallEnabled = getCollaborationController().isCollabAvailable();

            SimpleVccsConference currentCollab = null;

            if (featureCollabInCallEnabled
                    && isVccs) {
                currentCollab = getCollaborationController().getMonitoredConference();
            }

            final String collabUrl  = currentCollab == null ? null : currentCollab.getOriginalURL();
            final boolean hostedCollab  = currentCollab != null && currentCollab.isHost();

            // Video is offered only when both the global and account video settings are on, and
            // either the caller asked for it or the account always offers it.
            boolean lOfferVideo = mSettings.getBool(ESetting.VideoEnabled) && lPrimaryAccount.getBool(EAccountSetting.VideoEnabled) && (data.offerVideo || lPrimaryAccount.getBool(EAccountSetting.AlwaysOfferVideo));

            if (mSettings.getBool(ESetting.HideMyNumber)) {
                lOutUri = lOutUri.substring(0, 4) + lOutUri.substring(4);
            }

            final String contactDisplayName = TextUtils.isEmpty(data.contactDisplayName) ? "" : data.contactDisplayName;
            final CallData.ECallType callType = data.callType;

            preparedDial = null;
            // This is a one-element array because locals captured by the anonymous classes must be
            // effectively final. success() writes it and the listener reads it.
            final boolean[] nativeDialerUi = { false };

            final int heldCall = heldCallId;

            final AudioManager lAudioManager = mAudioManager;
            // Capacity 7 matches the seven streams saved below.
            SparseIntArray volumes = new SparseIntArray(7);

            boolean zte = (mDevice.getManufacturer() == Device.EManufacturer.ZTE);
            final boolean is_zte = zte;

            String lMediaPath = data.sourcePath;

            // On ZTE devices the stream volumes are muted while dialing and restored once the call is placed
            if (zte) {
                volumes.put(AudioManager.STREAM_ALARM, lAudioManager.getStreamVolume(AudioManager.STREAM_ALARM));
                volumes.put(AudioManager.STREAM_DTMF, lAudioManager.getStreamVolume(AudioManager.STREAM_DTMF));
                volumes.put(AudioManager.STREAM_MUSIC, lAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
                volumes.put(AudioManager.STREAM_NOTIFICATION, lAudioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION));
                volumes.put(AudioManager.STREAM_RING, lAudioManager.getStreamVolume(AudioManager.STREAM_RING));
                volumes.put(AudioManager.STREAM_SYSTEM, lAudioManager.getStreamVolume(AudioManager.STREAM_SYSTEM));
                volumes.put(AudioManager.STREAM_VOICE_CALL, lAudioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL));

                // Volumes are zeroed only when DND alerting is allowed. The restore in the
                // listener checks the same condition again at restore time.
                if (AndroidUtils.canAlertInDndMode(getContext())) {
                    try {
                        lAudioManager.setStreamVolume(AudioManager.STREAM_ALARM, 0, 0);
                        lAudioManager.setStreamVolume(AudioManager.STREAM_DTMF, 0, 0);
                        lAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
                        lAudioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 0, 0);
                        lAudioManager.setStreamVolume(AudioManager.STREAM_RING, 0, 0);
                        lAudioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, 0, 0);
                        lAudioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, 0, 0);
                    } catch (SecurityException e) {
                        Log.e("callWithDialData - exception: " + e.getMessage());
                    }
                }
            }

            // Audio focus and output are set before the readiness wait, so they are in place when
            // the dial starts.
            stack.getSoundManager().requestAudioFocus();
            if (!restorePreviousAudioChoice()) {
                stack.getSoundManager().setAudioOutput(mPhoneAudioOutput);
            }

            // Wait up to 4 seconds for the account to become ready to place the call
            if (!lPrimaryAccount.isReadyToPlaceCall()) {
                lPrimaryAccount.forceForeground();
                int waitMs = 4000;
                // The account is polled every 200 ms, up to 20 times, on the calling thread. The
                // dial goes ahead even if the account is still not ready after 4 seconds.
                while (waitMs > 0 && !lPrimaryAccount.isReadyToPlaceCall()) {
                    try {
                        Thread.sleep(200L);
                        waitMs -= 200;
                    } catch (Exception e) {}
                }
            }

            final SipStackManager manager = stack;
            // The native-dialer flag starts false and is overwritten from the telecom answer
            // before dial or prepareDial uses it.
            final CallManager.DialData cmDialData =
                    CallManager.DialData.builder()
                            .setOutUri(lOutUri)
                            .setAccount(lPrimaryAccount)
                            .setDoOfferVideo(lOfferVideo)
                            .setSourcePath(lMediaPath)
                            .setCallType(callType)
                            .setCollabUrl(collabUrl)
                            .setHostedCollab(hostedCollab)
                            .setIsVccs(isVccs)
                            .setIsTelecomEnabled(isTelecomFrameworkEnabled())
                            .setSuppressCallUI(suppressCallUI)
                            .setUseNativeDialerUi(false)
                            .setIsEmergencyNumber(isEmergencynumber)
                            .setDisplayName(contactDisplayName)
                            .build();

            // The same listener runs in two ways. It is called directly when no call needs
            // holding, and it is passed as the hold-completion callback otherwise. In the second
            // case, preparedDial is set and is executed instead of dialing afresh.
            final CallFeatureListener listener = new CallFeatureListener() {

                @Override
                public void featureCompleted(CallFeatureEvent event) {
                    int callId;
                    if (preparedDial != null) {
                        callId = manager.getCallManager().executeDial(preparedDial);
                    } else {
                        cmDialData.useNativeDialerUi = nativeDialerUi[0];
                        callId = manager.getCallManager().dial(cmDialData);
                    }

                    // A negative id means the dial failed. The phone returns to idle only if no
                    // other calls remain. The failure is still written to the call log as an
                    // outgoing call with id -1.
                    if (callId < 0) {
                        Log.d("callWithDialData - call failed " + lOutUri);
                        if (mCalls.isEmpty()) {
                            resetPhoneState(IPhoneCtrlEvents.EPhoneState.eIdle);
                        }
                        String remoteUserNoDialPlanApplied = lOutUri2;
                        String toShow = remoteUserNoDialPlanApplied;
                        // The normalized number, when set, is shown instead of the raw URI.
                        if (!TextUtils.isEmpty(lNormalizedNumber)) {
                            toShow = lNormalizedNumber;
                        }
                        String msg = String.format(getContext().getString(R.string.tPhoneTabCallFailedUsingAcc), toShow, lAccount.getIdentifier());
                        String tryPlaybackString = String.format(getContext().getString(R.string.tTryPlaybackStream), getContext().getString(R.string.tPlaybackStream), getContext().getString(R.string.tAdvancedSettings), getContext().getString(R.string.tDeviceHardware));
                        msg += "\n\n" + tryPlaybackString;
                        mBriaError = new BriaError(msg);

                        CallData call = new CallData(-1, remoteUserNoDialPlanApplied, -1, "other");
                        call.setCallType(callType);
                        call.setAccount(lAccount);
                        call.setCallState(ECallStates.STATE_CALLING);
                        call.setPrevCallState(call.getCallState());
                        call.setDirection(0);
                        call.setContactDisplayName(contactDisplayName);
                        if (getNumberForCallLog() != null) {
                            call.setRemoteUserNoDialPlanApplied(getNumberForCallLog());
                        }
                        writeToCallLog(call);
                        return;
                    }
                    if (is_zte && AndroidUtils.canAlertInDndMode(getContext())) {
                        try {
                            lAudioManager.setStreamVolume(AudioManager.STREAM_ALARM, volumes.get(AudioManager.STREAM_ALARM), 0);
                            lAudioManager.setStreamVolume(AudioManager.STREAM_DTMF, volumes.get(AudioManager.STREAM_DTMF), 0);
                            lAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volumes.get(AudioManager.STREAM_MUSIC), 0);
                            lAudioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, volumes.get(AudioManager.STREAM_NOTIFICATION), 0);
                            lAudioManager.setStreamVolume(AudioManager.STREAM_RING, volumes.get(AudioManager.STREAM_RING), 0);
                            lAudioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, volumes.get(AudioManager.STREAM_SYSTEM), 0);
                            lAudioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, volumes.get(AudioManager.STREAM_VOICE_CALL), 0);
                        } catch (SecurityException e) {
                            Log.e("callWithDialData - exception: " + e.getMessage());
                        }
                    }
                    CallData newCall = manager.getCallManager().getCall(callId);
                    final String domforPenalty = compareExtension(lOutUri2, lAccount.getStr(EAccountSetting.Domain));

                    // The held call is linked to the new call id so the two can be related later.
                    if(heldCall != -1){
                        CallData holdCall = manager.getCallManager().getCall(heldCall);
                        if (holdCall != null){
                            holdCall.setForcedHoldByVOIPCall(true);
                            holdCall.setForcedHoldByVOIPCallId(callId);
                        }
                    }

                    // The domain suffix is applied first; a non-null number for the call log then
                    // overrides it.
                    if (domforPenalty != null) {
                        newCall.setRemoteUserNoDialPlanApplied(newCall.getRemoteUser() + '@' + domforPenalty);
                    }
                    mLastGoodDialledUri = lOutUri;

                    if (getNumberForCallLog() != null) {
                        newCall.setRemoteUserNoDialPlanApplied(getNumberForCallLog());
                    }

                    // The call-started event fires before the phone state becomes eRinging.
                    fireCallStartedEvent(mCalls.size());
                    updateCallDataAsync(tempContact, newCall, contactDisplayName);
                    Log.d("callWithDialData - mCalls size = " + mCalls.size());

                    manager.getSoundManager().requestAudioFocus();
                    mPhoneState = IPhoneCtrlEvents.EPhoneState.eRinging;
                    fireOnPhoneStateChanged(mPhoneState, newCall);
                }
            };
            final int finalHeldCallId = heldCallId;
            IOutgoingCallActions outgoingCallActions = new IOutgoingCallActions() {

                @Override
                public CallData success(boolean isUsingNativeDialerUi) {
                    nativeDialerUi[0] = isUsingNativeDialerUi;

                    // no held call to worry about, just issue the call
                    if (finalHeldCallId == -1) {
                        listener.featureCompleted(null);
                        CallData newCall = getOutgoingCall();
                        if (newCall == null) {
                            for (CallData call : mCalls) {
                                if (call.getCallState() == ECallStates.STATE_NULL) {
                                    newCall = call;
                                    break;
                                }
                            }
                        }
                        return newCall;
                    } else {
                        // call on hold first and then issue the call

                        cmDialData.useNativeDialerUi = isUsingNativeDialerUi;

                        // The dial is prepared now and executed by the listener once the hold has completed.
                        preparedDial = manager.getCallManager().prepareDial(cmDialData);
                        // If the hold cannot be issued, the prepared dial is never executed and
                        // null is returned.
                        if (!manager.getCallManager().hold(finalHeldCallId, listener)) {
                            mBriaError = new BriaError(getContext().getString(R.string.tErrorOnCall));
                            return null;
                        }
                        //Return the prepared outgoing call
                        return (preparedDial != null) ? preparedDial.getCallData() : null;
                    }
                }

                @Override
                public void failed() {
                    mBriaError = new BriaError(getContext().getString(R.string.msgNativeCallInProgress));
                    Log.w("callWithDialData - telecom framework declined outgoing call request.");
                    if(isEmergencynumber){
                        cmDialData.isTelecomEnabled = false;
                        success(false);
                    }
                }
            };

            // for non-Telecom environment, following block will call success() right away,
            // for Telecom-enabled environment, the telecom framework call back if gets success.
            if (isTelecomFrameworkEnabled()) {
                // The telecom URI uses the number as prepared for the native dialer, not lOutUri.
                getTelecomFramework().outgoingCall(getTelecomFramework().generateCallUri(isEmergencynumber, prepareNumberForNativeDialer(data.contact)), outgoingCallActions);
            } else {
                outgoingCallActions.success(false);
            }
        }
        return true;
    }
}
