/*
 * Connects the app's own call engine, reached through the phone API, to the Android Telecom
 * framework. Depending on settings, it registers up to three phone accounts on one connection
 * service: self-managed, call-provider and connection-manager. While Telecom is enabled it also
 * creates a Bluetooth helper. incomingCall and outgoingCall store action callbacks in fields, and
 * the service listener uses them up when Telecom asks for a connection. Each connection it builds
 * is kept in a list keyed by call id. Telecom callbacks on a connection are forwarded to the phone
 * API, and phone-API state changes are pushed back onto the matching connection. Audio is routed
 * through call endpoints on API 34 and above unless a device check rules that out; otherwise the
 * older audio-route calls are used.
 */
package com.lanvino.common.controller.phone.telecom;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.OutcomeReceiver;
import android.telecom.CallAudioState;
import android.telecom.CallEndpoint;
import android.telecom.CallEndpointException;
import android.telecom.Connection;
import android.telecom.ConnectionRequest;
import android.telecom.DisconnectCause;
import android.telecom.PhoneAccount;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import com.lanvino.common.R;
import com.lanvino.common.controller.accounts.core.Account;
import com.lanvino.common.controller.phone.EPhoneAudioOutput;
import com.lanvino.common.controller.phone.IPhoneCtrlEvents;
import com.lanvino.common.controller.phone.telecom.actions.IIncomingCallActions;
import com.lanvino.common.controller.phone.telecom.actions.IOutgoingCallActions;
import com.lanvino.common.controller.phone.telecom.bt.BtManager;
import com.lanvino.common.controller.phone.telecom.phone.IPhoneApi;
import com.lanvino.common.controller.phone.telecom.phone.IPhoneListener;
import com.lanvino.common.controller.phone.telecom.system.BriaConnection;
import com.lanvino.common.controller.phone.telecom.system.BriaConnectionService;
import com.lanvino.common.controller.phone.telecom.system.IBriaConnectionListener;
import com.lanvino.common.controller.phone.telecom.system.IBriaConnectionServiceListener;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.core.ISettingsObserver;
import com.lanvino.common.controller.settings.core.Settings;
import com.lanvino.common.controller.settings.core.storage.ESettingDataOrigin;
import com.lanvino.common.modules.BriaGraph;
import com.lanvino.common.observers.ECallStates;
import com.lanvino.common.permission.PermissionHandler;
import com.lanvino.common.sdkwrapper.CallData;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.Utils;

import org.jetbrains.annotations.NotNull;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

/**
 * Built once with a context and a phone API, and torn down with destroy. All three listener fields
 * are handed out or attached, and they share the pending-action and connection state below.
 */
public class TelecomFramework implements ITelecomFramework {

    /**
     * Registered on all three accounts; generateCallUri also uses it as the scheme for emergency
     * call addresses.
     */
    public static final String CUSTOM_URI_SCHEME = "cptel";
    /**
     * A constant switch for endpoint routing; useCallEndpointAudioRouting combines it with the API
     * level and the device checks.
     */
    private static final boolean USE_ANDROID14_AUDIO_ROUTING = true;

    /**
     * A change to any of these settings makes the observer re-run updatePhoneAccountRegistration,
     * unless the change is a single Validator-origin write.
     */
    private final Set<ESetting> mObservedSettings = EnumSet.of(
            ESetting.FeatureTelecomFrameworkIntegration,
            ESetting.TelecomFrameworkIntegrationEnabled,
            ESetting.TelecomCallIntercept,
            ESetting.TelecomNativeCallLog,
            ESetting.TelecomNativeDialerIntegration
    );

    /**
     * The connections handed to Telecom. A connection created from the native dialer holds call id
     * -1 until outgoingCall matches it to real call data.
     */
    private final List<BriaConnection> mConnections = new ArrayList<>();
    /**
     * Runs on the main looper so the delayed call-waiting check fires on the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Each use calls get() directly, so the context and the phone API must stay reachable for as
     * long as this object is used.
     */
    private final WeakReference<Context> mContextRef;
    private final WeakReference<IPhoneApi> mPhoneApiRef;
    /**
     * The last output requested through setAudioOutput. It is re-applied when a connection turns
     * active, when deferred endpoints arrive, and after a resumed call lands on another endpoint.
     */
    private EPhoneAudioOutput mPhoneAudioOutput;
    /**
     * Stored before Telecom is asked for the call. The matching service-listener callback uses it
     * and sets it back to null.
     */
    private IIncomingCallActions mPendingIncomingCallActions;
    private IOutgoingCallActions mPendingOutgoingCallActions;
    /**
     * Holds the placeCall step while CALL_PHONE is being requested; onRequestPermissionsResult
     * runs it on a grant with request code 106.
     */
    private Runnable mPendingOutgoingCall;
    private BtManager mBtManager;
    /**
     * True only after the self-managed account was found registered and, on API 31 and above,
     * READ_PHONE_NUMBERS was held.
     */
    private boolean mIsAccountRegistered;
    /**
     * Only the most recently posted tone check is kept here, so destroy can cancel just that one.
     */
    private Runnable mCallWaitingToneRunnable;
    /**
     * Set when setAudioOutput finds a connection without a current endpoint or an endpoint list.
     * It is cleared and the output re-applied once an endpoint callback sees both.
     */
    private boolean mApplyAudioOutputOnAvailableEndpoints = false;
    /**
     * Set from the bluetooth device or endpoint name last reported. getTelecomAudioEndpoint
     * prefers an endpoint with this exact name when bluetooth is requested.
     */
    private String mLastBluetoothDeviceName = "";

    /**
     * Registration runs first so that the accounts and mBtManager match the settings before any
     * call arrives.
     */
    public TelecomFramework(@NotNull final Context context, @NotNull final IPhoneApi phoneApi) {
        mContextRef = new WeakReference<>(context);
        mPhoneApiRef = new WeakReference<>(phoneApi);

        updatePhoneAccountRegistration();
        // Called with logging on only to record the routing decision; the result is discarded.
        useCallEndpointAudioRouting(true);

        // The observer is attached weakly, but the mSettingsObserver field keeps it reachable
        // while this object lives. Field initializers run before this constructor body, so the
        // field is already set here.
        BriaGraph.INSTANCE.getSettings().attachWeakObserver(mSettingsObserver, mObservedSettings);
    }

    /**
     * Detaches the observer and cancels a pending tone check. Phone accounts stay registered and
     * the Bluetooth helper is not destroyed here.
     */
    @Override
    public void destroy() {
        BriaGraph.INSTANCE.getSettings().detachObserver(mSettingsObserver);

        if (mCallWaitingToneRunnable != null) {
            mHandler.removeCallbacks(mCallWaitingToneRunnable);
        }
    }

    private TelecomManager getTelecomManager() {
        return (TelecomManager) mContextRef.get().getSystemService(Context.TELECOM_SERVICE);
    }

    /**
     * All three handles point at the same connection-service component and differ only in the id
     * suffix. With an app name of "X" the ids are "X_SM", "X_CP" and "X_CM". Handles are rebuilt
     * on each call and compared with equals, so the id format must stay stable across registration
     * and the callbacks.
     */
    private PhoneAccountHandle getPhoneAccountHandleSelfManaged() {
        return new PhoneAccountHandle(new ComponentName(mContextRef.get(), BriaConnectionService.class), Utils.Build.getApplicationName(mContextRef.get()) + "_SM");
    }

    private PhoneAccountHandle getPhoneAccountHandleCallProvider() {
        return new PhoneAccountHandle(new ComponentName(mContextRef.get(), BriaConnectionService.class), Utils.Build.getApplicationName(mContextRef.get()) + "_CP");
    }

    private PhoneAccountHandle getPhoneAccountHandleCallManager() {
        return new PhoneAccountHandle(new ComponentName(mContextRef.get(), BriaConnectionService.class), Utils.Build.getApplicationName(mContextRef.get()) + "_CM");
    }

    /**
     * Called from the constructor, the settings observer and the READ_PHONE_NUMBERS grant, so each
     * branch must tolerate repeated runs. The provider and manager accounts and the Bluetooth
     * helper are synced only when the self-managed account registered. When Telecom is turned off,
     * all three accounts go, TAPI is re-enabled and the helper is destroyed.
     */
    private void updatePhoneAccountRegistration() {
        if (isTelecomEnabledInSettings()) {
            mPhoneApiRef.get().disableTAPI();

            mIsAccountRegistered = registerSelfManagedPhoneAccount();
            if (mIsAccountRegistered) {
                if (Settings.get(mContextRef.get()).getBool(ESetting.TelecomNativeDialerIntegration)) {
                    // The provider account is registered only when Telecom does not already know
                    // it, so that a user's enable or disable choice on it is not reset.
                    if (getTelecomManager().getPhoneAccount(getPhoneAccountHandleCallProvider()) == null) {
                        registerCallProviderPhoneAccount();
                    }

                    // The Validator origin makes the settings observer skip this single-setting
                    // write, so it does not trigger another registration pass.
                    if (!isCallProviderAccountEnabled()) {
                        Settings.get(mContextRef.get()).useOrigin(ESettingDataOrigin.Validator).set(ESetting.TelecomNativeDialerIntegration, true);
                    }
                } else {
                    unregisterCallProviderPhoneAccount();
                }

                if (Settings.get(mContextRef.get()).getBool(ESetting.TelecomCallIntercept)) {
                    registerCallManagerPhoneAccount();
                } else {
                    unregisterCallManagerPhoneAccount();
                }

                // Created lazily once, and only after a successful registration.
                // updateConnectionRemoteDisplayName and onCallStateChange call it without a null
                // check.
                if (mBtManager == null) {
                    mBtManager = new BtManager(mContextRef.get(), mPhoneApiRef.get());
                    mBtManager.initialize();
                }
            }
        } else {
            unregisterSelfManagedPhoneAccount();
            unregisterCallProviderPhoneAccount();
            unregisterCallManagerPhoneAccount();
            mPhoneApiRef.get().enableTAPI();

            if (mBtManager != null) {
                mBtManager.destroy();
                mBtManager = null;
            }
        }
    }

    /**
     * Returns true only when the account can be read back afterwards. On API 31 and above without
     * READ_PHONE_NUMBERS, it requests that permission with code 148 and returns false; a grant
     * later re-runs the whole registration. If the lookup finds no account, it turns the
     * integration setting off with Validator origin. Any exception just yields false.
     */
    private boolean registerSelfManagedPhoneAccount() {
        try {
            Log.d("registerSelfManagedPhoneAccount - READ_PHONE_STATE: "
                    + PermissionHandler.checkPermission(mContextRef.get(), Manifest.permission.READ_PHONE_STATE)
                    + " READ_PHONE_NUMBERS: "
                    + PermissionHandler.checkPermission(mContextRef.get(), Manifest.permission.READ_PHONE_NUMBERS));

            // With FeatureE911Enhancement on, the capabilities become self-managed plus emergency
            // calling; otherwise only self-managed.
            int capabilities = PhoneAccount.CAPABILITY_SELF_MANAGED;
            if (Settings.get(mContextRef.get()).getBool(ESetting.FeatureE911Enhancement)) {
                capabilities |= PhoneAccount.CAPABILITY_PLACE_EMERGENCY_CALLS;
            }

            PhoneAccount.Builder builder = new PhoneAccount.Builder(getPhoneAccountHandleSelfManaged(), Utils.Build.getApplicationName(mContextRef.get()));

            builder.setIcon(Icon.createWithResource(mContextRef.get(), R.drawable.ic_telecom_account))
                    .setCapabilities(capabilities)
                    .addSupportedUriScheme(PhoneAccount.SCHEME_SIP)
                    .addSupportedUriScheme(PhoneAccount.SCHEME_TEL)
                    .addSupportedUriScheme(CUSTOM_URI_SCHEME)
                    .setShortDescription(Utils.Build.getLongApplicationName(mContextRef.get()));

            // The extras are set only when TelecomNativeCallLog is on; otherwise the account
            // carries no extras at all.
            if (Settings.get(mContextRef.get()).getBool(ESetting.TelecomNativeCallLog)) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("android.telecom.extra.LOG_SELF_MANAGED_CALLS" /* TelecomManager.EXTRA_LOG_SELF_MANAGED_CALLS */, true);
                builder.setExtras(bundle);
            }

            PhoneAccount phoneAccount = builder.build();

            getTelecomManager().registerPhoneAccount(phoneAccount);

            // The account is already registered at this point; the permission check only decides
            // whether this pass reports success.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !PermissionHandler.checkPermission(mContextRef.get(), Manifest.permission.READ_PHONE_NUMBERS)) {
                PermissionHandler.notify(Manifest.permission.READ_PHONE_NUMBERS, 148, "");
                return false;
            }

            if (getTelecomManager().getPhoneAccount(getPhoneAccountHandleSelfManaged()) != null) {
                Log.i("registerSelfManagedPhoneAccount - phone account registered");
                return true;
            } else {
                Log.e("registerSelfManagedPhoneAccount - error registering phone account, Telecom might not be supported on the device:" +
                        " - hasTelephony: " + mContextRef.get().getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY) +
                        " isChromebook: " + Utils.System.isChromebook(mContextRef.get()));
                Settings.get(mContextRef.get()).useOrigin(ESettingDataOrigin.Validator).set(ESetting.TelecomFrameworkIntegrationEnabled, false);
                return false;
            }
        } catch (Exception e) {
            Log.e("registerSelfManagedPhoneAccount - exception while registering phone account: " + e);
            return false;
        }
    }

    /**
     * Unlike the self-managed account, this one supports only tel and the custom scheme. Failures
     * are logged and not reported to the caller.
     */
    private void registerCallProviderPhoneAccount() {
        try {
            PhoneAccount.Builder builder = new PhoneAccount.Builder(getPhoneAccountHandleCallProvider(), Utils.Build.getApplicationName(mContextRef.get()));

            builder.setIcon(Icon.createWithResource(mContextRef.get(), R.drawable.ic_telecom_account))
                    .setCapabilities(PhoneAccount.CAPABILITY_CALL_PROVIDER)
                    .addSupportedUriScheme(PhoneAccount.SCHEME_TEL)
                    .addSupportedUriScheme(CUSTOM_URI_SCHEME)
                    .setShortDescription(Utils.Build.getLongApplicationName(mContextRef.get()));

            PhoneAccount phoneAccount = builder.build();

            getTelecomManager().registerPhoneAccount(phoneAccount);
            Log.i("registerCallProviderPhoneAccount - phone account registered");
        } catch (Exception e) {
            Log.e("registerCallProviderPhoneAccount - exception while registering phone account: " + e);
        }
    }

    /**
     * Re-checks TelecomCallIntercept, so calling this while intercept is off registers nothing.
     */
    private void registerCallManagerPhoneAccount() {
        try {
            if (Settings.get(mContextRef.get()).getBool(ESetting.TelecomCallIntercept)) {
                PhoneAccount phoneAccount = new PhoneAccount.Builder(getPhoneAccountHandleCallManager(), Utils.Build.getApplicationName(mContextRef.get()))
                        .setIcon(Icon.createWithResource(mContextRef.get(), R.drawable.ic_telecom_account))
                        .setCapabilities(PhoneAccount.CAPABILITY_CONNECTION_MANAGER)
                        .addSupportedUriScheme(PhoneAccount.SCHEME_TEL)
                        .addSupportedUriScheme(PhoneAccount.SCHEME_SIP)
                        .addSupportedUriScheme(CUSTOM_URI_SCHEME)
                        .build();

                getTelecomManager().registerPhoneAccount(phoneAccount);
                Log.i("registerCallManagerPhoneAccount - phone account registered");
            }
        } catch (Exception e) {
            Log.e("registerCallManagerPhoneAccount - exception while registering phone account: " + e);
        }
    }

    /**
     * mIsAccountRegistered is cleared even if unregistering threw, so isTelecomEnabled reports
     * false from here on.
     */
    private void unregisterSelfManagedPhoneAccount() {
        try {
            getTelecomManager().unregisterPhoneAccount(getPhoneAccountHandleSelfManaged());
            Log.i("unregisterSelfManagedPhoneAccount - phone account unregistered");
        } catch (Exception e) {
            Log.e("unregisterSelfManagedPhoneAccount - exception while unregistering phone account: " + e);
        }

        mIsAccountRegistered = false;
    }

    private void unregisterCallProviderPhoneAccount() {
        try {
            getTelecomManager().unregisterPhoneAccount(getPhoneAccountHandleCallProvider());
            Log.i("unregisterCallProviderPhoneAccount - phone account unregistered");
        } catch (Exception e) {
            Log.e("unregisterCallProviderPhoneAccount - exception while unregistering phone account: " + e);
        }
    }

    private void unregisterCallManagerPhoneAccount() {
        try {
            getTelecomManager().unregisterPhoneAccount(getPhoneAccountHandleCallManager());
            Log.i("unregisterCallManagerPhoneAccount - phone account unregistered");
        } catch (Exception e) {
            Log.e("unregisterCallManagerPhoneAccount - exception while unregistering phone account: " + e);
        }
    }

    /**
     * False both when the account is missing and when it is registered but not enabled.
     */
    private boolean isCallProviderAccountEnabled() {
        PhoneAccount phoneAccount = getTelecomManager().getPhoneAccount(getPhoneAccountHandleCallProvider());
        return phoneAccount != null && phoneAccount.isEnabled();
    }

    /**
     * A linear scan that returns the first connection with this id, or null. With id -1 it finds a
     * placeholder connection.
     */
    private BriaConnection getConnection(int callId) {
        for (BriaConnection connection : mConnections) {
            if (connection.getCallId() == callId) {
                return connection;
            }
        }

        return null;
    }

    /**
     * Only the self-managed handle gets the self-managed property; a provider-account connection
     * has none, and isSelfManaged on it later decides native-dialer handling. The connection is
     * added to the list before the name update, because that update looks it up by call id.
     */
    private BriaConnection createConnection(@NotNull PhoneAccountHandle phoneAccount, @NotNull CallData data) {
        BriaConnection connection = new BriaConnection(data.getCallId(), mConnectionListener);
        if (phoneAccount.equals(getPhoneAccountHandleSelfManaged())) {
            connection.setConnectionProperties(Connection.PROPERTY_SELF_MANAGED);

        }
        connection.setConnectionCapabilities(Connection.CAPABILITY_HOLD | Connection.CAPABILITY_SUPPORT_HOLD | Connection.CAPABILITY_MUTE);
        connection.setAudioModeIsVoip(true);
        mConnections.add(connection);
        updateConnectionRemoteDisplayName(data);
        return connection;
    }

    /**
     * A placeholder with call id -1 for a call that Telecom started before any call data exists;
     * outgoingCall later fills in the id.
     */
    private BriaConnection createConnection(@NotNull PhoneAccountHandle phoneAccount) {
        BriaConnection connection = new BriaConnection(-1, mConnectionListener);
        if (phoneAccount.equals(getPhoneAccountHandleSelfManaged())) {
            connection.setConnectionProperties(Connection.PROPERTY_SELF_MANAGED);

        }
        connection.setConnectionCapabilities(Connection.CAPABILITY_HOLD | Connection.CAPABILITY_SUPPORT_HOLD | Connection.CAPABILITY_MUTE);
        connection.setAudioModeIsVoip(true);
        mConnections.add(connection);
        return connection;
    }

    private BriaConnection getPendingConnection() {
        for (BriaConnection connection : mConnections) {
            if (connection.getCallId() == -1) {
                return connection;
            }
        }
        return null;
    }

    /**
     * The id must be set before the name update, which finds the connection by the new call id.
     */
    private void updatePendingConnection(BriaConnection connection, @NotNull CallData data) {
        connection.setCallId(data.getCallId());
        updateConnectionRemoteDisplayName(data);
    }

    /**
     * A missing id is ignored. Only the first connection with that id is removed.
     */
    private void removeConnection(int callId) {
        BriaConnection connection = getConnection(callId);
        if (connection != null) {
            mConnections.remove(connection);
        }
    }

    @Override
    public IBriaConnectionServiceListener getServiceListener() {
        return mServiceListener;
    }

    /**
     * Uses the remote display name, or the remote user when that is empty. With
     * NotificationsShowAccount on it adds the account name: an empty display name, user "1001" and
     * account "Work" give "1001 (Work)". The Bluetooth helper gets the name without that suffix.
     * Emergency calls get the custom-scheme address rather than the number.
     */
    private void updateConnectionRemoteDisplayName(@NotNull CallData data) {
        BriaConnection connection = getConnection(data.getCallId());
        if (connection != null) {
            connection.setAddress(generateCallUri(data.isEmergencyNumber(), data.getRemoteUser()), TelecomManager.PRESENTATION_ALLOWED);

            String setCallerDisplayName = TextUtils.isEmpty(data.getRemoteDisplayName()) ? data.getRemoteUser() : data.getRemoteDisplayName();
            if (BriaGraph.INSTANCE.getSettings().getBool(ESetting.NotificationsShowAccount)) {
                Account account = data.getAccount();
                if (account != null) {
                    setCallerDisplayName += " (" + account.getStr(EAccountSetting.AccountName) + ")";
                }
            }
            connection.setCallerDisplayName(setCallerDisplayName, TelecomManager.PRESENTATION_ALLOWED);
            mBtManager.setRemoteDisplayName(data.getCallId(), TextUtils.isEmpty(data.getRemoteDisplayName()) ? data.getRemoteUser() : data.getRemoteDisplayName());
        }
    }

    /**
     * Reflects only the feature flag, not the user setting or whether registration succeeded.
     */
    @Override
    public boolean isTelecomSupported() {
        return BriaGraph.INSTANCE.getSettings().getBool(ESetting.FeatureTelecomFrameworkIntegration);
    }

    private boolean isTelecomEnabledInSettings() {
        return isTelecomSupported() && BriaGraph.INSTANCE.getSettings().getBool(ESetting.TelecomFrameworkIntegrationEnabled);
    }

    /**
     * Needs both the settings and a successful self-managed registration.
     */
    @Override
    public boolean isTelecomEnabled() {
        return mIsAccountRegistered && isTelecomEnabledInSettings();
    }

    @Override
    public IPhoneListener getPhoneListener() {
        return mPhoneListener;
    }

    /**
     * The actions are stored before addNewIncomingCall, because Telecom answers through
     * onCreateIncomingConnection or its failure callback, which use them. If the native-dialer
     * route throws while the provider account is disabled, the setting is rewritten with Validator
     * origin and the call is retried on the self-managed account.
     */
    @Override
    public void incomingCall(@NotNull Uri uri, @NotNull IIncomingCallActions actions) {
        mPendingIncomingCallActions = actions;

        boolean useNativeDialer = Settings.get(mContextRef.get()).getBool(ESetting.TelecomNativeDialerIntegration);
        Bundle bundle = new Bundle();
        bundle.putParcelable(TelecomManager.EXTRA_INCOMING_CALL_ADDRESS, uri);

        try {
            getTelecomManager().addNewIncomingCall(useNativeDialer ? getPhoneAccountHandleCallProvider() : getPhoneAccountHandleSelfManaged(), bundle);
        } catch (Exception e) {
            if (useNativeDialer && !isCallProviderAccountEnabled()) {
                Settings.get(mContextRef.get()).useOrigin(ESettingDataOrigin.Validator).set(ESetting.TelecomNativeDialerIntegration, true);
                getTelecomManager().addNewIncomingCall(getPhoneAccountHandleSelfManaged(), bundle);
            } else {
                Log.e("incomingCall - exception: " + e, e);
            }
        }
    }

    /**
     * Returns early without placing anything when the native dialer is selected but its account is
     * disabled. If a -1 placeholder exists, the call is tied to it rather than placed again.
     * Otherwise the account is chosen, MANAGE_OWN_CALLS and CALL_PHONE are checked, and placeCall
     * runs now or after the CALL_PHONE grant.
     */
    @Override
    public void outgoingCall(@NotNull Uri uri, @NotNull IOutgoingCallActions actions) {
        final Bundle callExtras = new Bundle(1);
        boolean useNativeDialer = Settings.get(mContextRef.get()).getBool(ESetting.TelecomNativeDialerIntegration);

        if (useNativeDialer && !isCallProviderAccountEnabled()) {
            Settings.get(mContextRef.get()).useOrigin(ESettingDataOrigin.Validator).set(ESetting.TelecomNativeDialerIntegration, true);
            return;
        }

        // A placeholder comes from onCreateOutgoingConnection for a call started in the native
        // dialer. success returns the engine's call; the placeholder gets its id and starts
        // dialing, or it is disconnected and dropped if that call is missing or already
        // disconnected.
        BriaConnection pendingConnection = getPendingConnection();
        if (pendingConnection != null) {
            CallData callData = actions.success(useNativeDialer);
            if (callData != null) {
                CallData data = mPhoneApiRef.get().getCall(callData.getCallId());
                if (data != null && data.getCallState() != ECallStates.STATE_DISCONNECTED) {
                    updatePendingConnection(pendingConnection, data);
                    pendingConnection.setDialing();
                    return;
                } else {
                    pendingConnection.setDisconnected(new DisconnectCause(DisconnectCause.OTHER));
                    pendingConnection.destroy();
                    mConnections.remove(pendingConnection);
                }
            }
            return;
        }

        callExtras.putParcelable(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE, useNativeDialer ? getPhoneAccountHandleCallProvider() : getPhoneAccountHandleSelfManaged());
        // Without MANAGE_OWN_CALLS the actions are not stored, so nothing resumes this call on its
        // own; the permission is requested with code 146.
        if (!PermissionHandler.checkPermission(mContextRef.get(), Manifest.permission.MANAGE_OWN_CALLS)) {
            PermissionHandler.notify(Manifest.permission.MANAGE_OWN_CALLS, 146, "");
            return;
        }

        // Set before placeCall so that onCreateOutgoingConnection, or its failure callback, can
        // use the actions.
        mPendingOutgoingCallActions = actions;
        mPendingOutgoingCall = () -> {
            try {
                getTelecomManager().placeCall(uri, callExtras);
            } catch (Exception e) {
                // If the provider account is disabled, the exception only triggers the
                // Validator-origin setting write and the actions are left pending. In every other
                // case the caller is told the call failed.
                if (!isCallProviderAccountEnabled()) {
                    Settings.get(mContextRef.get()).useOrigin(ESettingDataOrigin.Validator).set(ESetting.TelecomNativeDialerIntegration, true);
                } else {
                    Log.e("outgoingCall - exception: " + e, e);
                    if (mPendingOutgoingCallActions != null) {
                        mPendingOutgoingCallActions.failed();
                        mPendingOutgoingCallActions = null;
                    }
                }
            }
        };

        // The runnable and actions stay stored; onRequestPermissionsResult with code 106 runs the
        // runnable if the grant comes.
        if (!PermissionHandler.checkPermission(mContextRef.get(), Manifest.permission.CALL_PHONE)) {
            PermissionHandler.notify(Manifest.permission.CALL_PHONE, 106, "");
            return;
        }

        mPendingOutgoingCall.run();
        mPendingOutgoingCall = null;
    }

    /**
     * Places a plain tel call through the SIM call manager handle instead of any of this app's
     * accounts.
     */
    @Override
    public void dialNative(String number) {
        final Bundle callExtras = new Bundle(1);
        callExtras.putParcelable(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE, getTelecomManager().getSimCallManager());
        final Uri callUri = Uri.fromParts("tel", number, null);

        getTelecomManager().placeCall(callUri, callExtras);
    }

    /**
     * Returns true only when CALL_PHONE is granted and a TelecomManager exists and the call was
     * handed over; placeCall exceptions are not caught.
     */
    public static boolean dialNative(Context c, String number) {
        if (ActivityCompat.checkSelfPermission(c, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            TelecomManager telecomManager = (TelecomManager) c.getSystemService(Context.TELECOM_SERVICE);
            if (telecomManager != null) {
                Bundle callExtras = new Bundle(1);
                callExtras.putParcelable(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE, telecomManager.getSimCallManager());
                Uri callUri = Uri.fromParts("tel", number, null);
                telecomManager.placeCall(callUri, callExtras);
                return true;
            }
        }
        return false;
    }

    /**
     * Stores the output, then applies it to each connection with whichever routing API is in use.
     * In endpoint mode, a connection without current or available endpoints only sets the deferred
     * flag. On devices matched by the manufacturer check in the blocklist, route changes are
     * skipped for calls that are not active.
     */
    @Override
    public void setAudioOutput(@NotNull final EPhoneAudioOutput output) {
        Log.v("setAudioOutput - output: " + output.name());
        mPhoneAudioOutput = output;

        for (BriaConnection connection : mConnections) {
            if (useCallEndpointAudioRouting()) {
                if (connection.getCurrentCallEndpoint() != null && connection.getAvailableEndpoints() != null) {
                    CallEndpoint endpoint = getTelecomAudioEndpoint(output, connection);
                    // No request is sent when the output has no matching endpoint or the
                    // connection is already on it.
                    if (endpoint != null && !connection.getCurrentCallEndpoint().equals(endpoint)) {
                        if (isKyoceraWithAndroid13() && connection.getState() != Connection.STATE_ACTIVE) {
                            Log.d("setAudioOutput - Kyocera with Android 13 - skip audio output change, call is not in active state");
                            continue;
                        }

                        Log.d("setAudioOutput - call: " + connection.getCallId() + " endpoint: " + endpoint);
                        connection.requestCallEndpointChange(endpoint, mContextRef.get().getMainExecutor(), new OutcomeReceiver<Void, CallEndpointException>() {
                            @Override
                            public void onResult(Void result) {
                                Log.d("setAudioOutput - call endpoint is now: " + String.valueOf(endpoint));
                            }

                            @Override
                            public void onError(CallEndpointException error) {
                                Log.w("setAudioOutput - error setting endpoint" + String.valueOf(endpoint), error);
                            }
                        });
                    }
                } else {
                    mApplyAudioOutputOnAvailableEndpoints = true;
                }
            } else {
                int route = getTelecomAudioRoute(output);
                // A route of 0 comes from eDefault and means the current route is kept.
                if (route != 0) {
                    if (connection.getCallAudioState() == null || connection.getCallAudioState().getRoute() != route) {
                        if (isKyoceraWithAndroid13() && connection.getState() != Connection.STATE_ACTIVE) {
                            Log.d("setAudioOutput - Kyocera with Android 13 - skip audio output change, call is not in active state");
                            continue;
                        }

                        Log.d("setAudioOutput - call: " + connection.getCallId() + " route: " + audioRoutesToString(route));
                        connection.setAudioRoute(route);
                    }
                }
            }
        }
    }

    @Override
    public void setMicrophoneMute(boolean mute) {
        if (mBtManager != null) {
            mBtManager.setMicrophoneMute(mute);
        }
    }

    /**
     * Builds one letter per set route bit, in the order B, E, S, W. A route with the bluetooth and
     * speaker bits set gives "BS"; a route of 0 gives "".
     */
    private String audioRoutesToString(int route) {
        StringBuilder s = new StringBuilder();
        if ((route & CallAudioState.ROUTE_BLUETOOTH) == CallAudioState.ROUTE_BLUETOOTH) {
            s.append("B");
        }
        if ((route & CallAudioState.ROUTE_EARPIECE) == CallAudioState.ROUTE_EARPIECE) {
            s.append("E");
        }
        if ((route & CallAudioState.ROUTE_SPEAKER) == CallAudioState.ROUTE_SPEAKER) {
            s.append("S");
        }
        if ((route & CallAudioState.ROUTE_WIRED_HEADSET) == CallAudioState.ROUTE_WIRED_HEADSET) {
            s.append("W");
        }
        return s.toString();
    }

    /**
     * Moves each connection that Telecom reports as active to hold and straight back to active.
     * Call ids from the phone API with no connection, or in another state, are skipped.
     */
    @Override
    public void fixAudio() {
        for (Integer callId : mPhoneApiRef.get().getActiveCalls()) {
            BriaConnection connection = getConnection(callId);
            if (connection != null && connection.getState() == Connection.STATE_ACTIVE) {
                connection.setOnHold();
                connection.setActive();
            }
        }
    }

    /**
     * Emergency calls hide the number: the URI is the custom scheme with the part "emergency".
     * Otherwise it is tel with the remote user, so "1001" becomes tel:1001. The fragment is an
     * empty string.
     */
    @Override
    public Uri generateCallUri(boolean emergency, String remoteUser) {
        return Uri.fromParts(emergency ? CUSTOM_URI_SCHEME : PhoneAccount.SCHEME_TEL, emergency ? "emergency" : remoteUser, "");
    }

    /**
     * Only the first grant result is read, and an empty result array is ignored. Code 106 resumes
     * the stored outgoing call. Code 148 re-runs account registration on a grant and turns the
     * integration setting off on a denial. Other codes are ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults.length > 0) {
            if (requestCode == 106) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (mPendingOutgoingCall != null) {
                        mPendingOutgoingCall.run();
                        mPendingOutgoingCall = null;
                    }
                } else {
                    Log.e("onRequestPermissionsResult - CALL_PHONE permission is denied");
                }
            } else if (requestCode == 148) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    updatePhoneAccountRegistration();
                } else {
                    Log.e("onRequestPermissionsResult - READ_PHONE_NUMBERS permission is denied");
                    Settings.get(mContextRef.get()).useOrigin(ESettingDataOrigin.Validator).set(ESetting.TelecomFrameworkIntegrationEnabled, false);
                }
            }
        }
    }

    /**
     * Device checks that force the older audio-route calls even on API levels that have call
     * endpoints; either match is enough.
     */
    private boolean blacklistCallEndpointAudioRouting() {
        return isSamsungWithAndroid14() || isKyoceraWithAndroid13();
    }

    /**
     * True only on API 34 exactly, and only for the manufacturer matched by the utility check.
     */
    private boolean isSamsungWithAndroid14() {
        boolean isAndroid14 = Build.VERSION.SDK_INT == Build.VERSION_CODES.UPSIDE_DOWN_CAKE;
        return Utils.System.isSamsung() && isAndroid14;
    }

    /**
     * Matches one manufacturer name, ignoring case, on API 33 only. Besides being in the
     * blocklist, it makes setAudioOutput skip changes for calls that are not active.
     */
    private boolean isKyoceraWithAndroid13() {
        boolean isAndroid13 = Build.VERSION.SDK_INT == Build.VERSION_CODES.TIRAMISU;
        boolean isKyocera = Build.MANUFACTURER.equalsIgnoreCase("KYOCERA");
        return isKyocera && isAndroid13;
    }

    private boolean useCallEndpointAudioRouting() {
        return useCallEndpointAudioRouting(false);
    }

    /**
     * Both branches compute the same answer; the logging branch only writes the inputs to the log.
     * Example: API 34 with no device match gives true, and API 33 gives false.
     */
    private boolean useCallEndpointAudioRouting(boolean logToFile) {
        if (logToFile) {
            boolean useOsAPI = USE_ANDROID14_AUDIO_ROUTING && Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE;
            boolean blacklisted = blacklistCallEndpointAudioRouting();
            boolean result = useOsAPI && !blacklisted;

            Log.i("useCallEndpointAudioRouting - " + result + " ( global:" + USE_ANDROID14_AUDIO_ROUTING
                    + ", os:" + Build.VERSION.SDK_INT
                    + ", blacklisted:" + blacklisted);

            return result;
        }

        return USE_ANDROID14_AUDIO_ROUTING && Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && !blacklistCallEndpointAudioRouting();
    }

    /**
     * The checks run in sequence and a later match overwrites an earlier one, so precedence is
     * wired headset, bluetooth, earpiece, then speaker. A route with both the speaker and
     * bluetooth bits maps to eBluetooth. Returns null when none of these bits is set.
     */
    private EPhoneAudioOutput getBriaAudioOutput(CallAudioState state) {
        EPhoneAudioOutput output = null;
        if ((state.getRoute() & CallAudioState.ROUTE_SPEAKER) == CallAudioState.ROUTE_SPEAKER) {
            output = EPhoneAudioOutput.eSpeakerPhone;
        }
        if ((state.getRoute() & CallAudioState.ROUTE_EARPIECE) == CallAudioState.ROUTE_EARPIECE) {
            output = EPhoneAudioOutput.eHandsetEarpiece;
        }
        if ((state.getRoute() & CallAudioState.ROUTE_BLUETOOTH) == CallAudioState.ROUTE_BLUETOOTH) {
            output = EPhoneAudioOutput.eBluetooth;
        }
        if ((state.getRoute() & CallAudioState.ROUTE_WIRED_HEADSET) == CallAudioState.ROUTE_WIRED_HEADSET) {
            output = EPhoneAudioOutput.eWiredHeadset;
        }

        return output;
    }

    /**
     * Each endpoint type maps to one output. Types not listed, such as streaming, give null, so
     * getTelecomAudioEndpoint never picks them.
     */
    private EPhoneAudioOutput getBriaAudioOutput(CallEndpoint endpoint) {
        EPhoneAudioOutput output = null;
        if (endpoint.getEndpointType() == CallEndpoint.TYPE_EARPIECE) {
            output = EPhoneAudioOutput.eHandsetEarpiece;
        }
        if (endpoint.getEndpointType() == CallEndpoint.TYPE_BLUETOOTH) {
            output = EPhoneAudioOutput.eBluetooth;
        }
        if (endpoint.getEndpointType() == CallEndpoint.TYPE_SPEAKER) {
            output = EPhoneAudioOutput.eSpeakerPhone;
        }
        if (endpoint.getEndpointType() == CallEndpoint.TYPE_WIRED_HEADSET) {
            output = EPhoneAudioOutput.eWiredHeadset;
        }

        return output;
    }

    /**
     * eDefault gives 0, which callers treat as leaving the route alone. Any other unlisted value
     * falls back to the earpiece.
     */
    private int getTelecomAudioRoute(EPhoneAudioOutput output) {
        switch (output) {
            case eDefault:
                return 0;
            case eBluetooth:
                return CallAudioState.ROUTE_BLUETOOTH;
            case eHandsetEarpiece:
                return CallAudioState.ROUTE_EARPIECE;
            case eSpeakerPhone:
                return CallAudioState.ROUTE_SPEAKER;
            case eWiredHeadset:
                return CallAudioState.ROUTE_WIRED_HEADSET;
            default:
                return CallAudioState.ROUTE_EARPIECE;
        }
    }

    /**
     * For bluetooth, it first looks for an endpoint whose name equals the last reported device
     * name, so the same headset is kept when several are paired. Otherwise it takes the first
     * endpoint whose type maps to the requested output. It returns null when none matches or the
     * list is absent.
     */
    private CallEndpoint getTelecomAudioEndpoint(EPhoneAudioOutput output, BriaConnection connection) {
        List<CallEndpoint> availableEndpoints = connection.getAvailableEndpoints();
        if (availableEndpoints != null) {
            CallEndpoint result = null;

            if (!TextUtils.isEmpty(mLastBluetoothDeviceName) && output == EPhoneAudioOutput.eBluetooth) {
                for (var endpoint : connection.getAvailableEndpoints()) {
                    if (endpoint.getEndpointName().equals(mLastBluetoothDeviceName)) {
                        result = endpoint;
                        break;
                    }
                }
            }

            if (result == null) {
                for (CallEndpoint endpoint : connection.getAvailableEndpoints()) {
                    if (getBriaAudioOutput(endpoint) == output) {
                        result = endpoint;
                        break;
                    }
                }
            }

            return result;
        }

        return null;
    }

    // ==============================================================================================
    // Listeners
    // ==============================================================================================

    private final ISettingsObserver mSettingsObserver = new ISettingsObserver() {
        // A single changed setting written with Validator origin is ignored, which stops this
        // class's own corrective writes from looping back into registration. Any change of two or
        // more settings always re-runs registration.
        @Override
        public void onSettingsChanged(final Set<ESetting> changed) {
            if (changed.size() == 1 && Settings.get(mContextRef.get()).getOrigin(changed.toArray(new ESetting[]{})[0]) == ESettingDataOrigin.Validator) {
                return;
            }

            updatePhoneAccountRegistration();
        }
    };

    private final IBriaConnectionServiceListener mServiceListener = new IBriaConnectionServiceListener() {
        @Override
        public Connection onCreateIncomingConnection(final PhoneAccountHandle connectionManagerPhoneAccount, final ConnectionRequest request) {
            BriaConnection connection = null;
            if (connectionManagerPhoneAccount.equals(getPhoneAccountHandleSelfManaged()) ||
                    connectionManagerPhoneAccount.equals(getPhoneAccountHandleCallProvider())) {
                if (mPendingIncomingCallActions != null) {
                    CallData data = mPendingIncomingCallActions.accept();
                    mPendingIncomingCallActions = null;

                    if (data != null) {
                        CallData callData = mPhoneApiRef.get().getCall(data.getCallId());
                        if (callData != null && callData.getCallState() != ECallStates.STATE_DISCONNECTED) {
                            connection = createConnection(connectionManagerPhoneAccount, callData);
                            callData.setUsingNativeDialerUi(!connection.isSelfManaged());
                            connection.setExtras(request.getExtras());
                            connection.setRinging();
                        }
                    }

                    if (connection == null) {
                        Log.w("onCreateIncomingConnection - Connection could not be established: " + request.toString());
                    }

                    return connection;
                }

                Log.e("onCreateIncomingConnection - Missing incoming call actions");
                return null;
            } else if (connectionManagerPhoneAccount.equals(getPhoneAccountHandleCallManager())) {
                Log.d("onCreateIncomingConnection - call intercepted: " + request.toString());
                return null;
            }

            Log.e("onCreateIncomingConnection - unknown phone handle: " + connectionManagerPhoneAccount);
            return null;
        }

        @Override
        public void onCreateIncomingConnectionFailed(final PhoneAccountHandle connectionManagerPhoneAccount, final ConnectionRequest request) {
            if (mPendingIncomingCallActions != null) {
                mPendingIncomingCallActions.decline();
                mPendingIncomingCallActions = null;
            } else {
                Log.e("onCreateIncomingConnectionFailed - Missing incoming call actions");
            }
        }

        @Override
        public Connection onCreateOutgoingConnection(final PhoneAccountHandle connectionManagerPhoneAccount, final ConnectionRequest request) {
            BriaConnection connection = null;
            if (connectionManagerPhoneAccount.equals(getPhoneAccountHandleSelfManaged()) ||
                    connectionManagerPhoneAccount.equals(getPhoneAccountHandleCallProvider())) {
                if (mPendingOutgoingCallActions != null) {
                    CallData data = mPendingOutgoingCallActions.success(connectionManagerPhoneAccount.equals(getPhoneAccountHandleCallProvider()));
                    mPendingOutgoingCallActions = null;

                    if (data != null) {
                        CallData callData = mPhoneApiRef.get().getCall(data.getCallId());
                        if (callData != null && callData.getCallState() != ECallStates.STATE_DISCONNECTED) {
                            connection = createConnection(connectionManagerPhoneAccount, callData);
                            connection.setExtras(request.getExtras());
                            connection.setDialing();
                        }
                    }

                    if (connection == null) {
                        Log.w("onCreateOutgoingConnection - Connection could not be established: " + request.toString());
                    }

                    return connection;
                }

                if (connectionManagerPhoneAccount.equals(getPhoneAccountHandleCallProvider())) {
                    connection = createConnection(connectionManagerPhoneAccount);
                    connection.setExtras(request.getExtras());
                    connection.setDialing();

                    // getSchemeSpecificPart takes the number out of a tel address; for tel:1001
                    // this is "1001".
                    mPhoneApiRef.get().call(request.getAddress().getSchemeSpecificPart(), "", "other");
                    return connection;
                }

                Log.e("onCreateOutgoingConnection - Missing outgoing call actions");
                return null;
            } else if (connectionManagerPhoneAccount.equals(getPhoneAccountHandleCallManager())) {
                Log.d("onCreateOutgoingConnection - call intercepted: " + request.toString());

                mPhoneApiRef.get().call(request.getAddress().getSchemeSpecificPart(), "", "other");
                return null;
            }

            Log.e("onCreateOutgoingConnection - unknown phone handle: " + connectionManagerPhoneAccount);
            return null;
        }

        @Override
        public void onCreateOutgoingConnectionFailed(final PhoneAccountHandle connectionManagerPhoneAccount, final ConnectionRequest request) {
            if (mPendingOutgoingCallActions != null) {
                mPendingOutgoingCallActions.failed();
                mPendingOutgoingCallActions = null;
            } else {
                Log.e("onCreateOutgoingConnectionFailed - Missing outgoing call actions");
            }
        }
    };

    /**
     * Forwards Telecom's per-connection callbacks to the phone API by call id. A -1 placeholder
     * forwards -1 until outgoingCall assigns its real id.
     */
    private final IBriaConnectionListener mConnectionListener = new IBriaConnectionListener() {
        @Override
        public void onShowIncomingCallUi(BriaConnection connection) {
            mPhoneApiRef.get().showUi(connection.getCallId());
        }

        @Override
        public void onAnswer(BriaConnection connection, int videoState) {
            // The self-managed flag lets the engine tell its own UI apart from a native-dialer
            // answer.
            mPhoneApiRef.get().answer(connection.getCallId(), connection.isSelfManaged());
        }

        @Override
        public void onReject(BriaConnection connection) {
            mPhoneApiRef.get().decline(connection.getCallId());
        }

        // Hanging up the primary leg of a conference ends every conference call; any other
        // connection ends only its own call.
        @Override
        public void onDisconnect(BriaConnection connection) {
            if (mPhoneApiRef.get().isPrimaryConferenceCall(connection.getCallId())) {
                for (Integer callId : mPhoneApiRef.get().getConferenceCalls()) {
                    mPhoneApiRef.get().hangup(callId);
                }
            } else {
                mPhoneApiRef.get().hangup(connection.getCallId());
            }
        }

        @Override
        public void onHold(BriaConnection connection) {
            if (mPhoneApiRef.get().isPrimaryConferenceCall(connection.getCallId())) {
                for (Integer callId : mPhoneApiRef.get().getConferenceCalls()) {
                    connection.setOnHold();
                    mPhoneApiRef.get().hold(callId);
                }
            } else {
                connection.setOnHold();
                if (mPendingOutgoingCallActions != null && !mPhoneApiRef.get().getCalls().isEmpty()) {
                    Log.d("Second outgoing call is being placed, ignoring hold request from Telecom.");
                } else {
                    mPhoneApiRef.get().hold(connection.getCallId());
                }
            }
        }

        @Override
        public void onUnhold(BriaConnection connection) {
            if (mPhoneApiRef.get().isPrimaryConferenceCall(connection.getCallId()) || mPhoneApiRef.get().isSecondaryConferenceCall(connection.getCallId())) {
                for (Integer callId : mPhoneApiRef.get().getConferenceCalls()) {
                    mPhoneApiRef.get().resume(callId);
                }
            } else {
                mPhoneApiRef.get().resume(connection.getCallId());
            }
        }

        @Override
        public void onStateChanged(BriaConnection connection, int state) {
            CallData data = mPhoneApiRef.get().getCall(connection.getCallId());
            if (data != null) {
                if (state == Connection.STATE_ACTIVE && mPhoneAudioOutput != null) {
                    setAudioOutput(mPhoneAudioOutput);
                }

                if (state == Connection.STATE_RINGING && !data.getShowUi()) {
                    mCallWaitingToneRunnable = () -> {
                        if (connection.getState() == Connection.STATE_RINGING && !data.getShowUi()) {
                            mPhoneApiRef.get().playCallWaitingTone(true);
                        }

                        mCallWaitingToneRunnable = null;
                    };
                    mHandler.postDelayed(mCallWaitingToneRunnable, 200);
                } else {
                    mPhoneApiRef.get().playCallWaitingTone(false);
                }
            }
        }

        @Override
        public void onPlayDtmfTone(BriaConnection connection, char c) {
            mPhoneApiRef.get().sendDtmf(connection.getCallId(), String.valueOf(c), connection.isSelfManaged());
        }

        @Override
        public void onStopDtmfTone(BriaConnection connection) {
        }

        @Override
        public void onSilence(BriaConnection connection) {
            mPhoneApiRef.get().silence(connection.getCallId());
        }

        @Override
        public void onCallAudioStateChanged(BriaConnection connection, CallAudioState state) {
            if (!useCallEndpointAudioRouting()) {
                String activeDeviceName = CallAudioState.audioRouteToString(state.getRoute());

                if (state.getRoute() == CallAudioState.ROUTE_BLUETOOTH) {
                    if (!PermissionHandler.checkPermission(mContextRef.get(), Manifest.permission.BLUETOOTH_CONNECT) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        Log.d("onCallAudioStateChanged - Telecom set Bluetooth when app don't have Bluetooth permission, falling back to Earpiece.");
                        int earpiece = getTelecomAudioRoute(EPhoneAudioOutput.eHandsetEarpiece);
                        if (earpiece != 0) {
                            Log.d("onCallAudioStateChanged - call: " + connection.getCallId() + " set route: " + audioRoutesToString(earpiece));
                            connection.setAudioRoute(earpiece);
                        }
                        return;
                    }

                    if (state.getActiveBluetoothDevice() != null) {
                        activeDeviceName = state.getActiveBluetoothDevice().getName();
                    }
                }

                Log.d("onCallAudioStateChanged - active device name: " + activeDeviceName);

                EPhoneAudioOutput output = getBriaAudioOutput(state);
                Log.d("onCallAudioStateChanged - call: " + connection.getCallId() + " output: " + output);

                if (output != null) {
                    if (output == EPhoneAudioOutput.eBluetooth) {
                        mLastBluetoothDeviceName = activeDeviceName;
                    }
                    mPhoneApiRef.get().setAudioDevice(connection.getCallId(), output, activeDeviceName);
                    mPhoneApiRef.get().setAudioOutput(connection.getCallId(), output);
                }
            }
        }

        @Override
        public void onCallEndpointChanged(BriaConnection connection, CallEndpoint endpoint) {
            if (useCallEndpointAudioRouting()) {
                String activeDeviceName = endpoint.getEndpointName().toString();

                Log.d("onCallEndpointChanged - active device name: " + activeDeviceName);

                // Captured before the deferred setAudioOutput below, so the resume check compares
                // against the output stored when the callback started.
                EPhoneAudioOutput initialOutput = mPhoneAudioOutput;
                EPhoneAudioOutput output = getBriaAudioOutput(endpoint);
                Log.d("onCallEndpointChanged - call: " + connection.getCallId() + " output: " + output);

                if (output != null) {
                    if (output == EPhoneAudioOutput.eBluetooth) {
                        // The name is recorded even when the permission check below then switches
                        // away from bluetooth.
                        mLastBluetoothDeviceName = activeDeviceName;

                        if (!PermissionHandler.checkPermission(mContextRef.get(), Manifest.permission.BLUETOOTH_CONNECT) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            CallEndpoint earpiece = getTelecomAudioEndpoint(EPhoneAudioOutput.eHandsetEarpiece, connection);
                            if (earpiece != null) {
                                Log.d("onCallEndpointChanged - Telecom set Bluetooth when app don't have Bluetooth permission, falling back to Earpiece.");
                                connection.requestCallEndpointChange(earpiece, mContextRef.get().getMainExecutor(), new OutcomeReceiver<Void, CallEndpointException>() {
                                    @Override
                                    public void onResult(Void result) {
                                        Log.d("onCallEndpointChanged - call endpoint is now: " + String.valueOf(earpiece));
                                    }

                                    @Override
                                    public void onError(CallEndpointException error) {
                                        Log.w("onCallEndpointChanged - error setting endpoint" + String.valueOf(earpiece), error);
                                    }
                                });
                            }

                            return;
                        }
                    }
                    mPhoneApiRef.get().setAudioDevice(connection.getCallId(), output, activeDeviceName);
                    mPhoneApiRef.get().setAudioOutput(connection.getCallId(), output);
                }

                if (mApplyAudioOutputOnAvailableEndpoints && connection.getAvailableEndpoints() != null) {
                    mApplyAudioOutputOnAvailableEndpoints = false;
                    setAudioOutput(mPhoneAudioOutput);
                }

                if (connection.isCallResumed()) {
                    if (initialOutput != null && initialOutput != output) {
                        if (Build.VERSION.SDK_INT >= 36 /* Build.VERSION_CODES.BAKLAVA */) {
                            setAudioOutput(initialOutput);
                        }
                    }

                    connection.setCallResumed(false);
                }
            }
        }

        @Override
        public void onAvailableCallEndpointsChanged(BriaConnection connection, List<CallEndpoint> availableEndpoints) {
            if (mApplyAudioOutputOnAvailableEndpoints && connection.getCurrentCallEndpoint() != null) {
                mApplyAudioOutputOnAvailableEndpoints = false;
                setAudioOutput(mPhoneAudioOutput);
            }
        }
    };

    /**
     * Keeps each connection's Telecom state in line with the engine's call state. Every state
     * change also goes to the Bluetooth helper, even for calls with no connection.
     */
    private final IPhoneListener mPhoneListener = new IPhoneListener() {
        @Override
        public void onCallStateChange(int callId) {
            CallData data = mPhoneApiRef.get().getCall(callId);
            if (data != null) {
                mBtManager.onCallStateChange(data, data.getCallState());

                BriaConnection connection = getConnection(callId);
                if (connection != null) {
                    Log.d("onCallStateChange - call id: " + callId + " state: " + data.getCallState());

                    if (data.getCallState() == ECallStates.STATE_CONFIRMED) {
                        // A confirmed call still flagged on hold, or a secondary conference leg,
                        // leaves the connection as it is; only primary or single calls drive it.
                        if (data.getOnHold() || mPhoneApiRef.get().isSecondaryConferenceCall(callId)) {
                            return;
                        }
                        connection.setActive();
                    } else if (data.getCallState() == ECallStates.STATE_ON_HOLD) {
                        // Marks the connection held only when the engine reports the hold flag,
                        // and never for secondary conference legs.
                        if (!data.getOnHold() || mPhoneApiRef.get().isSecondaryConferenceCall(callId)) {
                            return;
                        }
                        connection.setOnHold();
                    } else if (data.getCallState() == ECallStates.STATE_DISCONNECTED) {
                        // A connection that is already disconnected is left alone, so it is not
                        // disconnected or destroyed twice.
                        if (connection.getState() == Connection.STATE_DISCONNECTED) {
                            return;
                        }
                        connection.setDisconnected(new DisconnectCause(DisconnectCause.OTHER));
                        connection.destroy();
                        removeConnection(callId);
                    }
                } else {
                    Log.w("onCallStateChange - connection not found for call id: " + callId);
                }
            } else {
                Log.w("onCallStateChange - call data not found for call id: " + callId);
            }
        }

        @Override
        public void onCallDataChanged(int callId) {
            CallData data = mPhoneApiRef.get().getCall(callId);
            if (data != null) {
                updateConnectionRemoteDisplayName(data);
            }
        }

        @Override
        public void onCallIdChanged(int oldCallId, int newCallId) {
            BriaConnection connection = getConnection(oldCallId);
            if (connection != null) {
                connection.setCallId(newCallId);
            }
        }

        @Override
        public void onPhoneStateChange(IPhoneCtrlEvents.EPhoneState newState) {
            if (newState == IPhoneCtrlEvents.EPhoneState.eIdle) {
                Log.d("onPhoneStateChange - phone state is idle, clearing connections");
                // Iterate over a copy, connections are removed from the list inside the loop
                for (BriaConnection connection : new ArrayList<>(mConnections)) {
                    if (connection.getState() != Connection.STATE_DISCONNECTED) {
                        connection.setDisconnected(new DisconnectCause(DisconnectCause.OTHER));
                        connection.destroy();
                        removeConnection(connection.getCallId());
                    }
                }
            }
        }
    };
}
