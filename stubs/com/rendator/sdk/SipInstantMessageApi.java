// Stand-in for the SDK's SIP MESSAGE API of an account: sends instant messages and typing notifications through the loopback SIP server.
package com.rendator.sdk;

import com.rendator.sdk.handler.SipInstantMessageHandler;
import com.rendator.sdk.pb.Im;
import com.rendator.sdk.pb.Phone;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A message reaches the account registered for its address, which answers it by accepting or
 * rejecting it; the sender then gets OutgoingInstantMessageSuccessEvent or FailureEvent with the
 * status code (404 when nobody holds the address, 415 for a content type the receiver doesn't
 * take, 480 when its app has no handler, 488 when its app doesn't accept the message).
 */
public class SipInstantMessageApi {
	/** The mime type ids the app passes: 1 text/plain, 2 text/html. */
	private static final String[] MIME_TYPES = {"", "text/plain", "text/html"};
	private static final String ISCOMPOSING = "application/im-iscomposing+xml";

	private final SipAccount mAccount;
	private final List<SipInstantMessageHandler> mHandlers = new CopyOnWriteArrayList<SipInstantMessageHandler>();
	private final List<String> mAcceptedMimeTypes = new CopyOnWriteArrayList<String>();

	private SipInstantMessageApi(SipAccount account) {
		mAccount = account;
	}

	/** The API of the account; null without an account. */
	public static SipInstantMessageApi get(final SipAccount account) {
		if (account == null) {
			return null;
		}
		return account.getApi().getPhone().module("SipInstantMessageApi-" + account.handle(), new SipPhone.ModuleFactory<SipInstantMessageApi>() {
			@Override
			public SipInstantMessageApi create() {
				return new SipInstantMessageApi(account);
			}
		});
	}

	public SipAccount getAccount() {
		return mAccount;
	}

	public void addHandler(SipInstantMessageHandler handler) {
		if (!mHandlers.contains(handler)) {
			mHandlers.add(handler);
		}
	}

	public void removeHandler(SipInstantMessageHandler handler) {
		mHandlers.remove(handler);
	}

	public void acceptMimeType(int mimeType) {
		acceptMimeType(mimeName(mimeType));
	}

	public void acceptMimeType(String mimeType) {
		if (!mAcceptedMimeTypes.contains(mimeType)) {
			mAcceptedMimeTypes.add(mimeType);
		}
	}

	static String mimeName(int mimeType) {
		return mimeType > 0 && mimeType < MIME_TYPES.length ? MIME_TYPES[mimeType] : "application/octet-stream";
	}

	/**
	 * Sends a MESSAGE with the content; messageType goes in the message-type header parameter.
	 * The result comes as OutgoingInstantMessageSuccessEvent or FailureEvent for the returned
	 * transaction.
	 */
	public SipInstantMessage sendMessage(String to, String content, int mimeType, String messageType) {
		final SipInstantMessage out = new SipInstantMessage(this, SipPhone.nextHandle());
		String mime = mimeName(mimeType);
		SipAccount target;
		synchronized (LoopbackNetwork.get()) {
			target = LoopbackNetwork.get().isRegistered(mAccount) ? LoopbackNetwork.get().findSip(to, mAccount) : null;
		}
		mAccount.getApi().getPhone().log(Phone.LevelInfo, "IM", "MESSAGE to " + to + (target == null ? " - no such user" : ""));
		if (!LoopbackNetwork.get().isRegistered(mAccount)) {
			outgoingResult(out, 408);
			return out;
		}
		if (target == null) {
			outgoingResult(out, 404);
			return out;
		}
		SipInstantMessageApi receiver = get(target);
		if (!receiver.mAcceptedMimeTypes.contains(mime)) {
			outgoingResult(out, 415);
			return out;
		}
		receiver.incoming(out, mAccount, to, content, mime, messageType);
		return out;
	}

	/** Sends an is-composing notification (RFC 3994): a positive idle period means typing. */
	public void sendComposingMessage(String to, int mimeType, int refresh, int idle) {
		final int state = idle > 0 ? 2 : 1;
		SipAccount target;
		synchronized (LoopbackNetwork.get()) {
			target = LoopbackNetwork.get().findSip(to, mAccount);
		}
		final SipInstantMessage out = new SipInstantMessage(this, SipPhone.nextHandle());
		if (target == null || !get(target).mAcceptedMimeTypes.contains(ISCOMPOSING)) {
			final com.rendator.sdk.pb.nano.Im.ImEvents.IsComposingMessageFailureEvent failed = new com.rendator.sdk.pb.nano.Im.ImEvents.IsComposingMessageFailureEvent();
			SipPhone.post(new Runnable() {
				@Override
				public void run() {
					for (SipInstantMessageHandler h : mHandlers) {
						h.onIsComposingMessageFailureEvent(out, new Im.ImEvents.IsComposingMessageFailureEvent(failed));
					}
				}
			});
			return;
		}
		final SipInstantMessageApi receiver = get(target);
		final SipInstantMessage in = new SipInstantMessage(receiver, SipPhone.nextHandle());
		final com.rendator.sdk.pb.nano.Im.ImEvents.IsComposingMessageEvent nano = new com.rendator.sdk.pb.nano.Im.ImEvents.IsComposingMessageEvent();
		nano.isComposingMessageState = state;
		nano.from = nameAddress(mAccount);
		nano.to = nameAddress(target);
		nano.mimeType = mimeName(mimeType);
		nano.lastActive = (int) (LoopbackNetwork.now() / 1000);
		SipPhone.post(new Runnable() {
			@Override
			public void run() {
				for (SipInstantMessageHandler h : receiver.mHandlers) {
					h.onIsComposingMessageEvent(in, new Im.ImEvents.IsComposingMessageEvent(nano));
				}
			}
		});
		final com.rendator.sdk.pb.nano.Im.ImEvents.IsComposingMessageSuccessEvent sent = new com.rendator.sdk.pb.nano.Im.ImEvents.IsComposingMessageSuccessEvent();
		sent.isComposingMessageState = state;
		SipPhone.post(new Runnable() {
			@Override
			public void run() {
				for (SipInstantMessageHandler h : mHandlers) {
					h.onIsComposingMessageSuccessEvent(out, new Im.ImEvents.IsComposingMessageSuccessEvent(sent));
				}
			}
		});
	}

	private static com.rendator.sdk.pb.nano.Phone.NameAddress nameAddress(SipAccount account) {
		com.rendator.sdk.pb.nano.Phone.NameAddress a = new com.rendator.sdk.pb.nano.Phone.NameAddress();
		a.address = account.getAddressOfRecord();
		a.displayName = account.getSettings().getDisplayName();
		return a;
	}

	private void incoming(final SipInstantMessage sender, SipAccount from, String to, String content, String mime, String messageType) {
		final SipInstantMessage in = new SipInstantMessage(this, SipPhone.nextHandle());
		in.setSender(sender);
		final com.rendator.sdk.pb.nano.Im.ImEvents.IncomingInstantMessageEvent nano = new com.rendator.sdk.pb.nano.Im.ImEvents.IncomingInstantMessageEvent();
		nano.from = nameAddress(from);
		nano.to = nameAddress(mAccount);
		nano.mimeType = mime;
		nano.content = content == null ? "" : content;
		nano.messageType = messageType == null ? "" : messageType;
		SipPhone.post(new Runnable() {
			@Override
			public void run() {
				if (mHandlers.isEmpty()) {
					in.answer(480);
					return;
				}
				for (SipInstantMessageHandler h : mHandlers) {
					h.onIncomingInstantMessageEvent(in, new Im.ImEvents.IncomingInstantMessageEvent(nano));
				}
				// a message the app did not take gets a final answer all the same
				if (!in.isAnswered()) {
					in.answer(488);
				}
			}
		});
	}

	/** The final answer to a message this account sent. */
	void outgoingResult(final SipInstantMessage out, int code) {
		final boolean ok = code >= 200 && code < 300;
		final int status = code;
		final String text = SipAccount.reason(code);
		SipPhone.post(new Runnable() {
			@Override
			public void run() {
				for (SipInstantMessageHandler h : mHandlers) {
					if (ok) {
						com.rendator.sdk.pb.nano.Im.ImEvents.OutgoingInstantMessageSuccessEvent nano = new com.rendator.sdk.pb.nano.Im.ImEvents.OutgoingInstantMessageSuccessEvent();
						nano.signalingStatusCode = status;
						nano.signalingResponseText = text;
						h.onOutgoingInstantMessageSuccessEvent(out, new Im.ImEvents.OutgoingInstantMessageSuccessEvent(nano));
					} else {
						com.rendator.sdk.pb.nano.Im.ImEvents.OutgoingInstantMessageFailureEvent nano = new com.rendator.sdk.pb.nano.Im.ImEvents.OutgoingInstantMessageFailureEvent();
						nano.signalingStatusCode = status;
						nano.signalingResponseText = text;
						h.onOutgoingInstantMessageFailureEvent(out, new Im.ImEvents.OutgoingInstantMessageFailureEvent(nano));
					}
				}
			}
		});
	}
}
