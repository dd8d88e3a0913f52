package com.lanvino.common.sdkwrapper;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import com.lanvino.common.controller.accounts.core.Account;
import com.lanvino.common.controller.settings.core.ISettingsObserver;
import com.lanvino.common.observers.ECallStates;
import com.lanvino.common.observers.EMediaStatus;
import com.lanvino.common.observers.ICallStateObserver;
import com.lanvino.common.sdkwrapper.telephony.event.TelephonyFeatureEvent;
import com.lanvino.common.sdkwrapper.telephony.features.DummyFeature;
import com.lanvino.common.sdkwrapper.telephony.features.TelephonyFeature;
import com.lanvino.common.sdkwrapper.telephony.listener.CallFeatureListener;
import com.lanvino.common.sdkwrapper.telephony.listener.TelephonyFeatureListener;
import com.lanvino.common.sip.SipResponseCode;
import com.lanvino.common.util.IObservable;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.SyncObservableDelegate;
import com.rendator.sdk.SipAccount;
import com.rendator.sdk.SipAudio;
import com.rendator.sdk.SipConversation;
import com.rendator.sdk.SipVideo;
import com.rendator.sdk.handler.SipAudioHandler;
import com.rendator.sdk.handler.SipConversationHandler;
import com.rendator.sdk.handler.SipVideoHandler;
import com.rendator.sdk.pb.Audio;
import com.rendator.sdk.pb.Conversation;
import com.rendator.sdk.pb.Video;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class CallManager implements
        IObservable<ICallManagerObserver>,
        SipAudioHandler,
        SipVideoHandler,
        ISettingsObserver {

    private class FeatureMonitorTimerTask extends TimerTask {

        private boolean completed;
        
        boolean isTaskCompleted() {
            return completed;
        }
        
        /**
         * This runs on the Timer thread 20 seconds after a feature starts executing. If no
         * response has arrived by then, termination is posted to the main thread rather than done
         * here, so terminate() runs on the same thread as execute(). completed is set whether or
         * not anything was terminated.
         */
        @Override
        public void run() {
            Log.d("run - FeatureMonitorTask triggered");
            if (featureInProgress != null) {
                if (featureInProgress.responseReceived()) {
                    Log.d("run - FeatureMonitorTask, response received, monitoring stopped");
                } else {
                    Log.d("run - FeatureMonitorTask, no response received, terminating the feature " + featureInProgress);
                    // 103: terminate the feature in progress
                    final Message message = managerHandler.obtainMessage(103, 0, 0);
                    managerHandler.sendMessage(message);
                }
            }
            Log.d("run - FeatureMonitorTask exiting");
            completed = true;
        }
    }
    
    private class FeatureConsumer extends Thread {

        private boolean stop = false;

        FeatureConsumer() {
            super("FeatureConsumer");
        }

        /**
         * Shutdown has to wake the consumer from either blocking point. The signal releases
         * await() when nothing is running. The DummyFeature makes take() return when the queue is
         * empty. The interrupt covers a thread already parked in either call.
         */
        public void end() {
            Log.i("end - stopping FeatureConsumer");
            stop = true;

            lock.lock();
            try {
                if (featureInProgress == null) {
                    featureRunning.signal();
                }
            } finally {
                lock.unlock();
            }

            // A DummyFeature is enqueued only when the queue is empty, because otherwise take()
            // already has an item to return. Its success listener signals completion, so a waiting
            // consumer is not left blocked on featureRunning.
            if (featureQueue.isEmpty()) {
                final TelephonyFeature feature = new DummyFeature(CallManager.this);
                feature.addListener(new TelephonyFeatureListener() {
                    @Override
                    public void executionSuccess(final TelephonyFeatureEvent event) {
                        signalFeatureComplete();
                    }

                    @Override
                    public void executionFailure(final TelephonyFeatureEvent event) {
                    }

                    @Override
                    public void executionProgress(final TelephonyFeatureEvent event) {
                    }
                });
                addToQueue(feature);
            }

            interrupt();
        }

        @Override
        public void run() {
            Log.i("run - FeatureConsumer thread started");
            // The loop waits on featureRunning while a feature is still in progress. It then
            // releases the lock before the blocking take(), so the lock is never held while the
            // queue is empty. Only one feature is handed to the main thread at a time.
            while (!stop) {
                // Tracks whether the lock was already released. If await() is interrupted, it
                // throws with the lock reacquired, and the finally block must release it exactly
                // once.
                boolean unlocked = false;
                try {
                    lock.lock();

                    if (featureInProgress != null) {
                        featureRunning.await();
                    }

                    lock.unlock();
                    unlocked = true;
                    if (stop) {
                        break;
                    }

                    // this will block if there is no item in the queue
                    featureInProgress = featureQueue.take();
                    // 102: execute the feature taken from the queue
                    final Message message = managerHandler.obtainMessage(102, 0, 0);
                    managerHandler.sendMessage(message);

                } catch (final InterruptedException ex) {
                    Log.e("run - exception", ex.toString());
                } finally {
                    if (!unlocked) {
                        lock.unlock();
                    }
                }
            }
            Log.i("run - FeatureConsumer thread stopped");
        }
    }

    /**
     * This Handler is bound to the main looper, so feature execution, termination and ringback
     * changes all run serialized on the main thread, whichever thread posts them. It holds the
     * manager only weakly, so pending messages do not keep the manager alive.
     */
    private static class ManagerHandler extends Handler {

        private final WeakReference<CallManager> manager;

        ManagerHandler(final CallManager callManager) {
            super(Looper.getMainLooper());
            manager = new WeakReference<CallManager>(callManager);
        }

        @Override
        public void handleMessage(final Message msg) {

            final CallManager manager = this.manager.get();
            switch (msg.what) {

            // execute the next feature in the queue
            case 102:
                try {
                    if (manager.featureInProgress.canExecute()) {
                        Log.d("handleMessage - executing feature " + manager.featureInProgress + " from the queue");

                        manager.featureInProgress.execute();

                        if (manager.featureMonitorTimerTask != null) {
                            manager.featureMonitorTimerTask.cancel();
                        }

                        if (manager.featureMonitorTimer != null) {
                            manager.featureMonitorTimer.cancel();
                            manager.featureMonitorTimer.purge();
                        }

                        manager.featureMonitorTimer = new Timer();
                        manager.featureMonitorTimerTask = manager.createFeatureMonitorTask();
                        manager.featureMonitorTimer.schedule(manager.featureMonitorTimerTask, 20000L);

                    } else {
                        Log.d("handleMessage - cannot execute feature " + manager.featureInProgress + " from the queue");
                        manager.signalFeatureComplete();
                    }
                } catch (final IllegalStateException e) {
                    Log.d("handleMessage - timer cancelled");
                } catch (final Exception e) {
                    Log.e("handleMessage - MSG_FEATURE_EXECUTE_MESSAGE exception", e);
                    manager.signalFeatureComplete();
                }
                break;

            // terminate the feature in progress
            case 103:
                try {
                    if (manager.featureInProgress != null) {
                        manager.featureInProgress.terminate();
                    }
                } catch (final Exception e) {
                    Log.e("handleMessage - MSG_FEATURE_TERMINATE_MESSAGE exception", e);
                }
                break;

            // start ringback
            case 104:
                manager.startRingback(msg.arg1);
                break;

            // stop ringback, arg2 == 1 also plays the busy tone
            case 105:
                manager.stopRingback(msg.arg1);

                if (msg.arg2 == 1) {
                    manager.playBusyTone();
                }
                break;

            default:
                Log.e("handleMessage - unknown message type");
                break;
            }
        }
    }

    private enum RingbackStatus {
        NONE, STARTED, STOPPED
    }

    /**
     * Pending features are capped at 5 entries; the consumer drains them one at a time.
     */
    private final BlockingQueue<TelephonyFeature> featureQueue = new LinkedBlockingQueue<TelephonyFeature>(5);

    /**
     * featureRunning is signalled when the current feature finishes, releasing the consumer to
     * take the next one. Both it and the wait use this lock.
     */
    private final Lock lock = new ReentrantLock();
    private final Condition featureRunning = lock.newCondition();
    private FeatureMonitorTimerTask featureMonitorTimerTask;
    private Timer featureMonitorTimer;
    private TelephonyFeature featureInProgress;
    private final SyncObservableDelegate<ICallStateObserver> observers = new SyncObservableDelegate<ICallStateObserver>();
    private final ManagerHandler managerHandler;
    private RingbackStatus ringbackStatus = RingbackStatus.NONE;

    private final List<SipConversation> mConversations = new ArrayList<SipConversation>();
    private Conversation.ConversationStatistics currentConversationStats;

    /**
     * The audio and video device events below are accepted but ignored.
     */
    @Override
    public void onAudioDeviceLevelChangeEvent(SipAudio audioApi, Audio.AudioEvents.AudioDeviceLevelChangeEvent msg) {
    }

    @Override
    public void onAudioDeviceVolumeEvent(SipAudio audioApi, Audio.AudioEvents.AudioDeviceVolumeEvent msg) {
    }

    @Override
    public void onPlaySoundCompleteEvent(SipAudio audioApi, Audio.AudioEvents.PlaySoundCompleteEvent msg) {
    }

    @Override
    public void onPlaySoundFailureEvent(SipAudio audioApi, Audio.AudioEvents.PlaySoundFailureEvent msg) {
    }

    @Override
    public void onVideoDeviceListUpdatedEvent(final SipVideo sipVideo,
            final Video.VideoEvents.VideoDeviceListUpdatedEvent videoDeviceListUpdatedEvent) {
    }

    private class OutgoingCallFeatureListenerImpl implements TelephonyFeatureListener {

        private final SyncObservableDelegate<ICallStateObserver> observers;

        /**
         * Each new outgoing call listener resets the shared ringback state to NONE.
         */
        OutgoingCallFeatureListenerImpl(final SyncObservableDelegate<ICallStateObserver> observers) {
            this.observers = observers;
            ringbackStatus = RingbackStatus.NONE;
        }

        /**
         * Completion is signalled first so the next queued feature can proceed. Ringback for the
         * call is then stopped without a busy tone (arg2 0). A call that is already disconnected
         * on success is removed afterwards.
         */
        @Override
        public void executionSuccess(final TelephonyFeatureEvent event) {

            Log.i("executionSuccess - Outgoing call success");
            signalFeatureComplete();

            final CallData call = event.getCall();
            if (call != null) {
                final Message message = managerHandler.obtainMessage(105, call.getCallId(), 0);
                managerHandler.sendMessage(message);

                observers.notifyObservers(observer -> observer.onCallStateChange(call.getCallId()));

                fireOnMediaStatusUpdated(call.getCallId(), ICallManagerObserver.EMediaType.Audio);
                fireOnMediaStatusUpdated(call.getCallId(), ICallManagerObserver.EMediaType.Video);

                if (call.getCallState() == ECallStates.STATE_DISCONNECTED) {
                    removeCall(call.getCallId(), true);
                }
            }
        }

        /**
         * On failure, ringback is stopped and arg2 1 also plays the busy tone. The call is then
         * removed with false, unlike the success path.
         */
        @Override
        public void executionFailure(final TelephonyFeatureEvent event) {

            Log.i("executionFailure - Outgoing call failure");
            signalFeatureComplete();

            final CallData call = event.getCall();
            if (call != null) {
                final Message message = managerHandler.obtainMessage(105, call.getCallId(), 1);
                managerHandler.sendMessage(message);

                observers.notifyObservers(observer -> observer.onCallStateChange(call.getCallId()));

                removeCall(call.getCallId(), false);
            }

        }

        /**
         * Progress events do not signal completion, so the feature stays in progress and the queue
         * stays blocked until success or failure. Here the event's call is used without a null
         * check.
         */
        @Override
        public void executionProgress(final TelephonyFeatureEvent event) {

            Log.i("executionProgress - Outgoing call execution progress");

            final CallData call = event.getCall();
            observers.notifyObservers(observer -> observer.onCallStateChange(call.getCallId()));

            fireOnMediaStatusUpdated(call.getCallId(), ICallManagerObserver.EMediaType.Audio);
            fireOnMediaStatusUpdated(call.getCallId(), ICallManagerObserver.EMediaType.Video);

            // A 200 OK in progress stops ringback without a busy tone.
            if (event.getStatusCode() == SipResponseCode.SC_OK.getCode()) {
                final Message message = managerHandler.obtainMessage(105, call.getCallId(), 0);
                managerHandler.sendMessage(message);

            } else if (event.getStatusCode() == SipResponseCode.SC_RINGING.getCode()) {

                // Start ringback only while audio media is not active yet
                if (call.getAudioMediaStatus() != EMediaStatus.ACTIVE) {
                    Message message = managerHandler.obtainMessage(104, call.getCallId(), 0);
                    managerHandler.sendMessage(message);
                }

            } else if (event.getStatusCode() == SipResponseCode.SC_TRYING.getCode()) {
                observers.notifyObservers(observer -> observer.onCallStateChange(call.getCallId()));
            }
        }
    }

    private class IncomingTransferRequestFeatureListenerImpl implements TelephonyFeatureListener {

        private final SyncObservableDelegate<ICallStateObserver> observers;
        private final CallData call;
        /**
         * Not final: holdCallAfterConnected() can switch it on after construction, and the value
         * is read only when the transfer succeeds.
         */
        private boolean holdCall;

        IncomingTransferRequestFeatureListenerImpl(final SyncObservableDelegate<ICallStateObserver> observers, final CallData call, final boolean holdCall) {
            this.observers = observers;
            this.holdCall = holdCall;
            this.call = call;
        }

        public void holdCallAfterConnected() {
            holdCall = true;
        }

        /**
         * On success, ringback for the new call is stopped. If the original call was held, the new
         * call is put on hold too, and observers are notified only once the hold completes.
         * Otherwise they are notified at once. Both the original call and the new call are
         * reported.
         */
        @Override
        public void executionSuccess(final TelephonyFeatureEvent event) {

            Log.i("executionSuccess - IncomingTransferRequest success");
            signalFeatureComplete();

            final CallData call = event.getCall();
            if (call != null) {

                final Message message = managerHandler.obtainMessage(105, call.getCallId(), 0);
                managerHandler.sendMessage(message);

                if (holdCall) {
                    Log.i("executionSuccess - IncomingTransferRequest success, original call was held, putting the replaced call on hold");

                    final CallFeatureListener listener = holdEvent -> {
                        Log.d("executionSuccess - Hold feature completed");
                        observers.notifyObservers(observer -> {
                            observer.onCallStateChange(IncomingTransferRequestFeatureListenerImpl.this.call.getCallId());
                            observer.onCallStateChange(call.getCallId());
                        });

                        fireOnMediaStatusUpdated(call.getCallId(), ICallManagerObserver.EMediaType.Audio);
                        fireOnMediaStatusUpdated(call.getCallId(), ICallManagerObserver.EMediaType.Video);
                    };
                    hold(event.getCall().getCallId(), listener);

                } else {
                    observers.notifyObservers(observer -> {
                        observer.onCallStateChange(call.getCallId());
                        observer.onCallStateChange(IncomingTransferRequestFeatureListenerImpl.this.call.getCallId());
                    });

                    fireOnMediaStatusUpdated(call.getCallId(), ICallManagerObserver.EMediaType.Audio);
                    fireOnMediaStatusUpdated(call.getCallId(), ICallManagerObserver.EMediaType.Video);
                }
            }
        }

        /**
         * Failure stops ringback for the event's call without a busy tone. Observers are told
         * about both the original call and the event's call.
         */
        @Override
        public void executionFailure(final TelephonyFeatureEvent event) {

            Log.i("executionFailure - Transfer replaced call failure");
            signalFeatureComplete();

            final Message message = managerHandler.obtainMessage(105, event.getCall().getCallId(), 0);
            managerHandler.sendMessage(message);

            observers.notifyObservers(observer -> {
                observer.onCallStateChange(call.getCallId());
                observer.onCallStateChange(event.getCall().getCallId());
            });
        }

        @Override
        public void executionProgress(final TelephonyFeatureEvent event) {
            observers.notifyObservers(observer -> observer.onCallStateChange(event.getCall().getCallId()));
        }
    }

    public static final class DialData {

        public String outUri;
        public Account account;
        public String collabUrl;
        public boolean isHostedCollab;
        public boolean doOfferVideo;
        public CallData.ECallType callType;
        public boolean isVccs;
        public boolean isTelecomEnabled;
        public boolean suppressCallUI;
        public boolean useNativeDialerUi;
        public String sourcePath;
        public boolean isEmergencyNumber;
        public String mDisplayName;

        private DialData(final String outUri, final Account account, final String collabUrl, final boolean isHostedCollab, final boolean doOfferVideo, final CallData.ECallType callType, boolean isVccs,
                           boolean isTelecomEnabled, boolean suppressCallUI, boolean useNativeDialerUi, String sourcePath, boolean isEmergencyNumber, final String displayName) {
            this.outUri = outUri;
            this.account = account;
            this.collabUrl = collabUrl;
            this.isHostedCollab = isHostedCollab;
            this.doOfferVideo = doOfferVideo;
            this.callType = callType;
            this.isVccs = isVccs;
            this.isTelecomEnabled = isTelecomEnabled;
            this.suppressCallUI = suppressCallUI;
            this.useNativeDialerUi = useNativeDialerUi;
            this.sourcePath = sourcePath;
            this.isEmergencyNumber = isEmergencyNumber;
            mDisplayName = displayName;
        }

        public static Builder builder() {
            return new Builder();
        }

        /**
         * Unset fields default to null or false. The call type defaults to Generic.
         */
        public static class Builder {

            private String mOutUri;
            private Account mAccount = null;
            private String mCollabUrl;
            private boolean mIsHostedCollab;
            private boolean mDoOfferVideo;
            private CallData.ECallType mCallType = CallData.ECallType.Generic;
            private boolean isVccs;
            public boolean mIsTelecomEnabled;
            private boolean mSuppressCallUI;
            private boolean mUseNativeDialerUi;
            private String sourcePath;
            public boolean mIsEmergencyNumber;
            public String mDisplayName;

            public Builder setOutUri(final String uri) {
                mOutUri = uri;
                return this;
            }

            public Builder setAccount(final Account account) {
                mAccount = account;
                return this;
            }

            public Builder setCollabUrl(final String collabUrl) {
                mCollabUrl = collabUrl;
                return this;
            }

            public Builder setDisplayName(final String name) {
                mDisplayName = name;
                return this;
            }

            public Builder setSourcePath(final String sp) {
                sourcePath = sp;
                return this;
            }

            public Builder setHostedCollab(final boolean hostedCollab) {
                mIsHostedCollab = hostedCollab;
                return this;
            }

            public Builder setDoOfferVideo(final boolean offerVideo) {
                mDoOfferVideo = offerVideo;
                return this;
            }

            public Builder setCallType(final CallData.ECallType callType) {
                mCallType = callType;
                return this;
            }

            public Builder setIsVccs(boolean isVccs) {
                this.isVccs = isVccs;
                return this;
            }

            public Builder setIsTelecomEnabled(boolean isTelecomEnabled) {
                this.mIsTelecomEnabled = isTelecomEnabled;
                return this;
            }

            public Builder setSuppressCallUI(boolean SuppressCallUI) {
                this.mSuppressCallUI = SuppressCallUI;
                return this;
            }

            public Builder setUseNativeDialerUi(boolean useNativeDialerUi) {
                this.mUseNativeDialerUi = useNativeDialerUi;
                return this;
            }

            public Builder setIsEmergencyNumber(boolean isEmergencyNumber) {
                this.mIsEmergencyNumber = isEmergencyNumber;
                return this;
            }

            public DialData build() {
                return new DialData(mOutUri, mAccount, mCollabUrl, mIsHostedCollab, mDoOfferVideo, mCallType, isVccs, mIsTelecomEnabled, mSuppressCallUI, mUseNativeDialerUi, sourcePath, mIsEmergencyNumber, mDisplayName);
            }
        }
    }

    private class DefaultCallConversationHandler extends SipConversationHandler.SipConversationHandlerAdapter {

        private final Account account;

        DefaultCallConversationHandler(final Account account) {
            this.account = account;
        }

        @Override
        public void onNewConversationEvent(SipConversation conversation, Conversation.ConversationEvents.NewConversationEvent evt) {
            Log.d("DefaultCallConversationHandler.onNewConversationEvent - conversationType: " + evt.getConversationType());
            final CallData call = getCall(conversation);

            // 1240: outgoing network change handover
            if (evt.getConversationType() == 1240) {
                Log.d("onNewConversationEvent - OutgoingNetworkChangeHandover - replacing conversation " + evt.getConversationToReplace() + " with conversation " + conversation.handle());
                final CallData currentCall = getCall(evt.getConversationToReplace());
                if (currentCall != null) {
                    currentCall.setCallId(conversation.handle());

                    // Only the first conversation with the replaced handle is removed.
                    for (int i = 0; i < mConversations.size(); i++) {
                        if (mConversations.get(i).handle() == evt.getConversationToReplace()) {
                            mConversations.remove(i);
                            break;
                        }
                    }
                    mConversations.add(conversation);

                    fireOnCallIdChanged(evt.getConversationToReplace(), conversation.handle());
                } else {
                    Log.w("onNewConversationEvent - OutgoingNetworkChangeHandover - call already dropped");
                }
            } else if (evt.getConversationType() != 1200 && evt.getConversationType() != 1230) {
                // any type other than the incoming ones (1200, 1230)

                if (call != null) {
                    call.setAccount(account);

                    // 1210: public push call
                    if (evt.getConversationType() == 1210) {
                        final SipAccount sipAccount = conversation.getApi().getAccount();
                        if (sipAccount.getSettings().getTunnelConfig() != null) {
                            if (sipAccount.getSettings().getTunnelConfig().getTunnelType() == 1) {
                                final String sessionId = sipAccount.getSettings().getTunnelConfig().getStrettoTunnelSessionID();
                                Log.d("onNewConversationEvent - public push call, sessionid = " + sessionId);
                                call.setSessionId(sessionId);
                            }
                        }
                    }
                }
            } else {
                onIncomingCall(account, conversation, evt);
            }
        }
    }

    private class GlobalCallConversationHandler extends SipConversationHandler.SipConversationHandlerAdapter {

        @Override
        public void onConversationStateChangedEvent(SipConversation conversation, Conversation.ConversationEvents.ConversationStateChangedEvent evt) {
            Log.d("GlobalCallConversationHandler::onConversationStateChangedEvent");
            // Conversation state 1040 stops ringback for that conversation.
            if (evt.getConversationState() == 1040) {
                final Message message = managerHandler.obtainMessage(105, conversation.handle(), 0);
                managerHandler.sendMessage(message);

            } else if (evt.getConversationState() == 1020) {
                CallData call = getCall(conversation);
                if (call == null) {
                    call = new CallData(conversation.handle(), evt.getRemoteAddress(), evt.getRemoteDisplayName(), getPushCallAccountId(conversation), "other");
                    call.setCallState(ECallStates.STATE_EARLY);
                }

                if (call.getAudioMediaStatus() != EMediaStatus.ACTIVE) {
                    final Message message = managerHandler.obtainMessage(104, call.getCallId(), 0);
                    managerHandler.sendMessage(message);
                }
            }

        }

        /**
         * When a conversation ends, the current statistics are cleared and ringback for its handle
         * is stopped.
         */
        @Override
        public void onConversationEndedEvent(final SipConversation conversation, final Conversation.ConversationEvents.ConversationEndedEvent msg) {
            Log.d("GlobalCallConversationHandler.onConversationEndedEvent");

            currentConversationStats = null;
            final Message message = managerHandler.obtainMessage(105, conversation.handle(), 0);
            managerHandler.sendMessage(message);
        }
    }
}
