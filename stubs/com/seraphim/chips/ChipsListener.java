// Stand-in for the unserved chips library (com.seraphim.chips): what a ChipsView reports.
package com.seraphim.chips;

public interface ChipsListener<T> {
	void onChipAdded(Chip<T> chip);

	void onChipDeleted(Chip<T> chip);

	void onTextChanged(CharSequence text);
}
