// Stand-in for the SDK's Genband SOPI client: a personal address book per user and a global directory of the loopback server's SIP users.
package com.rendator.sdk;

import com.rendator.sdk.handler.SipGenbandSopiHandler;
import com.rendator.sdk.pb.Genbandsopi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A client connects when its server URL names this machine; otherwise its requests end in an
 * error event. Address books are kept per user name and survive clients.
 */
public class SipGenbandSopiApi {
	private interface Dispatch {
		void to(SipGenbandSopiHandler h);
	}

	private static final class Client {
		String user;
		boolean reachable;
		String serverUrl;
	}

	/** user -> nickname -> entry, under the LoopbackNetwork lock. */
	private static final Map<String, Map<String, com.rendator.sdk.pb.nano.Genbandsopi.AddressBookEntry>> sBooks = new HashMap<String, Map<String, com.rendator.sdk.pb.nano.Genbandsopi.AddressBookEntry>>();

	private final SipPhone mPhone;
	private final List<SipGenbandSopiHandler> mHandlers = new CopyOnWriteArrayList<SipGenbandSopiHandler>();
	private final Map<Integer, Client> mClients = new HashMap<Integer, Client>();
	private int mSubscriptionAccount;

	private SipGenbandSopiApi(SipPhone phone) {
		mPhone = phone;
	}

	static void reset() {
		sBooks.clear();
	}

	public static SipGenbandSopiApi get(final SipPhone phone) {
		if (phone == null) {
			return null;
		}
		return phone.module(SipGenbandSopiApi.class, new SipPhone.ModuleFactory<SipGenbandSopiApi>() {
			@Override
			public SipGenbandSopiApi create() {
				return new SipGenbandSopiApi(phone);
			}
		});
	}

	public List<SipGenbandSopiHandler> getHandlers() {
		return mHandlers;
	}

	public void addHandler(SipGenbandSopiHandler handler) {
		if (!mHandlers.contains(handler)) {
			mHandlers.add(handler);
		}
	}

	public void removeHandler(SipGenbandSopiHandler handler) {
		mHandlers.remove(handler);
	}

	/** The SIP account whose presence subscriptions the address book drives. */
	public synchronized void setSubscriptionHandler(int accountHandle) {
		mSubscriptionAccount = accountHandle;
	}

	public synchronized int createClient(Genbandsopi.GenbandSopiClientSettings settings) {
		int handle = SipPhone.nextHandle();
		Client c = new Client();
		c.user = LoopbackNetwork.userOf(settings.getNano().username).toLowerCase(Locale.US);
		c.serverUrl = settings.getNano().serverUrl;
		c.reachable = LoopbackNetwork.isThisMachine(LoopbackNetwork.hostOf(c.serverUrl));
		mClients.put(handle, c);
		return handle;
	}

	public synchronized void destroy(int client) {
		mClients.remove(client);
	}

	private synchronized Client client(int handle) {
		return mClients.get(handle);
	}

	private void fire(final Dispatch d) {
		SipPhone.post(new Runnable() {
			@Override
			public void run() {
				for (SipGenbandSopiHandler h : mHandlers) {
					d.to(h);
				}
			}
		});
	}

	/** The client, or null after an error event when it is unknown or its server unreachable. */
	private Client usable(int handle) {
		Client c = client(handle);
		if (c == null || !c.reachable) {
			final com.rendator.sdk.pb.nano.Genbandsopi.GenbandSopiEvents.onErrorEvent nano = new com.rendator.sdk.pb.nano.Genbandsopi.GenbandSopiEvents.onErrorEvent();
			nano.errorText = c == null ? "unknown client " + handle : "could not connect to " + c.serverUrl;
			fire(new Dispatch() {
				@Override
				public void to(SipGenbandSopiHandler h) {
					h.onError(SipGenbandSopiApi.this, new Genbandsopi.GenbandSopiEvents.onErrorEvent(nano));
				}
			});
			return null;
		}
		return c;
	}

	private static Map<String, com.rendator.sdk.pb.nano.Genbandsopi.AddressBookEntry> book(String user) {
		Map<String, com.rendator.sdk.pb.nano.Genbandsopi.AddressBookEntry> b = sBooks.get(user);
		if (b == null) {
			b = new LinkedHashMap<String, com.rendator.sdk.pb.nano.Genbandsopi.AddressBookEntry>();
			sBooks.put(user, b);
		}
		return b;
	}

	public void subscribe(int client, int accountHandle) {
		requestAddressBook(client);
	}

	public void unsubscribe(int client) {
	}

	/** Sends the user's address book as PersonalAddressBookUpdated. */
	public void requestAddressBook(int client) {
		Client c = usable(client);
		if (c == null) {
			return;
		}
		final com.rendator.sdk.pb.nano.Genbandsopi.GenbandSopiEvents.PersonalAddressBookUpdated nano = new com.rendator.sdk.pb.nano.Genbandsopi.GenbandSopiEvents.PersonalAddressBookUpdated();
		nano.addressBookUpdatedEvent = new com.rendator.sdk.pb.nano.Genbandsopi.AddressBookUpdatedEvent();
		synchronized (LoopbackNetwork.get()) {
			nano.addressBookUpdatedEvent.addressEntries = book(c.user).values().toArray(new com.rendator.sdk.pb.nano.Genbandsopi.AddressBookEntry[0]);
		}
		fire(new Dispatch() {
			@Override
			public void to(SipGenbandSopiHandler h) {
				h.onPersonalAddressBookUpdated(SipGenbandSopiApi.this, new Genbandsopi.GenbandSopiEvents.PersonalAddressBookUpdated(nano));
			}
		});
	}

	public void addAddressBookEntry(int client, Genbandsopi.AddressBookEntry entry) {
		Client c = usable(client);
		if (c == null) {
			return;
		}
		synchronized (LoopbackNetwork.get()) {
			book(c.user).put(entry.getNano().nickName, entry.getNano());
		}
	}

	public void updateAddressBookEntry(int client, String nickName, Genbandsopi.AddressBookEntry entry) {
		Client c = usable(client);
		if (c == null) {
			return;
		}
		synchronized (LoopbackNetwork.get()) {
			book(c.user).remove(nickName);
			book(c.user).put(entry.getNano().nickName, entry.getNano());
		}
	}

	public void deleteAddressBookEntry(int client, String nickName) {
		Client c = usable(client);
		if (c == null) {
			return;
		}
		synchronized (LoopbackNetwork.get()) {
			book(c.user).remove(nickName);
		}
	}

	/** Searches the SIP users of the loopback server by name; at most max results. */
	public void searchGlobalDirectory(int client, String query, int max) {
		Client c = usable(client);
		if (c == null) {
			return;
		}
		final com.rendator.sdk.pb.nano.Genbandsopi.GenbandSopiEvents.GlobalAddressBookSearchResult nano = new com.rendator.sdk.pb.nano.Genbandsopi.GenbandSopiEvents.GlobalAddressBookSearchResult();
		nano.searchQuery = query;
		nano.searchGlobalAddressBookResultEvent = new com.rendator.sdk.pb.nano.Genbandsopi.SearchGlobalAddressBookResultEvent();
		List<com.rendator.sdk.pb.nano.Genbandsopi.AddressBookEntry> found = new ArrayList<com.rendator.sdk.pb.nano.Genbandsopi.AddressBookEntry>();
		String q = query == null ? "" : query.toLowerCase(Locale.US);
		for (String user : LoopbackNetwork.get().sipUsers()) {
			if (found.size() >= max) {
				break;
			}
			if (user.contains(q)) {
				com.rendator.sdk.pb.nano.Genbandsopi.AddressBookEntry e = new com.rendator.sdk.pb.nano.Genbandsopi.AddressBookEntry();
				e.nickName = user;
				e.firstName = user;
				e.primaryContact = user;
				e.business = user;
				found.add(e);
			}
		}
		nano.searchGlobalAddressBookResultEvent.addressBookEntry = found.toArray(new com.rendator.sdk.pb.nano.Genbandsopi.AddressBookEntry[0]);
		fire(new Dispatch() {
			@Override
			public void to(SipGenbandSopiHandler h) {
				h.onGlobalAddressBookSearchResult(SipGenbandSopiApi.this, new Genbandsopi.GenbandSopiEvents.GlobalAddressBookSearchResult(nano));
			}
		});
	}
}
