/*
 * Reports Android connectivity changes to native code. A process-wide instance keeps a set of
 * instance ids and registers a CONNECTIVITY_ACTION receiver and a network callback when the first
 * id is enabled; it removes them when the last id is disabled. Each broadcast is reduced to None,
 * WiFi (Wi-Fi, Bluetooth or Ethernet) or WWAN (any other type) and passed to onNetworkChange, and
 * private DNS transitions go to onPrivateDnsChange. A context must be available, via setContext or
 * Utils.mContext, before enabling.
 */
package com.rendator.sdk.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.NetworkRequest;

import com.rendator.sdk.Log;

import java.util.HashSet;

@SuppressWarnings("deprecation")
public final class NetworkChangeManager {

    private static final String LOG_TAG = "CPCAPI2 NetworkChangeManager";

    private static NetworkChangeManager mInstance = null;
    private Context mAppContext = null;
    private ConnectivityManager mConnectionMgr;
    /**
     * Ids of callers that want notifications; as a set, enabling the same id twice needs only one
     * disable to remove it.
     */
    private HashSet<Integer> mReceivers = new HashSet<Integer>();
    private boolean mIntentsAreRegistered = false;
    /**
     * Becomes true once the first broadcast has been handled; unregisterIntents does not reset it.
     */
    private boolean mInitialized = false;
    /**
     * Network type sampled at registration, used to skip the first broadcast when it reports the
     * same type.
     */
    private int mConnectionAtStartup = ConnectionType_None;

    /**
     * Last private DNS state forwarded; starting at false means a first callback reporting true is
     * forwarded.
     */
    private boolean mSecureDNS = false;
    private ConnectivityManager.NetworkCallback networkCb = null;

    /**
     * Codes passed to onNetworkChange and returned by getNetworkTransport.
     */
    static final int ConnectionType_None = 0;
    static final int ConnectionType_WiFi = 1;
    static final int ConnectionType_WWAN = 2;

    static NetworkChangeManager Instance() {
        if (mInstance == null)
            mInstance = new NetworkChangeManager();
	return mInstance;
    }

    private NetworkChangeManager() {
    }

    void setContext(Context c) {
        Log.v(LOG_TAG, "Set context for the network change manager");
        mAppContext = c;
        mConnectionMgr = (ConnectivityManager)c.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Only the first id while unregistered triggers registration; later ids just join the set.
     */
    void enableNetworkChangeManager(int instance_id, Context c) {
        mReceivers.add(instance_id);
        if (mReceivers.size() > 0 && !mIntentsAreRegistered) {
            registerIntents(c);
        }
    }

    /**
     * Falls back to the application context of Utils.mContext; if neither is set, the id is not
     * recorded at all.
     */
    void enableNetworkChangeManager(int instance_id) {
        if (mAppContext == null) {
            if (Utils.mContext == null) {
                Log.e(LOG_TAG, "SDK context not set!");
                return;
            }
            setContext(Utils.mContext.getApplicationContext());
        }
        enableNetworkChangeManager(instance_id, mAppContext);
    }

    void disableNetworkChangeManager(int instance_id) {
        mReceivers.remove(new Integer(instance_id));
        // Removing an unknown id changes nothing; listeners stay until the set becomes empty.
        if (mReceivers.size() == 0 && mIntentsAreRegistered) {
            unregisterIntents();
        }
    }

    private void registerIntents(Context c) {
        Log.v(LOG_TAG, "Registering to receive CONNECTIVITY_CHANGE events");

        // Returning here leaves mIntentsAreRegistered false, so a later enable tries again.
        if (mConnectionMgr == null) {
            Log.v(LOG_TAG, "NetworkChangeManager_Android::registerIntents(): connectivity manager not initialized");
            return;
        }
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // The receiver is registered on mAppContext rather than on c.
        mAppContext.registerReceiver(mReceiver, intentFilter);
        mIntentsAreRegistered = true;

        // Baseline for the first broadcast; if no active network, mConnectionAtStartup keeps its
        // previous value, None at first.
        NetworkInfo ni = mConnectionMgr.getActiveNetworkInfo();
        if (ni == null) {
            Log.v(LOG_TAG, "NetworkChangeManager_Android::registerIntents(): active network info not initialized");
        } else {
            int type = ni.getType();
            if (type == ConnectivityManager.TYPE_WIFI ||
                    type == ConnectivityManager.TYPE_BLUETOOTH ||
                    type == ConnectivityManager.TYPE_ETHERNET) {
                mConnectionAtStartup = ConnectionType_WiFi;
            } else {
                mConnectionAtStartup = ConnectionType_WWAN;
            }
        }

        // Forwards only transitions: false to true calls onPrivateDnsChange(true) once, and
        // further callbacks reporting true call nothing.
        networkCb = new ConnectivityManager.NetworkCallback() {
                public void onLinkPropertiesChanged (Network network, LinkProperties linkProperties) {
                    boolean secureDNS = linkProperties.isPrivateDnsActive();
                    if (secureDNS != mSecureDNS) {
                        Log.v(LOG_TAG, "onLinkPropertiesChanged received, isPrivateDnsActive changed (" + mSecureDNS + "->" + secureDNS + ")");
                        mSecureDNS = secureDNS;
                        Log.v(LOG_TAG, "JNI invoking NetworkChangeManager_Android::onPrivateDnsChange(" + secureDNS + ")");
                        onPrivateDnsChange(secureDNS);
                    }
                }
            };
        // The request is built with no added criteria.
        mConnectionMgr.registerNetworkCallback(new NetworkRequest.Builder().build(), networkCb);
    }

    private void unregisterIntents() {
        Log.v(LOG_TAG, "Unregistering receiver for CONNECTIVITY_CHANGE events");
        // Callers reach this only while mIntentsAreRegistered is true, since unregisterReceiver
        // throws for a receiver that is not registered.
        mAppContext.unregisterReceiver(mReceiver);
        if (networkCb != null && mConnectionMgr != null) {
            mConnectionMgr.unregisterNetworkCallback(networkCb);
        }
        mIntentsAreRegistered = false;
    }

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Once initialized, a sticky replay of the last broadcast (such as the one delivered
            // on re-registration) is dropped.
            if (mInitialized && isInitialStickyBroadcast()) {
                Log.v(LOG_TAG, "Ignoring sticky CONNECTIVITY_CHANGE");
                return;
            }

            Log.v(LOG_TAG, "Received CONNECTIVITY_CHANGE event");

            if(!intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                Log.v(LOG_TAG, "Wrong intent");
                return;
            }

            int connectionType = ConnectionType_None;
            NetworkInfo ni;
            // An explicit no-connectivity broadcast leaves the type at None without querying the
            // manager.
            if (intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)) {
                Log.v(LOG_TAG, "NetworkChangeManager_Android::onNetworkChange(): no connectivity");
                ni = null;
            } else {
                if (mConnectionMgr != null) {
                    ni = mConnectionMgr.getActiveNetworkInfo();
                } else {
                    ni = null;
                }
                if (ni == null) // fall back to the network info carried by the intent
                    ni = intent.getParcelableExtra(ConnectivityManager.EXTRA_OTHER_NETWORK_INFO);
                // With neither the active nor the intent's network info, the type stays None and
                // is still reported below.
                if (ni == null) {
                    Log.v(LOG_TAG, "NetworkChangeManager_Android::onNetworkChange(): no connectivity even on non-active network");
                } else {
                    int type = ni.getType();
                    if (type == ConnectivityManager.TYPE_WIFI ||
                            type == ConnectivityManager.TYPE_BLUETOOTH ||
                            type == ConnectivityManager.TYPE_ETHERNET) {
                        connectionType = ConnectionType_WiFi;
                    } else {
                        connectionType = ConnectionType_WWAN;
                    }
                }
            }
            
            // Example: registration saw WiFi; a first broadcast reporting WiFi calls nothing,
            // while one reporting WWAN calls onNetworkChange(2). Every later broadcast is
            // forwarded even if unchanged.
            if (mInitialized) {
                Log.v(LOG_TAG, "JNI invoking NetworkChangeManager_Android::onNetworkChange");
                onNetworkChange(connectionType);
            } else {
                mInitialized = true;
                if (connectionType != mConnectionAtStartup) {
                    Log.v(LOG_TAG, "JNI invoking NetworkChangeManager_Android::onNetworkChange(" + connectionType + ")");
                    onNetworkChange(connectionType);
                }
            }
        }
    };

    /**
     * Polls the current active network with the same mapping as the receiver, returning None when
     * the manager or network info is missing; it changes no state.
     */
    int getNetworkTransport() {
        if (mConnectionMgr == null) {
            Log.v(LOG_TAG, "NetworkChangeManager_Android::getNetworkTransport(): connectivity manager not initialized");
            return ConnectionType_None;
        }
        NetworkInfo ni = mConnectionMgr.getActiveNetworkInfo();
        if (ni == null) {
            Log.v(LOG_TAG, "NetworkChangeManager_Android::getNetworkTransport(): active network info not initialized");
            return ConnectionType_None;
        }
        int tp = ni.getType();
        if (tp == ConnectivityManager.TYPE_WIFI ||
                tp == ConnectivityManager.TYPE_BLUETOOTH ||
                tp == ConnectivityManager.TYPE_ETHERNET) {
            return ConnectionType_WiFi;
        } else {
            return ConnectionType_WWAN;
        }
    }

    /**
     * Static natives, so the receiver and callback can call them without passing this instance.
     */
    private static native void onNetworkChange(int connectionType);
    private static native void onPrivateDnsChange(boolean secureDNS);
}
