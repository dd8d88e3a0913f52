// Stand-in for the vendor OS service's asynchronous result callback.
package com.honeywell.osservice.sdk;

import android.os.Bundle;

public interface OSSDKCallback {
	/** The result of an asynchronous call; it holds an error code when the call failed. */
	void onResult(Bundle result);
}
