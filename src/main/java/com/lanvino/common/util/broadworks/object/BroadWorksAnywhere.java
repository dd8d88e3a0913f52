/*
 * Holds the Anywhere settings as one flag and a Locations value. copy shares the Locations
 * instance, so a change made through either object's locations shows in both. clone starts from
 * copy and then puts in locations.clone(), or null when there are none. equals and hashCode use
 * both fields, so objects with the same flag and equal Locations count as equal.
 */
package com.lanvino.common.util.broadworks.object;

import java.util.Objects;

/**
 * The BroadWorks Anywhere service of the user: its locations (other phones that ring as well).
 */
public class BroadWorksAnywhere implements Cloneable {
	private boolean alertAllLocationsForClickToDialCalls;
	private Locations locations = new Locations();

	public boolean isAlertAllLocationsForClickToDialCalls() {
		return alertAllLocationsForClickToDialCalls;
	}

	/**
	 * Returns the same field as isAlertAllLocationsForClickToDialCalls.
	 */
	public boolean getAlertAllLocationsForClickToDialCalls() {
		return alertAllLocationsForClickToDialCalls;
	}

	public void setAlertAllLocationsForClickToDialCalls(boolean alertAllLocationsForClickToDialCalls) {
		this.alertAllLocationsForClickToDialCalls = alertAllLocationsForClickToDialCalls;
	}

	public Locations getLocations() {
		return locations;
	}

	public void setLocations(Locations locations) {
		this.locations = locations;
	}

	/** A copy with the same field values (lists and parts shared). */
	public BroadWorksAnywhere copy() {
		BroadWorksAnywhere copy = new BroadWorksAnywhere();
		copy.alertAllLocationsForClickToDialCalls = alertAllLocationsForClickToDialCalls;
		copy.locations = locations;
		return copy;
	}

	/** A copy that shares nothing with this one. */
	@Override
	public BroadWorksAnywhere clone() {
		BroadWorksAnywhere clone = copy();
		// A null locations stays null in the clone instead of throwing; otherwise the clone stops
		// sharing this object's instance.
		clone.locations = locations == null ? null : locations.clone();
		return clone;
	}

	@Override
	public boolean equals(Object other) {
		if (this == other) return true;
		if (!(other instanceof BroadWorksAnywhere)) return false;
		BroadWorksAnywhere that = (BroadWorksAnywhere) other;
		return alertAllLocationsForClickToDialCalls == that.alertAllLocationsForClickToDialCalls
				&& Objects.equals(locations, that.locations);
	}

	@Override
	public int hashCode() {
		return Objects.hash(alertAllLocationsForClickToDialCalls, locations);
	}

	@Override
	public String toString() {
		return "BroadWorksAnywhere{" + "alertAllLocationsForClickToDialCalls=" + alertAllLocationsForClickToDialCalls + ", " + "locations=" + locations + "}";
	}
}
