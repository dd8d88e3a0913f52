/*
 * Takes an existing SipPhoneAndroid and runs its call and sound handling. The constructor builds
 * SoundManager and CallManager, configures the SDK media stack and audio API from settings, starts
 * both managers, and only then attaches a settings observer. The observer pushes later AAudio and
 * RTP keep-alive changes into the live media stack. start and stop drive both managers in the same
 * order, call manager first.
 */
package com.lanvino.common.sdkwrapper;

import android.app.Application;
import android.media.AudioManager;

import com.lanvino.common.controller.accounts.core.IAccounts;
import com.lanvino.common.controller.phone.PhoneController;
import com.lanvino.common.controller.presence.OwnPresenceManager;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.core.ISettingsObserver;
import com.lanvino.common.controller.settings.core.Settings;
import com.lanvino.common.controller.video.VideoController;
import com.lanvino.common.modules.BriaGraph;
import com.lanvino.common.modules.android.Toaster;
import com.lanvino.common.util.DeviceFeatures;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.device.Device;
import com.rendator.sdk.MediaManager;
import com.rendator.sdk.android.SipAudioAndroid;
import com.rendator.sdk.android.SipPhoneAndroid;
import com.rendator.sdk.android.WebRtcAudioUtils;
import com.rendator.sdk.pb.Media;

import java.util.Set;

public class SipStackManager
{
    private final SipPhoneAndroid mSipPhoneAndroid;
    private final SoundManager mSoundManager;
    private final CallManager mCallManager;

    private final Settings mSettingsCtrl;

    /**
     * Depends on parameter order only in that sipPhoneAndroid must already be created; every SDK
     * call here goes through it.
     */
    public SipStackManager(  final Application app,
                             final VideoController videoCtrl,
                             final PhoneController phoneCtrl,
                             final SipPhoneAndroid sipPhoneAndroid,
                             final Settings settings,
                             final IAccounts accountsCtrl,
                             final OwnPresenceManager ownPresenceManager,
                             final AudioManager audioManager,
                             final MediaEncryption secureMediaManager,
                             final Toaster toaster,
                             final Device device,
                             final DeviceFeatures deviceFeatures )
    {
        Log.d("constructor - [start]");

        this.mSettingsCtrl = settings;
        this.mSipPhoneAndroid = sipPhoneAndroid;

        Log.i("constructor - initializing the Sip Stack");

        /* initialize the managers */
        Log.d("constructor - initializing the Managers");
        // Built first because CallManager receives it as a dependency.
        mSoundManager = new SoundManager( this, sipPhoneAndroid, app, settings, phoneCtrl, deviceFeatures, audioManager );
        mCallManager = new CallManager( app, sipPhoneAndroid, mSoundManager, settings, accountsCtrl, videoCtrl, phoneCtrl, ownPresenceManager, secureMediaManager, toaster, device );

        Log.d("constructor - initialized the Sip Stack");

        /* initialize the stack */
        initMediaStack();

        /* start the managers  */
        start();

        // Attached with no settings filter after the stack is initialized and the managers are
        // started; the observer itself picks out the settings it handles.
        settings.attachWeakObserver(mSettingsObserver);

        Log.d("constructor - [end]");
    }

    /**
     * getSipPhone function to get a reference to the sipPhoneAndroid instance
     *
     * @return a pointer to the instance
     */
    public SipPhoneAndroid getSipPhone()
    {
        return mSipPhoneAndroid;
    }

    private void initAudioApi()
    {
        // check if the system is configured for audio track
        boolean audioTrackAutoSelected = isAudioTrackAutoSelected();
        // AudioTrack is used when the platform forces it (see isAudioTrackAutoSelected) or when
        // ForceAudioTrackApi is on.
        boolean enableAudioTrack = audioTrackAutoSelected || mSettingsCtrl.getBool( ESetting.ForceAudioTrackApi );
        boolean deviceIsBlackListedForOpenSLES = WebRtcAudioUtils.deviceIsBlacklistedForOpenSLESUsage();

        // check if the api was automatically selected, if it wasn't then set it
        if (!audioTrackAutoSelected)
        {
            // Only a device that is not auto-selected gets an explicit choice: low-latency playout
            // is on exactly when AudioTrack is not chosen. Example: ForceAudioTrackApi on a
            // capable device gives setLowLatencyPlayoutEnabled(false).
            SipAudioAndroid.get( getSipPhone() ).setLowLatencyPlayoutEnabled( !enableAudioTrack );
        }

        // log which API Bria is using
        if( deviceIsBlackListedForOpenSLES )
        {
            Log.d("initAudioApi - device is blacklisted for OpenSL usage, defaulting to AudioTrack");
        }
        else
        {
            Log.d("initAudioApi - audio API used is " + (enableAudioTrack ? "Audio Track" : "OpenSL ES"));
        }

        if( enableAudioTrack )
        {
            // set the audio track latency mode
            boolean lowLatencyAudioTrack = mSettingsCtrl.getBool( ESetting.AudioTrackLowLatency );
            SipAudioAndroid.get( getSipPhone() ).setLowLatencyAudioTrackEnabled( lowLatencyAudioTrack );
            Log.d("initAudioApi - Audio Track low latency mode: " + lowLatencyAudioTrack );
        }
    }

    private void initMediaStack()
    {
        Log.d("initMediaStack - initializing the Media Stack");

        // Configures the stack only if the SDK has no media settings yet. Later parts of this
        // method, the audio API and the telephone event payload type, run either way.
        if( MediaManager.get( getSipPhone() ).getSettings() == null )
        {
            /* set the stream */
            Media.MediaStackSettings mediaSettings = new Media.MediaStackSettings();
            mediaSettings.setStreamType( mSettingsCtrl.getInt( ESetting.PlaybackStream ) );

            /* enable the AAudio if the setting is active */
            if( mSettingsCtrl.getBool( ESetting.UseAAudio ) )
            {
                Log.d("initMediaStack - AAudio enabled");
                // The same 7 and 0 audio-layer values are used by the settings observer, so both
                // paths must change together.
                mediaSettings.setAudioLayer(7);
            }
            else
            {
                Log.d("initMediaStack - AAudio disabled");
                mediaSettings.setAudioLayer(0);
            }

            /* initialize the media stack with the settings */
            MediaManager.get( getSipPhone() ).initializeMediaStack( mediaSettings );

            /* enable or disable the RTP keep alive */
            if( mSettingsCtrl.getBool( ESetting.RTPKeepAlive ) )
                MediaManager.get( getSipPhone() ).setRtpKeepAliveIntervalSeconds( 5 );
            else
                MediaManager.get( getSipPhone() ).setRtpKeepAliveIntervalSeconds( -1 );
        }

        /* set the audio api used */
        initAudioApi();

        /* set the telephone event payload type */
        SipAudioAndroid.get( getSipPhone() ).setTelephoneEventPayloadType( mSettingsCtrl.getInt( ESetting.TelephonyCodecPayloadType ) );
        Log.d("initMediaStack - Telephony Event type set to " + mSettingsCtrl.getInt( ESetting.TelephonyCodecPayloadType ) );
        Log.d("initMediaStack - initialized");
    }

    /**
     * Reads back the current stack settings, changes only the audio layer and passes the object
     * back through updateMediaSettings, so its other fields go back unchanged.
     */
    ISettingsObserver mSettingsObserver = new ISettingsObserver()
    {
        @Override
        public void onSettingsChanged(Set<ESetting> changedInterestingSettings)
        {
            if( changedInterestingSettings.contains( ESetting.UseAAudio ) )
            {
                Media.MediaStackSettings stackSetting = MediaManager.get( getSipPhone() ).getSettings();

                if( mSettingsCtrl.getBool( ESetting.UseAAudio ) )
                {
                    Log.d("onSettingsChanged - AAudio enabled");
                    stackSetting.setAudioLayer( 7 );
                }
                else
                {
                    Log.d("onSettingsChanged - AAudio disabled");
                    stackSetting.setAudioLayer( 0 );
                }

                MediaManager.get( getSipPhone() ).updateMediaSettings( stackSetting );
            }

            // Keep-alive changes are applied directly, without updating the media settings object.
            if( changedInterestingSettings.contains( ESetting.RTPKeepAlive ) )
            {
                if( mSettingsCtrl.getBool( ESetting.RTPKeepAlive ) )
                    MediaManager.get( getSipPhone() ).setRtpKeepAliveIntervalSeconds( 5 );
                else
                    MediaManager.get( getSipPhone() ).setRtpKeepAliveIntervalSeconds( -1 );
            }
        }
    };

    /**
     * Also called by the constructor; calling it again starts both managers again.
     */
    public void start()
    {
        Log.d("start - starting the Managers");

        /* start the managers */
        mCallManager.start();
        mSoundManager.start();

        Log.d("start - started");
    }

    public void stop()
    {
        Log.d("stop - stopping the managers");

        /* release the managers */
        mCallManager.stop();
        mSoundManager.stop();

        // Waits 200 ms after both managers stop; an interrupt only logs a warning and does not
        // stop the wait from returning.
        try { Thread.sleep( 200 ); }
        catch( InterruptedException e ) { Log.w("stop - exception", e); }

        Log.d("stop - stopped");

    }

    public SoundManager getSoundManager()
    {
        return mSoundManager;
    }

    public CallManager getCallManager()
    {
        return mCallManager;
    }

    /**
     * Static so it can be checked without an instance. It is true when the device is blacklisted
     * for OpenSL ES or lacks the low-latency feature.
     */
    public static boolean isAudioTrackAutoSelected()
    {
        boolean deviceIsBlackListedForOpenSLES = WebRtcAudioUtils.deviceIsBlacklistedForOpenSLESUsage();
        boolean isLowLatencyFeatureAvailable = BriaGraph.INSTANCE.getAndroidSoundInfo().isLowLatencyFeatureAvailable();
        return deviceIsBlackListedForOpenSLES || !isLowLatencyFeatureAvailable;
    }
}
