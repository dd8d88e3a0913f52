/*
 * Pairs a criteria name and a URI with an on/off flag; the strings default to empty and the flag
 * to false. isActive() and getActive() read the same field. copy() and clone() give the same
 * result, because the only fields are two immutable Strings and a boolean. equals and hashCode
 * cover all three fields.
 */
package com.lanvino.common.util.broadworks.object;

import java.util.Objects;

/**
 * Whether one criteria of a BroadWorks Anywhere location is active.
 */
public class CriteriaActivation implements Cloneable {
	private String criteriaName = "";
	private boolean active;
	private String uri = "";

	public String getCriteriaName() {
		return criteriaName;
	}

	public void setCriteriaName(String criteriaName) {
		this.criteriaName = criteriaName;
	}

	public boolean isActive() {
		return active;
	}

	public boolean getActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	/** A copy with the same field values (lists and parts shared). */
	public CriteriaActivation copy() {
		CriteriaActivation copy = new CriteriaActivation();
		copy.criteriaName = criteriaName;
		copy.active = active;
		copy.uri = uri;
		return copy;
	}

	/** A copy that shares nothing with this one. */
	@Override
	public CriteriaActivation clone() {
		return copy();
	}

	@Override
	public boolean equals(Object other) {
		if (this == other) return true;
		if (!(other instanceof CriteriaActivation)) return false;
		CriteriaActivation that = (CriteriaActivation) other;
		// The boolean is compared with == because it is a primitive. The two strings go through
		// Objects.equals, so null values compare without throwing.
		return Objects.equals(criteriaName, that.criteriaName)
				&& active == that.active
				&& Objects.equals(uri, that.uri);
	}

	@Override
	public int hashCode() {
		return Objects.hash(criteriaName, active, uri);
	}

	@Override
	public String toString() {
		return "CriteriaActivation{" + "criteriaName=" + criteriaName + ", " + "active=" + active + ", " + "uri=" + uri + "}";
	}
}
