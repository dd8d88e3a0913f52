package com.lanvino.common.util.broadworks.object;

import java.util.Objects;

/**
 * One service the XSI server offers the user.
 */
public class Service implements Cloneable {
	private String name = "";
	private String uri = "";

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	/** A copy with the same field values (lists and parts shared). */
	public Service copy() {
		Service copy = new Service();
		copy.name = name;
		copy.uri = uri;
		return copy;
	}

	/** A copy that shares nothing with this one. */
	@Override
	public Service clone() {
		return copy();
	}

	@Override
	public boolean equals(Object other) {
		if (this == other) return true;
		if (!(other instanceof Service)) return false;
		Service that = (Service) other;
		return Objects.equals(name, that.name)
				&& Objects.equals(uri, that.uri);
	}

	@Override
	public int hashCode() {
		return Objects.hash(name, uri);
	}

	@Override
	public String toString() {
		return "Service{" + "name=" + name + ", " + "uri=" + uri + "}";
	}
}
