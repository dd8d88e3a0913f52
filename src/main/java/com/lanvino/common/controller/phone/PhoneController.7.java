package com.lanvino.common.controller.phone;
import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.lanvino.common.R;
import com.lanvino.common.controller.accounts.core.Account;
import com.lanvino.common.controller.accounts.core.IAccounts;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.branding.ECallDispositionMode;
import com.lanvino.common.controller.settings.core.Settings;
import com.lanvino.common.controller.video.IVideoCtrlObserver;
import com.lanvino.common.network.NetworkStateReceiver;
import com.lanvino.common.network.NetworkStateReceiver.ENetworkType;
import com.lanvino.common.observers.ECallStates;
import com.lanvino.common.observers.ICallStateObserver;
import com.lanvino.common.permission.PermissionHandler;
import com.lanvino.common.sdkwrapper.CallData;
import com.lanvino.common.sdkwrapper.ICallManagerObserver;
import com.lanvino.common.sdkwrapper.SipStackManager;
import com.lanvino.common.tapi.ITAPISessionObserver;
import com.lanvino.common.tapi.TAPICallSession;
import com.lanvino.common.util.DeviceFeatures;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.Validator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

public class PhoneController
implements
    ICallStateObserver
    ,ITAPISessionObserver
    ,ICallManagerObserver
    ,IVideoCtrlObserver
{
	// Audio routing
    private final DeviceFeatures mDeviceFeatures;
    private final Context mContext;
    private boolean     mWiredHeadset = false;
    private boolean     mWiredHeadsetWithoutMic = false;
    private boolean     mBluetoothConnected = false;
    private EPhoneAudioOutput mPhoneAudioOutput = EPhoneAudioOutput.eHandsetEarpiece;
    private EPhoneAudioOutput mPreviousAudioChoice = EPhoneAudioOutput.eDefault;
    /**
     * Static, so a number waiting for permission is shared by every instance.
     */
    protected static String mCleanNumberToBeCalledWithNativeDialer;

	protected final List<CallData> mCalls = Collections.synchronizedList(new ArrayList<CallData>());

	private boolean mRestoreDevice;
	private volatile boolean mNativeCallRinging;
	private volatile boolean mNativeCallInProgress;
	protected List<String> mEmergencyNumberList;

    private final List<IPhoneAudioAutoFixAdapter> mAudioAutoFixAdapters = new ArrayList<IPhoneAudioAutoFixAdapter>();
    private IPhoneAudioAutoFixAdapter noAudioController;

	protected NetworkStateReceiver mNetworkStateReceiver;
    
	protected Settings mSettings;
    
	protected IAccounts mAccounts;
	private TAPICallSession.ECallStatus prevCallStatus = TAPICallSession.ECallStatus.EStatusIdle; // global to all calls
	
	private ActiveCallStats mCurrentCallStats;
	
	private boolean            audioFixFeature;
	private int                MAX_CALLS;
	private int[]              audioFixIgnoreCallIds;

    /**
     * Called when user declines an incoming call/ringing
     */
    public void incomingVoipCallDeclined(int aCallId) {
        Log.d("incomingVoipCallDeclined - call: " + aCallId);
        SipStackManager stackManager = getStackManager();
        if ( stackManager == null )
            return;

        stopRingtone();
        
        // The call is marked cancelled before the busy hangup, so its later state events can tell
        // a local decline from a remote end.
        CallData call = getCall(aCallId);
        if ( call != null ) {
            call.setCallCancelled(true);
        }
        
        stackManager.getCallManager().hangupCallBusy(aCallId);
    }
    
 
    public boolean isWiredHeadsetOn() {
        // A headset without a microphone counts as plugged in too, although
        // setWiredHeadsetConnected sets only the microphone flag.
        return mWiredHeadset || mWiredHeadsetWithoutMic;
    }

    public void setWiredHeadsetConnected(boolean aConnected) {
        mWiredHeadset = aConnected;
        Log.d("setWiredHeadsetConnected - mWiredHeadset: " + mWiredHeadset);
    }

    public boolean getWiredHeadsetIsPlugged() {
        return mWiredHeadset || mWiredHeadsetWithoutMic;
    }
    public EPhoneAudioOutput getPhoneAudioOutput() {
		return mPhoneAudioOutput;
	}
    
    public void setPhoneAudioOutput( final EPhoneAudioOutput aOutput ) {   

        // call this to start routing to requested output 
        Log.d("setPhoneAudioOutput - output: " + aOutput);
        mPhoneAudioOutput = aOutput;
        
        SipStackManager stackManager = getStackManager();
        
        if( stackManager != null ) {
            stackManager.getSoundManager().setAudioOutput(mPhoneAudioOutput);
        }
    }
    
    /**
     * Unlike setPhoneAudioOutput, the sound manager is not told, so the actual route may differ
     * from the stored value until it is applied.
     */
    public void setPhoneAudioOutputVariable( EPhoneAudioOutput aOutput ) {
        // only stores the output, without routing audio to it
        Log.d("setPhoneAudioOutputVariable - output: " + aOutput);

        mPhoneAudioOutput = aOutput;
                
    }

    /**
     * Clears the user speaker choice. The output in use when a call has ended is kept as the
     * previous choice before the default overwrites it.
     */
    public void setDefaultAudioOutput() {   
        Log.d("setDefaultAudioOutput");
        
        mIsUserChangedSpeakerMode = false;
        if (getPhoneState() == IPhoneCtrlEvents.EPhoneState.eCallEnded) {
            mPreviousAudioChoice = getPhoneAudioOutput();
        }
        
        // priority first bluetooth, then wired headset, then phone, then speaker
        if (isBluetoothConnected()) {
            setPhoneAudioOutput( EPhoneAudioOutput.eBluetooth );    
        }else if( isWiredHeadsetOn())
            setPhoneAudioOutput( EPhoneAudioOutput.eWiredHeadset );
        else if (mDeviceFeatures.getHasEarpiece()){
            setPhoneAudioOutput( EPhoneAudioOutput.eHandsetEarpiece );  
        }
        else{           
            setPhoneAudioOutput( EPhoneAudioOutput.eSpeakerPhone ); 
        }
        
        // The speaker mute state is toggled rather than set, so it runs only when it is known to
        // be muted.
        if ( isSpeakerMuted() && getStackManager() != null ) {
            Log.d("setDefaultAudioOutput - speaker is muted, unmute it");
            getStackManager().getSoundManager().toggleSpeaker();
        }
    }
    

    public void muteSpeakerphone(boolean mute) {
    	if( getStackManager() != null ){
    		getStackManager().getSoundManager().setSpeakerMuted(mute);
    	}
    }
    
    public void setBluetoothConnected( boolean aConnected ){
        mBluetoothConnected = aConnected;   
        Log.d("setBluetoothConnected - mBluetoothConnected: " + aConnected);
    }
    
    public boolean isBluetoothConnected(){
        return mBluetoothConnected;
    }
    
    public void dialNative() {
        if (!TextUtils.isEmpty(mCleanNumberToBeCalledWithNativeDialer)) {
            dialNative(mCleanNumberToBeCalledWithNativeDialer);
        }
    }    
    
    public void dialNative(final String aNumber) {
        // Stored so that dialNative() can retry the same number after the CALL_PHONE permission is
        // granted; it is cleared only after a dial is actually started.
        mCleanNumberToBeCalledWithNativeDialer = aNumber;
        
        // The permission is required only on devices with telephony; 106 and 107 identify which
        // request prompted the notice.
        if ((mDeviceFeatures.getHasTelephony()) && (!PermissionHandler.checkPermission(getContext(), Manifest.permission.CALL_PHONE))) {
            PermissionHandler.notify(Manifest.permission.CALL_PHONE,
                                     106,
                                     getContext().getString(R.string.tCallPhonePermMissingExpl));
            return;
        }

        // With emergency number filtering on, emergency numbers are called directly through the native phone.
        if (Validator.isEmergencyNumber(mEmergencyNumberList, aNumber)) {
            Log.d("dialNative - " + aNumber + " is emergency number. " + mDeviceFeatures.getHasTelephony());
            // Emergency numbers bypass the telecom framework path only with filtering on,
            // telephony present and the E911 enhancement off; otherwise they are dialed like any
            // other number below.
            if (mSettings.getBool(ESetting.EmergencyNumbersFiltering)) {
                if (mDeviceFeatures.getHasTelephony() && !mSettings.getBool(ESetting.FeatureE911Enhancement)) {
                    Log.d("dialNative - broadcasting intent ACTION_CALL number is " + aNumber);
                    if (!PermissionHandler.checkPermission(getContext(), Manifest.permission.CALL_PHONE)) {
                        mCleanNumberToBeCalledWithNativeDialer = aNumber;
                        PermissionHandler.notify(Manifest.permission.CALL_PHONE,
                                    107,
                                    getContext().getString(R.string.tCallPhonePermMissingExpl));
                        return;
                    } else {
                        directCallToNative(aNumber, true);
                    }
                    return;
                }
                else {
                    Log.e("dialNative - processing emergency call error");
                }
            }
        }

        if(isTelecomFrameworkEnabled()){
            getTelecomFramework().dialNative(aNumber);
        }else{
            Uri uri = Uri.fromParts("tel", aNumber, null);
            Intent dialIntent = new Intent( Intent.ACTION_CALL, uri);
            dialIntent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );   
            mContext.startActivity( dialIntent );
        }
        mCleanNumberToBeCalledWithNativeDialer = "";
    }

	public String getCallStatisticsText(int aCallId) {
        SipStackManager stackManager = getStackManager();
        if ( stackManager != null ) {
            return stackManager.getCallManager().getCallStatistics(aCallId);    
        }
		// Returned as text in place of statistics, so callers always get a displayable string.
		return "SipStackManager not initialized";
	}
	
	public void callDisposition(int callId, ECallDispositionMode dispositionMode, String dispositionParamaeter) {
		getStackManager().getCallManager().callDisposition(callId, dispositionMode, dispositionParamaeter);
	}
	
    private boolean mIsUserChangedSpeakerMode = false;

    @Override
    public void OnTAPICallStatusChanged( TAPICallSession aCall ) {

        SipStackManager stackManager = getStackManager();
        if( stackManager == null ) return;

        TAPICallSession.ECallStatus status = aCall.getCallStatus();
        Log.d("OnTAPICallStatusChanged - NativePhone state changed" +
        		" - new = " + status.toString() +
        		" previous =" + prevCallStatus +
        		", wired headset = " + getWiredHeadsetIsPlugged() +
        		" VoIP calls = " + mCalls.size());

        // look for an incoming VoIP call that is still ringing
        CallData callData = null;
        boolean canRestoreAudio = true;
        
        try {
        	// A synchronized list must be locked by hand while it is iterated; the lock covers
        	// only this scan.
        	synchronized (mCalls) {
        		for ( CallData data : mCalls ) {
        			ECallStates state = data.getCallState();
                	// Direction 1 is treated as incoming. Finding such a call blocks the call
                	// waiting tone and makes the idle branch start the VoIP ringtone again.
                	if( (state == ECallStates.STATE_CALLING || 
                    	 state == ECallStates.STATE_CONNECTING ||
                    	 state == ECallStates.STATE_INCOMING || 
                    	 state == ECallStates.STATE_EARLY) && 
                    	 data.getDirection() == 1) {
                		callData = data;
                		canRestoreAudio = false;
                		break;
                	}
        		}
        	}
        } catch (Exception e) {
        	Log.e("OnTAPICallStatusChanged exception: " + e, e);
        }
              
        // always stop call waiting tone in VoIP call when native phone state changes
        stopCallWaitingTone();
        
        boolean prevNativeInProgress = mNativeCallInProgress;
                
        // Going off-hook means the native ringing has been answered or an outgoing native call was
        // placed.
        if( status == TAPICallSession.ECallStatus.EStatusOffHook ) {
        	mNativeCallRinging = false;
        }        
        else if( status == TAPICallSession.ECallStatus.EStatusRinging ) {
        	mNativeCallRinging = true;
        
		    // The native ringtone is muted only while VoIP calls exist; the call waiting tone
		    // plays only when none of them is still ringing or being set up.
		    if( !mCalls.isEmpty()) {
		    	// Mute native ringtone while VoIP calls exist
		    	if( getWiredHeadsetIsPlugged()) {
		    		stackManager.getSoundManager().muteNativeRingtoneForWiredHeadset();
		    	}
		    	else {
		    		stackManager.getSoundManager().muteNativeRingtone();
		    	} 
		    	
		    	if(canRestoreAudio) {
		    		playCallWaitingTone();
		    	}
            } 
            if(callData != null) {
                Log.d("OnTAPICallStatusChanged - stopping ringtone and call waiting tone for incoming VoIP call");
                stopRingtone();
            }
        } else if ( status == TAPICallSession.ECallStatus.EStatusIdle ) {
        	mNativeCallRinging = false;
        	mNativeCallInProgress = false;
        	if( callData != null ){
	            fireOnIncomingCallUiNeeded();
        		Log.d("OnTAPICallStatusChanged - starting ringtone for incoming VoIP call");
	            playRingtone();	            
        	}
        }
        
        // Native-state transitions handled here: from idle, ringing or idle again only records the
        // state. From ringing, ringing again or idle (a native call missed or rejected) unmutes
        // the native ringtone and returns. Only idle to off-hook, ringing to off-hook and off-hook
        // to idle reach the hold and resume logic below.
        if( prevCallStatus == TAPICallSession.ECallStatus.EStatusIdle ) {
        	if( status == TAPICallSession.ECallStatus.EStatusRinging ||
        			status == TAPICallSession.ECallStatus.EStatusIdle ) {
        		prevCallStatus = status;
        		return;
        	}
        }
        else if( prevCallStatus == TAPICallSession.ECallStatus.EStatusRinging ) {
        	if( status == TAPICallSession.ECallStatus.EStatusRinging ) {
        		stackManager.getSoundManager().unmuteNativeRingtone();
        		prevCallStatus = status;
        		return;
        	}
        	else if( status == TAPICallSession.ECallStatus.EStatusIdle ) {
        		stackManager.getSoundManager().unmuteNativeRingtone();
        		prevCallStatus = status;
        		if( getWiredHeadsetIsPlugged() ) {
        			Log.d("OnTAPICallStatusChanged - nativePhone state: (terminate native call) restore audio after native call and wired headset on");
        			setDefaultAudioOutput();
        		}
        		return;
        	}
        	else {
        		if( getWiredHeadsetIsPlugged() ) {
        			Log.d("OnTAPICallStatusChanged - nativePhone state: (normal case)  restore after native call and wired headset on");
        			stackManager.getSoundManager().unmuteNativeRingtone();
        			setDefaultAudioOutput();
        		}
        	}        	
        }
        else if( status == TAPICallSession.ECallStatus.EStatusRinging ||
        		 status == TAPICallSession.ECallStatus.EStatusOffHook ) {
        	prevCallStatus = status;
        	return;
        }
        prevCallStatus = status;

        // Derived again after the transition filter, so a change seen below is always the start or
        // the end of a native call.
        mNativeCallInProgress = status == TAPICallSession.ECallStatus.EStatusOffHook;

        // Acts only on a change, so repeated events with the same native state do not hang up,
        // hold or resume calls twice.
        if( prevNativeInProgress != mNativeCallInProgress ){
            if ( mNativeCallInProgress ) {
            	Log.d("OnTAPICallStatusChanged - nativePhone state changed - native call in progress" );
            	
				// end VoIP calls that are still ringing or being set up
				for (CallData data : mCalls) {
					// listen to incoming call states, regardless of direction
					if( ECallStates.STATE_INCOMING == data.getCallState() || 
						ECallStates.STATE_EARLY == data.getCallState() ||
						ECallStates.STATE_CALLING == data.getCallState() ) {
						// Incoming setup calls are kept when AllowIncomingCallDuringNativeCall is
						// set; the continue also skips the ringtone stop and phone state reset
						// below.
						if( data.getDirection() == 1 ) {
							if( !mSettings.getBool( ESetting.AllowIncomingCallDuringNativeCall )) {
						        // hang-up incoming call only if AllowIncomingCallDuringNativeCall is false
							    data.setCallRejected(true);
								stackManager.getCallManager().hangupCallBusy( data.getCallId() );
								Log.d("OnTAPICallStatusChanged - incoming native call answered, declining incoming VoIP call");
							} else {
							    continue;
							}
						}
						else {
							data.setCallCancelled(true);
							stackManager.getCallManager().hangupCall( data.getCallId() );
							Log.d("OnTAPICallStatusChanged - incoming native call answered, cancelling outgoing VoIP call");
						}
		                stopRingtone();
	                	// Runs once for each VoIP call ended here.
	                	resetPhoneState(IPhoneCtrlEvents.EPhoneState.eIdle);
					}	
				}
			}
			else {            
				stackManager.getSoundManager().unmuteNativeRingtone();
				
                stopCallWaitingTone();
				
                // With VoIP calls still present the output is left as it is, but the restore
                // request is dropped either way.
                if( mRestoreDevice ){
                	Log.d("OnTAPICallStatusChanged - restoring Audio after the native call");
                	// restore the audio output only if there are no VoIP calls
                	if ( mCalls.isEmpty() ) {
                        Log.d("OnTAPICallStatusChanged - set audio output: " + mPhoneAudioOutput);
                        setPhoneAudioOutput(mPhoneAudioOutput);
	                } 
                    mRestoreDevice = false;
                }    
            }

            if( !mCalls.isEmpty() ){ 							
				if( mNativeCallInProgress ){
					// put confirmed VoIP calls on hold
					
					for (CallData data : mCalls) {						
						// Only confirmed, not held calls are put on hold, and they are marked as
						// forced so the resume pass below resumes only what this code held. The
						// microphone state is saved before hold so it can be restored after the
						// native call.
						if ( !data.getOnHold() && data.getCallState() == ECallStates.STATE_CONFIRMED ) {
							Log.d("OnTAPICallStatusChanged - incoming native call answered, holding active VoIP call");
                            if (stackManager.getSoundManager() != null) {
                                saveInternalMicrophoneState(isMicrophoneMuted());
                            }

                            hold( data.getCallId() );
							data.setForcedHoldByNativeCall(true);
						}
						else if ( data.getOnHold() ) {
							Log.d("OnTAPICallStatusChanged - call already in held state");

							   // hold button already clicked.
	                                if (stackManager.getSoundManager() != null) {
	                                    saveInternalMicrophoneState(isMicrophoneMuted());
	                                }
	                        }
						else {
							Log.e("OnTAPICallStatusChanged - incoming native call answered, cannot hold VoIP call, not in confirmed state");
						}
					}
				}
				else{
				    // resume VoIP calls that were put on hold because of the native call
					Log.d("OnTAPICallStatusChanged - native call ended, update VoIP calls, if any");

					for (CallData data : mCalls) {						
						// The forced flag is cleared before resume, so a later native call end
						// cannot resume this call a second time.
						if ( data.getForcedHoldByNativeCall() ){
							// have we put the call on hold, then resume it
							data.setForcedHoldByNativeCall(false);
							if( stackManager.getSoundManager() != null ){
                                restoreInternalMicrophoneState();
                                restoreInternalPhoneOutputState();
							}
						    resume( data.getCallId() );
						}else if( data.getOnHold() ){
                            // hold button already clicked.
                                if (stackManager.getSoundManager() != null) {
                                    restoreInternalMicrophoneState();
                                    restoreInternalPhoneOutputState();
                                }
                            }
                        }
					}
				}					
        }
    }

    @Override
    public void OnPhoneReady() {
        Log.d("OnPhoneReady");
        // Only the speakerphone route is restored when the phone becomes ready.
        if (getPhoneAudioOutput() == EPhoneAudioOutput.eSpeakerPhone) {
        Log.i("OnPhoneReady - restore speaker phone as audio output state after call");
            restoreInternalPhoneOutputState();
        }
    }
    
	private String compareExtension(String remoteURI, String outboundDomain) {
		String remote = remoteURI;
		int test;
		
		test = remote.indexOf("@");
		if (test >= 0)
		{
			StringTokenizer st = new StringTokenizer(remote, "@");
			// skip the user part
			st.nextToken();
			String extension = null;
			
			if (st.hasMoreTokens())
				extension = st.nextToken();
			
			if (extension != null && (extension.compareTo(outboundDomain) != 0))
				return extension;
		}
		
		return null;		
	}
	
	private void processCallQualityAction() {
		// Without stats for the last call nothing is published.
		if (mCurrentCallStats == null) {
			return;
		}
		
		  /*
		   * Provide information whether call has good quality or not.
		   */
		GoodCallQualityProvenObservable.CallQuality callQuality;
		if (mCurrentCallStats.isGoodQualityProven()) {
		    callQuality = GoodCallQualityProvenObservable.CallQuality.Proven;
		} else {
		    callQuality = GoodCallQualityProvenObservable.CallQuality.NotProven;
		}
		
		Log.d("processCallQualityAction - the last call whose ID is: " +
		                mCurrentCallStats.getID() +
		                " had " +
		                callQuality +
		                " quality");
		  
    	GoodCallQualityProvenObservable.publishValue(callQuality);
	}

    private boolean seemsNoAudioReceived(final CallData callData) {

        Log.i("seemsNoAudioReceived");
        /*
         * Make sure that call was answered.
         */
        if (callData.getCallAnswerTimestamp() > 0) {
            /*
             * Do we have enough samples?
             */
            final long duration = callData.getCallDisconnectTimestamp() - callData.getCallAnswerTimestamp();
            
            // Rounds to the nearest second: 2,499 ms gives 2 s and 2,500 ms gives 3 s, so a call
            // needs at least 2.5 s of answered time to be judged.
            final long durationInSeconds = (duration + 500) / 1000/* Millis to seconds. */;
                                    
            if (durationInSeconds >= 3L/* Seconds. */) {
                /*
                 * Did we receive some RTP?
                 */
                Log.i("seemsNoAudioReceived - mActiveCall.mRxProcessingStarted = " +
                        mCurrentCallStats.isAudioProcessingStarted());
                return mCurrentCallStats.isAudioProcessingStarted() == false;
            }
        }
        
        return false;
    }
	
    private void processNoAudio(final CallData callData) {
        Log.i("processNoAudio");

        boolean callIsInIgnoreList = false;
        // Call ids listed in the ignore array never trigger the audio fix; the array must hold at
        // least MAX_CALLS entries.
        for (int i = 0; i < MAX_CALLS; i++) {
            if (audioFixIgnoreCallIds[i] == callData.getCallId()) {
                callIsInIgnoreList = true;
                break;
            }
        }

        /*
         * Make sure that call was answered.
         */
        if ((callData.getCallAnswerTimestamp() != 0)
                && (callIsInIgnoreList == false)) {
            final ENetworkType ntkType = mNetworkStateReceiver.getActiveNetworkEvent().getNetworkType();

            final Account account = callData.getAccount();
            if (account != null) {
                if (seemsNoAudioReceived(callData)) {
                    if (audioFixFeature
                            && (callData.getPrevCallState() == ECallStates.STATE_CONFIRMED)
                            && !callData.getOnHold()
                            && !callData.getRemoteHold()) {
                        /*
                         * Make sure that we have some physical connection.
                         */
                        if (ntkType != ENetworkType.NONE) {
                            /* If not already presented, present a GUI. */
                            if (!account
                                    .getBool((ntkType == ENetworkType.WIFI) ? EAccountSetting.AudioFixUIPresentedWifi
                                            : EAccountSetting.AudioFixUIPresentedCell)) {
                                final ENetworkType warnType;
                                // Every non-Wi-Fi network counts as mobile, so the lookup and the
                                // created adapter use the same two keys.
                                if (ntkType == ENetworkType.WIFI) {
                                    warnType = ENetworkType.WIFI;
                                } else {
                                    warnType = ENetworkType.MOBILE;
                                }
                                /*
                                 * Look-up already existing controller for this
                                 * event.
                                 */
                                IPhoneAudioAutoFixAdapter audioFixInstance = null;
                                // One adapter is kept per account id and network type and reused
                                // on later silent calls.
                                for (final IPhoneAudioAutoFixAdapter adapter : mAudioAutoFixAdapters) {
                                    if (account.getId() == adapter.getAccount().getId()) {
                                        if (warnType == adapter.getNetworkType()) {
                                            audioFixInstance = adapter;
                                            break;
                                        }
                                    }
                                }
                                /*
                                 * Existing controller instance not found? In
                                 * such a case we create a fresh instance.
                                 */
                                if ((audioFixInstance == null) || (audioFixInstance.getNetworkType() != warnType)) {
                                    audioFixInstance = createPhoneAudioFixAdapter(account, warnType);

                                    mAudioAutoFixAdapters.add(audioFixInstance);
                                } else {
                                    // If the fix is already running for this account, no second
                                    // fix event is fired.
                                    if (noAudioController != null && TextUtils.equals(audioFixInstance.getAccount().getIdentifier(), noAudioController.getAccount().getIdentifier())) {
                                        Log.i("processNoAudio - no audio fix for account - " + noAudioController.getAccount().getIdentifier() + ", already in progress");
                                        return;
                                    }
                                }
                                noAudioController = audioFixInstance;
                                
                                Log.i("processNoAudio - no audio fix for account - " + noAudioController.getAccount().getIdentifier() + " initiated");
                                
                                fireOnNoAudioFix(callData, warnType);
                            } else {
                                Log.i("processNoAudio - audio fix UI for "
                                        + ((ntkType == ENetworkType.WIFI) ? "Wifi" : "Cell")
                                        + " already presented");
                            }
                        }
                    }
                } else {
                    // Audio was received, so the stored adapter for this account and network is
                    // dropped and the next silent call starts fresh.
                    if (audioFixFeature) {
                        removeAudioFixCtrlForAccount(account, ntkType);
                    }
                }
            }
        }
    }
    
    private void removeAudioFixCtrlForAccount(final Account account, final ENetworkType ntkType) {
        // Removes only the first match; adding through processNoAudio keeps at most one per
        // account and network type.
        for (final Iterator<IPhoneAudioAutoFixAdapter> iter = mAudioAutoFixAdapters.iterator(); iter.hasNext();) {
            final IPhoneAudioAutoFixAdapter adapter = iter.next();
            if (account.getId() == adapter.getAccount().getId()) {
                if (ntkType == adapter.getNetworkType()) {
                    iter.remove();
                    break;
                }
            }
        }
    }

    private IPhoneAudioAutoFixAdapter createPhoneAudioFixAdapter(final Account account, final ENetworkType ntkType) {
        return new PhoneAudioAutoFixAdapter(account, ntkType, mAccounts, mSettings);
    }
}
