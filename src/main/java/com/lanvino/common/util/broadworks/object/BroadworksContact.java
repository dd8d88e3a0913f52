/*
 * Holds one directory entry as thirteen string fields that all start empty, and implements
 * BroadworksTabAdapter.IBroadworksModel. uniqueIdentifier picks the entry's key. copy and clone
 * build a new object with the same strings; because strings cannot change, setting a field on one
 * object never changes the other. equals, hashCode and toString each cover all thirteen fields.
 */
package com.lanvino.common.util.broadworks.object;

import java.util.Objects;

/**
 * A person of the BroadWorks enterprise directory.
 */
public class BroadworksContact implements Cloneable, com.lanvino.voip.ui.main.contacts.tabscreen.BroadworksTabAdapter.IBroadworksModel {
	/**
	 * userId must not be null, because uniqueIdentifier calls isEmpty on it; the empty default
	 * meets this for a new contact.
	 */
	private String userId = "";
	private String firstName = "";
	private String lastName = "";
	private String groupId = "";
	private String number = "";
	private String extension = "";
	private String impId = "";
	private String bridgeId = "";
	private String roomId = "";
	private String email = "";
	private String zip = "";
	private String location = "";
	private String mobileNumber = "";

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getExtension() {
		return extension;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}

	public String getImpId() {
		return impId;
	}

	public void setImpId(String impId) {
		this.impId = impId;
	}

	public String getBridgeId() {
		return bridgeId;
	}

	public void setBridgeId(String bridgeId) {
		this.bridgeId = bridgeId;
	}

	public String getRoomId() {
		return roomId;
	}

	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getZip() {
		return zip;
	}

	public void setZip(String zip) {
		this.zip = zip;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getMobileNumber() {
		return mobileNumber;
	}

	public void setMobileNumber(String mobileNumber) {
		this.mobileNumber = mobileNumber;
	}

	/** The contact's key: its BroadWorks user id, else its number. */
	public String uniqueIdentifier() {
		// Example: userId "" and number "2001" give "2001"; userId "jdoe" gives "jdoe" whatever
		// the number is; with both empty the result is "".
		return userId.isEmpty() ? number : userId;
	}

	/** A copy with the same field values (lists and parts shared). */
	public BroadworksContact copy() {
		BroadworksContact copy = new BroadworksContact();
		copy.userId = userId;
		copy.firstName = firstName;
		copy.lastName = lastName;
		copy.groupId = groupId;
		copy.number = number;
		copy.extension = extension;
		copy.impId = impId;
		copy.bridgeId = bridgeId;
		copy.roomId = roomId;
		copy.email = email;
		copy.zip = zip;
		copy.location = location;
		copy.mobileNumber = mobileNumber;
		return copy;
	}

	/** A copy that shares nothing with this one. */
	@Override
	public BroadworksContact clone() {
		// Same as copy: with only string fields there is nothing deeper to duplicate.
		return copy();
	}

	@Override
	public boolean equals(Object other) {
		if (this == other) return true;
		if (!(other instanceof BroadworksContact)) return false;
		BroadworksContact that = (BroadworksContact) other;
		// All thirteen fields are compared, so two entries with the same userId but, say, a
		// different email are not equal, although uniqueIdentifier gives the same key for both.
		return Objects.equals(userId, that.userId)
				&& Objects.equals(firstName, that.firstName)
				&& Objects.equals(lastName, that.lastName)
				&& Objects.equals(groupId, that.groupId)
				&& Objects.equals(number, that.number)
				&& Objects.equals(extension, that.extension)
				&& Objects.equals(impId, that.impId)
				&& Objects.equals(bridgeId, that.bridgeId)
				&& Objects.equals(roomId, that.roomId)
				&& Objects.equals(email, that.email)
				&& Objects.equals(zip, that.zip)
				&& Objects.equals(location, that.location)
				&& Objects.equals(mobileNumber, that.mobileNumber);
	}

	@Override
	public int hashCode() {
		// Uses the same fields as equals, so equal contacts get the same hash.
		return Objects.hash(userId, firstName, lastName, groupId, number, extension, impId, bridgeId, roomId, email, zip, location, mobileNumber);
	}

	@Override
	public String toString() {
		// The output includes names, numbers and the email address, so logging it writes that
		// personal data.
		return "BroadworksContact{" + "userId=" + userId + ", " + "firstName=" + firstName + ", " + "lastName=" + lastName + ", " + "groupId=" + groupId + ", " + "number=" + number + ", " + "extension=" + extension + ", " + "impId=" + impId + ", " + "bridgeId=" + bridgeId + ", " + "roomId=" + roomId + ", " + "email=" + email + ", " + "zip=" + zip + ", " + "location=" + location + ", " + "mobileNumber=" + mobileNumber + "}";
	}
}
