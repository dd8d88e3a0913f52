/*
 * Pairs three paging counters with one EnterpriseDirectory, whose contact list holds the people on
 * the page. The counters are plain ints set by the caller, and nothing here checks them against
 * the size of the contact list. copy() shares the directory object, while clone() replaces it with
 * the directory's own clone, which in turn clones each contact. equals and hashCode cover the
 * three counters and the directory.
 */
package com.lanvino.common.util.broadworks.object;

import java.util.Objects;

/**
 * A page of the enterprise directory.
 */
public class Enterprise implements Cloneable {
	private int startIndex;
	private int numberOfRecords;
	private int totalAvailableRecords;
	/**
	 * Starts as an empty directory, so getEnterpriseDirectory() returns a usable object on a fresh
	 * instance.
	 */
	private EnterpriseDirectory enterpriseDirectory = new EnterpriseDirectory();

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

	public int getTotalAvailableRecords() {
		return totalAvailableRecords;
	}

	public void setTotalAvailableRecords(int totalAvailableRecords) {
		this.totalAvailableRecords = totalAvailableRecords;
	}

	public EnterpriseDirectory getEnterpriseDirectory() {
		return enterpriseDirectory;
	}

	public void setEnterpriseDirectory(EnterpriseDirectory enterpriseDirectory) {
		this.enterpriseDirectory = enterpriseDirectory;
	}

	/** A copy with the same field values (lists and parts shared). */
	public Enterprise copy() {
		Enterprise copy = new Enterprise();
		copy.startIndex = startIndex;
		copy.numberOfRecords = numberOfRecords;
		copy.totalAvailableRecords = totalAvailableRecords;
		copy.enterpriseDirectory = enterpriseDirectory;
		return copy;
	}

	/** A copy that shares nothing with this one. */
	@Override
	public Enterprise clone() {
		Enterprise clone = copy();
		// A null directory stays null. Otherwise EnterpriseDirectory.clone() builds a new contact
		// list from each contact's clone().
		clone.enterpriseDirectory = enterpriseDirectory == null ? null : enterpriseDirectory.clone();
		return clone;
	}

	@Override
	public boolean equals(Object other) {
		if (this == other) return true;
		if (!(other instanceof Enterprise)) return false;
		Enterprise that = (Enterprise) other;
		// The counters are compared first, so pages that differ in position fail before the
		// contact lists are walked.
		return startIndex == that.startIndex
				&& numberOfRecords == that.numberOfRecords
				&& totalAvailableRecords == that.totalAvailableRecords
				&& Objects.equals(enterpriseDirectory, that.enterpriseDirectory);
	}

	@Override
	public int hashCode() {
		return Objects.hash(startIndex, numberOfRecords, totalAvailableRecords, enterpriseDirectory);
	}

	@Override
	public String toString() {
		return "Enterprise{" + "startIndex=" + startIndex + ", " + "numberOfRecords=" + numberOfRecords + ", " + "totalAvailableRecords=" + totalAvailableRecords + ", " + "enterpriseDirectory=" + enterpriseDirectory + "}";
	}
}
