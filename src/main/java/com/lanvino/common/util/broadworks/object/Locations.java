package com.lanvino.common.util.broadworks.object;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The locations of the BroadWorks Anywhere service.
 */
public class Locations implements Cloneable {
	private List<Location> locationList = new ArrayList<>();

	public List<Location> getLocationList() {
		return locationList;
	}

	public void setLocationList(List<Location> locationList) {
		this.locationList = locationList;
	}

	/** A copy with the same field values (lists and parts shared). */
	public Locations copy() {
		Locations copy = new Locations();
		copy.locationList = locationList;
		return copy;
	}

	/** A copy that shares nothing with this one. */
	@Override
	public Locations clone() {
		Locations clone = copy();
		clone.locationList = new ArrayList<>();
		for (Location item : locationList) {
			clone.locationList.add(item == null ? null : item.clone());
		}
		return clone;
	}

	@Override
	public boolean equals(Object other) {
		if (this == other) return true;
		if (!(other instanceof Locations)) return false;
		Locations that = (Locations) other;
		return Objects.equals(locationList, that.locationList);
	}

	@Override
	public int hashCode() {
		return Objects.hash(locationList);
	}

	@Override
	public String toString() {
		return "Locations{" + "locationList=" + locationList + "}";
	}
}
