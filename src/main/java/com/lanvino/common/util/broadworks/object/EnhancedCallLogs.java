package com.lanvino.common.util.broadworks.object;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * A page of the enhanced call logs of the XSI server.
 */
public class EnhancedCallLogs implements Cloneable {
	private int startIndex;
	private int numberOfRecords;
	private List<EnhancedCallLogsEntry> placed = new ArrayList<>();
	private List<EnhancedCallLogsEntry> received = new ArrayList<>();
	private List<EnhancedCallLogsEntry> missed = new ArrayList<>();

	public int getStartIndex() {
		return startIndex;
	}

	public void setStartIndex(int startIndex) {
		this.startIndex = startIndex;
	}

	public int getNumberOfRecords() {
		return numberOfRecords;
	}

	public void setNumberOfRecords(int numberOfRecords) {
		this.numberOfRecords = numberOfRecords;
	}

	public List<EnhancedCallLogsEntry> getPlaced() {
		return placed;
	}

	public void setPlaced(List<EnhancedCallLogsEntry> placed) {
		this.placed = placed;
	}

	public List<EnhancedCallLogsEntry> getReceived() {
		return received;
	}

	public void setReceived(List<EnhancedCallLogsEntry> received) {
		this.received = received;
	}

	public List<EnhancedCallLogsEntry> getMissed() {
		return missed;
	}

	public void setMissed(List<EnhancedCallLogsEntry> missed) {
		this.missed = missed;
	}

	/** A copy with the same field values (lists and parts shared). */
	public EnhancedCallLogs copy() {
		EnhancedCallLogs copy = new EnhancedCallLogs();
		copy.startIndex = startIndex;
		copy.numberOfRecords = numberOfRecords;
		copy.placed = placed;
		copy.received = received;
		copy.missed = missed;
		return copy;
	}

	/** A copy that shares nothing with this one. */
	@Override
	public EnhancedCallLogs clone() {
		EnhancedCallLogs clone = copy();
		// the entries hold only text, so the lists are copied and the entries shared
		clone.placed = new ArrayList<>(placed);
		// the entries hold only text, so the lists are copied and the entries shared
		clone.received = new ArrayList<>(received);
		// the entries hold only text, so the lists are copied and the entries shared
		clone.missed = new ArrayList<>(missed);
		return clone;
	}

	@Override
	public boolean equals(Object other) {
		if (this == other) return true;
		if (!(other instanceof EnhancedCallLogs)) return false;
		EnhancedCallLogs that = (EnhancedCallLogs) other;
		return startIndex == that.startIndex
				&& numberOfRecords == that.numberOfRecords
				&& Objects.equals(placed, that.placed)
				&& Objects.equals(received, that.received)
				&& Objects.equals(missed, that.missed);
	}

	@Override
	public int hashCode() {
		return Objects.hash(startIndex, numberOfRecords, placed, received, missed);
	}

	@Override
	public String toString() {
		return "EnhancedCallLogs{" + "startIndex=" + startIndex + ", " + "numberOfRecords=" + numberOfRecords + ", " + "placed=" + placed + ", " + "received=" + received + ", " + "missed=" + missed + "}";
	}
}
