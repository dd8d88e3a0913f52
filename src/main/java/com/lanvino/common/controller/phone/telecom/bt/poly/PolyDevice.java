package com.lanvino.common.controller.phone.telecom.bt.poly;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.lanvino.common.controller.phone.telecom.bt.BtDevice;
import com.lanvino.common.controller.phone.telecom.bt.BtDeviceType;
import com.lanvino.common.controller.phone.telecom.bt.IBtDeviceListener;
import com.lanvino.common.controller.phone.telecom.phone.IPhoneApi;
import com.lanvino.common.observers.ECallStates;
import com.lanvino.common.sdkwrapper.CallData;
import com.lanvino.common.util.Log;

import java.lang.ref.WeakReference;

/**
 * Stand-in for the Poly Elara headset driver: the headset's own protocol is not available, so the
 * device is tracked (BtManager keeps it while it is bonded and connected) but sends and receives
 * no headset commands.
 */
public class PolyDevice extends BtDevice {

    private final WeakReference<Context> mContextRef;
    private final WeakReference<IPhoneApi> mPhoneApiRef;

    public PolyDevice(Context context, BluetoothDevice device, IBtDeviceListener listener, IPhoneApi phoneApi) {
        super(device, BtDeviceType.PolyElara, listener);
        mContextRef = new WeakReference<>(context);
        mPhoneApiRef = new WeakReference<>(phoneApi);
    }

    @Override
    public void init(BluetoothAdapter adapter) {
        Log.d("init - Poly device " + getBluetoothDevice().getAddress());
    }

    @Override
    public void destroy() {
        Log.d("destroy - Poly device " + getBluetoothDevice().getAddress());
    }

    @Override
    public void onCallStateChange(CallData callData, ECallStates state) {
    }

    @Override
    public void onSetRemoteDisplayName(int callId, String remoteDisplayName) {
    }

    @Override
    public void onSetMute(boolean mute) {
    }
}
