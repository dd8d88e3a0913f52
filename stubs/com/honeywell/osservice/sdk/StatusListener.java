// Stand-in for the vendor OS service's binding listener.
package com.honeywell.osservice.sdk;

public interface StatusListener {
	void onReady();

	void onError(String error);
}
