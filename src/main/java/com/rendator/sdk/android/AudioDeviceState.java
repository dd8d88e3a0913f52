/*
 * Tracks which audio routes the device offers and switches AudioManager mode, audio focus,
 * speakerphone and Bluetooth SCO for the audio instances opened through it. The routes are
 * earpiece or wired headset, speakerphone, and connected Bluetooth headsets. Wired-plug and
 * Bluetooth broadcasts feed updateDevices, which rebuilds parallel playout and recording name
 * lists. It builds them either in a headset profile proxy callback or, after timeouts or without a
 * connected headset, directly, and it posts the registered change callbacks when the lists differ.
 * openAudioDevice and closeAudioDevice record instances by hash code. While the phone-state
 * receiver reports a native call, work is parked in pending sets, and restoreAudioAfterNative
 * retries on delayed posts until the call has ended. The single shared object comes from Instance,
 * which builds it on the first call with a non-null context.
 */
package com.rendator.sdk.android;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.SparseIntArray;

import com.rendator.sdk.Log;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Implements the focus listener so that the same object handed to requestAudioFocus and
 * abandonAudioFocus receives focus changes.
 */
class AudioDeviceState implements AudioManager.OnAudioFocusChangeListener {
	private static final String LOG_TAG = "CPCAPI2 Audio Device";

    // Callbacks for when the audio devices have changed
    private static CopyOnWriteArrayList<Runnable> mAudioDevicesChanged = new CopyOnWriteArrayList<Runnable>();
    // Callback for vendor specific Bluetooth headset events
    private static Runnable mBTHeadsetStateCallback = null;
    // Received Bluetooth headset events, kept until they are read
    private static Queue<BTXEventsParser.BTEvent> mBTEventsList = new LinkedList<BTXEventsParser.BTEvent>();

    /**
     * Used to determine the UpdateReason for call to UpdateDevice.
     */
    private enum UpdateReason {
        /**
         * Each reason owns a distinct bit so several pending reasons can be combined in mReasons
         * as one mask; for example BluetoothDeviceConnected (2) together with WaitingForChange
         * (1024) gives 1026.
         */
        Startup(1 << 0),
        BluetoothDeviceConnected(1 << 1),
        BluetoothDeviceDisconnected(1 << 2),
        BluetoothDeviceStateChanged(1 << 3),
        BluetoothAdapterOff(1 << 4),
        BluetoothAdapterOn(1 << 5),
        WiredHeadset(1 << 6),
        AudioDeviceNoisy(1 << 7),
        TimeoutCallback(1 << 8),
        QueryCallback(1 << 9),
        WaitingForChange(1 << 10);

        /**
         * Single-bit mask for this reason, ORed into and masked out of mReasons by updateDevices.
         */
        public int bit;

        UpdateReason(int bitValue) {
            bit = bitValue;
        }
    }

    // Singleton instance
    private static AudioDeviceState mInstance = null;

    /**
     * Filled lazily by getBluetoothManager only once that manager reports it has started; while it
     * stays null, SCO is driven directly through AudioManager in acquireBluetooth and
     * releaseBluetooth.
     */
    private BluetoothManager mBluetoothManager = null;

    // SINGLETON
    /** Call only once to initialize the instance **/
    public static AudioDeviceState Instance(Context context) {
        // Only the first call with a non-null context constructs the object; later contexts are
        // ignored, and a null context before construction yields null.
        if (null == mInstance && null != context) {
            mInstance = new AudioDeviceState(context);
        }
        return mInstance;
    }

    // INSTANCE

    /**
     * Initialize the instance size of this class automatically queries for
     * relevant information specific to this android device
     **/
    private AudioDeviceState(Context context) {

        // Initialised before anything else because the constructor queries WebRtcAudioUtils below
        // for the fast-switching blacklist and for permissions.
        WebRtcAudioUtils.init(context);
        mContext = context;
        mAudioManager = (AudioManager) mContext
                .getSystemService(Context.AUDIO_SERVICE);
        // Read only by closeAudioDevice, where a hold request keeps the route open only when this
        // is true.
        supportsFastDeviceSwitching = !WebRtcAudioUtils.isFastDeviceSwitchingBlacklisted();

        // The reflective lookup is done only on API level R and lower; on later releases the
        // Method stays null and acquireBluetooth always uses startBluetoothSco.
        if ((Build.VERSION.SDK_INT <= Build.VERSION_CODES.R)) {
            //startBluetoothScoVirtualCall is only available on some platforms.
            try {
                startBluetoothScoVirtualCall = AudioManager.class.getMethod("startBluetoothScoVirtualCall");
            } catch (Exception e) {
                /* Ignore exception */
            }
        }

        // Seeds the plugged flag from AudioManager before any plug broadcast arrives; the
        // microphone flag stays false until a plug broadcast reports it.
        mWiredHeadsetIsPlugged = mAudioManager.isWiredHeadsetOn();
        mWiredHeadsetIsPlugged = mAudioManager.isWiredHeadsetOn();
        mWiredHeadsetReceiver = new WiredHeadsetReceiver();
        mWiredHeadsetReceiver.init(context);

        // Without READ_PHONE_STATE the permission is requested and the receiver is still
        // registered below; onPermissionGranted calls init again once the grant arrives.
        if (!WebRtcAudioUtils.hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            String permissions[] = new String[1];
            permissions[0] = Manifest.permission.READ_PHONE_STATE;
            AndroidPermissions.requestPermissions(0, permissions);
            Log.w(LOG_TAG, "READ_PHONE_STATE permission is missing");
        }

        mNativeCallReceiver = new NativeCallReceiver();
        mNativeCallReceiver.init(context);

        // The adapter and the Bluetooth receiver are set up only when the legacy BLUETOOTH
        // permission is granted; otherwise bluetoothAdapter stays null, which updateDevices treats
        // as no headset connected.
        if (hasBluetoothPermissions() == true) {
            bluetoothAdapter = ((android.bluetooth.BluetoothManager) context.getSystemService(
                    Context.BLUETOOTH_SERVICE)).getAdapter();
            BluetoothBroadcastReceiver bluetoothStateReceiver = new BluetoothBroadcastReceiver();
            bluetoothStateReceiver.init(context);
        }

        // check for initial bluetooth state/headset
        updateDevices(UpdateReason.Startup);
    }

    /**
     * Duplicates are rejected so each callback is posted once per detected change; the
     * copy-on-write list lets receivers iterate while callbacks are added or removed.
     */
    public static void addAudioDeviceChangedCallback(Runnable callback) {
        if (!mAudioDevicesChanged.contains(callback)) {
            mAudioDevicesChanged.add(callback);
        }
    }

    public static void removeAudioDeviceChangedCallback(Runnable callback) {
        if (mAudioDevicesChanged.contains(callback)) {
            mAudioDevicesChanged.remove(callback);
        }
    }

    /**
     * Determine the default audio device for this device This would determine
     * the audio device that was capable of both play out and record standard
     * handset capabilities
     */
    private int getDefaultAudioSource() {
        // A per-model override table keyed by Build.MODEL takes precedence; any model not listed
        // gets VOICE_COMMUNICATION.
        if (WebRtcAudioUtils.DEFAULT_AUDIO_SOURCE.containsKey(Build.MODEL))
            return WebRtcAudioUtils.DEFAULT_AUDIO_SOURCE.get(Build.MODEL);

        return android.media.MediaRecorder.AudioSource.VOICE_COMMUNICATION;
    }

    // Context needed for instantiating the media player and a bunch of other
    // things
    private Context mContext;

    // go to audio interface for the device
    private AudioManager mAudioManager;

    /**
     * Fixed at construction; see the hold handling in closeAudioDevice.
     */
    private final boolean supportsFastDeviceSwitching;

    // THese are for tracking when certain audio instances open/close
    private SparseIntArray mAudioInstances = new SparseIntArray();
    /**
     * Hash codes of instances whose routing is handled by the telecom framework; open and close
     * skip mode and route changes for them, and restoreAudioAfterNative counts only instances
     * outside this set.
     */
    private Set<Integer> mTelecomFrameworkInstances = new TreeSet<Integer>();
    /**
     * Hash codes opened while a native call was active; restoreAudioAfterNative clears this set
     * when its checks finish.
     */
    private Set<Integer> mPendingAudioOpening = new TreeSet<Integer>();
    /**
     * Hash codes closed while a native call was active; a closing with no matching entry in
     * mPendingAudioOpening keeps restoreAudioAfterNative doing work after the call.
     */
    private Set<Integer> mPendingAudioClosing = new TreeSet<Integer>();

    // To manage the bluetooth audio.
    private BluetoothAdapter bluetoothAdapter = null;
    /**
     * Set and cleared only by SCO audio state broadcasts; the acquire and release retry loops stop
     * once it reaches the wanted value.
     */
    private boolean bluetoothSCOAudioConnected = false;
    /**
     * Gates acquireBluetooth: set by activateAudioDevice before acquiring and cleared first thing
     * in releaseBluetooth, so a queued acquire retry becomes a no-op after a release.
     */
    private boolean bluetoothSCOAudioRequested = false;
    /**
     * Set by the query timeout and cleared when the headset profile callback arrives; while true,
     * updateDevices fills the lists at once instead of waiting for that callback.
     */
    private boolean buggyBluetoothQuerying = false;
    /**
     * Resolved by reflection in the constructor and null when the platform lacks the method.
     */
    private Method startBluetoothScoVirtualCall = null;
    /**
     * Latched true on the first ACTION_SCO_AUDIO_STATE_UPDATED broadcast; from then on
     * ACTION_SCO_AUDIO_STATE_CHANGED broadcasts are ignored.
     */
    private boolean hasActionSCOAudioStateUpdated = false;

    //Checking for plugged headset
    private boolean mWiredHeadsetIsPlugged = false;
    //Used when the headset is plugged in - in some headsets there is no mic in the headphones
    private boolean mWiredHeadsetHasMic = false;
    /**
     * Registered once in the constructor; it rewrites slot 0 of both device lists when a headset
     * is plugged or unplugged.
     */
    private WiredHeadsetReceiver mWiredHeadsetReceiver;

    //Whether the native call is active
    private boolean nativeCallActive = false;
    //Audio focus mode value that disables audio focus requests
    public static final int DISABLE_AUDIO_FOCUS_REQUEST = 0;

    // requested audio mode
    public static int audioFocusMode = DISABLE_AUDIO_FOCUS_REQUEST;

    // For tracking devices. Adding convenience class and vars for managing the
    // various phone outputs.

    private ArrayList<String> mPlayoutDevices = new ArrayList<String>();
    /**
     * Parallel to mPlayoutDevices and guarded by the same lock; slot 0 holds Wired Headset only
     * when the headset also has a microphone.
     */
    private ArrayList<String> mRecordingDevices = new ArrayList<String>();
    private ArrayList<String> mPreviousPlayoutDevices = new ArrayList<String>();
    private ArrayList<String> mPreviousRecordingDevices = new ArrayList<String>();
    /**
     * Index into both device lists: 0 is earpiece or wired headset, 1 is speakerphone, and 2 and
     * above are Bluetooth. It is set by setPlayoutDevice and applied only when activateAudioDevice
     * runs.
     */
    private int activeDeviceIndex = 0;

    /**
     * Each runnable is held in a field so the same instance can later be cancelled with
     * Async.removeCallbacks.
     */
    private Runnable acquireBluetoothRunnable = new Runnable() {
        @Override
        public void run() {
            acquireBluetooth();
        }
    };
    private Runnable releaseBluetoothRunnable = new Runnable() {
        @Override
        public void run() {
            releaseBluetooth();
        }
    };
    private Runnable restoreAudioAfterNativeHandler = new Runnable() {
        @Override
        public void run() {
            restoreAudioAfterNative();
        }
    };
    /**
     * Counts 100 ms polls while the mode is still MODE_IN_CALL after a native call; after 50
     * polls, about 5 seconds, restoreAudioAfterNative stops waiting and proceeds.
     */
    private int waitForNativeCounter = 0;
    /**
     * Set to 5 when a native call ends, so restoreAudioAfterNative rechecks routing up to five
     * more times at 1 second intervals; ringing or an active call resets it to 0.
     */
    private int nativeCallEndedCheckDeviceCounter = 0;

    public static final String EARPIECE = "Earpiece";
    public static final String SPEAKERPHONE = "SpeakerPhone";
    /**
     * Used as a prefix followed by the device name, or by "Default Device" when names cannot be
     * read.
     */
    public static final String BLUETOOTH = "Bluetooth: ";
    public static final String WIRED_HEADSET = "Wired Headset";

    private NativeCallReceiver mNativeCallReceiver;

    /**
     * A READ_PHONE_STATE grant re-registers the phone-state receiver, and a BLUETOOTH_CONNECT
     * grant rebuilds the device lists as if a Bluetooth device had connected, so Bluetooth entries
     * skipped for lack of permission appear.
     */
    public void onPermissionGranted(int resultCode, String permission) {
        if (permission.equals(Manifest.permission.READ_PHONE_STATE)) {
            mNativeCallReceiver.init(mContext);
        } else if (permission.equals(Manifest.permission.BLUETOOTH_CONNECT)) {
            updateDevices(UpdateReason.BluetoothDeviceConnected);
        }
    }

    /**
     * Checks only the legacy BLUETOOTH permission through the package manager; BLUETOOTH_CONNECT
     * is checked separately where names or profile states are read.
     */
    private boolean hasBluetoothPermissions() {
        return (mContext.getPackageManager().checkPermission(Manifest.permission.BLUETOOTH,
                mContext.getPackageName()) == PackageManager.PERMISSION_GRANTED) ? true : false;
    }

    /**
     * Returns null until the external BluetoothManager has started; once fetched, the reference is
     * kept for later calls.
     */
    private BluetoothManager getBluetoothManager() {
        if (null == mBluetoothManager && BluetoothManager.isStarted()) {
            mBluetoothManager = BluetoothManager.Instance(mContext);
        }
        return mBluetoothManager;
    }

    /**
     * For detecting when certain apps take over the audio session to end a
     * call. <p>
     * <p>
     * Since there is no system event to track when the native call is
     * finished, this should prevent issues
     * where we stop our audio play that we start and end audio devices in a
     * way that would prevent the
     * native call from playing and recording audio when the call is finished
     */
    private class NativeCallReceiver extends BroadcastReceiver {
        /**
         * Non-null once the receiver is registered, so a repeated init unregisters first instead
         * of registering the receiver twice.
         */
        IntentFilter mFilter = null;

        public void init(Context context) {
            if (mFilter != null) {
                context.unregisterReceiver(this);
            }
            mFilter = new IntentFilter("android.intent.action.PHONE_STATE");
            context.registerReceiver(this, mFilter);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("android.intent.action.PHONE_STATE")) {
                // Any phone-state change cancels a queued restore so that the restore sequence
                // restarts from the newest state.
                Async.removeCallbacks(restoreAudioAfterNativeHandler);
                if (TelephonyManager.EXTRA_STATE_IDLE.equals(intent
                        .getStringExtra(TelephonyManager.EXTRA_STATE))) {
                    Log.d(LOG_TAG, "Native call has ended.");
                    nativeCallActive = false;
                    // Five delayed rechecks follow the immediate restore posted next; see
                    // restoreAudioAfterNative.
                    nativeCallEndedCheckDeviceCounter = 5;
                    Async.post(restoreAudioAfterNativeHandler);
                } else if (TelephonyManager.EXTRA_STATE_RINGING.equals(intent
                        .getStringExtra(TelephonyManager.EXTRA_STATE))) {
                    Log.d(LOG_TAG, "Native call ringing.");
                    nativeCallActive = true;
                    nativeCallEndedCheckDeviceCounter = 0;
                } else {
                    // Any other state, including a missing state extra, is treated as a call in
                    // progress and blocks routing changes.
                    Log.d(LOG_TAG, "Native call in progress.");
                    nativeCallActive = true;
                    nativeCallEndedCheckDeviceCounter = 0;
                }
            }
        }
    }

    ;

    /**
     * For getting callbacks when bluetooth headset is connected or disconnected
     * or active audio source changes
     */
    private class BluetoothBroadcastReceiver extends BroadcastReceiver {

        public void init(Context context) {
            IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_ACL_CONNECTED);
            filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);

            filter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
            filter.addAction(AudioManager.ACTION_SCO_AUDIO_STATE_CHANGED);
            filter.addAction("android.media.ACTION_SCO_AUDIO_STATE_UPDATED");
            filter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
            filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            filter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
            // The vendor id from getCurrentPairedBluetoothVendor is appended to the headset event
            // category.
            filter.addCategory("android.bluetooth.headset.intent.category.companyid." + getCurrentPairedBluetoothVendor());
            filter.addAction("android.bluetooth.headset.action.VENDOR_SPECIFIC_HEADSET_EVENT");
            context.registerReceiver(this, filter);

        }

        public void onReceive(Context context, Intent intent) {
            // Logging all bluetooth actions to get more detailed info.

            String action = intent.getAction();

            // Device names and addresses are only read when BLUETOOTH_CONNECT is granted on Android 12+.
            boolean hasRequiredPermissions = true;
            // Before Android 12 the flag stays true and device names are always logged.
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)) {
                // Android 12 or above detected, see if we have permission to access BLUETOOTH_CONNECT before using Bluetooth APIs
                if (WebRtcAudioUtils.hasPermission(mContext, Manifest.permission.BLUETOOTH_CONNECT)) {
                    hasRequiredPermissions = true;
                } else {
                    hasRequiredPermissions = false;
                }
            }

            if (action.equals(BluetoothDevice.ACTION_ACL_CONNECTED)) {
                // Every ACL connect, whatever the device, triggers a rebuild; names and addresses
                // are read only for the log and only with BLUETOOTH_CONNECT granted.
                BluetoothDevice btDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                Log.d(LOG_TAG, "Received ACTION_ACL_CONNECTED " + (hasRequiredPermissions ? (btDevice.getName() + " " + btDevice.getAddress()) : "n/a"));
                updateDevices(UpdateReason.BluetoothDeviceConnected);
            } else if (action.equals(BluetoothDevice.ACTION_ACL_DISCONNECTED)) {
                BluetoothDevice btDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                Log.d(LOG_TAG, "Received ACTION_ACL_DISCONNECTED " + (hasRequiredPermissions ? (btDevice.getName() + " " + btDevice.getAddress()) : "n/a"));
                updateDevices(UpdateReason.BluetoothDeviceDisconnected);
            } else if (action.equals(AudioManager.ACTION_AUDIO_BECOMING_NOISY)) {
                Log.d(LOG_TAG, "Received ACTION_AUDIO_BECOMING_NOISY");
                updateDevices(UpdateReason.AudioDeviceNoisy);
            } else if (intent.getAction().equals(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED)) {
                // A missing extra reads as -1, which matches no state and so ends in the
                // BluetoothDeviceStateChanged branch.
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, -1);
                int previousConnectionState = intent.getIntExtra(BluetoothAdapter.EXTRA_PREVIOUS_CONNECTION_STATE, -1);
                Log.d(LOG_TAG,
                        "Received BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED with state "
                                + state + " previous state " + previousConnectionState);

                // A move into CONNECTED from any other known state counts as a connect, a move
                // into DISCONNECTED counts as a disconnect, and anything else is a plain state
                // change. For example, state CONNECTED with previous -1 becomes
                // BluetoothDeviceStateChanged.
                if (BluetoothAdapter.STATE_CONNECTED == state
                        && ((BluetoothAdapter.STATE_CONNECTING == previousConnectionState)
                        || (BluetoothAdapter.STATE_DISCONNECTING == previousConnectionState)
                        || (BluetoothAdapter.STATE_DISCONNECTED == previousConnectionState))) {
                    updateDevices(UpdateReason.BluetoothDeviceConnected);
                } else {
                    if (state == BluetoothAdapter.STATE_DISCONNECTED
                            && ((BluetoothAdapter.STATE_CONNECTING == previousConnectionState)
                            || (BluetoothAdapter.STATE_CONNECTED == previousConnectionState)
                            || (BluetoothAdapter.STATE_DISCONNECTING == previousConnectionState))) {
                        updateDevices(UpdateReason.BluetoothDeviceDisconnected);
                    } else {
                        updateDevices(UpdateReason.BluetoothDeviceStateChanged);
                    }
                }
            } else if (intent.getAction().equals(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)) {
                // Headset profile states share their values with the BluetoothAdapter connection
                // state constants, so the comparisons below mirror the adapter case.
                int state = intent.getIntExtra(BluetoothHeadset.EXTRA_STATE, -1);
                int previousConnectionState = intent.getIntExtra(BluetoothHeadset.EXTRA_PREVIOUS_STATE, -1);
                BluetoothDevice btDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                Log.d(LOG_TAG,
                        "Received BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED for "
                                + (hasRequiredPermissions ? (btDevice.getName() + " " + btDevice.getAddress()) : "n/a")
                                + " with state " + state
                                + " previous state " + previousConnectionState);
                if (BluetoothAdapter.STATE_CONNECTED == state
                        && ((BluetoothAdapter.STATE_CONNECTING == previousConnectionState)
                        || (BluetoothAdapter.STATE_DISCONNECTING == previousConnectionState)
                        || (BluetoothAdapter.STATE_DISCONNECTED == previousConnectionState))) {
                    updateDevices(UpdateReason.BluetoothDeviceConnected);
                } else {
                    if (state == BluetoothAdapter.STATE_DISCONNECTED
                            && ((BluetoothAdapter.STATE_CONNECTING == previousConnectionState)
                            || (BluetoothAdapter.STATE_CONNECTED == previousConnectionState)
                            || (BluetoothAdapter.STATE_DISCONNECTING == previousConnectionState))) {
                        updateDevices(UpdateReason.BluetoothDeviceDisconnected);
                    } else {
                        updateDevices(UpdateReason.BluetoothDeviceStateChanged);
                    }
                }
            } else if (intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                int previousState = intent.getIntExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, -1);
                Log.d(LOG_TAG,
                        "Received BluetoothAdapter.ACTION_STATE_CHANGED with state " + state
                                + " previous state " + previousState);
                // Only completed transitions to OFF or ON trigger updates; intermediate turning
                // states cause no rebuild.
                if ((BluetoothAdapter.STATE_OFF == state)
                        && (BluetoothAdapter.STATE_OFF != previousState)) {
                    updateDevices(UpdateReason.BluetoothAdapterOff);
                } else if ((BluetoothAdapter.STATE_ON == state)
                        && (BluetoothAdapter.STATE_ON != previousState)) {
                    updateDevices(UpdateReason.BluetoothAdapterOn);
                }
            } else if ((hasActionSCOAudioStateUpdated == false
                    && action.equals(AudioManager.ACTION_SCO_AUDIO_STATE_CHANGED))
                    || action.equals("android.media.ACTION_SCO_AUDIO_STATE_UPDATED")) {
                // Once the latch is set, the outer condition admits only the UPDATED action, so
                // each SCO change is handled once.
                if (hasActionSCOAudioStateUpdated == false
                        && action.equals("android.media.ACTION_SCO_AUDIO_STATE_UPDATED")) {
                    /*
                     * Once ACTION_SCO_AUDIO_STATE_UPDATED has been received,
                     * ACTION_SCO_AUDIO_STATE_CHANGED is ignored so the same
                     * state change is not handled twice.
                     */
                    hasActionSCOAudioStateUpdated = true;
                }
                // A missing extra reads as -1, which leaves the connected flag unchanged.
                int state = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, -1);
                if (intent.hasExtra(AudioManager.EXTRA_SCO_AUDIO_PREVIOUS_STATE)) {
                    int previousState = intent.getIntExtra(
                            AudioManager.EXTRA_SCO_AUDIO_PREVIOUS_STATE, -1);

                    Log.d(LOG_TAG,
                            "Received "
                                    + action
                                    + " with state "
                                    + state
                                    + " and previous state "
                                    + previousState);
                } else {
                    Log.d(LOG_TAG, "Received " + action + " with state " + state);
                }
                // Only CONNECTED and DISCONNECTED change the flag; any other SCO state leaves it
                // as it was, so the retry loops keep running.
                if (state == AudioManager.SCO_AUDIO_STATE_CONNECTED) {
                    Log.d(LOG_TAG, "Received " + action + " bluetooth SCO connected");
                    bluetoothSCOAudioConnected = true;
                } else if (state == AudioManager.SCO_AUDIO_STATE_DISCONNECTED) {
                    Log.d(LOG_TAG, "Received " + action + " bluetooth SCO disconnected");
                    bluetoothSCOAudioConnected = false;
                }
            } else if (action.equals("android.bluetooth.headset.action.VENDOR_SPECIFIC_HEADSET_EVENT")) {
                // Parsed events are queued until a consumer drains them through getBTHeadsetState;
                // the single registered headset callback is posted once per queued event.
                BTXEventsParser parserRet = new BTXEventsParser(intent);
                parserRet.parse();
                BTXEventsParser.BTEvent event = parserRet.getEvent();
                if (event != null) {
                    mBTEventsList.add(event);
                    Async.post(mBTHeadsetStateCallback);
                } else {
                    Log.d(LOG_TAG, "Received unknow event");
                }
            }
        }
    }

    ;

    /**
     * For getting callbacks when headsets are plugged in or unplugged
     */
    private class WiredHeadsetReceiver extends BroadcastReceiver {

        public void init(Context context) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
            filter.addAction(Intent.ACTION_HEADSET_PLUG);
            context.registerReceiver(this, filter);

        }

        /**
         * Reacts to the plug broadcast by rewriting slot 0 of each list in place, or by falling
         * back to a full rebuild when the lists are empty.
         */
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)
                    || intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {
                // Both flags are reset first, so a broadcast without a state extra counts as
                // unplugged with no microphone.
                mWiredHeadsetIsPlugged = false;
                mWiredHeadsetHasMic = false;
                Log.d(LOG_TAG, "Received ACTION_HEADSET_PLUG");
                if (intent.hasExtra("state")) {
                    // Any state above 0 means plugged, and exactly 2 also sets the microphone
                    // flag; a microphone extra read next overrides that choice.
                    int state = intent.getIntExtra("state", 0);
                    mWiredHeadsetIsPlugged = state > 0;
                    mWiredHeadsetHasMic = (state == 2);
                    Log.d(LOG_TAG, "Headset state " + state);
                }

                if (intent.hasExtra("microphone")) {
                    mWiredHeadsetHasMic = intent.getIntExtra("microphone", 0) > 0;
                    Log.d(LOG_TAG, "Headset microphone " + intent.getIntExtra("microphone", 0));
                }
                boolean changed = false;
                // mPlayoutDevices is the single lock guarding both device lists, here and in every
                // reader and writer below.
                synchronized (mPlayoutDevices) {
                    if (mPlayoutDevices.size() > 0) {
                        // Change is detected per slot; for example, unplugged lists [Earpiece,
                        // SpeakerPhone] become [Wired Headset, SpeakerPhone] on playout and stay
                        // Earpiece on recording for a headset without a microphone.
                        changed |= !mPlayoutDevices
                                .get(0)
                                .equals(
                                        mWiredHeadsetIsPlugged ? AudioDeviceState.WIRED_HEADSET
                                                : AudioDeviceState.EARPIECE);
                        mPlayoutDevices
                                .set(0,
                                        mWiredHeadsetIsPlugged ? AudioDeviceState.WIRED_HEADSET
                                                : AudioDeviceState.EARPIECE);

                        // Empty lists mean no build has completed yet, so a full rebuild through
                        // updateDevices runs instead; that path posts the change callbacks itself,
                        // hence the early returns.
                        if (mRecordingDevices.size() > 0) {
                            changed |= !mRecordingDevices
                                    .get(0)
                                    .equals(
                                            mWiredHeadsetIsPlugged && mWiredHeadsetHasMic ? AudioDeviceState.WIRED_HEADSET
                                                    : AudioDeviceState.EARPIECE);
                            mRecordingDevices
                                    .set(0,
                                            mWiredHeadsetIsPlugged && mWiredHeadsetHasMic ? AudioDeviceState.WIRED_HEADSET
                                                    : AudioDeviceState.EARPIECE);
                        } else {
                            // Doing a generic/canned update
                            updateDevices(UpdateReason.WiredHeadset);
                            return;
                        }
                    } else {
                        // Doing a generic/canned update
                        updateDevices(UpdateReason.WiredHeadset);
                        return;
                    }
                }
                // Callbacks are posted after the lock is released, and only when a slot actually
                // changed.
                if (changed) {
                    for (Runnable runnable : mAudioDevicesChanged) {
                        Async.post(runnable);
                    }
                }
            }
        }
    }

    ;

    /**
     * For when we need to check the capture state of the audio devices we care
     * about
     **/
    public void setCommunicationMode() {
        // Nothing is touched during a native call; restoreAudioAfterNative calls this again after
        // the call has ended.
        if (nativeCallActive) {
            Log.d(LOG_TAG, "setCommunicationMode: Native call in progress.");
            return;
        }

        boolean mediaActive = false;
        boolean voiceActive = false;

        // Voice usage wins: the scan stops at the first voice instance, while a ringtone instance
        // only sets the media flag. For example, usages {ringtone, voice} give voice only.
        for (int i = 0; i < mAudioInstances.size(); ++i) {
            if (AudioAttributes.USAGE_VOICE_COMMUNICATION == mAudioInstances.valueAt(i)) {
                voiceActive = true;
                break;
            } else if (AudioAttributes.USAGE_NOTIFICATION_RINGTONE == mAudioInstances.valueAt(i)) {
                mediaActive = true;
            }
        }

        // A leftover MODE_IN_CALL is reset to NORMAL, and the restore runs now instead of waiting
        // for its queued post.
        if (mAudioManager.getMode() == AudioManager.MODE_IN_CALL) {
            // we're in a native call so let's perform some house cleaning

            mAudioManager.setMode(AudioManager.MODE_NORMAL);
            Async.removeCallbacks(restoreAudioAfterNativeHandler);
            restoreAudioAfterNative();
        } else {
            // On devices flagged by isWiredHeadsetSpeakerphone, choosing a non-zero route with a
            // wired headset plugged drops both flags, so the code below sets MODE_NORMAL and
            // abandons focus.
            if ((voiceActive != false)
                    && (mWiredHeadsetIsPlugged != false)
                    && (activeDeviceIndex != 0)
                    && WebRtcAudioUtils.isWiredHeadsetSpeakerphone()) {
                Log.d(LOG_TAG, "MC40N0 has wired headset plugged in. Leaving MODE_IN_COMMUNICATION to switch to speakerphone.");
                voiceActive = false;
                mediaActive = false;
            }

            // Returning early when already in communication mode also skips the focus request.
            if (voiceActive) {
                if (mAudioManager.getMode() == AudioManager.MODE_IN_COMMUNICATION) {
                    Log.d(LOG_TAG, "Device already in MODE_IN_COMMUNICATION");
                    return;
                }
                mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                requestAudioFocus();
                Log.d(LOG_TAG, "Setting audio mode " + mAudioManager.getMode());
            } else if (mediaActive) {
                mAudioManager.setMode(AudioManager.MODE_RINGTONE);
                requestAudioFocus();
                Log.d(LOG_TAG, "Setting audio mode " + mAudioManager.getMode());
            } else {
                mAudioManager.setMode(AudioManager.MODE_NORMAL);
                mAudioManager.abandonAudioFocus(this);
                Log.d(LOG_TAG, "Resetting audio mode " + mAudioManager.getMode());
            }
        }

    }

    /**
     * Request audio focus.
     * Ignored if the mode is set to DISABLE_AUDIO_FOCUS_REQUEST(0) - default
     */
    public void requestAudioFocus() {
        // Repeats the usage scan from setCommunicationMode so that the requested attributes match
        // the instance that needs focus.
        boolean voiceActive = false;
        boolean mediaActive = false;

        for (int i = 0; i < mAudioInstances.size(); ++i) {
            if (AudioAttributes.USAGE_VOICE_COMMUNICATION == mAudioInstances.valueAt(i)) {
                voiceActive = true;
                break;
            } else if (AudioAttributes.USAGE_NOTIFICATION_RINGTONE == mAudioInstances.valueAt(i)) {
                mediaActive = true;
            }
        }

        // audioFocusMode doubles as the focus gain passed to AudioFocusRequest.Builder; 0 disables
        // requests, and a request is made only while a voice or ringtone instance exists.
        if ((DISABLE_AUDIO_FOCUS_REQUEST != audioFocusMode) && (voiceActive || mediaActive)) {
            Log.v(LOG_TAG, "Requesting audio focus - mode " + audioFocusMode);
            AudioAttributes attributes = new AudioAttributes.Builder()
                    .setUsage(voiceActive ? AudioAttributes.USAGE_VOICE_COMMUNICATION : AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                    .setContentType(voiceActive ? AudioAttributes.CONTENT_TYPE_SPEECH : AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();
            // Delayed gain is accepted, and this listener is registered to receive later focus
            // changes.
            AudioFocusRequest request = new AudioFocusRequest.Builder(audioFocusMode)
                    .setAcceptsDelayedFocusGain(true)
                    .setWillPauseWhenDucked(false)
                    .setAudioAttributes(attributes)
                    .setOnAudioFocusChangeListener(this)
                    .build();
            mAudioManager.requestAudioFocus(request);

        }
    }

    /**
     * Unsets the audio mode so it can be used by the native phone app
     */
    private void restoreAudioAfterNative() {
        // A new native call stops the sequence; the next IDLE broadcast posts it again.
        if (nativeCallActive) {
            Log.w(LOG_TAG, "restoreAudioAfterNative: Native call in progress.");
            return;
        }

        if (AudioManager.MODE_IN_CALL == mAudioManager.getMode() //First check if audio device is still in MODE_IN_CALL since the native phone
                && waitForNativeCounter < 50) {                 //needs to clean up the audio. Changing the setting prematurely cuts out audio.
            Log.d(LOG_TAG, "Waiting for native phone to clean up audio device after call ended.");
            // Repeats every 100 ms until the mode leaves MODE_IN_CALL or the cap of 50 is reached.
            ++waitForNativeCounter;
            Async.postDelayed(restoreAudioAfterNativeHandler, 100);
            return;
        }

        // True when any open instance is not handled by the telecom framework, meaning this code
        // still owns routing for it.
        boolean nativeCallInProgress = false;
        for (int i = 0; i < mAudioInstances.size(); ++i) {
            if (!mTelecomFrameworkInstances.contains(mAudioInstances.keyAt(i))) {
                nativeCallInProgress = true;
                break;
            }
        }

        // True when an instance closed during the call has no matching opening, so its route still
        // has to be released.
        boolean postponedAudioManagementInProgress = false;
        for (int i : mPendingAudioClosing) {
            if (!mPendingAudioOpening.contains(i)) {
                postponedAudioManagementInProgress = true;
                break;
            }
        }
        // With nothing to restore, all pending state and both counters are reset and the rechecks
        // stop.
        if ((false == nativeCallInProgress)
                && (false == postponedAudioManagementInProgress)) {
            Log.d(LOG_TAG, "No active calls or pending cleanup");

            mPendingAudioOpening.clear();
            mPendingAudioClosing.clear();
            Async.removeCallbacks(restoreAudioAfterNativeHandler);
            nativeCallEndedCheckDeviceCounter = 0;
            waitForNativeCounter = 0;

            return;
        }

        Log.d(LOG_TAG, "Restoring audio device after native call ended.");
        // Reset so the next native call gets a fresh 50-poll wait.
        waitForNativeCounter = 0;

        // The mode is recomputed first, then the route is reapplied for open instances or torn
        // down when only closings remain.
        setCommunicationMode();

        if (nativeCallInProgress) {
            activateAudioDevice();
        } else {
            releaseAudioDevice();
        }

        // Starting from 5, this reruns at 1 second intervals until the counter reaches 0; the
        // pending sets are cleared on the final pass.
        if (0 < nativeCallEndedCheckDeviceCounter) {
            --nativeCallEndedCheckDeviceCounter;
            Async.postDelayed(restoreAudioAfterNativeHandler, 1000);
        } else {
            mPendingAudioOpening.clear();
            mPendingAudioClosing.clear();
        }
    }

    public void onAudioFocusChange(int focusChange) {
        Log.w(LOG_TAG, "onAudioFocusChange " + focusChange);
        // With no open instances, focus is abandoned instead of requested again.
        if (mAudioInstances.size() == 0) {
// if no audio instances running, never refocus
            mAudioManager.abandonAudioFocus(this);
            return;
        }
        // Only permanent loss asks for focus again; transient losses are just logged and left to
        // the system.
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
// Focus was lost, re-ask for focus
            requestAudioFocus();
        } else {
            Log.v(LOG_TAG, "Transient loss of audio focus");
        }
    }

    /**
     * Populates the data structures for determining the output devices
     */
    private void updateDevices(UpdateReason reason) {
        Log.d(AudioDeviceState.LOG_TAG, "Called updateDevices with reason " + reason);

        // Mask off mutually exclusive reasons so we don't generate infinite update messages
        if (UpdateReason.BluetoothAdapterOn == reason) {
            mReasons &= ~UpdateReason.BluetoothAdapterOff.bit;
        } else if (UpdateReason.BluetoothAdapterOff == reason) {
            mReasons &= ~UpdateReason.BluetoothAdapterOn.bit;
        } else if (UpdateReason.BluetoothDeviceConnected == reason) {
            mReasons &= ~UpdateReason.BluetoothDeviceDisconnected.bit;
        } else if (UpdateReason.BluetoothDeviceDisconnected == reason) {
            mReasons &= ~UpdateReason.BluetoothDeviceConnected.bit;
        }

        // Add in new reason
        mReasons |= reason.bit;

        // A new listener is built on each call; its callback reads the connected headsets from the
        // profile proxy and rebuilds both lists in the fixed order slot 0, speakerphone, then
        // Bluetooth.
        BluetoothProfile.ServiceListener bluetoothProfileServiceListener = new BluetoothProfile.ServiceListener() {

            public void onServiceDisconnected(int profile) {
            }

            public void onServiceConnected(int profile, BluetoothProfile proxy) {
                // The real answer has arrived, so the pending poll and timeout are cancelled, and
                // later updates wait for this callback again instead of filling the lists at once.
                Async.removeCallbacks(queryBluetoothTimeoutRunnable);
                Async.removeCallbacks(queryBluetoothRunnable);
                buggyBluetoothQuerying = false;

                Log.d(AudioDeviceState.LOG_TAG, "Entering Bluetooth service callback");
                boolean changed = false;
                synchronized (mPlayoutDevices) {
                    // Counts as changed when fewer than two entries exist or slot 0 of either list
                    // differs from the current wired state; mRecordingDevices is read only when
                    // the playout list has at least two entries.
                    changed |= ((mPlayoutDevices.size() < 2) || ((mPlayoutDevices
                            .get(0) != (mWiredHeadsetIsPlugged ? AudioDeviceState.WIRED_HEADSET
                            : AudioDeviceState.EARPIECE)) || (mRecordingDevices.get(0) != (mWiredHeadsetIsPlugged
                            && mWiredHeadsetHasMic ? AudioDeviceState.WIRED_HEADSET
                            : AudioDeviceState.EARPIECE))));
                    // Snapshots of the old lists, compared against the rebuilt ones below.
                    ArrayList<String> currentPlayoutDevices = new ArrayList<String>(mPlayoutDevices);
                    ArrayList<String> currentRecordingDevices = new ArrayList<String>(mRecordingDevices);
                    mPlayoutDevices.clear();
                    mRecordingDevices.clear();
                    Log.d(AudioDeviceState.LOG_TAG,
                            "updateDevices: "
                                    + (mWiredHeadsetIsPlugged ? AudioDeviceState.WIRED_HEADSET
                                    : AudioDeviceState.EARPIECE));
                    mPlayoutDevices
                            .add(mWiredHeadsetIsPlugged ? AudioDeviceState.WIRED_HEADSET
                                    : AudioDeviceState.EARPIECE);
                    mRecordingDevices
                            .add((mWiredHeadsetIsPlugged && mWiredHeadsetHasMic) ? AudioDeviceState.WIRED_HEADSET
                                    : AudioDeviceState.EARPIECE);

                    Log.d(AudioDeviceState.LOG_TAG, "updateDevices: " + AudioDeviceState.SPEAKERPHONE);
                    mPlayoutDevices.add(AudioDeviceState.SPEAKERPHONE);
                    mRecordingDevices.add(AudioDeviceState.SPEAKERPHONE);

                    // Without BLUETOOTH_CONNECT on Android 12+, the permission is requested and
                    // connected devices are skipped; onPermissionGranted rebuilds the lists once
                    // it is granted.
                    boolean missingBLEPermissions = false;
                    if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)) {
                        // Android 12 or above detected, see if we have permission to access BLUETOOTH_CONNECT before using Bluetooth APIs
                        if (WebRtcAudioUtils.hasPermission(mContext, Manifest.permission.BLUETOOTH_CONNECT)) {
                            missingBLEPermissions = false;
                        } else {
                            missingBLEPermissions = true;
                            Log.w(AudioDeviceState.LOG_TAG,
                                    "Android 12 or above detected and no BLUETOOTH_CONNECT permission granted, skipping connected devices check");
                            String permissions[] = new String[1];
                            permissions[0] = Manifest.permission.BLUETOOTH_CONNECT;
                            AndroidPermissions.requestPermissions(0, permissions);
                        }
                    }

                    if (null != proxy
                            && BluetoothProfile.HEADSET == profile
                            && missingBLEPermissions == false) {
                        List<BluetoothDevice> devices = ((BluetoothHeadset) proxy)
                                .getConnectedDevices();
                        // Each device is compared with the old entry at the same index; for
                        // example, old [Earpiece, SpeakerPhone] with one headset added gives size
                        // 3 > 2, so changed is true.
                        for (BluetoothDevice btDevice : devices) {
                            if (null == btDevice) {
                                continue;
                            }
                            Log.d(AudioDeviceState.LOG_TAG, "updateDevices: "
                                    + AudioDeviceState.BLUETOOTH + btDevice.getName() + " "
                                    + btDevice.getAddress());
                            mPlayoutDevices.add(AudioDeviceState.BLUETOOTH + btDevice.getName());
                            mRecordingDevices
                                    .add(AudioDeviceState.BLUETOOTH + btDevice.getName());
                            changed |= ((currentPlayoutDevices.size() < mPlayoutDevices.size())
                                    || (!(currentPlayoutDevices.get(mPlayoutDevices.size() - 1)).equals(AudioDeviceState.BLUETOOTH
                                    + btDevice.getName())));
                        }
                    }

                    // The proxy is closed after this single read, so every update obtains a fresh
                    // one.
                    bluetoothAdapter.closeProfileProxy(BluetoothProfile.HEADSET, proxy);

                    // Also catches devices that went away, which the per-device loop cannot see.
                    changed |= (currentPlayoutDevices.size() != mPlayoutDevices.size());
                }
                // Update the outputs if something has changed
                if (((UpdateReason.BluetoothAdapterOff.bit & mReasons) > 0)
                        && (mPlayoutDevices.size() > 2)
                        && ((UpdateReason.BluetoothAdapterOn.bit & mReasons) == 0)) {
                    // Bluetooth adapter has turned off - the call-backs become
                    // unstable and report
                    // devices as available when they are not. We need to wait
                    // to process new
                    // Bluetooth devices until the adapter turns back on again.
                    Async.removeCallbacks(queryBluetoothRunnable);
                    Async.postDelayed(queryBluetoothRunnable, 1000);
                    Log.d(AudioDeviceState.LOG_TAG,
                            "Waiting for Bluetooth adapter to turn off...");
                } else if (changed) {
                    // Reasons are cleared before notifying, so a later update starts with a fresh
                    // mask.
                    mReasons = 0;
                    for (Runnable runnable : mAudioDevicesChanged) {
                        Async.post(runnable);
                    }
                } else if ((((UpdateReason.BluetoothDeviceConnected.bit
                        | UpdateReason.BluetoothDeviceDisconnected.bit
                        | UpdateReason.BluetoothAdapterOn.bit) & mReasons) > 0)
                        && (0 == (UpdateReason.WaitingForChange.bit & mReasons))) {
                    // A connect, disconnect or adapter-on was pending but nothing changed, so one
                    // poll runs after 2 seconds. WaitingForChange keeps that poll from arming
                    // another; if it also finds no change, the final branch clears the mask.
                    Async.removeCallbacks(queryBluetoothRunnable);
                    Async.postDelayed(queryBluetoothRunnable, 2000);
                    Log.d(AudioDeviceState.LOG_TAG,
                            "No change in Bluetooth devices detected when we expected a change.");
                    mReasons |= UpdateReason.WaitingForChange.bit;
                } else {
                    mReasons = 0;
                }
            }
        };

        // Only API levels above TIRAMISU need BLUETOOTH_CONNECT before calling
        // getProfileConnectionState.
        boolean hasGetProfileConnectionStatePermission = true;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
            // Android 14 or above detected, see if we have permission to access BLUETOOTH_CONNECT before using Bluetooth APIs
            if (WebRtcAudioUtils.hasPermission(mContext, android.Manifest.permission.BLUETOOTH_CONNECT)) {
                hasGetProfileConnectionStatePermission = true;
            } else {
                hasGetProfileConnectionStatePermission = false;
                Log.w(LOG_TAG,
                        "Android 14 or above detected and no BLUETOOTH_CONNECT permission granted, skipping GetProfileConnectionState calls");
            }
        }

        // hasGetProfileConnectionStatePermission will be false only if we are running on Android 14 or above and the
        // BLUETOOTH_CONNECT permission is not granted. In that case there should be no Bluetooth audio devices available.

        // Whether the device list is populated now instead of waiting for the Bluetooth service callback
        boolean buggyQuerying = buggyBluetoothQuerying;
        // A timeout stops polling and forces an immediate fill with a generic Bluetooth entry.
        if (UpdateReason.TimeoutCallback == reason) {
            Async.removeCallbacks(queryBluetoothTimeoutRunnable);
            Async.removeCallbacks(queryBluetoothRunnable);
            buggyQuerying = true;
            Log.d(LOG_TAG, "Bluetooth query timeout.");
        } else if (hasGetProfileConnectionStatePermission == true
                && (null == bluetoothAdapter
                || BluetoothProfile.STATE_CONNECTED != bluetoothAdapter
                .getProfileConnectionState(BluetoothProfile.HEADSET)
                || !bluetoothAdapter.getProfileProxy(mContext,
                bluetoothProfileServiceListener, BluetoothProfile.HEADSET
        ))) {
            // Reached when the adapter is null, no headset is connected, or getProfileProxy
            // returned false. getProfileProxy is only attempted once a headset reports connected.
            // Without BLUETOOTH_CONNECT on API 34+ this branch is skipped, and the list is filled
            // immediately without Bluetooth devices.
            if (((UpdateReason.BluetoothAdapterOn.bit | UpdateReason.BluetoothDeviceConnected.bit) & mReasons) > 0) {
                // Polls every second while an adapter-on or connect is pending. The 20 second
                // timeout is re-armed only when this run is not itself a poll, so polling does not
                // keep pushing the timeout back.
                Async.removeCallbacks(queryBluetoothRunnable);
                Async.postDelayed(queryBluetoothRunnable, 1000);
                Log.d(AudioDeviceState.LOG_TAG,
                        "Waiting for Bluetooth adapter to turn on or a Bluetooth device to connect...");
                if (UpdateReason.QueryCallback != reason) {
                    Async.removeCallbacks(queryBluetoothTimeoutRunnable);
                    Async.postDelayed(queryBluetoothTimeoutRunnable, 20000);
                }
                buggyQuerying = false;
            } else {
                // No Bluetooth change is expected, so the lists are filled now without a profile
                // callback.
                buggyQuerying = true;
            }
        } else if (UpdateReason.QueryCallback == reason) {
            // The proxy request was issued; another poll follows in 1 second in case the callback
            // never arrives, and the callback cancels it if it does.
            Async.removeCallbacks(queryBluetoothRunnable);
            Async.postDelayed(queryBluetoothRunnable, 1000);
            Log.d(AudioDeviceState.LOG_TAG,
                    "Checking for updated Bluetooth device information...");
        } else if (hasGetProfileConnectionStatePermission == false) {
            // Without the permission on API 34+, no Bluetooth state can be read, so the lists are
            // filled now with no Bluetooth entry.
            buggyQuerying = true;
        } else {
            // The proxy request was issued for a first query; the 20 second timeout forces a fill
            // if the callback never comes.
            Async.removeCallbacks(queryBluetoothTimeoutRunnable);
            Async.postDelayed(queryBluetoothTimeoutRunnable, 20000);
            Log.d(AudioDeviceState.LOG_TAG, "Waiting for Bluetooth device information...");
        }

        // Runs when the timeout fired, when the buggy flag is already set, when no headset change
        // is expected, or when the permission is missing; it rebuilds the lists without the
        // profile callback.
        if (buggyQuerying) {
            Log.d(LOG_TAG, "Populating device list without waiting for Bluetooth devices.");
            boolean changed = false;
            synchronized (mPlayoutDevices) {
                final int oldPlayoutDeviceCount = mPlayoutDevices.size();
                final int oldRecordingDeviceCount = mPlayoutDevices.size();
                // Changed unless slot 0 of both lists already matches the current wired headset
                // and microphone state.
                changed |= ((mPlayoutDevices.size() != 0
                        && mPlayoutDevices.get(0) == (mWiredHeadsetIsPlugged ?
                        AudioDeviceState.WIRED_HEADSET
                        : AudioDeviceState.EARPIECE))
                        && (mRecordingDevices.size() != 0
                        && mRecordingDevices.get(0) == (mWiredHeadsetIsPlugged && mWiredHeadsetHasMic ?
                        AudioDeviceState.WIRED_HEADSET
                        : AudioDeviceState.EARPIECE))) ? false : true;
                mPlayoutDevices.clear();
                mRecordingDevices.clear();
                Log.d(LOG_TAG, "updateDevices: " + (mWiredHeadsetIsPlugged ? AudioDeviceState.WIRED_HEADSET
                        : AudioDeviceState.EARPIECE));
                mPlayoutDevices
                        .add(mWiredHeadsetIsPlugged ? AudioDeviceState.WIRED_HEADSET
                                : AudioDeviceState.EARPIECE);
                mRecordingDevices
                        .add(mWiredHeadsetIsPlugged && mWiredHeadsetHasMic ? AudioDeviceState.WIRED_HEADSET
                                : AudioDeviceState.EARPIECE);

                Log.d(LOG_TAG, "updateDevices: " + AudioDeviceState.SPEAKERPHONE);
                mPlayoutDevices.add(AudioDeviceState.SPEAKERPHONE);
                mRecordingDevices.add(AudioDeviceState.SPEAKERPHONE);

                // Device names are not available on this path, so a single generic entry stands
                // for any connected headset.
                if (hasGetProfileConnectionStatePermission == true
                        && null != bluetoothAdapter
                        && BluetoothProfile.STATE_CONNECTED == bluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET)) {
                    Log.d(LOG_TAG, "updateDevices: " + AudioDeviceState.BLUETOOTH + "Default Device");
                    mPlayoutDevices.add(AudioDeviceState.BLUETOOTH + "Default Device");
                    mRecordingDevices.add(AudioDeviceState.BLUETOOTH + "Default Device");
                } else {
                    if (hasGetProfileConnectionStatePermission == false) {
                        Log.d(LOG_TAG, "updateDevices: skipping GetProfileConnectionState calls");
                    } else {
                        Log.d(LOG_TAG, "updateDevices: Bluetooth headset not connected");
                    }
                }

                // Also counts as changed when the number of entries differs from before, for
                // example when a Default Device entry appears or disappears.
                changed |= ((mPlayoutDevices.size() == oldPlayoutDeviceCount)
                        && (mRecordingDevices.size() == oldRecordingDeviceCount)) ? false : true;
            }

            // The reasons are cleared even when nothing changed, because this path has given its
            // final answer.
            mReasons = 0;
            if (changed) {
                for (Runnable runnable : mAudioDevicesChanged) {
                    Async.post(runnable);
                }
            }
        }
    }

    /**
     * Re-enters updateDevices as a poll; callers cancel any queued copy before scheduling it
     * again.
     */
    private Runnable queryBluetoothRunnable = new Runnable() {

        @Override
        public void run() {
            updateDevices(UpdateReason.QueryCallback);
        }
    };

    /**
     * Sets the buggy flag before updating, so later updates also fill the lists at once until a
     * profile callback clears the flag.
     */
    private Runnable queryBluetoothTimeoutRunnable = new Runnable() {

        @Override
        public void run() {
            buggyBluetoothQuerying = true;
            updateDevices(UpdateReason.TimeoutCallback);
        }
    };
    /**
     * Accumulated UpdateReason bits, updated under updateDevices and cleared whenever a result is
     * final.
     */
    private int mReasons = 0;

    /**
     * Returns number of rendering devices supported by the system
     **/
    private int getPlayoutDeviceCount() {
        int ret = 0;

        synchronized (mPlayoutDevices) {
            ret = mPlayoutDevices.size();
        }

        return ret;
    }

    /**
     * Returns number of devices for capture
     **/
    private int getRecordDeviceCount() {
        int ret = 0;
        // The recording list is guarded by the mPlayoutDevices lock like every other access.
        synchronized (mPlayoutDevices) {
            ret = mRecordingDevices.size();
        }

        return ret;
    }

    /**
     * Returns rendering device name with a given ID
     **/
    private String getPlayoutDeviceName(int index) {
        synchronized (mPlayoutDevices) {
            // An index out of range, including negative, returns the string "Invalid" instead of
            // throwing.
            if (index > -1 && index < mPlayoutDevices.size()) {
                return mPlayoutDevices.get(index);
            } else {
                return "Invalid";
            }
        }
    }

    /**
     * Returns capture device name with a given ID
     **/
    private String getRecordDeviceName(int index) {
        synchronized (mPlayoutDevices) {
            if (index > -1 && index < mRecordingDevices.size()) {
                return mRecordingDevices.get(index);
            } else {
                return "Invalid";
            }
        }
    }

    /**
     * Specify the desired rendering device by a given index.
     * This would be ignored until the next time this audio device is
     * initialized
     **/
    private void setPlayoutDevice(int index) {
        // Not range-checked; the index takes effect only when activateAudioDevice next runs, for
        // example on the next open or restore.
        activeDeviceIndex = index;
    }

    /**
     * Specify the desired capture device with a given index.
     * This would be ignored until the next time this audio device is
     * initialized
     **/
    private void setRecordDevice(int index) {
        // Both lists share one selected index, so choosing a capture device also changes the
        // playout route.
        setPlayoutDevice(index);
    }

    /**
     * Store which objects are using the telecom framework rather than using direct android api
     */

    private void usingTelecomFramework(int hashCode) {
        Log.d(LOG_TAG, "usingTelecomFramework: " + hashCode);
        // Must be called before openAudioDevice for the same hash code, so that the open skips
        // routing; closeAudioDevice removes the entry.
        mTelecomFrameworkInstances.add(hashCode);
    }

    boolean isTelecomFramework(int hashCode) {
        return mTelecomFrameworkInstances.contains(hashCode);
    }

    /**
     * Start playing audio through this device
     **/
    private void openAudioDevice(int hashCode, int streamType) {
        // The instance is recorded before any early return, so mode, focus and restore logic still
        // count it.
        mAudioInstances.append(hashCode, streamType);

        if (WebRtcAudioUtils.runningOnChromeOS()) {
            Log.d(LOG_TAG, "openAudioDevice: " + hashCode + " skipped due to running on Chrome OS");
            return;
        }

        if (mTelecomFrameworkInstances.contains(hashCode)) {
            Log.d(LOG_TAG, "openAudioDevice: " + hashCode + " skipped due to Telecom framework");
            return;
        }

        // Deferred during a native call; restoreAudioAfterNative applies the route after the call
        // has ended.
        if (nativeCallActive) {
            Log.d(LOG_TAG, "openAudioDevice: " + hashCode + " native call in progress..");
            mPendingAudioOpening.add(hashCode);
            return;
        }

        Log.d(LOG_TAG, "openAudioDevice: " + hashCode);
        setCommunicationMode();
        activateAudioDevice();
    }

    /**
     * Stop playout for this stream using this device
     **/
    private void closeAudioDevice(int hashCode, boolean hold) {
        // A hold keeps the route open only on devices that support fast switching; elsewhere it
        // acts as a normal close.
        boolean actuallyHold = hold && supportsFastDeviceSwitching;

        // The default is returned only when the hash code was never opened, so closing an unknown
        // instance does nothing.
        if (-123456 == mAudioInstances.get(hashCode, -123456)) {
            return;
        }
        mAudioInstances.delete(hashCode);

        if (WebRtcAudioUtils.runningOnChromeOS()) {
            Log.d(LOG_TAG, "closeAudioDevice: " + hashCode + " skipped due to running on Chrome OS");
        } else if (mTelecomFrameworkInstances.contains(hashCode)) {
            Log.d(LOG_TAG, "closeAudioDevice: " + hashCode + " skipped due to Telecom framework");
        } else if (!actuallyHold && nativeCallActive) {
            Log.d(LOG_TAG, "closeAudioDevice: " + hashCode + " native call in progress..");
            mPendingAudioClosing.add(hashCode);
        } else if (actuallyHold) {
            Log.d(LOG_TAG, "closeAudioDevice: " + hashCode + " skipped due to hold open");
        } else {
            Log.d(LOG_TAG, "closeAudioDevice: " + hashCode);

            // The route is released only when the last instance closes, but the mode is recomputed
            // on every close.
            if (mAudioInstances.size() == 0) {
                releaseAudioDevice();
            }
            setCommunicationMode();
        }

        // Telecom membership is dropped on every close that got this far, whichever branch ran.
        mTelecomFrameworkInstances.remove(hashCode);
    }

    /**
     * Connects the active audio device(s)
     */
    private void activateAudioDevice() {
        if (WebRtcAudioUtils.runningOnChromeOS()) {
            Log.w(LOG_TAG, "Cannot control playout/record device on Chrome OS.");
            return;
        }
        if (nativeCallActive) {
            Log.w(LOG_TAG, "Can't actiavte requested audio device since there is a native call in progress.");
            return;
        }

        // On devices flagged by isWiredHeadsetBluetoothSwap with a wired headset plugged,
        // Bluetooth choices map to 0 and 0 maps to 2; for example, index 3 becomes 0 and index 0
        // becomes 2, while 1 stays speakerphone.
        int requestedActiveDeviceIndex = activeDeviceIndex;
        if (mWiredHeadsetIsPlugged && WebRtcAudioUtils.isWiredHeadsetBluetoothSwap()) {
            if (1 < activeDeviceIndex) {
                requestedActiveDeviceIndex = 0;
            } else if (activeDeviceIndex == 0) {
                requestedActiveDeviceIndex = 2;
            }
        }

        // Activate Bluetooth if collected previously.
        if ((1 < requestedActiveDeviceIndex) && (mPlayoutDevices.size() > 2)) {
            mAudioManager.setSpeakerphoneOn(false);

            // Set before acquiring because acquireBluetooth does nothing without the request flag.
            bluetoothSCOAudioRequested = true;

            acquireBluetooth();
        } else {
            //use the speakerphone if it's requested or no other output devices are available
            if (1 == requestedActiveDeviceIndex) {
                releaseBluetooth();
                mAudioManager.setSpeakerphoneOn(true);
                Log.d(LOG_TAG,
                        "Activated speakerphone. Speakerphone is on: " + mAudioManager.isSpeakerphoneOn());
            } else {
                releaseBluetooth();
                mAudioManager.setSpeakerphoneOn(false);
                Log.d(LOG_TAG,
                        "Disabled speakerphone. Speakerphone is on: " + mAudioManager.isSpeakerphoneOn());
            }
        }
    }

    /**
     * Disconnects active audio devices
     */
    private void releaseAudioDevice() {
        if (WebRtcAudioUtils.runningOnChromeOS()) {
            Log.w(LOG_TAG, "Cannot control playout/record device on Chrome OS.");
            return;
        }

        if (nativeCallActive) {
            Log.w(LOG_TAG, "Postponing audio device reset until native call has ended");
            return;
        }

        mAudioManager.setSpeakerphoneOn(false);
        releaseBluetooth();
    }

    private boolean isActiveDeviceBluetooth() {
        // Uses the raw selected index, without the wired headset swap applied in
        // activateAudioDevice.
        return activeDeviceIndex > 1;
    }

    // Runs every 1 sec until successful
    private void acquireBluetooth() {
        if (WebRtcAudioUtils.runningOnChromeOS()) {
            Log.w(LOG_TAG, "Cannot control playout/record device on Chrome OS.");
            return;
        }

        Log.d(LOG_TAG, "Attempt to start Bluetooth.");
        // Both queued runnables are cancelled first, so at most one acquire retry is pending.
        if (bluetoothSCOAudioRequested) {
            //Making sure handlers to release are cancelled
            Async.removeCallbacks(releaseBluetoothRunnable);
            Async.removeCallbacks(acquireBluetoothRunnable);

            final BluetoothManager _BluetoothManager = getBluetoothManager();
            if (null != _BluetoothManager) {
                //If we are using the BluetoothManager implementation = no need to mess
                //with any of the settings
                _BluetoothManager.startScoAudio();
            } else {
                // Speakerphone and wired routing are turned off so that SCO takes the audio route.
                mAudioManager.setSpeakerphoneOn(false);
                mAudioManager.setWiredHeadsetOn(false);
                mAudioManager.setBluetoothScoOn(true);

                // The reflective call is tried first, and any exception falls back to
                // startBluetoothSco.
                if (null != startBluetoothScoVirtualCall) {
                    try {
                        Log.d(LOG_TAG, "Platform has startBluetoothScoVirtualCall.");
                        startBluetoothScoVirtualCall.invoke(mAudioManager);
                    } catch (Exception e) {
                        Log.d(LOG_TAG, "Error invoking startBluetoothScoVirtualCall. Falling back to startBluetoothSco.");
                        mAudioManager.startBluetoothSco();
                    }
                } else {
                    Log.d(LOG_TAG, "Platform does not have startBluetoothScoVirtualCall. Using startBluetoothSco.");
                    mAudioManager.startBluetoothSco();
                }

                // We need to periodically call startBluetoothSco because sometimes the bluetooth doesn't start
                if (!bluetoothSCOAudioConnected) {
                    // Retries every second until an SCO CONNECTED broadcast sets the flag or
                    // releaseBluetooth clears the request.
                    Async.postDelayed(acquireBluetoothRunnable, 1000);
                }
            }

        } else {
            Log.d(LOG_TAG,
                    "Bluetooth is connected " + bluetoothSCOAudioConnected
                            + " Bluetooth requested " + bluetoothSCOAudioRequested);
            return;
        }
    }

    private void releaseBluetooth() {
        if (WebRtcAudioUtils.runningOnChromeOS()) {
            Log.w(LOG_TAG, "Cannot control playout/record device on Chrome OS.");
            return;
        }

        Log.d(LOG_TAG, "Attempt to release Bluetooth.");

        // Cleared first so that any acquire retry still in flight exits without restarting SCO.
        bluetoothSCOAudioRequested = false;

        //Making sure handlers to acquire are cancelled
        Async.removeCallbacks(releaseBluetoothRunnable);
        Async.removeCallbacks(acquireBluetoothRunnable);
        {
            final BluetoothManager _BluetoothManager = getBluetoothManager();
            if (null != _BluetoothManager) {
                //If we are using the BluetoothManager implementation = no need to mess
                //with any of the settings
                _BluetoothManager.stopScoAudio();
            } else {
                mAudioManager.setBluetoothScoOn(false);
                mAudioManager.stopBluetoothSco();

                //Will be invoked only if the request to stop wasn't succesfull
                if (bluetoothSCOAudioConnected) {
                    // Retries every second while SCO is still reported connected, until a
                    // DISCONNECTED broadcast clears the flag.
                    Async.postDelayed(releaseBluetoothRunnable, 1000);
                }
            }
        }
    }

    public static void addBTHeadsetStateCallback(Runnable callback) {
        // A single slot: a new callback replaces the previous one.
        mBTHeadsetStateCallback = callback;
    }

    public static void removeBTHeadsetStateCallback(Runnable callback) {
        // Clears the slot whichever callback is passed.
        mBTHeadsetStateCallback = null;
    }

    public static Queue<BTXEventsParser.BTEvent> getBTHeadsetState() {
        // Returns the live queue; callers remove the events they have handled.
        return mBTEventsList;
    }

    /**
     * Returns the Bluetooth company id used for the vendor specific headset event category
     */
    private int getCurrentPairedBluetoothVendor() {
        // Returns a fixed id; BluetoothBroadcastReceiver.init appends it to the vendor headset
        // event category when registering.
        return 85;
    }

}
