/*
 * Combines an active flag, a text value for incoming calls and a SimRingLocations that holds the
 * phone list. copy() shares the SimRingLocations object, so a phone added through either object
 * appears in both. clone() replaces it with SimRingLocations.clone(), which copies the list and
 * each location. equals and hashCode cover all three fields, including the phone list.
 */
package com.lanvino.common.util.broadworks.object;

import java.util.Objects;

/**
 * The Simultaneous Ring service, as the XSI server keeps it.
 */
public class SimultaneousRingPersonal implements Cloneable {
	private boolean active;
	private String incomingCalls = "";
	/**
	 * Starts as an empty holder, so getSimRingLocations().getSimRinglocationList() works on a
	 * fresh instance.
	 */
	private SimRingLocations simRingLocations = new SimRingLocations();

	public boolean isActive() {
		return active;
	}

	public boolean getActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public String getIncomingCalls() {
		return incomingCalls;
	}

	public void setIncomingCalls(String incomingCalls) {
		this.incomingCalls = incomingCalls;
	}

	public SimRingLocations getSimRingLocations() {
		return simRingLocations;
	}

	public void setSimRingLocations(SimRingLocations simRingLocations) {
		this.simRingLocations = simRingLocations;
	}

	/** A copy with the same field values (lists and parts shared). */
	public SimultaneousRingPersonal copy() {
		SimultaneousRingPersonal copy = new SimultaneousRingPersonal();
		copy.active = active;
		copy.incomingCalls = incomingCalls;
		// This shares the holder by reference; it is not a copy.
		copy.simRingLocations = simRingLocations;
		return copy;
	}

	/** A copy that shares nothing with this one. */
	@Override
	public SimultaneousRingPersonal clone() {
		SimultaneousRingPersonal clone = copy();
		// A null holder stays null. Otherwise the nested clone gives a new list, so the clone's
		// phones can be edited without touching this object.
		clone.simRingLocations = simRingLocations == null ? null : simRingLocations.clone();
		return clone;
	}

	@Override
	public boolean equals(Object other) {
		if (this == other) return true;
		if (!(other instanceof SimultaneousRingPersonal)) return false;
		SimultaneousRingPersonal that = (SimultaneousRingPersonal) other;
		return active == that.active
				&& Objects.equals(incomingCalls, that.incomingCalls)
				&& Objects.equals(simRingLocations, that.simRingLocations);
	}

	@Override
	public int hashCode() {
		return Objects.hash(active, incomingCalls, simRingLocations);
	}

	@Override
	public String toString() {
		return "SimultaneousRingPersonal{" + "active=" + active + ", " + "incomingCalls=" + incomingCalls + ", " + "simRingLocations=" + simRingLocations + "}";
	}
}
