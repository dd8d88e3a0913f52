/*
 * Describes one phone address with a flag for whether answer confirmation is required; the address
 * defaults to empty and the flag to false. The two-argument constructor stores both values as
 * given. isAnswerConfirmationRequired() and getAnswerConfirmationRequired() read the same field.
 * copy() and clone() return the same two values in a new object. equals and hashCode use both
 * fields, and SimRingLocations compares its list through them.
 */
package com.lanvino.common.util.broadworks.object;

import java.util.Objects;

/**
 * One phone of the Simultaneous Ring service.
 */
public class SimRingLocation implements Cloneable {
	private String address = "";
	private boolean answerConfirmationRequired;

	public SimRingLocation() {
	}

	/**
	 * No checks are made, so a null address is stored as null.
	 */
	public SimRingLocation(String address, boolean answerConfirmationRequired) {
		this.address = address;
		this.answerConfirmationRequired = answerConfirmationRequired;
	}


	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public boolean isAnswerConfirmationRequired() {
		return answerConfirmationRequired;
	}

	public boolean getAnswerConfirmationRequired() {
		return answerConfirmationRequired;
	}

	public void setAnswerConfirmationRequired(boolean answerConfirmationRequired) {
		this.answerConfirmationRequired = answerConfirmationRequired;
	}

	/** A copy with the same field values (lists and parts shared). */
	public SimRingLocation copy() {
		SimRingLocation copy = new SimRingLocation();
		copy.address = address;
		copy.answerConfirmationRequired = answerConfirmationRequired;
		return copy;
	}

	/** A copy that shares nothing with this one. */
	@Override
	public SimRingLocation clone() {
		return copy();
	}

	@Override
	public boolean equals(Object other) {
		if (this == other) return true;
		if (!(other instanceof SimRingLocation)) return false;
		SimRingLocation that = (SimRingLocation) other;
		// The same address with a different confirmation flag counts as a different location under
		// equals.
		return Objects.equals(address, that.address)
				&& answerConfirmationRequired == that.answerConfirmationRequired;
	}

	@Override
	public int hashCode() {
		return Objects.hash(address, answerConfirmationRequired);
	}

	@Override
	public String toString() {
		return "SimRingLocation{" + "address=" + address + ", " + "answerConfirmationRequired=" + answerConfirmationRequired + "}";
	}
}
