package com.lanvino.common.util.broadworks.object;

import java.util.Objects;

/**
 * The Remote Office service, as the XSI server keeps it.
 */
public class RemoteOffice implements Cloneable {
	private boolean active;
	private String remoteOfficeNumber = "";

	public boolean isActive() {
		return active;
	}

	public boolean getActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public String getRemoteOfficeNumber() {
		return remoteOfficeNumber;
	}

	public void setRemoteOfficeNumber(String remoteOfficeNumber) {
		this.remoteOfficeNumber = remoteOfficeNumber;
	}

	/** A copy with the same field values (lists and parts shared). */
	public RemoteOffice copy() {
		RemoteOffice copy = new RemoteOffice();
		copy.active = active;
		copy.remoteOfficeNumber = remoteOfficeNumber;
		return copy;
	}

	/** A copy that shares nothing with this one. */
	@Override
	public RemoteOffice clone() {
		return copy();
	}

	@Override
	public boolean equals(Object other) {
		if (this == other) return true;
		if (!(other instanceof RemoteOffice)) return false;
		RemoteOffice that = (RemoteOffice) other;
		return active == that.active
				&& Objects.equals(remoteOfficeNumber, that.remoteOfficeNumber);
	}

	@Override
	public int hashCode() {
		return Objects.hash(active, remoteOfficeNumber);
	}

	@Override
	public String toString() {
		return "RemoteOffice{" + "active=" + active + ", " + "remoteOfficeNumber=" + remoteOfficeNumber + "}";
	}
}
