package com.lanvino.common.util.broadworks.object;

import java.util.Objects;

/**
 * Call forwarding when busy, as the XSI server keeps it.
 */
public class CallForwardingBusy implements Cloneable {
	private boolean active;
	private String forwardToPhoneNumber = "";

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

	/** A copy with the same field values (lists and parts shared). */
	public CallForwardingBusy copy() {
		CallForwardingBusy copy = new CallForwardingBusy();
		copy.active = active;
		copy.forwardToPhoneNumber = forwardToPhoneNumber;
		return copy;
	}

	/** A copy that shares nothing with this one. */
	@Override
	public CallForwardingBusy clone() {
		return copy();
	}

	@Override
	public boolean equals(Object other) {
		if (this == other) return true;
		if (!(other instanceof CallForwardingBusy)) return false;
		CallForwardingBusy that = (CallForwardingBusy) other;
		return active == that.active
				&& Objects.equals(forwardToPhoneNumber, that.forwardToPhoneNumber);
	}

	@Override
	public int hashCode() {
		return Objects.hash(active, forwardToPhoneNumber);
	}

	@Override
	public String toString() {
		return "CallForwardingBusy{" + "active=" + active + ", " + "forwardToPhoneNumber=" + forwardToPhoneNumber + "}";
	}
}
