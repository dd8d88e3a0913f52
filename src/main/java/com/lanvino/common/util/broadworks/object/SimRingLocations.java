/*
 * Wraps the list of SimRingLocation values, which starts empty. The getter and setter pass the
 * list itself, and copy() shares it. clone() builds a new list from each location's clone() and
 * keeps nulls as null. equals and hashCode follow the list's content and order.
 */
package com.lanvino.common.util.broadworks.object;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The phones of the Simultaneous Ring service.
 */
public class SimRingLocations implements Cloneable {
	private List<SimRingLocation> simRinglocationList = new ArrayList<>();

	public List<SimRingLocation> getSimRinglocationList() {
		return simRinglocationList;
	}

	public void setSimRinglocationList(List<SimRingLocation> simRinglocationList) {
		this.simRinglocationList = simRinglocationList;
	}

	/** A copy with the same field values (lists and parts shared). */
	public SimRingLocations copy() {
		SimRingLocations copy = new SimRingLocations();
		copy.simRinglocationList = simRinglocationList;
		return copy;
	}

	/** A copy that shares nothing with this one. */
	@Override
	public SimRingLocations clone() {
		SimRingLocations clone = copy();
		clone.simRinglocationList = new ArrayList<>();
		// Each element is cloned one by one. If the list field is null, this loop throws
		// NullPointerException; null elements pass through as null.
		for (SimRingLocation item : simRinglocationList) {
			clone.simRinglocationList.add(item == null ? null : item.clone());
		}
		return clone;
	}

	@Override
	public boolean equals(Object other) {
		if (this == other) return true;
		if (!(other instanceof SimRingLocations)) return false;
		SimRingLocations that = (SimRingLocations) other;
		// Order counts, so [a, b] and [b, a] are not equal.
		return Objects.equals(simRinglocationList, that.simRinglocationList);
	}

	@Override
	public int hashCode() {
		return Objects.hash(simRinglocationList);
	}

	@Override
	public String toString() {
		return "SimRingLocations{" + "simRinglocationList=" + simRinglocationList + "}";
	}
}
