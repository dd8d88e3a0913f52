/*
 * Holds a Bluetooth device with its recognised type and the listener it reports button presses and
 * command requests to. Subclasses supply setup and teardown and react to call state, remote
 * display name and mute changes.
 */
package com.lanvino.common.controller.phone.telecom.bt;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.lanvino.common.observers.ECallStates;
import com.lanvino.common.sdkwrapper.CallData;

/**
 * A connected Bluetooth device with its own call handling, tracked by BtManager while it is
 * bonded and connected.
 */
public abstract class BtDevice {

    private final BluetoothDevice mBluetoothDevice;
    private final BtDeviceType mType;
    /**
     * Protected so subclasses can send button presses and command requests back to the listener.
     */
    protected final IBtDeviceListener mListener;

    protected BtDevice(BluetoothDevice bluetoothDevice, BtDeviceType type, IBtDeviceListener listener) {
        mBluetoothDevice = bluetoothDevice;
        mType = type;
        mListener = listener;
    }

    public BluetoothDevice getBluetoothDevice() {
        return mBluetoothDevice;
    }

    public BtDeviceType getType() {
        return mType;
    }

    /**
     * Receives the adapter at setup; what is set up is left to the subclass.
     */
    public abstract void init(BluetoothAdapter adapter);

    public abstract void destroy();

    public abstract void onCallStateChange(CallData callData, ECallStates state);

    public abstract void onSetRemoteDisplayName(int callId, String remoteDisplayName);

    public abstract void onSetMute(boolean mute);
}
