package com.lanvino.common.util.broadworks.object;

import java.util.Objects;

/**
 * The Do Not Disturb service, as the XSI server keeps it.
 */
public class DoNotDisturb implements Cloneable {
	private boolean active;
	private boolean ringSplash;

	public boolean isActive() {
		return active;
	}

	public boolean getActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public boolean isRingSplash() {
		return ringSplash;
	}

	public boolean getRingSplash() {
		return ringSplash;
	}

	public void setRingSplash(boolean ringSplash) {
		this.ringSplash = ringSplash;
	}

	/** A copy with the same field values (lists and parts shared). */
	public DoNotDisturb copy() {
		DoNotDisturb copy = new DoNotDisturb();
		copy.active = active;
		copy.ringSplash = ringSplash;
		return copy;
	}

	/** A copy that shares nothing with this one. */
	@Override
	public DoNotDisturb clone() {
		return copy();
	}

	@Override
	public boolean equals(Object other) {
		if (this == other) return true;
		if (!(other instanceof DoNotDisturb)) return false;
		DoNotDisturb that = (DoNotDisturb) other;
		return active == that.active
				&& ringSplash == that.ringSplash;
	}

	@Override
	public int hashCode() {
		return Objects.hash(active, ringSplash);
	}

	@Override
	public String toString() {
		return "DoNotDisturb{" + "active=" + active + ", " + "ringSplash=" + ringSplash + "}";
	}
}
