/*
 * Registers or unregisters an account with a push server over HTTP, sending the device push token
 * so the server can deliver notifications for that SIP user. registerAction and unregisterAction
 * first publish a transitional state, then call registerToPushServer, which builds the JSON body
 * and Basic credentials and passes them to doRegistration. doRegistration calls sendJsonCommand,
 * which retries post up to five times with doubling back-off, and turns the outcome into
 * Registered, Unregistered or RegistrationFailed. The API key, token and instance id are read once
 * in the constructor into final fields, so later changes to those settings are not seen by this
 * instance.
 */
package com.lanvino.common.controller.accounts.core.registration.channels.legacy_push;

import android.content.Context;
import android.text.TextUtils;

import com.lanvino.common.controller.accounts.core.AccountData;
import com.lanvino.common.controller.accounts.core.registration.actions.RegistrationAction;
import com.lanvino.common.controller.accounts.core.registration.channels.AbstractRegistrationChannel;
import com.lanvino.common.controller.accounts.core.registration.channels.ERegistrationChannel;
import com.lanvino.common.controller.accounts.core.registration.channels.IRegistrationChannelObserver;
import com.lanvino.common.controller.accounts.core.utils.AccountsLog;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.ISettings;
import com.lanvino.common.controller.settings.core.Settings;
import com.lanvino.common.mdm.Factories;
import com.lanvino.common.util.Base64;
import com.lanvino.common.util.http.v2.CpcHttpConnection;
import com.rendator.sdk.android.SipPhoneAndroid;

import java.io.BufferedOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.EnumSet;
import java.util.Random;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class uses the Push server REST API to notify it (the push-server) about the client's push token which is required for GCM push notification scheme.
 */
public class LegacyPushRegistrationChannelImpl extends AbstractRegistrationChannel {

	private static final String TAG = "LegacyPushRegistrationChannelImpl";

    /**
     * Number of attempts to register to server before aborting
     */
    private final static int MAX_ATTEMPTS = 5;

    // initial back off in milliseconds
    private final static int BACKOFF_MILLI_SECONDS = 2000;

    /**
     * Shared across instances; adds 0 to 999 ms of jitter to the first back-off delay.
     */
    private static final Random RANDOM = new Random();

    /**
     * Sent as the JSON "applicationId" field.
     */
    private final String mApiKey;
    
    /**
     * An empty or null token makes every register and unregister fail at once, before any network
     * attempt.
     */
    private final String mPushToken;
    
    private final String mInstanceId;
    
    /**
     * Returned by getGlobalSettings; names the token setting this channel reads.
     */
    public final static Set<ESetting> GlobalSettings = EnumSet.of(ESetting.GcmRegistrationId);


    public LegacyPushRegistrationChannelImpl(final Context context,
    		final SipPhoneAndroid mSipPhone,
    		final AccountData accountData, 
    		final IRegistrationChannelObserver observer,
    		String logTag) {
    	
    	super(context, mSipPhone, accountData, observer, logTag);
    	
    	mApiKey = Settings.get(context).getStr(ESetting.PushGcmApiKey);
    	mPushToken = Settings.get(context).getStr(ESetting.GcmRegistrationId);
    	mInstanceId = mSipPhone.getInstanceId();
    	getPersistedState();    	
    	// Whatever getPersistedState does, the channel starts in Unregistered.
    	mState = ELegacyPushRegistrationState.Unregistered;
    }

	@Override
	protected void deleteAction(RegistrationAction registrationAction) {    	
	}   
	

	@Override
	protected void unregisterAction(RegistrationAction registrationAction) {
		// Unregistering is published before the network call, which runs on the calling thread and
		// may block for seconds while retries sleep.
		setState(ELegacyPushRegistrationState.Unregistering, null, registrationAction.getRequestContext());
		registerToPushServer(mAccountDataRef.get(), false, registrationAction);
	}
	
	@Override
	protected void registerAction(RegistrationAction registrationAction) {
		// Registering is published first so observers see the transition before the blocking
		// network call.
		setState(ELegacyPushRegistrationState.Registering, null, registrationAction.getRequestContext());
		registerToPushServer(mAccountDataRef.get(), true, registrationAction);
	}
	
	@Override
	protected void stateChangeAction(RegistrationAction registrationAction) {    	
	}


    @Override
    protected void stateChangeTimeout() {
    }
    
    @Override
    protected void createAction(RegistrationAction registrationAction) {
    	// Re-announces the current state for the action's request context; nothing is sent while
    	// mState is null.
    	if (mState != null) {
    		notifyStateChange(registrationAction.getRequestContext());
    	}
    }    

    /**
     * Send push server a request to register/unregister account
     * @param accountData
     * @param subscribe
     */
    private void registerToPushServer(AccountData accountData, boolean subscribe, RegistrationAction registrationAction) {
    	AccountsLog.d(TAG, "RegisterToPushServer called - " + subscribe);
    	String jsonStr = buildJsonRegistrationObject(accountData.getStr(EAccountSetting.UserName), subscribe);
    	// Credentials are joined as "user:password" and Base64-encoded for the Basic Authorization
    	// header; getBytes uses the platform default charset.
    	String auth = Base64.encodeBytes((accountData.getStr(EAccountSetting.UserName) + ":" + accountData.getStr(EAccountSetting.Password)).getBytes());
    	// The account name is used only for logging further down.
    	doRegistration(accountData.getStr(EAccountSetting.AccountName),auth,jsonStr,subscribe,registrationAction);    	
    }
    
    private String buildJsonRegistrationObject(String aor, boolean subscribe) {
    	// The instance id is wrapped as a URN, e.g. "abc" becomes "<urn:uuid:abc>".
    	String sipInstanceId = "<urn:uuid:" + mInstanceId + ">";
        JSONObject root = new JSONObject();
        try {
            JSONObject pushRequest = new JSONObject();
            // The body has the shape {"pushRequest":{...}}, with the user name as "sipUser" and
            // subscribe true to register or false to unregister.
            root.put("pushRequest", pushRequest);
            pushRequest.put("type", "gcm");
            // With org.json, putting a null value removes the key, so a missing API key or token
            // leaves that field out of the body.
            pushRequest.put("applicationId", mApiKey);
            pushRequest.put("token", mPushToken);
            pushRequest.put("sipUser", aor);
            pushRequest.put("sip.instance", sipInstanceId);
            pushRequest.put("subscribe", subscribe);
        } catch (JSONException e) {
            // The partly filled root is still returned and sent.
            AccountsLog.e(TAG, "Error parsing JSON request: "+ e.getMessage());
        }
        return root.toString();
    }
    
    private void doRegistration(final String acctName, final String authString, final String jsonStr, 
    		final boolean subscribe, RegistrationAction registrationAction) {
        // Only post to GCM server if we have a valid regId
    	ELegacyPushRegistrationState state;
    	// send an RegId confirmation command to the server
        if (sendJsonCommand(subscribe, jsonStr, authString)) {
            AccountsLog.i(TAG, "Registered to push server: "+ subscribe +",  account: "+ acctName);
            // Success with subscribe false yields Unregistered; a failure in either direction
            // yields RegistrationFailed.
            state = subscribe?ELegacyPushRegistrationState.Registered:ELegacyPushRegistrationState.Unregistered;
        } else {
            AccountsLog.e(TAG, "Registration to push server failed, account: "+ acctName);
            state = ELegacyPushRegistrationState.RegistrationFailed;
        }
     
        setState(state, null, registrationAction.getRequestContext());

    }

    private boolean sendJsonCommand (final boolean subscribe, final String jsonString, final String auth)
    {
        ISettings<ESetting> settings = null;
        if (TextUtils.isEmpty(mPushToken)) {
            AccountsLog.i(TAG, "Register to backend failed, regId is NULL.");
            return false;
        }
        settings = Settings.get(mContextRef.get());
        AccountsLog.d(TAG, "Push " + (subscribe? "registering" : "un-registering") + " device (regId = " + mPushToken + ")");

        final String url = Settings.get(mContextRef.get()).getStr(ESetting.PushServerUrl);
        final String acctName = mAccountDataRef.get().getStr(EAccountSetting.AccountName);
        // Example: a start of 2500 ms gives sleeps of 2500, 5000, 10000 and 20000 ms after
        // attempts one to four, about 37.5 s in all, since the fifth failure breaks without
        // sleeping.
        long backoff = BACKOFF_MILLI_SECONDS + RANDOM.nextInt(1000);
        for (int i = 1; i <= MAX_ATTEMPTS; i++) {
            AccountsLog.d(TAG, "Attempt #" + i + " to "+(subscribe?"register":"un-register") +" account: "+acctName);
            try {
                // Any exception from post, including a non-200 response, counts as a failed
                // attempt and is retried.
                post(url, auth, jsonString, settings);
                return true;
            } catch (Exception e) {
                // Retrying on any error, with exponential back-off.
                AccountsLog.d(TAG, "Failed to register account: "+acctName+" , on attempt " + i + "/" + MAX_ATTEMPTS, e);
                if (i == MAX_ATTEMPTS) {
                    break;
                }
                try {
                    Thread.sleep(backoff);
                } catch (InterruptedException e1) {
                    // The interrupt flag is restored and the remaining attempts are abandoned, so
                    // the caller sees failure.
                    Thread.currentThread().interrupt();
                    return false;
                }
                backoff *= 2;
            }
        }
        return false;

    }

    /**
     * Issue a POST request to the server.
     *
     * @param endpoint POST address.
     * @param auth Base64 encoded basic authorization credentials.
     * @param json request body.
     * @param settings settings used for certificate validation.
     *
     * @throws Exception propagated from POST.
     */
    private void post(String endpoint, String auth, String json, final ISettings<ESetting> settings)
            throws Exception {
        CpcHttpConnection conn = null;
        try {
            AccountsLog.d(TAG, "Sending push request to: "+endpoint);
            URL url = new URL(endpoint);

            // The connection comes from the shared factory rather than URL.openConnection, so the
            // factory's connection type applies.
            conn = Factories.getHttpClientFactory().newHttpConnection(url);
            
            boolean strictSslCertPinning = settings.getBool(ESetting.PushStrictSslCertPinning);
            // Certificate checks use the public keys listed in PushSslPublicKeys, with strictness
            // taken from PushStrictSslCertPinning.
            conn.setCustomCpcCertValidation(false, settings.getList(ESetting.PushSslPublicKeys, String.class), strictSslCertPinning);         
            
            // Redirects are not followed, so a 3xx reply falls through to the status check and is
            // treated as failure.
            conn.setInstanceFollowRedirects(false);            
            conn.setInstanceFollowRedirects(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Authorization", "Basic " + auth);
            conn.setDoOutput (true);
            conn.setRequestProperty("Content-Type", "application/json");

            // Send the JSON.
            if (json != null && !json.isEmpty()) {            
                AccountsLog.d(TAG, "Adding body to server registration request, length: " + json.getBytes().length);
                // Fixed-length streaming must be set before getOutputStream; the length and the
                // write both use the default charset, so the byte counts match.
                conn.setFixedLengthStreamingMode(json.getBytes().length);
            }
            BufferedOutputStream os = new BufferedOutputStream(conn.getOutputStream());
            // A null body is sent as "{}" without a fixed length; buildJsonRegistrationObject
            // always returns a string, so this path needs a direct caller.
            os.write(json == null ? "{}".getBytes() : json.getBytes());
            os.flush();
            os.close();
            // handle the response
            int status = conn.getResponseCode();
            // Only exactly 200 counts as success; for example 201 or 204 also throw.
            if (status != HttpURLConnection.HTTP_OK) {
                AccountsLog.i(TAG, "Registration to push server failed. Response code: "+ status);
                AccountsLog.i(TAG, "Registration to push server failed: "+ conn.getResponseMessage());
                throw new Exception();
            }
        } catch (Exception e) {
            // Every failure, including the status check above, is rethrown wrapped, so
            // sendJsonCommand sees one exception type.
            throw new Exception(e);
        } finally {
            if (conn != null) {
            	AccountsLog.d(TAG, "Push request - Closing connection.");
                // Runs on both success and failure, so each attempt releases its connection.
                conn.disconnect();
            }
        }
    }
    
    @Override
	public Set<EAccountSetting> getAccountSettings() {
		// The only per-account setting this channel declares.
		return EnumSet.of(
				EAccountSetting.UsePushNotifications);
	}
    
    @Override
    public ERegistrationChannel getChannel() {
    	return (ERegistrationChannel.LegacyPush);
    }

	@Override
	public Set<ESetting> getGlobalSettings() {
		return GlobalSettings;
	}	
}
