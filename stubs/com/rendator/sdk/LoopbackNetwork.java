// Stand-in for the servers the SDK talks to: an in-process SIP registrar/proxy and XMPP server on "this machine".
package com.rendator.sdk;

import android.os.SystemClock;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The network seen by every SipPhone of the process. Accounts whose server is this machine
 * (localhost, a loopback or local address, or the host name of this machine) register here;
 * accounts pointed anywhere else get no answer. A domain of an account that reached this server
 * through a local proxy is served here too. All served domains are one domain, so a user is known
 * by its user name alone. Every method runs under the network's lock.
 */
final class LoopbackNetwork {
	private static final LoopbackNetwork INSTANCE = new LoopbackNetwork();

	/** SIP user (lower case) -> the account registered for it. */
	private final Map<String, SipAccount> mSipBindings = new HashMap<String, SipAccount>();
	/** SIP user (lower case) -> the password it first registered with. */
	private final Map<String, String> mSipPasswords = new HashMap<String, String>();
	/** XMPP user (lower case) -> the password it first logged in with. */
	private final Map<String, String> mXmppPasswords = new HashMap<String, String>();
	/** XMPP user (lower case) -> connected account. */
	private final Map<String, XmppAccount> mXmppSessions = new HashMap<String, XmppAccount>();
	/** Domains of accounts served here through a local server or proxy setting (lower case). */
	private final java.util.Set<String> mServedDomains = new java.util.HashSet<String>();

	private LoopbackNetwork() {
	}

	static LoopbackNetwork get() {
		return INSTANCE;
	}

	private static java.lang.ref.WeakReference<Object> sApplication = new java.lang.ref.WeakReference<Object>(null);

	/**
	 * The loopback server lives as long as the app's process: a phone made for another
	 * Application object than the last one (a new process, or a new Robolectric test) finds a
	 * freshly started server with no users, rooms, conferences or stored data.
	 */
	static void startedIn(Object application) {
		synchronized (INSTANCE) {
			if (sApplication.get() == application) {
				return;
			}
			sApplication = new java.lang.ref.WeakReference<Object>(application);
			INSTANCE.mSipBindings.clear();
			INSTANCE.mSipPasswords.clear();
			INSTANCE.mXmppPasswords.clear();
			INSTANCE.mXmppSessions.clear();
			INSTANCE.mServedDomains.clear();
			LoopbackXmpp.get().reset();
			LoopbackMuc.get().reset();
			LoopbackRemoteSync.get().reset();
			LoopbackVccs.reset();
			SipGenbandSopiApi.reset();
			CpPushToTalkApi.sStarted.clear();
			XmppAccount.reset();
		}
	}

	static long now() {
		return System.currentTimeMillis();
	}

	static long elapsed() {
		return SystemClock.elapsedRealtime();
	}

	/** True for a host that names this machine. Names are not looked up in DNS. */
	static boolean isThisMachine(String host) {
		if (host == null) {
			return false;
		}
		String h = host.trim().toLowerCase(Locale.US);
		if (h.startsWith("[") && h.endsWith("]")) {
			h = h.substring(1, h.length() - 1);
		} else if (h.indexOf(':') > 0 && h.indexOf(':') == h.lastIndexOf(':')) {
			h = h.substring(0, h.indexOf(':'));
		}
		if (h.isEmpty()) {
			return false;
		}
		if (h.equals("localhost") || h.endsWith(".localhost") || h.equals("localhost.localdomain")) {
			return true;
		}
		if (isIpLiteral(h)) {
			try {
				InetAddress a = InetAddress.getByName(h);
				if (a.isLoopbackAddress() || a.isAnyLocalAddress()) {
					return true;
				}
				return NetworkInterface.getByInetAddress(a) != null;
			} catch (Exception e) {
				return false;
			}
		}
		try {
			String local = InetAddress.getLocalHost().getHostName();
			return local != null && local.toLowerCase(Locale.US).equals(h);
		} catch (Exception e) {
			return false;
		}
	}

	private static boolean isIpLiteral(String h) {
		if (h.indexOf(':') >= 0) {
			return h.matches("[0-9a-f:.]+");
		}
		return h.matches("\\d{1,3}(\\.\\d{1,3}){3}");
	}

	/** The host part of a server setting such as "host", "host:5060", "sip:host;transport=tcp". */
	static String hostOf(String server) {
		if (server == null) {
			return null;
		}
		String s = server.trim();
		int scheme = s.indexOf("://");
		if (scheme >= 0) {
			s = s.substring(scheme + 3);
		} else if (s.toLowerCase(Locale.US).startsWith("sip:") || s.toLowerCase(Locale.US).startsWith("sips:")) {
			s = s.substring(s.indexOf(':') + 1);
		}
		int at = s.indexOf('@');
		if (at >= 0) {
			s = s.substring(at + 1);
		}
		for (char c : new char[]{'/', ';', '>', '?'}) {
			int i = s.indexOf(c);
			if (i >= 0) {
				s = s.substring(0, i);
			}
		}
		if (s.startsWith("[")) {
			int end = s.indexOf(']');
			return end > 0 ? s.substring(1, end) : s;
		}
		int colon = s.indexOf(':');
		if (colon >= 0 && colon == s.lastIndexOf(':')) {
			s = s.substring(0, colon);
		}
		return s;
	}

	/** The user part of an address such as "sip:bob@host", "\"Bob\" <sip:bob@host>", "tel:+123", "bob". */
	static String userOf(String address) {
		if (address == null) {
			return "";
		}
		String s = address.trim();
		int lt = s.indexOf('<');
		if (lt >= 0) {
			int gt = s.indexOf('>', lt);
			s = gt > lt ? s.substring(lt + 1, gt) : s.substring(lt + 1);
		}
		String lower = s.toLowerCase(Locale.US);
		for (String scheme : new String[]{"sip:", "sips:", "tel:", "xmpp:"}) {
			if (lower.startsWith(scheme)) {
				s = s.substring(scheme.length());
				break;
			}
		}
		int at = s.indexOf('@');
		if (at >= 0) {
			s = s.substring(0, at);
		}
		int semi = s.indexOf(';');
		if (semi >= 0) {
			s = s.substring(0, semi);
		}
		return s.trim();
	}

	/** The host part of an address, or null when it has none. */
	static String domainOf(String address) {
		if (address == null || address.indexOf('@') < 0) {
			return null;
		}
		return hostOf(address.substring(address.indexOf('@') + 1));
	}

	private void serve(String domain) {
		String host = hostOf(domain);
		if (host != null && !host.isEmpty()) {
			mServedDomains.add(host.toLowerCase(Locale.US));
		}
	}

	/** True for a host of this server: this machine or a domain served here. */
	synchronized boolean isServed(String host) {
		return host != null && (isThisMachine(host) || mServedDomains.contains(host.toLowerCase(Locale.US)));
	}

	// ---------------------------------------------------------------- SIP

	/**
	 * A REGISTER of the account: 200 when bound, 403 for a known user with another password,
	 * 400 without a user name, 408 when its server is not this machine.
	 */
	synchronized int register(SipAccount account) {
		com.rendator.sdk.pb.Account.AccountSettings s = account.getSettings();
		String server = s.getOutboundProxy() != null && !s.getOutboundProxy().isEmpty() ? s.getOutboundProxy() : s.getDomain();
		if (!isThisMachine(hostOf(server))) {
			return 408;
		}
		serve(s.getDomain());
		String user = s.getUsername() == null ? "" : s.getUsername().trim().toLowerCase(Locale.US);
		if (user.isEmpty()) {
			return 400;
		}
		String password = s.getPassword() == null ? "" : s.getPassword();
		String known = mSipPasswords.get(user);
		if (known != null && !known.equals(password)) {
			return 403;
		}
		mSipPasswords.put(user, password);
		mSipBindings.put(user, account);
		SipPresenceApi.notifyWatchers(account);
		return 200;
	}

	/** The SIP users that registered here, sorted. */
	synchronized List<String> sipUsers() {
		List<String> users = new ArrayList<String>(mSipPasswords.keySet());
		java.util.Collections.sort(users);
		return users;
	}

	/** True for a user that registered here once. */
	synchronized boolean sipUserKnown(String user) {
		return mSipPasswords.containsKey(user.toLowerCase(Locale.US));
	}

	synchronized void unregister(SipAccount account) {
		boolean removed = false;
		for (Iterator<Map.Entry<String, SipAccount>> it = mSipBindings.entrySet().iterator(); it.hasNext(); ) {
			if (it.next().getValue() == account) {
				it.remove();
				removed = true;
			}
		}
		if (removed) {
			SipPresenceApi.notifyWatchers(account);
		}
	}

	synchronized boolean isRegistered(SipAccount account) {
		return mSipBindings.containsValue(account);
	}

	/**
	 * The account a request from the caller to the address reaches: by user name when the
	 * address has no host, names this machine, or the caller's own domain; null otherwise.
	 */
	synchronized SipAccount findSip(String address, SipAccount caller) {
		String user = userOf(address).toLowerCase(Locale.US);
		if (user.isEmpty()) {
			return null;
		}
		String host = domainOf(address);
		boolean local = host == null || isServed(host);
		if (!local) {
			return null;
		}
		SipAccount a = mSipBindings.get(user);
		if (a == null) {
			// a number may be dialled with a leading + or with separators
			String digits = user.replaceAll("[^0-9a-z]", "");
			a = mSipBindings.get(digits);
		}
		return a;
	}

	// ---------------------------------------------------------------- XMPP

	/** A login: 0 when connected, else an XMPP error code as XmppCommon reads them. */
	synchronized int xmppLogin(XmppAccount account) {
		com.rendator.sdk.pb.Xmpp.XmppAccountSettings s = account.getSettings();
		String server = s.getProxy() != null && !s.getProxy().isEmpty() ? s.getProxy() : s.getDomain();
		if (!isThisMachine(hostOf(server))) {
			return XmppAccount.ERROR_CONNECTION_REFUSED;
		}
		serve(s.getDomain());
		String user = s.getUsername() == null ? "" : s.getUsername().trim().toLowerCase(Locale.US);
		if (user.isEmpty()) {
			return XmppAccount.ERROR_AUTHENTICATION;
		}
		String password = s.getPassword() == null ? "" : s.getPassword();
		String known = mXmppPasswords.get(user);
		if (known != null && !known.equals(password)) {
			return XmppAccount.ERROR_AUTHENTICATION;
		}
		mXmppPasswords.put(user, password);
		mXmppSessions.put(user, account);
		return 0;
	}

	synchronized void xmppLogout(XmppAccount account) {
		for (Iterator<Map.Entry<String, XmppAccount>> it = mXmppSessions.entrySet().iterator(); it.hasNext(); ) {
			if (it.next().getValue() == account) {
				it.remove();
			}
		}
	}

	/** The connected account of a JID (user@host/resource) on this server, or null. */
	synchronized XmppAccount findXmpp(String jid) {
		String host = domainOf(jid);
		if (host != null && !isServed(host)) {
			return null;
		}
		return mXmppSessions.get(userOf(jid).toLowerCase(Locale.US));
	}

	/** True when the JID names a user of this server, connected or not. */
	synchronized boolean xmppUserExists(String jid) {
		String host = domainOf(jid);
		if (host != null && !isServed(host)) {
			return false;
		}
		return mXmppPasswords.containsKey(userOf(jid).toLowerCase(Locale.US));
	}

	synchronized List<XmppAccount> xmppSessions() {
		return new ArrayList<XmppAccount>(mXmppSessions.values());
	}

	// ---------------------------------------------------------------- phone

	synchronized void phoneEnded(SipPhone phone) {
		for (Iterator<Map.Entry<String, SipAccount>> it = mSipBindings.entrySet().iterator(); it.hasNext(); ) {
			if (it.next().getValue().getApi().getPhone() == phone) {
				it.remove();
			}
		}
		for (Iterator<Map.Entry<String, XmppAccount>> it = mXmppSessions.entrySet().iterator(); it.hasNext(); ) {
			if (it.next().getValue().getPhone() == phone) {
				it.remove();
			}
		}
	}
}
