package com.lanvino.common.uireusable.dataprovider;

/**
 * The items of a list, by position.
 */
public interface ISimpleDataProvider<DataType> {

	DataType getItemAt(int index);

	int getItemsCount();

	/** Drops the items. */
	void clean();
}
