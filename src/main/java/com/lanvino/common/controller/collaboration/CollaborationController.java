/*
 * Drives one conference at a time from a link to a live call and back to idle, with the join
 * progress kept in mStatus, mMonitoredConference and the two account ids. startCollaboration
 * creates and enables a conference server account; onVccsAccountState reacts to its registration
 * by querying the conference; subscribe and onSubscribed move to Joined; and callBridge then
 * dials. leaveConference undoes all of it and puts the ids back to their sentinels. Replies are
 * observed on the main thread, and the join and detail replies first check that the conference
 * they captured is still mMonitoredConference, so answers for a conference already left are
 * dropped.
 */
package com.lanvino.common.controller.collaboration;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.lanvino.common.R;
import com.lanvino.common.controller.accounts.core.Account;
import com.lanvino.common.controller.accounts.core.IAccounts;
import com.lanvino.common.controller.accounts.core.IAccountsStateObserver;
import com.lanvino.common.controller.accounts.core.registration.AbstractRegistrationManager;
import com.lanvino.common.controller.accounts.core.registration.ERegistrationState;
import com.lanvino.common.controller.accounts.core.registration.channels.IRegistrationChannelState;
import com.lanvino.common.controller.collaboration.account.SimpleVccsAccount;
import com.lanvino.common.controller.collaboration.rx.api.CollabAccountsSdkApi;
import com.lanvino.common.controller.collaboration.rx.api.ISipVccsConferenceApi;
import com.lanvino.common.controller.collaboration.rx.entities.ConferenceConfig;
import com.lanvino.common.controller.collaboration.rx.entities.ConferenceConfigFlags;
import com.lanvino.common.controller.collaboration.rx.entities.ConferenceConfigValues;
import com.lanvino.common.controller.collaboration.rx.entities.EventHolder;
import com.lanvino.common.controller.collaboration.rx.entities.LinkInfo;
import com.lanvino.common.controller.collaboration.rx.entities.SubscriptionRequest;
import com.lanvino.common.controller.collaboration.rx.exceptions.CollabAccountException;
import com.lanvino.common.controller.collaboration.rx.exceptions.CollabConferenceException;
import com.lanvino.common.controller.collaboration.rx.exceptions.CollabConferenceFailure;
import com.lanvino.common.controller.collaboration.rx.impl.CollabAccountsSdkApiImpl;
import com.lanvino.common.controller.collaboration.rx.impl.ConferenceEntityManagerImpl;
import com.lanvino.common.controller.collaboration.rx.impl.ParticipantManager;
import com.lanvino.common.controller.collaboration.rx.impl.SipVccsConferenceApiImpl;
import com.lanvino.common.controller.collaboration.utils.ScreenShareConfig;
import com.lanvino.common.controller.collaboration.utils.SimpleVccsConference;
import com.lanvino.common.controller.phone.PhoneController;
import com.lanvino.common.controller.phone.adapter.PhoneObserverAdapter;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.core.Settings;
import com.lanvino.common.javashims.JavaSupplier;
import com.lanvino.common.sdkwrapper.CallData;
import com.lanvino.common.sdkwrapper.SipStackManager;
import com.lanvino.common.util.INotificationAction;
import com.lanvino.common.util.IObservable;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.SyncObservableDelegate;
import com.rendator.sdk.SipAccountApi;
import com.rendator.sdk.SipPhone;
import com.rendator.sdk.SipVccsAccountApi;
import com.rendator.sdk.SipVccsConferenceApi;
import com.rendator.sdk.pb.VccsAccount;
import com.rendator.sdk.pb.VccsConference;
import com.rendator.sdk.pb.WebSocketSettings;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;

/**
 * Joins and runs conferences on a VCCS conference server (collaboration): one conference at a time
 * is "monitored". Joining goes: conference server account registers, connection info tells the
 * bridge and whether a PIN is needed, the subscription (with the PIN) makes this user a
 * participant, and a SIP call to the bridge carries the audio. While joined, participant, screen
 * share and voice updates keep ParticipantManager and the observers current, and a moderator can
 * mute, remove, lock and so on. Everything here runs on the main thread.
 */
public class CollaborationController {

    /** States of a conference server account (VccsAccountStateChangedEvent.getNewState()). */
    public static final int VCCS_ACCOUNT_UNREGISTERED = 0;
    /**
     * onVccsAccountState acts on REGISTERED, FAILURE and UNREGISTERED; REGISTERING and
     * UNREGISTERING reach its default branch and change nothing.
     */
    public static final int VCCS_ACCOUNT_REGISTERING = 1;
    public static final int VCCS_ACCOUNT_REGISTERED = 2;
    public static final int VCCS_ACCOUNT_FAILURE = 3;
    public static final int VCCS_ACCOUNT_UNREGISTERING = 4;

    /** Participant type of an app client; 1 is dial-in and 2 web. */
    private static final int PARTICIPANT_TYPE_APP = 3;

    /**
     * Sentinel for "no conference server account". createVccsAccount returns it when allocation or
     * configuration fails, createAccount's result is compared with it, and mVccsAccountId holds it
     * while no conference is monitored.
     */
    private static final int SDK_ERROR = -2147483647;
    /**
     * Caps how long leaveConference waits for the server to confirm the unsubscribe. A timeout is
     * logged and treated as done, so the accounts are still disabled and deleted.
     */
    private static final long UNSUBSCRIBE_TIMEOUT_SECONDS = 5;

    /** Where the monitored conference is on its way in. */
    private enum EStatus {
        /**
         * Nothing is monitored; this is also the state leaveConference leaves behind.
         */
        Idle,
        /**
         * The account is enabled and its registration or the first conference query is pending;
         * only in this state does REGISTERED start the queries.
         */
        Connecting,
        /**
         * Waits for sendPinAuthentication; a wrong PIN also returns here.
         */
        PinRequired,
        /**
         * A subscribe request is in flight, so sendPinAuthentication refuses a second PIN.
         */
        Subscribing,
        /**
         * Subscribed. refreshDetails, runConferenceAction, setScreenSharePresenter and
         * getConferenceInviteText act only in this state.
         */
        Joined
    }

    private final Context mContext;
    private final Settings mSettings;
    private final IAccounts mAccounts;
    /**
     * PhoneController is fetched through this at each use; the constructor never calls it.
     */
    private final JavaSupplier<PhoneController> mPhoneCtrlSupplier;
    private final SyncObservableDelegate<ICollaborationObserver> mObservers = new SyncObservableDelegate<>();
    /**
     * Used only to move the API setup of onStackManagerInitialized onto the main thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * All three are null until the task posted by onStackManagerInitialized runs.
     * startCollaboration and fetchHostConferenceConfig check mAccountsApi before they use any of
     * them.
     */
    private CollabAccountsSdkApi mAccountsApi;
    private ISipVccsConferenceApi mConferenceApi;
    private ConferenceEntityManagerImpl mEntityManager;

    /**
     * Non-null from startCollaboration until leaveConference. Callbacks compare their captured
     * conference with it by reference to tell whether their reply is still wanted.
     */
    private SimpleVccsConference mMonitoredConference;
    /**
     * Set by leaveConference to the conference it just left, and never cleared here.
     */
    private SimpleVccsConference mLastMonitoredConference;
    private EStatus mStatus = EStatus.Idle;
    /**
     * Set on REGISTERED and cleared on UNREGISTERED and in leaveConference. hasVccsConnection also
     * requires a monitored conference.
     */
    private boolean mVccsConnected;
    /**
     * Set by failJoin and reset only when startCollaboration begins a new join. A join refused
     * because the conference is locked leaves it unchanged.
     */
    private boolean mConnectionFailed;
    /**
     * Set on every participant update event and cleared only by markParticipantChangesSeen.
     */
    private boolean mParticipantChangesUnseen;
    /**
     * Server account of the monitored conference; SDK_ERROR while there is none.
     */
    private int mVccsAccountId = SDK_ERROR;
    /**
     * Account created from the subscription's direct SIP provisioning; -1 while there is none.
     */
    private int mDirectSipAccountId = -1;
    /**
     * Call id of the conference call that already had mute-on-join applied, so each new conference
     * call is muted once; it is not reset on leaving.
     */
    private int mMutedConferenceCallId = -1;
    /**
     * Passed through to the phone controller when the bridge is dialled; startCollaboration turns
     * null into an empty string.
     */
    private String mOrigin = "";
    /**
     * Written by callBridge and read by dialBridge, which may run later from
     * mDirectAccountObserver once the direct account registers.
     */
    private String mBridgeAddress;
    /**
     * Mirrors the last screen share event. leaveConference writes these same starting values back.
     */
    private final ScreenShareConfig mScreenShare = new ScreenShareConfig(false, null, false, -1);

    /**
     * Starts already disposed, so the first dispose in startCollaboration does nothing.
     */
    private Disposable mAccountDisposable = Disposables.disposed();
    /**
     * Holds every subscription of the monitored conference. leaveConference clears rather than
     * disposes it, so it can be reused for the next conference.
     */
    private final CompositeDisposable mConferenceDisposables = new CompositeDisposable();

    /**
     * Only stores its collaborators; no conference can be joined until onStackManagerInitialized
     * has run.
     */
    public CollaborationController(Context context, Settings settings, IAccounts accounts,
                                   JavaSupplier<PhoneController> phoneCtrlSupplier) {
        mContext = context;
        mSettings = settings;
        mAccounts = accounts;
        mPhoneCtrlSupplier = phoneCtrlSupplier;
    }

    /**
     * Takes the SDK's conference server APIs from the stack. Called once, on the SDK init thread;
     * until then no conference can be joined.
     */
    public void onStackManagerInitialized(SipStackManager stackManager) {
        // Read on the calling thread. The APIs are built inside the posted task so they are set up
        // on the main thread like the rest of this class.
        final SipPhone phone = stackManager.getSipPhone();
        mMainHandler.post(() -> {
            mAccountsApi = new CollabAccountsSdkApiImpl(SipVccsAccountApi.get(phone));
            mConferenceApi = new SipVccsConferenceApiImpl(SipVccsConferenceApi.get(phone));
            mEntityManager = new ConferenceEntityManagerImpl(mContext, mSettings, mAccounts, SipAccountApi.get(phone), () -> phone);
            // From here on mPhoneObserver sees connected and ended calls, which drive mute-on-join
            // and leaving when the conference call hangs up.
            mPhoneCtrlSupplier.get().getObservable().attachWeakObserver(mPhoneObserver);
        });
    }

    public IObservable<ICollaborationObserver> getObservable() {
        return mObservers;
    }

    // region state

    /** Collaboration is offered by the brand and turned on by the user. */
    public boolean isCollabAvailable() {
        // Both settings must be true; for example, a disabled feature with the user switch on
        // still gives false.
        return mSettings.getBool(ESetting.FeatureCollaboration) && mSettings.getBool(ESetting.CollaborationEnabled);
    }

    @Nullable
    public SimpleVccsConference getMonitoredConference() {
        return mMonitoredConference;
    }

    @Nullable
    public SimpleVccsConference getLastMonitoredConference() {
        return mLastMonitoredConference;
    }

    /** The monitored conference's server account is connected. */
    public boolean hasVccsConnection() {
        return mMonitoredConference != null && mVccsConnected;
    }

    /**
     * Same test as hasVccsConnection.
     */
    public boolean isCollabConnectionAvailable() {
        return hasVccsConnection();
    }

    /** The last try to join a conference failed. */
    public boolean isCollabConnectionFailed() {
        return mConnectionFailed;
    }

    /** A conference is being joined but not yet joined. */
    public boolean isCollabStatusConnecting() {
        // True for the three in-between states; Idle and Joined both give false.
        return mStatus == EStatus.Connecting || mStatus == EStatus.PinRequired || mStatus == EStatus.Subscribing;
    }

    public boolean isPinRequired() {
        return mStatus == EStatus.PinRequired;
    }

    /** This user is in the monitored conference and the server reports it running. */
    public boolean isConferenceLive() {
        if (mMonitoredConference == null || mStatus != EStatus.Joined) {
            return false;
        }
        VccsConference.ConferenceDetails details = mMonitoredConference.getDetails();
        // Missing details count as live. A joined guest has no details until the refreshDetails
        // reply arrives, so in that window this gives true.
        return details == null || details.getIsConferenceLive();
    }

    public boolean isConferenceCall(int callId) {
        // Any VCCS call qualifies; the call is not matched against the monitored conference.
        CallData call = mPhoneCtrlSupplier.get().getCall(callId);
        return call != null && call.isVccsCall();
    }

    public boolean hasConferenceCall() {
        // Looks for any VCCS call in the call list, not one tied to the monitored conference.
        return getConferenceCall() != null;
    }

    public boolean isConferenceLocked() {
        // This and the next flags are copied from the server's details in applyDetails, so after a
        // moderator action they change only when the follow-up refreshDetails reply arrives.
        return mMonitoredConference != null && mMonitoredConference.isConferenceLock();
    }

    public boolean isLockBridgeMute() {
        return mMonitoredConference != null && mMonitoredConference.isLockBridgeMute();
    }

    public boolean isChimeActive() {
        return mMonitoredConference != null && mMonitoredConference.isChime();
    }

    public boolean isNetworkRecording() {
        return mMonitoredConference != null && mMonitoredConference.isNetworkRecording();
    }

    public boolean isNetworkRecordingPossible() {
        // Needs only the recording setting and the moderator flag held by ParticipantManager;
        // whether a conference is joined is not checked here.
        return mSettings.getBool(ESetting.CollaborationRecordingEnabled) && ParticipantManager.INSTANCE.isCurrentUserModerator();
    }

    /** This user is among the conference's participants and has not left. */
    public boolean isSelfInConference() {
        // Self stays null until applyDetails has given ParticipantManager this user's participant
        // number.
        VccsConference.ParticipantStatus self = ParticipantManager.INSTANCE.getSelf();
        return self != null && ParticipantManager.INSTANCE.isActive(self);
    }

    /** The conference has a chat room. */
    public boolean isCollabChatAvailable() {
        // getDetails is checked first because details are set only after the server answers.
        return mMonitoredConference != null && mMonitoredConference.getDetails() != null
                && !TextUtils.isEmpty(mMonitoredConference.getDetails().getXmppChatRoomJid());
    }

    /** The conference server mutes this user. */
    public boolean isCollabMuted() {
        VccsConference.ParticipantStatus self = ParticipantManager.INSTANCE.getSelf();
        // The mute the conference server applies, which is separate from the phone's microphone
        // mute set in onCallConnected.
        return self != null && self.getIsMuted();
    }

    public void setCollabMuted(boolean mute) {
        // Goes through runConferenceAction, so it takes effect only while Joined and no details
        // refresh follows, as muteParticipant passes false.
        muteParticipant(ParticipantManager.INSTANCE.getSelfNumber(), mute);
    }

    /** Someone has the video floor. */
    public boolean hasAssignedVideoFloor() {
        // Only active participants count; a participant who has left but still holds the floor is
        // ignored.
        for (VccsConference.ParticipantStatus status : ParticipantManager.INSTANCE.getActiveParticipants()) {
            if (status.getHasVideoFloor()) {
                return true;
            }
        }
        return false;
    }

    /** The participant list changed since markParticipantChangesSeen. */
    public boolean hasUnseenParticipantChanges() {
        return mParticipantChangesUnseen;
    }

    public void markParticipantChangesSeen() {
        mParticipantChangesUnseen = false;
    }

    /** The join link of the user's own conference, once it has been hosted. */
    @Nullable
    public String hostConferenceLink() {
        // An empty stored link counts as none. storeHostConferenceLink writes the link after
        // hosting succeeds.
        String link = mSettings.getStr(ESetting.CollabHostConferenceLink);
        return TextUtils.isEmpty(link) ? null : link;
    }

    public boolean isScreenshareActive() {
        // After leaving this gives false whatever the stored flag is, since the monitored
        // conference is null.
        return mMonitoredConference != null && mScreenShare.isActive();
    }

    @Nullable
    public String getScreenshareUrl() {
        return isScreenshareActive() ? mScreenShare.getUrl() : null;
    }

    public int getScreenSharePresenterId() {
        // Not guarded by a monitored conference; it gives -1 after leaveConference resets the
        // screen share values.
        return mScreenShare.getPresenterHandle();
    }

    /** Video layout of the monitored conference (a VccsConference.VideoLayout value), -1 without one. */
    public int getVideoLayout() {
        // -1 both with no conference and before any details have arrived.
        return mMonitoredConference != null && mMonitoredConference.getDetails() != null ? mMonitoredConference.getVideoLayout() : -1;
    }

    /** Video resolution of the monitored conference (VccsConference.VideoResolution_*), -1 without one. */
    public int getVideoResolution() {
        return mMonitoredConference != null && mMonitoredConference.getDetails() != null ? mMonitoredConference.getVideoResolution() : -1;
    }

    @Nullable
    private CallData getConferenceCall() {
        // The first VCCS call in the list wins if there are several.
        for (CallData call : mPhoneCtrlSupplier.get().getCallListCopy()) {
            if (call.isVccsCall()) {
                return call;
            }
        }
        return null;
    }

    // endregion

    // region joining

    /**
     * Joins the conference a link names, or with no link the user's own (hosted) conference. The
     * conference already monitored is only shown again; another one is left first.
     */
    public void tryToJoinCollabConference(@Nullable Uri link, String origin) {
        // The availability check comes before anything else, so with collaboration off no observer
        // is told anything.
        if (!isCollabAvailable()) {
            Log.w("tryToJoinCollabConference - collaboration is not available");
            return;
        }
        // A second join of the same conference only repeats the connection state to observers
        // instead of rejoining; for example, no link while the user's own conference is monitored.
        if (mMonitoredConference != null && isSameConference(mMonitoredConference, link)) {
            Log.d("tryToJoinCollabConference - already in this conference");
            notifyObservers(o -> o.onVccsConnectionChanged(hasVccsConnection()));
            return;
        }
        startCollaboration(link, origin);
    }

    /**
     * Starts joining the conference a link names (the user's own without one), leaving any other.
     */
    public void startCollaboration(@Nullable Uri link, String origin) {
        // mAccountsApi is set only by the task that onStackManagerInitialized posts, so this tests
        // whether that task has run yet.
        if (mAccountsApi == null) {
            Log.w("startCollaboration - the SDK is not ready");
            fireError(mContext.getString(R.string.tCollab_Error_NotReady));
            return;
        }
        // linkInfo stays null without a link, which makes createConference build the user's own
        // conference.
        LinkInfo linkInfo = null;
        if (link != null) {
            linkInfo = parseLink(link.toString());
            // An unreadable link fails before the current conference is touched, so that
            // conference stays monitored.
            if (linkInfo == null) {
                fireError(mContext.getString(R.string.tCollab_Error_InvalidLink));
                return;
            }
        }
        // Left with endCall true, hanging up its call, while mMonitoredConference still points at
        // it; leaveConference works on that field.
        if (mMonitoredConference != null) {
            leaveConference(true);
        }
        SimpleVccsConference conference = mEntityManager.createConference(linkInfo);
        // Set before the account exists so every later callback can compare against it.
        mMonitoredConference = conference;
        mConnectionFailed = false;
        mOrigin = origin == null ? "" : origin;
        mStatus = EStatus.Connecting;
        // Participants of any earlier conference are dropped before the new one reports its own.
        ParticipantManager.INSTANCE.clear();
        Log.d("startCollaboration - " + conference);

        // On failure failJoin also leaves the conference just set up, which sets
        // mLastMonitoredConference and returns to Idle.
        int id = createVccsAccount(conference);
        if (id == SDK_ERROR) {
            failJoin(mContext.getString(R.string.tCollab_Error_NetworkError));
            return;
        }
        // Stored before enabling, so onVccsAccountState's id check accepts the states of this
        // account.
        mVccsAccountId = id;
        // Drops the state stream of any earlier account.
        mAccountDisposable.dispose();
        // Each state the account passes through comes to onVccsAccountState on the main thread.
        mAccountDisposable = mAccountsApi.enableAccount(id, false)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> onVccsAccountState(id, event.getNewState()),
                           error -> {
                               Log.e("VCCS account " + id + " failed", error);
                               // An error from an account that has since been replaced must not
                               // fail the newer join.
                               if (id == mVccsAccountId) {
                                   failJoin(mContext.getString(R.string.tCollab_Error_NetworkError));
                               }
                           });
    }

    /** A conference server account for the conference, configured but not enabled; SDK_ERROR on failure. */
    private int createVccsAccount(SimpleVccsConference conference) {
        // The entity manager supplies the credentials; createAccount only allocates an id and
        // updateAccount applies the settings to it.
        SimpleVccsAccount account = mEntityManager.createCollabAccount(conference);
        int id = mAccountsApi.createAccount();
        String displayName = conference.getGuestAccessDisplayName();
        VccsAccount.VccsAccountSettings accountSettings = new VccsAccount.VccsAccountSettings()
                .setGroup(account.getGroupName())
                .setUserName(account.getUsername())
                .setPassword(account.getPassword())
                .setDisplayName(TextUtils.isEmpty(displayName) ? account.getDisplayName() : displayName)
                .setXmppUserName(account.getXmppUserName())
                .setWebSocketSettings(new WebSocketSettings().setWebSocketURL(account.getWebSocketUrl()));
        // When the update fails, the allocated account is deleted before SDK_ERROR is returned, so
        // nothing is left behind.
        if (id == SDK_ERROR || !mAccountsApi.updateAccount(id, accountSettings)) {
            if (id != SDK_ERROR) {
                mAccountsApi.deleteAccount(id);
            }
            return SDK_ERROR;
        }
        return id;
    }

    /** The link's parts, or null when the SDK cannot read it. */
    @Nullable
    private LinkInfo parseLink(String link) {
        SipVccsAccountApi.CrackVCCSURLResult result = mAccountsApi.parseUrl(link);
        // A null result and an unsuccessful one are both treated as "not a conference link".
        if (result == null || !result.success) {
            Log.w("parseLink - not a conference link: " + link);
            return null;
        }
        return new LinkInfo(result.webSocketUrl, link, result.serverName, result.portNumber, result.groupName, result.subscriptionCode);
    }

    private boolean isSameConference(SimpleVccsConference conference, @Nullable Uri link) {
        // With no link the only match is a hosted conference, since no link means the user's own.
        if (link == null) {
            return conference.isHost();
        }
        LinkInfo info = parseLink(link.toString());
        // A link matches only a guest conference with the same subscription code and group name;
        // the same code in a different group does not match.
        return info != null && !conference.isHost()
                && TextUtils.equals(info.getConferenceCode(), conference.getSubscriptionCode())
                && TextUtils.equals(info.getGroupName(), conference.getGroupName());
    }

    private void onVccsAccountState(int accountId, int newState) {
        // States from a replaced account, or arriving after leaving, are ignored.
        if (accountId != mVccsAccountId || mMonitoredConference == null) {
            return;
        }
        Log.d("onVccsAccountState - account " + accountId + " state " + newState);
        switch (newState) {
            case VCCS_ACCOUNT_REGISTERED:
                mVccsConnected = true;
                notifyObservers(o -> o.onVccsConnectionChanged(true));
                // Only the first registration of a join starts the queries; a later
                // re-registration while Joined just reports the connection.
                if (mStatus == EStatus.Connecting) {
                    if (mMonitoredConference.isHost()) {
                        // The host and a guest query different things: the host reads the
                        // account's conference list, a guest asks for connection info by
                        // subscription code.
                        queryOwnConference();
                    } else {
                        queryConnectionInfo();
                    }
                }
                break;
            // This fails the join in any status, including Joined.
            case VCCS_ACCOUNT_FAILURE:
                failJoin(mContext.getString(R.string.tCollab_Error_NetworkError));
                break;
            case VCCS_ACCOUNT_UNREGISTERED:
                // Observers hear about the loss only when the connection was up before.
                if (mVccsConnected) {
                    mVccsConnected = false;
                    notifyObservers(o -> o.onVccsConnectionChanged(false));
                }
                break;
            default:
                break;
        }
    }

    /** The user's own conference is the first the server lists for the account; the host needs no PIN. */
    private void queryOwnConference() {
        // Captured so a reply that arrives after a leave or a new join is dropped.
        final SimpleVccsConference conference = mMonitoredConference;
        mConferenceDisposables.add(mConferenceApi.getConferenceList(mVccsAccountId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(holder -> {
                    if (conference != mMonitoredConference) {
                        return;
                    }
                    // An empty list means the account has no conference to join, reported as a
                    // missing bridge.
                    if (holder.getEvent().isEmpty()) {
                        failJoin(mContext.getString(R.string.tCollab_Error_NoBridge));
                        return;
                    }
                    // The first listed conference is taken as the user's own.
                    VccsConference.ConferenceDetails details = holder.getEvent().get(0);
                    conference.setDetails(details);
                    conference.setBridgeSip(details.getBridgeNumber());
                    // The host subscribes with an empty PIN.
                    subscribe("");
                }, error -> onJoinError(error, "")));
    }

    private void queryConnectionInfo() {
        final SimpleVccsConference conference = mMonitoredConference;
        // A guest asks by the subscription code taken from the link.
        mConferenceDisposables.add(mConferenceApi.getConferenceConnectionInfo(mVccsAccountId, conference.getSubscriptionCode())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(holder -> {
                    if (conference != mMonitoredConference) {
                        return;
                    }
                    VccsConference.ConferenceConnectionInfoEvent info = holder.getEvent();
                    conference.setBridgeSip(info.getBridge());
                    // A missing pinRequired value counts as false.
                    conference.setPinRequired(Boolean.TRUE.equals(info.getPinRequired()));
                    // The host joins its own conference without the participant PIN.
                    if (conference.getPinRequired() && !conference.isHost() && TextUtils.isEmpty(conference.getPin())) {
                        // A PIN already stored on the conference skips the prompt and is sent
                        // straight away.
                        mStatus = EStatus.PinRequired;
                        notifyObservers(ICollaborationObserver::onPinRequired);
                    } else {
                        // A null PIN is sent as an empty string.
                        subscribe(conference.getPin() == null ? "" : conference.getPin());
                    }
                }, error -> onJoinError(error, "")));
    }

    /** Tries the PIN the user entered for the monitored conference. */
    public void sendPinAuthentication(String pin) {
        // A PIN arriving in any state other than PinRequired, including while a subscribe is in
        // flight, is logged and dropped.
        if (mMonitoredConference == null || mStatus != EStatus.PinRequired) {
            Log.w("sendPinAuthentication - no conference waits for a PIN");
            return;
        }
        subscribe(pin);
    }

    private void subscribe(final String pin) {
        final SimpleVccsConference conference = mMonitoredConference;
        // Set before the request so isCollabStatusConnecting stays true and sendPinAuthentication
        // refuses a second PIN while this one is pending.
        mStatus = EStatus.Subscribing;
        // Asks to join as an app participant, with the language code of the default locale.
        SubscriptionRequest request = mEntityManager.createSubscriptionRequest(mVccsAccountId, conference.getBridgeSip(),
                conference.getSubscriptionCode(), pin, PARTICIPANT_TYPE_APP, Locale.getDefault().getLanguage());
        mConferenceDisposables.add(mConferenceApi.subscribe(request)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(holder -> {
                    // Both the reply and the error are dropped when the conference has changed
                    // meanwhile.
                    if (conference == mMonitoredConference) {
                        onSubscribed(conference, holder.getEvent(), pin);
                    }
                }, error -> {
                    if (conference == mMonitoredConference) {
                        onJoinError(error, pin);
                    }
                }));
    }

    private void onSubscribed(SimpleVccsConference conference, VccsConference.SubscribeEvent event, String pin) {
        Log.d("onSubscribed - conference " + event.getVccsConferenceHandle());
        // The handle is stored first because observeConference, refreshDetails and
        // storeHostConferenceLink all address the conference by it.
        conference.setHandle(event.getVccsConferenceHandle());
        conference.setUnsubscribed(false);
        // Only a non-empty PIN is stored, so subscribing with an empty one keeps any PIN stored
        // before.
        if (!TextUtils.isEmpty(pin)) {
            conference.setPin(pin);
            notifyObservers(o -> o.onPinSubscriptionSuccess(pin));
        }
        // Joined must be set before refreshDetails, which returns early in any other state.
        mStatus = EStatus.Joined;
        observeConference(conference);
        refreshDetails();
        if (conference.isHost()) {
            storeHostConferenceLink(conference);
        }
        notifyObservers(ICollaborationObserver::onConferenceJoined);
        // The bridge is called last, once the conference is observed and the observers know it is
        // joined.
        callBridge(conference, event);
    }

    /**
     * For example, Unauthenticated with an empty PIN falls through to failJoin, while
     * Unauthenticated with a PIN returns to PinRequired and reports onPinSubscriptionFailed.
     */
    private void onJoinError(Throwable error, String pin) {
        Log.e("Joining the conference failed", error);
        if (error instanceof CollabConferenceFailure) {
            int code = ((CollabConferenceFailure) error).getErrorCode();
            if (code == VccsConference.ConferenceErrorCode_PinRequired
                    || (code == VccsConference.ConferenceErrorCode_Unauthenticated && !TextUtils.isEmpty(pin))) {
                // A wrong or missing PIN leaves the conference waiting for the next one.
                mStatus = EStatus.PinRequired;
                if (TextUtils.isEmpty(pin)) {
                    notifyObservers(ICollaborationObserver::onPinRequired);
                } else {
                    notifyObservers(o -> o.onPinSubscriptionFailed(pin));
                }
                return;
            }
            // A locked conference gets its own event and is left without setting mConnectionFailed
            // or reporting onSubscribeFailed.
            if (code == VccsConference.ConferenceErrorCode_ConferenceLocked) {
                notifyObservers(ICollaborationObserver::onConferenceLockedSubscribeFailed);
                leaveConference(false);
                return;
            }
        }
        // The error's own message is shown when it has one, otherwise the generic network error.
        failJoin(error.getMessage() == null ? mContext.getString(R.string.tCollab_Error_NetworkError) : error.getMessage());
    }

    private void failJoin(String reason) {
        // Set before the observers are told, so they already see the failed flag when they are
        // notified.
        mConnectionFailed = true;
        notifyObservers(o -> o.onSubscribeFailed(reason));
        leaveConference(false);
    }

    private void storeHostConferenceLink(SimpleVccsConference conference) {
        // The reply is not checked against the monitored conference; an empty join URL keeps any
        // link stored before.
        mConferenceDisposables.add(mConferenceApi.getConferenceInvite(mVccsAccountId, conference.getHandle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(holder -> {
                    String joinUrl = holder.getEvent().getJoinUrl();
                    if (!TextUtils.isEmpty(joinUrl)) {
                        mSettings.set(ESetting.CollabHostConferenceLink, joinUrl);
                    }
                }, error -> Log.e("Conference invite query failed", error)));
    }

    // endregion

    // region the conference call

    /**
     * Calls the bridge: from the account the subscription provisioned when it sent one (once that
     * account registers), else from the primary account.
     */
    private void callBridge(SimpleVccsConference conference, VccsConference.SubscribeEvent event) {
        // The subscription's direct SIP address takes precedence over the bridge learned from the
        // list or the connection info.
        mBridgeAddress = TextUtils.isEmpty(event.getDirectSIPAddress()) ? conference.getBridgeSip() : event.getDirectSIPAddress();
        if (TextUtils.isEmpty(mBridgeAddress)) {
            // Without an address the error is reported but the conference stays Joined with no
            // call.
            fireError(mContext.getString(R.string.tCollab_Error_NoBridge));
            return;
        }
        String provisioning = event.getDirectSIPProvisioning();
        if (!TextUtils.isEmpty(provisioning)) {
            // A null id means the provisioning gave no account, which is reported like a missing
            // bridge.
            Integer accountId = mEntityManager.createDirectSipAccount(provisioning);
            if (accountId == null) {
                fireError(mContext.getString(R.string.tCollab_Error_NoBridge));
                return;
            }
            mDirectSipAccountId = accountId;
            Account account = mAccounts.getAccount(accountId);
            // Dials at once if the new account is already registered, otherwise waits for
            // mDirectAccountObserver.
            if (account != null && account.getState() == ERegistrationState.Registered) {
                dialBridge(account);
            } else {
                mAccounts.attachStateObserver(mDirectAccountObserver);
            }
        } else {
            // The primary account may be null, which dialBridge accepts.
            dialBridge(mEntityManager.findPrimaryAccount());
        }
    }

    private final IAccountsStateObserver mDirectAccountObserver = new IAccountsStateObserver() {
        @Override
        public void onStateChanged(Account account, ERegistrationState state) {
            // Detaches on the first registration of the direct account and dials only if the
            // conference is still Joined; leaveConference also detaches it.
            if (account.getId() == mDirectSipAccountId && state == ERegistrationState.Registered) {
                mAccounts.detachStateObserver(this);
                if (mStatus == EStatus.Joined) {
                    dialBridge(account);
                }
            }
        }

        // Channel changes play no part in dialling the bridge.
        @Override
        public void onChannelStateChanged(Account account, AbstractRegistrationManager.RegistrationChannelId channelId, IRegistrationChannelState state) {
        }
    };

    private void dialBridge(@Nullable Account account) {
        PhoneController phoneCtrl = mPhoneCtrlSupplier.get();
        // The call is titled with the conference title, or the subscription code when the title is
        // empty or details are missing.
        String title = mMonitoredConference.getDetails() != null ? mMonitoredConference.getDetails().getTitle() : null;
        if (!phoneCtrl.call(mBridgeAddress, account, TextUtils.isEmpty(title) ? mMonitoredConference.getSubscriptionCode() : title,
                            CallData.ECallType.Generic, true, mOrigin)) {
            Log.e("dialBridge - the conference call failed: " + phoneCtrl.getLastError());
            // A failed call is reported but the conference stays Joined.
            fireError(mContext.getString(R.string.tCollab_Error_CallFailed));
            return;
        }
        // onCallEnded relies on this flag; without a successful call, ending other calls never
        // leaves the conference.
        mMonitoredConference.setCalled(true);
    }

    private final PhoneObserverAdapter mPhoneObserver = new PhoneObserverAdapter() {
        @Override
        public void onCallConnected(int numberOfCalls) {
            CallData conferenceCall = getConferenceCall();
            // Acts once per conference call; for example, a second onCallConnected for the same
            // call id changes nothing.
            if (mMonitoredConference != null && conferenceCall != null && conferenceCall.getCallId() != mMutedConferenceCallId) {
                mMutedConferenceCallId = conferenceCall.getCallId();
                PhoneController phoneCtrl = mPhoneCtrlSupplier.get();
                // Each mute is applied only when its setting is on.
                if (mSettings.getBool(ESetting.ConferenceMuteMicOnJoin)) {
                    phoneCtrl.setMicrophoneMute(true);
                }
                if (mSettings.getBool(ESetting.ConferenceMuteSpeakerOnJoin)) {
                    phoneCtrl.muteSpeaker(true);
                }
            }
        }

        @Override
        public void onCallEnded(int numberOfCalls) {
            // Hanging up the conference call leaves the conference.
            if (mMonitoredConference != null && mMonitoredConference.isCalled() && !hasConferenceCall()) {
                // Left with endCall false because the conference call is already gone.
                leaveConference(false);
            }
        }
    };

    // endregion

    // region updates while joined

    private void observeConference(SimpleVccsConference conference) {
        // Captured now, so all three streams stay bound to this account and handle.
        int accountId = mVccsAccountId;
        int conferenceId = conference.getHandle();
        mConferenceDisposables.add(mConferenceApi.observeParticipantChanges(accountId, conferenceId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(holder -> onParticipantsUpdated(holder.getEvent()),
                           error -> Log.e("Participant updates failed", error)));
        mConferenceDisposables.add(mConferenceApi.observeScreenShareChanges(accountId, conferenceId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(holder -> {
                    VccsConference.ScreenShareConfigEvent event = holder.getEvent();
                    // The third value is whether the event carries any screen sharing info
                    // entries.
                    mScreenShare.updateValues(event.getScreenShareActive(), event.getScreenShareURL(),
                                              event.getScreenSharingInfoCount() > 0, event.getVccsConferenceParticipantHandle());
                    notifyObservers(o -> o.onScreenshareChanged(mScreenShare.isActive(), mScreenShare.getUrl()));
                }, error -> Log.e("Screen share updates failed", error)));
        mConferenceDisposables.add(mConferenceApi.observeVoiceActivityChanges(accountId, conferenceId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(holder -> {
                    // ParticipantManager is updated before observers are told which participant's
                    // voice activity changed.
                    ParticipantManager.INSTANCE.setVoiceActivity(holder.getEvent());
                    int participant = holder.getEvent().getVccsConferenceParticipantHandle();
                    notifyObservers(o -> o.onVoiceActivityChanged(participant));
                }, error -> Log.e("Voice activity updates failed", error)));
    }

    private void onParticipantsUpdated(List<VccsConference.ParticipantStatus> statuses) {
        // Update, flag and notify come in that order so that observers read the new list and
        // hasUnseenParticipantChanges is already true.
        ParticipantManager.INSTANCE.update(statuses);
        mParticipantChangesUnseen = true;
        notifyObservers(ICollaborationObserver::onParticipantsChanged);
        VccsConference.ParticipantStatus self = ParticipantManager.INSTANCE.getSelf();
        // When the server reports this user kicked, observers are told and the conference is left
        // with the call hung up.
        if (self != null && self.getCallStatus() == ParticipantManager.CALL_STATUS_KICKED) {
            Log.d("onParticipantsUpdated - removed from the conference by the host");
            notifyObservers(ICollaborationObserver::onSelfKicked);
            leaveConference(true);
        }
    }

    /** Reads the monitored conference's details again: locks, tones, layout, participants. */
    public void refreshDetails() {
        // Does nothing without a joined conference; a reply for a conference since left is
        // dropped.
        final SimpleVccsConference conference = mMonitoredConference;
        if (conference == null || mStatus != EStatus.Joined) {
            return;
        }
        mConferenceDisposables.add(mConferenceApi.getConferenceDetails(mVccsAccountId, conference.getHandle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(holder -> {
                    if (conference == mMonitoredConference) {
                        applyDetails(conference, holder.getEvent());
                    }
                }, error -> Log.e("Conference details query failed", error)));
    }

    private void applyDetails(SimpleVccsConference conference, VccsConference.ConferenceDetails details) {
        // Each lock and tone flag read by the state getters is overwritten from these details.
        conference.setDetails(details);
        conference.setId(details.getId());
        conference.setConferenceLock(details.getParticipantLocked());
        conference.setLockBridgeMute(details.getMuteLocked());
        conference.setChime(details.getEntryTone());
        conference.setVideoLayout(details.getCurrentVideoLayout());
        conference.setVideoResolution(details.videoResolution());
        conference.setIsNetworkRecording(details.getisRecording());
        conference.setHostInConference(details.getHostInConference());
        // This user's participant number and moderator flag are set before the participant list is
        // updated.
        ParticipantManager.INSTANCE.setSelf(details.getSocketParticipantNumber(), details.getSocketModerator());
        ParticipantManager.INSTANCE.update(details.getParticipiants());
        // Screen share URL and presenter are taken from the details only when no active share is
        // recorded, and are stored as inactive.
        if (!TextUtils.isEmpty(details.getScreenshareUrl()) && !mScreenShare.isActive()) {
            mScreenShare.updateValues(false, details.getScreenshareUrl(), false, details.getPresenterNumber());
        }
        // Two separate notifications follow, one for the conference and one for participants.
        notifyObservers(ICollaborationObserver::onConferenceUpdated);
        notifyObservers(ICollaborationObserver::onParticipantsChanged);
    }

    // endregion

    // region moderator actions

    public void muteParticipant(int participantId, boolean mute) {
        // Participant-level actions pass false and are not followed by a details refresh;
        // conference-wide ones pass true so the flags from applyDetails catch up.
        runConferenceAction("mute participant", (acc, conf) -> mConferenceApi.muteParticipant(acc, conf, participantId, mute), false);
    }

    public void kickParticipant(int participantId) {
        runConferenceAction("remove participant", (acc, conf) -> mConferenceApi.kickParticipant(acc, conf, participantId), false);
    }

    public void setMuteAllParticipants(boolean mute) {
        if (mMonitoredConference != null) {
            // The local flag is set at once, whatever the server answers and even when no
            // conference is joined for the action.
            mMonitoredConference.setMuteAllParticipant(mute);
        }
        runConferenceAction("mute all", (acc, conf) -> mConferenceApi.setMuteOthers(acc, conf, mute), true);
    }

    public void setLockBridgeMute(boolean lock) {
        runConferenceAction("lock mute", (acc, conf) -> mConferenceApi.setMuteLock(acc, conf, lock), true);
    }

    public void setConferenceLocked(boolean lock) {
        runConferenceAction("lock conference", (acc, conf) -> mConferenceApi.setParticipantsLock(acc, conf, lock), true);
    }

    public void setChime(boolean chime) {
        runConferenceAction("entry tones", (acc, conf) -> mConferenceApi.setChimeStatus(acc, conf, chime), true);
    }

    public void setNetworkRecording(boolean record) {
        runConferenceAction("recording", (acc, conf) -> mConferenceApi.setNetworkRecording(acc, conf, record), true);
    }

    public void setParticipantRecording(int participantId, boolean record) {
        runConferenceAction("participant recording", (acc, conf) -> mConferenceApi.setParticipantRecording(acc, conf, participantId, record), false);
    }

    /** Takes the video floor, or with false takes it from everyone. */
    public void assignVideoFloorToMe(boolean assign) {
        // False sends -1, the value setVideoFloor takes as taking the floor back.
        setVideoFloor(assign ? ParticipantManager.INSTANCE.getSelfNumber() : -1);
    }

    /** Gives the video floor to a participant; -1 takes it back. */
    public void setVideoFloor(int participantId) {
        runConferenceAction("video floor", (acc, conf) -> mConferenceApi.setVideoFloorParticipant(acc, conf, participantId), true);
    }

    public void setVideoLayout(VccsConference.VideoLayout layout) {
        runConferenceAction("video layout", (acc, conf) -> mConferenceApi.setVideoLayout(acc, conf, layout), true);
    }

    public void setVideoResolution(int resolution) {
        runConferenceAction("video resolution", (acc, conf) -> mConferenceApi.setVideoResolution(acc, conf, resolution), true);
    }

    public void setScreenSharePresenter(int participantId) {
        final SimpleVccsConference conference = mMonitoredConference;
        // Guarded like runConferenceAction, but returns without logging.
        if (conference == null || mStatus != EStatus.Joined) {
            return;
        }
        mConferenceDisposables.add(mConferenceApi.setScreenSharePresenter(mVccsAccountId, conference.getHandle(), participantId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(holder -> {
                    // The presenter handle comes from the server's reply, not from the requested
                    // participant id.
                    mScreenShare.setPresenterHandle(holder.getEvent().getVccsConferenceParticipantHandle());
                    notifyObservers(o -> o.onScreenshareChanged(mScreenShare.isActive(), mScreenShare.getUrl()));
                }, error -> onActionError("screen share presenter", error)));
    }

    /** The invitation text of the monitored conference, for sending to others. */
    public io.reactivex.Single<String> getConferenceInviteText() {
        final SimpleVccsConference conference = mMonitoredConference;
        if (conference == null || mStatus != EStatus.Joined) {
            // Fails at once without a joined conference; the invite query runs only when the
            // caller subscribes.
            return io.reactivex.Single.error(new IllegalStateException("No conference joined"));
        }
        return mConferenceApi.getConferenceInvite(mVccsAccountId, conference.getHandle())
                .map(holder -> TextUtils.isEmpty(holder.getEvent().getTextInvite())
                        ? holder.getEvent().getJoinUrl() : holder.getEvent().getTextInvite())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The configuration of the user's own conference, read through a conference server account of
     * its own (ConferenceConfig.getAccId()), which removeVccsAccount ends when it is no longer
     * needed.
     */
    public io.reactivex.Single<ConferenceConfig> fetchHostConferenceConfig() {
        if (mAccountsApi == null) {
            // The same readiness test that startCollaboration makes.
            return io.reactivex.Single.error(new IllegalStateException("The SDK is not ready"));
        }
        // Uses a separate account that never goes into mVccsAccountId, so onVccsAccountState
        // ignores its states and leaving the monitored conference leaves it alone.
        final int accountId = createVccsAccount(mEntityManager.createConference(null));
        if (accountId == SDK_ERROR) {
            return io.reactivex.Single.error(new CollabAccountException(accountId, "Account not created"));
        }
        return mAccountsApi.enableAccount(accountId, false)
                .filter(event -> event.getNewState() == VCCS_ACCOUNT_REGISTERED || event.getNewState() == VCCS_ACCOUNT_FAILURE)
                .firstOrError()
                .flatMap(event -> event.getNewState() == VCCS_ACCOUNT_REGISTERED
                        ? mConferenceApi.getConferenceList(accountId)
                        : io.reactivex.Single.<EventHolder<List<VccsConference.ConferenceDetails>>>error(
                                new CollabAccountException(accountId, "Account not connected")))
                .flatMap(holder -> holder.getEvent().isEmpty()
                        ? io.reactivex.Single.<EventHolder<VccsConference.ConferenceConfigEvent>>error(
                                new CollabConferenceException(accountId, -1, "The account has no conference"))
                        : mConferenceApi.getConferenceConfig(accountId, (int) holder.getEvent().get(0).getId()))
                .map(holder -> new ConferenceConfig(accountId, holder.getConferenceId(),
                        holder.getEvent().getParticipantPin() == null ? "" : holder.getEvent().getParticipantPin(),
                        holder.getEvent().getIsModerated(), holder.getEvent().getNoModeratorOverrunMinutes()))
                .doOnError(error -> removeVccsAccount(accountId))
                .observeOn(AndroidSchedulers.mainThread());
    }

    /** Ends a conference server account that fetchHostConferenceConfig made. */
    public void removeVccsAccount(int accountId) {
        // Never touches SDK_ERROR or the account of the monitored conference; otherwise the
        // account is disabled and then deleted.
        if (mAccountsApi != null && accountId != SDK_ERROR && accountId != mVccsAccountId) {
            mAccountsApi.disableAccount(accountId, true);
            mAccountsApi.deleteAccount(accountId);
        }
    }

    public Completable setConferenceConfig(ConferenceConfig config) {
        // Only the PIN, moderation and overrun minutes come from config; the other values are
        // fixed blanks, zeros and falses.
        ConferenceConfigValues values = new ConferenceConfigValues(config.getParticipantPin(), "", 0, 0,
                config.isModerated(), config.getOverrunMinutes(), "", false, false, false);
        ConferenceConfigFlags flags = new ConferenceConfigFlags(true, false, false, false, true, true, false, false, false, false);
        // The Completable is returned unsubscribed, so nothing is sent until the caller
        // subscribes.
        return mConferenceApi.setConferenceConfig(config.getAccId(), config.getConferenceId(), values, flags)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Builds the SDK request for one action from the monitored account id and conference handle.
     */
    private interface ConferenceAction {
        Completable create(int accountId, int conferenceId);
    }

    /**
     * Common path for moderator actions. Without a joined conference it only logs a warning;
     * failures go to onActionError, and with refreshDetailsAfter a success re-reads the details.
     */
    private void runConferenceAction(String what, ConferenceAction action, boolean refreshDetailsAfter) {
        final SimpleVccsConference conference = mMonitoredConference;
        if (conference == null || mStatus != EStatus.Joined) {
            Log.w(what + " - no conference joined");
            return;
        }
        mConferenceDisposables.add(action.create(mVccsAccountId, conference.getHandle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {
                    Log.d(what + " - done");
                    if (refreshDetailsAfter) {
                        refreshDetails();
                    }
                }, error -> onActionError(what, error)));
    }

    private void onActionError(String what, Throwable error) {
        Log.e(what + " failed", error);
        // Observers get a generic message; the action name is only logged.
        fireError(mContext.getString(R.string.tCollab_Error_ActionFailed));
    }

    // endregion

    // region leaving

    public void leaveConference() {
        // The no-argument form always hangs up the conference call too.
        leaveConference(true);
    }

    /**
     * Leaves the monitored conference: the subscription ends and its accounts go; with endCall
     * the conference call is hung up too.
     */
    public void leaveConference(boolean endCall) {
        final SimpleVccsConference conference = mMonitoredConference;
        if (conference == null) {
            return;
        }
        Log.d("leaveConference - endCall " + endCall);
        // Cleared first, so replies still on their way fail their identity check and a nested
        // leave, for example from an observer, returns early.
        mMonitoredConference = null;
        mLastMonitoredConference = conference;
        // Read before the status is reset; only a joined conference is unsubscribed.
        final boolean wasSubscribed = mStatus == EStatus.Joined;
        mStatus = EStatus.Idle;
        // Stops the participant, screen share and voice streams and any pending query, while
        // keeping the container usable for the next conference.
        mConferenceDisposables.clear();
        mAccountDisposable.dispose();
        mAccounts.detachStateObserver(mDirectAccountObserver);
        mScreenShare.updateValues(false, null, false, -1);

        if (endCall) {
            CallData call = getConferenceCall();
            if (call != null) {
                mPhoneCtrlSupplier.get().hangup(call.getCallId());
            }
        }

        // The ids are copied and then reset, so the deferred clean-up deletes this conference's
        // accounts even if a new join starts before the unsubscribe ends.
        final int accountId = mVccsAccountId;
        final int directSipAccountId = mDirectSipAccountId;
        mVccsAccountId = SDK_ERROR;
        mDirectSipAccountId = -1;
        // Unsubscribing needs both a joined conference and a bridge; otherwise the clean-up runs
        // at once.
        Completable unsubscribe = wasSubscribed && !TextUtils.isEmpty(conference.getBridgeSip())
                ? mConferenceApi.unsubscribe(accountId, conference.getBridgeSip())
                        .timeout(UNSUBSCRIBE_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                        .doOnError(error -> Log.e("Unsubscribing failed", error))
                        .onErrorComplete()
                : Completable.complete();
        // This subscription is not added to mConferenceDisposables, so a later leave or join
        // cannot cancel the account clean-up.
        unsubscribe.observeOn(AndroidSchedulers.mainThread()).subscribe(() -> {
            conference.setUnsubscribed(true);
            if (accountId != SDK_ERROR) {
                mAccountsApi.disableAccount(accountId, true);
                mAccountsApi.deleteAccount(accountId);
            }
            if (directSipAccountId != -1) {
                mEntityManager.removeSipAccount(directSipAccountId);
            }
        });

        // Observers hear onConferenceLeft first, and a connection change only if the account was
        // connected.
        boolean wasConnected = mVccsConnected;
        mVccsConnected = false;
        ParticipantManager.INSTANCE.clear();
        notifyObservers(ICollaborationObserver::onConferenceLeft);
        if (wasConnected) {
            notifyObservers(o -> o.onVccsConnectionChanged(false));
        }
    }

    // endregion

    private void fireError(String message) {
        // Only tells observers; the join state is left as it is.
        notifyObservers(o -> o.onCollabCallError(message));
    }

    private void notifyObservers(INotificationAction<ICollaborationObserver> action) {
        // Every observer notification in this class goes through here.
        mObservers.notifyObservers(action);
    }
}
