/*
 * Holds one page of personal directory entries together with three paging counters. The counters
 * and the list are independent: setting numberOfRecords does not resize entryList, and nothing
 * checks that they agree. copy() keeps the same list, while clone() makes a new list of Entry
 * clones. equals and hashCode cover all four fields.
 */
package com.lanvino.common.util.broadworks.object;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * A page of the personal directory.
 */
public class Personal implements Cloneable {
	private int startIndex;
	private int numberOfRecords;
	private int totalAvailableRecords;
	/**
	 * Starts empty. The getter returns this live list, so callers can add entries in place.
	 */
	private List<Entry> entryList = new ArrayList<>();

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

	public List<Entry> getEntryList() {
		return entryList;
	}

	public void setEntryList(List<Entry> entryList) {
		this.entryList = entryList;
	}

	/** A copy with the same field values (lists and parts shared). */
	public Personal copy() {
		Personal copy = new Personal();
		copy.startIndex = startIndex;
		copy.numberOfRecords = numberOfRecords;
		copy.totalAvailableRecords = totalAvailableRecords;
		// This is a shared reference, so entries added through either object appear in both.
		copy.entryList = entryList;
		return copy;
	}

	/** A copy that shares nothing with this one. */
	@Override
	public Personal clone() {
		Personal clone = copy();
		// A fresh list replaces the one shared by copy(). For two entries plus a null, the clone
		// holds two new Entry objects and a null.
		clone.entryList = new ArrayList<>();
		for (Entry item : entryList) {
			clone.entryList.add(item == null ? null : item.clone());
		}
		return clone;
	}

	@Override
	public boolean equals(Object other) {
		if (this == other) return true;
		if (!(other instanceof Personal)) return false;
		Personal that = (Personal) other;
		// The ints are compared first, so a difference in paging settles the result without
		// walking the list.
		return startIndex == that.startIndex
				&& numberOfRecords == that.numberOfRecords
				&& totalAvailableRecords == that.totalAvailableRecords
				&& Objects.equals(entryList, that.entryList);
	}

	@Override
	public int hashCode() {
		return Objects.hash(startIndex, numberOfRecords, totalAvailableRecords, entryList);
	}

	@Override
	public String toString() {
		return "Personal{" + "startIndex=" + startIndex + ", " + "numberOfRecords=" + numberOfRecords + ", " + "totalAvailableRecords=" + totalAvailableRecords + ", " + "entryList=" + entryList + "}";
	}
}
