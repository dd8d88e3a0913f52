package com.lanvino.common.customelements.internal.views.indexer;

/**
 * An item of an alphabetical list: the letter it is listed under.
 */
public interface IndexedItem {
	char getIndexLetter();
}
