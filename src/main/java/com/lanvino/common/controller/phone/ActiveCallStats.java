package com.lanvino.common.controller.phone;

import android.os.Handler;
import android.os.Looper;

import com.lanvino.common.sdkwrapper.CallManager;
import com.lanvino.common.sdkwrapper.ICallManagerObserver;
import com.lanvino.common.sdkwrapper.SipStackManager;
import com.lanvino.common.util.Log;
import com.rendator.sdk.pb.Conversation;

import java.lang.ref.WeakReference;

/**
 * Watches the statistics of the connected call: asks the SDK for fresh statistics every few
 * seconds, rates the call quality from loss, jitter and round trip time, publishes it, and tells
 * the callback when the network turns poor or recovers. Also remembers whether audio ever arrived
 * and whether the call kept a good quality.
 */
public class ActiveCallStats implements ICallManagerObserver {

    public interface ICallStatisticsCallback {
        void networkIssue(boolean poor);
    }

    private static final long REFRESH_INTERVAL_MS = 5000;
    /** Good measurements needed before the call counts as proven good. */
    private static final int GOOD_SAMPLES_TO_PROVE = 2;

    private final int mCallId;
    private final WeakReference<SipStackManager> mStackManagerRef;
    private final ICallStatisticsCallback mCallback;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private volatile boolean mAudioProcessingStarted;
    private int mGoodSamples;
    private boolean mPoorSeen;
    private boolean mPoorReported;
    private boolean mFinished;

    private final Runnable mRefresh = new Runnable() {
        @Override
        public void run() {
            if (mFinished) {
                return;
            }
            CallManager callManager = getCallManager();
            if (callManager != null) {
                callManager.updateCallStatistics(mCallId);
            }
            mHandler.postDelayed(this, REFRESH_INTERVAL_MS);
        }
    };

    public ActiveCallStats(SipStackManager stackManager, int callId, ICallStatisticsCallback callback) {
        mCallId = callId;
        mStackManagerRef = new WeakReference<>(stackManager);
        mCallback = callback;
        CallManager callManager = getCallManager();
        if (callManager != null) {
            callManager.attachWeakObserver(this);
        }
        mHandler.postDelayed(mRefresh, REFRESH_INTERVAL_MS);
    }

    private CallManager getCallManager() {
        SipStackManager stackManager = mStackManagerRef.get();
        return stackManager != null ? stackManager.getCallManager() : null;
    }

    public int getID() {
        return mCallId;
    }

    /**
     * True once any audio packet of the call has been received.
     */
    public boolean isAudioProcessingStarted() {
        return mAudioProcessingStarted;
    }

    /**
     * True when the call was measured good enough times and never poor.
     */
    public boolean isGoodQualityProven() {
        return mGoodSamples >= GOOD_SAMPLES_TO_PROVE && !mPoorSeen;
    }

    public void finish() {
        if (mFinished) {
            return;
        }
        mFinished = true;
        mHandler.removeCallbacks(mRefresh);
        CallManager callManager = getCallManager();
        if (callManager != null) {
            callManager.detachObserver(this);
        }
        CallQualityObservable.publishValue(CallQuality.Unknown);
        if (mPoorReported) {
            mPoorReported = false;
            mCallback.networkIssue(false);
        }
    }

    @Override
    public void onCallStatisticsUpdated(int callId, Conversation.ConversationStatistics statistics) {
        if (callId != mCallId || mFinished || statistics == null || statistics.getAudioChannelsCount() < 1) {
            return;
        }
        Conversation.ConversationStatistics.AudioStatistics audio = statistics.getAudioChannels(0);
        if (audio.getStreamDataCounters().getPacketsReceived() > 0) {
            mAudioProcessingStarted = true;
        }
        CallQuality quality = rate(audio);
        Log.v("onCallStatisticsUpdated - call " + callId + " quality " + quality);
        if (quality == CallQuality.Good) {
            mGoodSamples++;
        } else if (quality == CallQuality.Poor) {
            mPoorSeen = true;
        }
        CallQualityObservable.publishValue(quality);

        boolean poor = quality == CallQuality.Poor;
        if (poor != mPoorReported) {
            mPoorReported = poor;
            mCallback.networkIssue(poor);
        }
    }

    /**
     * Loss below 3 %, jitter below 40 ms and round trip below 300 ms is good; loss below 8 % and
     * jitter below 80 ms is fair; anything worse is poor. No packets yet rates unknown.
     */
    static CallQuality rate(Conversation.ConversationStatistics.AudioStatistics audio) {
        long received = audio.getStreamDataCounters().getPacketsReceived();
        int lost = audio.getStreamStatistics().getCumulativeLost();
        if (received + lost <= 0) {
            return CallQuality.Unknown;
        }
        double lossPercent = 100.0 * lost / (received + lost);
        int plfreq = audio.getDecoder().getPlfreq();
        double jitterMs = plfreq > 0 ? 1000.0 * audio.getStreamStatistics().getJitterSamples() / plfreq : audio.getAverageJitterMs();
        int rttMs = audio.getStreamStatistics().getRttMs();
        if (lossPercent < 3 && jitterMs < 40 && rttMs < 300) {
            return CallQuality.Good;
        } else if (lossPercent < 8 && jitterMs < 80) {
            return CallQuality.Fair;
        }
        return CallQuality.Poor;
    }

    @Override
    public void onCallListChanged(int callId, ECallListChangeType change) {
    }

    @Override
    public void onCallIdChanged(int oldCallId, int newCallId) {
    }

    @Override
    public void onMediaStatusUpdated(int callId, EMediaType type) {
    }
}
