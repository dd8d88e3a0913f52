/*
 * Keeps the always-forward state as an active flag, a target number that starts empty and a
 * ring-splash flag; each boolean can be read through both an is- and a get- getter. copy and clone
 * both build a new object with the same three values. The only object field is a String, so
 * neither one shares anything that can change. equals and hashCode use all three fields.
 */
package com.lanvino.common.util.broadworks.object;

import java.util.Objects;

/**
 * Call forwarding of every call, as the XSI server keeps it.
 */
public class CallForwardingAlways implements Cloneable {
	private boolean active;
	private String forwardToPhoneNumber = "";
	private boolean ringSplash;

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

	public boolean isRingSplash() {
		return ringSplash;
	}

	public boolean getRingSplash() {
		return ringSplash;
	}

	public void setRingSplash(boolean ringSplash) {
		this.ringSplash = ringSplash;
	}

	/** A copy with the same field values (lists and parts shared). */
	public CallForwardingAlways copy() {
		CallForwardingAlways copy = new CallForwardingAlways();
		copy.active = active;
		copy.forwardToPhoneNumber = forwardToPhoneNumber;
		copy.ringSplash = ringSplash;
		return copy;
	}

	/** A copy that shares nothing with this one. */
	@Override
	public CallForwardingAlways clone() {
		return copy();
	}

	@Override
	public boolean equals(Object other) {
		if (this == other) return true;
		if (!(other instanceof CallForwardingAlways)) return false;
		CallForwardingAlways that = (CallForwardingAlways) other;
		// Two inactive settings with numbers "" and "100" are still unequal, because the number is
		// compared whatever the flag is.
		return active == that.active
				&& Objects.equals(forwardToPhoneNumber, that.forwardToPhoneNumber)
				&& ringSplash == that.ringSplash;
	}

	@Override
	public int hashCode() {
		return Objects.hash(active, forwardToPhoneNumber, ringSplash);
	}

	@Override
	public String toString() {
		return "CallForwardingAlways{" + "active=" + active + ", " + "forwardToPhoneNumber=" + forwardToPhoneNumber + ", " + "ringSplash=" + ringSplash + "}";
	}
}
