package com.lanvino.common.mdm.gd.wrapper_interfaces;

import java.util.Map;

/**
 * The state callbacks of the Good Dynamics (MDM) library, as the app's own type: what the library's
 * authorization screen tells its host activity.
 */
public interface IGoodStateListenerWrapper {
	void onAuthorized();

	void onLocked();

	void onUpdateConfig(Map<String, Object> config);

	void onUpdateEntitlements();

	void onUpdatePolicy(Map<String, Object> permissions);

	void onUpdateServices();

	void onWiped();
}
