/*
 * Keeps one BtDevice for each connected, bonded Bluetooth device whose name matches a supported
 * type, stored in mDevices by hardware address. initialize() looks up the adapter, registers a
 * broadcast receiver for ACL, adapter, headset and noisy-audio events, and runs a first sync. Most
 * of those events re-run updateDevices(), which rebuilds the candidate set from the bonded devices
 * and reconciles it with mDevices. Call-state, display-name and mute changes from the phone side
 * are passed to every tracked device, while button presses and commands from devices come back
 * through mBtDeviceListener and become IPhoneApi calls. destroy() unregisters the receiver that
 * initialize() registered, so it has to come after initialize().
 */
package com.lanvino.common.controller.phone.telecom.bt;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;

import com.lanvino.common.controller.phone.telecom.bt.poly.PolyDevice;
import com.lanvino.common.controller.phone.telecom.phone.IPhoneApi;
import com.lanvino.common.observers.ECallStates;
import com.lanvino.common.permission.PermissionHandler;
import com.lanvino.common.sdkwrapper.CallData;
import com.lanvino.common.util.Log;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class BtManager {
    /**
     * Held weakly, so this manager does not keep the context alive; every use goes through get().
     */
    private final WeakReference<Context> mContextRef;
    /**
     * Phone API that device commands are routed to, also held weakly and read with get() at each
     * use.
     */
    private final WeakReference<IPhoneApi> mPhoneApiRef;
    /**
     * Stays null when the device has no Bluetooth feature, and each path that touches the adapter
     * checks for this first.
     */
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Address-to-device map holding only entries that updateDevices() added; each added entry was
     * bonded, matched a known type and was connected at that moment.
     */
    private final Map<String, BtDevice> mDevices = new HashMap<>();


    public BtManager(Context context, IPhoneApi phoneApi) {
        mContextRef = new WeakReference<>(context);
        mPhoneApiRef = new WeakReference<>(phoneApi);
    }

    /**
     * The receiver is registered even without an adapter, and the first sync runs only if the
     * adapter exists and is on; later changes arrive through the receiver.
     */
    public void initialize() {
        Log.d("initialize()");
        if (mContextRef.get().getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH)) {
            final BluetoothManager bluetoothManager =
                    (BluetoothManager) mContextRef.get().getSystemService(Context.BLUETOOTH_SERVICE);
            mBluetoothAdapter = bluetoothManager.getAdapter();
        }

        IntentFilter intentFilter = new IntentFilter(BluetoothDevice.ACTION_ACL_CONNECTED);
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        intentFilter.addAction(BluetoothDevice.ACTION_FOUND);
        intentFilter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        intentFilter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContextRef.get().registerReceiver(mBluetoothAdapterReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContextRef.get().registerReceiver(mBluetoothAdapterReceiver, intentFilter);
        }

        // ACL and state broadcasts report only later changes, so devices that are already
        // connected must be picked up here.
        if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {
            updateDevices();
        }
    }

    /**
     * Discovery is cancelled only where it can be queried: on S and above that needs
     * BLUETOOTH_SCAN, so without it the check is skipped. Every tracked device is then destroyed
     * and the map is emptied.
     */
    public void destroy() {
        Log.d("destroy()");
        mContextRef.get().unregisterReceiver(mBluetoothAdapterReceiver);
        if (mBluetoothAdapter != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (PermissionHandler.checkPermission(mContextRef.get(), Manifest.permission.BLUETOOTH_SCAN)) {
                    if (mBluetoothAdapter.isDiscovering()) {
                        mBluetoothAdapter.cancelDiscovery();
                    }
                }
            } else if (mBluetoothAdapter.isDiscovering()) {
                mBluetoothAdapter.cancelDiscovery();
            }
        }

        for (BtDevice device : mDevices.values()) {
            device.destroy();
        }
        mDevices.clear();
    }

    /**
     * Forwards the call state to every tracked device; with no tracked devices this does nothing.
     */
    public void onCallStateChange(CallData callData, ECallStates state) {
        for (BtDevice btDevice : mDevices.values()) {
            btDevice.onCallStateChange(callData, state);
        }
    }

    public void setRemoteDisplayName(int callId, String remoteDisplayName) {
        for (BtDevice btDevice : mDevices.values()) {
            btDevice.onSetRemoteDisplayName(callId, remoteDisplayName);
        }
    }

    public void setMicrophoneMute(boolean mute) {
        for (BtDevice btDevice : mDevices.values()) {
            btDevice.onSetMute(mute);
        }
    }

    /**
     * Reconciles mDevices with the current bonded devices. If the adapter or a permission is
     * missing, it returns early and leaves mDevices unchanged, so devices that are already tracked
     * stay in place.
     */
    private void updateDevices() {
        if (mBluetoothAdapter == null) {
            Log.w("updateDevices - Bluetooth adapter not available");
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            Set<String> permissionNames = new HashSet<>();
            permissionNames.add(Manifest.permission.BLUETOOTH_CONNECT);
            permissionNames.add(Manifest.permission.BLUETOOTH_SCAN);
            // Any non-empty result from the multi-permission check stops the sync before the
            // adapter is queried.
            if (!PermissionHandler.checkMultiplePermissions(mContextRef.get(), permissionNames).isEmpty()) {
                Log.d("updateDevices - no bluetooth permissions");
                return;
            }
        }

        // BLUETOOTH_SCAN is checked here only on S and above, where it exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                && ActivityCompat.checkSelfPermission(mContextRef.get(), Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        // Discovery is cancelled before the bonded set is read. Empty-bond discovery below calls
        // back here through ACTION_FOUND, so the first found device cancels the scan again.
        if (mBluetoothAdapter.isDiscovering()) {
            mBluetoothAdapter.cancelDiscovery();
        }

        // The whole rebuild runs under the map's lock so the remove and add passes see one
        // consistent map.
        synchronized (mDevices) {
            Set<BluetoothDevice> bluetoothDevices = mBluetoothAdapter.getBondedDevices();
            Map<String, BtDevice> btDevices = new HashMap<>();
            // Only when there are no bonded devices at all does discovery start; each device found
            // then arrives as ACTION_FOUND and triggers another sync.
            if (bluetoothDevices.size() > 0) {
                for (BluetoothDevice device : bluetoothDevices) {
                    String deviceName = device.getName();
                    // The type is chosen from the device name alone, and only PolyElara gets a
                    // handler object.
                    BtDeviceType deviceType = BtDeviceType.matchDevice(deviceName);
                    switch (deviceType) {
                        case PolyElara:
                            Log.d("updateDevices - recognised device: " + deviceName);

                            // A fresh PolyDevice is built for each matching bonded device on every
                            // sync, whether or not it is connected; init() is called only later,
                            // for the ones that are added to mDevices.
                            BtDevice btDevice = new PolyDevice(mContextRef.get(),
                                    device, mBtDeviceListener, mPhoneApiRef.get());
                            btDevices.put(device.getAddress(), btDevice);

                            break;

                        case Unknown:
                            // ignoring unknown device
                            Log.d("updateDevices - unknown device: " + deviceName);
                            break;

                        default:
                            // no handler for this device type
                    }
                }
            } else {
                // no bonded devices, start discovery
                mBluetoothAdapter.startDiscovery();
            }

            // destroy devices that are no longer bonded or connected
            Iterator<BtDevice> iterator = mDevices.values().iterator();
            // Removal pass: a tracked device is destroyed and dropped if its address no longer
            // appears among the bonded matches or it is no longer connected. destroy() runs before
            // remove so the object is torn down while still reachable.
            while (iterator.hasNext()) {
                BtDevice btDevice = iterator.next();
                if (!btDevices.containsKey(btDevice.getBluetoothDevice().getAddress())
                        || !isConnected(btDevice.getBluetoothDevice())) {
                    btDevice.destroy();
                    iterator.remove();
                }
            }

            // create new devices
            for (BtDevice btDevice : btDevices.values()) {
                // Add pass: a candidate is added only if its address is not tracked yet and it is
                // connected, so existing entries keep their object and state. For example, with A
                // tracked and connected and B bonded but disconnected, A stays as it was and B's
                // new object is not added.
                if (!mDevices.containsKey(btDevice.getBluetoothDevice().getAddress())
                        && isConnected(btDevice.getBluetoothDevice())) {
                    mDevices.put(btDevice.getBluetoothDevice().getAddress(), btDevice);
                    // init() is called after the entry is in the map, with the shared adapter.
                    btDevice.init(mBluetoothAdapter);
                }
            }
        }
    }

    /**
     * The connection check calls a method found by name through reflection. Any failure in lookup
     * or invocation is rethrown as IllegalStateException, which leaves updateDevices() partway
     * through.
     */
    private boolean isConnected(BluetoothDevice bluetoothDevice) {
        try {
            Method method = bluetoothDevice.getClass().getMethod("isConnected");
            return (boolean) method.invoke(bluetoothDevice);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Handles every registered action: each device or connection change leads to a full sync, and
     * the noisy-audio action is only logged.
     */
    private final BroadcastReceiver mBluetoothAdapterReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null) {
                // On S and above, without BLUETOOTH_CONNECT every action is dropped, including the log lines.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                        && PackageManager.PERMISSION_GRANTED != ActivityCompat.checkSelfPermission(mContextRef.get(), Manifest.permission.BLUETOOTH_CONNECT)) {
                    // permission denied
                    return;
                }

                if (action.equals(BluetoothDevice.ACTION_ACL_CONNECTED)) {
                    BluetoothDevice bluetoothDevice;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        // On API 33 and above the typed getParcelableExtra overload is used; older
                        // releases use the untyped one.
                        bluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE, BluetoothDevice.class);
                    } else {
                        //noinspection deprecation
                        bluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    }
                    // requireNonNull throws if the broadcast carries no device extra, so
                    // updateDevices() is not reached in that case.
                    Log.d("Received ACTION_ACL_CONNECTED "
                            + Objects.requireNonNull(bluetoothDevice).getName()
                            + " " + bluetoothDevice.getAddress());
                    updateDevices();

                } else if (action.equals(BluetoothDevice.ACTION_ACL_DISCONNECTED)) {
                    BluetoothDevice bluetoothDevice;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        bluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE, BluetoothDevice.class);
                    } else {
                        //noinspection deprecation
                        bluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    }
                    Log.d("Received ACTION_ACL_DISCONNECTED "
                            + Objects.requireNonNull(bluetoothDevice).getName()
                            + " " + bluetoothDevice.getAddress());
                    // Disconnects also go through the full sync, whose removal pass drops the
                    // device that is no longer connected.
                    updateDevices();

                } else if (action.equals(BluetoothDevice.ACTION_FOUND)) {
                    BluetoothDevice bluetoothDevice;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        bluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE, BluetoothDevice.class);
                    } else {
                        //noinspection deprecation
                        bluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    }
                    Log.d("Received BluetoothDevice.ACTION_FOUND "
                            + Objects.requireNonNull(bluetoothDevice).getName()
                            + " " + bluetoothDevice.getAddress());
                    // Each device found during discovery starts a sync, which first cancels the
                    // discovery that is running.
                    updateDevices();

                } else if (action.equals(AudioManager.ACTION_AUDIO_BECOMING_NOISY)) {
                    Log.d("Received ACTION_AUDIO_BECOMING_NOISY");

                } else if (intent.getAction().equals(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED)) {
                    // A default of -1 marks a missing extra; these values are only logged, and the
                    // sync runs in any case.
                    int connectionState = intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, -1);
                    int prevConnectionState = intent.getIntExtra(BluetoothAdapter.EXTRA_PREVIOUS_CONNECTION_STATE, -1);
                    Log.d("Received BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED with state "
                            + connectionState
                            + " previous state "
                            + prevConnectionState);
                    updateDevices();

                } else if (intent.getAction().equals(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)) {
                    // Profile states are read with -1 as the missing default, and like the adapter
                    // states above they only go to the log.
                    int connectionState = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, -1);
                    int prevConnectionState = intent.getIntExtra(BluetoothProfile.EXTRA_PREVIOUS_STATE, -1);
                    BluetoothDevice bluetoothDevice;

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        bluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE, BluetoothDevice.class);
                    } else {
                        //noinspection deprecation
                        bluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    }

                    Log.d("Received BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED for "
                            + Objects.requireNonNull(bluetoothDevice).getName()
                            + " " + bluetoothDevice.getAddress()
                            + " with state " + connectionState
                            + " previous state " + prevConnectionState);
                    updateDevices();
                } else if (intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                    int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                    int prevState = intent.getIntExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, -1);
                    Log.d("Received BluetoothAdapter.ACTION_STATE_CHANGED with state "
                            + state
                            + " previous state "
                            + prevState);

                    // A sync runs only on a real transition into ON or OFF. For example,
                    // TURNING_ON to ON triggers it, ON to TURNING_OFF does not, and an OFF report
                    // with a previous state of OFF does not.
                    if (BluetoothAdapter.STATE_OFF == state && BluetoothAdapter.STATE_OFF != prevState
                            || BluetoothAdapter.STATE_ON == state && BluetoothAdapter.STATE_ON != prevState) {
                        updateDevices();
                    }

                } else if (action.equals(BluetoothHeadset.ACTION_VENDOR_SPECIFIC_HEADSET_EVENT)) {
                    // requireNonNull throws if the event has no extras bundle.
                    Log.d("Received BluetoothHeadset.ACTION_VENDOR_SPECIFIC_HEADSET_EVENT "
                            + Objects.requireNonNull(intent.getExtras()));
                }
            }
        }
    };

    /**
     * Turns device input into phone actions; input from device types other than PolyElara is
     * ignored.
     */
    private final IBtDeviceListener mBtDeviceListener = new IBtDeviceListener() {
        @Override
        public void onButtonPressed(BtDevice device, int buttonId) {
            if (device.getType() == BtDeviceType.PolyElara) {
                if (buttonId == 1) {
                    // Button 1 shows the phone UI, with -1 passed as the argument.
                    mPhoneApiRef.get().showUi(-1);
                }
            }
        }

        @Override
        public void onExecuteCommand(BtDevice device, int commandId, Object commandValue) {
            if (device.getType() == BtDeviceType.PolyElara) {
                // Command ids pick how commandValue is cast: 1 is a String address to dial, 2 a
                // Boolean mute flag, 3 an int call action and 4 a char DTMF digit. A value of the
                // wrong type throws ClassCastException.
                if (commandId == 1) {
                    // starting new call
                    String address = (String) commandValue;
                    mPhoneApiRef.get().call(address, null, "other");

                } else if (commandId == 2) {
                    // setting microphone mute
                    boolean mute = (Boolean) commandValue;
                    mPhoneApiRef.get().setMute(mute);

                } else if (commandId == 3) {
                    // CallActions
                    int callAction = (int) commandValue;
                    // The active-call list is read once, and the chosen action is applied to each
                    // call in that list.
                    List<Integer> activeCalls = mPhoneApiRef.get().getActiveCalls();
                    switch (callAction) {
                        case 0:
                            // answer all active calls
                            for (int callId : activeCalls) {
                                mPhoneApiRef.get().answer(callId, true);
                            }
                            break;

                        case 3:
                            // hold all active calls
                            for (int callId : activeCalls) {
                                mPhoneApiRef.get().hold(callId);
                            }
                            break;

                        case 1:
                            // hang up all active calls
                            for (int callId : activeCalls) {
                                mPhoneApiRef.get().hangup(callId);
                            }
                            break;

                        case 2:
                            // decline incoming calls, hang up the rest
                            for (int callId : activeCalls) {
                                // Incoming calls, and early calls whose getDirection() is 1, are
                                // declined; every other active call is hung up.
                                CallData call = mPhoneApiRef.get().getCall(callId);
                                ECallStates state = call.getCallState();
                                if (state == ECallStates.STATE_INCOMING || (state == ECallStates.STATE_EARLY && call.getDirection() == 1)) {
                                    mPhoneApiRef.get().decline(callId);
                                } else {
                                    mPhoneApiRef.get().hangup(callId);
                                }
                            }
                            break;

                        case 4:
                            // resume all active calls
                            for (int callId : activeCalls) {
                                mPhoneApiRef.get().resume(callId);
                            }
                            break;

                        default:
                            // Unrecognised actions are only logged, and no call is changed.
                            Log.w("Unknown call action: " + callAction);
                            break;
                    }

                } else if (commandId == 4) {
                    // send DTMF
                    char dtmfValue = (char) commandValue;
                    // The digit is sent to every active call, not just one; with no active calls
                    // nothing is sent.
                    List<Integer> activeCalls = mPhoneApiRef.get().getActiveCalls();
                    for (int callId : activeCalls) {
                        mPhoneApiRef.get().sendDtmf(callId, String.valueOf(dtmfValue), true);
                    }
                }
            }
        }
    };
}
