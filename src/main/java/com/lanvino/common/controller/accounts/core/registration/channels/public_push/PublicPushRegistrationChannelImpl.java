/*
 * Keeps one SIP account's push registration on a remote push service in step with the app. It
 * posts JSON requests to create, subscribe, unsubscribe, delete and test that registration, and
 * tracks the outcome as a channel state. External push events arrive in handleExternalEvent as
 * Bundles, are turned into maps and queued on the registration thread, then acted on in
 * stateChangeAction. The create, register, unregister and delete actions all go through
 * postJsonRequest, which picks the target URL, retries once on unreadable replies and hands server
 * errors to handlePostFailure and cluster moves to handleServingUrlChange. Whether the account
 * counts as created depends on the state plus the serving cluster URL and account UUID stored in
 * the account data. The setState override starts a network watcher or a five-minute retry timer
 * whenever creation or registration fails.
 */
package com.lanvino.common.controller.accounts.core.registration.channels.public_push;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanvino.common.R;
import com.lanvino.common.controller.accounts.core.AccountData;
import com.lanvino.common.controller.accounts.core.registration.ERegistrationState;
import com.lanvino.common.controller.accounts.core.registration.RegistrationRequestContext;
import com.lanvino.common.controller.accounts.core.registration.actions.ERegistrationAction;
import com.lanvino.common.controller.accounts.core.registration.actions.RegistrationAction;
import com.lanvino.common.controller.accounts.core.registration.actions.StateChangeRegistrationAction;
import com.lanvino.common.controller.accounts.core.registration.channels.AbstractRegistrationChannel;
import com.lanvino.common.controller.accounts.core.registration.channels.ERegistrationChannel;
import com.lanvino.common.controller.accounts.core.registration.channels.IRegistrationChannelError;
import com.lanvino.common.controller.accounts.core.registration.channels.IRegistrationChannelObserver;
import com.lanvino.common.controller.accounts.core.registration.channels.IRegistrationChannelState;
import com.lanvino.common.controller.accounts.core.registration.channels.RegistrationChannelError;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.ISettingsReader;
import com.lanvino.common.controller.settings.branding.EIpVersionType;
import com.lanvino.common.controller.settings.branding.EPublicPushType;
import com.lanvino.common.controller.settings.branding.ESipTransportType;
import com.lanvino.common.controller.settings.core.Settings;
import com.lanvino.common.modules.BriaGraph;
import com.lanvino.common.network.NetworkStateReceiver;
import com.lanvino.common.util.Base64;
import com.lanvino.common.util.LocalString;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.Validator;
import com.rendator.sdk.android.SipPhoneAndroid;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class PublicPushRegistrationChannelImpl extends AbstractRegistrationChannel {

    /**
     * Event name and field keys for a push service error; handleExternalEvent copies these fields
     * from the Bundle into a map and stateChangeAction reads them back under the same keys.
     */
    public static final String PUSH_SERVICE_ERROR = "serviceError";
    public static final String PUSH_SERVICE_ERROR_CODE_KEY = "errorCode";
    public static final String PUSH_SERVICE_ERROR_TEXT_KEY = "errorText";
    public static final String PUSH_SERVICE_ERROR_CONTEXT_KEY = "errorContext";

    /**
     * Event name and keys for a subscription status report; stateChangeAction parses the status
     * code string as an integer, and only 200 counts as registered.
     */
    public static final String PUSH_SUBSCRIPTION_STATUS = "subscriptionStatus";
    public static final String PUSH_SUBSCRIPTION_STATUS_CODE_KEY = "statusCode";
    public static final String PUSH_SUBSCRIPTION_STATUS_TEXT_KEY = "statusText";

    /**
     * Event names with no payload: forceSubscribe triggers a fresh SUBSCRIBE, while delete only
     * moves the local state to Deleted without contacting the server.
     */
    public static final String PUSH_FORCE_SUBSCRIBE = "forceSubscribe";
    public static final String PUSH_DELETE = "delete";
    public static final String PUSH_EVENT_KEY = "event";

    /**
     * Delay before a failed create or subscribe is retried while a network is present: 1000*60*5 =
     * 300000 ms, five minutes.
     */
    private static final int SUBSCRIBE_RETRY_DELAY_MS = 1000*60*5;

    /**
     * Retry bounds for postJsonRequest: with MAX_ATTEMPTS of 2 there is at most one sleep, lasting
     * 2000 ms plus a random 0–999 ms from RANDOM, so between 2000 and 2999 ms.
     */
    private static final int MAX_ATTEMPTS = 2;
    private static final int BACKOFF_MILLI_SECONDS = 2000;
    private static final Random RANDOM = new Random();

    public static final Set<ESetting> GlobalSettings = EnumSet.of(ESetting.GcmRegistrationId,
            ESetting.PushServerKey,
            ESetting.PushServerSecret,
            ESetting.PushServerUrl,
            ESetting.EnableTcpTlsTransport,
            ESetting.ProvisioningAutoLogin,
            ESetting.CallBlockingUnknownEnabled,
            ESetting.CallBlockingEnabled,
            ESetting.CallBlockingList);

    /**
     * Selects where postJsonRequest sends a request and how it reads the reply. DELETE and
     * UNSUBSCRIBE go to the serving cluster, CREATE and SUBSCRIBE replies are checked for an error
     * digest and a new serving cluster URL, and TEST only needs HTTP 200.
     */
    private enum EPostJsonOperations {
        SUBSCRIBE, UNSUBSCRIBE, CREATE, DELETE, TEST
    }

    /**
     * Push token read from the GcmRegistrationId setting at construction and refreshed at the
     * start of each createAction. postJsonRequest refuses to send anything while it is empty, and
     * the subscribe and test payloads carry it.
     */
    private String mPushToken;
    private final String mInstanceId;
    private final String mApplicationId;

    /**
     * At most one retry timer is pending at a time, because startSubscribeRetryTimer cancels any
     * previous one before scheduling.
     */
    private Timer mSubscribeRetryTimer;

    /**
     * Limits registerAction to one nested retry after code 1005, so a second 1005 inside that
     * retry does not recurse again.
     */
    private boolean mReRegistering;

    private final NetworkStateReceiver mNetworkStateReceiver;
    /**
     * Subscription to network events, made when a failure happens with no network; each new one
     * disposes the one before it.
     */
    private Disposable networkDisposable;


    public PublicPushRegistrationChannelImpl(Context aContext, SipPhoneAndroid aPhone, AccountData aAccount, IRegistrationChannelObserver aObserver, String aId) {
        super(aContext, aPhone, aAccount, aObserver, aId);

        mPushToken = Settings.get(aContext).getStr(ESetting.GcmRegistrationId);
        mInstanceId = aPhone.getInstanceId();
        mApplicationId = aContext.getPackageName();

        // restore persisted state
        IRegistrationChannelState persistedState = getPersistedState();
        // Deleted is the default when nothing was persisted, so a fresh channel starts by creating
        // the account on the server.
        mState = EPublicPushRegistrationState.Deleted;
        if (persistedState != null)
        {
            Log.v("Persisted state = " + persistedState.getName());

            if (persistedState == EPublicPushRegistrationState.CreationFailed)
            {
                // make sure we next time try to create the account
                mState = EPublicPushRegistrationState.Deleted;
            }
            else if (persistedState == EPublicPushRegistrationState.Registering)
            {
                // we were registering, so be artificially optimistic here about our chances
                // if we're unlucky we'll find out soon enough and change state to RegistrationFailed
                mState = EPublicPushRegistrationState.Created;
            }
            else if (persistedState == EPublicPushRegistrationState.Unregistering)
            {
                // we were unregistering, same logic as above applies but we're pessimistic in order not to lose a call
                mState = EPublicPushRegistrationState.Registered;
            }
            else
            {
                // go ahead and use the persisted state
                mState = persistedState;
            }
        }

        // setState consults this receiver to choose between waiting for connectivity and starting
        // the retry timer.
        mNetworkStateReceiver = BriaGraph.INSTANCE.getNetworkStateReceiver();
    }

    @Override
    public ERegistrationChannel getChannel() {
        return ERegistrationChannel.PublicPush;
    }

    @Override
    public Set<EAccountSetting> getAccountSettings() {
        // A new set is built on each call; it lists the account settings the push registration
        // reads, including the transport, IP version and incoming-call options checked by
        // validatePushSettings.
        return EnumSet.of(EAccountSetting.UserName,
                EAccountSetting.Domain,
                EAccountSetting.Password,
                EAccountSetting.VerifyTlsCert,
                EAccountSetting.OutProxy,
                EAccountSetting.PublicPushAutoSend180,
                EAccountSetting.PublicPushDisableHashToken,
                EAccountSetting.PublicPushDisableOverrideDomain,
                EAccountSetting.PublicPushInsertRInstance,
                EAccountSetting.PublicPushEnableSingleSubscription,
                EAccountSetting.NatEmulation,
                EAccountSetting.SipProxy,
                EAccountSetting.IpVersionTypeWifi,
                EAccountSetting.IpVersionTypeMobile,
                EAccountSetting.SipTransport,
                EAccountSetting.AllowIncomingCalls);
    }

    @Override
    public Set<ESetting> getGlobalSettings() {
        return GlobalSettings;
    }

    @Override
    public void handleExternalEvent(RegistrationRequestContext aRequestContext, Bundle aData)
    {
        Log.d("handleExternalEvent - current state: " + mState.getName() + " origin: " + aRequestContext.getOrigin().getName());

        // The Bundle's event string picks the branch. Missing fields default to empty strings,
        // which stateChangeAction fails to parse and so maps to code -1.
        String event = aData.getString(PUSH_EVENT_KEY);

        if (PUSH_SERVICE_ERROR.equals(event)) {
            Map<String, Object> eventMap = new HashMap<>();
            eventMap.put(PUSH_EVENT_KEY, PUSH_SERVICE_ERROR);
            eventMap.put(PUSH_SERVICE_ERROR_CODE_KEY, aData.getString(PUSH_SERVICE_ERROR_CODE_KEY, ""));
            eventMap.put(PUSH_SERVICE_ERROR_TEXT_KEY, aData.getString(PUSH_SERVICE_ERROR_TEXT_KEY, ""));
            eventMap.put(PUSH_SERVICE_ERROR_CONTEXT_KEY, aData.getString(PUSH_SERVICE_ERROR_CONTEXT_KEY, ""));

            // The map is not handled on the caller's thread: it is wrapped in a
            // StateChangeRegistrationAction and queued on the registration thread, and
            // stateChangeAction expects exactly this action type and map layout.
            mRegistrationThread.put(new StateChangeRegistrationAction(eventMap, aRequestContext));
        }
        else if (PUSH_SUBSCRIPTION_STATUS.equals(event)) {
            Map<String, Object> eventMap = new HashMap<>();
            eventMap.put(PUSH_EVENT_KEY, PUSH_SUBSCRIPTION_STATUS);
            eventMap.put(PUSH_SUBSCRIPTION_STATUS_CODE_KEY, aData.getString(PUSH_SUBSCRIPTION_STATUS_CODE_KEY, ""));
            eventMap.put(PUSH_SUBSCRIPTION_STATUS_TEXT_KEY, aData.getString(PUSH_SUBSCRIPTION_STATUS_TEXT_KEY, ""));

            mRegistrationThread.put(new StateChangeRegistrationAction(eventMap, aRequestContext));
        }
        else if (PUSH_FORCE_SUBSCRIBE.equals(event)) {
            Map<String, Object> eventMap = new HashMap<>();
            eventMap.put(PUSH_EVENT_KEY, PUSH_FORCE_SUBSCRIBE);

            mRegistrationThread.put(new StateChangeRegistrationAction(eventMap, aRequestContext));
        }
        else if (PUSH_DELETE.equalsIgnoreCase(event)) {
            Map<String, Object> eventMap = new HashMap<>();
            eventMap.put(PUSH_EVENT_KEY, PUSH_DELETE);

            mRegistrationThread.put(new StateChangeRegistrationAction(eventMap, aRequestContext));
        }
        else {
            // An unknown or missing event is only logged; nothing is queued.
            Log.w("handleExternalEvent - unhandled event: " + aData);
        }
    }

    @Override
    protected void createAction(final RegistrationAction aAction) {

        Log.d("createAction - current state: " + mState.getName() + " origin: " + aAction.getRequestContext().getOrigin().getName());

        // read registration token from settings
        mPushToken = Settings.get(mContextRef.get()).getStr(ESetting.GcmRegistrationId);

        // isCreated needs a created-type state plus a non-empty serving cluster URL and account
        // UUID. When the account is already created, observers are just told the current state
        // again.
        if (!isCreated()) {

            // validate account/push settings
            int validationError = validatePushSettings();

            if (validationError == -1) {
                // no validation errors so far

                Log.d("createAction - creating push account on the server (CREATE)");

                // generate/persist account UUID
                mAccountDataRef.get().set(EAccountSetting.PushAccountUUID, PublicPushUtils.getAccountUUID(mAccountDataRef.get()));

                // build container for payload of create push account request
                String request = PublicPushUtils.buildJsonCreateRequest(mAccountDataRef.get(), mApplicationId, Settings.get(mContextRef.get()), mContextRef.get());

                // send request to server
                int result = postJsonRequest(request, mAccountDataRef.get(), EPostJsonOperations.CREATE, aAction.getRequestContext());

                if (result == HttpURLConnection.HTTP_OK) {
                    Log.d("createAction - success");
                    setState(EPublicPushRegistrationState.Created, null, aAction.getRequestContext());
                }
                else {
                    Log.e("createAction - failure, code: " + result);
                    // Clearing the serving cluster keeps isCreated false, so the next register, or
                    // the retry set up in setState, attempts creation again.
                    mAccountDataRef.get().set(EAccountSetting.ServingClusterUrl, "");
                    setState(EPublicPushRegistrationState.CreationFailed, new RegistrationChannelError(getChannel(), result, PublicPushUtils.getErrorString(result, mContextRef.get())), aAction.getRequestContext());
                }
            }
            else {
                // The validation result is a resource id, resolved here to localized text for the
                // error; the error code reported with it is -1.
                String error = LocalString.getExtStr(mContextRef.get(), validationError);

                Log.e("createAction - validation failure: " + error);
                mAccountDataRef.get().set(EAccountSetting.ServingClusterUrl, "");
                setState(EPublicPushRegistrationState.CreationFailed, new RegistrationChannelError(getChannel(), -1, error), aAction.getRequestContext());
            }
        }
        else {
            Log.d("createAction - push account is already created on the server");
            notifyStateChange(aAction.getRequestContext());
        }
    }

    @Override
    protected void deleteAction(final RegistrationAction aAction) {

        Log.d("deleteAction - state: " + mState.getName() + " origin: " + aAction.getRequestContext().getOrigin().getName());

        // container for payload of delete push account request
        String request = PublicPushUtils.buildJsonDeleteRequest(mAccountDataRef.get());

        Log.d("deleteAction - deleting push account from the server (DELETE)");

        // The DELETE is sent once, and the local outcome does not depend on its result. The state
        // becomes Deleted and both the serving cluster URL and account UUID are cleared whether it
        // succeeds or not, so the next register starts with a fresh create.
        int result = postJsonRequest(request, mAccountDataRef.get(), EPostJsonOperations.DELETE, aAction.getRequestContext());

        setState(EPublicPushRegistrationState.Deleted, null, aAction.getRequestContext());
        mAccountDataRef.get().set(EAccountSetting.ServingClusterUrl, "");
        mAccountDataRef.get().set(EAccountSetting.PushAccountUUID, "");

        if (result == HttpURLConnection.HTTP_OK) {
            Log.d("deleteAction - success");
        }
        else {
            Log.e("deleteAction - failure, code: " + result);
        }
    }

    @Override
    protected void registerAction(final RegistrationAction aAction) {

        Log.d("registerAction - state: " + mState.getName() + " origin: " + aAction.getRequestContext().getOrigin().getName());

        // Creation runs inline on this thread when needed. isCreated is checked again because the
        // create may have failed, in which case createAction has already set CreationFailed and no
        // SUBSCRIBE is sent.
        if(!isCreated()) {
            createAction(new RegistrationAction(ERegistrationAction.Create, aAction.getRequestContext()));
        }

        if (isCreated()) {

            Log.d("registerAction - registering push account (SUBSCRIBE)");

            // Registering is set before the network call; if the process stops here, the
            // constructor restores the persisted Registering state as Created.
            setState(EPublicPushRegistrationState.Registering, null, aAction.getRequestContext());

            AccountData context = mAccountDataRef.get();

            // build container for payload of subscribe to push notifications request
            String request = PublicPushUtils.buildJsonSubscribeRequest(
                    context,
                    mInstanceId,
                    mApplicationId,
                    mPushToken,
                    Settings.get(mContextRef.get()).getBool(ESetting.EnableTcpTlsTransport),
                    getTransportType(context),
                    !context.getBool(EAccountSetting.VerifyTlsCert));

            // send request to server
            int result = postJsonRequest(request, context, EPostJsonOperations.SUBSCRIBE, aAction.getRequestContext());

            if (result == HttpURLConnection.HTTP_OK) {
                Log.d("registerAction - success");
                setState(EPublicPushRegistrationState.Registered, null, aAction.getRequestContext());
            }
            else {
                Log.e("registerAction - failure, code: " + result);

                // Server code 1010 drops the state to Deleted, which isCreated treats as not
                // created, so the next register recreates the account. Every other failure becomes
                // RegistrationFailed, which starts the network watcher or the retry timer in
                // setState.
                if (result == 1010) {
                    setState(EPublicPushRegistrationState.Deleted, new RegistrationChannelError(getChannel(), result, PublicPushUtils.getErrorString(result, mContextRef.get())), aAction.getRequestContext());
                }
                else {
                    setState(EPublicPushRegistrationState.RegistrationFailed, new RegistrationChannelError(getChannel(), result, PublicPushUtils.getErrorString(result, mContextRef.get())), aAction.getRequestContext());
                }

                // Trace: the first SUBSCRIBE returns 1005 while mReRegistering is false. The
                // cluster URL is cleared, which makes isCreated false, the account is recreated,
                // and registerAction runs once more with the flag set. If that also returns 1005,
                // the flag blocks a third attempt, and finally resets it for later calls.
                if (result == 1005 && !mReRegistering)
                {
                    // clear the serving cluster, recreate the account and register again
                    context.set(EAccountSetting.ServingClusterUrl, "");
                    Log.d("registerAction - retrying account creation");
                    createAction(new RegistrationAction(ERegistrationAction.Create, aAction.getRequestContext()));
                    Log.d("registerAction - retrying registration");
                    mReRegistering = true;
                    try {
                        registerAction(new RegistrationAction(ERegistrationAction.Register, aAction.getRequestContext()));
                    } finally {
                        mReRegistering = false;
                    }
                }
            }
        }
    }

    @Override
    protected void unregisterAction(final RegistrationAction aAction) {

        Log.d("unregisterAction - current state: " + mState.getName() + " origin: " + aAction.getRequestContext().getOrigin().getName());

        // getState().getState() compares the generic registration state of the current channel
        // state with Registered, so any push state reporting Registered qualifies, plus the two
        // explicit failure states.
        if (getState().getState() == ERegistrationState.Registered ||
            getState() == EPublicPushRegistrationState.RegistrationFailed ||
            getState() == EPublicPushRegistrationState.RegisteredServerError) {
            // unregister currently allowed only from following states:
            // Registered, RegistrationFailed and RegisteredServerError

            EPublicPushRegistrationState state = (EPublicPushRegistrationState) getState();

            setState(EPublicPushRegistrationState.Unregistering, null, aAction.getRequestContext());

            Log.d("unregisterAction - unregistering push account (UNSUBSCRIBE)");

            AccountData context = mAccountDataRef.get();

            // build container for payload of unsubscribe from push notifications request
            String request;
            // In SingleTakeover mode a network-deregistered request is sent instead of an
            // unsubscribe. Both use the UNSUBSCRIBE operation and therefore the same
            // serving-cluster routing.
            if (mAccountDataRef.get().getEnum(EAccountSetting.PublicPushMode, EPublicPushType.class) == EPublicPushType.SingleTakeover)
                request = PublicPushUtils.buildJsonNetworkDeregisteredRequest(context);
            else
                request = PublicPushUtils.buildJsonUnsubscribeRequest(context);

            // send request to server
            int result = postJsonRequest(request, context, EPostJsonOperations.UNSUBSCRIBE, aAction.getRequestContext());

            boolean success = (result == HttpURLConnection.HTTP_OK);

            // set unregistered state regardless if unregistration succeeded or not
            setState(EPublicPushRegistrationState.Unregistered, (success ? null : new RegistrationChannelError(getChannel(), result, PublicPushUtils.getErrorString(result, mContextRef.get()))), aAction.getRequestContext());

            // On failure the Unregistered-with-error state set above is then replaced: code 1010
            // gives Deleted, and any other code restores the state saved before Unregistering,
            // with the same error attached.
            if (success) {
                Log.d("unregisterAction - success");
                setState(EPublicPushRegistrationState.Unregistered, null, aAction.getRequestContext());
            }
            else {
                Log.e("unregisterAction - failure, code: " + result);

                if (result == 1010) {
                    setState(EPublicPushRegistrationState.Deleted, new RegistrationChannelError(getChannel(), result, PublicPushUtils.getErrorString(result, mContextRef.get())), aAction.getRequestContext());
                }
                else {
                    // restore previous state (unregistration attempt failed but we don't know if it was registered or not, keep the previous state)
                    setState(state, new RegistrationChannelError(getChannel(), result, PublicPushUtils.getErrorString(result, mContextRef.get())), aAction.getRequestContext());
                }

                // Code 1005, or 1002 when no account UUID is stored, clears the serving cluster
                // and recreates the account. Unlike registerAction, no second unsubscribe follows.
                if (result == 1005 ||
                    (result == 1002 && TextUtils.isEmpty(mAccountDataRef.get().getStr(EAccountSetting.PushAccountUUID))))
                {
                    // clear the serving cluster and recreate the account
                    context.set(EAccountSetting.ServingClusterUrl, "");
                    Log.d("unregisterAction - retrying account creation");
                    createAction(new RegistrationAction(ERegistrationAction.Create, aAction.getRequestContext()));
                }
            }
        }
    }

    @Override
    protected void stateChangeAction(final RegistrationAction aAction) {

        // The cast holds for actions queued by handleExternalEvent, whose maps use the key
        // constants defined at the top.
        Map<String, Object> eventMap = ((StateChangeRegistrationAction) aAction).getData();

        String event = (String) eventMap.get(PUSH_EVENT_KEY);

        if (PUSH_SUBSCRIPTION_STATUS.equals(event)) {
            String statusCode = (String) eventMap.get(PUSH_SUBSCRIPTION_STATUS_CODE_KEY);
            // For example, status text "OK" with code "200" gives "OK [200]", which is used as the
            // error text when the status is not 200.
            String statusText = (String) eventMap.get(PUSH_SUBSCRIPTION_STATUS_TEXT_KEY) + " [" + statusCode + "]";
            Log.d("stateChangeAction - " + event + ": " + statusText);

            // -1 is kept when the code is absent or not numeric, so such a report falls through to
            // RegisteredServerError.
            int status = -1;
            if (statusCode != null) {
                try {
                    status = Integer.parseInt(statusCode);
                } catch (NumberFormatException e) {
                    // eat it for now
                }
            }

            if (status == HttpURLConnection.HTTP_OK) {
                setState(EPublicPushRegistrationState.Registered, null, aAction.getRequestContext());
            }
            else {
                // Any status other than 200 keeps the account counted as created, because
                // isCreated does not exclude RegisteredServerError, but the status and text are
                // passed on as the error.
                setState(EPublicPushRegistrationState.RegisteredServerError, new RegistrationChannelError(getChannel(), status, statusText), aAction.getRequestContext());
            }
        }
        else if (PUSH_SERVICE_ERROR.equals(event)) {
            String errorCode = (String) eventMap.get(PUSH_SERVICE_ERROR_CODE_KEY);
            String errorText = (String) eventMap.get(PUSH_SERVICE_ERROR_TEXT_KEY) + " [" + errorCode + "] " + (String) eventMap.get(PUSH_SERVICE_ERROR_CONTEXT_KEY);
            Log.d("stateChangeAction - " + event + ": " + errorText);

            int error = -1;
            if (errorCode != null) {
                try {
                    error = Integer.parseInt(errorCode);
                } catch (NumberFormatException e) {
                    // eat it for now
                }
            }

            // Only service error 3001 changes state. RegistrationFailedServerError is excluded by
            // isCreated, so the next register recreates the account first; other codes are only
            // logged.
            if (error == 3001) {
                setState(EPublicPushRegistrationState.RegistrationFailedServerError, new RegistrationChannelError(getChannel(), error, errorText), aAction.getRequestContext());
            }
            else {
                // ignore for now
                Log.w("stateChangeAction - ignored event! " + event + ": " + errorText);
            }
        }
        else if (PUSH_FORCE_SUBSCRIBE.equals(event)) {
            Log.d("stateChangeAction - executing force subscribe");
            // Runs synchronously on the registration thread and creates the account first if
            // needed.
            registerAction(new RegistrationAction(ERegistrationAction.Register, aAction.getRequestContext()));
        }
        else if (PUSH_DELETE.equals(event)) {
            Log.d("stateChangeAction - delete");
            // Local only: no DELETE is posted and the serving cluster URL and UUID are kept, but
            // isCreated is false in Deleted, so the next register creates the account again.
            setState(EPublicPushRegistrationState.Deleted, null, aAction.getRequestContext());
        }
    }

    @Override
    protected void stateChangeTimeout() {
        // not used
    }

    /**
     * Returns the numeric transport code placed in subscribe requests, or -1 when no account is
     * given.
     */
    private int getTransportType(final AccountData context) {
        if (context == null) {
            return -1;
        }

        // prefer the transport actually in use, fall back to the configured one
        ESipTransportType transport = (ESipTransportType) context.getEnum(EAccountSetting.SipTransportUsed, ESipTransportType.class);
        if (transport == null) {
            transport = (ESipTransportType) context.getEnum(EAccountSetting.SipTransport, ESipTransportType.class);
        }

        // transport codes expected by the push server
        switch (transport) {
            case TCP:
                return 3;
            case TLS:
                return 4;
            default:
                return 2;
        }
    }

    /**
     * True only when the state is none of the three not-created states and both stored values are
     * non-empty. Clearing either value is how the code forces a fresh CREATE.
     */
    private boolean isCreated() {
        return getState() != EPublicPushRegistrationState.Deleted &&
               getState() != EPublicPushRegistrationState.CreationFailed &&
               getState() != EPublicPushRegistrationState.RegistrationFailedServerError &&
               !TextUtils.isEmpty(mAccountDataRef.get().getStr(EAccountSetting.ServingClusterUrl)) &&
               !TextUtils.isEmpty(mAccountDataRef.get().getStr(EAccountSetting.PushAccountUUID));
    }

    /**
     * Checks run in order and a later failing check overwrites an earlier error, so only the last
     * problem found is reported; the provisioning auto-login check returns at once. For example, a
     * private IPv4 domain with incoming calls disabled reports only the incoming-calls message.
     */
    private int validatePushSettings() {

        int error = -1;

        // check domain
        if (!Settings.get(mContextRef.get()).getBool(ESetting.PushServerInLAN))
        {
            // check private IPv4 address only for SaaS push service
            String domain = mAccountDataRef.get().getStr(EAccountSetting.Domain);
            String proxy = mAccountDataRef.get().getStr(EAccountSetting.SipProxy);

            // The SIP proxy is checked first, then the outbound proxy; the domain itself is
            // checked only when both proxies are empty.
            if (TextUtils.isEmpty(proxy)) {
                proxy = mAccountDataRef.get().getStr(EAccountSetting.OutProxy);
            }

            if (!TextUtils.isEmpty(proxy)) {
                if (Validator.isPrivateIpv4(proxy)) {
                    error = R.string.tPrivateIPv4AddressNotSupportForPushDomain;
                }
                else {
                    error = -1;
                }
            }
            else {
                if (Validator.isPrivateIpv4(domain)) {
                    error = R.string.tPrivateIPv4AddressNotSupportForPushDomain;
                }
                else {
                    error = -1;
                }
            }
        }
        else {
            // server is in LAN just skip address validation
            error = -1;
        }

        // check IPv6 - currently not supported in push
        EIpVersionType login_wifi_ip_tyoe = (EIpVersionType) mAccountDataRef.get().getEnum(EAccountSetting.IpVersionTypeWifi, EIpVersionType.class);
        EIpVersionType login_mobile_ip_type = (EIpVersionType) mAccountDataRef.get().getEnum(EAccountSetting.IpVersionTypeMobile, EIpVersionType.class);

        if (login_wifi_ip_tyoe == EIpVersionType.IPv6 || login_mobile_ip_type == EIpVersionType.IPv6) {
            // current push sever does not support SIP servers if over IPv6
            error = R.string.tBriaPushServiceCurrentlyDoesNotSupportIPv6SIPServers;
        }

        // check transport
        ESipTransportType sipTransport = (ESipTransportType) mAccountDataRef.get().getEnum(EAccountSetting.SipTransport, ESipTransportType.class);
        // TCP and TLS pass only when EnableTcpTlsTransport is on; UDP and AUTO always pass.
        if (!Settings.get(mContextRef.get()).getBool(ESetting.EnableTcpTlsTransport) && (sipTransport != ESipTransportType.UDP && sipTransport != ESipTransportType.AUTO)) {
            error = R.string.tBriaPushServiceCurrentlySupportsUDPTransportOnly;
        }

        // check allow incoming calls
        if (!mAccountDataRef.get().getBool(EAccountSetting.AllowIncomingCalls)) {
            error = R.string.tIncomingCallsDisabledNotSupportededForPush;
        }

        // Returns immediately and replaces any error found above when provisioning is enabled but
        // auto-login is off.
        if(Settings.get(mContextRef.get()).getBool(ESetting.FeatureProvisioning) && !Settings.get(mContextRef.get()).getBool(ESetting.ProvisioningAutoLogin)){
            return R.string.tPushServiceRequireAutoLogin;
        }
        
        return error;
    }

    /**
     * Returns 200 on success, 400 for local problems or unreadable replies, and otherwise the
     * value from handlePostFailure or handleServingUrlChange, which can be a server error code.
     * The calling thread blocks for the network I/O and possibly one backoff sleep.
     */
    private int postJsonRequest(String aJsonString, final AccountData context, EPostJsonOperations aOperation, RegistrationRequestContext aRequestContext) {

        // check push token
        if (TextUtils.isEmpty(mPushToken)) {
            // Both this check and the URL check below return 400 without any network traffic.
            Log.e("postJsonRequest - push token is null or empty");
            return 400;
        }

        // check push server url
        String url = Settings.get(mContextRef.get()).getStr(ESetting.PushServerUrl);
        if (TextUtils.isEmpty(url)) {
            Log.e("postJsonRequest - push server url not configured");
            return 400;
        }

        // unsubscribe/delete go to the current serving cluster if its URL is valid
        if (aOperation == EPostJsonOperations.DELETE || aOperation == EPostJsonOperations.UNSUBSCRIBE) {
            // An unparseable stored URL is treated as empty, and then the configured server URL is
            // used and also stored as the serving cluster. Operations other than DELETE and
            // UNSUBSCRIBE always go to the configured server URL.
            String serving_url = context.getStr(EAccountSetting.ServingClusterUrl);
            try {
                new URL(serving_url); // check if valid format
            } catch (MalformedURLException e) {
                serving_url = "";
            }
            if (!TextUtils.isEmpty(serving_url)) {
                url = serving_url;
            }
            else
            {
                // default to configured server
                context.set(EAccountSetting.ServingClusterUrl, url);
            }
            Log.d("postJsonRequest - using current serving URL: " + url);
        }

        // The delay starts at 2000 ms plus 0–999 ms and doubles after each sleep; for example,
        // 2400 ms before the second attempt.
        long delay = BACKOFF_MILLI_SECONDS + RANDOM.nextInt(1000);

        // The loop repeats only when reading a CREATE or SUBSCRIBE reply throws; every other path
        // returns on the first pass.
        for (int i = 1; ; ++i) {

            Log.v("postJsonRequest - attempt #" + i + " to " + aOperation.name() + " account: " + context.getStr(EAccountSetting.AccountName));

            PublicPushUtils.PostResponse response = PublicPushUtils.post(url, getAuthorizationString(Settings.get(mContextRef.get())), aJsonString, Settings.get(mContextRef.get()));

            Log.d("postJsonRequest - result = " + response.responseCode + ": " + response.response);

            // A non-200 HTTP status is never retried here.
            if (response.responseCode != HttpURLConnection.HTTP_OK) {
                return handlePostFailure(response.response, aOperation, context, aRequestContext);
            }

            // 200 is not sufficient to consider this operation a success
            // let's check digest and react accordingly

            if (aOperation == EPostJsonOperations.CREATE || aOperation == EPostJsonOperations.SUBSCRIBE) {

                // CREATE replies carry the digest under accountRequest and SUBSCRIBE replies under
                // publicPushRequest; a missing digest is treated as a failure.
                JSONObject request;

                try {
                    // get json object
                    request = new JSONObject(response.response);

                    JSONObject digest = null;

                    if (aOperation == EPostJsonOperations.CREATE) {
                        digest = request.optJSONObject("accountRequest");
                    }
                    else {
                        digest = request.optJSONObject("publicPushRequest");
                    }

                    if (digest == null) {
                        return handlePostFailure(response.response, aOperation, context, aRequestContext);
                    }

                    // accountRequest or publicPushRequest digest is present

                    if (digest.has("errorCode") && Integer.parseInt(digest.getString("errorCode")) != 0) {

                        // The digest's errorCode is parsed as an integer just above; a non-numeric
                        // value throws and lands in the retry branch below instead of the failure
                        // handler.
                        Log.w("postJsonRequest - errorCode != 0 in serer response");
                        return handlePostFailure(response.response, aOperation, context, aRequestContext);
                    }

                    // A servingClusterURL that is empty or equal to the stored one is ignored. A
                    // different one moves the account, and the move's result becomes the result of
                    // this call.
                    if (digest.has("servingClusterURL")) {

                        String servingUrl = digest.getString("servingClusterURL");
                        String currentUrl = context.getStr(EAccountSetting.ServingClusterUrl);

                        Log.v("postJsonRequest - serving URL in response = " + servingUrl + ", currentServingUrl = " + currentUrl);

                        if (!TextUtils.isEmpty(servingUrl) && !servingUrl.equals(currentUrl)) {

                            // serving URL is different from our current URL
                            // either replace it or handle error

                            return handleServingUrlChange(currentUrl, servingUrl, aOperation, context, aRequestContext);
                        }
                    }
                }
                catch (Exception e) {
                    Log.e("postJsonRequest - exception while handling response: " + e);
                    Log.e("postJsonRequest - failed to " + aOperation.name() + " account: " + context.getStr(EAccountSetting.AccountName) + " , on attempt " + i + "/" + MAX_ATTEMPTS);

                    // Trace with MAX_ATTEMPTS of 2: attempt 1 throws, sleeps and retries; attempt
                    // 2 throws and returns 400, so the request is posted at most twice.
                    if (i == MAX_ATTEMPTS) {
                        Log.e("postJsonRequest - failure");
                        return 400;
                    }

                    try {
                        Thread.sleep(delay);
                        delay *= 2;
                    } catch (InterruptedException ie) {
                        // Setting the interrupt flag again lets callers further up the stack still
                        // see the interruption.
                        Thread.currentThread().interrupt();
                        Log.e("postJsonRequest - interrupted");
                        Log.e("postJsonRequest - failure");
                        return 400;
                    }
                    continue;
                }
            }

            // TEST, DELETE and UNSUBSCRIBE replies reach here on any HTTP 200 without their body
            // being read.
            Log.d("postJsonRequest - success");
            return HttpURLConnection.HTTP_OK;
        }
    }

    /**
     * Turns a failed reply body into a return code: the server's numeric errorCode if the JSON can
     * be read, otherwise 400. For SUBSCRIBE it can also delete the push account or move it to a
     * new serving cluster.
     */
    private int handlePostFailure(String aJsonString, EPostJsonOperations aOperation, final AccountData context, RegistrationRequestContext aRequestContext) {

        int retVal = 400;

        // An empty body keeps the default 400.
        if (!TextUtils.isEmpty(aJsonString)) {

            JSONObject requestObj;

            try {
                // get json object
                requestObj = new JSONObject(aJsonString);

                JSONObject error = null;

                if (aOperation == EPostJsonOperations.CREATE) {
                    Log.d("handlePostFailure - updateAccount failure");
                    error = requestObj.optJSONObject("accountRequest");
                }
                else if (aOperation == EPostJsonOperations.DELETE) {
                    Log.d("handlePostFailure - deleteAccount failure");
                    error = requestObj.optJSONObject("accountRequest");
                }
                else if (aOperation == EPostJsonOperations.SUBSCRIBE) {
                    Log.d("handlePostFailure - subscribe failure");
                    error = requestObj.optJSONObject("publicPushRequest");
                }
                else if (aOperation == EPostJsonOperations.UNSUBSCRIBE) {
                    Log.d("handlePostFailure - unsubscribe failure");
                    error = requestObj.optJSONObject("publicPushRequest");
                }

                // PushRequestError is the fallback wrapper, and the only one checked for TEST,
                // which has no operation-specific key.
                if (error == null) {
                    error = requestObj.optJSONObject("PushRequestError");
                }

                if (error != null) {

                    // getString throws when a key is missing, so an error object lacking errorText
                    // or errorContext yields 400 even when errorCode is present; a non-numeric
                    // code does the same.
                    String code = error.getString("errorCode");
                    String msg = error.getString("errorText") ;
                    String context_msg = error.getString("errorContext");

                    Log.d("handlePostFailure - error code = " + code + " msg = " + msg + " error context = " + context_msg);

                    retVal = Integer.parseInt(code);
                    String currentUrl = context.getStr(EAccountSetting.ServingClusterUrl);

                    if (aOperation == EPostJsonOperations.SUBSCRIBE) {
                        // in case we're subscribing check for serving cluster URL in response and if present handle accordingly
                        if (error.has("servingClusterURL")) {
                            String servingUrl = error.getString("servingClusterURL");
                            Log.d("handlePostFailure - serving URL in response: " + servingUrl);
                            // An empty servingClusterURL deletes the push account through
                            // deleteAction, which posts its own DELETE and sets Deleted before
                            // this returns. The caller may then set its own failure state on top.
                            if(TextUtils.isEmpty(servingUrl)) {
                                // no cluster available, clear push account
                                deleteAction(new RegistrationAction(ERegistrationAction.Delete, aRequestContext));
                            }
                            else if (!TextUtils.isEmpty(servingUrl) && !servingUrl.equals(currentUrl)) {
                                // serving URL is different from our current URL
                                // either replace it or handle error

                                retVal = handleServingUrlChange(currentUrl, servingUrl, aOperation, context, aRequestContext);
                            }
                        }
                        else
                        {
                            // remove push account if no serving clusters were returned
                            if(!TextUtils.isEmpty(currentUrl)) {
                                // When the error carries no servingClusterURL and a cluster is
                                // already stored, the account is deleted the same way.
                                deleteAction(new RegistrationAction(ERegistrationAction.Delete, aRequestContext));
                            }
                        }
                    }
                }
            }
            catch (Exception e) {
                Log.e("handlePostFailure - exception: " + e);
                retVal = 400;
            }
        }

        return retVal;
    }

    /**
     * Moves the account to a new serving cluster. The new URL is stored first; then, if there was
     * an old one, the account is deleted there, created on the new cluster and, for SUBSCRIBE,
     * subscribed again. Returns 200, the subscribe's HTTP status, or 400 when the create fails.
     */
    private int handleServingUrlChange(String aOldUrl, String aNewUrl, EPostJsonOperations aOperation, final AccountData context, RegistrationRequestContext aRequestContext) {

        int retVal = HttpURLConnection.HTTP_OK;

        // Stored before isCreated is consulted below, so that check sees the new non-empty URL.
        context.set(EAccountSetting.ServingClusterUrl, aNewUrl);

        if (TextUtils.isEmpty(aOldUrl)) {
            // With no previous cluster, nothing is re-sent and 200 is returned; later DELETE and
            // UNSUBSCRIBE calls are routed to the newly stored URL.
            Log.d("handleServingUrlChange - current serving URL is empty, no action needed");
        }
        else {

            Log.d("handleServingUrlChange - current serving URL is different from response");

            if (isCreated()) {

                Log.d("handleServingUrlChange - deleting account form current serving cluster");

                String request = PublicPushUtils.buildJsonDeleteRequest(context);

                PublicPushUtils.PostResponse response = PublicPushUtils.post(aOldUrl, getAuthorizationString(Settings.get(mContextRef.get())), request, Settings.get(mContextRef.get()));

                // The delete on the old cluster is best effort: its result never changes the
                // return value.
                if (response.responseCode == -1) {
                    Log.w("handleServingUrlChange - could not delete account form old serving cluster, code: " + response.responseCode);
                }
            }

            Log.d("handleServingUrlChange - creating account on new serving cluster");

            // build container for payload of create push account request
            String createRequest = PublicPushUtils.buildJsonCreateRequest(context, mApplicationId, Settings.get(mContextRef.get()), mContextRef.get());

            PublicPushUtils.PostResponse response = PublicPushUtils.post(aNewUrl, getAuthorizationString(Settings.get(mContextRef.get())), createRequest, Settings.get(mContextRef.get()));

            if (response.responseCode == HttpURLConnection.HTTP_OK) {

                // For CREATE a successful create is enough; only SUBSCRIBE sends a follow-up
                // request.
                if (aOperation == EPostJsonOperations.SUBSCRIBE) {

                    Log.d("handleServingUrlChange - subscribing to new serving cluster");

                    // build container for payload of subscribe to push notifications request
                    String request = PublicPushUtils.buildJsonSubscribeRequest(
                            mAccountDataRef.get(),
                            mInstanceId,
                            mApplicationId,
                            mPushToken,
                            Settings.get(mContextRef.get()).getBool(ESetting.EnableTcpTlsTransport),
                            getTransportType(context),
                            !context.getBool(EAccountSetting.VerifyTlsCert));

                    PublicPushUtils.PostResponse postResponse = PublicPushUtils.post(aNewUrl, getAuthorizationString(Settings.get(mContextRef.get())), request, Settings.get(mContextRef.get()));

                    if (postResponse.responseCode != HttpURLConnection.HTTP_OK) {
                        retVal = postResponse.responseCode;
                    }
                }
            }
            else {
                // After a failed create the stored cluster is cleared again, making isCreated
                // false, and the current state is set again with the error so observers see it.
                context.set(EAccountSetting.ServingClusterUrl, "");
                setState(getState(), new RegistrationChannelError(getChannel(), response.responseCode, PublicPushUtils.getErrorString(response.responseCode, mContextRef.get())), aRequestContext);
                retVal = 400;
            }
        }

        return retVal;
    }

    /**
     * Sends a test push request and returns the generated test id on success, or null on failure.
     * On code 1005 the serving cluster is cleared, the account recreated and the same payload and
     * id posted once more.
     */
    public String initiatePushTest(AccountData context, RegistrationRequestContext aRequestContext) {

        String id = PublicPushUtils.getTestPushID();
        String testObj = PublicPushUtils.buildJsonTestObject(context, mApplicationId, mPushToken, id);
        int result = postJsonRequest(testObj, context, EPostJsonOperations.TEST, aRequestContext);

        if (result == HttpURLConnection.HTTP_OK) {
            Log.d("initiatePushTest - success");
            return id;
        }

        Log.e("initiatePushTest - failure, code: " + result);

        if (result == 1005) {
            // clear the serving cluster, recreate the account and test again
            context.set(EAccountSetting.ServingClusterUrl, "");
            Log.d("initiatePushTest - retrying account creation");
            createAction(new RegistrationAction(ERegistrationAction.Create, aRequestContext));
            Log.d("initiatePushTest - retrying test");
            result = postJsonRequest(testObj, context, EPostJsonOperations.TEST, aRequestContext);

            if (result == HttpURLConnection.HTTP_OK) {
                return id;
            }
        }

        return null;
    }

    private void startSubscribeRetryTimer() {

        cancelSubscribeRetryTimer();

        // A daemon Timer does not keep the process alive, and the task runs on the timer's own
        // thread.
        mSubscribeRetryTimer = new Timer(true);
        // One-shot: it fires once after five minutes, and a further failure passed through
        // setState schedules the next one.
        mSubscribeRetryTimer.schedule(new SubscribeRetryTimerTask(), SUBSCRIBE_RETRY_DELAY_MS);

        Log.d("startSubscribeRetryTimer - delay: " + SUBSCRIBE_RETRY_DELAY_MS);
    }

    private void cancelSubscribeRetryTimer() {

        if (mSubscribeRetryTimer != null) {

            mSubscribeRetryTimer.cancel();
            mSubscribeRetryTimer = null;
            Log.d("cancelSubscribeRetryTimer");
        }
    }

    @Override
    protected void setState(IRegistrationChannelState aState, IRegistrationChannelError aError, RegistrationRequestContext aRequestContext)
    {
        // Super's impl should be called at the beginning of the method.
        super.setState(aState, aError, aRequestContext);

        // Only the two failure states start a retry; every other state cancels the pending timer.
        if (aState == EPublicPushRegistrationState.RegistrationFailed ||
                aState == EPublicPushRegistrationState.CreationFailed) {
            // This has to work for two cases:
            // 1. No subscription.
            // 2. Subscribe failed due to no internet / network.
            if (mNetworkStateReceiver.getActiveNetworkEvent().getNetworkType() == NetworkStateReceiver.ENetworkType.NONE) {
                // no network, no internet, wait for network
                // changes to reconcile
                if (networkDisposable != null) {
                    networkDisposable.dispose();
                }
                networkDisposable = mNetworkStateReceiver.getNetworkEventFlowable()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(event -> {
                            if (event.getHasNetwork()) {
                                if (getState() == EPublicPushRegistrationState.RegistrationFailed) {
                                    register(new RegistrationRequestContext(
                                            new RegistrationRequestContext.Origin("NetworkObserverCallback")));
                                } else if (getState() == EPublicPushRegistrationState.CreationFailed) {
                                    create(new RegistrationRequestContext(
                                            new RegistrationRequestContext.Origin("NetworkObserverCallback")));
                                }
                            }
                        });
            } else {
                // in case the device has network / internet but we couldn't successfully
                // subscribe or create: start the retry timer to periodically retry.
                startSubscribeRetryTimer();
            }
        } else {
            // in any other state, cancel retry timer
            cancelSubscribeRetryTimer();
        }
    }

    /**
     * Re-registers from RegistrationFailed and re-creates from CreationFailed.
     */
    private class SubscribeRetryTimerTask extends TimerTask {

        @Override
        public void run() {

            // The state is read when the timer fires, not when it was scheduled, so a success in
            // between makes the task do nothing.
            if (getState() == EPublicPushRegistrationState.RegistrationFailed) {
                register(new RegistrationRequestContext(
                        new RegistrationRequestContext.Origin("SubscribeRetryTimer")));
            } else if (getState() == EPublicPushRegistrationState.CreationFailed) {
                create(new RegistrationRequestContext(
                        new RegistrationRequestContext.Origin("SubscribeRetryTimer")));
            }
        }
    }


    private String getAuthorizationString(ISettingsReader<ESetting> aSettings) {
        // Joins the push server key and secret with a colon and Base64-encodes the bytes in the
        // platform default charset, the credential form HTTP Basic authorization uses. For
        // example, key "k" and secret "s" encode "k:s" as "azpz".
        return Base64.encodeBytes((aSettings.getStr(ESetting.PushServerKey) + ":" + aSettings.getStr(ESetting.PushServerSecret)).getBytes());
    }

}
