/*
 * Describes one location by a URI, a phone number, a description and an active flag. It can be
 * built empty, with all strings empty and the flag false, or filled by the four-argument
 * constructor. copy() and clone() return the same result, and equals and hashCode use all four
 * fields.
 */
package com.lanvino.common.util.broadworks.object;

import java.util.Objects;

/**
 * One location of the BroadWorks Anywhere service.
 */
public class Location implements Cloneable {
	private String locationUri = "";
	private String phoneNumber = "";
	private boolean active;
	private String description = "";

	/**
	 * Keeps the field defaults: three empty strings and active set to false.
	 */
	public Location() {
	}

	/**
	 * Stores the arguments without checks, so passing null replaces the empty-string default with
	 * null.
	 */
	public Location(String locationUri, String phoneNumber, boolean active, String description) {
		this.locationUri = locationUri;
		this.phoneNumber = phoneNumber;
		this.active = active;
		this.description = description;
	}


	public String getLocationUri() {
		return locationUri;
	}

	public void setLocationUri(String locationUri) {
		this.locationUri = locationUri;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public boolean isActive() {
		return active;
	}

	/**
	 * Reads the same field as isActive().
	 */
	public boolean getActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/** A copy with the same field values (lists and parts shared). */
	public Location copy() {
		Location copy = new Location();
		copy.locationUri = locationUri;
		copy.phoneNumber = phoneNumber;
		copy.active = active;
		copy.description = description;
		return copy;
	}

	/** A copy that shares nothing with this one. */
	@Override
	public Location clone() {
		return copy();
	}

	@Override
	public boolean equals(Object other) {
		if (this == other) return true;
		if (!(other instanceof Location)) return false;
		Location that = (Location) other;
		// Two locations with the same URI but different active flags are not equal, so toggling
		// active changes both equality and the hash.
		return Objects.equals(locationUri, that.locationUri)
				&& Objects.equals(phoneNumber, that.phoneNumber)
				&& active == that.active
				&& Objects.equals(description, that.description);
	}

	@Override
	public int hashCode() {
		return Objects.hash(locationUri, phoneNumber, active, description);
	}

	@Override
	public String toString() {
		return "Location{" + "locationUri=" + locationUri + ", " + "phoneNumber=" + phoneNumber + ", " + "active=" + active + ", " + "description=" + description + "}";
	}
}
