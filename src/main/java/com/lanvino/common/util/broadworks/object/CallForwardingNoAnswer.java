/*
 * Holds the no-answer forwarding state as an active flag and two strings, the target number and
 * the ring count, which both start empty. The ring count is kept as text and never parsed here, so
 * any string that is set is stored and compared as it is. copy and clone give a new object with
 * the same values, and equals, hashCode and toString use all three fields.
 */
package com.lanvino.common.util.broadworks.object;

import java.util.Objects;

/**
 * Call forwarding when not answered after the given rings, as the XSI server keeps it.
 */
public class CallForwardingNoAnswer implements Cloneable {
	private boolean active;
	private String forwardToPhoneNumber = "";
	private String numberOfRings = "";

	public boolean isActive() {
		return active;
	}

	public boolean getActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public String getForwardToPhoneNumber() {
		return forwardToPhoneNumber;
	}

	public void setForwardToPhoneNumber(String forwardToPhoneNumber) {
		this.forwardToPhoneNumber = forwardToPhoneNumber;
	}

	public String getNumberOfRings() {
		return numberOfRings;
	}

	/**
	 * There is no check, so empty, non-numeric or null text is stored as given.
	 */
	public void setNumberOfRings(String numberOfRings) {
		this.numberOfRings = numberOfRings;
	}

	/** A copy with the same field values (lists and parts shared). */
	public CallForwardingNoAnswer copy() {
		CallForwardingNoAnswer copy = new CallForwardingNoAnswer();
		copy.active = active;
		copy.forwardToPhoneNumber = forwardToPhoneNumber;
		copy.numberOfRings = numberOfRings;
		return copy;
	}

	/** A copy that shares nothing with this one. */
	@Override
	public CallForwardingNoAnswer clone() {
		return copy();
	}

	@Override
	public boolean equals(Object other) {
		if (this == other) return true;
		if (!(other instanceof CallForwardingNoAnswer)) return false;
		CallForwardingNoAnswer that = (CallForwardingNoAnswer) other;
		// Ring counts compare as strings, so "3" and "03" make two settings unequal.
		return active == that.active
				&& Objects.equals(forwardToPhoneNumber, that.forwardToPhoneNumber)
				&& Objects.equals(numberOfRings, that.numberOfRings);
	}

	@Override
	public int hashCode() {
		return Objects.hash(active, forwardToPhoneNumber, numberOfRings);
	}

	@Override
	public String toString() {
		return "CallForwardingNoAnswer{" + "active=" + active + ", " + "forwardToPhoneNumber=" + forwardToPhoneNumber + ", " + "numberOfRings=" + numberOfRings + "}";
	}
}
