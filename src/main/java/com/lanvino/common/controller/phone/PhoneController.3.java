package com.lanvino.common.controller.phone;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import com.lanvino.common.analytics.FirebaseEventsExecutor;
import com.lanvino.common.controller.accounts.core.Account;
import com.lanvino.common.controller.accounts.helpers.DialPlanHelper;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.branding.EEncryptAudio;
import com.lanvino.common.controller.settings.core.Settings;
import com.lanvino.common.controller.video.IVideoCtrlObserver;
import com.lanvino.common.mdm.Factories;
import com.lanvino.common.observers.ECallStates;
import com.lanvino.common.observers.ICallStateObserver;
import com.lanvino.common.sdkwrapper.CallData;
import com.lanvino.common.sdkwrapper.ICallManagerObserver;
import com.lanvino.common.sdkwrapper.SipStackManager;
import com.lanvino.common.sip.SipResponseCode;
import com.lanvino.common.tapi.CallWithOtherThanBria;
import com.lanvino.common.tapi.ITAPISessionObserver;
import com.lanvino.common.util.LocalString;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.SyncObservableDelegate;
import com.lanvino.common.util.ThreadExecutors;
import com.lanvino.common.util.Utils;
import com.lanvino.common.util.Validator;
import com.lanvino.common.util.http.HttpBasicUtility;
import com.lanvino.common.util.http.v2.CpcHttpConnection;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;

public class PhoneController implements ICallStateObserver, ITAPISessionObserver, ICallManagerObserver, IVideoCtrlObserver {

    /**
     * This is static, so it is shared by every instance. directCallToNativeDialer reads it
     * whenever no number is passed.
     */
    protected static String         mCleanNumberToBeCalledWithNativeDialer;

    private List<DialingPauseBean>  dialingPauseBeans;
    private ActiveCallStats         mCurrentCallStats;

    protected String                pausesString                   = "";
    protected Settings              mSettings;
    private volatile boolean        mNativeCallInProgress;
    private boolean                 mRestoreDevice;
    private Thread                  mDtmfPausesThread;
    private EPhoneAudioOutput       mPreviousAudioChoice           = EPhoneAudioOutput.eDefault;

    /**
     * Single calls on this list are synchronized. Iteration must hold the list lock.
     */
    protected final List<CallData>  mCalls                         = Collections.synchronizedList( new ArrayList<>() );

    private final SyncObservableDelegate<ICpAnalyticsObserver> mCpAnalyticsObservers = new SyncObservableDelegate<>();

    public interface ICpAnalyticsObserver {

        void onCallEnded();
    }

    private final ActiveCallStats.ICallStatisticsCallback mCallStatisticsCallback = new ActiveCallStats.ICallStatisticsCallback() {

        @Override
        public void networkIssue(final boolean poor) {
            fireNetworkLowQuality(poor);
        }
    };

    /**
     * Phone state last reported to observers
     */
    private IPhoneCtrlEvents.EPhoneState mPhoneState;

    /**
     * Build SIP URL accepted by Bria
     * 1) Contains domain separator '@' - add sip: prefix if missing
     * 2) Other - apply dial plan (unless it begins with a letter) + sip: + @domain,
     *    plus user=phone when the account uses tel URIs
     * 
     * @param aRecipient - address given by user
     * @param aAccount - account this call belongs to
     * @param aDomain - target domain
     * @return string containing SIP URL
     */
    private String normalizeSipUri( String aRecipient, Account aAccount, String aDomain ) {
        // Surrounding spaces are removed before any check. Blank input comes back as an empty
        // string.
        final String recipient = aRecipient.trim();

        if( TextUtils.isEmpty( recipient ) )
            return recipient; // nothing to process

        // prepare result buffer
        StringBuilder res = new StringBuilder( 64 );

        // assume that user knows what he's calling when it contains @
        if( recipient.contains( "@" ) && recipient.length() > 1 ) {

            // add sip: prefix
            if( recipient.startsWith( "sip:" ) )
                res.append( recipient );
            else
                res.append( "sip:" ).append( recipient );
        }
        else {
            String cleanedRecipient = recipient;

            // Input starting with a letter skips cleaning and the dial plan. For example, "alice"
            // becomes "sip:alice@" plus the domain.
            if( !Character.isLetter( recipient.charAt( 0 ) ) ) {
                cleanedRecipient = Validator.cleanSipUri( recipient );

                // APPLY DIAL PLAN to the numbers (if they match)
                cleanedRecipient = DialPlanHelper.applyDialPlan( cleanedRecipient, aAccount );
            }

            // add domain for the number
            res.append( "sip:" ).append( cleanedRecipient ).append( '@' ).append( aDomain );

            // add user=phone when the account is set to use tel URIs
            if( aAccount.getBool( EAccountSetting.TelUri ) )
                res.append( ";user=phone" );
        }

        return res.toString();
    }

    // Restore the wired headset as audio output if it was the previous choice and is still plugged in.
    private boolean restorePreviousAudioChoice() {
        if( getWiredHeadsetIsPlugged() ) {
            if( mPreviousAudioChoice == EPhoneAudioOutput.eWiredHeadset ) {
                Log.d( "restorePreviousAudioChoice - " + "switch to wired headset since it used in previously choice" );
                setPhoneAudioOutput( EPhoneAudioOutput.eWiredHeadset );
                return true;
            }
        }
        // Otherwise fall back to the default audio routing.
        mPreviousAudioChoice = EPhoneAudioOutput.eDefault;
        return false;
    }

    private void handleCallDisconnected( CallData aCall, boolean aRejected ) {
        SipStackManager sipStackManager = getStackManager();

        if( sipStackManager == null )
            return;

        // A disconnect time that is already set is kept. Repeated disconnect events do not move
        // it.
        if( aCall.getCallDisconnectTimestamp() == 0 )
            aCall.setCallDisconnectTimestamp( System.currentTimeMillis() );

        FirebaseEventsExecutor.INSTANCE.sendCallInfoTrack( aCall, getCallStatisticsText( aCall.getCallId() ), mSettings );
        if( mCurrentCallStats != null && mCurrentCallStats.getID() == aCall.getCallId() )
            mCurrentCallStats.finish();
        // This flag is only set when a native call is active and this call was on hold before it
        // ended.
        if( mNativeCallInProgress && aCall.getPrevCallState() == ECallStates.STATE_ON_HOLD )
            mRestoreDevice = true; // We expecting restore audio mode and main device here

        CallData pendingCall = null;
        String pendingOutboundRemoteUser = null;
        if( aRejected ) {
            // Iterating a synchronizedList requires holding its lock, so the search and the
            // removal happen under the same lock.
            synchronized ( mCalls ) {
                for( CallData callData : mCalls ) {
                    if( aCall.getCallId() == callData.getCallId() ) {
                        pendingCall = callData;
                        // write to call log
                        writeToCallLog( callData );

                        // Collect analytics data only if call statistics exist for this call
                        if( mCurrentCallStats != null && aCall.getCallId() == mCurrentCallStats.getID() ) {
                            Log.d( "handleCallDisconnected - collectAnalyticsData for rejected call" );
                            Account account = aCall.getAccount();
                            if( account != null ) {
                                EEncryptAudio encAudioEnum = (EEncryptAudio) account.getEnum( EAccountSetting.EncryptAudio, EEncryptAudio.class );
                                aCall.setIsAudioEncrypted( encAudioEnum == EEncryptAudio.Always );
                            }
                            mCpAnalyticsObservers.notifyObservers( ICpAnalyticsObserver::onCallEnded );
                            sendVqMonReport( aCall );
                            mCurrentCallStats = null;
                        }

                        break;
                    }
                }

                // remove the rejected call
                if( pendingCall != null ) {
                    removeCall( pendingCall.getCallId() );
                    Log.d( "handleCallDisconnected - removed rejected call, mCalls size =" + mCalls.size() );
                }
            }
        }

        handleParkCallTermination( null );

        // stop playing ringtone if there is no other call ringing
        for( CallData call : mCalls ) {
            switch( call.getCallState() ) {
                case STATE_EARLY:
                case STATE_INCOMING:
                    // looks like another call is ringing
                    if( 1 == call.getDirection() && !call.getAnswered() ) {
                        pendingOutboundRemoteUser = call.getRemoteUser();
                    }
                    break;
                default:
                    break;
            }
        }

        // engage or stop ringing depending on how we calculated up there
        if( pendingOutboundRemoteUser != null )
            playRingtone();
        else
            stopRingtone();

        if( !aRejected ) {
            mPhoneState = IPhoneCtrlEvents.EPhoneState.eCallEnded;

            setAutoRefreshCallStatistics( aCall.getCallId(), false );
            copyLastCallData();
            CallData lastCall = getLastCall();
            if( lastCall != null ) {
                // A busy response on a direction-1 call that was not cancelled is logged and
                // removed here. The size check runs after this removal.
                if( lastCall.getStatusCode() == SipResponseCode.SC_BUSY_HERE.getCode() && lastCall.getDirection() == 1
                        && !lastCall.getCallCancelled() ) {
                    writeToCallLog( lastCall );
                    removeCall( lastCall.getCallId() );
                    if( mCalls.size() > 2 )
                        resetPhoneState( IPhoneCtrlEvents.EPhoneState.eInCall );
                }
            }

            fireOnPhoneStateChanged( mPhoneState );
            idle( aCall.getCallId() );
        }

        // after all the work to disconnect the call we can release it
        if( mCalls.isEmpty() ) {
            sipStackManager.getSoundManager().releaseAudioFocus();
        }
    }

    private void handleCallConnected( CallData aCall, boolean aEventFired ) {

        // Park mode 1 needs at least two calls. The held call among the first two becomes the
        // first transfer argument and the other call the second.
        if( isAboutToCallPark() && mSettings.getInt( ESetting.CallParkMode ) == 1 && mCalls.size() > 1 ) {
            Log.d( "handleCallConnected - CallPark: call added. Initiate attended transfer" );
            int callId1 = mCalls.get( 0 ).getOnHold() ? mCalls.get( 0 ).getCallId() : mCalls.get( 1 ).getCallId();
            int callId2 = mCalls.get( 0 ).getOnHold() ? mCalls.get( 1 ).getCallId() : mCalls.get( 0 ).getCallId();
            transferReplace( callId1, callId2 ); // Attended transfer for park
        }
        else {
            setAboutToCallPark( false );
        }

        if( !aCall.getShowUi() ) {
            aCall.setShowUi( true );
            fireOnCallDataUpdated( aCall );
        }

        if( aCall.isCallForwarded() ) {
            updateCallDataAsync( aCall.getRemoteUri(), aCall );
        }

        // The answer time is set only on the first connect, so DTMF pauses are sent once. A later
        // reconnect of the same call, for example after hold, does not resend them.
        if( aCall.getCallAnswerTimestamp() == 0 ) {
            aCall.setCallAnswerTimestamp( System.currentTimeMillis() );
            executePauses( aCall.getCallId() );
        }

        // Statistics track a single call. When another call connects, the old call's statistics
        // are finished and a new collector starts for the connected call.
        if( mCurrentCallStats != null && mCurrentCallStats.getID() != aCall.getCallId() ) {
            mCurrentCallStats.finish();
            mCurrentCallStats = null;
        }

        if( mCurrentCallStats == null )
            mCurrentCallStats = new ActiveCallStats( getStackManager(), aCall.getCallId(), mCallStatisticsCallback );

        mPhoneState = IPhoneCtrlEvents.EPhoneState.eInCall;

        // if there is outbound call ringing, fire eRinging thus pop up will be shown
        CallData outboundCall = getOutgoingCall();
        if( outboundCall != null ) {
            Log.d( "handleCallConnected - at least one pending outbound call with callid " + outboundCall.getCallId() );
            // An outgoing call that is still pending overrides eInCall, so observers get eRinging
            // while another call is connected.
            mPhoneState = IPhoneCtrlEvents.EPhoneState.eRinging;
            if( !aEventFired ) {
                fireOnCallDataUpdated( aCall );
            }
        }

        fireOnPhoneStateChanged( mPhoneState, aCall );

        fireCallConnectedEvent( mCalls.size() );
    }

    private void asyncPostToServer( final String report ) {
        ThreadExecutors.scheduleWork( () -> {
            String authorizationRequest = "";
            int status;
            CpcHttpConnection conn = null;

            try {
                final String postUrl = mSettings.getStr( ESetting.VQmonFeedbackPostUrl );
                final String postAuthUsername = mSettings.getStr( ESetting.VQmonFeedbackUsername );
                final String postAuthPassword = mSettings.getStr( ESetting.VQmonFeedbackPassword );
                final String userAgent = LocalString.getBrandedString( getContext(), mSettings.getStr( ESetting.HttpUserAgent ), false );

                final HashMap<String, String> queryParams = new HashMap<>( 2 );
                queryParams.put( "user", mSettings.getStr( ESetting.ProvisioningUsername ) );
                queryParams.put( "device", Utils.System.getHashedDeviceId( getContext() ) );
                final String query = HttpBasicUtility.getQuery( queryParams );
                final URL url = new URL( postUrl + "?" + query );

                boolean authPassed = false;
                // This loop runs at most twice. The first pass only obtains the authorization
                // value. The second pass reposts the report with that value, reads the status and
                // exits.
                while( true ) {
                    // Each pass opens a new connection, and the previous pass's connection is
                    // closed first.
                    if( conn != null )
                        conn.disconnect();
                    conn = Factories.getHttpClientFactory().newHttpConnection( url );

                    conn.setRequestMethod( "POST" );
                    conn.setRequestProperty( "User-Agent", userAgent );
                    conn.setRequestProperty( "Accept", "text/plain" );
                    conn.setRequestProperty( "Cache-Control", "no-cache" );
                    conn.setRequestProperty( "Content-Type", "application/xml" );
                    conn.setRequestProperty( "Expect", "100-continue" );
                    // Content-Length counts bytes in the default charset, not characters. A report
                    // with multibyte characters has a longer byte count than its string length.
                    conn.setRequestProperty( "Content-Length", String.valueOf( report.getBytes( Charset.defaultCharset() ).length ) );

                    if( !TextUtils.isEmpty( authorizationRequest ) )
                        conn.setRequestProperty( "authorization", authorizationRequest );

                    Log.d( "asyncPostToServer - VQMon: Adding report to POST request" );

                    conn.setDoOutput( true );
                    HttpBasicUtility.writeToOutputStream( conn.getOutputStream(), report );

                    conn.connect();
                    if( authPassed ) {
                        // second request carries the authorization; read its response and stop
                        status = conn.getResponseCode();
                        Log.d( "asyncPostToServer - VQMon: POST response code is " + status );
                        logMalfunction( conn, status );
                        break;
                    }
                    else {
                        // first request only yields the authorization for the second one
                        authorizationRequest = HttpBasicUtility.getAuthorizationRequest( conn, postAuthUsername, postAuthPassword );

                        authPassed = true;
                    }
                }
            }
            catch( Exception e ) {
                Log.e( "asyncPostToServer - Error posting VQmon: ", e );
            }
            finally {
                // This closes whichever connection is open at the moment of exit, including after
                // an exception.
                if( conn != null ) {
                    conn.disconnect();
                }
            }
        } );
    }

    private static void logMalfunction( final CpcHttpConnection aConnection, final int aStatus ) throws IOException {
        // Any status other than 200 is logged as a malfunction, including other 2xx codes.
        if( aStatus != 200 ) {
            BufferedInputStream bufferedInputStream = new BufferedInputStream( aConnection.getErrorStream() );
            // The "\A" delimiter makes the whole error stream one token. An empty stream yields an
            // empty body.
            Scanner scanner = new Scanner( bufferedInputStream ).useDelimiter( "\\A" );
            String totalBody = scanner.hasNext() ? scanner.next() : "";
            Object[] args = { aStatus, aConnection.getResponseMessage(), totalBody };
            String description = String.format( Locale.getDefault(), "VQMon sending malfunctioned with status %d and message \"%s\".\nError stream output:\n%s", args );
            Log.w( "logMalfunction - " + description );
        }
    }

    public boolean call( String aContact, Account aAcc, String aContactDisplayName, String aDebugMsg ) {
        return call( aContact, aAcc, aContactDisplayName, CallData.ECallType.Generic, aDebugMsg );
    }

    public boolean call(
            final String aContact,
            final Account aAcc,
            final String aContactDisplayName,
            final CallData.ECallType aCallType,
            final String aDebugMsg ) {
        // Both flags after the display name are false, so this is a non-video call that is not an
        // attended transfer.
        return callWithDialData( new DialData( aContact, aAcc, aContactDisplayName, false, false, aCallType, false, aDebugMsg ) );
    }

    public boolean call(
            final String aContact,
            final Account aAcc,
            final String aContactDisplayName,
            final CallData.ECallType aCallType,
            final boolean aVccsCall,
            final String aDebugMsg ) {
        return callWithDialData( new DialData( aContact, aAcc, aContactDisplayName, false, false, aCallType, false, aVccsCall, aDebugMsg ) );
    }

    public boolean callVideo( String aContact, Account aAcc, boolean aVccsCall, String aDebugMsg ) {
        return callWithDialData( new DialData( aContact, aAcc, null, true, false, CallData.ECallType.Generic, false, aVccsCall, aDebugMsg ) );
    }

    public boolean callVideo( String aContact, Account aAcc, String aContactDisplayName, String aDebugMsg ) {
        // This overload builds a video call with no transfer and no prefix.
        return call( aContact, aAcc, aContactDisplayName, true, false, false, aDebugMsg );
    }

    public boolean prefixCall( String aContact, Account aAcc, String aContactDisplayName, String aDebugMsg ) {
        // This overload marks the call as a prefix call, without video or transfer.
        return call( aContact, aAcc, aContactDisplayName, false, false, true, aDebugMsg );
    }

    /**
     * Extracts DTMF digits to be send during call.
     * 
     * @param aRecipent Phone number that might contain DTMF digits
     * @return final phone number to be dialed
     */
    protected String arrangePauses( String aRecipent ) {
        int pausesStart = aRecipent.indexOf( "," );

        if( pausesStart < 0 ) {
            pausesString = "";
        }
        else {
            pausesString = aRecipent.substring( pausesStart );
        }

        int i;
        int aux = 1;

        // A new list is made on every call, so beans from an earlier number never carry over.
        dialingPauseBeans = new ArrayList<>();
        // Each comma is one second of waiting before the next group of digits. For "123,,45,6" the
        // split gives "123", "", "45", "6", so "45" waits 2 seconds and "6" waits 1 more.
        // String.split drops trailing empty strings, so trailing commas add no delay and no bean.
        String[] result = aRecipent.split( "," );

        for( i = 1; i < result.length; i++ ) {

            if( TextUtils.isEmpty( result[i] ) ) {
                aux++;
            }
            else {
                DialingPauseBean bean = new DialingPauseBean();
                bean.setTime( aux );
                bean.setDtmfDigits( result[i] );
                dialingPauseBeans.add( bean );
                aux = 1;
            }
        }
        // A recipient made only of commas, such as ",,,", splits into an empty array, so there is
        // nothing to dial.
        if( result.length == 0 )
            return "";

        // Return final phone number to be dialed
        return result[0];
    }

    private void executePauses( final int aCallId ) {

        if( dialingPauseBeans != null && !dialingPauseBeans.isEmpty() ) {

            // Only one pause thread may run at a time. A pending sequence from an earlier call is
            // interrupted before the new one starts.
            terminatePausesThread();

            Runnable sendPausesDigits = () -> {
                for( DialingPauseBean pauseBean : dialingPauseBeans ) {
                    try {
                        // Pause time is counted in seconds. The delays add up, because each bean
                        // waits after the previous one's digits were sent.
                        Thread.sleep( pauseBean.getTime() * 1000L );
                        sendDtmf( aCallId, pauseBean.getDtmfDigits() );
                    }
                    catch( InterruptedException e ) {
                        // An interrupt drops all remaining digit groups, not just the current one.
                        Log.w( "executePauses - exception: " + e.toString() );
                        break;
                    }
                }
            };

            mDtmfPausesThread = new Thread( sendPausesDigits, "PausesBeanThread" );
            mDtmfPausesThread.start();
        }
    }

    private void terminatePausesThread() {
        // The reference is cleared only when the thread was still alive. A finished thread stays
        // referenced until it is replaced.
        if( mDtmfPausesThread != null && mDtmfPausesThread.isAlive() ) {
            mDtmfPausesThread.interrupt();
            mDtmfPausesThread = null;
        }
    }

    public static void directCallToNativeDialer( Context aContext, final String number, boolean aEmergency ) {
        // With a null number, the static number set earlier is used instead. Letters a–z are
        // removed only for the normal dial, so "1800abc" becomes "tel:1800".
        String callToNumber = number != null ? number.toLowerCase( Locale.getDefault() ) : mCleanNumberToBeCalledWithNativeDialer.toLowerCase( Locale.getDefault() );

        String numberToDial = "";
        for( int i = 0; i < callToNumber.length(); i++ ) {
            if( callToNumber.charAt( i ) < 'a' || callToNumber.charAt( i ) > 'z' ) {
                numberToDial += callToNumber.charAt( i );
            }
        }

        if( aEmergency ) {
            // The emergency path dials the lowercased text with its letters still in place.
            CallWithOtherThanBria.dialWithoutChooser( aContext, callToNumber );
        }
        else {
            Intent intent = new Intent( Intent.ACTION_CALL );
            intent.setData( Uri.parse( "tel:" + numberToDial ) );
            intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
            aContext.startActivity( intent );
        }
    }

    protected boolean call(
            String aRecipent,
            Account aAcc,
            String aContactDisplayName,
            boolean aVideoCall,
            boolean aAttendedTransfer,
            boolean aIsPrefix,
            String debugMsg ) {

        return call( aRecipent, aAcc, aContactDisplayName, aVideoCall, aAttendedTransfer, CallData.ECallType.Generic, aIsPrefix, false, debugMsg );
    }

    public boolean call(
            final String aRecipent,
            final Account aAcc,
            final String aContactDisplayName,
            final boolean aVideoCall,
            final boolean aAttendedTransfer,
            final CallData.ECallType aCallType,
            final boolean aIsPrefix,
            final boolean aVccsCall,
            final String aInitiator ) {

        return callWithDialData( new DialData(
                aRecipent, aAcc, aContactDisplayName, aVideoCall, aAttendedTransfer, aCallType, aIsPrefix, aVccsCall, aInitiator ) );
    }
}
