/*
 * Holds three lists of CallLogsEntry, one each for placed, received and missed calls, and each
 * list starts empty. The getters and setters pass the lists directly, so callers read and change
 * the live lists. copy() gives a new holder that points at the same three lists, while clone()
 * builds new lists of cloned entries. equals and hashCode compare the three lists in order.
 */
package com.lanvino.common.util.broadworks.object;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The basic call logs of the XSI server: placed, received and missed calls.
 */
public class CallLogs implements Cloneable {
	/**
	 * Starts as an empty list, so a fresh instance can be read or added to at once. setPlaced can
	 * replace it with any list, including null.
	 */
	private List<CallLogsEntry> placed = new ArrayList<>();
	private List<CallLogsEntry> received = new ArrayList<>();
	private List<CallLogsEntry> missed = new ArrayList<>();

	public List<CallLogsEntry> getPlaced() {
		return placed;
	}

	public void setPlaced(List<CallLogsEntry> placed) {
		this.placed = placed;
	}

	public List<CallLogsEntry> getReceived() {
		return received;
	}

	public void setReceived(List<CallLogsEntry> received) {
		this.received = received;
	}

	public List<CallLogsEntry> getMissed() {
		return missed;
	}

	public void setMissed(List<CallLogsEntry> missed) {
		this.missed = missed;
	}

	/** A copy with the same field values (lists and parts shared). */
	public CallLogs copy() {
		CallLogs copy = new CallLogs();
		// This assigns a reference, so adding to copy.placed also adds to this.placed.
		copy.placed = placed;
		copy.received = received;
		copy.missed = missed;
		return copy;
	}

	/** A copy that shares nothing with this one. */
	@Override
	public CallLogs clone() {
		// Starting from copy() sets every field first. The three lists are then replaced below so
		// that none of them is shared.
		CallLogs clone = copy();
		clone.placed = new ArrayList<>();
		for (CallLogsEntry item : placed) {
			// Null entries stay null rather than failing, so a list [a, null, b] clones to [a',
			// null, b']. If the list itself is null, the loop throws NullPointerException.
			clone.placed.add(item == null ? null : item.clone());
		}
		clone.received = new ArrayList<>();
		for (CallLogsEntry item : received) {
			clone.received.add(item == null ? null : item.clone());
		}
		clone.missed = new ArrayList<>();
		for (CallLogsEntry item : missed) {
			clone.missed.add(item == null ? null : item.clone());
		}
		return clone;
	}

	@Override
	public boolean equals(Object other) {
		if (this == other) return true;
		if (!(other instanceof CallLogs)) return false;
		CallLogs that = (CallLogs) other;
		// List equality depends on order, so the same calls in a different order are not equal.
		return Objects.equals(placed, that.placed)
				&& Objects.equals(received, that.received)
				&& Objects.equals(missed, that.missed);
	}

	@Override
	public int hashCode() {
		return Objects.hash(placed, received, missed);
	}

	@Override
	public String toString() {
		return "CallLogs{" + "placed=" + placed + ", " + "received=" + received + ", " + "missed=" + missed + "}";
	}
}
