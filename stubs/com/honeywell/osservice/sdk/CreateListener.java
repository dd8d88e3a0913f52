// Stand-in for the vendor OS service's manager-creation listener.
package com.honeywell.osservice.sdk;

public interface CreateListener<T> {
	void onCreate(T manager);

	void onError(String error);
}
