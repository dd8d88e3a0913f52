package com.lanvino.common.controller.phone.telecom.bt;

/**
 * Told by a Bluetooth device when one of its buttons is pressed or it asks for a call command
 * (1 new call, 2 microphone mute, 3 call action, 4 DTMF).
 */
public interface IBtDeviceListener {

    void onButtonPressed(BtDevice device, int buttonId);

    void onExecuteCommand(BtDevice device, int commandId, Object commandValue);
}
