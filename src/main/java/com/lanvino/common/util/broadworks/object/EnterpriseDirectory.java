/*
 * Wraps a single list of BroadworksContact values that starts empty. copy() shares that list,
 * while clone() builds a new list holding each contact's clone() and keeps nulls as null. equals
 * and hashCode depend only on the list's content and order.
 */
package com.lanvino.common.util.broadworks.object;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The people of an enterprise directory page.
 */
public class EnterpriseDirectory implements Cloneable {
	private List<BroadworksContact> broadworksContactList = new ArrayList<>();

	public List<BroadworksContact> getBroadworksContactList() {
		return broadworksContactList;
	}

	/**
	 * Stores the given list itself, not a copy, so later changes made by the caller show up here.
	 */
	public void setBroadworksContactList(List<BroadworksContact> broadworksContactList) {
		this.broadworksContactList = broadworksContactList;
	}

	/** A copy with the same field values (lists and parts shared). */
	public EnterpriseDirectory copy() {
		EnterpriseDirectory copy = new EnterpriseDirectory();
		copy.broadworksContactList = broadworksContactList;
		return copy;
	}

	/** A copy that shares nothing with this one. */
	@Override
	public EnterpriseDirectory clone() {
		EnterpriseDirectory clone = copy();
		clone.broadworksContactList = new ArrayList<>();
		for (BroadworksContact item : broadworksContactList) {
			// If the list field is null, this loop throws NullPointerException. Null elements are
			// carried over as null.
			clone.broadworksContactList.add(item == null ? null : item.clone());
		}
		return clone;
	}

	@Override
	public boolean equals(Object other) {
		if (this == other) return true;
		if (!(other instanceof EnterpriseDirectory)) return false;
		EnterpriseDirectory that = (EnterpriseDirectory) other;
		return Objects.equals(broadworksContactList, that.broadworksContactList);
	}

	@Override
	public int hashCode() {
		return Objects.hash(broadworksContactList);
	}

	@Override
	public String toString() {
		return "EnterpriseDirectory{" + "broadworksContactList=" + broadworksContactList + "}";
	}
}
