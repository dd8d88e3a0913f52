// Stand-in for the unserved chips library (com.seraphim.chips): one chip, a label and the entry it stands for.
package com.seraphim.chips;

public class Chip<T> {
	private final String mLabel;
	private final T mEntry;

	public Chip(String label, T entry) {
		mLabel = label;
		mEntry = entry;
	}

	public String getLabel() {
		return mLabel;
	}

	public T getEntry() {
		return mEntry;
	}

	@Override
	public String toString() {
		return mLabel == null ? String.valueOf(mEntry) : mLabel;
	}
}
