package com.lanvino.common.util.im;

import android.content.Context;
import android.text.TextUtils;

import com.lanvino.common.R;
import com.lanvino.common.controller.im.BuddyKeyUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The participants of a conversation, in the order they were added. Stored as the buddy keys
 * joined by BuddyKeyUtils (see getSerializedParticipantKeys).
 */
public class ParticipantsSet extends LinkedHashSet<Participant> {

	/** Names shown before the rest is summed up as "and N more". */
	private static final int SHORT_LIST_NAMES = 3;

	public ParticipantsSet() {
	}

	public ParticipantsSet(Collection<? extends Participant> participants) {
		super(participants);
	}

	public ParticipantsSet(String serializedParticipantKeys) {
		if (!TextUtils.isEmpty(serializedParticipantKeys)) {
			for (String key : BuddyKeyUtils.getBuddyKeysFromString(serializedParticipantKeys)) {
				add(new Participant(key));
			}
		}
	}

	public String getSerializedParticipantKeys() {
		List<String> keys = new ArrayList<>();
		for (Participant participant : this) {
			keys.add(participant.getKey());
		}
		return BuddyKeyUtils.getStringFromBuddyKeys(keys);
	}

	public List<Participant> getList() {
		return new ArrayList<>(this);
	}

	/**
	 * The keys of the participants (the buddy key form, "TYPE|account|address").
	 */
	public Set<String> getSetOfBuddyKeys() {
		Set<String> keys = new LinkedHashSet<>();
		for (Participant participant : this) {
			keys.add(participant.getKey());
		}
		return keys;
	}

	/**
	 * The key of the first participant, or null.
	 */
	public String getFirstParticipantKey() {
		Participant first = getFirst();
		return first == null ? null : first.getKey();
	}

	public boolean containtsBuddyKey(String buddyKey) {
		for (Participant participant : this) {
			if (participant.getKey().equals(buddyKey)) {
				return true;
			}
		}
		return false;
	}


	public Participant getFirst() {
		return isEmpty() ? null : iterator().next();
	}

	/**
	 * The remote address of the first participant, or null.
	 */
	public String getRemoteAddress() {
		Participant first = getFirst();
		return first == null ? null : first.getRemoteAddress();
	}

	public boolean containsRemoteAddress(String remoteAddress) {
		for (Participant participant : this) {
			if (participant.getRemoteAddress() != null && participant.getRemoteAddress().equalsIgnoreCase(remoteAddress)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A copy without the participants that stand for the local account itself.
	 */
	public ParticipantsSet removeSelf() {
		ParticipantsSet others = new ParticipantsSet();
		for (Participant participant : this) {
			if (!participant.isSelf()) {
				others.add(participant);
			}
		}
		return others;
	}

	/**
	 * The remote addresses, joined by ", ".
	 */
	public String getParticipantsString() {
		List<String> addresses = new ArrayList<>();
		for (Participant participant : this) {
			addresses.add(participant.getRemoteAddress());
		}
		return TextUtils.join(", ", addresses);
	}

	public String getShortParticipantList(Context context) {
		List<String> names = new ArrayList<>();
		for (Participant participant : this) {
			names.add(participant.getName());
		}
		return getShortParticipantList(context, names);
	}

	/**
	 * The first names joined by ", ", the rest counted: "a, b, c and 2 more".
	 */
	public static String getShortParticipantList(Context context, List<String> names) {
		if (names.size() <= SHORT_LIST_NAMES) {
			return TextUtils.join(", ", names);
		}
		String shown = TextUtils.join(", ", names.subList(0, SHORT_LIST_NAMES));
		return context.getString(R.string.tParticipantsAndMore, shown, names.size() - SHORT_LIST_NAMES);
	}
}
