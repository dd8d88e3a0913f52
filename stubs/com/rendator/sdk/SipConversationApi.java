// Stand-in for the SDK's SIP call API of one account: makes conversations and hands their events to SipConversationHandler.
package com.rendator.sdk;

import com.rendator.sdk.handler.SipConversationHandler;
import com.rendator.sdk.pb.Conversation;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SipConversationApi {
	interface Dispatch {
		void to(SipConversationHandler handler);
	}

	private final SipAccount mAccount;
	private final List<SipConversationHandler> mHandlers = new CopyOnWriteArrayList<SipConversationHandler>();
	private final List<SipConversation> mConversations = new CopyOnWriteArrayList<SipConversation>();

	private SipConversationApi(SipAccount account) {
		mAccount = account;
	}

	public static SipConversationApi get(final SipAccount account) {
		return account.getApi().getPhone().module(new ApiKey(account), new SipPhone.ModuleFactory<SipConversationApi>() {
			@Override
			public SipConversationApi create() {
				return new SipConversationApi(account);
			}
		});
	}

	public SipAccount getAccount() {
		return mAccount;
	}

	SipPhone getPhone() {
		return mAccount.getApi().getPhone();
	}

	/** A new outgoing conversation; give it a participant and start it. */
	public SipConversation newConversation() {
		SipConversation c = new SipConversation(this, SipPhone.nextHandle(), Conversation.ConversationType_Outgoing);
		mConversations.add(c);
		return c;
	}

	SipConversation newIncoming(int type) {
		SipConversation c = new SipConversation(this, SipPhone.nextHandle(), type);
		mConversations.add(c);
		return c;
	}

	public SipConversation getConversation(int handle) {
		for (SipConversation c : mConversations) {
			if (c.handle() == handle) {
				return c;
			}
		}
		return null;
	}

	void forget(SipConversation c) {
		mConversations.remove(c);
	}

	public void addHandler(SipConversationHandler handler) {
		if (!mHandlers.contains(handler)) {
			mHandlers.add(handler);
		}
	}

	public void removeHandler(SipConversationHandler handler) {
		mHandlers.remove(handler);
	}

	/** Hands an event to every handler on the main thread, in the order events were made. */
	void fire(final Dispatch dispatch) {
		SipPhone.post(new Runnable() {
			@Override
			public void run() {
				for (SipConversationHandler h : mHandlers) {
					dispatch.to(h);
				}
			}
		});
	}

	/**
	 * Reads the conversation settings of a provisioning document (the objects found as in
	 * SipAccountApi.decodeProvisioningResponse, or their "conversation"/"conversationSettings"
	 * member), with the names of Conversation.ConversationSettings.
	 */
	public void decodeProvisioningResponse(String json, List<Conversation.ConversationSettings> out) {
		try {
			JSONArray items = SipAccountApi.accountItems(json);
			for (int i = 0; i < items.length(); i++) {
				JSONObject o = items.optJSONObject(i);
				if (o == null) {
					continue;
				}
				JSONObject c = o.optJSONObject("conversationSettings");
				if (c == null) {
					c = o.optJSONObject("conversation");
				}
				if (c == null) {
					c = o;
				}
				com.rendator.sdk.pb.nano.Conversation.ConversationSettings nano = new com.rendator.sdk.pb.nano.Conversation.ConversationSettings();
				nano.sessionName = c.optString("sessionName", "");
				nano.natTraversalMode = c.optInt("natTraversalMode", Conversation.NatTraversalMode_None);
				nano.natTraversalServerSource = c.optInt("natTraversalServerSource", Conversation.NatTraversalServerSource_None);
				nano.natTraversalServer = c.optString("natTraversalServer", "");
				nano.holdMode = c.optInt("holdMode", Conversation.HoldMode_RFC3264);
				nano.prackMode = c.optInt("prackMode", Conversation.PrackMode_Disabled);
				nano.turnUsername = c.optString("turnUsername", "");
				nano.turnPassword = c.optString("turnPassword", "");
				out.add(new Conversation.ConversationSettings(nano));
			}
		} catch (JSONException e) {
			getPhone().log(com.rendator.sdk.pb.Phone.LevelWarning, "CONVERSATION", "decodeProvisioningResponse - " + e.getMessage());
		}
	}

	private static final class ApiKey {
		private final SipAccount mAccount;

		ApiKey(SipAccount account) {
			mAccount = account;
		}

		@Override
		public boolean equals(Object o) {
			return o instanceof ApiKey && ((ApiKey) o).mAccount == mAccount;
		}

		@Override
		public int hashCode() {
			return System.identityHashCode(mAccount);
		}
	}
}
