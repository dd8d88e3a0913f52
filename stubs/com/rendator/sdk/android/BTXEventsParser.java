// Stand-in for the SDK's Bluetooth headset vendor event parser: reads the +XEVENT command and its arguments from the intent.
package com.rendator.sdk.android;

import android.bluetooth.BluetoothHeadset;
import android.content.Intent;

public class BTXEventsParser {
	/** One vendor event: its name (BATTERY, BUTTON, USER-AGENT, ...) and arguments as sent. */
	public static class BTEvent {
		public final String name;
		public final Object[] args;

		BTEvent(String name, Object[] args) {
			this.name = name;
			this.args = args;
		}
	}

	private final Intent mIntent;
	private BTEvent mEvent;

	public BTXEventsParser(Intent intent) {
		mIntent = intent;
	}

	/** Only +XEVENT commands with at least a name are taken; anything else leaves no event. */
	public void parse() {
		String command = mIntent.getStringExtra(BluetoothHeadset.EXTRA_VENDOR_SPECIFIC_HEADSET_EVENT_CMD);
		Object[] args = (Object[]) mIntent.getSerializableExtra(BluetoothHeadset.EXTRA_VENDOR_SPECIFIC_HEADSET_EVENT_ARGS);
		if (!"+XEVENT".equals(command) || args == null || args.length == 0 || !(args[0] instanceof String)) {
			mEvent = null;
			return;
		}
		Object[] rest = new Object[args.length - 1];
		System.arraycopy(args, 1, rest, 0, rest.length);
		mEvent = new BTEvent((String) args[0], rest);
	}

	public BTEvent getEvent() {
		return mEvent;
	}
}
