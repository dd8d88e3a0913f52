// Stand-in for the SDK's push-to-talk service API: PTT services of the process form one loopback LAN, where channel and one-to-one sessions reach each other.
package com.rendator.sdk;

import com.rendator.sdk.handler.CpPushToTalkHandler;
import com.rendator.sdk.pb.PushToTalk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A LAN service (PttServiceType_LAN) is ready once started; a WAN service is ready only when its
 * auth service address names this machine. Started services discover each other as endpoints.
 * No audio flows: sessions only report their states.
 */
public class CpPushToTalkApi {
	interface Dispatch {
		void to(CpPushToTalkHandler h);
	}

	static final class Service {
		final CpPushToTalkApi api;
		final int handle;
		PushToTalk.PushToTalkServiceSettings settings = new PushToTalk.PushToTalkServiceSettings();
		int status = PushToTalk.PttServiceStatus_Disabled;

		Service(CpPushToTalkApi api, int handle) {
			this.api = api;
			this.handle = handle;
		}

		com.rendator.sdk.pb.nano.Pushtotalk.PttIdentity identity() {
			com.rendator.sdk.pb.nano.Pushtotalk.PushToTalkServiceSettings s = settings.getNano();
			if (s.senderIdentity != null) {
				return s.senderIdentity;
			}
			return s.localIdentities.length > 0 ? s.localIdentities[0] : new com.rendator.sdk.pb.nano.Pushtotalk.PttIdentity();
		}
	}

	/** Every started service of the process, under the LoopbackNetwork lock. */
	static final List<Service> sStarted = new ArrayList<Service>();

	private final SipPhone mPhone;
	private final List<CpPushToTalkHandler> mHandlers = new CopyOnWriteArrayList<CpPushToTalkHandler>();
	private final Map<Integer, Service> mServices = new HashMap<Integer, Service>();

	private CpPushToTalkApi(SipPhone phone) {
		mPhone = phone;
	}

	public static CpPushToTalkApi get(final SipPhone phone) {
		if (phone == null) {
			return null;
		}
		return phone.module(CpPushToTalkApi.class, new SipPhone.ModuleFactory<CpPushToTalkApi>() {
			@Override
			public CpPushToTalkApi create() {
				return new CpPushToTalkApi(phone);
			}
		});
	}

	public List<CpPushToTalkHandler> getHandlers() {
		return mHandlers;
	}

	public void addHandler(CpPushToTalkHandler handler) {
		if (!mHandlers.contains(handler)) {
			mHandlers.add(handler);
		}
	}

	public void removeHandler(CpPushToTalkHandler handler) {
		mHandlers.remove(handler);
	}

	void fire(final Dispatch d) {
		SipPhone.post(new Runnable() {
			@Override
			public void run() {
				for (CpPushToTalkHandler h : mHandlers) {
					d.to(h);
				}
			}
		});
	}

	public int createService() {
		synchronized (LoopbackNetwork.get()) {
			int handle = SipPhone.nextHandle();
			mServices.put(handle, new Service(this, handle));
			return handle;
		}
	}

	public void configureService(int service, PushToTalk.PushToTalkServiceSettings settings) {
		synchronized (LoopbackNetwork.get()) {
			Service s = mServices.get(service);
			if (s != null) {
				s.settings = settings;
			}
		}
	}

	public void startService(final int service) {
		synchronized (LoopbackNetwork.get()) {
			final Service s = mServices.get(service);
			if (s == null || sStarted.contains(s)) {
				return;
			}
			status(s, PushToTalk.PttServiceStatus_Connecting, PushToTalk.PttServiceReason_None);
			com.rendator.sdk.pb.nano.Pushtotalk.PushToTalkServiceSettings n = s.settings.getNano();
			if (n.serviceType == PushToTalk.PttServiceType_WAN && !LoopbackNetwork.isThisMachine(LoopbackNetwork.hostOf(n.authServiceAddress))) {
				status(s, PushToTalk.PttServiceStatus_Failure, PushToTalk.PttServiceReason_ConnectionFailure);
				return;
			}
			sStarted.add(s);
			status(s, PushToTalk.PttServiceStatus_Ready, PushToTalk.PttServiceReason_None);
			final com.rendator.sdk.pb.nano.Pushtotalk.PushToTalkEvents.PttServiceStartedEvent started = new com.rendator.sdk.pb.nano.Pushtotalk.PushToTalkEvents.PttServiceStartedEvent();
			started.startupSuccessful = true;
			started.endpointsDiscovered = sStarted.size() - 1;
			started.discoveryRequestsSent = 1;
			started.discoveryResponsesReceived = sStarted.size() - 1;
			fire(new Dispatch() {
				@Override
				public void to(CpPushToTalkHandler h) {
					h.onPttServiceStartedEvent(service, new PushToTalk.PushToTalkEvents.PttServiceStartedEvent(started));
				}
			});
			for (Service other : sStarted) {
				other.api.endpoints(other, 0, 0);
			}
		}
	}

	public void shutdownService(int service) {
		synchronized (LoopbackNetwork.get()) {
			Service s = mServices.get(service);
			if (s == null || !sStarted.remove(s)) {
				return;
			}
			status(s, PushToTalk.PttServiceStatus_Disconnecting, PushToTalk.PttServiceReason_None);
			status(s, PushToTalk.PttServiceStatus_Disconnected, PushToTalk.PttServiceReason_None);
			for (Service other : sStarted) {
				other.api.endpoints(other, 0, 0);
			}
		}
	}

	/** The other started services, as PttEndpointListEvent. */
	public void queryEndpointList(int service, int offset, int count) {
		synchronized (LoopbackNetwork.get()) {
			Service s = mServices.get(service);
			if (s != null) {
				endpoints(s, offset, count);
			}
		}
	}

	private void endpoints(Service s, int offset, int count) {
		final int service = s.handle;
		final com.rendator.sdk.pb.nano.Pushtotalk.PushToTalkEvents.PttEndpointListEvent nano = new com.rendator.sdk.pb.nano.Pushtotalk.PushToTalkEvents.PttEndpointListEvent();
		nano.localIdentity = s.identity();
		List<com.rendator.sdk.pb.nano.Pushtotalk.PttIdentity> list = new ArrayList<com.rendator.sdk.pb.nano.Pushtotalk.PttIdentity>();
		for (Service other : sStarted) {
			if (other != s) {
				list.add(other.identity());
			}
		}
		nano.totalEndpointCount = list.size();
		int from = Math.min(offset, list.size());
		int to = count <= 0 ? list.size() : Math.min(list.size(), from + count);
		nano.offset = from;
		nano.endpoints = list.subList(from, to).toArray(new com.rendator.sdk.pb.nano.Pushtotalk.PttIdentity[0]);
		fire(new Dispatch() {
			@Override
			public void to(CpPushToTalkHandler h) {
				h.onPttEndpointListEvent(service, new PushToTalk.PushToTalkEvents.PttEndpointListEvent(nano));
			}
		});
	}

	private void status(Service s, int status, int reason) {
		final int service = s.handle;
		s.status = status;
		final com.rendator.sdk.pb.nano.Pushtotalk.PushToTalkEvents.PttServiceStatusChangedEvent nano = new com.rendator.sdk.pb.nano.Pushtotalk.PushToTalkEvents.PttServiceStatusChangedEvent();
		nano.serviceStatus = status;
		nano.serviceReason = reason;
		nano.transport = 1;
		nano.statusDescription = "";
		fire(new Dispatch() {
			@Override
			public void to(CpPushToTalkHandler h) {
				h.onPttServiceStatusChangedEvent(service, new PushToTalk.PushToTalkEvents.PttServiceStatusChangedEvent(nano));
			}
		});
	}

	/** A new outgoing session of the service; its handle is 0 when the service is not ready. */
	public CpPushToTalk createPttSession(int service) {
		synchronized (LoopbackNetwork.get()) {
			Service s = mServices.get(service);
			if (s == null || !sStarted.contains(s)) {
				return new CpPushToTalk(null, 0);
			}
			return new CpPushToTalk(s, SipPhone.nextHandle());
		}
	}
}
