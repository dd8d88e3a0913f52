package com.lanvino.common.controller.phone;
import android.text.TextUtils;

import com.lanvino.common.R;
import com.lanvino.common.controller.accounts.core.Account;
import com.lanvino.common.controller.accounts.helpers.DialPlanHelper;
import com.lanvino.common.controller.calllog.db.calllogtable.CallLogEntity;
import com.lanvino.common.controller.calllog.db.calllogtable.CallType;
import com.lanvino.common.controller.phone.callrecording.CallRecordingModule;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.branding.EEncryptAudio;
import com.lanvino.common.controller.settings.core.Settings;
import com.lanvino.common.controller.video.IVideoCtrlObserver;
import com.lanvino.common.modules.BriaGraph;
import com.lanvino.common.modules.android.IncomingCallWakeLock;
import com.lanvino.common.observers.ECallStates;
import com.lanvino.common.observers.ICallStateObserver;
import com.lanvino.common.sdkwrapper.CallData;
import com.lanvino.common.sdkwrapper.CallManager;
import com.lanvino.common.sdkwrapper.ICallManagerObserver;
import com.lanvino.common.sdkwrapper.SipStackManager;
import com.lanvino.common.sdkwrapper.telephony.event.CallFeatureEvent;
import com.lanvino.common.sdkwrapper.telephony.listener.CallFeatureListener;
import com.lanvino.common.sip.SipResponseCode;
import com.lanvino.common.tapi.ITAPISessionObserver;
import com.lanvino.common.util.BriaError;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.SyncObservableDelegate;
import com.lanvino.common.util.Validator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.StringTokenizer;

public class PhoneController implements ICallStateObserver, ITAPISessionObserver, ICallManagerObserver, IVideoCtrlObserver {

  private final SyncObservableDelegate<ICpAnalyticsObserver> mCpAnalyticsObservers = new SyncObservableDelegate<>();
  /**
   * Wrap any iteration of this list in synchronized (mCalls).
   */
  protected final List<CallData> 				mCalls 			= Collections.synchronizedList(new ArrayList<CallData>());

  protected String mPrevNumberForCallLog = "";
  protected BriaError mBriaError;
  protected String lNormalizedNumber = "";
  protected String lOutUri = "";
  private   int     MAX_CALLS;
  protected String pausesString = "";

  private IPhoneCtrlEvents.EPhoneState mPhoneState;

  private volatile boolean mNativeCallInProgress;
  private boolean mRestoreDevice;

  private EPhoneAudioOutput mPhoneAudioOutput = EPhoneAudioOutput.eHandsetEarpiece;

  protected Settings mSettings;

  private boolean mIsAboutToTransfer;
  private boolean mIsAboutToCallPark;

  /**
   * Holds MAX_CALLS call ids. A value of -1 marks a free slot.
   */
  private int[] audioFixIgnoreCallIds;

  /**
   * Summary statistics related to the call in progress. This field is null if no
   * call is in progress.
   */
  private ActiveCallStats mCurrentCallStats;

  private CallData mCDLastCall;

  /**
   * Module that deals with call recording
   */
  private CallRecordingModule mCallRecordingModule;

  /**
   * This method sets lOutUri and lNormalizedNumber and updates the call-log number. A contact
   * containing '@' after its first character takes the URI path and returns early. All other input
   * gets the account's domain appended.
   */
  public void rearrangeCallingString(String aContact, Account lOutboundAccount, boolean isPrefixCall) {
    lNormalizedNumber = "";
    lOutUri = "";
    String lCustomPrefixNumber = "";

    if (isPrefixCall)
      lCustomPrefixNumber = mSettings.getStr(ESetting.CustomPrefixCallingNumber);

    String lContact = arrangePauses(aContact);
    StringBuilder lOutUriBuf = new StringBuilder(64);
    int lStartSipInd = lContact.indexOf("@");
    // An '@' at index 0 does not count as a URI, so that input falls through to the number
    // handling below.
    if (lStartSipInd > 0) {
      Log.d("rearrangeCallingString - contact without pauses : " + lContact);
      if (lContact.startsWith("sip:")) {
        // Text after "sip:" is split on '@'. If there is no second token, nextToken throws, the
        // exception is caught, and lDomain stays "".
        StringTokenizer lCommaTokens = new StringTokenizer(lContact.substring(4, lContact.length()), "@");
        String lNumber = "";
        String lDomain = "";
        try {
          lNumber =  lCommaTokens.nextToken();
          lDomain =  lCommaTokens.nextToken();
        } catch (Exception e) {
          Log.e("rearrangeCallingString - error parsing dialed number \"" + lContact + "\" ", e);
        }
        String lSanitizedNumber;
        if (TextUtils.isEmpty(lNumber))
          lSanitizedNumber = "";
        else
          lSanitizedNumber = Validator.getSanitizedPhoneNumber(lNumber);

        // If sanitizing yields nothing, everything after "sip:" is copied as is. Otherwise only
        // the first two '@'-separated tokens are used.
        lOutUriBuf.append(lContact.substring(0, 4) + lCustomPrefixNumber);
        if (TextUtils.isEmpty(lSanitizedNumber))
          lOutUriBuf.append(lContact.substring(4, lContact.length()));
        else
          lOutUriBuf.append(lNumber + '@' + lDomain);
      } else {
        lOutUriBuf.append("sip" + ":" + lCustomPrefixNumber);
        StringTokenizer lCommaTokens = new StringTokenizer(lContact, "@");
        String lNumber = "";
        String lDomain = "";
        try {
          lNumber =  lCommaTokens.nextToken();
          lDomain =  lCommaTokens.nextToken();
        } catch (Exception e) {
          Log.e("rearrangeCallingString - error parsing dialed number \"" + lContact + "\" ", e);
        }
        String lSanitizedNumber = "";
        if (!TextUtils.isEmpty(lNumber))
          lSanitizedNumber = Validator.getSanitizedPhoneNumber(lNumber);

        if (!TextUtils.isEmpty(lSanitizedNumber)) {
          lNumber = lSanitizedNumber;
        }
        if (!Validator.containsCharacters(lNumber)) {
          // do not apply custom dial plan if provisioning dial plan exist
          if (TextUtils.isEmpty(lOutboundAccount.getStr(EAccountSetting.ProvisioningDialPlan))) {
            lNormalizedNumber = DialPlanHelper.applyDialPlan(lNumber, lOutboundAccount);
          } else {
            lNormalizedNumber = BriaGraph.INSTANCE.getProvisioningDialPlan().getTransformedNumber(lNumber);
          }

          lOutUriBuf.append(lNormalizedNumber);
          lOutUriBuf.append('@');
          lOutUriBuf.append(lDomain);

          // Only the first four characters are replaced, turning the "sip:" written at the start
          // into "tel:".
          if (lOutboundAccount.getBool(EAccountSetting.TelUri)) {
            lOutUriBuf.replace(0, "sip:".length(), "tel:");
          }
        } else if (!TextUtils.isEmpty(lOutboundAccount.getStr(EAccountSetting.ProvisioningDialPlan))) {

          //apply dial plan
          lNormalizedNumber = BriaGraph.INSTANCE.getProvisioningDialPlan().getTransformedNumber(lNumber);

          // If the provisioning plan did not change the number, the whole contact is appended
          // after the "sip:" and prefix already in the buffer.
          if (!lNormalizedNumber.equals(lNumber)) {
            lOutUriBuf.append(lNormalizedNumber);
            lOutUriBuf.append('@');
            lOutUriBuf.append(lDomain);
          } else {
            lOutUriBuf.append(lContact);
          }
        } else {

          lOutUriBuf.append(lContact);
        }
      }
      // The previous call-log number is saved before it is overwritten, so it is still available
      // afterwards.
      mPrevNumberForCallLog = getNumberForCallLog();
      setNumberForCallLog(lContact);

      lOutUri = lOutUriBuf.toString();
      return;
    }

    if (Validator.containsCharacters(lContact)) {
      lNormalizedNumber = lContact;
      mPrevNumberForCallLog = getNumberForCallLog();
      // The number used for dialing excludes pausesString, but the call-log entry has it appended.
      setNumberForCallLog(lNormalizedNumber + pausesString);

      //apply dial plan - do not apply custom dial plan if provisioning dial plan exist
      if (!TextUtils.isEmpty(lOutboundAccount.getStr(EAccountSetting.ProvisioningDialPlan))) {
        lNormalizedNumber = BriaGraph.INSTANCE.getProvisioningDialPlan().getTransformedNumber(lNormalizedNumber);
      }

    } else {
      String lSanitizedNumber = Validator.getSanitizedPhoneNumber(lContact);

      if (TextUtils.isEmpty(lSanitizedNumber)) {
        // This fallback runs only when the sanitizer returns nothing. It keeps digits and the
        // listed dial characters and drops everything else.
        for (int i = 0; i < lContact.length(); i++) {
          char lChar = lContact.charAt(i);
          if (Character.isDigit(lChar) || "-_+*#.,@()pw /$:".indexOf(lChar) > -1)
            lSanitizedNumber = lSanitizedNumber + lContact.charAt(i);
        }
      }

      mPrevNumberForCallLog = getNumberForCallLog();
      setNumberForCallLog(lSanitizedNumber + pausesString);

      // do not apply custom dial plan if provisioning dial plan exist
      if (TextUtils.isEmpty(lOutboundAccount.getStr(EAccountSetting.ProvisioningDialPlan))) {
        lNormalizedNumber = DialPlanHelper.applyDialPlan(lSanitizedNumber, lOutboundAccount);
      } else {
        // The provisioning plan sees the number with pausesString appended. If the plan leaves it
        // unchanged (ignoring case), the bare sanitized number is used instead, so the URI carries
        // no pause suffix.
        String finalNumber = BriaGraph.INSTANCE.getProvisioningDialPlan().getTransformedNumber(lSanitizedNumber + pausesString);
        if (finalNumber.equalsIgnoreCase(lSanitizedNumber + pausesString)) {
          lNormalizedNumber = lSanitizedNumber;
        } else {
          lNormalizedNumber = finalNumber;
        }
        Log.d("rearrangeCallingString - lNormalizedNumber : " + lNormalizedNumber);
      }
    }

    String lDomain = lOutboundAccount.getStr(EAccountSetting.Domain);
    Log.d("rearrangeCallingString - using domain " + lDomain);

    // Example: with prefix "9", number "5551234" and domain D, the result is "sip:95551234@"
    // followed by D, or "tel:..." when TelUri is set.
    if (lOutboundAccount.getBool(EAccountSetting.TelUri)) {
      lOutUriBuf.append("tel:");
    } else {
      lOutUriBuf.append("sip:");
    }
    lOutUriBuf.append(lCustomPrefixNumber);
    lOutUriBuf.append(lNormalizedNumber);
    lOutUriBuf.append('@');
    lOutUriBuf.append(lDomain);
    lOutUri = lOutUriBuf.toString();
  }

  public boolean isAboutToTransfer() {
    return mIsAboutToTransfer;
  }

  public void setAboutToTransfer(boolean mIsAboutToTransfer) {
    this.mIsAboutToTransfer = mIsAboutToTransfer;
  }

  public boolean isAboutToCallPark() {
    return mIsAboutToCallPark;
  }

  public void setAboutToCallPark(boolean isAboutToCallPark) {
    this.mIsAboutToCallPark = isAboutToCallPark;
  }

  public boolean hold(int aCallId) {
    SipStackManager lStack = getStackManager();
    if (lStack == null) {
      return false;
    }
    Log.d("hold - call: " + aCallId);

    CallFeatureListener listener = new CallFeatureListener() {
      @Override
      public void featureCompleted(final CallFeatureEvent event) {
        Log.d("hold - hold feature completed");
      }
    };

    return lStack.getCallManager().hold(aCallId, listener);
  }

  public String getLastCalled() {

    // blockingGet blocks the calling thread until the repository returns.
    CallLogEntity lastCall = BriaGraph.INSTANCE.getCallLogRepo().getLast(CallType.OUTGOING).blockingGet();
    if (lastCall != null) {
      String numberForCallLog = lastCall.getNumberForContacts();
      return numberForCallLog;
    }
    // With no outgoing entry, the stored call-log number is cleared and that cleared value is
    // returned.
    setNumberForCallLog("");

    return getNumberForCallLog();
  }

  public CallLogEntity getLastCallLogEntity() {
    CallLogEntity lastCall = BriaGraph.INSTANCE.getCallLogRepo().getLast(CallType.OUTGOING).blockingGet();
    return lastCall;
  }

  public boolean callVoiceMail(final Account account, final boolean suppressUI) {
    String lVmNumber = account.getStr(EAccountSetting.VMNumber);
    if (!TextUtils.isEmpty(lVmNumber)) {
      DialData lDd = new DialData(lVmNumber, account, "", false, false, CallData.ECallType.Generic, false, "voicemail");
      lDd.suppressCallUI = suppressUI;
      return callWithDialData(lDd);
    }
    return false;
  }

  /**
   * Returns null when the call starts, and also when it fails without a recorded error. Otherwise
   * it returns a message to show. A null voicemail number and an empty one produce different
   * messages.
   */
  public String callVoiceMail(Account account) {
    String lVmNumber = account.getStr(EAccountSetting.VMNumber);
    if (!TextUtils.isEmpty(lVmNumber)) {
      if (!call(lVmNumber, account, "", "voicemail")) {
        if(getLastError()!= null)
          return getLastError().getDescription();
      }
    } else if (lVmNumber == null) {
      return getContext().getString(R.string.tNoSipActiveAccount);
    } else {
      return String.format(getContext().getString(R.string.tEnterThe), getContext().getString(R.string.tVMNumber));
    }
    return null;
  }

  public BriaError getLastError() {
    return mBriaError;
  }

  public void idle(int aCallId) {
    SipStackManager lStack = getStackManager();
    if(lStack == null)
      return;

    Log.d("idle - call: " + aCallId);

    // Call quality handling runs while mCurrentCallStats still refers to this call. It is cleared
    // further down.
    if (mCurrentCallStats != null && aCallId == mCurrentCallStats.getID())
      processCallQualityAction();

    boolean lCallRemoved = false;
    if(aCallId >= 0)
    {
      // mCalls is a synchronized list, so iterating over it needs a manual lock on the list
      // itself.
      synchronized ( mCalls ) {
        for (CallData lCall : mCalls) {
          if (aCallId == lCall.getCallId()) {

            if (mCurrentCallStats != null && aCallId == mCurrentCallStats.getID()) {
              sendVqMonReport(lCall);
              processNoAudio(lCall);
            }

            // This frees the slot that hangup(int, boolean) filled, so it can be reused by a later
            // call. A value of -1 marks a free slot.
            for (int i = 0; i < MAX_CALLS; ++i) {
              if (audioFixIgnoreCallIds[i] == aCallId) {
                audioFixIgnoreCallIds[i] = -1;
                break;
              }
            }

            writeToCallLog(lCall);
            terminatePausesThread();
            // The call is still in mCalls at this point, so size() - 1 is the count that will
            // remain once it is removed.
            fireCallEndedEvent(mCalls.size() - 1);
            Account lAccount = lCall.getAccount();
            if(lAccount != null){
              lCall.setIsAudioEncrypted(((EEncryptAudio) lAccount.getEnum(EAccountSetting.EncryptAudio, EEncryptAudio.class)) == EEncryptAudio.Always);
            }
            
            mCpAnalyticsObservers.notifyObservers(ICpAnalyticsObserver::onCallEnded);
            lCallRemoved = true;

            String lCallStats = lStack.getCallManager().getCallStatistics(aCallId);
            if (!TextUtils.isEmpty(lCallStats.trim())) {
              String lCallStatsForLog = "Call statistics for callId " + aCallId + ":\n" + lCallStats;
              Log.i("idle - " + lCallStatsForLog);
              Log.iSimplified(lCallStatsForLog);
            } else {
              Log.i("idle - call statistics for callId is null/empty");
            }
          }
        }
      }
    }

    // The call is removed after the loop rather than inside it, because removing from mCalls while
    // iterating it would throw ConcurrentModificationException.
    if(lCallRemoved)
    {
      removeCall(aCallId);
    }

    // The stats are dropped only after the report above has been sent.
    if (mCurrentCallStats != null && aCallId == mCurrentCallStats.getID()) {
      Log.d("idle - active call disconnected");
      mCurrentCallStats = null;
    }

    // Once the last call ends, the audio output is reset unless mRestoreDevice is set. The phone
    // then goes idle, the microphone is unmuted and the wake lock is released.
    if (mCalls.isEmpty()) {
      if(!mRestoreDevice) {
        setDefaultAudioOutput();
      }
      resetPhoneState(IPhoneCtrlEvents.EPhoneState.eIdle);
      setMicrophoneMute(false);
      IncomingCallWakeLock.INSTANCE.releaseWakeLock();
    } else {
      // Any call that is incoming, early or calling sets a ringing-type state, and a later such
      // call overrides an earlier one. eInCall is used only when none of the calls is ringing.
      boolean lHadRingingCall = false;
      synchronized (mCalls) {
        for (CallData lCall : mCalls) {
          if (ECallStates.STATE_INCOMING == lCall.getCallState() || ECallStates.STATE_EARLY == lCall.getCallState() || ECallStates.STATE_CALLING == lCall.getCallState()) {
            if(lCall.getDirection() == 1){ // Incoming
              Log.d("idle - there was an incoming call before this call was hung up");
              resetPhoneState(IPhoneCtrlEvents.EPhoneState.eIncomingVoipCall);
            }else{ // Outgoing
              Log.d("idle - there was an outgoing call before this call was hung up");
              resetPhoneState(IPhoneCtrlEvents.EPhoneState.eRinging);
            }
            lHadRingingCall = true;
          }
          // Only the forced-hold marker is cleared here. This method never issues a resume.
          if(lCall.getOnHold() && !isNativeCallInProgress()){
            Log.d("idle - resume call because active call was hung up");
            if( lCall.getForcedHoldByVOIPCall()
                && lCall.getForcedHoldByVOIPCallId() == aCallId
                && (mCurrentCallStats == null || mCurrentCallStats.getID() == lCall.getCallId())){

              lCall.setForcedHoldByVOIPCall(false);
              lCall.setForcedHoldByVOIPCallId(-1);
            }
          }
        }
      }
      if (!lHadRingingCall)
        resetPhoneState(IPhoneCtrlEvents.EPhoneState.eInCall);
    }
  }

  /**
   * Picks the first disconnected call in a snapshot of the list. mCDLastCall stays null if there
   * is none.
   */
  private void copyLastCallData() {
    ArrayList<CallData> list = getCallListCopy();
    mCDLastCall = null;
    for (CallData CallData : list) {
      if (CallData.getCallState() == ECallStates.STATE_DISCONNECTED) {
        mCDLastCall =  CallData;
        return;
      }
    }
    Log.e("copyLastCallData - unable to find call");
  }


  public CallData getLastCall() {
    return mCDLastCall;
  }

  public ArrayList<CallData> getCallListCopy()
  {
    ArrayList<CallData> lCallCopy = new ArrayList<>();
    // addAll goes through the synchronized list's toArray, so the copy is a consistent snapshot
    // that callers may iterate without locking.
    lCallCopy.addAll(mCalls);
    return lCallCopy;
  }

  public int getCallCount() {
    return mCalls.size();
  }

  public CallData getCall(int aCallId)
  {
    for(CallData lCall : mCalls)
    {
      if(lCall.getCallId() == aCallId)
      {
        return lCall;
      }
    }
    Log.w("getCall - could not find call for callId: " + aCallId);
    return null;
  }

  public void resetPhoneState(IPhoneCtrlEvents.EPhoneState aNewState){
    mPhoneState = aNewState;
    fireOnPhoneStateChanged(aNewState);
  }

  /**
   * Connects the media of the calls into a conference
   *
   */
  public void conference() {
    SipStackManager stack = getStackManager();
    if (stack == null) {
      return;
    }
    Log.d("conference...");

    if (isNativeCallInProgress()) {
      Log.d("conference - failure (native call in progress)");
      return;
    }

    // Recordings are paused before the call media are joined.
    mCallRecordingModule.pauseCallRecordingsBeforeConference();

    CallFeatureListener listener = new CallFeatureListener() {
      @Override
      public void featureCompleted(final CallFeatureEvent event) {
        Log.i("conference - success");
      }
    };
    stack.getCallManager().connectCallMedia(listener);
  }

  public boolean hangup(int aCallId) {

    SipStackManager lStack = getStackManager();
    if (lStack == null) {
      return false;
    }

    Log.d("hangup - call: " + aCallId);

    // Statistics for the active call are finished before the hangup request is sent.
    if (mCurrentCallStats != null && mCurrentCallStats.getID() == aCallId)
      mCurrentCallStats.finish();

    lStack.getCallManager().hangupCall(aCallId);

    // mCalls still holds the call just hung up, because removal happens later in idle(), so a size
    // of 2 means one call remains. If the first entry is on hold it is resumed; otherwise the
    // second one is.
    if(mSettings.getBool(ESetting.FeatureAutoRsmHldCallAfter2ndEnd) && mCalls.size() == 2){
      if(mCalls.get(0).getOnHold()) {
        resume(mCalls.get(0).getCallId());
      } else{
        resume(mCalls.get(1).getCallId());
      }
    }

    return true;
  }

  public boolean hangup(final int aCallId, final boolean ignoreCallStatsFeedback) {
    if (ignoreCallStatsFeedback) {
      // The call id is stored in the first free (-1) slot. If all MAX_CALLS slots are taken, the
      // id is not recorded.
      for (int i = 0; i < MAX_CALLS; ++i) {
        if (audioFixIgnoreCallIds[i] == -1) {
          audioFixIgnoreCallIds[i] = aCallId;
          break;
        }
      }
    }
    return hangup(aCallId);
  }

  public boolean hangupAll() {

    SipStackManager lStack = getStackManager();
    if (lStack == null)
      return false;

    Log.d("hangupAll");

    CallManager lCallMgr = lStack.getCallManager();
    if (lCallMgr == null)
      return false;
    
    lCallMgr.hangupAllCalls();

    return true;
  }
  
  public boolean resume(final int callId)
  {
    Log.d("resume - call: " + callId);

    if (mCalls.isEmpty())
    {
      Log.e("resume - failure (call list is empty)");
      return false;
    }

    // While a native call is active, the call's state is refreshed via onCallStateChange instead
    // of resuming it.
    if(mNativeCallInProgress)
    {
      Log.w("resume - failure (cannot proceed, native call is in progress)");
      onCallStateChange(callId);
      return false;
    }

    final SipStackManager manager = getStackManager();
    CallFeatureListener listener = new CallFeatureListener() {
      @Override
      public void featureCompleted(final CallFeatureEvent event) {
        // Only a 200 OK counts as success. The audio output chosen for the phone is then
        // reapplied.
        boolean success = event != null && event.getStatusCode() == SipResponseCode.SC_OK.getCode();
        if (success) {
          Log.i("resume - success (call-id " + callId + " resumed)");
          
          if (manager != null)
          {
            manager.getSoundManager().setAudioOutput(mPhoneAudioOutput);
          }
        } else {
          Log.d("resume - failure (unable to resume call-id " + callId + ")");
        }
      }
    };

    if (manager != null) {

      boolean resumeResult = manager.getCallManager().resume(callId, listener);
      // A rejected resume request also triggers a state refresh for this call.
      if (!resumeResult) {
        onCallStateChange(callId);
      }
      return resumeResult;
    }
    return false;
  }
}
