package com.lanvino.common.util.broadworks.object;

import java.util.Objects;

/**
 * One entry of the personal directory.
 */
public class Entry implements Cloneable {
	private String name = "";
	private String number = "";

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	/** A copy with the same field values (lists and parts shared). */
	public Entry copy() {
		Entry copy = new Entry();
		copy.name = name;
		copy.number = number;
		return copy;
	}

	/** A copy that shares nothing with this one. */
	@Override
	public Entry clone() {
		return copy();
	}

	@Override
	public boolean equals(Object other) {
		if (this == other) return true;
		if (!(other instanceof Entry)) return false;
		Entry that = (Entry) other;
		return Objects.equals(name, that.name)
				&& Objects.equals(number, that.number);
	}

	@Override
	public int hashCode() {
		return Objects.hash(name, number);
	}

	@Override
	public String toString() {
		return "Entry{" + "name=" + name + ", " + "number=" + number + "}";
	}
}
