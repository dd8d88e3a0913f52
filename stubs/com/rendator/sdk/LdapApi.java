// Stand-in for the SDK's LDAP client: the loopback server is a directory of its registered SIP users; any other server is unreachable.
package com.rendator.sdk;

import com.rendator.sdk.handler.LdapHandler;
import com.rendator.sdk.pb.Ldap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * connect() answers Connecting, then Connected when the server URL names this machine, else an
 * LdapConnectionError and Disconnected (as a client that reaches no server). A search matches the
 * query (ignoring case) against the asked fields of each registered SIP user of the loopback
 * server; no match ends in LdapNoResults.
 */
public class LdapApi {
	private interface Dispatch {
		void to(LdapHandler h);
	}

	private static final class Client {
		String serverUrl = "";
		boolean connected;
	}

	private final List<LdapHandler> mHandlers = new CopyOnWriteArrayList<LdapHandler>();
	private final Map<Integer, Client> mClients = new HashMap<Integer, Client>();

	private LdapApi() {
	}

	public static LdapApi get(SipPhone phone) {
		if (phone == null) {
			return null;
		}
		return phone.module(LdapApi.class, new SipPhone.ModuleFactory<LdapApi>() {
			@Override
			public LdapApi create() {
				return new LdapApi();
			}
		});
	}

	public List<LdapHandler> getHandlers() {
		return mHandlers;
	}

	public void addHandler(LdapHandler handler) {
		if (!mHandlers.contains(handler)) {
			mHandlers.add(handler);
		}
	}

	public void removeHandler(LdapHandler handler) {
		mHandlers.remove(handler);
	}

	public synchronized int create() {
		int handle = SipPhone.nextHandle();
		mClients.put(handle, new Client());
		return handle;
	}

	public synchronized int applySettings(int handle, Ldap.LdapClientSettings settings) {
		Client c = mClients.get(handle);
		if (c == null) {
			return -1;
		}
		c.serverUrl = settings == null || settings.getNano().serverUrl == null ? "" : settings.getNano().serverUrl;
		return 0;
	}

	public int connect(final int handle) {
		final Client c;
		synchronized (this) {
			c = mClients.get(handle);
		}
		if (c == null) {
			error(handle, Ldap.LdapErrorType.LdapConnectionError, "unknown LDAP client " + handle);
			return -1;
		}
		state(handle, Ldap.LdapState.Connecting);
		String host = LoopbackNetwork.hostOf(c.serverUrl);
		if (host != null && !host.isEmpty() && LoopbackNetwork.isThisMachine(host)) {
			c.connected = true;
			state(handle, Ldap.LdapState.Connected);
		} else {
			c.connected = false;
			error(handle, Ldap.LdapErrorType.LdapConnectionError, "Can't contact LDAP server " + c.serverUrl);
			state(handle, Ldap.LdapState.Disconnected);
		}
		return 0;
	}

	public int search(final int handle, String query, String baseDn, List<String> fields) {
		Client c;
		synchronized (this) {
			c = mClients.get(handle);
		}
		if (c == null || !c.connected) {
			error(handle, Ldap.LdapErrorType.LdapSearchError, "not connected");
			return -1;
		}
		String q = query == null ? "" : query.trim().toLowerCase(Locale.US);
		List<com.rendator.sdk.pb.nano.Ldap.LdapDataEntry> found = new ArrayList<com.rendator.sdk.pb.nano.Ldap.LdapDataEntry>();
		for (String user : LoopbackNetwork.get().sipUsers()) {
			com.rendator.sdk.pb.nano.Ldap.LdapDataEntry e = new com.rendator.sdk.pb.nano.Ldap.LdapDataEntry();
			e.displayName = user;
			e.firstName = user;
			e.softphone = user;
			if (LoopbackNetwork.get().xmppUserExists(user + "@" + LoopbackNetwork.hostOf(c.serverUrl))) {
				e.jabber = user + "@" + LoopbackNetwork.hostOf(c.serverUrl);
			}
			if (matches(e, q, fields)) {
				found.add(e);
			}
		}
		if (found.isEmpty()) {
			error(handle, Ldap.LdapErrorType.LdapNoResults, "no entries match " + query);
			return 0;
		}
		final com.rendator.sdk.pb.nano.Ldap.LdapEvents.OnLdapDataEvent nano = new com.rendator.sdk.pb.nano.Ldap.LdapEvents.OnLdapDataEvent();
		nano.dataEntry = found.toArray(new com.rendator.sdk.pb.nano.Ldap.LdapDataEntry[0]);
		fire(handle, new Dispatch() {
			@Override
			public void to(LdapHandler h) {
				h.onLdapData(handle, new Ldap.onLdapDataEvent(nano));
			}
		});
		return 0;
	}

	private static boolean matches(com.rendator.sdk.pb.nano.Ldap.LdapDataEntry e, String q, List<String> fields) {
		if (fields == null) {
			return false;
		}
		for (String f : fields) {
			String v = null;
			if ("DisplayName".equals(f)) {
				v = e.displayName;
			} else if ("FirstName".equals(f)) {
				v = e.firstName;
			} else if ("LastName".equals(f)) {
				v = e.lastName;
			} else if ("Softphone".equals(f)) {
				v = e.softphone;
			} else if ("Jabber".equals(f)) {
				v = e.jabber;
			} else if ("Email".equals(f)) {
				v = e.email;
			}
			if (v != null && !v.isEmpty() && v.toLowerCase(Locale.US).contains(q)) {
				return true;
			}
		}
		return false;
	}

	public int disconnect(int handle) {
		Client c;
		synchronized (this) {
			c = mClients.get(handle);
		}
		if (c != null && c.connected) {
			c.connected = false;
			state(handle, Ldap.LdapState.Disconnected);
		}
		return 0;
	}

	public synchronized int destroy(int handle) {
		mClients.remove(handle);
		return 0;
	}

	private void state(final int handle, Ldap.LdapState state) {
		final com.rendator.sdk.pb.nano.Ldap.LdapEvents.OnStateChangedEvent nano = new com.rendator.sdk.pb.nano.Ldap.LdapEvents.OnStateChangedEvent();
		nano.ldapClientHandle = handle;
		nano.state = state.getValue();
		fire(handle, new Dispatch() {
			@Override
			public void to(LdapHandler h) {
				h.onStateChanged(handle, new Ldap.onStateChangedEvent(nano));
			}
		});
	}

	private void error(final int handle, Ldap.LdapErrorType type, String text) {
		final com.rendator.sdk.pb.nano.Ldap.LdapEvents.OnErrorEvent nano = new com.rendator.sdk.pb.nano.Ldap.LdapEvents.OnErrorEvent();
		nano.errorType = type.getValue();
		nano.errorText = text;
		fire(handle, new Dispatch() {
			@Override
			public void to(LdapHandler h) {
				h.onError(handle, new Ldap.onErrorEvent(nano));
			}
		});
	}

	private void fire(final int handle, final Dispatch d) {
		SipPhone.post(new Runnable() {
			@Override
			public void run() {
				for (LdapHandler h : mHandlers) {
					d.to(h);
				}
			}
		});
	}
}
