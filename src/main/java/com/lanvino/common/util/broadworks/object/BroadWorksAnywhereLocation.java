/*
 * One location's state: three strings that start empty, four flags that start false, and a
 * CriteriaActivation object. The three-argument constructor sets only active, number and
 * description and keeps the other defaults. copy duplicates each field but keeps the same
 * CriteriaActivation instance; clone then swaps in criteriaActivation.clone(). equals, hashCode
 * and toString all cover all eight fields, so changing any one of them changes equality.
 */
package com.lanvino.common.util.broadworks.object;

import java.util.Objects;

/**
 * One BroadWorks Anywhere location: a phone number that rings with the user's calls.
 */
public class BroadWorksAnywhereLocation implements Cloneable {
	private String phoneNumber = "";
	private String description = "";
	private boolean active;
	private String outboundAlternateNumber = "";
	private boolean broadworksCallControl;
	private boolean useDiversionInhibitor;
	private boolean answerConfirmationRequired;
	/**
	 * Created up front, so a new location has a non-null criteria object until a setter replaces
	 * it.
	 */
	private CriteriaActivation criteriaActivation = new CriteriaActivation();

	public BroadWorksAnywhereLocation() {
	}

	/**
	 * The arguments are stored as given, so a null number or description replaces the empty
	 * default.
	 */
	public BroadWorksAnywhereLocation(boolean active, String phoneNumber, String description) {
		this.active = active;
		this.phoneNumber = phoneNumber;
		this.description = description;
	}


	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public boolean isActive() {
		return active;
	}

	/**
	 * Returns the same field as isActive; each of the four boolean fields has both forms.
	 */
	public boolean getActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public String getOutboundAlternateNumber() {
		return outboundAlternateNumber;
	}

	public void setOutboundAlternateNumber(String outboundAlternateNumber) {
		this.outboundAlternateNumber = outboundAlternateNumber;
	}

	public boolean isBroadworksCallControl() {
		return broadworksCallControl;
	}

	public boolean getBroadworksCallControl() {
		return broadworksCallControl;
	}

	public void setBroadworksCallControl(boolean broadworksCallControl) {
		this.broadworksCallControl = broadworksCallControl;
	}

	public boolean isUseDiversionInhibitor() {
		return useDiversionInhibitor;
	}

	public boolean getUseDiversionInhibitor() {
		return useDiversionInhibitor;
	}

	public void setUseDiversionInhibitor(boolean useDiversionInhibitor) {
		this.useDiversionInhibitor = useDiversionInhibitor;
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

	public CriteriaActivation getCriteriaActivation() {
		return criteriaActivation;
	}

	public void setCriteriaActivation(CriteriaActivation criteriaActivation) {
		this.criteriaActivation = criteriaActivation;
	}

	/** A copy with the same field values (lists and parts shared). */
	public BroadWorksAnywhereLocation copy() {
		BroadWorksAnywhereLocation copy = new BroadWorksAnywhereLocation();
		copy.phoneNumber = phoneNumber;
		copy.description = description;
		copy.active = active;
		copy.outboundAlternateNumber = outboundAlternateNumber;
		copy.broadworksCallControl = broadworksCallControl;
		copy.useDiversionInhibitor = useDiversionInhibitor;
		copy.answerConfirmationRequired = answerConfirmationRequired;
		// Same instance as this location's, so changing the criteria through the copy also changes
		// this location.
		copy.criteriaActivation = criteriaActivation;
		return copy;
	}

	/** A copy that shares nothing with this one. */
	@Override
	public BroadWorksAnywhereLocation clone() {
		BroadWorksAnywhereLocation clone = copy();
		// A null criteria stays null in the clone instead of throwing; otherwise the clone holds
		// what criteriaActivation.clone() returns, not the shared instance.
		clone.criteriaActivation = criteriaActivation == null ? null : criteriaActivation.clone();
		return clone;
	}

	@Override
	public boolean equals(Object other) {
		if (this == other) return true;
		if (!(other instanceof BroadWorksAnywhereLocation)) return false;
		BroadWorksAnywhereLocation that = (BroadWorksAnywhereLocation) other;
		// Objects.equals lets a null string or criteria match null without throwing; booleans
		// compare by value.
		return Objects.equals(phoneNumber, that.phoneNumber)
				&& Objects.equals(description, that.description)
				&& active == that.active
				&& Objects.equals(outboundAlternateNumber, that.outboundAlternateNumber)
				&& broadworksCallControl == that.broadworksCallControl
				&& useDiversionInhibitor == that.useDiversionInhibitor
				&& answerConfirmationRequired == that.answerConfirmationRequired
				&& Objects.equals(criteriaActivation, that.criteriaActivation);
	}

	@Override
	public int hashCode() {
		// Uses the same eight fields as equals, so equal locations get the same hash.
		return Objects.hash(phoneNumber, description, active, outboundAlternateNumber, broadworksCallControl, useDiversionInhibitor, answerConfirmationRequired, criteriaActivation);
	}

	@Override
	public String toString() {
		// Prints every field, phone numbers included.
		return "BroadWorksAnywhereLocation{" + "phoneNumber=" + phoneNumber + ", " + "description=" + description + ", " + "active=" + active + ", " + "outboundAlternateNumber=" + outboundAlternateNumber + ", " + "broadworksCallControl=" + broadworksCallControl + ", " + "useDiversionInhibitor=" + useDiversionInhibitor + ", " + "answerConfirmationRequired=" + answerConfirmationRequired + ", " + "criteriaActivation=" + criteriaActivation + "}";
	}
}
