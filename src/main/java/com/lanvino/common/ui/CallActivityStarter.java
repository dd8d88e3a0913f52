/*
 * Decides whether to bring up the call activity in response to phone-controller and collaboration
 * events, and starts it on the main thread. The phone listener passes non-idle state changes,
 * forced-UI requests and incoming-UI requests to showCallUi. The collaboration listener does so
 * when a connection becomes available while a conference is monitored. showCallUi asks
 * shouldShowCall, which applies settings, per-call flags, and screen and notification state. It
 * also remembers the last phone state, so a repeated state-change event for the same state does
 * not relaunch the activity.
 */
package com.lanvino.common.ui;

import android.app.Application;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;

import com.lanvino.common.controller.collaboration.ICollaborationObserver;
import com.lanvino.common.controller.collaboration.utils.CollabObserverAdapter;
import com.lanvino.common.controller.phone.IPhoneCtrlEvents;
import com.lanvino.common.controller.phone.IPhoneCtrlEvents.EPhoneState;
import com.lanvino.common.controller.phone.IPhoneCtrlObserver;
import com.lanvino.common.controller.phone.adapter.PhoneObserverAdapter;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.modules.BriaGraph;
import com.lanvino.common.modules.ModuleClassFinder;
import com.lanvino.common.sdkwrapper.CallData;
import com.lanvino.common.util.AndroidUtils;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.Utils;

public class CallActivityStarter {

    /**
     * Origin tags passed to shouldShowCall and sent with the intent; the force and state-changed
     * tags alter the decision there.
     */
    private static final String CALL_ACT_ORIGIN_FORCE_CALL_UI = "CALL_ACT_ORIGIN_FORCE_CALL_UI";
    private static final String CALL_ACT_ORIGIN_STATE_CHANGED = "CALL_ACT_ORIGIN_STATE_CHANGED";
    private static final String CALL_ACT_ORIGIN_INCOMING_NEED = "CALL_ACT_ORIGIN_INCOMING_NEED";

    private final Application mApplication;
    /**
     * Last phone state seen by shouldShowCall, with ended and idle stored as eIdle; null until the
     * first decision.
     */
    private IPhoneCtrlEvents.EPhoneState mPreviousState;

    private IPhoneCtrlObserver mPhoneListener = new PhoneObserverAdapter() {
        @Override
        public void onPhoneStateChanged(IPhoneCtrlEvents.EPhoneState newState, CallData callData) {
            if (newState != IPhoneCtrlEvents.EPhoneState.eIdle) {
                showCallUi(CALL_ACT_ORIGIN_STATE_CHANGED, callData);
            }
        }

        @Override
        public void onForceCallUi() {
            // Checked against the controller's current state, since these callbacks carry no state
            // of their own.
            if (BriaGraph.INSTANCE.getPhoneCtrl().getPhoneState() != IPhoneCtrlEvents.EPhoneState.eIdle) {
                showCallUi(CALL_ACT_ORIGIN_FORCE_CALL_UI, null);
            }
        }

        @Override
        public void onIncomingCallUiNeeded() {
            if (BriaGraph.INSTANCE.getPhoneCtrl().getPhoneState() != IPhoneCtrlEvents.EPhoneState.eIdle) {
                showCallUi(CALL_ACT_ORIGIN_INCOMING_NEED, null);
            }
        }

    };

    private ICollaborationObserver mCollabListener = new CollabObserverAdapter() {
        @Override
        public void onVccsConnectionChanged(final boolean connectionAvailable) {
            if (connectionAvailable && BriaGraph.INSTANCE.getCollaborationController().getMonitoredConference() != null) {
                showCallUi("Collab connection state changed", null);
            }
        }
    };

    public CallActivityStarter(Application application) {
        mApplication = application;

        BriaGraph.INSTANCE.getPhoneCtrl().getObservable().attachWeakObserver(mPhoneListener);
        BriaGraph.INSTANCE.getCollaborationController().getObservable().attachWeakObserver(mCollabListener);
    }

    /**
     * Detaches both listeners from the controllers they were attached to in the constructor; the
     * listener fields are null afterwards, so a second call would pass null to detachObserver.
     */
    public void destroy() {
        BriaGraph.INSTANCE.getPhoneCtrl().getObservable().detachObserver(mPhoneListener);
        BriaGraph.INSTANCE.getCollaborationController().getObservable().detachObserver(mCollabListener);
        mPhoneListener = null;
        mCollabListener = null;        
    }
    
    /**
     * Intentionally empty.
     */
    public void ensureStarted() { }

    private boolean shouldShowCall(String origin, CallData callData) {

        boolean show = true;

        boolean suppressCallUi = BriaGraph.INSTANCE.getSettings().getBool(ESetting.SuppressCallUI);
        if (suppressCallUi) {
            return false;
        }

        // Per-call flags are consulted only when a call is supplied; the forced and
        // incoming-needed origins pass null and skip this check.
        if (callData != null && (callData.isSuppressCallUI() || callData.isUsingNativeDialerUi())) {
            return false;
        }

        // A collaboration connection without a conference call shows the UI outright, before
        // screen state is read and without updating mPreviousState.
        if (BriaGraph.INSTANCE.getCollaborationController().hasVccsConnection() && !BriaGraph.INSTANCE.getCollaborationController().hasConferenceCall()) {
            return true;
        }

        PowerManager powerManager = (PowerManager) mApplication.getSystemService(Context.POWER_SERVICE);
        boolean isDisplayOn = powerManager != null && powerManager.isInteractive();

        KeyguardManager kgm = (KeyguardManager) mApplication.getSystemService(Context.KEYGUARD_SERVICE);
        if (isDisplayOn && kgm != null && kgm.inKeyguardRestrictedInputMode()) { // screen on but keyguard shown is treated as "screen OFF"
             isDisplayOn = false;
        }

        final NotificationManager notificationManager = (NotificationManager) mApplication.getSystemService(Context.NOTIFICATION_SERVICE);
        final EPhoneState curState = BriaGraph.INSTANCE.getPhoneCtrl().getPhoneState();
        final String incomingCallChannelId = Integer.toString(BriaGraph.INSTANCE.getSettings().getInt(ESetting.IncomingCallChannelId));
        // True only when heads-up is enabled in settings and the incoming-call channel, looked up
        // by the configured numeric id as a string, exists and is not blocked.
        final boolean channelIsEnabledWithHeadsUpOn = BriaGraph.INSTANCE.getSettings().getBool(ESetting.NotificationsUseHeadsUp) && notificationManager != null && notificationManager.getNotificationChannel(incomingCallChannelId) != null && notificationManager.getNotificationChannel(incomingCallChannelId).getImportance() != NotificationManager.IMPORTANCE_NONE;

        Log.d("shouldShowCall - channelIsEnabledWithHeadsUpOn: " + channelIsEnabledWithHeadsUpOn + " , channelID: " + incomingCallChannelId);

        final boolean isServiceRunning = curState == EPhoneState.eIncomingVoipCall;

        // Because && binds tighter than ||, this is two alternatives. Both require an incoming
        // VoIP call on a lit, unlocked screen, with TalkBack off and a non-forced origin. The
        // first also needs the heads-up channel enabled on a device that is neither EMUI nor MIUI.
        // The second needs only the heads-up setting, with auto-answer off. Either one suppresses
        // the activity while still recording the state.
        if (isServiceRunning && isDisplayOn && channelIsEnabledWithHeadsUpOn
                && !Utils.System.isEMUI(mApplication)
                && !Utils.System.isMIUI(mApplication)
                && !CALL_ACT_ORIGIN_FORCE_CALL_UI.equals(origin)
                && !AndroidUtils.isTalkBackEnabled(mApplication)
                || isServiceRunning && isDisplayOn
                && BriaGraph.INSTANCE.getSettings().getBool(ESetting.NotificationsUseHeadsUp)
                && !BriaGraph.INSTANCE.getSettings().getBool(ESetting.AutoAnswerCalls)
                && !AndroidUtils.isTalkBackEnabled(mApplication)
                && !CALL_ACT_ORIGIN_FORCE_CALL_UI.equals(origin)) {
            show = false;
            mPreviousState = curState;
            return show;
        }

        final int callCount = BriaGraph.INSTANCE.getPhoneCtrl().getCallCount();
        // Counts as a change only when entering incoming VoIP or ringing from a different
        // remembered state.
        boolean isStateChanged = curState != mPreviousState && (isServiceRunning || curState == EPhoneState.eRinging);
        boolean isOriginStateChanged = CALL_ACT_ORIGIN_STATE_CHANGED.equals(origin);

        if (curState == EPhoneState.eCallEnded || curState == EPhoneState.eIdle) {
            mPreviousState = EPhoneState.eIdle;
        } else {
            mPreviousState = curState;
        }

        // Example: two state-changed events for eRinging in a row give true then false, since the
        // second sees mPreviousState already eRinging; a forced or incoming-needed origin shows
        // whenever at least one call exists.
        return callCount > 0 && (isStateChanged || !isOriginStateChanged);
    }

    public void showCallUi(final String origin, CallData callData) {
        if (shouldShowCall(origin, callData)) {
            final Intent intent = new Intent(mApplication, ModuleClassFinder.instance.getCallActivityClass());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setAction(Intent.ACTION_VIEW);

            intent.putExtra("AVOID_WIZARD", true);
            intent.putExtra("CALL_ACTIVITY_ORIGIN", origin);
            // Posted to the main looper so callers on any thread can use this; a failed start is
            // logged, not thrown, and the info log below is written before the post runs.
            new Handler(Looper.getMainLooper()).post(() -> {
                try {
                    mApplication.startActivity(intent);
                } catch (Exception e) {
                    Log.e("showCallUi - Failed.", e);
                }
            });
            Log.i("showCallUi - Starting call activity, origin is " + origin);
        } else {
            Log.w("showCallUi - Not showing call activity.");
        }
    }
}
