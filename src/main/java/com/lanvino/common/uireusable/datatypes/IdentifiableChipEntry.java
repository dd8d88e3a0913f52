package com.lanvino.common.uireusable.datatypes;

/**
 * An entry that can be picked as a chip of a chips view; its id tells entries apart.
 */
public interface IdentifiableChipEntry {
	String getUniqueIdentifier();

	String getDisplayName();
}
